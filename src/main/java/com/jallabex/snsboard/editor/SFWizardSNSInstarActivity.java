/*
 * Builds the wizard page that confirms the chosen content source and sets how many items to show;
 * singleton.mWzdSnsType picks the title, icon and text, with type 1 and 2 each getting their own
 * and any other type the intagram ones. onCreate sets the page type, lays out the views, and for
 * type 1 shows the busy UI and starts a worker thread. That thread sets up GoogleDriveManager with
 * singleton.mWzdRcid and stores the id it returns in singleton.mWzdSnsTimelineId. Failures come
 * back as messages on mGdHandler: an availability error opens the Play services error dialog, an
 * authorization error launches the returned intent, and an OK result for that request in
 * onActivityResult starts the thread again.
 */
package com.jallabex.snsboard.editor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jallabex.snsboard.controls.SFVolumeSlideBar;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

public class SFWizardSNSInstarActivity extends SFWizardActivity {
    
    /**
     * Matched in onActivityResult to retry folder creation once the user has granted access.
     */
    public static final int REQUEST_AUTHORIZATION = 1001;
    /**
     * Handed to the Play services error dialog as its request code; onActivityResult only forwards
     * it to the base class.
     */
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
      
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mnPageType = 10240;
        super.onCreate(savedInstanceState);

        // Type 1 gives google_poto, type 2 youtube, and every other value, including 0, intagram.
        int nTitleID = singleton.mWzdSnsType==1 ? R.string.google_poto : (singleton.mWzdSnsType==2 ? R.string.youtube : R.string.intagram);
        this.mtvTitle.setText(getString(nTitleID));
        
        initViewMainUI();

        pageChange();

