/*
 * Shows the list of groups held by SFGroupDeviceManager and keeps it in step with the device list
 * fetched from the cloud for the stored mail account. Startup runs in a fixed order: make sure an
 * account exists (otherwise offer an account picker), load the local group list, then request the
 * cloud device list once the user has allowed use of the account, with a 60-second check for no
 * reply. Two flags track the two sources. mGroupInited is set when the group-list broadcast fills
 * the adapter, and mCloudPatched is set when the cloud step finishes, returns empty, fails or was
 * done earlier. Popup results rename, annotate, add and delete groups. Tapping a group opens
 * SFCardDeviceListActivity, and the selected card is shared through the singleton.
 */
package com.jallabex.snsboard.editor;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.jallabex.snsboard.cloud.CloudManager;
import com.jallabex.snsboard.controls.SFCardListItemView;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.SFGroupDeviceManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

public class SFCardGroupListActivity extends SFCardListActivity {
    /**
     * Posted by the timeout runnable through mGroupHandler and handled in onGroupViewHandler.
     */
    public static final int MSG_CHECK_GET_DEVICE_CHECK = 4115;

    /**
     * Group menu outside long-click mode. The position picked becomes mnSortOpt through
     * applySortingOtion, so entry 0 is the sort that onStarredChange re-applies.
     */
    public static final int[] strGroupMenuTitle = {
            R.string.main_popup_star_sort_by,
            R.string.main_popup_file_name_ascending,
            R.string.main_popup_file_name_descending
    };
    /**
     * Group menu in long-click mode: position 0 selects every group, and position 1 asks to delete
     * the selection with popup 1003.
     */
    public static final int[] strGroupMenuTitleLong = {
            R.string.select_all,
            R.string.delete,
    };

    /**
     * Registered in onResume and unregistered in onPause, so group-list broadcasts only reach a
     * visible page.
     */
    private SFGroupDeviceReceiver mGroupDeviceReceiver = null;
    /**
     * True once a cloud fetch has been started for this launch. onPause writes it into the
     * launching intent, so an onCreate that reads that intent again skips a second fetch.
     */
    private boolean mbDeviceListPatched = false;
    /**
     * True after fillListAdapter has run, meaning the local group list is in the adapter.
     */
    private boolean mGroupInited = false;
    /**
     * True once the cloud request has ended in any way (finished, empty or failed) or was already
     * done.
     */
    private boolean mCloudPatched = false;

