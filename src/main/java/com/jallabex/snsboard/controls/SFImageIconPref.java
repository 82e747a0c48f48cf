/*
 * Provides a display-only settings row: a title on the left and up to five icon frames on the
 * right, used as status or selection indicators. onCreateView inflates pref_image_icon and scales
 * every size by the singleton's DUI_RATIO. onBindView then sets the title text and decides which
 * frames are visible and which drawables they show, from mnImageIconType, mValue, mbNetWork,
 * mndeviceState, mnImageIcon and the title. updateTitle and imageIconShowHide change state and
 * call notifyChanged so the next bind shows the change. setPageType only matters before the view
 * is created, and setImageIcon waits for the next bind.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;

public class SFImageIconPref extends Preference{
    private Context mContext;
    private FrameLayout mfloPref        = null;
    private TextView mtvTitle           = null;
    private TextView mtvValue           = null;
    private EditText metValue           = null;
    private ImageView mivArrow          = null;
    /**
     * Title text applied in onBindView. In the fallback icon type it also decides between the
     * instagram_on and instagram_off drawables.
     */
    private String  mTitle              = "";
    private String  mHint               = "";
    /**
     * Its meaning depends on mnImageIconType. For type 1 it is a bit mask (1 Twitter, 2 Facebook,
     * 4 Instagram); for type 12 it selects a screen ratio.
     */
    private int mValue;
    private boolean mbLandscape         = false;
    private int     mnWidth             = 0;
    private float   mfDensity           = 0.0f;
    private int     mnColor             = 0xff0a74b9;
    /**
     * Selects the onBindView branch: 10 network, 1 upload mask, 12 screen ratio, 11 device state,
     * and any other value a single fallback icon.
     */
    private int mnImageIconType         = 0;
    private int mndeviceState           = 0;
    /**
     * Read only in onCreateView, to choose the title width, so setPageType must be called before
     * the view is created.
     */
    private int mnPageType              = 0;
    /**
     * Used only by the fallback branch of onBindView. The default of -1 falls through to the
     * title-dependent icon.
     */
    private int mnImageIcon             = -1;
    private boolean mBottomLine         = false;
    private boolean mbNetWork           = false;

    private boolean mEditText;
    private FrameLayout mfloYouTube     = null;
    private FrameLayout mfloGoogle      = null;
    private FrameLayout mfloTweeter     = null;
    private FrameLayout mfloFacebook    = null;
    private FrameLayout mfloInstagram   = null;

    public SFImageIconPref(Context context, String strTitle, int iValue, boolean blandscape, int width, float density,
                           boolean bButtomLine, int iImageIconType, boolean Netwroki, int nDeviceState)
    {
        super(context);
        mContext = context;
        mTitle = strTitle;
        mValue = iValue;
        mbLandscape = blandscape;
        mnWidth = width;
        mfDensity = density;
        mBottomLine = bButtomLine;
        mnImageIconType = iImageIconType;
        mbNetWork = Netwroki;
        mndeviceState = nDeviceState;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        float fRatio = SnsBoardSingleton.getInstance().DUI_RATIO;
        // Sizes are design values divided by DUI_RATIO. At a ratio of 1.0 the row is 147 px high
        // and each icon 92 x 92 px.
        int nBackgrundHeight = Math.round(147.0f / fRatio);
        int nItemMarginLeft = Math.round(46.0f / fRatio);
        int nItemIconMarginRight = Math.round(11.0f / fRatio);
        int nItemIconWidth = Math.round(92.0f / fRatio);
        int nItemIconHeight = nItemIconWidth;

        // Resets the bottom-line flag whatever the constructor received, so the bottom-line frames
        // below are always set INVISIBLE.
        mBottomLine = false;
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
                ( Context.LAYOUT_INFLATER_SERVICE );
        mfloPref = (FrameLayout) inflater.inflate(R.layout.pref_image_icon, parent, false);

        //background
        FrameLayout frameLayoutBg = (FrameLayout)mfloPref.findViewById(R.id.flo_bg);
        FrameLayout.LayoutParams lpBg = (FrameLayout.LayoutParams)frameLayoutBg.getLayoutParams();
        lpBg.height = nBackgrundHeight;
        frameLayoutBg.setLayoutParams(lpBg);
        frameLayoutBg.setBackgroundColor(0xffffffff);

        mtvTitle = (TextView)mfloPref.findViewById(R.id.pref_title);
        FrameLayout.LayoutParams lpTitle = (FrameLayout.LayoutParams)mtvTitle.getLayoutParams();
        lpTitle.leftMargin = nItemMarginLeft;
        // Page types 4865 and 4625 give the title the full width minus both margins; any other
        // type gets half the width minus the left margin. With mnWidth 1080 and a 46 px margin,
        // that is 988 px versus 494 px.
        if (mnPageType != 4865 && mnPageType != 4625) {
            lpTitle.width = mnWidth / 2 - nItemMarginLeft;
        } else {
            lpTitle.width = mnWidth - nItemMarginLeft - nItemMarginLeft;
        }
        mtvTitle.setLayoutParams(lpTitle);
        // setTextSize(float) expects scaled pixels, so the ratio-scaled pixel size is divided by
        // the density. For example, ratio 1.0 and density 3.0 give 14.
        mtvTitle.setTextSize(42.0f / fRatio / mfDensity);
        mtvTitle.setTextColor(0xff4d4d4d);
        mtvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        mfloYouTube = (FrameLayout)mfloPref.findViewById(R.id.pref_icon_youtube);
        FrameLayout.LayoutParams lpYouTube = (FrameLayout.LayoutParams)mfloYouTube.getLayoutParams();
        lpYouTube.width = nItemIconWidth;
        lpYouTube.height = nItemIconHeight;
        // Right margins grow by one icon plus one gap for each slot, counting outward from
        // Instagram. At ratio 1.0 (icon 92, gap 11, margin 46), YouTube gets 4*103+46 = 458 and
        // Instagram 46.
        lpYouTube.rightMargin = (nItemIconWidth * 4) + (nItemIconMarginRight * 4) + nItemMarginLeft;
        mfloYouTube.setLayoutParams(lpYouTube);

        mfloGoogle = (FrameLayout)mfloPref.findViewById(R.id.pref_icon_google);
        FrameLayout.LayoutParams lpGoogle = (FrameLayout.LayoutParams)mfloGoogle.getLayoutParams();
        lpGoogle.width = nItemIconWidth;
        lpGoogle.height = nItemIconHeight;
        lpGoogle.rightMargin = (nItemIconWidth * 3) + (nItemIconMarginRight * 3) + nItemMarginLeft;
        mfloGoogle.setLayoutParams(lpGoogle);

        mfloTweeter = (FrameLayout)mfloPref.findViewById(R.id.pref_icon_twitter);
        FrameLayout.LayoutParams lpTweeter = (FrameLayout.LayoutParams)mfloTweeter.getLayoutParams();
        lpTweeter.width = nItemIconWidth;
        lpTweeter.height = nItemIconHeight;
        lpTweeter.rightMargin = (nItemIconWidth * 2) + (nItemIconMarginRight * 2) + nItemMarginLeft;
        mfloTweeter.setLayoutParams(lpTweeter);

        mfloFacebook = (FrameLayout)mfloPref.findViewById(R.id.pref_icon_fackbook);
        FrameLayout.LayoutParams lpFackbook = (FrameLayout.LayoutParams)mfloFacebook.getLayoutParams();
        lpFackbook.width = nItemIconWidth;
        lpFackbook.height = nItemIconHeight;
        lpFackbook.rightMargin = (nItemIconWidth * 1) + (nItemIconMarginRight * 1) + nItemMarginLeft;
        mfloFacebook.setLayoutParams(lpFackbook);

        mfloInstagram = (FrameLayout)mfloPref.findViewById(R.id.pref_icon_instagram);
        FrameLayout.LayoutParams lpInstagram = (FrameLayout.LayoutParams)mfloInstagram.getLayoutParams();
        lpInstagram.width = nItemIconWidth;
        lpInstagram.height = nItemIconHeight;
        lpInstagram.rightMargin = nItemMarginLeft;
        mfloInstagram.setLayoutParams(lpInstagram);

        // square for bottom line
        FrameLayout flBottom = (FrameLayout)mfloPref.findViewById(R.id.flo_bottom);
        FrameLayout.LayoutParams lpflBottom = (FrameLayout.LayoutParams)flBottom.getLayoutParams();
        // The bottom line is 3 design px thick and pinned to the bottom of its parent.
        lpflBottom.height = Math.round(3.0f / fRatio);
        lpflBottom.gravity = Gravity.BOTTOM;
        flBottom.setLayoutParams(lpflBottom);

        if (!mBottomLine) {
            flBottom.setVisibility(View.INVISIBLE);
        }

        FrameLayout flBottomPd = (FrameLayout)mfloPref.findViewById(R.id.flo_bottom_pd);
        if (!mBottomLine) {
            flBottomPd.setVisibility(View.INVISIBLE);
        }

        flBottom = (FrameLayout)mfloPref.findViewById(R.id.flo_bottom);
        lpflBottom = (FrameLayout.LayoutParams)flBottom.getLayoutParams();
        flBottom.setLayoutParams(lpflBottom);
        if (!mBottomLine) {
            flBottom.setVisibility(View.INVISIBLE);
        }

        return mfloPref;
    }

    /**
     * Runs on every bind, including after notifyChanged from updateTitle or imageIconShowHide, so
     * every icon is recomputed from the current fields.
     */
    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // From API 26 the views are looked up again inside the view being bound, so the fields
        // point at that view. Below 26 the references cached in onCreateView are reused.
        if (Build.VERSION.SDK_INT >= 26) {
            mtvTitle = (TextView)view.findViewById(R.id.pref_title);
            mfloYouTube = (FrameLayout)view.findViewById(R.id.pref_icon_youtube);
            mfloGoogle = (FrameLayout)view.findViewById(R.id.pref_icon_google);
            mfloTweeter = (FrameLayout)view.findViewById(R.id.pref_icon_twitter);
            mfloFacebook = (FrameLayout)view.findViewById(R.id.pref_icon_fackbook);
            mfloInstagram = (FrameLayout)view.findViewById(R.id.pref_icon_instagram);
        }

        if (mtvTitle != null) {
            mtvTitle.setText(mTitle);
        }
        // Every frame except Instagram is hidden first; the type branches below make visible only
        // the frames they need.
        if (mfloYouTube != null) {
            mfloYouTube.setVisibility(View.INVISIBLE);
        }
        if (mfloGoogle != null) {
            mfloGoogle.setVisibility(View.INVISIBLE);
        }
        if (mfloTweeter != null) {
            boolean bChecked = (mValue & 1) == 1;
            mfloTweeter.setBackgroundResource(bChecked ? R.drawable.twitter_on : R.drawable.twitter_off);
            mfloTweeter.setVisibility(View.INVISIBLE);
        }
        if (mfloFacebook != null) {
            boolean bChecked = (mValue & 2) == 2;
            mfloFacebook.setBackgroundResource(bChecked ? R.drawable.fackbook_on : R.drawable.fackbook_off);
            mfloFacebook.setVisibility(View.INVISIBLE);
        }
        if (mfloInstagram != null) {
            // All of the type branches run only when the Instagram frame exists.
            if (mnImageIconType == 10) {
                // network state icon
                boolean bChecked = (mbNetWork) ? true : false;
                mfloInstagram.setBackgroundResource(bChecked ? R.drawable.online : R.drawable.offline);
                mfloInstagram.setVisibility(View.VISIBLE);
            } else if (mnImageIconType == 1) {
                // upload targets: twitter, facebook, instagram bits
                if (mfloYouTube != null) {
                    mfloYouTube.setVisibility(View.INVISIBLE);
                }
                if (mfloGoogle != null) {
                    mfloGoogle.setVisibility(View.INVISIBLE);
                }
                if (mfloTweeter != null) {
                    boolean bChecked = (mValue & 1) == 1;
                    mfloTweeter.setBackgroundResource(bChecked ? R.drawable.twitter_on : R.drawable.twitter_off);
                    mfloTweeter.setVisibility(View.VISIBLE);
                }
                if (mfloFacebook != null) {
                    boolean bChecked = (mValue & 2) == 2;
                    mfloFacebook.setBackgroundResource(bChecked ? R.drawable.fackbook_on : R.drawable.fackbook_off);
                    mfloFacebook.setVisibility(View.VISIBLE);
                }
                // Bit 4 drives Instagram. For example, mValue 5 (binary 101) shows Twitter on,
                // Facebook off and Instagram on.
                mfloInstagram.setBackgroundResource((mValue & 4) == 4 ?
                        R.drawable.instagram_on : R.drawable.instagram_off);
                mfloInstagram.setVisibility(View.VISIBLE);
            } else if (mnImageIconType == 12) {
                // screen ratio selection
                mfloYouTube.setBackgroundResource((mValue == 3 || mValue == 4)  ?
                        R.drawable.screen_ratio_16_9 : R.drawable.screen_ratio_16_9_off);
                // In ratio mode, mValue 3 or 4 lights the first slot (16:9), 1 or 2 the second
                // (4:3) and 0 the third (1:1). Any other value, such as 5, leaves all three off.
                // The last two slots are always hidden.
                mfloYouTube.setVisibility(View.VISIBLE);
                mfloGoogle.setBackgroundResource((mValue == 1 || mValue == 2)  ?
                        R.drawable.screen_ratio_4_3 : R.drawable.screen_ratio_4_3_off);
                mfloGoogle.setVisibility(View.VISIBLE);
                mfloTweeter.setBackgroundResource((mValue == 0) ?
                        R.drawable.screen_ratio_1_1 : R.drawable.screen_ratio_1_1_off);
                mfloTweeter.setVisibility(View.VISIBLE);
                mfloFacebook.setVisibility(View.INVISIBLE);
                mfloInstagram.setVisibility(View.INVISIBLE);
            } else if (mnImageIconType == 11) {
                // device state icon
                if(mbNetWork == true){
                    // When connected, state 2 shows sleep and state 4 or 5 shows working; 0, 1, 3
                    // and every other value show idle. When not connected the state is ignored and
                    // offline is shown.
                    if(mndeviceState == 0){
                        mfloInstagram.setBackgroundResource(R.drawable.dref_ic_idle);
                    }else if(mndeviceState == 1){
                        mfloInstagram.setBackgroundResource(R.drawable.dref_ic_idle);
                    }else if(mndeviceState == 2){
                        mfloInstagram.setBackgroundResource(R.drawable.dref_ic_sleep);
                    }else if(mndeviceState == 3){
                        mfloInstagram.setBackgroundResource(R.drawable.dref_ic_idle);
                    }else if(mndeviceState == 4){
                        mfloInstagram.setBackgroundResource(R.drawable.dref_ic_working);
                    }else if(mndeviceState == 5){
                        mfloInstagram.setBackgroundResource(R.drawable.dref_ic_working);
                    }else {
                        mfloInstagram.setBackgroundResource(R.drawable.dref_ic_idle);
                    }
                    mfloInstagram.setVisibility(View.VISIBLE);
                }else{
                    mfloInstagram.setBackgroundResource(R.drawable.offline);
                    mfloInstagram.setVisibility(View.VISIBLE);
                }
            } else {
                // mnImageIcon 0 and 1 pick fixed drawables. Otherwise a non-null, non-empty title
                // selects instagram_on, and a null or empty one selects instagram_off.
                boolean bChecked = (mTitle != null && !mTitle.isEmpty()) ? true : false;
                if (mfloInstagram != null) {
                    if (mnImageIcon == 0) {
                        mfloInstagram.setBackgroundResource(R.drawable.wizard_ic_goole);
                    } else if (mnImageIcon == 1) {
                        mfloInstagram.setBackgroundResource(R.drawable.ic_wifi_img);
                    } else {
                        mfloInstagram.setBackgroundResource(bChecked ? R.drawable.instagram_on : R.drawable.instagram_off);
                    }
                }
                mfloInstagram.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null until onCreateView has run.
     */
    public FrameLayout getPreferenceFrameLayout()
    {
        return mfloPref;
    }

    /**
     * Scales v from a 1920 reference width in landscape, or 1080 in portrait, to the given width,
     * using the parameter, which shadows the field. It rounds to the nearest integer for
     * non-negative results. Example, portrait with v 100 and width 540: 100*540/1080 = 50.0, plus
     * 0.5 is 50.5, truncated to 50.
     */
    public int getCurrentVlaue(int v,int mnWidth) {
        float fValue;
        if(mbLandscape == true) {
            fValue =  (float)v * mnWidth / 1920.0f;
        }else{
            fValue = (float)v * mnWidth / 1080.0f;
        }
        return (int) (fValue + 0.5f);
    }

    /**
     * Stores the title and calls notifyChanged, so onBindView runs again with the new text.
     */
    public void updateTitle(String sTitle) {
        mTitle = sTitle;
        notifyChanged();
    }

    /**
     * Takes effect only the next time onCreateView runs; it does not trigger a rebind.
     */
    public void setPageType(int iPageType) {
        mnPageType = iPageType;
    }

    /**
     * Does not call notifyChanged, so the new icon only appears at the next bind.
     */
    public void setImageIcon(int ImageIcon) {
        mnImageIcon = ImageIcon;
    }

    /**
     * Replaces mValue and triggers a rebind, so the bit-mask or ratio icons are redrawn from the
     * new value.
     */
    public void imageIconShowHide(int iValue) {
        mValue = iValue;
        notifyChanged();
    }
}
