/*
 * Lists the actions for the device chosen on the previous page. These are a CONTENTS category,
 * whose entries depend on the bits of the selected device's tmplt_type, and a fixed DEVICE
 * MONITORING category. The list is built without any sheet call: startFillListAdapter only posts
 * fillListAdapter through mHandler. Tapping a CONTENTS entry stores it in singleton, and Menu,
 * Image or Theme open the matching contents page. The floating button starts IotButtonUpdateTask
 * on a worker thread, which reports back through showResponseToast.
 */
package com.jallabex.snsboard.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jallabex.snsboard.controls.SFCardListItemView;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.googlesheet.GoogleSheetManager;

import java.util.ArrayList;

public class FPShopContentsListActivity extends SFCardListActivity {
    //Activity OverRide Method.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 4352 is also the request code FPShopDeviceListActivity uses to open this page;
        // fillListAdapter tags every row with it.
        mnPageType = 4352;

        super.onCreate(savedInstanceState);

        hideDrawerLayout();

        //전달받은 파라메터로 리스트뷰 타이틀 정보를 갱신한다.
        String sTitle = getIntent().getStringExtra("filename");
        // FPShopDeviceListActivity passes the tapped device ID as this extra; the new_btn string
        // is used only when it is absent.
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
        // the page's floating button sends the device's IoT button update
        onApplyIotButton();
    }

    /**
     * Only CONTENTS rows (category 0) react. item_idx values are fixed per entry in
     * fillListAdapter, so routing does not depend on which template bits are set. Menu (0), Image
     * (1) and Theme (4) open pages; Video (2) and Social (3) are only stored as the selection.
     */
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

        //카테고리 0 - 컨텐츠 관리
        if (itemData.category_idx != 0)
            return;

        //선택된 컨텐츠 항목 저장.
        singleton.mCardItemContents = itemData;

        if (itemData.item_idx == 0)
            startContentsMenuListActivity(itemData);
        else if (itemData.item_idx == 1)
            startContentsImageListActivity(itemData);
        else if (itemData.item_idx == 4)
            startContentsThemeListActivity(itemData);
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

    //0. 메뉴 관리 활성화
    private void startContentsMenuListActivity(SFCardItemData itemData) {
        // Each start method rejects null and header items itself. It then opens its page with its
        // own request code (4368, 4384 or 4432), passing the item title as the filename extra.
        if (itemData == null || itemData.is_category == true)
            return;

        //다음 페이지 이동.
        Intent intent = new Intent(getBaseContext(), FPContnetsMenuListActivity.class);
        intent.putExtra("filename", itemData.title);
        startActivityForResult(intent, 4368);
        overridePendingTransition (R.anim.right_slide_in, R.anim.lefe_slide_out);
    }

    //1. 이미지 관리 활성화.
    private void startContentsImageListActivity(SFCardItemData itemData) {
        if (itemData == null || itemData.is_category == true)
            return;

        //다음 페이지 이동.
        Intent intent = new Intent(getBaseContext(), FPContnetsImageListActivity.class);
        intent.putExtra("filename", itemData.title);
        startActivityForResult(intent, 4384);
        overridePendingTransition (R.anim.right_slide_in, R.anim.lefe_slide_out);
    }

    //2. 테마 관리
    private void startContentsThemeListActivity(SFCardItemData itemData) {
        if (itemData == null || itemData.is_category == true)
            return;

        //다음 페이지 이동.
        Intent intent = new Intent(getBaseContext(), FPContnetsThemeListActivity.class);
        intent.putExtra("filename", itemData.title);
        startActivityForResult(intent, 4432);
        overridePendingTransition (R.anim.right_slide_in, R.anim.lefe_slide_out);
    }



    //스토어를 이용하는 리스트 함수 처리
    private void startFillListAdapter() {
        // The worker thread does no sheet work here; it only posts fillListAdapter through
        // mHandler after 10 ms, so the busy indicator shown below stays up only briefly.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();

        mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

        //리스트 생성을 위한 준비 작업을 한다.
        new Thread(new Runnable() {
            @Override
            public void run() {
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
        SFCardItemData cardItemData;
        // With no selected device the template value stays 0, so only the two headers and the two
        // monitoring rows appear.
        GoogleSheetManager.PartnersDeviceData deviceData = GoogleSheetManager.getInstance().mSelectedDeviceData;
        int nValidTmpltType = 0;
        if (deviceData == null)
            nValidTmpltType = 0;
        else
            nValidTmpltType = GoogleSheetManager.getInstance().mSelectedDeviceData.tmplt_type;

        //--------------------------------------------------------------------------------------------------------------
        //컨텐츠 관리.
        //--------------------------------------------------------------------------------------------------------------
        int nCurCatId = 0;

        //카테고리 설정.
        cardItemData = new SFCardItemData();
        cardItemData.title = "CONTENTS";
        cardItemData.is_category = true;
        cardItemData.category_idx = nCurCatId;
        cardItemData.item_idx = 0;
        arItemData.add(cardItemData);

        //template type 비트에 따라서 표기 메뉴가 달라진다.
        if ((nValidTmpltType & 1) == 1) {
            cardItemData = new SFCardItemData();
            cardItemData.title = "Menu";
            cardItemData.category_idx = nCurCatId;
            cardItemData.item_idx = 0;
            arItemData.add(cardItemData);
        }
        if ((nValidTmpltType & 2) == 2) {
            cardItemData = new SFCardItemData();
            cardItemData.title = "Image";
            cardItemData.category_idx = nCurCatId;
            cardItemData.item_idx = 1;
            arItemData.add(cardItemData);
        }
        if ((nValidTmpltType & 4) == 4) {
            cardItemData = new SFCardItemData();
            cardItemData.title = "Video";
            cardItemData.category_idx = nCurCatId;
            cardItemData.item_idx = 2;
            arItemData.add(cardItemData);
        }
        if ((nValidTmpltType & 8) == 8) {
            cardItemData = new SFCardItemData();
            cardItemData.title = "Social";
            cardItemData.category_idx = nCurCatId;
            cardItemData.item_idx = 3;
            arItemData.add(cardItemData);
        }
        if ((nValidTmpltType & 16) == 16) {
            cardItemData = new SFCardItemData();
            cardItemData.title = "Theme";
            cardItemData.category_idx = nCurCatId;
            cardItemData.item_idx = 4;
            arItemData.add(cardItemData);
        }

        //--------------------------------------------------------------------------------------------------------------
        //장치 모니터링.
        //--------------------------------------------------------------------------------------------------------------
        nCurCatId++;

        //카테고리 설정.
        cardItemData = new SFCardItemData();
        // The monitoring category gets category_idx 1, so onCardListItemClickedSub ignores its
        // rows.
        cardItemData.title = "DEVICE MONITORING";
        cardItemData.is_category = true;
        cardItemData.category_idx = nCurCatId;
        cardItemData.item_idx = 0;
        arItemData.add(cardItemData);

        //아이템 추가.
        cardItemData = new SFCardItemData();
        cardItemData.title = "Device Status";
        cardItemData.category_idx = nCurCatId;
        cardItemData.item_idx = 0;
        arItemData.add(cardItemData);

        cardItemData = new SFCardItemData();
        cardItemData.title = "Screen Capture";
        cardItemData.category_idx = nCurCatId;
        cardItemData.item_idx = 1;
        arItemData.add(cardItemData);




        //아이템 데이터를 리스트 어뎁터에 설정.
        SFCardItemData item;
        for (int i = 0; i < arItemData.size(); i++) {
            item = arItemData.get(i);
            if (item == null)
                continue;

            // Every row, header or item, is tagged with this page's type before being added; the
            // adapter is redrawn once at the end.
            item.item_type = 4352;
            mAdapter.addItem(item);
        }

        mAdapter.notifyDataSetChanged();
    }

    //----------------------------------------------------------------------------------------------------
    //iot 클라우드 업데이트를 위한 처리 작업 영역.
    //1. iot button 업데이트
    private void onApplyIotButton() {
        // The busy indicator is shown here and hidden by IotButtonUpdateTask when it finishes. The
        // customer code and manager URL are read from GoogleSheetManager now, on this thread, and
        // handed to the task.
        mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
        new Thread(new IotButtonUpdateTask(this, GoogleSheetManager.getInstance().getSelectedBrandCustomerCode(), GoogleSheetManager.getInstance().getSelectedBrandManagerUrl())).start();
    }

    //결과 수신에 따른 결과 메시지 화면 전송.
    //여기서는 메시지만 보내고 화면에 부하가 걸리는 작업은 하지 않아야 한다.
    final void showResponseToast(final int type) {
        // Called from IotButtonUpdateTask's worker thread, so the work is posted through mHandler.
        // Codes 4, 5 and 7 are failures shown in popup 28. Code 6 (update started) and codes 8 and
        // 9 (applied) are shown as a long toast. Any other code leaves the message empty and shows
        // nothing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String sMsg = "";
                boolean bResMsg = false;

                switch(type) {
                    // For example, a request that could not be sent arrives as 4 and opens the
                    // fail_from_server popup.
                    case 4 :
                        sMsg = getString(R.string.fpmsg_fail_from_server);
                        bResMsg = true;
                        break;
                    case 5 :
                        sMsg = getString(R.string.fpmsg_fail_update);
                        bResMsg = true;
                        break;
                    case 6 :
                        sMsg = getString(R.string.fpmsg_started_update);
                        break;
                    case 7 :
                        sMsg = getString(R.string.fpmsg_fail_update);
                        bResMsg = true;
                        break;
                    case 8 :
                        sMsg = getString(R.string.fpmsg_succeed_applied);
                        break;
                    case 9 :
                        sMsg = getString(R.string.fpmsg_succeed_applied);
                        break;
                    default:
                        break;
                }

                if (YouFrameUtils.isEmpty(sMsg))
                    return;

                if (bResMsg)
                    showPopUpDlg(28, sMsg);
                else
                    Toast.makeText(getBaseContext(), sMsg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
