/*
 * Shows the top-level list of partner shops, grouped by category and read from GoogleSheetManager,
 * and opens the device list for the tapped shop. onCreate and onAccountChanged both call
 * startFillListAdapter, which runs the sheet check on a worker thread and then posts
 * fillListAdapter to rebuild the adapter. A click stores the chosen shop in singleton and in
 * GoogleSheetManager before FPShopDeviceListActivity starts. A second worker thread refreshes
 * Google profile data for each account through GoogleDriveManager, whose errors come back on
 * mMainViewHandler; it is started from onCreate, after storage permission, and after authorization
 * or account-choice results. The activity registers itself as singleton.mMainView and holds the
 * WebSocketManager connection for its lifetime.
 */
package com.jallabex.snsboard.editor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.jallabex.snsboard.controls.SFCardListItemView;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.SFContentsManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.snsboard.websocket.WebSocketManager;
import com.jallabex.youframe.googlesheet.GoogleSheetManager;

import java.util.ArrayList;

public class FPMainListActivity extends SFCardListActivity {
    //Activity OverRide Method.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class
        // initialises; fillListAdapter tags every list item with the same number.
        mnPageType = 4096;
        super.onCreate(savedInstanceState);

        //초기화.
        singleton.mMainView = this;


        // The list build and the profile update each do their work on their own thread, so
        // onCreate returns without waiting for either.
        startFillListAdapter();

        //유저 정보 업데이트 쓰레드를 실행한다.
        startUserInfoUpdateThread();

