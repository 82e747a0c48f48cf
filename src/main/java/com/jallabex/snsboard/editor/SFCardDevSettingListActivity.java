/*
 * Shows the device-settings list page. SFDevSettingManager loads the list, and the
 * ACTION_DEVSETTING_LIST_LOADED broadcast then fills the card adapter. Later edits, renames, star
 * changes, sorts and deletes are applied to both the manager and the adapter. Tapping an item
 * opens SFPrefDevSettingListActivity under request 4865, with the item and a change flag shared
 * through singleton fields. The plus button opens SFWizardDeviceActivity under 8448. Menu entries
 * and dialog answers are dispatched by id, and a missing or empty list raises dialog 18 when the
 * adapter is filled.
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
import com.jallabex.snsboard.data.SFDevSettingManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

public class SFCardDevSettingListActivity extends SFCardListActivity {
    /**
     * The tapped index becomes the sort option itself. Index 0 (star sort) is the option
     * onStarredChange resorts on.
     */
    public final static int[] strDevSettingMenuTitle = new int[] {
            R.string.main_popup_star_sort_by, R.string.main_popup_file_name_ascending,
            R.string.main_popup_file_name_descending, R.string.main_popup_content_version_ascending,
            R.string.main_popup_content_version_descending };

    /**
     * Long-click mode menu: index 0 selects all, and index 1 asks for bulk delete through dialog
     * 1016.
     */
    public final static int[] strDevSettingMenuTitleLong = new int[] {
            R.string.select_all, R.string.delete };

    private SFDevSettingReceiver mDevSettingReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so page type 4864 is already set while the base class
        // sets itself up.
        mnPageType = 4864;
        super.onCreate(savedInstanceState);

        // Registered before loadDevSettingList is called, so the loaded broadcast is not missed.
        initDevSettingReceiver();

        updateTitleText();

        // Stored under "DevSettingSort", apart from the contents page's option; defaults to 0.
        mnSortOpt = YouFrameUtils.getSharedPreferencesIntValue(getApplicationContext(),
                "SnsBoard", "DevSettingSort", 0);
        // Hidden again by fillListAdapter once the list-loaded broadcast arrives.
        mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

        SFDevSettingManager.getInstance().init(getApplicationContext());
        SFDevSettingManager.getInstance().loadDevSettingList();
    }

    @Override
    protected void onDestroy() {
        // unregister broad cast receiver
        closeDevSettingReceiver();

        super.onDestroy();
    }

    /**
     * The dev-settings list is the home of its launcher: drawer, exit dialog 1011, folders (its
     * DevSettings/) and permissions, which the base gives page 4096.
     */
    @Override
    protected boolean isDrawerNeeded() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only SFPrefDevSettingListActivity results use 4865. The wizard's 8448 and all other
        // codes take the else branch.
        if (requestCode == 4865) {
            // when "Setting" activity is closed, running adapter must be reflected (it's prepared in singleton.mbCardItemDataChanged)

            if (singleton.mbCardItemDataChanged) {
                // item_type 0 marks a new item, because fillListAdapter stamps listed items 4864.
                // There is no added flag on this page, so the rows are simply redrawn afterwards.
                if (singleton.mCardItemData != null
                        && singleton.mCardItemData.item_type == 0) {
                    SFCardItemData adapterData = SFDevSettingManager.getInstance()
                            .addDevSettingsItem(singleton.mCardItemData);
                    if (adapterData != null) {
                        mAdapter.addItem(adapterData);
                    }
                    mAdapter.sort(mnSortOpt);
                } else {
                    SFDevSettingManager.getInstance().updateDevSettingsItem(singleton.mCardItemData);
                }
                mAdapter.notifyDataSetChanged();
            }
            // Reset whether or not anything changed, so the next launch starts from clean shared
            // state.
            singleton.mCardItemData = null;
            singleton.mbCardItemDataChanged = false;
        } else {
            // For the wizard and other requests the drawer is refreshed, and the list is reloaded
            // only when mbDevSettingSaved is set. The flag is cleared first, so one save causes
            // one reload.
            if (mDrawerFrameView != null) {
                mDrawerFrameView.reinitView();
            }
            if (singleton.mbDevSettingSaved) {
                singleton.mbDevSettingSaved = false;
                fillListAdapter();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public class SFDevSettingReceiver extends BroadcastReceiver {
        public static final String ACTION_DEVSETTING_LIST_LOADED = "snsboard.editor.ACTION_DEVSETTING_LIST_LOADED";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(ACTION_DEVSETTING_LIST_LOADED)) {
                fillListAdapter();
            }
        }
    };

    /**
     * Closing first means a repeated call replaces the receiver instead of registering a second
     * one.
     */
    private void initDevSettingReceiver() {
        // unregister broad cast receiver
        closeDevSettingReceiver();

        // register broad cast receiver
        mDevSettingReceiver = new SFDevSettingReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SFDevSettingReceiver.ACTION_DEVSETTING_LIST_LOADED);
        registerReceiver(mDevSettingReceiver, intentFilter);
    }

    private void closeDevSettingReceiver() {
        // unregister broad cast receiver
        if (mDevSettingReceiver != null) {
            unregisterReceiver(mDevSettingReceiver);
            mDevSettingReceiver = null;
        }
    }

    @Override
    protected void onExtraPlusBtnAction() {
        // In long-click mode plus asks for bulk delete through dialog 1016. Otherwise it clears
        // the shared item and opens the device wizard.
        if (mbLongClickMode) {
            showPopUpDlg(1016);
        } else {
            singleton.mCardItemData = null;
            singleton.mbCardItemDataChanged = false;
            startActivityForResult(new Intent(getBaseContext(), SFWizardDeviceActivity.class),
                    8448);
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
        // The title is sent as the "filename" extra and is null when the view has no item data.
        String filename = item_data != null ? item_data.title : null;

        singleton.mCardItemData = item_data;
        singleton.mbCardItemDataChanged = false;

        Intent act = new Intent(getBaseContext(), SFPrefDevSettingListActivity.class);
        act.putExtra("filename", filename);
        startActivityForResult(act, 4865);

        overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
    }

    /**
     * An expanded item uses the base strCardMenuTitle. Otherwise long-click mode gives two entries
     * and normal mode gives five sort entries.
     */
    protected int getPopupMenuLines(boolean bIsCardItemExpand) {
        if (mbLongClickMode) {
            return bIsCardItemExpand ? SFCardListActivity.strCardMenuTitle.length
                    : SFCardDevSettingListActivity.strDevSettingMenuTitleLong.length;
        } else {
            return bIsCardItemExpand ? SFCardListActivity.strCardMenuTitle.length
                    : SFCardDevSettingListActivity.strDevSettingMenuTitle.length;
        }
    }

    protected String getPopupMenuListTitle(boolean bIsCardItemExpand, int curr_menu) {
        if (mbLongClickMode) {
            return getString(bIsCardItemExpand ? SFCardListActivity.strCardMenuTitle[curr_menu]
                    : SFCardDevSettingListActivity.strDevSettingMenuTitleLong[curr_menu]);
        } else {
            return getString(bIsCardItemExpand ? SFCardListActivity.strCardMenuTitle[curr_menu]
                    : SFCardDevSettingListActivity.strDevSettingMenuTitle[curr_menu]);
        }
    }

    /**
     * For an expanded item, entry 0 opens rename dialog 2011, entry 1 opens memo dialog 2012 and
     * entry 2 opens single delete dialog 1017.
     */
    protected void onPopupMenuItemClicked(boolean bIsCardItemExpand, int item) {
        if (bIsCardItemExpand) {
            if (item == 0) {
                showPopUpDlg(2011);
            } else if (item == 1) {
                showPopUpDlg(2012);
            } else if (item == 2) {
                showPopUpDlg(1017);
            }
        } else {
            if (mbLongClickMode) {
                if (item == 0) {
                    applySelectAll();
                } else if (item == 1) {
                    showPopUpDlg(1016);
                }
            } else {
                applySortingOtion(item);
            }
        }
    }

    @Override
    protected void applySortingOtion(int sort_opt) {
        // Re-picking the current option skips the preference write and the resort.
        if (mnSortOpt == sort_opt)
            return;
        mnSortOpt = sort_opt;
        YouFrameUtils.setSharedPreferencesIntValue(getApplicationContext(),
                "SnsBoard", "DevSettingSort", mnSortOpt);
        mAdapter.sort(mnSortOpt);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSfPopupUpOk(int dialog_id, String dlg_field1) {
        // Long-click mode is left first, then the selected items are removed from both the manager
        // and the adapter.
        if (dialog_id == 1016) {
            mbLongClickMode = false;
            applyLongClickMode(false);
            SFDevSettingManager.getInstance().deleteDevSettingsList();

            // prepare list adapper with remained data
            SFDevSettingManager.getInstance().resetLongClickSelection();
            mAdapter.deleteSelectedItems();
            mAdapter.notifyDataSetChanged();
        } else if (dialog_id == 1017) {
            // Deletes singleton.mCardItemDataPopup, the item whose menu was opened.
            mbLongClickMode = false;
            applyLongClickMode(false);
            SFDevSettingManager.getInstance().deleteDevSettingsItem(singleton.mCardItemDataPopup);

            // prepare list adapper with remained data
            SFDevSettingManager.getInstance().resetLongClickSelection();
            mAdapter.deleteSelectedItem(singleton.mCardItemDataPopup);
            mAdapter.notifyDataSetChanged();
        } else if (dialog_id == 2011) {
            // An empty name reopens dialog 2011 instead of renaming.
            if (YouFrameUtils.isEmpty(dlg_field1)) {
                // no changes && show "enter the name" error layout
                showPopUpDlg(2011);
                return;
            }

            if (singleton.mCardItemDataPopup == null || dlg_field1.equals(singleton.mCardItemDataPopup.title)) {
                // no changes
                return;
            }

            // check existing
            if (SFDevSettingManager.getInstance().checkExistingDevSettingsTitle(dlg_field1)) {
                // A title already in use shows dialog 19 and leaves the item as it was.
                showPopUpDlg(19);
                return;
            }

            // change title && update view
            if (SFDevSettingManager.getInstance().changeDevSettingsTitle(singleton.mCardItemDataPopup, dlg_field1)) {
                // Resorted because the file name orders depend on the title.
                mAdapter.sort(mnSortOpt);
                mAdapter.notifyDataSetChanged();
            }
        } else if (dialog_id == 2012) {
            if (singleton.mCardItemDataPopup == null || dlg_field1.equals(singleton.mCardItemDataPopup.memo)) {
                // no changes
                return;
            }

            // change memo && update view
            if (SFDevSettingManager.getInstance().changeDevSettingsMemo(singleton.mCardItemDataPopup, dlg_field1)) {
                // A memo change only redraws the rows.
                mAdapter.notifyDataSetChanged();
            }
        } else if (dialog_id == 1011) {
            doFinish();
        }

    }

    @Override
    protected void onSfPopupUpCancel(int dialog_id) {
        // nothing to do
    }

    @Override
    protected void onStarredChange() {
        if (mAdapter == null) {
            return;
        }

        // Only the star sort, option 0, is redone; the list is saved in every case.
        if (mnSortOpt == 0) {
            mAdapter.sort(mnSortOpt);
            mAdapter.notifyDataSetChanged();
        }

        // save updated pref.list to file
        SFDevSettingManager.getInstance().saveDevSettingsList();
    }

    private void fillListAdapter() {
        // Hidden before the null check, so the busy indicator goes away even without an adapter.
        mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

        if (mAdapter == null) {
            return;
        }

        mAdapter.clear();

        ArrayList<SFCardItemData> dev_settings_data = SFDevSettingManager.getInstance().marDevSettingsData;
        // A missing or empty list shows dialog 18. The adapter is still cleared and sorted, so the
        // page ends up empty.
        if (dev_settings_data == null || dev_settings_data.size() == 0) {
            showPopUpDlg(18);
        }
        if (dev_settings_data != null) {
            for (int i = 0; i < dev_settings_data.size(); i++) {
                SFCardItemData adapterData = dev_settings_data.get(i);
                if (adapterData != null) {
                    // The 4864 stamp keeps listed items out of onActivityResult's item_type 0 test
                    // for new items. Null entries are skipped.
                    adapterData.item_type = 4864;
                    mAdapter.addItem(adapterData);
                }
            }

        }

        mAdapter.sort(mnSortOpt);
        mAdapter.notifyDataSetChanged();
    }

}
