/*
 * Shows the saved dev-setting cards as a list. The items come from YFDevSettingManager's
 * marDevSettingsData once its loaded broadcast reaches YFDevSettingReceiver, which calls
 * fillListAdapter. onCreate registers that receiver, restores the sort option from shared
 * preferences, shows the busy indicator and asks the manager to load. Item clicks and the floating
 * buttons open YFPrefDevSettingListActivity with request code 5889, and the two screens share
 * state through the singleton fields mCardItemData, mbCardItemDataChanged and mbCardItemDataAdded.
 * onActivityResult reads and then resets those fields. Rename, memo, delete and exit dialogs
 * report back through onSfPopupUpOk, keyed by dialog id.
 */
package com.jallabex.snsboard.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jallabex.snsboard.controls.SFCardListItemView;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.YFDevSettingManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

public class YFCardDevSettingListActivity extends SFCardListActivity {
    /**
     * Popup titles outside long-click mode. The chosen position goes unchanged to
     * applySortingOtion, so this order fixes the stored sort numbers; for example, picking index 2
     * makes mnSortOpt 2.
     */
    public static final int[] strDevSettingMenuTitle = {
            R.string.main_popup_star_sort_by,
            R.string.main_popup_file_name_ascending, R.string.main_popup_file_name_descending,
            R.string.main_popup_content_version_ascending, R.string.main_popup_content_version_descending,
    };

    /**
     * Popup titles in long-click mode. onPopupMenuItemClicked maps index 0 to select all and index
     * 1 to the delete dialog 1016.
     */
    public static final int[] strDevSettingMenuTitleLong = {
            R.string.select_all,
            R.string.delete,
    };

    /**
     * Non-null only while registered. closeDevSettingReceiver relies on this so it never
     * unregisters twice.
     */
    private YFDevSettingReceiver mDevSettingReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // dev setting list page type
        mnPageType = 5888;
        // The page type is set before super.onCreate, so anything the base class does with it
        // there already sees this value.
        super.onCreate(savedInstanceState);

        // Publishes this activity in the shared singleton; onDestroy clears it again.
        singleton.mMainView = this;

        // the folders of FramePartners, YFDevSettings among them, as the home page makes them
        initDirectory();

        // DevSetting Manager Receiver 초기화
        initDevSettingReceiver();

        // set gesture
        hideDrawerLayout();

        // set initial page title text
        updateTitleText();

        // get dev settings sorting option
        mnSortOpt = YouFrameUtils.getSharedPreferencesIntValue(getApplicationContext(), "SnsBoard", "YfDevSettingSort", 0);

        // 프로그레스바 표시
        mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

