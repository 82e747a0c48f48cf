/*
 * Edits the menu layout of the selected partner device and writes it back to a Google Sheet. Tabs
 * come from the device's menu sheet names. Choosing one loads that sheet's rows on a worker thread
 * into category and menu cards in a draggable list, headed by a dummy CATEGORIES card. Popup menus
 * flag, edit, add or remove cards and set mbMenuChanged, and card indexes are recomputed from list
 * order after moves and adds. Saving flattens the cards into fixed-width sheet rows; the apply
 * button can also stamp a version row and poll WebSocketManager until the device reports back.
 * Leaving the screen or switching tabs with unsaved edits goes through dialog 1009.
 */
package com.jallabex.snsboard.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallabex.snsboard.controls.HorizontialListView;
import com.jallabex.snsboard.controls.SFCardListItemView;
import com.jallabex.snsboard.controls.TouchInterceptor;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameFontUtils;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.snsboard.websocket.WebSocketManager;
import com.jallabex.youframe.googlesheet.GoogleSheetListItem;
import com.jallabex.youframe.googlesheet.GoogleSheetManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The card list lives in the inherited mAdapter. Every card change here goes through that adapter
 * and is followed by notifyDataSetChanged so the list redraws.
 */
public class FPContnetsMenuListActivity extends SFCardListActivity {

    /**
     * Tab strip across the top; its rows come from mListScrollAdapter, one per menu sheet name.
     */
    private HorizontialListView mHorizontialListView = null;
    private ListViewAdapter mListScrollAdapter;
    /**
     * Position of the active tab in mListScrollAdapter. It is passed with 1 to the
     * GoogleSheetManager lookups that pick the sheet id, the device id and the template rows to
     * load.
     */
    private int mnSelectedTab = 0;
    /**
     * Unsaved-edit flag, set by drags, flag toggles, edits, adds and removes. It is cleared when a
     * data write succeeds or when dialog 1009 is answered. While it is set, leaving the screen or
     * switching tabs first asks dialog 1009.
     */
    private boolean mbMenuChanged = false;
    private AbsListView mAbsListView;
    /**
     * Open item picker built by popUpOptionDlg; a row click dismisses it and clears the field.
     */
    private AlertDialog mPopupOptDlg = null;
    private Button mButtonOk = null;
    /**
     * Backs the picker. onCategoryMenuAdd reads its _arData by the clicked row position, so it
     * must belong to the dialog that produced the click.
     */
    private SingleChoiceAdapter mSingleChoiceAdapter = null;
    /**
     * True from the start of a sheet load until fillListAdapter has run on the main thread; tab
     * clicks are ignored in between.
     */
    private boolean mbSheetParsing = false;
    /**
     * Set when a tab click has to wait for the answer to dialog 1009. mnSelectedTabPending holds
     * the tab to switch to once the save or discard finishes; a failed save drops the pending
     * switch.
     */
    private boolean mbTabChangePending = false;
    private int mnSelectedTabPending = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate, so the value is already in place during base creation.
        // The same number is stamped on every card as item_type and is checked in
        // onPopupMenuItemClicked.
        mnPageType = 4368;

        super.onCreate(savedInstanceState);

        hideDrawerLayout();

        // Without a "filename" extra, the title falls back to the new_btn string resource.
        Intent intent = getIntent();
        String sFileName = intent.getStringExtra("filename");
        if(sFileName == null) {
            sFileName = getString(R.string.new_btn);
        }

        if(mtvTitle != null) {
            mtvTitle.setText(sFileName);
        }

        // The tab adapter is filled below, before it is attached to the strip.
        mListScrollAdapter = new ListViewAdapter(FPContnetsMenuListActivity.this, mnWidth, mfDensity);

        // refer meta data
        GoogleSheetManager.PartnersDeviceData ddata = GoogleSheetManager.getInstance().mSelectedDeviceData;
        ArrayList<String> marTabMeta = null;
        ArrayList<Integer> marMetaFlags = null;
        if(ddata == null) {
            marTabMeta = null;
        } else {
            marTabMeta = GoogleSheetManager.getInstance().mSelectedDeviceData.menu_sheet_names;
        }
        if(GoogleSheetManager.getInstance().mSelectedDeviceData == null) {
            marMetaFlags = null;
        } else {
            marMetaFlags = GoogleSheetManager.getInstance().mSelectedDeviceData.menu_tmplt_types;
        }
        // When both lists exist and match in length, a tab is added only for entries whose
        // template flag has bit 0 set. Otherwise every sheet name becomes a tab, or none when the
        // names are missing. Example: names [A, B, C] with flags [1, 2, 3] give tabs A and C,
        // since 2 & 1 is 0.
        if(marTabMeta == null || marMetaFlags == null || marTabMeta.size() != marMetaFlags.size()) {
            for(int i = 0; marTabMeta != null && i < marTabMeta.size(); i++) {
                mListScrollAdapter.addItem(i, marTabMeta.get(i));
            }
        } else {
            for(int i = 0; i < marTabMeta.size(); i++) {
                int fgTmplt = marMetaFlags.get(i);
                if((fgTmplt & 1) == 1) {
                    // Inserting at getCount keeps the chosen names in sheet order while the
                    // filtered ones are skipped.
                    mListScrollAdapter.addItem(mListScrollAdapter.getCount(), marTabMeta.get(i));
                }
            }
        }

