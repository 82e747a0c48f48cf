/*
 * Checks that text which XML must escape (angle brackets, ampersands and both kinds of quote)
 * survives a write by the app and a read back by its parsers. The first test covers the board's
 * page settings, which SnsBoardSingleton saves from SnsPageManager's pages and SnsSettingXmlParser
 * reads. The second covers the device settings, which YFDevSettingsFileParser both saves and
 * parses. Every field that is written is compared with the value read back.
 */
package com.jallabex.snsboard.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.SnsPageManager;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings files written by the app and read back by its parsers, with text that XML must escape. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFileRoundTripTest {
    /**
     * Holds every character that needs an XML escape: less-than, greater-than, ampersand, and
     * double and single quotes.
     */
    private static final String AWKWARD = "Cafe <A&B> \"quoted\" 'single'";

    @Test
    public void boardPagesReadBackAsWritten() {
        Context context = RuntimeEnvironment.getApplication();
        SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
        // The save writes under this folder, so the folder is created first.
        new File(singleton.getStoragePath() + "/FramePartners/Contents").mkdirs();
        SnsPageManager pages = SnsPageManager.getInstance();
        pages.init(context);
        // Empties the shared page list, so that only the two pages added below get saved.
        pages.pageRemoveAll();
        for (int i = 0; i < 2; i++) {
            SnsPageItem item = new SnsPageItem();
            item.mPageName = AWKWARD + i;
            item.mSearchQuery = "#latte & art " + i;
            // The pages get distinct types, 3 and 4, so a swap of pages on read-back would fail
            // the check.
            item.mnSnsType = 3 + i;
            pages.marSnsPageItem.add(item);
        }
        // With no file name set, the saved file is expected at Contents/<version>, which is where
        // the parser opens it below.
        singleton.mContentsFileName = null;
        assertTrue(singleton.saveSettingtoXml(context, "20261217_101500"));
        // A successful save also records the version string on the singleton.
        assertEquals("20261217_101500", singleton.mContentsVersion);

        SnsSettingXmlParser parser = new SnsSettingXmlParser();
        assertTrue(parser.parse(singleton.getStoragePath() + "/FramePartners/Contents/20261217_101500"));
        assertEquals(2, parser.marSnsPageItem.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(AWKWARD + i, parser.marSnsPageItem.get(i).mPageName);
            assertEquals("#latte & art " + i, parser.marSnsPageItem.get(i).mSearchQuery);
            assertEquals(3 + i, parser.marSnsPageItem.get(i).mnSnsType);
        }
        // The parser reads the version back from the file's contents, not only from its name.
        assertEquals("20261217_101500", parser.mContentsVersion);
    }

    @Test
    public void youFrameDeviceSettingsReadBackAsWritten() throws Exception {
        // A fresh temporary file, so no earlier settings file can be read back in place of this
        // one.
        File file = File.createTempFile("yfdev", ".xml");
        YFDevSettingsFileParser writer = new YFDevSettingsFileParser();
        // As the checks below show, the second argument is the contents version, the third the
        // title and the fourth the memo.
        writer.mData = new SFCardItemData(false, "1.02.1217", AWKWARD, "memo <1>", 0, 0);
        writer.mNetSsid = AWKWARD;
        // The password mixes an ampersand with angle brackets.
        writer.mNetPass = "p&ss<word>";
        writer.mnTimezoneIdx = 28;
        assertTrue(writer.saveDevSettingsFile(file.getPath()));

        YFDevSettingsFileParser reader = new YFDevSettingsFileParser();
        assertTrue(reader.parse(file.getPath()));
        assertEquals(AWKWARD, reader.mData.title);
        assertEquals("memo <1>", reader.mData.memo);
        assertEquals("1.02.1217", reader.mData.contents_version);
        assertEquals(AWKWARD, reader.mNetSsid);
        assertEquals("p&ss<word>", reader.mNetPass);
        assertEquals(28, reader.mnTimezoneIdx);
    }
}
