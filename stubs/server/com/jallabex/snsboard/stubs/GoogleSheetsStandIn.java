/*
 * Stand-in for Google Sheets: the public spreadsheet feeds that GoogleSheetDataParser reads
 * (spreadsheets.google.com /feeds/worksheets/<id>/public/values: the tabs; /feeds/list/<id>/<n>/
 * public/values: the rows of the n-th tab) and the Sheets API v4 values.update that
 * GoogleDriveManager writes with (sheets.googleapis.com, bearer token known to
 * GoogleAuthStandIn). A spreadsheet is loaded once from stubs/data/google/sheets/<id>/, one
 * tab-separated file "<n>-<tab name>.tsv" per tab (row 1: the column keys of the list feed),
 * and then kept here, so that updates read back. A list feed gives the rows after the first
 * up to the first blank one, each cell under its column key.
 */
package com.jallabex.snsboard.stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public final class GoogleSheetsStandIn {
    private static final Pattern A1 = Pattern.compile("([A-Z]+)([0-9]+):([A-Z]+)([0-9]+)");
    /** spreadsheet id -> tab name -> rows of cells */
    private static final Map<String, Map<String, List<List<String>>>> SHEETS = new LinkedHashMap<>();
    private static boolean started;

    private GoogleSheetsStandIn() {}

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        GoogleAuthStandIn.start();
        LoopbackHosts.route("spreadsheets.google.com", "/feeds/", GoogleAuthStandIn.handler(GoogleSheetsStandIn::feed));
        LoopbackHosts.route("sheets.googleapis.com", "/v4/spreadsheets/", GoogleAuthStandIn.handler(ex -> update(ex, GoogleAuthStandIn.body(ex))));
    }

    private static Map<String, List<List<String>>> spreadsheet(String id) throws IOException {
        if (!SHEETS.containsKey(id)) {
            File[] files = GoogleAuthStandIn.data("sheets/" + id).listFiles();
            if (files == null || id.contains("..")) return null;
            Arrays.sort(files, (a, b) -> Integer.parseInt(a.getName().split("-")[0]) - Integer.parseInt(b.getName().split("-")[0]));
            Map<String, List<List<String>>> tabs = new LinkedHashMap<>();
            for (File file : files) {
                List<List<String>> rows = new ArrayList<>();
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    rows.add(new ArrayList<>(Arrays.asList(line.split("\t"))));
                }
                tabs.put(file.getName().replaceAll("^[0-9]+-|\\.tsv$", ""), rows);
            }
            SHEETS.put(id, tabs);
        }
        return SHEETS.get(id);
    }

    private static String cell(List<String> row, int column) {
        return column < row.size() ? row.get(column) : "";
    }

    private static synchronized void feed(HttpExchange ex) throws Exception {
        String[] path = ex.getRequestURI().getPath().split("/"); // "", feeds, worksheets|list, id, [n,] public, values
        Map<String, List<List<String>>> tabs = path.length > 3 ? spreadsheet(path[3]) : null;
        List<String> names = tabs == null ? List.of() : new ArrayList<>(tabs.keySet());
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><feed xmlns='http://www.w3.org/2005/Atom'"
                + " xmlns:openSearch='http://a9.com/-/spec/opensearchrss/1.0/' xmlns:gsx='http://schemas.google.com/spreadsheets/2006/extended'>"
                + "<title type='text'>" + (path.length > 3 ? escape(path[3]) : "") + "</title><openSearch:startIndex>1</openSearch:startIndex>");
        if (path.length == 6 && path[2].equals("worksheets") && tabs != null) {
            for (String name : names) {
                xml.append("<entry><title type='text'>").append(escape(name)).append("</title><content type='text'>")
                        .append(escape(name)).append("</content></entry>");
            }
        } else if (path.length == 7 && path[2].equals("list") && path[4].matches("[1-9][0-9]*")
                && Integer.parseInt(path[4]) <= names.size()) {
            List<List<String>> rows = tabs.get(names.get(Integer.parseInt(path[4]) - 1));
            for (List<String> row : rows.subList(1, rows.size())) {
                if (String.join("", row).isEmpty()) break;
                xml.append("<entry>");
                for (int column = 0; column < rows.get(0).size(); column++) {
                    String key = rows.get(0).get(column).toLowerCase().replaceAll("[^a-z0-9]", "");
                    if (!key.isEmpty() && !cell(row, column).isEmpty()) {
                        xml.append("<gsx:").append(key).append('>').append(escape(cell(row, column))).append("</gsx:").append(key).append('>');
                    }
                }
                xml.append("</entry>");
            }
        } else {
            LoopbackHosts.send(ex, 404, "text/html", "<html><body>Not Found</body></html>");
            return;
        }
        LoopbackHosts.send(ex, 200, "application/atom+xml", xml.append("</feed>").toString());
    }

    /** PUT /v4/spreadsheets/<id>/values/<tab>!<A1:B2> with a ValueRange of rows. */
    private static synchronized void update(HttpExchange ex, String body) throws Exception {
        String[] path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).split("/", 6);
        Map<String, List<List<String>>> tabs = path.length == 6 && path[4].equals("values") ? spreadsheet(path[3]) : null;
        if (GoogleAuthStandIn.identify(ex) == null) {
            GoogleAuthStandIn.sendError(ex, 401, "authError", "Request had invalid authentication credentials.");
            return;
        }
        if (tabs == null || !ex.getRequestMethod().equals("PUT")) {
            GoogleAuthStandIn.sendError(ex, 404, "notFound", "Requested entity was not found.");
            return;
        }
        String range = path[5];
        // A range with no tab name, such as A1:B2, finds no tab here and gives 400, while the
        // Sheets API applies it to the first sheet; a quoted tab name keeps its quotes here, so it
        // is not found either.
        List<List<String>> rows = tabs.get(range.contains("!") ? range.substring(0, range.indexOf('!')) : "");
        // Only two-corner ranges such as A1:C3 match here; a single cell or whole columns or rows,
        // which the Sheets API accepts, give 400.
        Matcher a1 = A1.matcher(range.substring(range.indexOf('!') + 1));
        JSONArray values = new JSONObject(body).optJSONArray("values");
        if (rows == null || !a1.matches() || values == null) {
            GoogleAuthStandIn.sendError(ex, 400, "badRequest", "Unable to parse range: " + range);
            return;
        }
        int left = column(a1.group(1)), top = Integer.parseInt(a1.group(2)) - 1;
        int width = column(a1.group(3)) - left + 1, height = Integer.parseInt(a1.group(4)) - top;
        int cells = 0;
        for (int r = 0; r < values.length(); r++) {
            JSONArray cellsOfRow = values.getJSONArray(r);
            if (r >= height || cellsOfRow.length() > width) {
                GoogleAuthStandIn.sendError(ex, 400, "badRequest", "Requested writing within range [" + range + "], but tried writing beyond it");
                return;
            }
            while (rows.size() <= top + r) rows.add(new ArrayList<>());
            List<String> row = rows.get(top + r);
            for (int c = 0; c < cellsOfRow.length(); c++, cells++) {
                while (row.size() <= left + c) row.add("");
                // valueInputOption is not read, so every value is stored as its string form and
                // formulas and numbers are not parsed as USER_ENTERED would parse them; a request
                // without it, which the Sheets API rejects, still succeeds here.
                row.set(left + c, String.valueOf(cellsOfRow.get(c)));
            }
        }
        LoopbackHosts.send(ex, 200, "application/json", new JSONObject().put("spreadsheetId", path[3]).put("updatedRange", range)
                .put("updatedRows", values.length()).put("updatedColumns", width).put("updatedCells", cells).toString());
    }

    /** "A" -> 0, "B" -> 1, "AA" -> 26 */
    private static int column(String letters) {
        int n = 0;
        for (char c : letters.toCharArray()) n = n * 26 + (c - 'A' + 1);
        return n - 1;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
    }
}
