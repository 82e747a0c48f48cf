/*
 * Shows the selected device's themes as a card list under a horizontal bar of tabs, and asks the
 * server over WebSocket to switch the device to the theme the user taps. onCreate builds the tabs
 * from the device's menu sheets and starts startFillListAdapter. That method runs the sheet check
 * on a worker thread, then posts fillListAdapter back through mHandler to turn
 * GoogleSheetManager's template rows into cards. Tapping a theme card calls onApplyTheme, which
 * polls WebSocketManager's status on another thread and reports the outcome through
 * showResponseToast. The flags mbSheetParsing and mbCloudUpdating block tab switches while either
 * job runs, and mnSelectedTab drives both the data fetched and the tab highlighting.
 */
package com.jallabex.snsboard.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallabex.snsboard.controls.HorizontialListView;
import com.jallabex.snsboard.controls.SFCardListItemView;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameFontUtils;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.snsboard.websocket.WebSocketManager;
import com.jallabex.youframe.googlesheet.GoogleSheetListItem;
import com.jallabex.youframe.googlesheet.GoogleSheetManager;

import java.util.ArrayList;

public class FPContnetsThemeListActivity extends SFCardListActivity {


    private HorizontialListView mHorizontialListView = null;
    private ListViewAdapter mListScrollAdapter;

    /**
     * Position in the filtered tab list, not in menu_sheet_names. It starts at 0, so the first
     * fill loads tab 0 and getView highlights the first tab.
     */
    private int mnSelectedTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs; fillListAdapter stamps the same value on every
        // card's item_type.
        mnPageType = 4432;
        super.onCreate(savedInstanceState);

        //hide side-menu
        hideDrawerLayout();

        Intent intent = getIntent();
        String strFileName = intent.getStringExtra("filename");
        // Without a "filename" extra, the title falls back to the new_btn string.
        if(strFileName == null)
            strFileName = getString(R.string.new_btn);

        if(mtvTitle != null) {
            mtvTitle.setText(strFileName);
        }


        this.mListScrollAdapter = new ListViewAdapter(this, mnWidth, mfDensity);
        // Tab names come from the selected device's menu sheets that hold a theme (type bit 16), as
        // the sheet check counts them: a tab's position in this list is the index passed to it.
        ArrayList<String> arStrTabNames = GoogleSheetManager.getInstance().mSelectedDeviceData == null ? null : GoogleSheetManager.getInstance().mSelectedDeviceData.menu_sheet_names;
        // menu_tmplt_types is read at the same index, so it needs at least as many entries as
        // menu_sheet_names. For example, types [1,16,17] keep sheets 1 and 2 as tabs 0 and 1.
        // Passing getCount() as the insert index appends each tab.
        for(int index = 0; arStrTabNames != null && index < arStrTabNames.size(); index++) {
            if((GoogleSheetManager.getInstance().mSelectedDeviceData.menu_tmplt_types.get(index) & 16) == 16)
                mListScrollAdapter.addItem(mListScrollAdapter.getCount(), arStrTabNames.get(index));
        }