    /**
     * Created on first use in getDeviceListFromCloud and reused. It is removed whenever the cloud
     * answers and in onDestroy.
     */
    private GetDeviceListCheckRunnable mGetDeviceListCheckRunnable = null;

    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity. Its
     * only message is the cloud timeout check.
     */
    private Handler mGroupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onGroupViewHandler(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        // The apply extra picks the page type: 5120 in apply mode and 4608 for the plain group
        // list. The same values later choose the request code for the device page.
        boolean bApply = intent.getBooleanExtra("apply", false);

        if(bApply) {
            mnPageType = 5120;
        }
        else {
            mnPageType = 4608;
        }
        super.onCreate(savedInstanceState);
        // A launcher, so it may be the first page: the FramePartners folders hold its list file.
        initDirectory();

        if(bApply) {
            // Apply mode has no navigation drawer.
            hideDrawerLayout();
        }

        updateTitleText();

        // Restores the last sort option chosen in applySortingOtion, defaulting to 0.
        mnSortOpt = YouFrameUtils.getSharedPreferencesIntValue(getApplicationContext(), "SnsBoard", "GroupSort", 0);

        final String strAccount = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", "");

        CloudManager cloud = CloudManager.getInstance();
        // CloudManager is a shared instance, initialised once with the application context.
        if(cloud.isInited() == false) {
            cloud.init(getApplicationContext());
        }

        // Without a stored account nothing is loaded. OK on popup 1010 opens an account picker,
        // and onActivityResult continues from there.
        if(YouFrameUtils.isEmpty(strAccount)) {
            showPopUpDlg(1010);
        }
        else {
            // Shows the busy indicator and clears both flags before loading, so it only hides
            // after these new loads report back.
            mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
            mGroupInited = false;
            mCloudPatched = false;

            SFGroupDeviceManager.getInstance().init(getApplicationContext());

            SFGroupDeviceManager.getInstance().loadGroupDeviceList();

            // The cloud list was already fetched for this intent, so the cloud step counts as done
            // and the busy indicator waits only for the group list.
            mbDeviceListPatched = intent.getBooleanExtra("DeviceListPatched", false);
            if(mbDeviceListPatched) {
                mCloudPatched = true;
                if(mGroupInited) {
                    mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
                }
            }
            else {
                // The account is sent to the cloud only after consent. OK on popup 1020 stores the
                // consent and starts the fetch.
                if(!isUserConsentUseEmailInfo()) {
                    showPopUpDlg(1020, getString(R.string.msg_allow_account_info));
                }
                else {
                    // Set before the request so that onPause records a fetch as started even if no
                    // reply has come yet.
                    mbDeviceListPatched = true;
                    getDeviceListFromCloud(strAccount);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered again on every resume because onPause always unregisters it.
        initGroupDeviceReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();

        final Intent intent = getIntent();
        // Saves the fetch flag in the launching intent; see mbDeviceListPatched.
        intent.putExtra("DeviceListPatched", mbDeviceListPatched);

        closeGroupDeviceReceiver();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending 60-second check so it cannot post a busy or failure popup after the
        // activity is gone.
        if(mGroupHandler != null && mGetDeviceListCheckRunnable != null) {
            mGroupHandler.removeCallbacks(mGetDeviceListCheckRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8998 comes back from the account chooser (API 26 and up) and 8999 from the system
        // add-account screen (older versions).
        if(requestCode == 8999 || requestCode == 8998) {
            // Choose account, add account
            String strAccount = null;

            String strTempKey = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", "");

            // An account is only taken when none is stored yet. If one already exists, only the
            // drawer is rebuilt.
            if(YouFrameUtils.isEmpty(strTempKey)) {
                // The chooser returns the picked account in its extras. It is accepted only when
                // the name is non-empty and the type is com.google, and it is then registered with
                // singleton.addGoogleAccount.
                if(requestCode == 8998 && data != null) {
                    Bundle args = data.getExtras();
                    if(args != null) {
                        String strAccountName = args.getString(AccountManager.KEY_ACCOUNT_NAME);
                        String strAccountType = args.getString(AccountManager.KEY_ACCOUNT_TYPE);
                        if(!YouFrameUtils.isEmpty(strAccountName) && "com.google".equals(strAccountType)) {
                            singleton.addGoogleAccount(strAccountName);
                            strAccount = strAccountName;
                        }
                    }
                }
                else {
                    // The add-account screen returns no account, so the first non-empty Google
                    // account on the device is used. For example, the list ["", "a@x"] yields
                    // "a@x".
                    ArrayList<String> listAccounts = singleton.getGoogleAccountList(getApplicationContext());
                    for(int i=0; i<listAccounts.size(); i++) {
                        if(!YouFrameUtils.isEmpty(listAccounts.get(i))) {
                            strAccount = listAccounts.get(i);
                            break;
                        }
                    }
                }

                // Saves the account and then repeats the onCreate loading steps: busy indicator,
                // flags reset, local group list load.
                if(!YouFrameUtils.isEmpty(strAccount)) {
                    YouFrameUtils.setSharedPreferencesStringValue(SFCardGroupListActivity.this, "SnsBoard", "MailAccount", strAccount);

                    if(mDrawerFrameView != null) {
                        mDrawerFrameView.reinitView();
                    }

                    mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
                    mGroupInited = false;
                    mCloudPatched = false;

                    SFGroupDeviceManager.getInstance().init(getApplicationContext());
                    SFGroupDeviceManager.getInstance().loadGroupDeviceList();

                    // As in onCreate, the account goes to the cloud only after consent: without
                    // it, the base class asks with popup 1020, whose OK starts the fetch.
                    if(isUserConsentUseEmailInfo()) {
                        getDeviceListFromCloud(strAccount);
                    }
                }
            }
            else {
                if(mDrawerFrameView != null) {
                    mDrawerFrameView.reinitView();
                }
            }
        }
        else if(requestCode == 4624) {
            // Back from the device page opened with 4624. Counts are redone only when that page
            // reported a change, and the shared card fields are then cleared so the next tap
            // starts fresh.
            if(singleton.mbCardItemDataChanged) {
                SFGroupDeviceManager.getInstance().recountDevice();
                mAdapter.notifyDataSetChanged();
            }
            singleton.mCardItemData = null;
            singleton.mbCardItemDataChanged = false;
        }
        else if(requestCode == 5136) {
            // Same handling as 4624, for a device page opened in apply mode.
            if(singleton.mbCardItemDataChanged) {
                SFGroupDeviceManager.getInstance().recountDevice();
                mAdapter.notifyDataSetChanged();
            }
            singleton.mCardItemData = null;
            singleton.mbCardItemDataChanged = false;
        }
        // super runs for every request code, after this class has handled its own codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initGroupDeviceReceiver() {
        // Closing first keeps exactly one registration even if onResume runs without a matching
        // onPause.
        closeGroupDeviceReceiver();

        mGroupDeviceReceiver = new SFGroupDeviceReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(SFGroupDeviceReceiver.ACTION_GROUP_LIST_LOADED);
        registerReceiver(mGroupDeviceReceiver, filter);
    }

    private void closeGroupDeviceReceiver() {
        if(mGroupDeviceReceiver != null) {
            unregisterReceiver(mGroupDeviceReceiver);
            mGroupDeviceReceiver = null;
        }
    }

    @Override
    protected void onExtraPlusBtnAction() {
        // In long-click mode the plus button confirms deleting the selected groups (1003).
        // Otherwise it asks for a new group name (2007).
        if(mbLongClickMode) {
            showPopUpDlg(1003);
        }
        else {
            showPopUpDlg(2007);
        }
    }

    @Override
    protected void onCardListItemClickedSub(AdapterView<?> parent, View view, int position, long id) {
        SFCardListItemView cardView = (SFCardListItemView)view;
        // The cast of a null view gives null, so tapping without a view does nothing.
        if(cardView == null) {
            return;
        }

        SFCardItemData cardData = cardView.getItemData();
        String strGroupName = (cardData != null) ? cardData.title : null;
        // The tapped card travels to the device page through the singleton. The change flag is
        // cleared so onActivityResult only sees changes made there.
        singleton.mCardItemData = cardData;
        singleton.mbCardItemDataChanged = false;

        Intent intent = new Intent(getBaseContext(), SFCardDeviceListActivity.class);
        // The no_group card sends an empty group name instead of its title. Any other card sends
        // its title, or null when the view holds no data.
        intent.putExtra("groupname", (cardData != null && cardData.no_group) ? "" : strGroupName);
        intent.putExtra("apply", mnPageType == 5120);
        // A plain list (4608) uses request code 4624, and apply mode uses 5136; onActivityResult
        // treats both the same way.
        startActivityForResult(intent, (mnPageType == 4608) ? 4624 : 5136);
        overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
    }

    @Override
    protected boolean isPopupMenuEnabled() {
        // The popup menu is disabled only for the no_group card. With no popup card set it stays
        // enabled.
        if(singleton.mCardItemDataPopup == null) {
            return true;
        }

        return !singleton.mCardItemDataPopup.no_group;
    }

    protected int getPopupMenuLines(boolean isCard) {
        if(mbLongClickMode) {
            // Card menus use the inherited strCardMenuTitle. Group menus switch list with
            // long-click mode, and getPopupMenuListTitle must be given an index below this count.
            return isCard ? strCardMenuTitle.length : strGroupMenuTitleLong.length;
        }
        else {
            return isCard ? strCardMenuTitle.length : strGroupMenuTitle.length;
        }
    }

    protected String getPopupMenuListTitle(boolean isCard, int index) {
        if(mbLongClickMode) {
            // Reads from the same array getPopupMenuLines counted, so an index past that count
            // throws ArrayIndexOutOfBoundsException.
            return getString(isCard ? strCardMenuTitle[index] : strGroupMenuTitleLong[index]);
        }
        else {
            return getString(isCard ? strCardMenuTitle[index] : strGroupMenuTitle[index]);
        }
    }

    protected void onPopupMenuItemClicked(boolean isCard, int itemId) {
        // Card menu: 0 renames (2003), 1 edits the memo (2004), 2 deletes (1004). Delete is
        // ignored for the no_group card.
        if(isCard) {
            if(itemId == 0) {
                showPopUpDlg(2003);
            }
            else if(itemId == 1) {
                showPopUpDlg(2004);
            }
            else if(itemId == 2) {
                if(singleton.mCardItemDataPopup != null && singleton.mCardItemDataPopup.no_group) {
                    return;
                }
                showPopUpDlg(1004);
            }
        }
        else {
            if(mbLongClickMode) {
                if(itemId == 0) {
                    applySelectAll();
                }
                else if(itemId == 1) {
                    showPopUpDlg(1003);
                }
            }
            else {
                // Outside long-click mode each group-menu position is a sort option.
                applySortingOtion(itemId);
            }
        }
    }

    @Override
    protected void applySortingOtion(int itemId) {
        // Picking the current option changes nothing. A new option is saved under GroupSort and
        // the adapter is re-sorted.
        if(mnSortOpt == itemId) {
            return;
        }
        mnSortOpt = itemId;
        YouFrameUtils.setSharedPreferencesIntValue(getApplicationContext(), "SnsBoard", "GroupSort", itemId);
        mAdapter.sort(mnSortOpt);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSfPopupUpOk(int popupType, String strName) {
        if(popupType == 1010) {
            // From API 26 the chooser lists only com.google accounts. Older versions open the
            // system add-account screen.
            if (Build.VERSION.SDK_INT >= 26) { // Android O (API 26)
                Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null );
                startActivityForResult(intent, 8998);
            }
            else {
                Intent intentAddAccount = new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT);
                // An activity started with FLAG_ACTIVITY_NEW_TASK returns a cancelled result at
                // once, so the flag is cleared to get the real result in onActivityResult.
                intentAddAccount.setFlags(intentAddAccount.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intentAddAccount, 8999);
                overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
            }
        }
        else if(popupType == 6 || popupType == 7) {
            // Popups 6 (fetch failed) and 7 (no device) close the page when confirmed.
            doFinish();
        }
        else if(popupType == 1003) {
            // Leaves long-click mode before deleting, then removes the selected groups from the
            // manager and then from the adapter.
            mbLongClickMode = false;
            applyLongClickMode(false);

            SFGroupDeviceManager.getInstance().deleteGroupList();
            SFGroupDeviceManager.getInstance().resetLongClickSelection();
            mAdapter.deleteSelectedItems();
            mAdapter.notifyDataSetChanged();
        }
        else if(popupType == 1004) {
            // Deletes only the card the popup menu was opened on.
            mbLongClickMode = false;
            applyLongClickMode(false);

            SFGroupDeviceManager.getInstance().deleteGroupItem(singleton.mCardItemDataPopup);
            SFGroupDeviceManager.getInstance().resetLongClickSelection();
            mAdapter.deleteSelectedItem(singleton.mCardItemDataPopup);
            mAdapter.notifyDataSetChanged();
        }
        else if(popupType == 2003) {
            // An empty name reopens the rename popup. A name equal to the current title is
            // ignored, and a name used by another group shows popup 5.
            if(YouFrameUtils.isEmpty(strName)) {
                showPopUpDlg(2003);
                return;
            }

            if(singleton.mCardItemDataPopup == null) {
                return;
            }

            if(strName.equals(singleton.mCardItemDataPopup.title)) {
                return;
            }

            if(SFGroupDeviceManager.getInstance().checkExistingGroupTitle(strName)) {
                showPopUpDlg(5);
                return;
            }

            boolean bChanged = SFGroupDeviceManager.getInstance().changeGroupTitle(singleton.mCardItemDataPopup, strName);
            if(bChanged) {
                // Re-sorted because a new title can move the group under the name sorts.
                mAdapter.sort(mnSortOpt);
                mAdapter.notifyDataSetChanged();
            }
        }
        else if(popupType == 2004) {
            // An empty memo is ignored, so this path cannot clear a memo.
            if(YouFrameUtils.isEmpty(strName)) {
                return;
            }

            if(singleton.mCardItemDataPopup == null) {
                return;
            }

            if(strName.equals(singleton.mCardItemDataPopup.memo)) {
                return;
            }

            boolean bChanged = SFGroupDeviceManager.getInstance().changeGroupMemo(singleton.mCardItemDataPopup, strName);
            if(bChanged) {
                // No re-sort, since none of the sort options uses the memo.
                mAdapter.notifyDataSetChanged();
            }
        }
        else if(popupType == 2007) {
            // An empty name is ignored, and a name already in use shows popup 5 instead of adding
            // a second group with it.
            if(YouFrameUtils.isEmpty(strName)) {
                return;
            }

            if(SFGroupDeviceManager.getInstance().checkExistingGroupTitle(strName)) {
                showPopUpDlg(5);
                return;
            }

            SFCardItemData data = SFGroupDeviceManager.getInstance().addGroupItem(strName);
            if(data!= null) {
                // Added to the adapter only when the manager created the group, then placed by the
                // current sort.
                mAdapter.addItem(data);
                mAdapter.sort(mnSortOpt);
                mAdapter.notifyDataSetChanged();
            }
        }
        else if(popupType == 1020) {
            // Records consent and marks the fetch as started, then uses the stored account.
            // getDeviceListFromCloud returns at once if that account is empty.
            YouFrameUtils.setSharedPreferencesBooleanValue(getApplicationContext(), "SnsBoard", "AllowAccountInfo", true);
            mbDeviceListPatched = true;
            String strAccountTemp = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", "");
            getDeviceListFromCloud(strAccountTemp);
        }
    }

    @Override
    protected void onSfPopupUpCancel(int popupType) {

    }

    @Override
    protected void onStarredChange() {
        if(mAdapter == null) {
            return;
        }
        // Only sort option 0 depends on the starred state, so name-sorted lists are left in place.
        // The list is saved either way.
        if(mnSortOpt == 0) {
            mAdapter.sort(mnSortOpt);
            mAdapter.notifyDataSetChanged();
        }

        SFGroupDeviceManager.getInstance().saveGroupDeviceList();
    }

    /**
     * Posts a message instead of acting directly, so the check runs through onGroupViewHandler.
     */
    private class GetDeviceListCheckRunnable implements Runnable {
        @Override
        public void run() {
            mGroupHandler.sendEmptyMessage(MSG_CHECK_GET_DEVICE_CHECK);
        }
    }

    public class SFGroupDeviceReceiver extends BroadcastReceiver {
        public static final String ACTION_GROUP_LIST_LOADED = "snsboard.groupview.ACTION_GROUP_LIST_LOADED";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent without an action is ignored.
            if(action == null) {
                return;
            }

            if(action.equals(ACTION_GROUP_LIST_LOADED)) {
                fillListAdapter();
            }
        }
    }

    private void fillListAdapter() {
        // Marks the local list as loaded, and hides the busy indicator only if the cloud step has
        // already ended.
        mGroupInited = true;

        if (mCloudPatched) {
            mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
        }

        if (mAdapter == null) {
            return;
        }

        // The adapter is rebuilt from scratch. Null entries are skipped, each group is tagged with
        // item type 4608, and the list is sorted once at the end.
        mAdapter.clear();

        ArrayList<SFCardItemData> listForAdding = SFGroupDeviceManager.getInstance().getGroupDataArray();
        if (listForAdding != null) {
            for (int i = 0; i < listForAdding.size(); i++) {
                SFCardItemData data = listForAdding.get(i);
                if (data == null) {
                    continue;
                }
                data.item_type = 4608;
                mAdapter.addItem(data);
            }
        }
        mAdapter.sort(mnSortOpt);
        mAdapter.notifyDataSetChanged();
    }

    private void getDeviceListFromCloud(String strAccount) {
        if(YouFrameUtils.isEmpty(strAccount)) {
            return;
        }

        // Clears the previously held devices before asking for a new list.
        SFGroupDeviceManager.getInstance().clearDevice();

        if(mGetDeviceListCheckRunnable == null) {
            mGetDeviceListCheckRunnable = new GetDeviceListCheckRunnable();
        }
        if(mGroupHandler != null && mGetDeviceListCheckRunnable != null) {
            // Removing before posting leaves at most one check pending. 60000 ms gives the cloud
            // 60 seconds to answer.
            mGroupHandler.removeCallbacks(mGetDeviceListCheckRunnable);
            mGroupHandler.postDelayed(mGetDeviceListCheckRunnable, 60000L);
        }

        CloudManager.getInstance().requestDeviceList(strAccount);
    }

    @Override
    protected void onGetDeviceListFinished() {
        // Finished, empty and failed replies share the same steps: mark the cloud step done, hide
        // the busy indicator if groups are loaded, cancel the timeout and refill the list.
        mCloudPatched = true;

        if (mGroupInited) {
            mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
        }

        if(mGroupHandler != null && mGetDeviceListCheckRunnable != null) {
            mGroupHandler.removeCallbacks(mGetDeviceListCheckRunnable);
        }

        fillListAdapter();
    }

    @Override
    protected void onGetDeviceListEmpty() {
        mCloudPatched = true;

        if (mGroupInited) {
            mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
        }

        if(mGroupHandler != null && mGetDeviceListCheckRunnable != null) {
            mGroupHandler.removeCallbacks(mGetDeviceListCheckRunnable);
        }

        fillListAdapter();

        // After refilling, popup 7 reports no devices, and its OK closes the page.
        showPopUpDlg(7, getString(R.string.msg_no_device));
    }

    @Override
    protected void onGetDeviceListFailed() {
        mCloudPatched = true;

        if (mGroupInited) {
            mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
        }

        if(mGroupHandler != null && mGetDeviceListCheckRunnable != null) {
            mGroupHandler.removeCallbacks(mGetDeviceListCheckRunnable);
        }

        fillListAdapter();

        // After refilling with whatever is held locally, popup 6 reports the failure, and its OK
        // closes the page.
        showPopUpDlg(6, getString(R.string.msg_fail_get_device));
    }

    private void onGroupViewHandler(Message msg) {
        if(msg.what == MSG_CHECK_GET_DEVICE_CHECK) {
            // When the 60 seconds run out the busy indicator is hidden in any case. The failure
            // popup appears only if no cloud reply has arrived.
            mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

            if(!mCloudPatched) {
                showPopUpDlg(6, getString(R.string.msg_fail_get_device));
            }
        }
    }

    @Override
    protected void onGcmReply(String strFrom, int nMsgType, String strGCMBody) {
        // Message type 401 is a liveness reply. Counts are redone and rows redrawn only when the
        // sender was not already marked connected.
        if (nMsgType == 401) {
            DebugLog.elog2("SFCardGroupListActivity.onGcmReply() SBSBCMD_CHECK_ALIVE " + strFrom);
            boolean bChanged = SFGroupDeviceManager.getInstance().setDeviceConnected(strFrom);
            if(bChanged) {
                SFGroupDeviceManager.getInstance().recountDevice();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onAccountChanged() {
        // The drawer is closed first so the reloaded list is visible.
        if(drawerLayout != null && drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView);
        }

        final String strAccount = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", "");

        // Repeats the startup loading for the new account. The cloud fetch runs only with consent,
        // otherwise popup 1020 asks for it.
        mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
        mGroupInited = false;
        mCloudPatched = false;

        SFGroupDeviceManager.getInstance().init(getApplicationContext());

        SFGroupDeviceManager.getInstance().loadGroupDeviceList();

        if(isUserConsentUseEmailInfo()) {
            getDeviceListFromCloud(strAccount);
        }
        else {
            showPopUpDlg(1020, getString(R.string.msg_allow_account_info));
        }
    }
}
