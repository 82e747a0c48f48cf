/*
 * Shows the contents list page. SFContentsManager loads the list, and the
 * ACTION_CONTENTS_LIST_LOADED broadcast then fills the card adapter. Later adds, edits, renames,
 * star changes, sorts and deletes are applied to both the manager and the adapter. Editing goes
 * through SFPrefContentsListActivity under request code 4353. The edited item and its change flags
 * travel in shared singleton fields, which are reset once the result is handled. Popup menu
 * entries and dialog answers are dispatched by id. A background thread fetches user info for each
 * stored Google account through GoogleDriveManager, which reports errors back on mMainViewHandler.
 */
package com.jallabex.snsboard.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import com.jallabex.snsboard.controls.SFCardListItemView;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.SFContentsManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

public class SFCardContentsListActivity extends SFCardListActivity {
    /**
     * Sort menu labels. The tapped index is passed unchanged to applySortingOtion as the sort
     * option, so this order defines the option numbers: index 0 (star sort) is option 0, which
     * onStarredChange resorts on, and index 2 gives file name descending.
     */
    public final static int[] strContentsMenuTitle = new int[] {
            R.string.main_popup_star_sort_by,
            R.string.main_popup_file_name_ascending,
            R.string.main_popup_file_name_descending,
            R.string.main_popup_content_version_ascending,
            R.string.main_popup_content_version_descending };

    /**
     * Menu shown in long-click mode in place of the sort menu: index 0 selects all, and index 1
     * asks for bulk delete through dialog 1001.
     */
    public final static int[] strContentsMenuTitleLong = new int[] {
            R.string.select_all, R.string.delete };

    /**
     * Set by initContentsReceiver in onCreate and cleared by closeContentsReceiver in onDestroy,
     * so it is null whenever no receiver is registered.
     */
    private SFContentsReceiver mContentsReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the page type is already in place while the base class
        // sets itself up.
        mnPageType      = 4352;

        super.onCreate(savedInstanceState);

        singleton.mMainView = this;
        // The receiver is registered before loadContentsList is called, so the list-loaded
        // broadcast that ends loading is not missed.
        initContentsReceiver();

        updateTitleText();

        // Restores the sort option saved by applySortingOtion under "ContentsSort", or 0 when none
        // has been stored yet.
        mnSortOpt = YouFrameUtils.getSharedPreferencesIntValue(getApplicationContext(),
                "SnsBoard", "ContentsSort", 0);
        // The busy indicator stays up until fillListAdapter hides it after the list-loaded
        // broadcast arrives.
        mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

        SFContentsManager.getInstance().init(getApplicationContext());
        SFContentsManager.getInstance().loadContentsList();

