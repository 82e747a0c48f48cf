/*
 * Lists the device IDs of the shop selected on the main page under a single DEVICES category, and
 * opens FPShopContentsListActivity for the tapped device. startFillListAdapter runs
 * GoogleSheetManager.onPartnersDeviceCheck on a worker thread and then posts fillListAdapter,
 * which reads the IDs from the manager. A click records the device in singleton, and in
 * GoogleSheetManager by its ID, before the next page starts.
 */
package com.jallabex.snsboard.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jallabex.snsboard.controls.SFCardListItemView;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.googlesheet.GoogleSheetManager;

import java.util.ArrayList;

public class FPShopDeviceListActivity extends SFCardListActivity {
    //Activity OverRide Method.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Matches the request code 4112 the main list uses to open this page; fillListAdapter tags
        // every row with it.
        mnPageType = 4112;
        super.onCreate(savedInstanceState);

        hideDrawerLayout();

        //전달받은 파라메터로 리스트뷰 타이틀 정보를 갱신한다.
        String sTitle = getIntent().getStringExtra("filename");
        if (sTitle == null) {
            sTitle = getString(R.string.new_btn);
        }

        //1. 리스트 타이틀 변경.
        if (mtvTitle != null)
            mtvTitle.setText(sTitle);

        //2. content 설정.
        //리스트 데이터 처리를 위해서 초기화 한다.
        startFillListAdapter();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    //overRide Function
    @Override
    protected void onExtraPlusBtnAction() {

    }

    @Override
    protected void onCardListItemClickedSub(AdapterView<?> parent, View v, int position, long id) {
        SFCardListItemView clickedCardView = (SFCardListItemView) v;
        if (clickedCardView == null)
            return;

        SFCardItemData itemData = clickedCardView.getItemData();
        if (itemData == null)
            return;

        if (itemData.is_category == true) {
            return;
        }

        //카테고리 0은 장치
        if (itemData.category_idx != 0)
            return;

        //선택된 장치 저장.
        singleton.mCardItemDevice = itemData;

        // Each device row's title is its ID string, so setSelectedDevice receives the ID. The
        // selection is set before FPShopContentsListActivity starts and reads mSelectedDeviceData
        // for its template bits.
        GoogleSheetManager mGSheetMgr = GoogleSheetManager.getInstance();
        mGSheetMgr.setSelectedDevice(itemData.title);

        //다음 페이지 이동.
        Intent intent = new Intent(getBaseContext(), FPShopContentsListActivity.class);
        intent.putExtra("filename", itemData.title);
        startActivityForResult(intent, 4352);
        overridePendingTransition (R.anim.right_slide_in, R.anim.lefe_slide_out);
    }

    @Override
    protected void onPopupMenuItemClicked(int position, int page_type) {

    }

    @Override
    protected void onSfPopupUpOk(int nPage, String message) {

    }
    @Override
    protected void onSfPopupUpCancel(int nPage) {

    }

    //스토어를 이용하는 리스트 함수 처리
    private void startFillListAdapter() {
        // The adapter is emptied at once, onPartnersDeviceCheck runs off the UI thread, and
        // fillListAdapter is posted through mHandler 10 ms later, where the busy indicator is
        // hidden.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();

        mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

        //리스트 생성을 위한 준비 작업을 한다.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GoogleSheetManager mGSheetMgr = GoogleSheetManager.getInstance();

                //구글 시트에서 정보를 읽어오거나 업데이트 작업을 한다.
                mGSheetMgr.onPartnersDeviceCheck("");

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fillListAdapter();
                    }
                }, 10);
            }
        }).start();
    }
    private void fillListAdapter() {
        mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

        if (mAdapter == null)
            return;

        mAdapter.clear();

        ArrayList<SFCardItemData> arItemData = new ArrayList<SFCardItemData>();

        int nCurCatId = 0;

        //카테고리 설정 및 장치 데이터 표기.
        SFCardItemData cardItemData = new SFCardItemData();
        cardItemData.title = "DEVICES";
        cardItemData.is_category = true;
        cardItemData.category_idx = nCurCatId;
        cardItemData.item_idx = 0;
        arItemData.add(cardItemData);

        //장치 리스트 정보 표기.
        GoogleSheetManager mGSheetMgr = GoogleSheetManager.getInstance();
        ArrayList<String> arrDevicesId = mGSheetMgr.getSelectedShopDeviceIdArray(255); //모든 항목을 표시한다.
        for (int i = 0; i < arrDevicesId.size(); i++) {
            String sDiviceId = arrDevicesId.get(i);
            if (YouFrameUtils.isEmpty(sDiviceId))
                continue;

            SFCardItemData deviceItemData = new SFCardItemData();
            deviceItemData.title = sDiviceId;
            deviceItemData.category_idx = nCurCatId;
            // item_idx follows the position in the ID array, so skipped empty IDs leave gaps: IDs
            // A, empty, B give item_idx 0 and 2.
            deviceItemData.item_idx = i;
            arItemData.add(deviceItemData);
        }

        //아이템 데이터를 리스트 어뎁터에 설정.
        SFCardItemData item;
        for (int i = 0; i < arItemData.size(); i++) {
            item = arItemData.get(i);
            if (item == null)
                continue;

            item.item_type = 4112;
            mAdapter.addItem(item);
        }

        mAdapter.notifyDataSetChanged();
    }
}