        // DevSetting Manager 초기화 및 데이터 로드
        YFDevSettingManager.getInstance().init(getApplicationContext());
        // The loaded list reaches the screen only through the receiver. That is why the receiver
        // is registered earlier in onCreate, so a broadcast sent when loading ends is not missed.
        YFDevSettingManager.getInstance().loadDevSettingList();
    }

    @Override
    protected void onDestroy() {
        // DevSetting Manager Receiver 닫기
        closeDevSettingReceiver();

        // Cleared after unregistering, so the singleton does not keep pointing at a destroyed
        // activity.
        singleton.mMainView = null;

        super.onDestroy();
    }

    // 편집 화면에서 돌아오는 경우 처리
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 5889: request code of the dev setting edit page
        if (requestCode == 5889) {
            // Work is done only when the edit page marked a change, but the three shared fields
            // are reset below in every case so the next result does not reuse stale data.
            if (singleton.mbCardItemDataChanged) {
                // Items loaded by fillListAdapter carry item_type 4864, so only an item_type of 0
                // takes this add path. Any other item goes to updateDevSettingsItem.
                if (singleton.mCardItemData != null && singleton.mCardItemData.item_type == 0) {
                    // 수정인 경우
                    SFCardItemData itemData = YFDevSettingManager.getInstance().addDevSettingsItem(singleton.mCardItemData);
                    if (itemData != null) {
                        // 새로 생성인 경우 아이템 추가 (이름 변경인 경우에는 fillAdapter에서 아이템이 추가됨)
                        mAdapter.addItem(itemData);
                    }
                    // Re-sort so a newly added entry lands in the current order.
                    mAdapter.sort(mnSortOpt);
                } else {
                    YFDevSettingManager.getInstance().updateDevSettingsItem(singleton.mCardItemData);
                }
                // If the edit page flagged an addition, the whole list is rebuilt from the manager
                // instead of only being redrawn.
                if (singleton.mbCardItemDataAdded) {
                    fillListAdapter();
                } else {
                    // Star 동기화 처리를 위해 이 부분 추가함
                    mAdapter.notifyDataSetChanged();
                }
            }
            singleton.mCardItemData = null;
            singleton.mbCardItemDataChanged = false;
            singleton.mbCardItemDataAdded = false;
        } else {
            // Any other request code refreshes the drawer. It reloads the list once when
            // mbDevSettingSaved was set, and clears that flag.
            if (mDrawerFrameView != null) {
                mDrawerFrameView.reinitView();
            }
            if(singleton.mbDevSettingSaved){
                singleton.mbDevSettingSaved = false;
                fillListAdapter();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves selection mode and deselects everything. Only when not in
        // that mode does back show exit dialog 1011, whose OK calls doFinish.
        if (mbLongClickMode) {
            // 일반 모드로 설정
            mbLongClickMode = false;
            applyLongClickMode(false);

            // 속성 변경을 위해 실제 리스트 업데이트 필요
            mAdapter.applyDeselectAll();
            mAdapter.notifyDataSetChanged();
        } else {
            // exit application dialog
            showPopUpDlg(1011);
        }
    }

    @Override
    protected void updateTitleText() {
        if (mtvTitle == null)
            return;

        mtvTitle.setText(getString(R.string.app_name));
        // The three-line menu button is hidden on this page.
        mbtn3Line.setVisibility(View.INVISIBLE);
    }

    // DevSetting Manager Broadcast Receiver 초기화
    private void initDevSettingReceiver() {
        // 수신기 기존 데이터 제거
        closeDevSettingReceiver();

        // 수신기 생성 및 등록
        mDevSettingReceiver = new YFDevSettingReceiver();

        IntentFilter intentFilter = new IntentFilter();
        // This is the only action the receiver is given.
        intentFilter.addAction(YFDevSettingReceiver.ACTION_YFDEVSETTING_LIST_LOADED);

        // Paired with unregisterReceiver in closeDevSettingReceiver, which runs both before
        // re-registering and in onDestroy.
        registerReceiver(mDevSettingReceiver, intentFilter);
    }

    private void closeDevSettingReceiver() {
        if (mDevSettingReceiver != null) {
            unregisterReceiver(mDevSettingReceiver);
            mDevSettingReceiver = null;
        }
    }

    @Override
    protected void onExtraPlusBtnAction() {
        // In selection mode the plus button becomes delete and opens dialog 1016.
        if (mbLongClickMode) {
            // 선택 항목 삭제
            showPopUpDlg(1016);
        } else {
            super.onExtraPlusBtnAction();
        }
    }

    @Override
    // Dev Setting에서는 Add 동작이 처리되어야 하고,
    protected void onExtraBtnClicked(int nIndex) {
        // Index 0 (save) and index 1 (download) both open the edit page; "dev_download" is true
        // only for index 1.
        onExtraPlusBtnAction();

        switch (nIndex) {
            case 0:     // 저장
            case 1:     // 다운로드
                // Cleared so no earlier selection is carried into the new edit session.
                singleton.mCardItemData = null;
                singleton.mbCardItemDataChanged = false;

                Intent intent = new Intent(getBaseContext(), YFPrefDevSettingListActivity.class);
                intent.putExtra("dev_download", nIndex == 1);
                startActivityForResult(intent, 5889);

                overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
                break;
        }
    }

    @Override
    protected void onCardListItemClickedSub(AdapterView<?> parent, View view, int position, long id) {
        SFCardListItemView itemView = (SFCardListItemView) view;
        // The null check also covers a null view, because casting null succeeds.
        if (itemView == null)
            return;

        SFCardItemData item = itemView.getItemData();
        // The filename extra stays null when the row has no item data.
        String strRead = null;
        if (item != null)
            strRead = item.title;

        singleton.mCardItemData = item;
        singleton.mbCardItemDataChanged = false;

        Intent intent = new Intent(getBaseContext(), YFPrefDevSettingListActivity.class);
        intent.putExtra("filename", strRead);

        startActivityForResult(intent, 5889);
        overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
    }

    /**
     * Returns the popup's row count: the base class's strCardMenuTitle for a card menu, otherwise
     * the long-click or sort array depending on mode.
     */
    protected int getPopupMenuLines(boolean bCardMenu) {
        if (mbLongClickMode) {
            return bCardMenu ? strCardMenuTitle.length : strDevSettingMenuTitleLong.length;
        } else {
            return bCardMenu ? strCardMenuTitle.length : strDevSettingMenuTitle.length;
        }
    }

    protected String getPopupMenuListTitle(boolean bCardMenu, int index) {
        String strTitle;
        if (mbLongClickMode) {
            strTitle = getString(bCardMenu ? strCardMenuTitle[index] : strDevSettingMenuTitleLong[index]);
        } else {
            strTitle = getString(bCardMenu ? strCardMenuTitle[index] : strDevSettingMenuTitle[index]);
        }
        return strTitle;
    }

    /**
     * Card menu positions are 0 for rename (2011), 1 for memo (2012) and 2 for delete (1017). All
     * of them act on singleton.mCardItemDataPopup when confirmed.
     */
    protected void onPopupMenuItemClicked(boolean bCardMenu, int index) {
        if (bCardMenu) {
            if (index == 0) {
                // file name input dialog
                showPopUpDlg(2011);
            } else if (index == 1) {
                // memo edit dialog
                showPopUpDlg(2012);
            } else if (index == 2) {
                // card delete dialog
                showPopUpDlg(1017);
            }
        } else {
            if(mbLongClickMode){
                if (index == 0) {
                    // select all
                    applySelectAll();
                } else if (index == 1) {
                    // delete
                    showPopUpDlg(1016);
                }
            } else {
                applySortingOtion(index);
            }
        }
    }

    // 정렬 방식 변경 처리
    @Override
    protected void applySortingOtion(int nIndex) {
        // Choosing the current option again skips saving, sorting and redraw.
        if(mnSortOpt == nIndex)
            return;

        mnSortOpt = nIndex;
        // Stored under the same key onCreate reads, so the choice is kept for the next launch.
        YouFrameUtils.setSharedPreferencesIntValue(getApplicationContext(), "SnsBoard", "YfDevSettingSort", mnSortOpt);
        mAdapter.sort(mnSortOpt);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSfPopupUpOk(int fpdlg_id, String strResult) {
        // Dialog 1016 deletes every selected item. The manager deletes and resets its selection
        // first, then the adapter drops the same items.
        if (fpdlg_id == 1016) {
            mbLongClickMode = false;
            applyLongClickMode(false);

            // 파일 삭제 처리
            YFDevSettingManager.getInstance().deleteDevSettingsList();
            // 문자열 저장이 되도록 함.
            YFDevSettingManager.getInstance().resetLongClickSelection();

            // 유저 데이터 리스트 삭제
            mAdapter.deleteSelectedItems();
            // 리스트 업데이트
            mAdapter.notifyDataSetChanged();
        } else if (fpdlg_id == 1017) {
            // Dialog 1017 deletes only the card the popup was opened on.
            mbLongClickMode = false;
            applyLongClickMode(false);

            // 특정 파일 삭제 처리
            YFDevSettingManager.getInstance().deleteDevSettingsItem(singleton.mCardItemDataPopup);
            // 문자열 저장이 되도록 함.
            YFDevSettingManager.getInstance().resetLongClickSelection();

            // 유저 데이터 리스트 삭제
            mAdapter.deleteSelectedItem(singleton.mCardItemDataPopup);
            // 리스트 업데이트
            mAdapter.notifyDataSetChanged();
        } else if (fpdlg_id == 2011) {
            // An empty name reopens the dialog. No target or an unchanged name ends silently; for
            // example, renaming "A" to "A" does nothing. A name already taken shows alert 19 and
            // leaves the title as it is.
            if (YouFrameUtils.isEmpty(strResult)) {
                // 입력받아야 함
                showPopUpDlg(2011);
                return;
            } else if (singleton.mCardItemDataPopup == null || strResult.equals(singleton.mCardItemDataPopup.title)) {
                // 대상이 없거나 파일명이 동일함
                return;
            }

            // 기존에 기기에 저장된 동일한 이름이 있는지 체크
            if (YFDevSettingManager.getInstance().checkExistingDevSettingsTitle(strResult)) {
                // same name alert
                showPopUpDlg(19);
                return;
            }

            // Re-sort only if the manager reports the rename succeeded, since name order may
            // change.
            if (YFDevSettingManager.getInstance().changeDevSettingsTitle(singleton.mCardItemDataPopup, strResult)) {
                // 리스트 업데이트
                mAdapter.sort(mnSortOpt);
                mAdapter.notifyDataSetChanged();
            }
        } else if (fpdlg_id == 2012) {
            // A memo change does not affect ordering, so a successful change only redraws.
            if (singleton.mCardItemDataPopup == null || strResult.equals(singleton.mCardItemDataPopup.memo)) {
                // 대상이 없거나 메모가 동일함
                return;
            }

            // 메모 변경 처리
            if (YFDevSettingManager.getInstance().changeDevSettingsMemo(singleton.mCardItemDataPopup, strResult)) {
                // 리스트 업데이트
                mAdapter.notifyDataSetChanged();
            }
        } else if (fpdlg_id == 1011) {
            // Exit confirmed from the back-press dialog.
            doFinish();
        }
    }

    @Override
    protected void onSfPopupUpCancel(int fpdlg_id) {
    }

    @Override
    protected void onStarredChange() {
        if (mAdapter == null)
            return;

        // Only sort option 0 is re-sorted on a star change. The list is saved every time.
        if (mnSortOpt == 0) {
            mAdapter.sort(mnSortOpt);
            mAdapter.notifyDataSetChanged();
        }

        // 정보 저장
        YFDevSettingManager.getInstance().saveDevSettingsList();
    }

    /**
     * When request 9001 is granted, this repeats onCreate's busy indicator and load, so the list
     * fills through the receiver.
     */
    @Override
    protected void onPermissionGranted(int requestCode) {
        // 9001: request code for all permissions
        if(requestCode == 9001){
            // 프로그레스바 표시
            mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

            // DevSetting Manager 초기화 및 데이터 로드
            YFDevSettingManager.getInstance().init(getApplicationContext());
            YFDevSettingManager.getInstance().loadDevSettingList();
        }
    }

    /*
    ///////////// Define Receiver Class /////////////
    */
    public class YFDevSettingReceiver extends BroadcastReceiver {
        /**
         * The only action the filter built in initDevSettingReceiver accepts.
         */
        public static final String ACTION_YFDEVSETTING_LIST_LOADED = "snsboard.editor.YFDEVSETTING_LIST_LOADED";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (action == null) {
                return;
            }

            if (action.equals(YFDevSettingReceiver.ACTION_YFDEVSETTING_LIST_LOADED)) {
                // 데이터 표시
                fillListAdapter();
            }
        }
    }

    /* DevSetting Manager Loaded 이후 데이터 동기화 처리 */
    private void fillListAdapter() {
        // 로딩 화면 종료 처리
        mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

        // The busy indicator is hidden before this check, so it is taken down even when there is
        // no adapter.
        if (mAdapter == null)
            return;

        // 기존 아이템 모두 삭제
        mAdapter.clear();

        // 사용자 저장 파일 데이터 입력
        ArrayList<SFCardItemData> marUserData = YFDevSettingManager.getInstance().marDevSettingsData;
        // A null manager list leaves the adapter empty, but it is still sorted and notified.
        if (marUserData != null) {
            for (int i = 0; i < marUserData.size(); i++) {
                SFCardItemData item = marUserData.get(i);
                // Null entries are skipped. Each kept item is tagged 4864, which makes
                // onActivityResult treat it as existing and route it to update rather than add.
                if (item != null) {
                    // item_type 설정
                    item.item_type = 4864;
                    // 아이템 추가
                    mAdapter.addItem(item);
                }
            }
        }

        // 정렬판 처리
        mAdapter.sort(mnSortOpt);

        // 데이터 셋 변경 통지
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getExtraBtnImgId(int nIndex, boolean bEnabled) {
        // Indexes other than 0 and 1 fall back to the save icon. Disabled buttons use the _s
        // variants.
        if (bEnabled) {
            if (nIndex == 0) {
                return R.drawable.sfbtn_floating_save;
            } else if (nIndex == 1) {
                return R.drawable.sfbtn_floating_download;
            } else {
                return R.drawable.sfbtn_floating_save;
            }
        } else {
            if (nIndex == 0) {
                return R.drawable.sfbtn_floating_save_s;
            } else if (nIndex == 1) {
                return R.drawable.sfbtn_floating_download_s;
            } else {
                return R.drawable.sfbtn_floating_save_s;
            }
        }
    }

}
