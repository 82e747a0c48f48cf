package com.jallabex.youframe.googlesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.jallabex.snsboard.editor.GoogleDriveManager;
import com.jallabex.snsboard.stubs.LoopbackHosts;
import com.jallabex.snsboard.stubs.StandIns;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The FP screens' sheet jobs against the loopback feed and Sheets stand-ins: the partners'
 * brand, shop and device tabs, a device's menu tabs and their edit, the board's image folder on
 * Drive.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSheetManagerTest {
    private GoogleSheetManager manager;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        GoogleDriveManager.getInstance().init(context, null);
        manager = GoogleSheetManager.getInstance();
    }

    /** As FPMainListActivity, FPShopDeviceListActivity and FPMainListActivity's shop click do. */
    private void selectCounterBoard() {
        assertTrue(manager.onPartnersShopCheck(""));
        manager.onPartnersDeviceCheck("");
        manager.setSelectedShop(manager.marPartnersCatData.get(0), manager.marPartnersShopData.get(0));
        manager.setSelectedDevice("Counter Board");
    }

    @Test
    public void shopDeviceAndMenuTabsComeBackParsed() {
        selectCounterBoard();
        assertEquals(2, manager.marPartnersCatData.size());
        assertEquals("CAFE", manager.marPartnersCatData.get(0).category);
        assertEquals("fp-brand-cafe", manager.getSelectedBrandImageFolderId());
        assertEquals(3, manager.marPartnersShopData.size());
        assertEquals(Arrays.asList("board-01", "board-02"), manager.mSelectedShopData.menu_devices);
        assertTrue(manager.marPartnersShopData.get(2).hasPermission("CAFE.owner@example.com"));

        // board-01's two sheet rows make one device with two menu sheets
        assertEquals(Arrays.asList("Counter Board", "Window Board"), manager.getSelectedShopDeviceIdArray(0));
        assertEquals(Arrays.asList("Counter Board"), manager.getSelectedShopDeviceIdArray(4));
        assertEquals(Arrays.asList("Counter", "Dessert", "Photos"), manager.mSelectedDeviceData.menu_sheet_names);
        assertEquals(1 | 2 | 4 | 16, manager.mSelectedDeviceData.menu_tmplt_types.get(0).intValue());
        assertEquals("menu-cafe-counter", manager.getSelectedGoogleSheedId(0, 1));
        assertEquals("menu-cafe-dessert", manager.getSelectedGoogleSheedId(1, 1));
        assertEquals("menu-cafe-photo", manager.getSelectedGoogleSheedId(1, 2));
        assertEquals("", manager.getSelectedGoogleSheedId(2, 2));

        // the category's menu sheet, a detail row for each menu
        assertTrue(manager.onPartnersMenuSheetCheck());
        assertEquals("커피", manager.getMenuCategoryData("cf01").category_kor);
        assertEquals(3, manager.marMenuDetailData.size());
        // the detail row's image, as onDownloadMenuDetailImage fetches it: the first of its folder
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "CF01002");
        String folderId = GoogleSheetManager.parseDriveId(manager.getMenuDetailData("CF01002").image_url);
        assertTrue(GoogleDriveManager.getInstance().downloadGdFolderImgFile(folderId, image.getPath()));
        assertEquals(270, image.length());

        // the text tab: rows from id 11, empty names and prices filled from the menu sheet
        assertTrue(manager.onTmpltMenuSheetCheck(0, 1));
        List<GoogleSheetListItem> rows = manager.marTmlptMenuData;
        assertEquals(3, rows.size());
        manager.checkEmptyCategory(rows.get(0));
        assertEquals("Coffee", rows.get(0).value[3]);
        manager.checkEmptyMenu(rows.get(1));
        assertEquals(Arrays.asList("Americano", "4500", "5000", "5500", "4000"), Arrays.asList(rows.get(1).value).subList(3, 8));

        // the theme (Y in option 9) and video ("Vidoe") tabs of the same sheet
        assertTrue(manager.onTmpltMenuSheetCheck(0, 16));
        assertEquals("THEME", manager.marTmlptMenuData.get(0).value[0]);
        assertTrue(manager.onTmpltMenuSheetCheck(0, 4));
        assertEquals("Store video", manager.marTmlptMenuData.get(0).value[1]);
    }

    @Test
    public void theDeviceListKeptFromTheLastCheckComesBack() {
        selectCounterBoard();
        manager.marPartnersDeviceData.clear();
        manager.loadLastPartnersDeviceData();
        assertEquals(4, manager.marPartnersDeviceData.size());
        assertEquals(Arrays.asList(23, 1, 2), manager.marPartnersDeviceData.get(0).menu_tmplt_types);
    }

    @Test
    public void aMenuEditWrittenWithValuesUpdateReadsBack() {
        selectCounterBoard();
        String sheetId = manager.getSelectedGoogleSheedId(1, 1); // the Dessert sheet
        assertTrue(manager.onTmpltMenuSheetCheck(1, 1));
        assertEquals("N", manager.marTmlptMenuData.get(1).value[1]);
        // as FPContnetsMenuListActivity saves: the rows in list order, B3:I22, then the version
        List<List<Object>> rows = new ArrayList<>();
        rows.add(Arrays.asList("CF02", "", "음료", "Drinks", "", "", "", ""));
        rows.add(Arrays.asList("CF01002", "SR", "카페라떼", "Cafe Latte", "4800", "5300", "5800", "4800"));
        for (int i = rows.size(); i < 20; i++) rows.add(Arrays.asList("", "", "", "", "", "", "", ""));
        assertTrue(GoogleDriveManager.getInstance().updateGoogleSheetData(sheetId, "Text!B3:I22", rows));
        assertTrue(GoogleDriveManager.getInstance().updateGoogleSheetData(sheetId, "Version!A2:H3",
                Arrays.asList(Arrays.asList("20250101120000", "Y"), Arrays.asList())));

        assertTrue(manager.onTmpltMenuSheetCheck(1, 1));
        assertEquals(2, manager.marTmlptMenuData.size());
        GoogleSheetListItem latte = manager.marTmlptMenuData.get(1);
        assertEquals(Arrays.asList("CF01002", "SR", "카페라떼", "Cafe Latte", "4800"), Arrays.asList(latte.value).subList(0, 5));

        // a range the rows do not fit is refused
        assertFalse(GoogleDriveManager.getInstance().updateGoogleSheetData(sheetId, "Text!B3:I4", rows));
    }

    @Test
    public void theBoardsImageFolderListsItsImagesAndTrashAndCopyChangeIt() throws Exception {
        selectCounterBoard();
        GoogleDriveManager drive = GoogleDriveManager.getInstance();
        // FPContnetsImageListActivity: the image tab names the folder
        assertTrue(manager.onTmpltMenuSheetCheck(0, 2));
        assertTrue(manager.onParseGoogleDriveImageFolderThread(manager.marTmlptMenuData.get(0).value[0]));
        assertEquals("fp-board-counter", manager.mParsedFolderIdLast);
        assertEquals(Arrays.asList("counter-1", "counter-2"), manager.marParsedImageLast);

        // the brand folder in the admin view keeps the images of the tab's 3:4 layout only
        manager.onBrandImageFolderCheck(3, 4);
        assertEquals(Arrays.asList("brand-beans", "brand-cup"), manager.marBrandImageLast);

        // delete, copy from the brand folder, upload of a cropped image
        assertTrue(drive.removeGoogleDriveFile("counter-1"));
        assertTrue(drive.copyGoogleDriveFile("brand-cup", manager.mParsedFolderIdLast));
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "z-cropped.png");
        Files.copy(new File(LoopbackHosts.stubsDir(), "data/google/pictures/cafe-owner.png").toPath(), cropped.toPath());
        assertTrue(drive.uploadGoogleDriveFile(cropped.getPath(), manager.mParsedFolderIdLast));
        assertTrue(manager.onParseGoogleDriveImageFolderThread("https://drive.google.com/drive/folders/fp-board-counter"));
        List<String> images = manager.marParsedImageLast;
        assertEquals(3, images.size());
        assertFalse(images.contains("counter-1"));
        assertEquals("counter-2", images.get(1)); // sorted by title: brand-cup.png, counter-2.png, z-cropped.png
        manager.onBrandImageFolderCheck(3, 4);
        assertEquals(Arrays.asList("brand-beans", "brand-cup"), manager.marBrandImageLast);

        assertFalse(drive.removeGoogleDriveFile("no-such-file"));
    }
}
