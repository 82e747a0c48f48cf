/*
 * Shows one settings row with a title and a check mark made of two image views, one for checked
 * and one for unchecked. onCreateView inflates and sizes the row from DUI_RATIO and the width and
 * density given to the constructor. onBindView writes the title and, unless mbApplyAllStyle is
 * set, shows the image that matches mbChecked. setCheckedEx, toggleCheckedEx and updateTitle
 * change the state and call notifyChanged, so the row is bound again. With mbApplyAllStyle set,
 * both images stay hidden and the checked flag is only stored and read back through getCheckedEx.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;

public class SbCheckPreference extends Preference {

    private FrameLayout mfloPref = null;
    private TextView mtvTitle = null;
    private ImageView mivCheckOn = null;
    private ImageView mivCheckOff = null;

    private String mTitle = "";

    private boolean mbChecked = false;
    private int mnWidth = 0;
    private float mfDensity = 0.0f;
    private boolean mbLandscape = false;
    private boolean mbBottomLine = true;
    private boolean mbApplyAllStyle = true;

    /**
     * isBottonLine decides whether the bottom divider is laid out at all, and bAllStyle turns off
     * the check images. No setter changes either, so both are fixed for the life of the object.
     */
    public SbCheckPreference(Context context, String title, boolean isChecked, boolean bLandscape, int nWidth, float fDensity, boolean isBottonLine, boolean bAllStyle) {
        super(context);
        // A row keeps what onCreateView set for this preference, so it is made anew for it, not
        // recycled from another preference of this class or only bound again after a change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setRecycleEnabled(false);
        mTitle = title;
        mbChecked = isChecked;
        mbLandscape = bLandscape;
        mnWidth = nWidth;
        mfDensity = fDensity;
        mbBottomLine = isBottonLine;
        mbApplyAllStyle = bAllStyle;
    }

    /**
     * notifyChanged leads to onBindView, which shows the image for the new state; getCheckedEx
     * reads the same flag.
     */
    public void setCheckedEx(boolean isChecked) {
        mbChecked = isChecked;
        notifyChanged();
    }

    public void toggleCheckedEx() {
        mbChecked = !mbChecked;
        notifyChanged();
    }

    public boolean getCheckedEx() {
        return mbChecked;
    }

    public void updateTitle(String title) {
        mTitle = title;
        notifyChanged();
    }

    public FrameLayout getPreferenceFrameLayout() {
        return mfloPref;
    }

    /**
     * Does nothing when mbApplyAllStyle is set. Otherwise exactly one of the two images is
     * visible, the on image when checked. Either view is still null until onCreateView has run,
     * hence the checks.
     */
    private void updateCheckButton() {
        if (!mbApplyAllStyle) {
            if (mivCheckOn != null) {
                mivCheckOn.setVisibility(mbChecked ? View.VISIBLE : View.INVISIBLE);
            }
            if (mivCheckOff != null) {
                mivCheckOff.setVisibility(mbChecked ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        float fRatio = SnsBoardSingleton.getInstance().DUI_RATIO;

        // With ratio 1.5 the row is round(147 / 1.5) = 98 px tall with 32 px margins. The title
        // gets the left half less the margin, which is 328 px in a 720 px row.
        int nItemH = Math.round((148 - 1) / fRatio);
        int nTextMgnH = Math.round(48 / fRatio);
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mfloPref = (FrameLayout) li.inflate(R.layout.pref_check, parent, false);

        //Outer Style
        FrameLayout flo = (FrameLayout) mfloPref.findViewById(R.id.flo_bg);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flo.getLayoutParams();
        layoutParams.height = nItemH;
        flo.setLayoutParams(layoutParams);
        flo.setBackgroundColor(0xFFF0F0F0);

        //Title Style
        mtvTitle = (TextView) mfloPref.findViewById(R.id.pref_title);
        FrameLayout.LayoutParams pParams = (FrameLayout.LayoutParams) mtvTitle.getLayoutParams();
        pParams.leftMargin = nTextMgnH;
        pParams.width = mnWidth / 2 - nTextMgnH;
        mtvTitle.setLayoutParams(pParams);
        mtvTitle.setTextSize((42 / fRatio) / mfDensity);
        mtvTitle.setTextColor(0xFF4D4D4D);
        mtvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        mivCheckOn = (ImageView) mfloPref.findViewById(R.id.pref_check_on);
        mivCheckOn.setImageResource(R.drawable.no265_check_on);

        mivCheckOff = (ImageView) mfloPref.findViewById(R.id.pref_check_off);
        mivCheckOff.setImageResource(R.drawable.no265_check_off);

        FrameLayout flo_check_pd = (FrameLayout) mfloPref.findViewById(R.id.pref_check_pd);
        flo_check_pd.setPadding(0, 0, nTextMgnH, 0);
        FrameLayout flo_check_bg = (FrameLayout) mfloPref.findViewById(R.id.pref_check_bg);
        FrameLayout.LayoutParams ddParams = (FrameLayout.LayoutParams) flo_check_bg.getLayoutParams();
        // The check area is a square of 72 reference pixels, 48 px at ratio 1.5, held off the
        // right edge by the padding set just above.
        ddParams.width = Math.round(72 / fRatio);
        ddParams.height = ddParams.width;
        flo_check_bg.setLayoutParams(ddParams);

        FrameLayout flo_bottom = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom);
        FrameLayout.LayoutParams bParams = (FrameLayout.LayoutParams) flo_bottom.getLayoutParams();
        bParams.height = Math.round(3 / fRatio);
        bParams.gravity = Gravity.BOTTOM;
        flo_bottom.setLayoutParams(bParams);
        // GONE rather than INVISIBLE, so a row without a divider also gives up the divider's
        // space.
        flo_bottom.setVisibility(mbBottomLine ? View.VISIBLE : View.GONE);

        // In the all-style mode both images are hidden here and stay hidden, since onBindView
        // skips updateCheckButton too.
        if (!mbApplyAllStyle) {
            updateCheckButton();
        } else {
            mivCheckOn.setVisibility(View.INVISIBLE);
            mivCheckOff.setVisibility(View.INVISIBLE);
        }

        return mfloPref;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        // From API 26 the views are looked up again in the view being bound. With recycling turned
        // off in the constructor, that view comes from this object's own onCreateView.
        if (Build.VERSION.SDK_INT >= 26) {
            mtvTitle = (TextView) view.findViewById(R.id.pref_title);

            mivCheckOn = (ImageView) view.findViewById(R.id.pref_check_on);

            mivCheckOff = (ImageView) view.findViewById(R.id.pref_check_off);
        }

        if (mtvTitle != null) mtvTitle.setText(mTitle);

        if (!mbApplyAllStyle) {
            updateCheckButton();
        }
    }

    /**
     * Same scaling as the text value row: nValue times nScale over 1920 in landscape or 1080
     * otherwise, rounded half up. For example, 540 with nScale 1080 in landscape is 303.75, so
     * 304.
     */
    public int getCurrentVlaue(int nValue, int nScale) {
        float fValue = 0;

        if (mbLandscape) {
            fValue = (float) nValue * nScale / 1920.0f;
        } else {
            fValue = (float) nValue * nScale / 1080.0f;
        }

        return (int) (fValue + 0.5f);
    }
}