        // Google Photos: create the StarFrame folder in the background
        if (singleton.mWzdSnsType == 1) {
            // The busy UI is shown before the thread starts and is hidden either when the thread
            // finishes or by mGdHandler on an error.
            mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
            startCreateStarFrameFolderThread();
        }
    }

    protected void initViewMainUI() {
        
        int nIconSize = Math.round(176.0f / DUI_RATIO);

        FrameLayout fl;
        TextView tv;
        FrameLayout.LayoutParams lpParams;

        lpParams = (FrameLayout.LayoutParams)mfloSelectInstar.getLayoutParams();
        lpParams.setMargins(0, Math.round(492.0f / DUI_RATIO), 0, 0);
        mfloSelectInstar.setLayoutParams(lpParams);
        mfloSelectInstar.setBackgroundColor(0xFFFFFFFF);
        mfloSelectInstar.setVisibility(View.INVISIBLE);
        
        fl = (FrameLayout) this.findViewById(R.id.flo_item_select_instar_bg);
        lpParams = (FrameLayout.LayoutParams) fl.getLayoutParams();
        lpParams.height = nIconSize;
        int nMarginLeft = Math.round(452.0f / DUI_RATIO);
        lpParams.setMargins(nMarginLeft, 0, nMarginLeft, 0);
        fl.setLayoutParams(lpParams);

        ImageView iv = (ImageView) this.findViewById(R.id.iv_select_instar_image);
        iv.setImageResource(singleton.mWzdSnsType == 1 ? R.drawable.ic_goolepoto : (singleton.mWzdSnsType == 2 ? R.drawable.ic_youtube : R.drawable.wizard_ic_insta2));

        fl = (FrameLayout) this.findViewById(R.id.select_instar_id);
        lpParams = (FrameLayout.LayoutParams) fl.getLayoutParams();
        lpParams.height = Math.round(158.0f / DUI_RATIO);
        lpParams.topMargin = Math.round(268.0f / DUI_RATIO);
        fl.setLayoutParams(lpParams);

        tv = (TextView)this.findViewById(R.id.tv_instar_id);
        lpParams = (FrameLayout.LayoutParams)tv.getLayoutParams();
        lpParams.height = Math.round(79.0f / DUI_RATIO);
        tv.setLayoutParams(lpParams);

        // Type 2 leaves this view with whatever text the layout gives it.
        if(singleton.mWzdSnsType == 0) {
            tv.setText(singleton.mWzdInstaUserName);
        } else if(singleton.mWzdSnsType == 1) {
            tv.setText(singleton.mWzdRcid);
        }
        tv.setTextSize(49.0f / DUI_RATIO / mfDensity);
        tv.setTextColor(0xFF000000);

        tv = (TextView)this.findViewById(R.id.tv_instar_id2);
        lpParams = (FrameLayout.LayoutParams)tv.getLayoutParams();
        lpParams.height = Math.round(79.0f / DUI_RATIO);
        lpParams.topMargin = Math.round(79.0f / DUI_RATIO);
        tv.setLayoutParams(lpParams);

        if(singleton.mWzdSnsType == 0) {
            // For type 0 the search line is written only when no user name is set; with a user
            // name the view keeps its layout text.
            if(YouFrameUtils.isEmpty(singleton.mWzdInstaUserName)) {
                tv.setText(getString(R.string.search_for) + ": #" + "starframe");
            }
        } else if(singleton.mWzdSnsType == 1) {
            tv.setText(getString(R.string.folder) + ": " + "StarFrame");
        } else if(singleton.mWzdSnsType == 2) {
            tv.setText(getString(R.string.playlist) + ": " + "StarFrame");
        }
        tv.setTextSize(49.0f / DUI_RATIO / mfDensity);
        tv.setTextColor(0xFF000000);
        
        fl = (FrameLayout) this.findViewById(R.id.select_instar_line);
        lpParams = (FrameLayout.LayoutParams) fl.getLayoutParams();
        lpParams.height = Math.round(2.0f / DUI_RATIO);
        lpParams.topMargin = Math.round(494.0f / DUI_RATIO);
        fl.setLayoutParams(lpParams);
        fl.setBackgroundColor(0xFFBFBFBF);

        fl = (FrameLayout) this.findViewById(R.id.contents_view_tv_bg);
        lpParams = (FrameLayout.LayoutParams) fl.getLayoutParams();
        lpParams.topMargin = Math.round(595.0f / DUI_RATIO);
        fl.setLayoutParams(lpParams);

        tv = (TextView)this.findViewById(R.id.tv_contents_view_left);
        lpParams = (FrameLayout.LayoutParams)tv.getLayoutParams();
        lpParams.height = Math.round(158.0f / DUI_RATIO);
        lpParams.width = Math.round(456.0f / DUI_RATIO);
        lpParams.leftMargin = Math.round(82.0f / DUI_RATIO);
        tv.setLayoutParams(lpParams);

        tv.setText(getString(R.string.display_period));
        tv.setTextSize(49.0f / DUI_RATIO / mfDensity);
        tv.setTextColor(0xFF000000);

        tv = (TextView)this.findViewById(R.id.tv_contents_view_right);
        lpParams = (FrameLayout.LayoutParams)tv.getLayoutParams();
        lpParams.height = Math.round(79.0f / DUI_RATIO);
        lpParams.width = Math.round(456.0f / DUI_RATIO);
        lpParams.rightMargin = Math.round(82.0f / DUI_RATIO);
        tv.setLayoutParams(lpParams);

        tv.setText(getString(R.string.display_all));
        tv.setTextSize(49.0f / DUI_RATIO / mfDensity);
        tv.setTextColor(0xFF000000);

        tv = (TextView)this.findViewById(R.id.tv_contents_no_left);
        lpParams = (FrameLayout.LayoutParams)tv.getLayoutParams();
        lpParams.height = Math.round(158.0f / DUI_RATIO);
        lpParams.width = Math.round(456.0f / DUI_RATIO);
        lpParams.leftMargin = Math.round(82.0f / DUI_RATIO);
        // Two rounded parts are added separately, so the result can differ by a pixel from
        // rounding 158/DUI_RATIO once.
        lpParams.topMargin = Math.round(25.0f / DUI_RATIO) + Math.round(133.0f / DUI_RATIO);
        tv.setLayoutParams(lpParams);

        tv.setText(getString(R.string.number_dp_contents));
        tv.setTextSize(49.0f / DUI_RATIO / mfDensity);
        tv.setTextColor(0xFF000000);

        final TextView tvContentsCnt = (TextView)this.findViewById(R.id.tv_contents_slide_value);
        lpParams = (FrameLayout.LayoutParams)tvContentsCnt.getLayoutParams();
        lpParams.height = Math.round(79.0f / DUI_RATIO);
        lpParams.width = Math.round(100.0f / DUI_RATIO);
        lpParams.topMargin = Math.round(25.0f / DUI_RATIO) + Math.round(133.0f / DUI_RATIO);
        lpParams.rightMargin = Math.round(82.0f / DUI_RATIO);
        tvContentsCnt.setLayoutParams(lpParams);

        // The count is turned into a string before setText, since an int argument would be read as
        // a resource id.
        tvContentsCnt.setText("" + singleton.mWzdSnsCount);
        tvContentsCnt.setTextSize(49.0f / DUI_RATIO / mfDensity);
        tvContentsCnt.setTextColor(0xFF000000);

        fl = (FrameLayout) this.findViewById(R.id.contents_slide_bg);
        lpParams = (FrameLayout.LayoutParams) fl.getLayoutParams();
        lpParams.height = Math.round(119.0f / DUI_RATIO);
        lpParams.width = Math.round(361.0f / DUI_RATIO);
        lpParams.leftMargin = Math.round(537.0f / DUI_RATIO);
        lpParams.topMargin = Math.round(25.0f / DUI_RATIO) + Math.round(105.0f / DUI_RATIO);
        fl.setLayoutParams(lpParams);
        
        // slider positions map to content counts in steps of 10
        final SFVolumeSlideBar volumeSlideBar = new SFVolumeSlideBar(this.getBaseContext(), lpParams.width, lpParams.height, 19);
        fl.addView(volumeSlideBar);
        // Inverse of the listener's mapping: a count of 50 gives position 4; integer division
        // drops any remainder, so 55 also gives 4 while the label still shows 55 until the bar
        // moves.
        volumeSlideBar.setPos((singleton.mWzdSnsCount / 10) - 1);
        volumeSlideBar.setCustomEventListener(new SFVolumeSlideBar.OnCustomEventListener() {
            @Override
            public void onEvent(int nPos, boolean bFromUser) {
                // Position 0 gives 10 and each step adds 10, so position 4 gives 50; the singleton
                // and the label change at once, with no separate save step on this page.
                singleton.mWzdSnsCount = (nPos + 1) * 10;
                tvContentsCnt.setText("" + singleton.mWzdSnsCount);
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        // Back does not leave the page directly; it opens popup 1013 instead.
        showPopUpDlg(1013);
    }
    
    @Override
    protected void onActivityResult(int nRequestCode, int resultCode, Intent data) {
        // Cancelled results and results without data return before super.onActivityResult is
        // reached.
        if (resultCode != RESULT_OK) {
            return;
        } else if (data == null) {
            return;
        }
        
        if (resultCode == SFWizardActivity.RESULT_OK) {
            if (nRequestCode == SFWizardSNSInstarActivity.REQUEST_AUTHORIZATION) {
                // After the user grants access, folder creation runs again on a new worker thread,
                // which posts MSG_HIDE_BUSYUI when it ends.
                startCreateStarFrameFolderThread();
            }
        }

        super.onActivityResult(nRequestCode, resultCode, data);
    }

    private void startCreateStarFrameFolderThread() {
        Thread thGDAPICreateStarFrameFolder = new Thread(new Runnable() {
            public void run() {
                onCreateStarFrameFolderThread();
                // Sent once the setup call returns, whether or not it produced an id, and posted
                // through mViewHandler rather than touching views from this worker thread.
                mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
            }
        });
        thGDAPICreateStarFrameFolder.start();
    }

    private void onCreateStarFrameFolderThread() {
        // The manager is given mGdHandler first so its later calls can report availability and
        // authorization failures back to this page.
        GoogleDriveManager.getInstance().init(getApplicationContext(), mGdHandler);
        GoogleDriveManager.getInstance().initGoogleDriveApi(singleton.mWzdRcid);
        // Written from the worker thread; the next page reads the id from the singleton.
        singleton.mWzdSnsTimelineId = GoogleDriveManager.getInstance().onCreateStarFrameFolderThread();
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that creates it; this field is set
     * while the activity is constructed on the main thread, so handleMessage runs there and can
     * start activities.
     */
    private Handler mGdHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == GoogleDriveManager.GDMN_GPS_AVAILABILTY_ERROR) {
                mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
                showGooglePlayServicesAvailabilityErrorDialog(GoogleDriveManager.getInstance().mnLastGpsAvailError);
            } else if (msg.what == GoogleDriveManager.GDMN_GPS_USER_AUTH_ERROR) {
                mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

                // The intent comes from the manager; an OK result for REQUEST_AUTHORIZATION brings
                // control back to onActivityResult, which restarts folder creation.
                startActivityForResult(
                        GoogleDriveManager.getInstance().mIntentUserAuth,
                        SFWizardSNSInstarActivity.REQUEST_AUTHORIZATION);
            }
        }
    };
    
    protected boolean isGooglePlayServicesAvailable() {
        int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // A user-recoverable status gets the Play services dialog, any other non-success status
        // gets popup 1, and only SUCCESS returns true.
        if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
            return false;
        } else if (connectionStatusCode != ConnectionResult.SUCCESS) {
            this.showPopUpDlg(1);
            return false;
        }
        return true;
    }

    protected void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
        // Posted to the UI thread so the dialog can be built and shown even when the caller runs
        // on another thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                        connectionStatusCode, SFWizardSNSInstarActivity.this,
                        SFWizardSNSInstarActivity.REQUEST_GOOGLE_PLAY_SERVICES);
                // An error without a dialog of its own gets the app's Play services popup.
                if (dialog != null) {
                    dialog.show();
                } else {
                    showPopUpDlg(1);
                }
            }
        });
    }
    
}