        //워크 샵용 웹 소켓
        WebSocketManager.getInstance().uninit();
        // uninit runs first so a connection left by an earlier instance is released before a new
        // one is opened; onDestroy releases it again.
        WebSocketManager.getInstance().init("ws://203.0.113.10:8080/ws");
    }

    @Override
    protected void onDestroy() {
        //워크 샵용 웹 소켓
        WebSocketManager.getInstance().uninit();

        // Cleared before super.onDestroy so the singleton no longer points to this activity once
        // it is destroyed.
        singleton.mMainView = null;

        super.onDestroy();
    }

    //overRide Function
    @Override
    protected void onExtraPlusBtnAction() {
        // Expands every collapsed category header. The adapter's items are copied into a new list,
        // and the flags are set on those same item objects. The refresh broadcast is sent only
        // when at least one header changed, so pressing the button with all categories already
        // open does nothing.
        ArrayList<SFCardItemData> arrData = new ArrayList<SFCardItemData>();
        arrData.addAll(mAdapter.getItemArrayData());

        boolean bUpdate = false;
        SFCardItemData itemData;
        for (int i = 0; i < arrData.size(); i++) {
            itemData = arrData.get(i);
            if (itemData == null)
                continue;

            if (itemData.is_dummy)
                continue;

            //현재는 카테고리만 접혔다가 펼쳐진다.
            if (itemData.is_category == true && itemData.expanded == false) {
                itemData.expanded = true;
                bUpdate = true;
            }
        }

        if (bUpdate) {
            Intent intent = new Intent("snsboard.editor.ACTION_REFRESH_LIST");
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onCardListItemClickedSub(AdapterView<?> parent, View v, int position, long id) {
        SFCardListItemView clickedCardView = (SFCardListItemView) v;
        if (clickedCardView == null)
            return;

        SFCardItemData itemData = clickedCardView.getItemData();
        if (itemData == null)
            return;

        // Category headers open nothing; only shop rows go on to the next page.
        if (itemData.is_category == true) {
            return;
        }
        // The shop is stored in singleton, and its category and shop rows are handed to
        // GoogleSheetManager before the next page starts, so the selection is in place when
        // FPShopDeviceListActivity queries the manager.
        singleton.mCardItemShop = itemData;

        GoogleSheetManager mGSheetMgr = GoogleSheetManager.getInstance();
        mGSheetMgr.setSelectedShop(itemData.category_data, itemData.sub_cat_data);

        //다음 페이지 이동.
        Intent intent = new Intent(getBaseContext(), FPShopDeviceListActivity.class);
        intent.putExtra("filename", itemData.title);
        // The request code 4112 is the same number FPShopDeviceListActivity uses as its
        // mnPageType.
        startActivityForResult(intent, 4112);
        overridePendingTransition (R.anim.right_slide_in, R.anim.lefe_slide_out);
    }

    @Override
    protected void onPopupMenuItemClicked(int page_type, int position) {
        //메인 리스트 갱신.
        if (page_type == 4096) {
            // On this page only popup position 0 rebuilds the list; other positions and page types
            // are ignored.
            if (position == 0)
                startFillListAdapter();
        }
    }

    /**
     * Popup 1011 ends the program through doFinish. Popup 1020 records the account-info consent in
     * shared preferences before the permission check, whereas onSfPopupUpCancel goes to the check
     * without storing it.
     */
    @Override
    protected void onSfPopupUpOk(int nPage, String message) {
        //프로그램 종료 여부 체크.
        if (nPage == 1011) {
            doFinish();
        }

        //계정 정보에 대한 동의 팝업 창.
        if (nPage == 1020) {
            YouFrameUtils.setSharedPreferencesBooleanValue(getApplicationContext(), "SnsBoard", "AllowAccountInfo", true);

            permissonCheck();
        }
    }
    @Override
    protected void onSfPopupUpCancel(int nPage) {
        //계정 정보에 대한 동의 팝업 창.
        if (nPage == 1020) {
            permissonCheck();
        }
    }


    //권한이 있을때 처리 해야할 내용들을 입력한다.
    @Override
    protected void onPermissionGranted(int nPage) {
        // Only request 9001 is handled. The busy indicator is shown first, SFContentsManager is
        // given the application context before its list is loaded, and the profile thread is
        // started again.
        if (nPage == 9001) {
            //유저 상태 창을 갱신한다.
            mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

            //스토리지에 대한 권한이 허용 되었음으로. 컨텐츠 리스트를 읽는다.
            SFContentsManager mContentsMgr = SFContentsManager.getInstance();
            mContentsMgr.init(getApplicationContext());
            mContentsMgr.loadContentsList();

            //유저 정보 업데이트 쓰레드를 실행한다.
            startUserInfoUpdateThread();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base class still sees every result. The profile refresh needs
        // non-null data for the two account-choice codes but not for REQUEST_AUTHORIZATION.
        super.onActivityResult(requestCode, resultCode, data);

        // Google's consent given (1001), or an account chosen: the profiles are read again.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_AUTHORIZATION
                || (data != null && (requestCode == ACT_ACCOUNTS_CHOOSE || requestCode == PMS_ACCOUNTS_CHOOSE_O))))
            startUserInfoUpdateThread();
    }

    /**
     * The list is rebuilt here because fillListAdapter filters shops by the stored login mail,
     * which changes with the account.
     */
    @Override
    protected void onAccountChanged() {
        //로그인 계졍 변경시, 네비게이션 뷰를 닫는다.
        if (drawerLayout != null)
            drawerLayout.closeDrawer(drawerView);

        //계정이 변경되면 전체 갱신 목록을 갱신한다.
        startFillListAdapter();
    }

    //스토어를 이용하는 리스트 함수 처리
    private void startFillListAdapter() {
        // The adapter is emptied and redrawn at once so the old shops disappear while the sheet is
        // checked. onPartnersShopCheck runs on a new thread so the UI thread is not held, and
        // fillListAdapter is posted back through mHandler 10 ms later, where the busy indicator
        // shown here is hidden.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();

        mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

        //리스트 생성을 위한 준비 작업을 한다.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GoogleSheetManager mGSheetMgr = GoogleSheetManager.getInstance();

                //구글 시트에서 정보를 읽어오거나 업데이트 작업을 한다.
                mGSheetMgr.onPartnersShopCheck("");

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
        // The busy indicator is hidden first, so it is cleared even when the adapter is missing
        // and the method returns early.
        mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

        if (mAdapter == null)
            return;

        mAdapter.clear();

        ArrayList<SFCardItemData> arItemData = new ArrayList<SFCardItemData>();

        //카테고리별 샵 데이터.
        GoogleSheetManager mGSheetMgr = GoogleSheetManager.getInstance();
        // The manager's own lists are referenced, not copied, so they hold whatever the last sheet
        // check left in them.
        ArrayList<GoogleSheetManager.PartnersCatData> arrPartnersCatData = mGSheetMgr.marPartnersCatData;
        ArrayList<GoogleSheetManager.PartnersShopData> arrPartnersShopData = mGSheetMgr.marPartnersShopData;

        //로그인 정보.
        String sLoginMail = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", "");
        // A login mail ending in the admin suffix lists every shop. Other accounts, including an
        // empty mail, see only shops whose hasPermission accepts the mail.
        boolean bAdminLogin = false;
        if (sLoginMail != null && sLoginMail.endsWith("partners-admin.example"))
            bAdminLogin = true;

        //컨트롤 생성.
        GoogleSheetManager.PartnersShopData shopData;
        String sCatIconUrl = "";
        int nCurCatId = 0;
        int nTmpItemIdx = 0;
        // bMakeCat makes sure each category adds its header once, at the first shop whose category
        // matches. Categories with no matching shop add no header, and nCurCatId counts only
        // headers that were added.
        boolean bMakeCat = false;

        // Shop icons come from the local category folder under the storage path, named by what
        // getFilenameFromPath returns for the category's icon_url, so all shops in one category
        // share the same icon.
        String sDefaultIconUrl = singleton.getStoragePath() + "/FramePartners/Data/Category/";

        for (int i = 0; i < arrPartnersCatData.size(); i++) {
            GoogleSheetManager.PartnersCatData catData = arrPartnersCatData.get(i);
            if (catData == null)
                continue;

            if (YouFrameUtils.isEmpty(catData.category))
                continue;

            sCatIconUrl = YouFrameUtils.getFilenameFromPath(catData.icon_url);
            nTmpItemIdx = 0;
            bMakeCat = false;
            for (int j = 0; j < arrPartnersShopData.size(); j++) {
                shopData = arrPartnersShopData.get(j);
                if (shopData == null)
                    continue;

                if (YouFrameUtils.isEmpty(shopData.category))
                    continue;

                // Categories match case-insensitively, so a shop tagged "cafe" lands under a
                // "Cafe" header.
                if (catData.category.equalsIgnoreCase(shopData.category)) {
                    if (bMakeCat == false) {
                        nCurCatId++;
                        SFCardItemData validCategory = new SFCardItemData();
                        validCategory.title = catData.category;
                        validCategory.is_category = true;
                        // Indices are zero-based: the third header actually added gets
                        // category_idx 2, even if earlier sheet categories were skipped.
                        validCategory.category_idx = nCurCatId - 1;
                        validCategory.item_idx = 0;
                        arItemData.add(validCategory);
                        validCategory.category_data = catData;
                        bMakeCat = true;
                    }

                    // The header is added before this permission test, so a category whose shops
                    // are all refused still shows an empty header. nTmpItemIdx counts only
                    // accepted shops: if a category has shops A, B and C and only A and C pass,
                    // they get item_idx 0 and 1.
                    if (bAdminLogin == true || shopData.hasPermission(sLoginMail) == true) {
                        nTmpItemIdx++;

                        SFCardItemData shopItemData = new SFCardItemData();
                        shopItemData.title = shopData.shop_name;
                        shopItemData.img_path = sDefaultIconUrl + sCatIconUrl;
                        shopItemData.category_idx = nCurCatId - 1;
                        shopItemData.item_idx = nTmpItemIdx - 1;
                        arItemData.add(shopItemData);
                        shopItemData.category_data = catData;
                        shopItemData.sub_cat_data = shopData;
                    }
                }
            }
        }

        //아이템 데이터를 리스트 어뎁터에 설정.
        SFCardItemData item;
        for (int i = 0; i < arItemData.size(); i++) {
            item = arItemData.get(i);
            if (item == null)
                continue;

            // Every row, header or shop, gets this page's type before it reaches the adapter;
            // notifyDataSetChanged runs once after all rows are added.
            item.item_type = 4096;
            mAdapter.addItem(item);
        }

        mAdapter.notifyDataSetChanged();
    }

    //1. 계정 리스트 업데이트 및 이벤트 처리.
    private Handler mMainViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //구글 플레이 서비스 업데이트. 승인 팝업 요청.
            if (msg.what == GoogleDriveManager.GDMN_GPS_AVAILABILTY_ERROR) {
                //유저 상태창 갱신.
                mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

                showGooglePlayServicesAvailabilityErrorDialog(GoogleDriveManager.getInstance().mnLastGpsAvailError);
            } else if (msg.what == GoogleDriveManager.GDMN_GPS_USER_AUTH_ERROR) {
                //유저 상태창 갱신.
                mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

                startActivityForResult(GoogleDriveManager.getInstance().mIntentUserAuth, REQUEST_AUTHORIZATION);
            }
        }
    };

    //구글 연동 API 적용 영역.
    private void startUserInfoUpdateThread() {
        //유저 리스트 업데이트 쓰레드.
        new Thread(new Runnable() {
            @Override
            public void run() {
                onUserInfoUpdateThread();
            }
        }).start();
    }

    /**
     * Sets the temporary profile flag to true and passes mMainViewHandler to
     * GoogleDriveManager.init so errors can reach the UI. It then queries each non-empty account
     * in order, with 100 ms between requests. The first failed query stops the loop, so later
     * accounts are not queried in that run.
     */
    private void onUserInfoUpdateThread() {
        //구글 드라이브 관리자 초기화.
        GoogleDriveManager mGDriveMgr = GoogleDriveManager.getInstance();
        singleton.mbNeedProfileUpdateTmp = true;
        mGDriveMgr.init(getApplicationContext(), mMainViewHandler);

        //계정 접근 권한이 있다면 계정의 프로파일 정보를 1회 업데이트 한다.
        ArrayList<String> arrAccount = singleton.getGoogleAccountList(getApplicationContext());
        for (int i = 0; i < arrAccount.size(); i++) {
            String sAccountId = arrAccount.get(i);
            if (YouFrameUtils.isEmpty(sAccountId))
                continue;

            mGDriveMgr.initGoogleDriveApi(sAccountId);

            boolean bRet = mGDriveMgr.onGetGoogleUserInfo(sAccountId);
            if (!bRet) {
                //유저 정보 조회 실패 시 중단한다.
                break;
            }

            //요청 사이에 100ms 대기한다.
            YouFrameUtils.sleep(100);
        }

        // The temporary flag is copied out only after the loop, so mbNeedProfileUpdate takes
        // whatever value it holds then: true unless something changed it during the queries.
        singleton.mbNeedProfileUpdate = singleton.mbNeedProfileUpdateTmp;
    }
}
