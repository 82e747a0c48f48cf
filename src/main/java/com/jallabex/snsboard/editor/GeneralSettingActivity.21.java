package com.jallabex.snsboard.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jallabex.snsboard.controls.HorizontialListView;
import com.jallabex.snsboard.controls.SbTextValuePreference;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;
import java.util.ArrayList;

/**
 * A settings screen built on PreferenceActivity. It handles drawer navigation and page list edits,
 * and it runs dialogs that write both SnsBoardSingleton fields and the "SnsBoard" shared
 * preferences.
 */
public class GeneralSettingActivity extends PreferenceActivity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private DrawerLayout drawerLayout;
    private FrameLayout drawerView;
    private HorizontialListView mHorizontialListView;
    private Handler mHandler;
    private PageAdapter mPageAdapter;
    private ListViewAdapter mListScrollAdapter;
    /**
     * This is the index of the plus entry in the page scroll list, which listRemoveReflash keeps
     * at one past the page count.
     */
    private int mnAddPageIdx = 0;
    private SbTextValuePreference mPrefPageName;
    private SbTextValuePreference mPrefSearchQuery;
    private SbTextValuePreference mPrefDisplayTime;
    private SbTextValuePreference mPrefBrandLayout;
    private Handler mMainViewHandler = null;

    /**
     * This removes page nIdx from both the page adapter and SnsPageManager, saves the options, and
     * refreshes titles in both lists.
     */
    private void listRemoveReflash(int nIdx)
    {
        if(mPageAdapter != null)
        {
            // The manager list is read only after pageRemove, so the save and the title loop below
            // both see the shortened list.
            mPageAdapter.removePageItem(nIdx);
            SnsPageManager.getInstance().pageRemove(nIdx);
            SnsPageManager.getInstance().saveAllSnsPageOptionData();
            setSettingChangedValue(true);
            ArrayList<SnsPageItem> arPageItems = SnsPageManager.getInstance().marSnsPageItem;
            // Removing a page shifts the later ones down, so every remaining title is rebuilt from
            // its new index; a null slot keeps the title the adapter already had.
            for(int i = 0; i < arPageItems.size(); i++)
            {
                if(arPageItems.get(i) != null)
                    mPageAdapter.setItemAt(i, SnsPageManager.getInstance().getPageTitle(i, true));
            }
            mPageAdapter.notifyDataSetChanged();
        }

        if(mListScrollAdapter != null)
        {
            int nPageCount = SnsPageManager.getInstance().marSnsPageItem.size();
            // The plus entry sits one past the page count. With 3 pages it is at index 4, and
            // entries 1 and 2 become the page string followed by "1" and "2".
            mnAddPageIdx = nPageCount + 1;
            for(int i = 1; i < nPageCount; i++)
                mListScrollAdapter.setItem(i, getString(R.string.page) + i);

            // With exactly nine pages the plus entry is put back with addItem after the removal;
            // with any other count setItem writes it at the same index.
            if(nPageCount != 9)
            {
                mListScrollAdapter.removeItemAt(mnAddPageIdx);
                mListScrollAdapter.setItem(mnAddPageIdx, getString(R.string.page_puls));
            }
            else
            {
                mListScrollAdapter.removeItemAt(mnAddPageIdx);
                mListScrollAdapter.addItem(mnAddPageIdx, getString(R.string.page_puls));
            }
            mHorizontialListView.initValue();
            mListScrollAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The selected icon shows at once and the drawer closes; the item's action runs after the
     * delay below.
     */
    private void onDrawerItemClicked(final View view, final int position, long id)
    {
        if(view != null)
        {
            ImageView ivIcon = (ImageView)view.findViewById(R.id.iv_li_icon);
            if(ivIcon != null)
            {
                int nResId = R.drawable.ic_drawer_general_s;
                if(position == 1)
                    nResId = R.drawable.ic_drawer_page_s;
                else if(position == 2)
                    nResId = R.drawable.ic_drawer_device_s;
                ivIcon.setImageResource(nResId);
            }
        }
        drawerLayout.closeDrawer(drawerView);

        // Restore the normal icon and act on the item once the drawer has closed
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(view != null)
                {
                    ImageView ivIcon = (ImageView)view.findViewById(R.id.iv_li_icon);
                    if(ivIcon != null)
                    {
                        int nResId = R.drawable.ic_drawer_general;
                        if(position == 1)
                            nResId = R.drawable.ic_drawer_page;
                        else if(position == 2)
                            nResId = R.drawable.ic_drawer_setting;
                        ivIcon.setImageResource(nResId);
                    }
                }

                if(position == 0)
                    onTabItemClicked(0);
                else if(position == 1)
                    onTabItemClicked(1);
                else if(position == 2)
                {
                    Intent intent = new Intent(getBaseContext(), MainListActivity.class);
                    intent.putExtra("PageType", 0);
                    // Request code 1000 marks this return in onActivityResult.
                    startActivityForResult(intent, 1000);
                    overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
                }
            }
        }, 300);
    }

    private boolean isInstaWallContentsTheme()
    {
        // This is true for any of the listed themes.
        return (SnsBoardSingleton.getInstance().isInstaWallTheme() || SnsBoardSingleton.getInstance().isVideoOnlyTheme() || SnsBoardSingleton.getInstance().isImageOnlyTheme()
                || SnsBoardSingleton.getInstance().isFestivalLedTheme() || SnsBoardSingleton.getInstance().isBrandWallTheme()
                || SnsBoardSingleton.getInstance().isSocialBarTheme() || SnsBoardSingleton.getInstance().isCoverFlowTheme() || SnsBoardSingleton.getInstance().isSnsWallTheme()
                || SnsBoardSingleton.getInstance().is4kLedWallTheme() || SnsBoardSingleton.getInstance().isFrameKTheme());
    }
    
    private boolean isWiredBoardContentsTheme()
    {
        return SnsBoardSingleton.getInstance().isWiredBoardTheme() || SnsBoardSingleton.getInstance().isWiredFlatTheme();
    }

    private boolean isNoBgVideoTheme()
    {
        // This is the contents themes above plus the wired flat theme.
        return (isInstaWallContentsTheme() || SnsBoardSingleton.getInstance().isWiredFlatTheme());
    }

    private boolean isGooglePlayServicesAvailable() {
        final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // A user-recoverable status gets the Play Services resolution dialog with request code
        // 1002; any other non-success status gets a fixed message. Only SUCCESS returns true.
        if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
            return false;
        } else if (connectionStatusCode != ConnectionResult.SUCCESS) {
            popUpMessageDlg(-1, getString(R.string.google_drive), getString(R.string.msg_google_play_service));
            return false;
        }
        return true;
    }

    private void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
        // The dialog is posted to the UI thread, so this check can also run from a worker thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                        connectionStatusCode, GeneralSettingActivity.this, 1002);
                dialog.show();
            }
        });
    }

    private void popupDimension()
    {
        AlertDialog.Builder builder =  getAlertDialogBuildert();
        LinearLayout titleView = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView titleTextView = (TextView)titleView.findViewById(R.id.popup_title);
        if(titleTextView != null)
            titleTextView.setText("Screen Dimension");
        
        builder.setCustomTitle(titleView);
        LinearLayout dialogLayout = (LinearLayout) View.inflate(this, R.layout.popu_body_dimension, null);
        EditText editL = (EditText)dialogLayout.findViewById(R.id.popup_edit1); 
        EditText editT = (EditText)dialogLayout.findViewById(R.id.popup_edit2); 
        EditText editW = (EditText)dialogLayout.findViewById(R.id.popup_edit3); 
        EditText editH = (EditText)dialogLayout.findViewById(R.id.popup_edit4); 
        final SnsBoardSingleton sbs = SnsBoardSingleton.getInstance();
        // The fields start from the current singleton values.
        editL.setText(""+sbs.mnIwScreenL);
        editT.setText(""+sbs.mnIwScreenT);
        editW.setText(""+sbs.mnIwScreenW);
        editH.setText(""+sbs.mnIwScreenH);
        
        builder.setView(dialogLayout);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int nL = YouFrameUtils.getSafeInteger(editL.getText().toString());
                int nT = YouFrameUtils.getSafeInteger(editT.getText().toString());
                int nW = YouFrameUtils.getSafeInteger(editW.getText().toString());
                int nH = YouFrameUtils.getSafeInteger(editH.getText().toString());
                
                // A zero width or height rejects the whole entry with a toast. The dialog still
                // closes and the old values stay.
                if(nW == 0 || nH == 0)
                {
                    Toast.makeText(getApplicationContext(), "Please type valid size", Toast.LENGTH_LONG).show();
                    return;
                }
                
                // Values are written and the settings flagged as changed only when at least one
                // differs, so OK on unchanged numbers marks nothing.
                if(nL != sbs.mnIwScreenL || nT != sbs.mnIwScreenT || nW != sbs.mnIwScreenW || nH != sbs.mnIwScreenH)
                {
                    sbs.mnIwScreenL = nL;
                    sbs.mnIwScreenT = nT;
                    sbs.mnIwScreenW = nW;
                    sbs.mnIwScreenH = nH;
                    // Each value goes into the "SnsBoard" shared preferences as well as the
                    // singleton, so it outlasts a restart.
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenL", nL);
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenT", nT);
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenW", nW);
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenH", nH);
                    setSettingChangedValue(true);
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void popupBrandWallLayout()
    {
        AlertDialog.Builder builder =  getAlertDialogBuildert();
        LinearLayout titleView = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView titleTextView = (TextView)titleView.findViewById(R.id.popup_title);
        if(titleTextView != null)
            titleTextView.setText(R.string.layout);
        
        builder.setCustomTitle(titleView);
        LinearLayout dialogLayout = (LinearLayout) View.inflate(this, R.layout.popup_body_brandwall_layout, null);
        EditText editX = (EditText)dialogLayout.findViewById(R.id.popup_edit1); 
        EditText editY = (EditText)dialogLayout.findViewById(R.id.popup_edit2); 
        final SnsBoardSingleton sbs = SnsBoardSingleton.getInstance();
        editX.setText(""+sbs.mnBrandWallLayoutX);
        editY.setText(""+sbs.mnBrandWallLayoutY);
        
        builder.setView(dialogLayout);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int nX = YouFrameUtils.getSafeInteger(editX.getText().toString());
                int nY = YouFrameUtils.getSafeInteger(editY.getText().toString());
                
                // The same rule as the dimension dialog applies: a zero in either field keeps the
                // old layout.
                if(nX == 0 || nY == 0)
                {
                    Toast.makeText(getApplicationContext(), "Please type valid size", Toast.LENGTH_LONG).show();
                    return;
                }
                
                if(nX != sbs.mnBrandWallLayoutX || nY != sbs.mnBrandWallLayoutY)
                {
                    sbs.mnBrandWallLayoutX = nX;
                    sbs.mnBrandWallLayoutY = nY;
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "BrandWallLayoutX", nX);
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "BrandWallLayoutY", nY);
                    // The summary reads "X x Y", for example "4 x 3".
                    mPrefBrandLayout.applyNewData(sbs.mnBrandWallLayoutX + " x " + sbs.mnBrandWallLayoutY);
                    setSettingChangedValue(true);
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void popupIotPowerSleep(int nOptFlag)
    {
        AlertDialog.Builder builder =  getAlertDialogBuildert();
        LinearLayout titleView = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView titleTextView = (TextView)titleView.findViewById(R.id.popup_title);
        if(titleTextView != null)
            titleTextView.setText(R.string.power_sensor);
        
        builder.setCustomTitle(titleView);
        LinearLayout dialogLayout = (LinearLayout) View.inflate(this, R.layout.popup_body_iotpower, null);
        EditText editPort = (EditText)dialogLayout.findViewById(R.id.popup_edit1); 
        EditText editSleep = (EditText)dialogLayout.findViewById(R.id.popup_edit2); 
        EditText editWakeup = (EditText)dialogLayout.findViewById(R.id.popup_edit3); 
        final SnsBoardSingleton sbs = SnsBoardSingleton.getInstance();
        // An unset port is shown as "0".
        editPort.setText(YouFrameUtils.isEmpty(sbs.mIotPowerPort) ? "0" : sbs.mIotPowerPort);
        // Only flag 3 shows the sleep and wakeup delay rows. Any other flag hides both, and OK
        // then leaves those delays untouched.
        if(nOptFlag == 3)
        {
            editSleep.setText(""+sbs.mIotPowerSleepDelay);
            editWakeup.setText(""+sbs.mIotPowerWakeupDelay);
        }
        else
        {
            LinearLayout padding_opt2 = (LinearLayout) dialogLayout.findViewById(R.id.popup_llo_opt2); 
            if(padding_opt2 != null)
                padding_opt2.setVisibility(View.GONE);

            LinearLayout padding_opt3 = (LinearLayout) dialogLayout.findViewById(R.id.popup_llo_opt3); 
            if(padding_opt3 != null)
                padding_opt3.setVisibility(View.GONE);
        }
        
        builder.setView(dialogLayout);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strPort = editPort.getText().toString();
                // An empty port aborts without saving anything, the delays included. Otherwise OK
                // always flags a change, even when no value differs.
                if(YouFrameUtils.isEmpty(strPort))
                    return;
                
                sbs.mIotPowerPort = strPort;
                YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "IotPowerPort", strPort);

                if(nOptFlag == 3)
                {
                    int nSleepTime = YouFrameUtils.getSafeInteger(editSleep.getText().toString());
                    int nWakeupTime = YouFrameUtils.getSafeInteger(editWakeup.getText().toString());
                    sbs.mIotPowerSleepDelay = nSleepTime;
                    sbs.mIotPowerWakeupDelay = nWakeupTime;
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IotPowerSleepDelay", nSleepTime);
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IotPowerWakeupDelay", nWakeupTime);
                }
                
                setSettingChangedValue(true);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    
    private void parseBaiduSharedLink()
    {
        // onParseBaiduSharedLinkThread sends 103 on each of its paths.
        mMainViewHandler.sendEmptyMessage(102);
        BaiduPanManager.getInstance().startGetFtpFolderList("", true);
    }
    
    final void onParseBaiduSharedLinkThread(String strUrl)
    {
        // Every exit from this method sends 103 to mMainViewHandler, and a new return path must do
        // the same. Dialogs and preference summaries are posted to mHandler, never touched
        // directly here.
        if(YouFrameUtils.isEmpty(strUrl) || !strUrl.contains("baidu.com") || strUrl.lastIndexOf("/") == -1)
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMainViewHandler.sendEmptyMessage(103);
                    popUpMessageDlg(-1, getString(R.string.baidu_cloud), getString(R.string.msg_baidu_cloud_shared));
                }
            });
            return;
        }

        int nSlaIdx = strUrl.lastIndexOf("/");
        String strId = strUrl.substring(nSlaIdx + 1);
        final String folderName = BaiduPanManager.getInstance().parseSharedLink("https://pan.baidu.com/s/"+strId);
        if(YouFrameUtils.isEmpty(folderName))
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMainViewHandler.sendEmptyMessage(103);
                    popUpMessageDlg(-1, getString(R.string.baidu_cloud), getString(R.string.msg_baidu_cloud_parse));
                }
            });
            return;
        }
        
        // Options 25 and 2 are written only after the folder name parsed; neither failure path
        // stores anything.
        SnsPageManager.getInstance().setCurrentOptionValue(25, strId);
        SnsPageManager.getInstance().setCurrentOptionValue(2, folderName);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPrefSearchQuery.applyNewData(folderName);
                if(mPrefPageName != null)
                    mPrefPageName.applyNewData(getPageOptionValueString(16));
                setSettingChangedValue(true);
                mMainViewHandler.sendEmptyMessage(103);
            }
        });
    }
    
    private String getClipBoardText()
    {
        String strText = null;
        try {
            ClipboardManager clip = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
            if(clip.hasPrimaryClip()) {
                if(clip.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    // Only the first item of a plain-text clip is read. Any failure, such as an
                    // item with no text, is logged and gives null, as does an empty or non-text
                    // clipboard.
                    ClipData.Item item = clip.getPrimaryClip().getItemAt(0);
                    strText = item.getText().toString();
                }
            }
        } catch (Exception e) {
            DebugLog.elog("getClipBoardText()"+e.toString());
        }
        return strText;
    }

    private void popUpDpTimeExOptDlg()
    {
        AlertDialog.Builder builder =  getAlertDialogBuildert();
        LinearLayout titleView = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView titleTextView = (TextView)titleView.findViewById(R.id.popup_title);
        if(titleTextView != null)
            titleTextView.setText(R.string.dp_time);
        
        builder.setCustomTitle(titleView);
        LinearLayout dialogLayout = (LinearLayout) View.inflate(this, R.layout.popup_body_dp_time_ex, null);
        
        final EditText etHour = (EditText)dialogLayout.findViewById(R.id.popup_edit1);
        final EditText etMin = (EditText)dialogLayout.findViewById(R.id.popup_edit2);
        final EditText etSec = (EditText)dialogLayout.findViewById(R.id.popup_edit3);

        SnsBoardSingleton.getInstance();
        int nDpTime = 5;
        Object objDpTime = SnsPageManager.getInstance().getCurrentOptionValue(58);
        if(objDpTime != null)
            nDpTime = (Integer)objDpTime;
        // Option 58 is a number of seconds, split here for display: 3725 shows as 1 h, 2 min, 5 s.
        // The stored value must be an Integer or the cast throws; when unset, 5 is shown.
        etHour.setText(""+(nDpTime/3600));
        etMin.setText(""+((nDpTime % 3600)/60));
        etSec.setText(""+((nDpTime % 3600)%60));
        etSec.requestFocus();
        
        builder.setView(dialogLayout);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int nHour = YouFrameUtils.getSafeInteger(etHour.getText().toString());
                int nMin = YouFrameUtils.getSafeInteger(etMin.getText().toString());
                int nSec = YouFrameUtils.getSafeInteger(etSec.getText().toString());
                // 0 h, 1 min, 30 s gives 90. A total below 1, negatives included, falls back to 5,
                // so the option is never saved as zero.
                int nDpTime = nHour * 3600 + nMin*60 + nSec;
                if(nDpTime < 1)
                    nDpTime = 5;

                SnsPageManager.getInstance().setCurrentOptionValue(58, nDpTime);
                mPrefDisplayTime.applyNewData(getPageOptionValueString(58));
                setSettingChangedValue(true);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    
    private void stopService() {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