        // Runs on its own thread so the account lookups do not hold up onCreate.
        startUserInfoUpdateThread();
    }

    @Override
    protected void onDestroy() {
        // unregister broad cast receiver
        closeContentsReceiver();

        // Cleared after the receiver is closed, so the shared singleton no longer refers to this
        // destroyed activity.
        singleton.mMainView = null;
        super.onDestroy();
    }

    /**
     * The contents list is the home of its launchers: drawer, exit dialog, folders and permissions,
     * which the base gives page 4096 and FPShopContentsListActivity's 4352 page does not have.
     */
    @Override
    protected boolean isDrawerNeeded() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the plus button and item taps open SFPrefContentsListActivity with 4353. Every
        // other result, including REQUEST_AUTHORIZATION, takes the else branch.
        if (requestCode == 4353) {
            // when "Edit" activity is closed, running adapter must be reflected (it's prepared in singleton.mbCardItemDataChanged)

            if (singleton.mbCardItemDataChanged) {
                // An item_type of 0 marks a new item. fillListAdapter stamps every listed item
                // 4352, so an edited existing item goes to updateContentsItem instead. If
                // addContentsItem returns null the adapter gets nothing new but is still resorted.
                if (singleton.mCardItemData != null
                        && singleton.mCardItemData.item_type == 0) {
                    SFCardItemData adapterData = SFContentsManager.getInstance().addContentsItem(
                            singleton.mCardItemData);
                    if (adapterData != null) {
                        mAdapter.addItem(adapterData);
                    }
                    mAdapter.sort(mnSortOpt);
                } else {
                    SFContentsManager.getInstance().updateContentsItem(singleton.mCardItemData);
                }

                // When the editor reports an added item the whole adapter is rebuilt from the
                // manager's list; otherwise only the rows are redrawn.
                if (singleton.mbCardItemDataAdded) {
                    fillListAdapter();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Reset whether or not anything changed, so the next editor launch never starts with
            // stale edit state.
            singleton.mCardItemData = null;
            singleton.mbCardItemDataChanged = false;
            singleton.mbCardItemDataAdded = false;
        } else {
            // Other results refresh the drawer and reload the list only after a settings file
            // download. The flag is cleared before the reload, so one download causes one reload.
            if (mDrawerFrameView != null) {
                mDrawerFrameView.reinitView();
            }
            if (singleton.mbSettingFileDownloaded) {
                singleton.mbSettingFileDownloaded = false;
                fillListAdapter();
            }
        }

        // Called for every request code, after this class has handled its own.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the adapter only for ACTION_CONTENTS_LIST_LOADED; intents without an action are
     * ignored.
     */
    public class SFContentsReceiver extends BroadcastReceiver {
        public static final String ACTION_CONTENTS_LIST_LOADED = "snsboard.editor.ACTION_CONTENTS_LIST_LOADED";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(ACTION_CONTENTS_LIST_LOADED)) {
                fillListAdapter();
            }
        }
    };

    /**
     * Any receiver already held is closed first, so a repeated call never leaves two
     * registrations.
     */
    private void initContentsReceiver() {
        // unregister broad cast receiver
        closeContentsReceiver();

        // register broad cast receiver
        mContentsReceiver = new SFContentsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SFContentsReceiver.ACTION_CONTENTS_LIST_LOADED);
        registerReceiver(mContentsReceiver, intentFilter);
    }

    private void closeContentsReceiver() {
        // unregister broad cast receiver
        if (mContentsReceiver != null) {
            unregisterReceiver(mContentsReceiver);
            mContentsReceiver = null;
        }
    }

    @Override
    protected void onExtraPlusBtnAction() {
        // In long-click mode the plus button acts as bulk delete and opens confirmation dialog
        // 1001; otherwise it opens the editor for a new item.
        if (mbLongClickMode) {
            showPopUpDlg(1001);
        } else {
            // With the shared item cleared and no "filename" extra, the editor starts a new item.
            singleton.mCardItemData = null;
            singleton.mbCardItemDataChanged = false;
            startActivityForResult(
                    new Intent(getBaseContext(), SFPrefContentsListActivity.class),
                    4353);
            overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
        }
    }

    @Override
    protected void onCardListItemClickedSub(AdapterView<?> av, View view, int position, long id) {
        SFCardListItemView item_view = (SFCardListItemView) view;
        if (item_view == null) {
            return;
        }

        SFCardItemData item_data = item_view.getItemData();
        // The title goes out as the "filename" extra. It is null when the view carries no item
        // data, and that null item also becomes the shared singleton item.
        String filename = item_data != null ? item_data.title : null;

        singleton.mCardItemData = item_data;
        singleton.mbCardItemDataChanged = false;

        Intent act = new Intent(getBaseContext(),
                SFPrefContentsListActivity.class);
        act.putExtra("filename", filename);
        startActivityForResult(act, 4353);

        overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
    }

    /**
     * An expanded item uses the base class card menu. Otherwise long-click mode gives the
     * two-entry menu and normal mode gives the five sort entries; getPopupMenuListTitle follows
     * the same choice.
     */
    protected int getPopupMenuLines(boolean bIsCardItemExpand) {
        if (mbLongClickMode) {
            return bIsCardItemExpand ? SFCardListActivity.strCardMenuTitle.length
                    : SFCardContentsListActivity.strContentsMenuTitleLong.length;
        } else {
            return bIsCardItemExpand ? SFCardListActivity.strCardMenuTitle.length
                    : SFCardContentsListActivity.strContentsMenuTitle.length;
        }
    }

    protected String getPopupMenuListTitle(boolean bIsCardItemExpand, int curr_menu) {
        if (mbLongClickMode) {
            return getString(bIsCardItemExpand ? SFCardListActivity.strCardMenuTitle[curr_menu]
                    : SFCardContentsListActivity.strContentsMenuTitleLong[curr_menu]);
        } else {
            return getString(bIsCardItemExpand ? SFCardListActivity.strCardMenuTitle[curr_menu]
                    : SFCardContentsListActivity.strContentsMenuTitle[curr_menu]);
        }
    }

    /**
     * For an expanded item, entry 0 opens rename dialog 2001, entry 1 opens memo dialog 2002 and
     * entry 2 opens single delete dialog 1002; the answers arrive in onSfPopupUpOk.
     */
    protected void onPopupMenuItemClicked(boolean bIsCardItemExpand, int item) {
        if (bIsCardItemExpand) {
            if (item == 0) {
                showPopUpDlg(2001);
            } else if (item == 1) {
                showPopUpDlg(2002);
            } else if (item == 2) {
                showPopUpDlg(1002);
            }
        } else {
            if (mbLongClickMode) {
                if (item == 0) {
                    applySelectAll();
                } else if (item == 1) {
                    showPopUpDlg(1001);
                }
            } else {
                applySortingOtion(item);
            }
        }
    }

    @Override
    protected void applySortingOtion(int sort_opt) {
        // Choosing the current option again returns here, skipping the preference write and the
        // resort.
        if (mnSortOpt == sort_opt)
            return;
        mnSortOpt = sort_opt;
        YouFrameUtils.setSharedPreferencesIntValue(getApplicationContext(),
                "SnsBoard", "ContentsSort", mnSortOpt);
        mAdapter.sort(mnSortOpt);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSfPopupUpOk(int dialog_id, String dlg_field1) {
        // Bulk delete: long-click mode is left first, then the manager drops the selected items
        // and the adapter removes its selected rows.
        if (dialog_id == 1001) {
            mbLongClickMode = false;
            applyLongClickMode(false);
            SFContentsManager.getInstance().deleteContentsList();

            // prepare list adapper with remained data
            SFContentsManager.getInstance().resetLongClickSelection();
            mAdapter.deleteSelectedItems();
            mAdapter.notifyDataSetChanged();
        } else if (dialog_id == 1002) {
            // Single delete acts on singleton.mCardItemDataPopup, the item whose menu was opened,
            // not on the long-click selection.
            mbLongClickMode = false;
            applyLongClickMode(false);
            SFContentsManager.getInstance().deleteContentsItem(singleton.mCardItemDataPopup);

            // prepare list adapper with remained data
            SFContentsManager.getInstance().resetLongClickSelection();
            mAdapter.deleteSelectedItem(singleton.mCardItemDataPopup);
            mAdapter.notifyDataSetChanged();
        } else if (dialog_id == 2001) {
            // An empty name reopens dialog 2001 instead of renaming.
            if (YouFrameUtils.isEmpty(dlg_field1)) {
                // no changes && show "enter the name" error layout
                showPopUpDlg(2001);
                return;
            }

            if (singleton.mCardItemDataPopup == null || dlg_field1.equals(singleton.mCardItemDataPopup.title)) {
                // no changes
                return;
            }

            // check existing
            if (SFContentsManager.getInstance().checkExistingContentsTitle(dlg_field1)) {
                // A title already in use shows dialog 4 and leaves the item unchanged.
                showPopUpDlg(4);
                return;
            }

            // change title && update view
            if (SFContentsManager.getInstance().changeContentsTitle(singleton.mCardItemDataPopup, dlg_field1)) {
                // Resorted after a rename because the file name sort options depend on the title.
                mAdapter.sort(mnSortOpt);
                mAdapter.notifyDataSetChanged();
            }

        } else if (dialog_id == 2002) {
            if (singleton.mCardItemDataPopup == null || dlg_field1.equals(singleton.mCardItemDataPopup.memo)) {
                // no changes
                return;
            }

            // change memo && update view
            if (SFContentsManager.getInstance().changeContentsMemo(singleton.mCardItemDataPopup, dlg_field1)) {
                // A memo change only redraws the rows; unlike a rename it is not resorted.
                mAdapter.notifyDataSetChanged();
            }
        } else if (dialog_id == 1011) {
            doFinish();
        } else if (dialog_id == 1019) {
            // Move to Setting
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Dialog 1019 takes the user to the system location settings screen.
            startActivity(intent);
        } else if (dialog_id == 1021) {
            // Accepting dialog 1021 stores the AllowAccountInfo consent before permissions are
            // checked again. Cancelling it rechecks without storing that consent.
            YouFrameUtils.setSharedPreferencesBooleanValue(getApplicationContext(),
                    "SnsBoard", "AllowAccountInfo", true);
            // retry permission check for GMail account
            permissonCheck();
        }
    }

    @Override
    protected void onSfPopupUpCancel(int dialog_id) {
        if (dialog_id == 1021) {
            permissonCheck();
        }
    }

    @Override
    protected void onStarredChange() {
        if (mAdapter == null) {
            return;
        }

        // Only option 0, the star sort, is resorted after a star change; the list is saved in
        // every case.
        if (mnSortOpt == 0) {
            mAdapter.sort(mnSortOpt);
            mAdapter.notifyDataSetChanged();
        }

        // save updated pref.list to file
        SFContentsManager.getInstance().saveContentsList();
    }

    @Override
    protected void onPermissionGranted(int request_code) {
        // Request 9001 repeats the loading steps of onCreate: busy indicator, manager init, list
        // load and the user info thread.
        if (request_code == 9001) {
            mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

            SFContentsManager.getInstance().init(getApplicationContext());
            SFContentsManager.getInstance().loadContentsList();

            startUserInfoUpdateThread();
        }
    }

    // ====================================================================================================
    // Contents List routines
    // ====================================================================================================

    private void fillListAdapter() {
        // Hidden before the null check, so the busy indicator goes away even when there is no
        // adapter.
        mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

        if (mAdapter == null) {
            return;
        }

        mAdapter.clear();

        ArrayList<SFCardItemData> contents_data = SFContentsManager.getInstance().marContentsData;
        if (contents_data != null) {
            for (int i = 0; i < contents_data.size(); i ++) {
                SFCardItemData adapterData = contents_data.get(i);
                if (adapterData != null) {
                    // This stamp lets onActivityResult tell listed items from new ones whose
                    // item_type is 0. Null entries are skipped.
                    adapterData.item_type = 4352;
                    mAdapter.addItem(adapterData);
                }
            }

        }

        // Items are added in list order and sorted once at the end.
        mAdapter.sort(mnSortOpt);
        mAdapter.notifyDataSetChanged();
    }


    // ====================================================================================================
    // User Info routines
    // ====================================================================================================

    private void startUserInfoUpdateThread() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                onUserInfoUpdateThread();
            }
        });
        thread.start();
    }

    /**
     * Runs on the worker thread. mbNeedProfileUpdateTmp is set true here and copied into
     * mbNeedProfileUpdate only once the loop ends.
     */
    private void onUserInfoUpdateThread() {
        singleton.mbNeedProfileUpdateTmp = true;
        // GoogleDriveManager gets mMainViewHandler so it can post its error messages to this
        // activity.
        GoogleDriveManager.getInstance().init(getApplicationContext(), mMainViewHandler);

        ArrayList<String> pref_google_accounts = singleton
                .getGoogleAccountList(getApplicationContext());
        for (int i = 0; i < pref_google_accounts.size(); i++) {
            // Blank account entries are skipped. The loop stops at the first account whose user
            // info fetch returns false, so later accounts are not fetched, and it waits 100 ms
            // between accounts.
            if (YouFrameUtils.isEmpty(pref_google_accounts.get(i))) {
                continue;
            }

            GoogleDriveManager.getInstance().initGoogleDriveApi(
                    pref_google_accounts.get(i));
            if (GoogleDriveManager.getInstance().onGetGoogleUserInfo(
                    pref_google_accounts.get(i)) == false) {
                break;
            }
            YouFrameUtils.sleep(100L);
        }

        singleton.mbNeedProfileUpdate = singleton.mbNeedProfileUpdateTmp;
    }

    /**
     * Created while the activity object is built, so the handler uses that thread's looper.
     */
    private Handler mMainViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // ATTN - this handler will run in 'UI Thread'
            if (msg.what == GoogleDriveManager.GDMN_GPS_AVAILABILTY_ERROR) {
                mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
                showGooglePlayServicesAvailabilityErrorDialog(GoogleDriveManager.getInstance().mnLastGpsAvailError);
            } else if (msg.what == GoogleDriveManager.GDMN_GPS_USER_AUTH_ERROR) {
                mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
                // The authorization screen's result comes back under REQUEST_AUTHORIZATION, so
                // onActivityResult handles it in its non-4353 branch.
                startActivityForResult(GoogleDriveManager.getInstance().mIntentUserAuth,
                        REQUEST_AUTHORIZATION);
            }
        }
    };


};
