/*
 * Stand-in for the Baidu Cloud folders of the boards: the FTP server that BaiduPanManager lists
 * (ftp.host.example:21, on loopback; MockFtpServer's FakeFtpServer, a served package, does the FTP
 * work over its in-memory file system) with the account and folders under /www/SNSBoardCloud, and
 * Baidu Cloud's shared-link pages (pan.baidu.com /s/<id>), whose window.yunData names the shared
 * folder; an unknown link gets a page without it.
 */
package com.jallabex.snsboard.stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public final class BaiduPanStandIn {
    static final String HOME = "/www/SNSBoardCloud";
    /** the folders under HOME, and a file in some */
    private static final String[] FOLDERS = {"CafeMenu", "CafeMenu/Dinner", "CafeMenu/Lunch", "Events", "ShopWindow"};
    private static final String[] FILES = {"CafeMenu/cover.png", "ShopWindow/sale.png"};
    /** shared-link id -> shared folder */
    private static final Map<String, String> SHARES = Map.of("1cAfEmEnU", "CafeMenu", "1eVeNtS", "Events");
    private static boolean started;

    private BaiduPanStandIn() {}

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry(HOME));
        for (String folder : FOLDERS) files.add(new DirectoryEntry(HOME + "/" + folder));
        for (String file : FILES) files.add(new FileEntry(HOME + "/" + file, "placeholder"));
        FakeFtpServer ftp = new FakeFtpServer() {{
            // the control connection on loopback only
            serverSocketFactory = port -> new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        }};
        ftp.setFileSystem(files);
        ftp.addUserAccount(new UserAccount("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER", HOME));
        ftp.setServerControlPort(21);
        ftp.start();
        LoopbackHosts.route("pan.baidu.com", "/s/", BaiduPanStandIn::share);
    }

    private static void share(HttpExchange ex) throws IOException {
        String folder = SHARES.get(ex.getRequestURI().getPath().substring("/s/".length()));
        if (folder == null) {
            LoopbackHosts.send(ex, 200, "text/html", "<html><head><title>Baidu Cloud - link not found</title></head>"
                    + "<body>The page you are looking for does not exist.</body></html>");
            return;
        }
        JSONArray list = new JSONArray().put(new JSONObject(Map.of("server_filename", folder, "isdir", 1,
                "path", "/" + folder, "fs_id", Math.abs(folder.hashCode()))));
        LoopbackHosts.send(ex, 200, "text/html", "<html><head><title>" + folder + " - Baidu Cloud share</title></head>"
                + "<body><script type=\"text/javascript\">window.yunData = " + new JSONObject(Map.of("file_list", list))
                + ";</script></body></html>");
    }
}