        mHorizontialListView = (HorizontialListView) findViewById(R.id.listview);
        mHorizontialListView.setBackgroundColor(Color.WHITE);
        mHorizontialListView.setAdapter(mListScrollAdapter);
        // Tab taps go through onTabItemClicked, which guards against busy states and unsaved
        // edits.
        mHorizontialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTabItemClicked(position);
            }
        });

        // Must run before the first load so that mAbsListView and the drag handlers are bound to
        // mAdapter.
        initTouchInterceptor();

        // true also runs the partners menu sheet check before the first tab is loaded.
        startFillListAdapter(true);
    }

    /**
     * Swaps the base card list for a TouchInterceptor list inside list_bar, bound to the same
     * mAdapter, so cards can be reordered by dragging. It also routes card taps to the base
     * handler and reports the vertical finger direction to onListScrollDirChanged.
     */
    protected void initTouchInterceptor() {
        // the draggable list takes the place of the base class's card list
        findViewById(R.id.card_list).setVisibility(View.INVISIBLE);
        FrameLayout parent = (FrameLayout) findViewById(R.id.list_bar);
        parent.removeAllViews();
        // Width handed to TouchInterceptor, scaled from a design value by DUI_RATIO like the other
        // sizes in this class.
        int nLHSW = Math.round(192 / DUI_RATIO);
        ListView lv = new TouchInterceptor(FPContnetsMenuListActivity.this, nLHSW);
        lv.setDividerHeight(0);
        parent.addView(lv);

        TouchInterceptor touchInterceptor = (TouchInterceptor) lv;
        touchInterceptor.setDragListener(new TouchInterceptor.DragListener() {

            @Override
            public boolean drag(int from, int to) {

                // Rows are looked up by a view id equal to their list position. A dummy row at
                // either end of the move vetoes it, which keeps the CATEGORIES header in place.
                if (mAbsListView != null) {
                    SFCardListItemView itemFrom = (SFCardListItemView) mAbsListView.findViewById(from);
                    SFCardListItemView itemTo = (SFCardListItemView) mAbsListView.findViewById(to);

                    if (itemFrom.isDummyItem() || itemTo.isDummyItem()) {
                        return false;
                    }

                    // No move is needed, but returning true still accepts the drag.
                    if(from == to) {
                        return true;
                    }
                }

                // The move is done as remove-then-insert. Indexes are then recomputed from the new
                // order, so a menu dragged under another category takes that category's index.
                mAdapter.insertDragItemAt(to, mAdapter.removeDragItemAt(from));
                updateCategoryMenuIndex();
                mAdapter.notifyDataSetChanged();
                mbMenuChanged = true;

                return true;
            }
        });

        touchInterceptor.setDropListener(new TouchInterceptor.DropListener() {

            @Override
            public void drop(int from, int to) {
                // Positions already changed during the drag; the drop only redraws.
                mAdapter.notifyDataSetChanged();
            }
        });

        touchInterceptor.setDragEnable(true);

        mAbsListView = (AbsListView) lv;
        mAbsListView.setAdapter(mAdapter);
        // An empty StateListDrawable removes the pressed highlight, and a cache color hint of 0
        // keeps scrolling from painting a solid background.
        StateListDrawable slDraw = new StateListDrawable();
        mAbsListView.setSelector(slDraw);
        mAbsListView.setCacheColorHint(0);

        mAbsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCardListItemClicked(parent, view, position, id);
            }
        });

        mAbsListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent e) {
                // Each move's Y is compared with the last one. Moving down (Y grows) reports
                // false, moving up reports true, and no change reports nothing. Returning false
                // leaves the event to the list, so scrolling and dragging still work.
                int nAction = e.getAction();

                switch (nAction) {
                    case MotionEvent.ACTION_DOWN:
                        mLastPosY = e.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float fPosY = e.getY();
                        if(fPosY > mLastPosY) {
                            onListScrollDirChanged(false);
                        } else if(fPosY < mLastPosY) {
                            onListScrollDirChanged(true);
                        }
                        mLastPosY = fPosY;
                        break;

                    case MotionEvent.ACTION_UP:
                        break;
                }

                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty body: a card tap triggers nothing extra on this screen.
     */
    @Override
    protected void onCardListItemClickedSub(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void doFinish() {

        // With unsaved edits, dialog 1009 is asked instead of finishing. Both of its answers clear
        // mbMenuChanged before calling back here, so the second pass reaches super.doFinish.
        if(mbMenuChanged) {
            showPopUpDlg(1009);
            return;
        }

        super.doFinish();
    }

    /**
     * Save path of dialog 1009. If the active tab has no sheet id, it shows a toast and carries on
     * with the pending tab switch or the finish without writing. Otherwise the write runs on a new
     * thread. Success continues the same way; failure keeps the screen, sets mbMenuChanged again
     * and cancels any pending tab switch.
     */
    private void doSaveOnFinish() {
        final String sheet_id = GoogleSheetManager.getInstance().getSelectedGoogleSheedId(mnSelectedTab, 1);
        if(YouFrameUtils.isEmpty(sheet_id)) {
            Toast.makeText(getBaseContext(), "failed to get sheet id", Toast.LENGTH_LONG).show();
            if(mbTabChangePending) {
                mbTabChangePending = false;
                mnSelectedTab = mnSelectedTabPending;
                updateTabListFocusColor();
                startFillListAdapter(false);
            } else {
                doFinish();
            }
            return;
        }

        mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bOk;
                // Set while writing so that onTabItemClicked ignores taps until the thread ends.
                mbCloudUpdating = true;
                bOk = onUpdateGoogleSheetDataThread(sheet_id);

                int nRet = bOk ? 1 : 0;
                mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
                mbCloudUpdating = false;

                // Posts through mHandler, so it can be called from this worker thread; 1 shows a
                // success toast and 0 an error dialog.
                showResponseToast(nRet);
                if(!bOk) {
                    // A failed save stays on the screen with the edits kept.
                    mbTabChangePending = false;
                    mbMenuChanged = true;
                    return;
                }

                if(mbTabChangePending) {
                    mbTabChangePending = false;
                    // The tab index changes here on the worker thread; the list reload for it is
                    // posted to the main thread.
                    mnSelectedTab = mnSelectedTabPending;

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateTabListFocusColor();
                            startFillListAdapter(false);
                        }
                    });
                } else {
                    doFinish();
                }
            }
        }).start();
    }

    @Override
    protected void onExtraBtnClicked(int nBtnIndex) {

        // Runs the base plus-button action, then applies. Index 1 selects the full publish path in
        // onApply; any other index only writes the card data.
        onExtraPlusBtnAction();

        onApply(nBtnIndex);
    }

    /**
     * Writes the cards to the active tab's sheet on a worker thread and ends with one
     * showResponseToast code. Without the refresh path the result is 0 or 1. With it, success
     * toasts 1, then the version row is written (2 on failure, toast 3 on success). A WebSocket
     * request then asks the device to update: 4 if it cannot be sent. Polling the status gives 5
     * for a time-out or unknown status, 7 for an invalid device and 9 for refreshed, with toasts 6
     * and 8 along the way.
     */
    private void onApply(final int nBtnIndex) {

        final String partner_id = GoogleSheetManager.getInstance().getSelectedGoogleSheedId(mnSelectedTab, 1);
        final String customer_code = GoogleSheetManager.getInstance().getSelectedBrandCustomerCode();
        final String manager_url = GoogleSheetManager.getInstance().getSelectedBrandManagerUrl();

        // With no sheet id for this tab, a write failure (code 0) is reported and no thread is
        // started.
        if(YouFrameUtils.isEmpty(partner_id)) {
            showResponseToast(0);
            return;
        }

        mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

        new Thread(new Runnable() {
            @Override
            public void run() {

                mbCloudUpdating = true;
                boolean bOk;
                int nRet;
                boolean bRefreshFrame = (nBtnIndex == 1); // button 1 also stamps a new version and asks the frame to refresh
                bOk = onUpdateGoogleSheetDataThread(partner_id);

                if(bOk == false) {
                    nRet = 0;
                } else {
                    // Cleared as soon as the data rows are saved, so later version or device
                    // failures do not mark the list as changed again.
                    mbMenuChanged = false;
                    nRet = 1;
                    if(bRefreshFrame) {
                        showResponseToast(nRet);
                        bOk = onUpdateGoogleSheetVersionThread(partner_id);
                        if (bOk == false) {
                            nRet = 2;
                        } else {
                            nRet = 3;
                            showResponseToast(nRet);
                            // The device to refresh is looked up for the same tab as the sheet.
                            String device_id = GoogleSheetManager.getInstance().getSelectedDeviceId(mnSelectedTab, 1);
                            // Reset before sending so the loops below react only to a status
                            // written after this request.
                            WebSocketManager.getInstance().mnPartnerSheetUpdateStatus = 0;
                            if(WebSocketManager.getInstance().requestPartnerSheetUpdateOnThread(customer_code, device_id, partner_id, manager_url)) {
                                int nX = 0;
                                // First wait: up to 300 checks 100 ms apart, about 30 seconds, for
                                // any status other than 0.
                                while (nX++ < 300) { // waiting for starting update...
                                    if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus != 0) {
                                        break;
                                    }
                                    YouFrameUtils.sleep(100);
                                }
                                // bWaitResult stays true only for status 1 (started) and 3
                                // (update), the two that allow waiting further for the end of the
                                // update.
                                boolean bWaitResult = true;
                                if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 0) { // time-out
                                    nRet = 5;
                                    bWaitResult = false;
                                } else if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 1) { // started
                                    showResponseToast(6);
                                } else if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 2) { // client device is invalid
                                    nRet = 7;
                                    bWaitResult = false;
                                } else if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 3) { // update
                                    showResponseToast(8);
                                } else if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 4) { // refresh
                                    nRet = 9;
                                    bWaitResult = false;
                                } else {
                                    nRet = 5;
                                    bWaitResult = false;
                                }

                                if(bWaitResult) {
                                    nX = 0;
                                    // Second wait: up to 600 checks, about 60 seconds, for a
                                    // status above 1. Status 1 counts as still running, so a
                                    // status of 0 or 1 afterwards is a time-out (5).
                                    while (nX++ < 600) { // waiting for finishing update...
                                        if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus > 1) {
                                            break;
                                        }
                                        YouFrameUtils.sleep(100);
                                    }
                                    if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus <= 1) { // time-out
                                        nRet = 5;
                                    } else if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 2) { // client device is invalid
                                        nRet = 7;
                                    } else if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 3) { // update
                                        showResponseToast(8);
                                        nX = 0;
                                        // After status 3, a third wait of up to about 60 seconds
                                        // runs for status 2 or 4; still being on 3 at the end
                                        // gives 5 through the final else.
                                        while (nX++ < 600) { // waiting for finishing refresh...
                                            if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 2 || WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 4) {
                                                break;
                                            }
                                            YouFrameUtils.sleep(100);
                                        }
                                        if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus <= 1) { // time-out
                                            nRet = 5;
                                        } else if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 2) { // client device is invalid
                                            nRet = 7;
                                        } else if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 4) { // refresh
                                            nRet = 9;
                                        } else {
                                            nRet = 5;
                                        }
                                    } else if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 4) { // refresh
                                        nRet = 9;
                                    } else {
                                        nRet = 5;
                                    }
                                }
                            } else {
                                nRet = 4; // failed to reach the server
                            }
                        }
                    }
                }

                // On every path through the thread, the busy UI is hidden and the flag cleared
                // before the final code is shown.
                mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
                mbCloudUpdating = false;

                showResponseToast(nRet);
            }
        }).start();
    }

    /**
     * Maps a result code to a string resource on the main thread via mHandler. Codes 0, 2, 4, 5
     * and 7 are errors and open popup 28 with the text. Codes 1, 3, 6, 8 and 9 show a long toast.
     * Any other code leaves the text empty and shows nothing.
     */
    private void showResponseToast(final int nResult) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String szMsg = "";
                boolean bError = false;
                switch(nResult) {
                    case 0: szMsg = getString(R.string.fpmsg_fail_sheet_update); bError = true; break;
                    case 1: szMsg = getString(R.string.fpmsg_succeed_sheet_update); break;
                    case 2: szMsg = getString(R.string.fpmsg_fail_sheet_version); bError = true; break;
                    case 3: szMsg = getString(R.string.fpmsg_succeed_sheet_version); break;
                    case 4: szMsg = getString(R.string.fpmsg_fail_from_server); bError = true; break;
                    case 5: szMsg = getString(R.string.fpmsg_sent_no_reply); bError = true; break;
                    case 6: szMsg = getString(R.string.fpmsg_started_update); break;
                    case 7: szMsg = getString(R.string.fpmsg_fail_check_other); bError = true; break;
                    case 8: szMsg = getString(R.string.fpmsg_succeed_applied); break;
                    case 9: szMsg = getString(R.string.fpmsg_succeed_refreshed); break;
                }
                if(YouFrameUtils.isEmpty(szMsg)) {
                    return;
                }

                if(bError) {
                    showPopUpDlg(28, szMsg);
                } else {
                    Toast.makeText(getBaseContext(), szMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Turns any exception from building or sending the rows into a logged false, so callers handle
     * it the same way as a rejected write.
     */
    private boolean onUpdateGoogleSheetDataThread(String sheetId) {
        try {
            return __onUpdateGoogleSheetDataThread(sheetId);
        } catch(Exception e) {
            DebugLog.elog("onUpdateGoogleSheetDataThread() " + e.toString());
            return false;
        }
    }

    /**
     * Flattens the cards into sheet rows of eight strings each, in the value slots fillListAdapter
     * reads: id, flags, two titles, then four values kept from the menu row. The row count is the
     * device's row_count, forced to 30 for two category codes of the shop.
     */
    private boolean __onUpdateGoogleSheetDataThread(String sheetId) {
        List<List<Object>> response;
        List<Object> values;

        response = new ArrayList<List<Object>>();
        ArrayList<SFCardItemData> arCardItemData = new ArrayList<SFCardItemData>();
        arCardItemData.addAll(mAdapter.getItemArrayData());
        SFCardItemData ci;

        // Walks backwards so that removing null and dummy cards does not shift the indexes still
        // to be visited; the CATEGORIES header is dropped here.
        for(int i = arCardItemData.size() - 1; i >= 0; i--) {
            ci = (SFCardItemData)arCardItemData.get(i);
            if(ci == null) {
                arCardItemData.remove(i);
                continue;
            }
            if(ci.is_dummy) { // remove dummy item
                arCardItemData.remove(i);
                continue;
            }
        }
        int nMaxRow = GoogleSheetManager.getInstance().mSelectedDeviceData.row_count;

        // The category codes compared here come from the shop's category data, not from any card
        // in the list.
        if(singleton.mCardItemShop != null) {
            if(singleton.mCardItemShop.category_data != null) {
                GoogleSheetManager.PartnersCatData cdata = (GoogleSheetManager.PartnersCatData)singleton.mCardItemShop.category_data;
                if(cdata != null) {
                    if("EDIYA".equalsIgnoreCase(cdata.category)) {
                        nMaxRow = 30;
                    }
                    if("DALKOMM".equalsIgnoreCase(cdata.category)) {
                        nMaxRow = 30;
                    }
                }
            }
        }
        // Exactly nMaxRow rows are written. Positions past the last card become blank rows, which
        // clears rows left from a longer list, and cards beyond nMaxRow are not written. Example:
        // 12 cards with nMaxRow 20 give 12 filled rows and 8 blank ones.
        for(int i = 0; i < nMaxRow; i++) {

            values = new ArrayList<Object>();

            SFCardItemData cdata = null;
            if(i < arCardItemData.size()) {
                cdata = (SFCardItemData) arCardItemData.get(i);
            }

            // A card yields a category block from category_data or a menu block from sub_cat_data,
            // never both. Category rows leave the flag column and columns 5 to 8 empty.
            GoogleSheetListItem cat = null, menu = null;
            if(cdata != null) {
                if(cdata.is_category) {
                    cat = (GoogleSheetListItem) cdata.category_data;
                }
            }

            if(cdata != null) {
                if(!cdata.is_category) {
                    menu = (GoogleSheetListItem) cdata.sub_cat_data;
                }
            }

            String szCol1 = "";
            if(cat != null) {
                if(cat.value[0] != null) {
                    szCol1 = cat.value[0];
                }
            }
            if(menu != null) {
                if(menu.value[0] != null) {
                    szCol1 = menu.value[0];
                }
            }
            values.add(szCol1); // COL1

            // Flags are rebuilt from the card in the fixed order S, B, N, R. Any other characters
            // from the loaded flag cell follow, after S, B, N, R and P are stripped in either
            // case. Example: a card loaded from 'PX' and then marked sold out, which clears
            // is_new, saves as 'SX'; a card loaded from 'P' has is_new set and so saves as 'N'.
            String szCol2 = "";
            if(cdata != null && menu != null) {
                if(cdata.is_soldout) {
                    szCol2 += "S";
                }
                if(cdata.is_best) {
                    szCol2 += "B";
                }
                if(cdata.is_new) {
                    szCol2 += "N";
                }
                if(cdata.is_rolling) {
                    szCol2 += "R";
                }
                if(menu.value[1] != null) {
                    if(!YouFrameUtils.isEmpty(menu.value[1])) {
                        String szPrivate = menu.value[1];
                        szPrivate = szPrivate.replaceAll("S", "");
                        szPrivate = szPrivate.replaceAll("s", "");
                        szPrivate = szPrivate.replaceAll("B", "");
                        szPrivate = szPrivate.replaceAll("b", "");
                        szPrivate = szPrivate.replaceAll("N", "");
                        szPrivate = szPrivate.replaceAll("n", "");
                        szPrivate = szPrivate.replaceAll("R", "");
                        szPrivate = szPrivate.replaceAll("r", "");
                        szPrivate = szPrivate.replaceAll("P", "");
                        szPrivate = szPrivate.replaceAll("p", "");
                        if(!YouFrameUtils.isEmpty(szPrivate)) {
                            szCol2 += szPrivate; // preserve private data
                        }
                    }
                }
            }
            values.add(szCol2); // COL2

            // Titles come from the card, so edits made through dialogs 2016 and 2017 are what gets
            // written; a null title becomes an empty cell.
            String szCol3 = "";
            if(cdata != null) {
                if (cdata.title != null) {
                    szCol3 = cdata.title;
                }
            }
            values.add(szCol3); // COL3

            String szCol4 = "";
            if(cdata != null) {
                if (cdata.titlesub != null) {
                    szCol4 = cdata.titlesub;
                }
            }
            values.add(szCol4); // COL4

            // Columns 5 to 8 copy menu values 4 to 7 as they are, including prices set through
            // dialog 2016.
            String szCol5 = "";
            if(menu != null) {
                if(menu.value[4] != null) {
                    szCol5 = menu.value[4];
                }
            }
            values.add(szCol5); // COL5

            String szCol6 = "";
            if(menu != null) {
                if(menu.value[5] != null) {
                    szCol6 = menu.value[5];
                }
            }
            values.add(szCol6); // COL6

            String szCol7 = "";
            if(menu != null) {
                if(menu.value[6] != null) {
                    szCol7 = menu.value[6];
                }
            }
            values.add(szCol7); // COL7

            String szCol8 = "";
            if(menu != null) {
                if(menu.value[7] != null) {
                    szCol8 = menu.value[7];
                }
            }
            values.add(szCol8); // COL8

            response.add(values);
        }

        // Only the working copy is cleared; the adapter's own list is untouched.
        arCardItemData.clear();

        String szRange = "Text!B3:I32";
        if(nMaxRow == 20) {
            szRange = "Text!B3:I22";
        }

        return GoogleDriveManager.getInstance().updateGoogleSheetData(sheetId, szRange, response);
    }

    private boolean onUpdateGoogleSheetVersionThread(String sheetId) {
        try {
            return __onUpdateGoogleSheetVersionThread(sheetId);
        } catch(Exception e) {
            DebugLog.elog("onUpdateGoogleSheetVersionThread() " + e.toString());
            return false;
        }
    }

    /**
     * Writes a two-row block to Version!A2:H3. The first row holds a 14-digit local timestamp and
     * 'Y'; the second row is all blank. Each row is padded to eight cells.
     */
    private boolean __onUpdateGoogleSheetVersionThread(String sheetId) {
        List<List<Object>> response;
        List<Object> values;

        response = new ArrayList<List<Object>>();

        values = new ArrayList<Object>();
        Calendar c = Calendar.getInstance();
        int nY = c.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1. The format zero-pads each field, so the stamp
        // always has the yyyyMMddHHmmss width and sorts as text in time order.
        int nM = c.get(Calendar.MONTH) + 1;
        int nD = c.get(Calendar.DAY_OF_MONTH);
        int nH = c.get(Calendar.HOUR_OF_DAY);
        int nI = c.get(Calendar.MINUTE);
        int nS = c.get(Calendar.SECOND);
        String szDateTime = String.format("%04d%02d%02d%02d%02d%02d", nY, nM, nD, nH, nI, nS);
        values.add(szDateTime); // COL1
        values.add("Y"); // COL2
        values.add(""); // COL3
        values.add(""); // COL4
        values.add(""); // COL5
        values.add(""); // COL6
        values.add(""); // COL7
        values.add(""); // COL8
        response.add(values);

        values = new ArrayList<Object>();
        values.add(""); // COL1
        values.add(""); // COL2
        values.add(""); // COL3
        values.add(""); // COL4
        values.add(""); // COL5
        values.add(""); // COL6
        values.add(""); // COL7
        values.add(""); // COL8
        response.add(values);

        String szRange = "Version!A2:H3";

        return GoogleDriveManager.getInstance().updateGoogleSheetData(sheetId, szRange, response);
    }

    /**
     * Handles choices from the card popup menus. Page type 4368 acts on singleton.mPopupMenuData
     * and 4352 on singleton.mPopupCategoryData. Edits and removals only open edit or confirmation
     * dialogs here; their results arrive in onSfPopupUpOk.
     */
    @Override
    protected void onPopupMenuItemClicked(int nPageType, int nMenuIndex) {

        if(nPageType == 4368) {
            if(nMenuIndex == 0) { // item sold out
                if(singleton.mPopupMenuData != null) {
                    // Sold out, best and new exclude each other: toggling one clears the other
                    // two. Example: a best card picked for sold out ends up sold out only; picking
                    // sold out again leaves all three off.
                    singleton.mPopupMenuData.is_soldout = !singleton.mPopupMenuData.is_soldout;
                    singleton.mPopupMenuData.is_best = false;
                    singleton.mPopupMenuData.is_new = false;
                    mbMenuChanged = true;
                    mAdapter.notifyDataSetChanged();
                }
            } else if(nMenuIndex == 1) { // item best
                if(singleton.mPopupMenuData != null) {
                    singleton.mPopupMenuData.is_best = !singleton.mPopupMenuData.is_best;
                    singleton.mPopupMenuData.is_soldout = false;
                    singleton.mPopupMenuData.is_new = false;
                    mbMenuChanged = true;
                    mAdapter.notifyDataSetChanged();
                }
            } else if(nMenuIndex == 2) { // item new
                if(singleton.mPopupMenuData != null) {
                    singleton.mPopupMenuData.is_new = !singleton.mPopupMenuData.is_new;
                    singleton.mPopupMenuData.is_soldout = false;
                    singleton.mPopupMenuData.is_best = false;
                    mbMenuChanged = true;
                    mAdapter.notifyDataSetChanged();
                }
            } else if(nMenuIndex == 3) { // item rolling
                if(singleton.mPopupMenuData != null) {
                    // Rolling toggles on its own and leaves the other flags as they are.
                    singleton.mPopupMenuData.is_rolling = !singleton.mPopupMenuData.is_rolling;
                    mbMenuChanged = true;
                    mAdapter.notifyDataSetChanged();
                }
            } else if(nMenuIndex == 4) { // edit item
                showPopUpDlg(2016);
            } else if(nMenuIndex == 5) { // remove item
                showPopUpDlg(1023);
            }
        } else if(nPageType == 4352) {
            if(nMenuIndex == 0) { // edit category
                showPopUpDlg(2017);
            } else if(nMenuIndex == 1) { // add menu
                // The category's id in value[0] becomes the picker filter. It stays null when no
                // popup category or category data is set, which gives a picker with no entries.
                String szCompCategory = null;
                if(singleton.mPopupCategoryData != null) {
                    if(singleton.mPopupCategoryData.category_data != null) {
                        GoogleSheetListItem category = (GoogleSheetListItem) singleton.mPopupCategoryData.category_data;
                        if(category != null) {
                            szCompCategory = category.value[0];
                        }
                    }
                }
                popUpOptionDlg(1, szCompCategory); // not a Category but a Menu
            } else if(nMenuIndex == 2) { // remove category
                showPopUpDlg(1022);
            }
        }
    }

    /**
     * Expands a collapsed category first, then removes its card and asks with dialog 1024 whether
     * to delete its menus as well. OK runs onCateogorySubRemove. Cancel only recomputes indexes,
     * so the menus fall under whatever category now comes before them.
     */
    private void onCateogoryRemove(SFCardItemData ci) {
        if(!ci.expanded) {
            ci.expanded = true;
            mAdapter.applyExpanded();
        }
        mAdapter.removeItem(ci);
        mbMenuChanged = true;
        showPopUpDlg(1024);
    }

    private void onCateogorySubRemove(SFCardItemData ci) {
        mAdapter.removeSubMenuItem(ci);
        updateCategoryMenuIndex();
        mAdapter.notifyDataSetChanged();
    }

    private void onCateogorySubRemoveCanceled() {
        updateCategoryMenuIndex();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes one menu card and marks the list as changed.
     */
    private void onMenuRemove(SFCardItemData ci) {
        mAdapter.removeItem(ci);
        mAdapter.notifyDataSetChanged();
        mbMenuChanged = true;
    }

    /**
     * Applies a picker choice. Type 0 appends a new category card at the end. Type 1 inserts a
     * menu card after the last card of the popup category; when the picked row is a category
     * instead, it reopens the picker filtered to that category.
     */
    private void onCategoryMenuAdd(int nType, int nItemPosition) {
        ArrayList<SingleChoiceData> ar = null;
        if(mSingleChoiceAdapter != null) {
            ar = mSingleChoiceAdapter._arData;
        }
        if(ar == null && nItemPosition >= ar.size()) {
            return;
        }
        if(nType == 0) {
            final SingleChoiceData cd = ar.get(nItemPosition);
            String szCategoryId = null;
            if(cd != null) {
                szCategoryId = cd.item_id;
            }
            if(YouFrameUtils.isEmpty(szCategoryId)) {
                return;
            }
            GoogleSheetManager.MenuCategoryData catdata = GoogleSheetManager.getInstance().getMenuCategoryData(szCategoryId);
            if(catdata == null) {
                return;
            }

            // Only the id goes into the new GoogleSheetListItem; the titles live on the card and
            // are written as columns 3 and 4.
            SFCardItemData ci = new SFCardItemData();
            ci.title = catdata.category_kor;
            ci.titlesub = catdata.category_eng;
            ci.is_category = true;
            ci.item_idx = 0;

            GoogleSheetListItem catblk = new GoogleSheetListItem();
            catblk.value[0] = catdata.category_id;
            ci.category_data = catblk;
            ci.item_type = 4368;
            mAdapter.addItem(ci);

            updateCategoryMenuIndex();
            mAdapter.notifyDataSetChanged();

            mbMenuChanged = true;
        } else if(nType == 1) {
            final SingleChoiceData cd = ar.get(nItemPosition);
            if(cd == null) {
                return;
            }
            // Category rows in the menu picker act as a switch: the picker is rebuilt for that
            // category and nothing is added.
            if(cd.is_category) {
                popUpOptionDlg(1, cd.item_id); // now a Menu
                return;
            }
            final String szMenuId = cd.item_id;
            final GoogleSheetManager.MenuDetailData mdd = GoogleSheetManager.getInstance().getMenuDetailData(szMenuId);
            if(mdd == null) {
                return;
            }
            final String szMenuDetailPath = singleton.getStoragePath() + "/FramePartners/Data/MenuDetail/";

            SFCardItemData ci = new SFCardItemData();
            ci.title = mdd.menu_kor;
            ci.titlesub = mdd.menu_eng;
            // The image path is the menu id under MenuDetail, the same naming the loader checks
            // before downloading.
            ci.img_path = szMenuDetailPath + mdd.menu_id;

            GoogleSheetListItem itemblk = new GoogleSheetListItem();
            itemblk.value[0] = mdd.menu_id;
            // Price slots: values 4 to 6 take menu_prices 4 to 6, and value 7 takes menu_prices 3.
            // These become sheet columns 5 to 8.
            itemblk.value[4] = mdd.menu_prices.get(4);
            itemblk.value[5] = mdd.menu_prices.get(5);
            itemblk.value[6] = mdd.menu_prices.get(6);
            itemblk.value[7] = mdd.menu_prices.get(3);
            ci.sub_cat_data = itemblk;
            ci.item_type = 4368;
            mAdapter.insertItemAt(getNewMenuItemPos(), ci);

            updateCategoryMenuIndex();
            mAdapter.notifyDataSetChanged();

            mbMenuChanged = true;

            // Downloads the image off the main thread, then redraws 100 ms later so the new card
            // can show it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GoogleSheetManager.getInstance().onDownloadMenuDetailImage(szMenuId);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }, 100L);
                }
            }).start();
        }
    }

    /**
     * Rebuilds category_idx and item_idx on every card from list order. Each category card starts
     * a new category number and resets the menu counter; each menu gets the current category and
     * its position under it. Example: [CATEGORIES, CatA, m1, m2, CatB, m3] gives categories
     * 0,1,1,1,2,2 and items 0,0,0,1,0,0. The copy holds the same card objects, so the fields
     * change on the adapter's cards.
     */
    private void updateCategoryMenuIndex() {
        ArrayList<SFCardItemData> arCardItemData = new ArrayList<SFCardItemData>();
        arCardItemData.addAll(mAdapter.getItemArrayData());
        int nCatIdx = 0, nMenuIdx = 0;
        for(int i = 0; i < arCardItemData.size(); i++) {
            SFCardItemData ci = (SFCardItemData) arCardItemData.get(i);
            if(ci != null) {
                if(ci.is_category) {
                    nCatIdx++;
                    ci.category_idx = nCatIdx - 1;
                    ci.item_idx = 0;
                    nMenuIdx = 0;
                } else {
                    nMenuIdx++;
                    ci.category_idx = nCatIdx - 1;
                    ci.item_idx = nMenuIdx - 1;
                }
            }
        }
        arCardItemData.clear();
    }

    /**
     * Returns the insertion point just after the last card of the popup category, or the list end
     * when there is no popup category or no match. The >= test lets a later card with an equal
     * item_idx win, since a category card and its first menu both have item_idx 0. Example: CatA
     * at 1 with menus at 2 and 3 gives 4; an empty CatA at 1 gives 2. Indexes must be current.
     */
    private int getNewMenuItemPos() {
        ArrayList<SFCardItemData> arCardItemData = new ArrayList<SFCardItemData>();
        arCardItemData.addAll(mAdapter.getItemArrayData());
        int nPosRet = arCardItemData.size(); // default tail
        if(singleton.mPopupCategoryData != null) {
            int nThisCategoryIdx = singleton.mPopupCategoryData.category_idx, nMaxIdx = -1;
            for (int i = 0; i < arCardItemData.size(); i++) {
                SFCardItemData ci = (SFCardItemData) arCardItemData.get(i);
                if (ci != null) {
                    if (ci.category_idx == nThisCategoryIdx) {
                        if (ci.item_idx >= nMaxIdx) {
                            nMaxIdx = ci.item_idx;
                            nPosRet = i + 1;
                        }
                    }
                }
            }
        }
        arCardItemData.clear();
        return nPosRet;
    }

    /**
     * Builds and shows the single-choice picker. Mode 0 lists every category. Mode 1 lists the
     * menus of szCompCategory, then the other categories as switch entries. A row tap closes the
     * dialog and passes the mode and position to onCategoryMenuAdd.
     */
    @Override
    protected void popUpOptionDlg(final int nMode, String szCompCategory) {

        AlertDialog.Builder alertDialogBuilder = getAlertDialogBuildert();

        LinearLayout dlgTitleLayout = (LinearLayout) View.inflate(FPContnetsMenuListActivity.this, R.layout.popup_title, null);
        TextView tvDlgTitle = (TextView) dlgTitleLayout.findViewById(R.id.popup_title);
        if(tvDlgTitle != null) {
            tvDlgTitle.setText(getString((nMode == 0) ? R.string.categoty : R.string.menu));
            tvDlgTitle.setTextSize(46 / DUI_RATIO / mfDensity);
        }
        alertDialogBuilder.setCustomTitle(dlgTitleLayout);

        ArrayList<SingleChoiceData> dataList = new ArrayList<SingleChoiceData>();

        if(nMode == 0) {
            ArrayList<GoogleSheetManager.MenuCategoryData> ar = GoogleSheetManager.getInstance().marMenuCatData;
            for(int i = 0; i < ar.size(); i++) {
                GoogleSheetManager.MenuCategoryData one = (GoogleSheetManager.MenuCategoryData) ar.get(i);
                if(one != null) {
                    // Entries missing an id or either name are skipped in both lists.
                    if(YouFrameUtils.isEmpty(one.category_id) || YouFrameUtils.isEmpty(one.category_kor) || YouFrameUtils.isEmpty(one.category_eng)) {
                        continue;
                    }
                    dataList.add(new SingleChoiceData(nMode, one.category_id, one.category_kor, one.category_eng));
                }
            }
        } else if(nMode == 1) { // now a Menu, (not a Category)
            ArrayList<GoogleSheetManager.MenuDetailData> arm = GoogleSheetManager.getInstance().marMenuDetailData;
            for(int i = 0; i < arm.size(); i++) {
                GoogleSheetManager.MenuDetailData one = (GoogleSheetManager.MenuDetailData) arm.get(i);
                if(one != null) {
                    if(YouFrameUtils.isEmpty(one.menu_id) || YouFrameUtils.isEmpty(one.menu_kor) || YouFrameUtils.isEmpty(one.menu_eng)) {
                        continue;
                    }
                    // With no filter category, no menu is listed.
                    if (YouFrameUtils.isEmpty(szCompCategory)) {
                        continue;
                    }
                    // A menu is kept when its id starts with the filter category, or, for filter
                    // FRBL, when it starts with FRPC or BLDD, or, for filter CHOL, when it starts
                    // with OTDR.
                    if (("FRBL".equals(szCompCategory) &&
                            (one.menu_id.startsWith("FRPC") ||
                                    one.menu_id.startsWith("BLDD"))) ||
                            ("CHOL".equals(szCompCategory) &&
                                    (one.menu_id.startsWith("OTDR"))) ||
                            ((!YouFrameUtils.isEmpty(szCompCategory)) && one.menu_id.startsWith(szCompCategory))) {
                        ;
                    } else {
                        continue;
                    }
                    SingleChoiceData scd = new SingleChoiceData(nMode, one.menu_id, one.menu_kor, one.menu_eng);
                    scd.comp = szCompCategory;
                    scd.is_category = false;
                    dataList.add(scd);
                }
            }
            // Other categories follow the menus. They keep is_category true, so they show the add
            // icon and, when tapped, reopen the picker for that category; with an empty filter
            // none are added.
            ArrayList<GoogleSheetManager.MenuCategoryData> ar = GoogleSheetManager.getInstance().marMenuCatData;
            for(int i = 0; i < ar.size(); i++) {
                GoogleSheetManager.MenuCategoryData one = (GoogleSheetManager.MenuCategoryData) ar.get(i);
                if(one != null) {
                    if(YouFrameUtils.isEmpty(one.category_id) || YouFrameUtils.isEmpty(one.category_kor) || YouFrameUtils.isEmpty(one.category_eng)) {
                        continue;
                    }
                    if(!YouFrameUtils.isEmpty(szCompCategory)
                            && !szCompCategory.equals(one.category_id)) {
                        dataList.add(new SingleChoiceData(nMode, one.category_id, one.category_kor, one.category_eng));
                    }
                }
            }
        }

        mSingleChoiceAdapter = new SingleChoiceAdapter(getApplicationContext(), dataList);
        // 초기 체크 안되도록 .
        mSingleChoiceAdapter.setSelectedItem(-1);

        // ListView
        LinearLayout llv = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_body_list, null);
        ListView lv = (ListView) llv.findViewById(R.id.list);
        lv.setDividerHeight(0);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lv.getLayoutParams();
        lv.setLayoutParams(llp);
        lv.setAdapter(mSingleChoiceAdapter);

        // ListView 아이템에 클릭 리스너 달기
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // dialog close
                if (mPopupOptDlg != null) {
                    mPopupOptDlg.dismiss();
                    mPopupOptDlg = null;
                }

                // The dialog is dismissed and cleared before this call because the call may build
                // a new picker and store it in mPopupOptDlg; clearing afterwards would lose the
                // new one.
                onCategoryMenuAdd(nMode, position);
            }
        });

        alertDialogBuilder.setView(llv);
        // negative button
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel
                    }
                });

        mPopupOptDlg = alertDialogBuilder.create();

        // Alert 메시지 랜더링 하기.
        mPopupOptDlg.show();
        mButtonOk = mPopupOptDlg.getButton(AlertDialog.BUTTON_POSITIVE);
    }

    @Override
    protected void onSfPopupUpOk(int nDlgId, String szText1) {

        // The flag is cleared before saving, so when the save ends in doFinish the screen finishes
        // directly; a failed save sets the flag again.
        if(nDlgId == 1009) {
            mbMenuChanged = false;
            doSaveOnFinish();
        }
    }

    @Override
    protected void onSfPopupUpOk(int nDlgId, Intent intent) {

        // Extras edit1 and edit2 go to the card titles, and edit3 to edit5 go to menu values 4 to
        // 6 (sheet columns 5 to 7); value 7 is kept.
        if(nDlgId == 2016) { // edit menu

            if(singleton.mPopupMenuData == null) {
                 return;
            }
            // A missing intent blanks every field. A missing extra gives null from getStringExtra,
            // which the row builder writes as an empty cell.
            String szText1 = (intent == null) ? "" : intent.getStringExtra("edit1");
            String szText2 = (intent == null) ? "" : intent.getStringExtra("edit2");
            String szText3 = (intent == null) ? "" : intent.getStringExtra("edit3");
            String szText4 = (intent == null) ? "" : intent.getStringExtra("edit4");
            String szText5 = (intent == null) ? "" : intent.getStringExtra("edit5");

            singleton.mPopupMenuData.title = szText1;
            singleton.mPopupMenuData.titlesub = szText2;

            if(singleton.mPopupMenuData != null) {
                if (singleton.mPopupMenuData.sub_cat_data != null) {
                    GoogleSheetListItem blk = (GoogleSheetListItem) singleton.mPopupMenuData.sub_cat_data;
                    if (blk != null) {
                        blk.value[4] = szText3;
                        blk.value[5] = szText4;
                        blk.value[6] = szText5;
                    }
                }
            }

            mAdapter.notifyDataSetChanged();

            mbMenuChanged = true;
        } else if(nDlgId == 2017) { // edit category

            if(singleton.mPopupCategoryData == null) {
                return;
            }
            // Only the two titles of a category are editable; its id in category_data is kept.
            String szText1 = (intent == null) ? "" : intent.getStringExtra("edit1");
            String szText2 = (intent == null) ? "" : intent.getStringExtra("edit2");

            singleton.mPopupCategoryData.title = szText1;
            singleton.mPopupCategoryData.titlesub = szText2;

            mAdapter.notifyDataSetChanged();

            mbMenuChanged = true;
        } else if(nDlgId == 1022) { // delete category
            onCateogoryRemove(singleton.mPopupCategoryData);
        } else if(nDlgId == 1023) { // delete menu
            onMenuRemove(singleton.mPopupMenuData);
        } else if(nDlgId == 1024) { // delete menus of the category
            onCateogorySubRemove(singleton.mPopupCategoryData);
        }
    }

    @Override
    protected void onSfPopupUpCancel(int nDlgId) {
        // Cancel on 1009 discards: the flag is cleared, and the pending tab is loaded or the
        // screen finishes without writing. Cancel on 1024 keeps the menus of the removed category
        // and only reindexes them.
        if(nDlgId == 1009) {
            mbMenuChanged = false;
            if(mbTabChangePending) {
                mbTabChangePending = false;
                mnSelectedTab = mnSelectedTabPending;
                updateTabListFocusColor();
                startFillListAdapter(false);
            } else {
                doFinish();
            }
        } else if(nDlgId == 1024) { // item changed ordering
            onCateogorySubRemoveCanceled();
        }
    }

    /**
     * Empties the list, shows the busy UI and loads the active tab on a worker thread; the first
     * call also runs the partners sheet check. Once the template rows are read, fillListAdapter is
     * posted to the main thread; the thread then fetches any missing menu images.
     */
    private void startFillListAdapter(final boolean bInit) {

        // Clearing first makes the old tab's cards vanish at once, before the new rows arrive.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();

        mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

        mbSheetParsing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {

                if(bInit) {
                    GoogleSheetManager.getInstance().onPartnersMenuSheetCheck();
                }

                GoogleSheetManager.getInstance().onTmpltMenuSheetCheck(mnSelectedTab, 1);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fillListAdapter();
                        // Cleared once the fill has run, before the image downloads finish.
                        mbSheetParsing = false;
                    }
                });

                // Short pause after posting the fill, before the image downloads start.
                YouFrameUtils.sleep(100);

                // The image loop reads marTmlptMenuData after the fill. Only ids of exactly 7
                // characters are treated as menu details, and files already on disk are skipped.
                ArrayList<GoogleSheetListItem> ar = GoogleSheetManager.getInstance().marTmlptMenuData;
                final String szPath = singleton.getStoragePath() + "/FramePartners/Data/";
                final String szMenuDetailPath = szPath + "MenuDetail/";
                for(int i = 0; i < ar.size(); i++) {
                    GoogleSheetListItem ti = (GoogleSheetListItem) ar.get(i);
                    if(ti == null) {
                        continue;
                    }
                    if(YouFrameUtils.isEmpty(ti.value[0])) {
                        continue;
                    }
                    if(ti.value[0].length() == 7) { // detail menu id

                        String szDetailMenuImagePath = szMenuDetailPath + ti.value[0];
                        if(YouFrameUtils.FileExists(szDetailMenuImagePath)) {
                            continue;
                        }

                        String szDetailMenuID = ti.value[0];
                        GoogleSheetManager.getInstance().onDownloadMenuDetailImage(szDetailMenuID);

                        // The list is refreshed only when the download produced a file, with 100
                        // ms between refreshes.
                        if(YouFrameUtils.FileExists(szDetailMenuImagePath)) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });

                            YouFrameUtils.sleep(100);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Turns marTmlptMenuData into cards on the main thread. A 4-character id makes a category
     * card; any other non-empty id makes a menu card under the latest category. Indexes follow the
     * same scheme as updateCategoryMenuIndex, with the dummy header taking category 0 so the first
     * real category is 1.
     */
    private void fillListAdapter() {

        // The busy UI is hidden first, even when there is no adapter to fill.
        mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

        if(mAdapter == null) {
            return;
        }

        mAdapter.clear();

        ArrayList<SFCardItemData> mx = new ArrayList<>();

        ArrayList<GoogleSheetListItem> ar = GoogleSheetManager.getInstance().marTmlptMenuData;
        final String szMenuDetailPath = singleton.getStoragePath() + "/FramePartners/Data/MenuDetail/";

        SFCardItemData ci;

        // dummy item - category list title;
        ci = new SFCardItemData();
        ci.title = "CATEGORIES";
        ci.is_dummy = true;
        ci.is_category = true;
        // The header is a dummy category: drags from or onto it are refused, and the save step
        // drops it.
        ci.category_idx = 0;
        ci.item_idx = 0;
        mx.add(ci);

        // the dummy title item takes category index 0
        int nCatIdx = 1, nMenuIdx = 0;

        for(int i = 0; i < ar.size(); i++) {

            GoogleSheetListItem ti = (GoogleSheetListItem) ar.get(i);
            if(ti == null) {
                continue;
            }

            // Rows with no id are skipped, so blank rows written by the save do not become cards.
            if(YouFrameUtils.isEmpty(ti.value[0])) {
                continue;
            }

            if(ti.value[0].length() == 4) { // Category

                nCatIdx++;

                GoogleSheetManager.getInstance().checkEmptyCategory(ti);

                ci = new SFCardItemData();

                ci.title = ti.value[2];
                ci.titlesub = ti.value[3];
                ci.is_category = true;
                ci.category_idx = nCatIdx - 1;
                ci.item_idx = 0;
                mx.add(ci);
                ci.category_data = ti;
                nMenuIdx = 0;
            } else { // Menu

                nMenuIdx++;

                GoogleSheetManager.getInstance().checkEmptyMenu(ti);

                ci = new SFCardItemData();

                ci.title = ti.value[2];
                ci.titlesub = ti.value[3];
                ci.img_path = szMenuDetailPath + ti.value[0];
                ci.category_idx = nCatIdx - 1;
                ci.item_idx = nMenuIdx - 1;
                mx.add(ci);

                // Flag letters are matched in upper case only, and P also sets is_new. Example:
                // 'SR' gives a sold-out, rolling card.
                if(ti.value[1] != null) {
                    if (ti.value[1].contains("S")) {
                        ci.is_soldout = true;
                    }
                    if (ti.value[1].contains("B")) {
                        ci.is_best = true;
                    }
                    if (ti.value[1].contains("N")) {
                        ci.is_new = true;
                    }
                    if (ti.value[1].contains("R")) {
                        ci.is_rolling = true;
                    }
                    if (ti.value[1].contains("P")) {
                        ci.is_new = true;
                    }
                }
                // The card keeps the loaded row item itself, so dialog 2016 writes its prices
                // straight into that item's values.
                ci.sub_cat_data = ti;
            }
        }

        // Every card, the header included, is stamped with item_type 4368 before it is added.
        for(int i = 0; i < mx.size(); i++) {
            ci = (SFCardItemData) mx.get(i);
            if(ci != null) {
                ci.item_type = 4368;
                mAdapter.addItem(ci);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    public void onTabItemClicked(int position) {

        // Taps are ignored while a save or load runs, or on the active tab. With unsaved edits the
        // target is stored as pending and dialog 1009 is asked; otherwise the tab switches and
        // reloads at once.
        if(mbCloudUpdating) {
            return;
        }
        if(mbSheetParsing) {
            return;
        }
        if(position == mnSelectedTab) {
            return;
        }
        if(mbMenuChanged) {
            mbTabChangePending = true;
            mnSelectedTabPending = position;
            showPopUpDlg(1009);
            return;
        }

        mnSelectedTab = position;
        updateTabListFocusColor();
        startFillListAdapter(false);
    }

    /**
     * Recolors the tabs found by view id, which ListViewAdapter.getView sets to the row position.
     * Tabs without a view are skipped and pick up their colors in getView when next drawn. The
     * selected tab gets blue text and a visible underline; the others get gray text and a hidden
     * underline.
     */
    private void updateTabListFocusColor() {

        if(mHorizontialListView == null) {
            return;
        }
        if(mListScrollAdapter == null) {
            return;
        }
        for(int i = 0; i < mListScrollAdapter.getCount(); i++) {

            View view = mHorizontialListView.findViewById(i);
            if(view == null) {
                continue;
            }
            LinearLayout llMain = (LinearLayout)view.findViewById(R.id.llo_item_bg);
            if(llMain == null) {
                continue;
            }
            FrameLayout fll = (FrameLayout) view.findViewById(R.id.flo_bottom);
            if(fll != null) {
                fll.setVisibility((i == mnSelectedTab) ? View.VISIBLE : View.INVISIBLE);
            }
            TextView tv = (TextView) view.findViewById(R.id.tv_title);
            if(tv != null) {
                tv.setTextColor((i == mnSelectedTab) ?
                        0xff1378e4
                        : 0xff808080);

            }
        }
    }

    /**
     * Adapter for the tab strip: one bold title per tab, sized to the text, with a three-piece
     * underline shown under the selected tab.
     */
    class ListViewAdapter extends BaseAdapter {

        private ArrayList<String> stringTitle;
        private LayoutInflater inflater;

        private int mList_Item_W, mList_Item_H;

        public ListViewAdapter(Context context, int mDP_Support, float density) {

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            stringTitle = new ArrayList<String>();

            mList_Item_W = Math.round(223 / DUI_RATIO); // 223 DP
            mList_Item_H = Math.round(133 / DUI_RATIO); // 133 DP
        }

        @Override
        public int getCount() {
            return this.stringTitle.size();
        }

        @Override
        public Object getItem(int position) {
            return this.stringTitle.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inserts at nIdx; onCreate passes the running count, so names are appended in order.
         */
        public void addItem(int nIdx, String string) {
            if (this.stringTitle != null) {
                this.stringTitle.add(nIdx, string);
            }
        }

        public void addItem(String string) {
            if (this.stringTitle != null) {
                this.stringTitle.add(string);
            }
        }

        public void setItem(int nIdx, String string) {
            if(this.stringTitle != null) {
                this.stringTitle.set(nIdx, string);
            }
        }

        /**
         * Indexes at or past the end are ignored.
         */
        public void removeItemAt(int nIdx) {
            if(this.stringTitle != null) {
                if (nIdx < this.stringTitle.size()) {
                    this.stringTitle.remove(nIdx);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int nTextW = 0;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fp_hori_list_item, parent, false);
            }

            String strItem = stringTitle.get(position);

            TextView tv = (TextView) convertView.findViewById(R.id.tv_title);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            // The size is divided by both DUI_RATIO and density, since setTextSize takes scaled
            // pixels.
            tv.setTextSize(Math.round(36 / DUI_RATIO / mfDensity));
            // 바텀 탭 text 색상.
            tv.setTextColor((position == mnSelectedTab) ?
                    0xff1378e4
                    : 0xff808080);
            tv.setText(strItem);
            tv.setVisibility(View.VISIBLE);

            int nInsetDP = Math.round(20/DUI_RATIO);

            nTextW = YouFrameFontUtils.getTextWidth(strItem, tv.getPaint());
            // A text width of 0 is treated as 1.
            if(nTextW == 0) {
                nTextW = 1;
            }
            // Each tab is as wide as the base width or the text plus an inset on both sides,
            // whichever is larger.
            int nItemW = (mList_Item_W < (nTextW + nInsetDP*2)) ? (nTextW + nInsetDP*2) : mList_Item_W;
            LinearLayout llo = (LinearLayout) convertView.findViewById(R.id.llo_item_bg); // background;
            llo.setLayoutParams(new LinearLayout.LayoutParams(
                    nItemW,
                    mList_Item_H));

            FrameLayout flo = (FrameLayout) convertView.findViewById(R.id.flo_bottom);
            LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) flo.getLayoutParams();
            flp.height = Math.round(9/DUI_RATIO);
            flo.setLayoutParams(flp);

            flo.setVisibility((position == mnSelectedTab) ? View.VISIBLE : View.INVISIBLE);

            // The underline runs left to right as left cap, stretched centre and right cap,
            // together exactly as wide as the text. It is shifted to sit centred under the text
            // when the tab is wider than the text plus insets. Example: base width 200, text 100,
            // inset 18, caps 8: left cap at 50, centre at 58 with width 84, right cap at 142,
            // ending at 150.
            int nDP_Left = nInsetDP;
            int nDP_Width = Math.round(9/DUI_RATIO);
            if(mList_Item_W > (nTextW + nInsetDP*2)) {
                nDP_Left += (mList_Item_W - nTextW - (nInsetDP*2)) / 2;
            }

            FrameLayout flo_bl = (FrameLayout) convertView.findViewById(R.id.flo_bottom_l);
            FrameLayout.LayoutParams fln = (FrameLayout.LayoutParams) flo_bl.getLayoutParams();
            fln.width = nDP_Width;
            fln.leftMargin = nDP_Left;
            flo_bl.setLayoutParams(fln);
            flo_bl.setBackgroundResource(R.drawable.fp_hori_list_tab_sel_l);
            nDP_Left += fln.width;

            FrameLayout flo_bc = (FrameLayout) convertView.findViewById(R.id.flo_bottom_c);
            FrameLayout.LayoutParams flc = (FrameLayout.LayoutParams) flo_bc.getLayoutParams();
            flc.width = nTextW - (nDP_Width*2);
            flc.leftMargin = nDP_Left;
            flo_bc.setLayoutParams(flc);
            flo_bc.setBackgroundResource(R.drawable.fp_hori_list_tab_sel_c);
            nDP_Left += flc.width;

            FrameLayout flo_br = (FrameLayout) convertView.findViewById(R.id.flo_bottom_r);
            FrameLayout.LayoutParams flr = (FrameLayout.LayoutParams) flo_br.getLayoutParams();
            flr.width = nDP_Width;
            flr.leftMargin = nDP_Left;
            flo_br.setLayoutParams(flr);
            flo_br.setBackgroundResource(R.drawable.fp_hori_list_tab_sel_r);

            // An id equal to the position lets updateTabListFocusColor find this tab view.
            convertView.setId(position);

            return convertView;
        }
    }

    /**
     * One picker row. item_type is the picker mode (0 categories, 1 menus). is_category is true
     * except for menu rows, and comp holds the filter category for menu rows.
     */
    public class SingleChoiceData implements Comparable<SingleChoiceData> {
        public int item_type = 0;
        public String item_id = "";
        public String item_title = "";
        public String item_titlesub = "";
        public boolean is_category = true;
        public boolean is_exist = false;
        public String comp = "";

        public SingleChoiceData() {
        }

        public SingleChoiceData(int nMode, String id, String szK, String szE) {
            item_type = nMode;
            item_id = id;
            item_title = szK;
            item_titlesub = szE;
        }

        /**
         * Orders rows whose id starts with their own comp prefix before rows that do not; two rows
         * of the same kind compare equal. Example: comp 'AB' with id 'AB01' sorts before comp 'AB'
         * with id 'CD01'.
         */
        @Override
        public int compareTo(SingleChoiceData o) {
            boolean bLeftExist = false, bRightExist = false;
            if(!YouFrameUtils.isEmpty(comp) && item_id != null && item_id.startsWith(comp)) {
                bLeftExist = true;
            }
            if(!YouFrameUtils.isEmpty(o.comp) && o.item_id != null && o.item_id.startsWith(o.comp)) {
                bRightExist = true;
            }
            if(bLeftExist && !bRightExist) {
                return -1;
            }
            if(!bLeftExist && bRightExist) {
                return 1;
            }

            return 0;
        }
    }

    /**
     * Adapter for the picker. It copies the given rows into _arData; nSelectedItem marks the row
     * whose radio shows as on, and -1 means none.
     */
    class SingleChoiceAdapter extends BaseAdapter {

        public ArrayList<SingleChoiceData> _arData;
        private LayoutInflater inflater;
        private int nSelectedItem;

        public SingleChoiceAdapter(Context context,
                                   ArrayList<SingleChoiceData> arR) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _arData = new ArrayList<SingleChoiceData>();
            _arData.addAll(arR);
        }

        public void addItem(SingleChoiceData mRD) {
            _arData.add(mRD);
        }

        public void clearItems() {
            _arData.clear();
        }

        @Override
        public int getCount() {
            return _arData.size();
        }

        public void setSelectedItem(int nItem) {
            nSelectedItem = nItem;
        }

        @Override
        public SingleChoiceData getItem(int position) {
            return _arData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.single_choice_list30,
                        parent, false);
            }

            // Sizes and insets are set on every call, whether the row view is new or recycled.
            FrameLayout flo_li_bg = (FrameLayout) convertView.findViewById(R.id.flo_li_bg);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) flo_li_bg.getLayoutParams();
            flp.height = Math.round(147/DUI_RATIO);
            flo_li_bg.setLayoutParams(flp);
            flo_li_bg.setBackgroundColor(0xffffffff);

            FrameLayout tv_li_title_bg = (FrameLayout) convertView.findViewById(R.id.tv_li_title_bg);
            FrameLayout.LayoutParams tfp = (FrameLayout.LayoutParams) tv_li_title_bg.getLayoutParams();
            tfp.leftMargin = Math.round(24/DUI_RATIO); // inset
            tv_li_title_bg.setLayoutParams(tfp);

            boolean bCategory, bAddButton;
            SingleChoiceData mRD = getItem(position);
            bCategory = (mRD != null && mRD.is_category);
            // Category rows in menu mode show the add icon instead of a radio, marking them as
            // entries that reopen the picker; category rows use blue text in both modes.
            bAddButton = (mRD != null && mRD.item_type == 1 && mRD.is_category); // 1: menu mode

            TextView tv_li_title = (TextView) convertView.findViewById(R.id.tv_li_title);
            tv_li_title.setTextSize(Math.round(46 / DUI_RATIO / mfDensity));
            tv_li_title.setTextColor(bCategory ? 0xFF1378E4 : 0xFF333333);
            tv_li_title.setLayoutParams(tfp);
            if(mRD != null) {
                tv_li_title.setText(mRD.item_title != null ? mRD.item_title : "error");
            }
            tv_li_title.setPadding(0,
                    Math.round(25/DUI_RATIO),
                    0,
                    Math.round(15/DUI_RATIO)
            );

            TextView tv_li_sub_title = (TextView) convertView.findViewById(R.id.tv_li_sub_title);
            tv_li_sub_title.setTextSize(Math.round(32 / DUI_RATIO / mfDensity));
            tv_li_sub_title.setTextColor(bCategory ? 0xFF1378E4 : 0xFF333333);
            tv_li_sub_title.setLayoutParams(tfp);
            if(mRD != null) {
                tv_li_sub_title.setText(mRD.item_titlesub != null ? mRD.item_titlesub : "error");
            }
            tv_li_sub_title.setPadding(0,
                    0,
                    0,
                    Math.round(15/DUI_RATIO)
            );

            FrameLayout iv_li_icon_bg = (FrameLayout) convertView.findViewById(R.id.iv_li_icon_bg);
            FrameLayout.LayoutParams iln = (FrameLayout.LayoutParams) iv_li_icon_bg.getLayoutParams();
            iln.height = Math.round(144/DUI_RATIO);
            iln.width = Math.round(130/DUI_RATIO);
            iln.gravity = Gravity.RIGHT;
            iv_li_icon_bg.setLayoutParams(iln);

            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_li_icon);
            iv.setLayoutParams(iln);
            if(iv != null) {
                if(bAddButton) {
                    iv.setImageResource(R.drawable.fp_choice_add);
                } else if (nSelectedItem == position) {
                    iv.setImageResource(R.drawable.no265_bradio_on);
                } else {
                    iv.setImageResource(R.drawable.no265_bradio_off);
                }
                iv.setVisibility(View.VISIBLE);
            }

            // The row id is set to its position, as in the tab adapter.
            convertView.setId(position);

            return convertView;
        }
    }
}