        mHorizontialListView = (HorizontialListView) findViewById(R.id.listview);
        mHorizontialListView.setBackgroundColor(Color.WHITE);
        mHorizontialListView.setAdapter(mListScrollAdapter);
        // The click position is the index within the filtered tabs, which is what onTabItemClicked
        // stores in mnSelectedTab.
        mHorizontialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                onTabItemClicked(position);
            }
        });

        // Loads the cards for the initial tab, mnSelectedTab 0.
        startFillListAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onSfPopupUpOk(int dlId, String strData) {

    }

    @Override
    protected void onSfPopupUpCancel(int dlId) {

    }

    @Override
    protected void onCardListItemClickedSub(AdapterView<?> parent, View v, int position, long id) {
        SFCardListItemView item = (SFCardListItemView)v;
        if(item == null)
            return;
        SFCardItemData data = item.getItemData();
        // The "THEME" header card is marked is_category, so tapping it does nothing.
        if(data == null || data.is_category)
            return;

        // fillListAdapter only creates category 0, and item_idx there holds the theme's column
        // offset k, which is sent as the theme index.
        if(data.category_idx == 0) {
            onApplyTheme(data.item_idx);
        }
    }

    private boolean mbSheetParsing = false;
    private void startFillListAdapter() {
        // The old tab's cards are cleared at once, so they can't be tapped while the new tab
        // loads.
        mAdapter.clear(); mAdapter.notifyDataSetChanged();
        mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

        // While this flag is set, tab clicks are ignored. It is cleared once the fill has run.
        mbSheetParsing = true;
        Thread thrLoadApps = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread, with 16 as the same type bit used to pick the tabs;
                // fillListAdapter then reads marTmlptMenuData.
                GoogleSheetManager.getInstance().onTmpltMenuSheetCheck(mnSelectedTab, 16);
                // The fill and the flag reset are posted through mHandler rather than run here, so
                // adapter changes happen on that handler's thread, not on the worker.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fillListAdapter();
                        mbSheetParsing = false;
                    }
                }, 10);
            }
        });
        thrLoadApps.start();
    }

    private void fillListAdapter() {
        // The busy UI is hidden before the null check, so it goes away even when there is no
        // adapter.
        mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

        if(mAdapter == null)
            return;
        mAdapter.clear();
        ArrayList<SFCardItemData> arItems = new ArrayList<SFCardItemData>();

        // Every card, the header included, goes into this single category 0.
        int focusCategoryIdx = 0;
        SFCardItemData data = new SFCardItemData();
        data.title = "THEME";
        data.is_category = true;
        data.category_idx = focusCategoryIdx;
        data.item_idx = 0;
        arItems.add(data);

        ArrayList<GoogleSheetListItem> marTmplt = GoogleSheetManager.getInstance().marTmlptMenuData;
        // Only the first row with non-empty value[0] and value[1] is used, because of the break
        // below. value[1] is the theme count n, and value[2] to value[n+1] are the titles. For
        // example, {"x","3","A","","C"} gives cards "A", "Theme 1" and "C" with item_idx 0, 1 and
        // 2.
        for(int index = 0; index < marTmplt.size(); index++) {
            GoogleSheetListItem item = marTmplt.get(index);
            if(item == null || YouFrameUtils.isEmpty(item.value[0]) || YouFrameUtils.isEmpty(item.value[1]))
                continue;

            int nCount = YouFrameUtils.getSafeInteger(item.value[1]);

            for(int k = 0; k < nCount; k++) {
                // value must have at least nCount + 2 entries, or this read goes past the end.
                String title = item.value[k + 2];
                if(YouFrameUtils.isEmpty(title))
                    title = "Theme " + k;
                data = new SFCardItemData();
                data.title = title;
                data.category_idx = focusCategoryIdx; //theme-tab has only one category
                data.item_idx = k; // keep theme index

                arItems.add(data);
            }

            break; //only one content-tab will be processed
        }

        // Null entries are skipped; all other cards get item_type 4432 before being added.
        for(int index = 0; index < arItems.size(); index++) {
            data = arItems.get(index);
            if(data == null)
                continue;

            data.item_type = 4432;
            mAdapter.addItem(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onApplyTheme(int nThemeIdx) {
        // The brand code and manager URL are read on the calling thread; the device id is read
        // later on the worker.
        final String customerCode = GoogleSheetManager.getInstance().getSelectedBrandCustomerCode();
        final String managerUrl = GoogleSheetManager.getInstance().getSelectedBrandManagerUrl();
        final int themeIdx = nThemeIdx;

        mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

        Thread thrLoadApps = new Thread(new Runnable() {
            @Override
            public void run() {
                // Kept true for the whole request, so onTabItemClicked ignores taps until the
                // result is known.
                mbCloudUpdating = true;
                int msgBox = 0;

                String deviceId = GoogleSheetManager.getInstance().getSelectedDeviceId();
                // The status is reset to 0 before sending, so the polling below only reacts to a
                // change made after this request.
                WebSocketManager.getInstance().mnPartnerSheetUpdateStatus = 0;
                boolean bResult = WebSocketManager.getInstance().requestPartnerThemeUpdateOnThread(customerCode, deviceId, managerUrl, themeIdx);

                if(bResult) {
                    // Waits up to 300 × 100 ms, about 30 s, for the status to leave 0. If it is
                    // still 0, the failure popup (code 5) is shown.
                    int nTimeout = 0;
                    while(nTimeout < 300 && WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 0) {
                        YouFrameUtils.sleep(100);
                        nTimeout++;
                    }
                    if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 0) {
                        msgBox = 5;
                    } else {
                        // Status 1, marked ack, shows the started toast and then waits up to 600 ×
                        // 100 ms, about 60 s more, while the status stays at 1 or below. After
                        // that, 2 maps to code 7 (failure popup), 4 maps to code 9 (success
                        // toast), and anything else maps to 5.
                        if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 1) { //ack
                            showResponseToast(6);
                            nTimeout = 0;
                            while(nTimeout < 600 && WebSocketManager.getInstance().mnPartnerSheetUpdateStatus <= 1) {
                                YouFrameUtils.sleep(100);
                                nTimeout++;
                            }
                            if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 2) {
                                msgBox = 7;
                            } else if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 4){
                                msgBox = 9;
                            } else {
                                msgBox = 5;
                            }
                        } else if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 2) {
                            msgBox = 7;
                        } else if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 4){
                            msgBox = 9;
                        } else {
                            msgBox = 5;
                        }
                    }
                } else {
                    // The request call itself returned false, which shows the
                    // fpmsg_fail_from_server popup.
                    msgBox = 4;
                }

                // The busy UI and the flag are cleared before the result is reported.
                mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
                mbCloudUpdating = false;
                showResponseToast(msgBox);
            }
        });
        thrLoadApps.start();
    }

    /**
     * Posts to mHandler, so worker threads can call it. Codes 4, 5 and 7 set nType to 1 and open
     * popup dialog 28; codes 6, 8 and 9 show a long toast; any other code leaves strMsg empty and
     * shows nothing.
     */
    private void showResponseToast(int msgBox) {
        final int nMsgBox = msgBox;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int nType = 0;
                String strMsg = "";

                switch(nMsgBox) {
                case 4: //rsp_err
                    strMsg = getString(R.string.fpmsg_fail_from_server);
                    nType = 1;
                    break;

                case 5:
                    strMsg = getString(R.string.fpmsg_fail_change_theme);
                    nType = 1;
                    break;

                case 6:
                    strMsg = getString(R.string.fpmsg_started_update);
                    break;

                case 7:
                    strMsg = getString(R.string.fpmsg_fail_change_theme);
                    nType = 1;
                    break;

                case 8:
                    strMsg = getString(R.string.fpmsg_succeed_change_theme);
                    break;

                case 9:
                    strMsg = getString(R.string.fpmsg_succeed_change_theme);
                    break;

                }

                if(!YouFrameUtils.isEmpty(strMsg)) {
                    if(nType != 0)
                        showPopUpDlg(28, strMsg);
                    else
                        Toast.makeText(getBaseContext(), strMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    protected void onExtraPlusBtnAction() {

    }

    @Override
    protected void onPopupMenuItemClicked(int pos, int menuId) {

    }

    /**
     * Taps are ignored while a theme request or a sheet load is running. Tapping the tab that is
     * already selected does not reload it.
     */
    public void onTabItemClicked(int nTabIdx) {
        if(mbCloudUpdating)
            return;
        if(mbSheetParsing)
            return;

        if(nTabIdx == mnSelectedTab)
            return;

        mnSelectedTab = nTabIdx;
        updateTabListFocusColor();
        startFillListAdapter();
    }

    /**
     * Finds each tab view by an id equal to its position, set in getView. Views not found are
     * skipped and get the right colors when getView next binds them.
     */
    private void updateTabListFocusColor() {
        if(mHorizontialListView == null)
            return;
        if(mListScrollAdapter == null)
            return;

        for(int index = 0; index < mListScrollAdapter.getCount(); index++) {
            View itemView = mHorizontialListView.findViewById(index);
            if(itemView == null)
                continue;

            LinearLayout layItemBg = (LinearLayout) itemView.findViewById(R.id.llo_item_bg);
            if(layItemBg == null)
                continue;

            FrameLayout layBottom = (FrameLayout) itemView.findViewById(R.id.flo_bottom);
            if(layBottom != null)
                layBottom.setVisibility(index == mnSelectedTab ? View.VISIBLE : View.INVISIBLE);

            TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            // The selected tab's title is blue (0xFF1378E4); the others are gray (0xFF808080).
            if(tvTitle != null) tvTitle.setTextColor(index == mnSelectedTab ? 0xFF1378E4 : 0xFF808080);
        }
    }


    /**
     * Holds the tab titles for the horizontal bar and reads the outer mnSelectedTab to mark the
     * selected one.
     */
    class ListViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<String> stringTitle;

        private int mList_Item_W = 0;
        private int mList_Item_H = 0;

        public ListViewAdapter(Context context, int w, float d)
        {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            stringTitle = new ArrayList<String>();

            // Base tab size of 223 × 133, divided by DUI_RATIO; the w and d arguments do not
            // affect it.
            this.mList_Item_W = Math.round(223.f / DUI_RATIO);
            this.mList_Item_H = Math.round(133.f / DUI_RATIO);
        }

        @Override
        public int getCount() {
            return stringTitle.size();
        }

        @Override
        public Object getItem(int position) {
            return stringTitle.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void addItem(final String doc)
        {
            if(stringTitle != null)
                stringTitle.add(doc);
        }
        /**
         * Inserts at nIdx and shifts later titles right; onCreate passes getCount() so each title
         * is appended.
         */
        public void addItem(int nIdx, final String doc)
        {
            if(stringTitle != null)
                stringTitle.add(nIdx, doc);
        }
        public void setItem(int nIdx, final String doc)
        {
            if(stringTitle != null)
                stringTitle.set(nIdx, doc);
        }
        public void removeItemAt(int nIdx)
        {
            if(stringTitle != null && nIdx < stringTitle.size())
                stringTitle.remove(nIdx);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null)
                itemView = inflater.inflate(R.layout.fp_hori_list_item, parent, false);

            String sTitle = stringTitle.get(position);

            TextView title = (TextView) itemView.findViewById(R.id.tv_title);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextSize(Math.round(36.f / DUI_RATIO / mfDensity));
            title.setTextColor(position == mnSelectedTab ? 0xFF1378E4 : 0xFF808080);
            title.setText(sTitle);
            title.setVisibility(View.VISIBLE);

            int nMarginW = Math.round(20.f / DUI_RATIO);

            int nWidth = YouFrameFontUtils.getTextWidth(sTitle, title.getPaint());
            // A zero width is raised to 1 before the width math below.
            if(nWidth == 0) nWidth = 1;

            int nLayItemWidth = mList_Item_W;
            // The tab is the wider of the base width and the text plus a margin on each side.
            // Taking DUI_RATIO as 1: a 150 px title needs 190, so the tab stays 223; a 200 px
            // title needs 240, so the tab grows to 240.
            nLayItemWidth = nLayItemWidth < nWidth + 2 * nMarginW ? nWidth + 2 * nMarginW : nLayItemWidth;
            LinearLayout layItemBg = (LinearLayout) itemView.findViewById(R.id.llo_item_bg);
            LinearLayout.LayoutParams layItemparams = new LinearLayout.LayoutParams(nLayItemWidth,  this.mList_Item_H);
            layItemBg.setLayoutParams(layItemparams);

            FrameLayout layBottom = (FrameLayout) itemView.findViewById(R.id.flo_bottom);
            LinearLayout.LayoutParams layBtmParams = (LinearLayout.LayoutParams) layBottom.getLayoutParams();
            layBtmParams.height = Math.round(9.f / DUI_RATIO);
            layBottom.setLayoutParams(layBtmParams);
            layBottom.setVisibility(position == mnSelectedTab ? View.VISIBLE : View.INVISIBLE);

            // Offsets the underline so it sits under the text, centered. With width 223, margin 20
            // and text 150: 20 + (223 − 190) / 2 = 36. The left cap spans 36–45, the center spans
            // 132 to 177, and the right cap ends at 186. The underline therefore covers exactly
            // the 150 px of text.
            int leftmargin =  mList_Item_W > nWidth + 2 * nMarginW ? nMarginW + (mList_Item_W - nWidth - 2 * nMarginW) / 2 : nMarginW;

            FrameLayout layLeftTab = (FrameLayout) itemView.findViewById(R.id.flo_bottom_l);
            FrameLayout.LayoutParams layLParams = (FrameLayout.LayoutParams) layLeftTab.getLayoutParams();
            layLParams.width = Math.round(9.f / DUI_RATIO);
            layLParams.leftMargin = leftmargin;
            layLeftTab.setLayoutParams(layLParams);
            layLeftTab.setBackgroundResource(R.drawable.fp_hori_list_tab_sel_l);

            leftmargin += layLParams.width;

            FrameLayout layCenterTab = (FrameLayout) itemView.findViewById(R.id.flo_bottom_c);
            FrameLayout.LayoutParams layCParams = (FrameLayout.LayoutParams) layCenterTab.getLayoutParams();
            // The center piece is the text width minus both 9-unit caps, so the three pieces
            // together match nWidth.
            layCParams.width = nWidth - Math.round(9.f / DUI_RATIO) * 2;
            layCParams.leftMargin = leftmargin;
            layCenterTab.setLayoutParams(layCParams);
            layCenterTab.setBackgroundResource(R.drawable.fp_hori_list_tab_sel_c);

            leftmargin += layCParams.width;

            FrameLayout layRightTab = (FrameLayout) itemView.findViewById(R.id.flo_bottom_r);
            FrameLayout.LayoutParams layRParams = (FrameLayout.LayoutParams) layRightTab.getLayoutParams();
            layRParams.width = Math.round(9.f / DUI_RATIO);
            layRParams.leftMargin = leftmargin;
            layRightTab.setLayoutParams(layRParams);
            layRightTab.setBackgroundResource(R.drawable.fp_hori_list_tab_sel_r);


            // updateTabListFocusColor relies on this id to find each tab view by its position.
            itemView.setId(position);
            return itemView;
        }


    }
}
