package com.jallabex.snsboard.editor;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.jallabex.snsboard.controls.SbCheckPreference;
import com.jallabex.snsboard.controls.SbImageIconPreference;
import com.jallabex.snsboard.controls.SbTextValuePreference;
import com.jallabex.snsboard.controls.SgColorPreference;
import com.jallabex.snsboard.controls.SgImageSelectPreference;
import com.jallabex.snsboard.editor.partners.R;

/**
 * Preference screen that acts as its own click, touch and shared-preference listener. Each field
 * below holds one preference row; any of them may be null, and the methods here check before use.
 */
public class GeneralSettingActivity extends PreferenceActivity
                                        implements  View.OnClickListener,
                                        SharedPreferences.OnSharedPreferenceChangeListener,
                                        Preference.OnPreferenceClickListener
{
    private DrawerLayout drawerLayout;
    private FrameLayout drawerView;
    /**
     * Display density used only to turn pixel sizes into text sizes. It starts at 0 and must be
     * set to a nonzero value before addTitleVersionText runs, or the text sizes divide by zero.
     */
    private float mfDensity = 0;

    private SbImageIconPreference   mPrefSNSService;
    private SbTextValuePreference   mPrefVideo;
    private SbTextValuePreference   mPrefPlaylist;
    private SbCheckPreference       mPrefCheckRemoteControl;
    private SbCheckPreference       mPrefFullImageOverVideo;
    private SbCheckPreference       mPrefCheckAutoRead;
    private SbTextValuePreference   mPrefPageDisplay;
    private SbTextValuePreference   mPrefPageLock;
    private SbTextValuePreference   mPrefDisplaySchedule;
    private SbTextValuePreference   mPrefSleepMode;
    private SbCheckPreference       mPrefApplyAllPages;
    private SbTextValuePreference   mPrefFontSize;
    private SbTextValuePreference   mPrefFontType;
    private SbTextValuePreference   mPrefSNSRegion;
    private SbTextValuePreference   mPrefADDPageSelectSNS;
    private SbTextValuePreference   mPrefPageName;
    private SbTextValuePreference   mPrefSearchType;
    private SbTextValuePreference   mPrefDisplayTime;
    private SbTextValuePreference   mPrefDiviceId;
    private SbTextValuePreference   mPrefDiviceName;
    private SbTextValuePreference   mPrefRemoteControlID;
    private SbTextValuePreference   mPrefSearchQuery;
    private SbCheckPreference       mPrefAutoPlay;
    private SbTextValuePreference   mPrefIotSensor;
    private SbTextValuePreference   mPrefTheme;
    private SbTextValuePreference   mPrefPolaroidSize;
    private SbCheckPreference       mPrefShowInstaTag;
    private SbCheckPreference       mPrefShowInstaInfo;
    private SbCheckPreference       mPrefShowPageInfo;
    private SbCheckPreference       mPrefShowImageSquare;
    private SbCheckPreference       mPrefShowThumbnail;
    private SbTextValuePreference   mPrefImageTrans;
    private SbCheckPreference       mPrefUseStackGray;
    private SbCheckPreference       mPrefUsePicStack;
    private SbCheckPreference       mPrefImgFitScreen;
    private SbCheckPreference       mPrefVidFitScreen;
    private SbTextValuePreference   mPrefBrandLayout;
    private SbTextValuePreference   mPrefBrandFolder;
    private SgColorPreference       mPrefPageColor;
    private SgColorPreference       mPrefAutoReadColor;
    private SbTextValuePreference   mPrefSearchFilter;
    private SbCheckPreference       mPrefShowOnlyLiked;
    private SgColorPreference       mPrefPageFocusColor;
    private SgColorPreference       mPrefFontColor;
    private SgColorPreference       mPrefFontFocusColor;
    private SbTextValuePreference   mPrefDisplayPriority;
    private SbCheckPreference       mPrefAutoUpdate;
    private SbTextValuePreference   mPrefDpContents;
    private SbTextValuePreference   mPrefFontFolder;

    private SgImageSelectPreference mPrefBgDftImagLand;
    private SgImageSelectPreference mPrefBgDftImagPort;
    private SgImageSelectPreference mPrefVidDftImagLand;
    private SgImageSelectPreference mPrefVidDftImagPort;
    private SgImageSelectPreference mPrefPicDftImagLand;
    private SgImageSelectPreference mPrefPicDftImagPort;
    private SgImageSelectPreference mPrefPageDftImg;

    private SbTextValuePreference   mPrefContentsType;
    private SbTextValuePreference   mPrefSearchFilterOpt;
    private SbCheckPreference       mPrefSearchFilterFollow;

    /**
     * Registers this activity as the click handler for every preference field that is set. Null
     * fields are skipped silently, so a call made before the fields are assigned wires nothing.
     * Calling it again is harmless, because each call replaces the listener with the same one.
     */
    public void checkClickListener()
    {
        if (mPrefSNSService != null) {
            mPrefSNSService.setOnPreferenceClickListener(this);
        }
        if (mPrefVideo != null) {
            mPrefVideo.setOnPreferenceClickListener(this);
        }
        if (mPrefPlaylist != null) {
            mPrefPlaylist.setOnPreferenceClickListener(this);
        }
        if (mPrefCheckRemoteControl != null) {
            mPrefCheckRemoteControl.setOnPreferenceClickListener(this);
        }
        if (mPrefFullImageOverVideo != null) {
            mPrefFullImageOverVideo.setOnPreferenceClickListener(this);
        }
        if (mPrefCheckAutoRead != null) {
            mPrefCheckAutoRead.setOnPreferenceClickListener(this);
        }
        if (mPrefPageDisplay != null) {
            mPrefPageDisplay.setOnPreferenceClickListener(this);
        }
        if (mPrefPageLock != null) {
            mPrefPageLock.setOnPreferenceClickListener(this);
        }
        if (mPrefDisplaySchedule != null) {
            mPrefDisplaySchedule.setOnPreferenceClickListener(this);
        }
        if (mPrefSleepMode != null) {
            mPrefSleepMode.setOnPreferenceClickListener(this);
        }
        if (mPrefApplyAllPages != null) {
            mPrefApplyAllPages.setOnPreferenceClickListener(this);
        }
        if (mPrefFontSize != null) {
            mPrefFontSize.setOnPreferenceClickListener(this);
        }
        if (mPrefFontType != null) {
            mPrefFontType.setOnPreferenceClickListener(this);
        }
        if (mPrefSNSRegion != null) {
            mPrefSNSRegion.setOnPreferenceClickListener(this);
        }
        if (mPrefADDPageSelectSNS != null) {
            mPrefADDPageSelectSNS.setOnPreferenceClickListener(this);
        }
        if (mPrefPageName != null) {
            mPrefPageName.setOnPreferenceClickListener(this);
        }
        if (mPrefSearchType != null) {
            mPrefSearchType.setOnPreferenceClickListener(this);
        }
        if (mPrefDisplayTime != null) {
            mPrefDisplayTime.setOnPreferenceClickListener(this);
        }
        if (mPrefDiviceId != null) {
            mPrefDiviceId.setOnPreferenceClickListener(this);
        }
        if (mPrefDiviceName != null) {
            mPrefDiviceName.setOnPreferenceClickListener(this);
        }
        if (mPrefRemoteControlID != null) {
            mPrefRemoteControlID.setOnPreferenceClickListener(this);
        }
        if (mPrefSearchQuery != null) {
            mPrefSearchQuery.setOnPreferenceClickListener(this);
        }
        if (mPrefAutoPlay != null) {
            mPrefAutoPlay.setOnPreferenceClickListener(this);
        }
        if (mPrefIotSensor != null) {
            mPrefIotSensor.setOnPreferenceClickListener(this);
        }
        if (mPrefTheme != null) {
            mPrefTheme.setOnPreferenceClickListener(this);
        }
        if (mPrefPolaroidSize != null) {
            mPrefPolaroidSize.setOnPreferenceClickListener(this);
        }
        if (mPrefShowInstaTag != null) {
            mPrefShowInstaTag.setOnPreferenceClickListener(this);
        }
        if (mPrefShowInstaInfo != null) {
            mPrefShowInstaInfo.setOnPreferenceClickListener(this);
        }
        if (mPrefShowPageInfo != null) {
            mPrefShowPageInfo.setOnPreferenceClickListener(this);
        }
        if (mPrefShowImageSquare != null) {
            mPrefShowImageSquare.setOnPreferenceClickListener(this);
        }
        if (mPrefShowThumbnail != null) {
            mPrefShowThumbnail.setOnPreferenceClickListener(this);
        }
        if (mPrefImageTrans != null) {
            mPrefImageTrans.setOnPreferenceClickListener(this);
        }
        if (mPrefUseStackGray != null) {
            mPrefUseStackGray.setOnPreferenceClickListener(this);
        }
        if (mPrefUsePicStack != null) {
            mPrefUsePicStack.setOnPreferenceClickListener(this);
        }
        if (mPrefImgFitScreen != null) {
            mPrefImgFitScreen.setOnPreferenceClickListener(this);
        }
        if (mPrefVidFitScreen != null) {
            mPrefVidFitScreen.setOnPreferenceClickListener(this);
        }
        if (mPrefBrandLayout != null) {
            mPrefBrandLayout.setOnPreferenceClickListener(this);
        }
        if (mPrefBrandFolder != null) {
            mPrefBrandFolder.setOnPreferenceClickListener(this);
        }
        if (mPrefPageColor != null) {
            mPrefPageColor.setOnPreferenceClickListener(this);
        }
        if (mPrefAutoReadColor != null) {
            mPrefAutoReadColor.setOnPreferenceClickListener(this);
        }
        if (mPrefSearchFilter != null) {
            mPrefSearchFilter.setOnPreferenceClickListener(this);
        }
        if (mPrefShowOnlyLiked != null) {
            mPrefShowOnlyLiked.setOnPreferenceClickListener(this);
        }
        if (mPrefPageFocusColor != null) {
            mPrefPageFocusColor.setOnPreferenceClickListener(this);
        }
        if (mPrefFontColor != null) {
            mPrefFontColor.setOnPreferenceClickListener(this);
        }
        if (mPrefFontFocusColor != null) {
            mPrefFontFocusColor.setOnPreferenceClickListener(this);
        }
        if (mPrefDisplayPriority != null) {
            mPrefDisplayPriority.setOnPreferenceClickListener(this);
        }
        if (mPrefAutoUpdate != null) {
            mPrefAutoUpdate.setOnPreferenceClickListener(this);
        }
        if (mPrefDpContents != null) {
            mPrefDpContents.setOnPreferenceClickListener(this);
        }
        if (mPrefFontFolder != null) {
            mPrefFontFolder.setOnPreferenceClickListener(this);
        }

        if (mPrefBgDftImagLand != null) {
            mPrefBgDftImagLand.setOnPreferenceClickListener(this);
        }
        if (mPrefBgDftImagPort != null) {
            mPrefBgDftImagPort.setOnPreferenceClickListener(this);
        }
        if (mPrefVidDftImagLand != null) {
            mPrefVidDftImagLand.setOnPreferenceClickListener(this);
        }
        if (mPrefVidDftImagPort != null) {
            mPrefVidDftImagPort.setOnPreferenceClickListener(this);
        }
        if (mPrefPicDftImagLand != null) {
            mPrefPicDftImagLand.setOnPreferenceClickListener(this);
        }
        if (mPrefPicDftImagPort != null) {
            mPrefPicDftImagPort.setOnPreferenceClickListener(this);
        }
        if (mPrefPageDftImg != null) {
            mPrefPageDftImg.setOnPreferenceClickListener(this);
        }
        if (mPrefContentsType != null) {
            mPrefContentsType.setOnPreferenceClickListener(this);
        }
        if (mPrefSearchFilterOpt != null) {
            mPrefSearchFilterOpt.setOnPreferenceClickListener(this);
        }
        if (mPrefSearchFilterFollow != null) {
            mPrefSearchFilterFollow.setOnPreferenceClickListener(this);
        }
    }

    public void initViewUI()
    {
        initViewUIDrawer();
    }

    /**
     * Builds the header: a drawer toggle button, the app name and the version line. Sizes are
     * given as pixel constants scaled by fDensity. With fDensity 1.5, the button is 168 / 1.5 =
     * 112 px square, and both text lines start 216 / 1.5 = 144 px from the left, clear of the
     * button.
     */
    public void addTitleVersionText(FrameLayout layoutFrame, float fDensity, boolean bDrawer)
    {
        FrameLayout.LayoutParams layoutParams;
        float fDp = 0;

        // Declared final so the anonymous touch listener below can swap its background.
        final Button btnDrawer = new Button(this);

        fDp = 168.0f / fDensity;
        layoutParams = new FrameLayout.LayoutParams(Math.round(fDp), Math.round(fDp));

        layoutFrame.addView(btnDrawer, layoutParams);
        btnDrawer.setBackgroundResource(R.drawable.btn_drawer_n);

        btnDrawer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The pressed image is shown on ACTION_DOWN and the normal image is restored on
                // ACTION_UP; no other actions change the background.
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnDrawer.setBackgroundResource(R.drawable.btn_drawer_s);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnDrawer.setBackgroundResource(R.drawable.btn_drawer_n);
                        // bDrawer true means this header sits inside the open drawer, so the
                        // button closes it; otherwise the button opens it. drawerLayout and
                        // drawerView must be set by the time the finger lifts.
                        if (bDrawer) {
                            drawerLayout.closeDrawer(drawerView);
                        } else {
                            drawerLayout.openDrawer(drawerView);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's normal touch and
                // click handling still runs after the background swap.
                return false;
            }
        });


        TextView viewTxt = new TextView(this);

        fDp = 96.0f / fDensity;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(fDp));
        layoutParams.topMargin = Math.round(40.0f / fDensity);
        layoutParams.leftMargin = Math.round(216.0f / fDensity);
        layoutFrame.addView(viewTxt, layoutParams);


        // setTextSize(float) takes scaled-pixel units, so the pixel constant is also divided by
        // mfDensity. With fDensity 1.5 and mfDensity 2, the title is 60 / 1.5 / 2 = 20 sp.
        fDp = 60.0f / fDensity / mfDensity;

        viewTxt.setTextSize(fDp);
        viewTxt.setTextColor(Color.WHITE);
        viewTxt.setText(getString(R.string.app_name));

        TextView viewTxtVer = new TextView(this);

        fDp = 72.0f / fDensity;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(fDp));
        layoutParams.topMargin = Math.round(120.0f / fDensity);
        layoutParams.leftMargin = Math.round(216.0f / fDensity);
        layoutFrame.addView(viewTxtVer, layoutParams);


        // Same conversion as the title. With fDensity 1.5 and mfDensity 2, this gives 34 / 1.5 / 2
        // ≈ 11.3 sp.
        fDp = 34.0f / fDensity / mfDensity;

        viewTxtVer.setTextSize(fDp);
        // White with alpha 0x7f, about half opacity, so the version line reads dimmer than the
        // title.
        viewTxtVer.setTextColor(0x7fffffff);


        // Stays empty if the lookup fails, in which case the line shows only " Ver. ".
        String strVer = "";

        try{
            // Looks up this app's own package, so the caught exception is not expected in normal
            // runs. A null versionName would appear as "null" in the concatenation below.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            strVer = pInfo.versionName;
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        viewTxtVer.setText(" Ver. " + strVer);
    }
}
