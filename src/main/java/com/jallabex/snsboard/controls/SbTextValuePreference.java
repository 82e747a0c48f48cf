/*
 * Shows a settings row with a title on the left and a value on the right, where the value appears
 * in one of three views: a plain label, a TextViewPlus that can draw the text in a chosen font, or
 * an edit-style label with a hint and an underline. onCreateView inflates the row, sizes its parts
 * from SnsBoardSingleton's DUI_RATIO and the given width, and decides which value view is visible.
 * onBindView then writes the title and value into that view and blanks the other two. The setters
 * store a new title, value, font path or mode and call notifyChanged, so new data reaches the
 * screen only through the next bind.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

public class SbTextValuePreference extends Preference {
    private FrameLayout mfloPref = null;
    private TextView mtvTitle = null;
    private TextView mtvValue = null;
    private TextViewPlus mvpValue = null;
    private TextView metValue = null;
    private ImageView mivArrow = null;
    private String mHint = "";

    private Context mContext;
    private String mFontPath = null;
    private int mnWidth;
    private float mfDensity;

    private boolean mbLandscape = false;
    private String mTitle = "";
    private String mValue = "";
    private boolean mbNeedArrow = true;
    private boolean mbEditText;
    private boolean mBottomLine = true;

    /**
     * onCreateView replaces this before any bind, so the value text is drawn in the color set
     * there, not this initial one.
     */
    private int mnColor = 0xFF0A74B9;

    private boolean mbIsFontPref = false;

    /**
     * nWidth is the full row width in pixels, of which the title and the value box each get half
     * less the side padding. bEditText picks the edit-style value view over the other two, and
     * bLine shows the separator at the row's bottom.
     */
    public SbTextValuePreference(Context context, String title, String value, boolean bNeedArrow,
                                 boolean bLandscape, int nWidth, float density, boolean bEditText, String hint, boolean bLine) {
        super(context);
        // A row keeps what onCreateView set for this preference, so it is made anew for it, not
        // recycled from another preference of this class or only bound again after a change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setRecycleEnabled(false);

        mContext = context;
        mTitle = title;
        mValue = value;
        mbNeedArrow = bNeedArrow;
        mbLandscape = bLandscape;
        mnWidth = nWidth;
        mfDensity = density;
        mbEditText = bEditText;
        mHint = hint;
        mBottomLine = bLine;
    }

    /**
     * The visible value view is chosen in onCreateView, which the row runs again after
     * notifyChanged, since it is not recycled.
     */
    public void setFontPreference (boolean font) {
        mbIsFontPref = font;
        notifyChanged();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        mnColor = 0xFF2B5266;

        float DUI_RATIO = SnsBoardSingleton.getInstance().DUI_RATIO;
        // Lengths are design pixels divided by DUI_RATIO: with DUI_RATIO 1.5 the row is
        // round(147/1.5) = 98 px high and the padding is round(48/1.5) = 32 px.
        int hPrefHeight = Math.round(147/DUI_RATIO);
        int hPadding = Math.round(48/DUI_RATIO);

        LayoutInflater li = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        mfloPref = (FrameLayout)li.inflate(R.layout.pref_text_value, parent, false);

        //Background
        FrameLayout flo = (FrameLayout)mfloPref.findViewById(R.id.flo_bg);
        FrameLayout.LayoutParams loparams = (FrameLayout.LayoutParams)flo.getLayoutParams();
        loparams.height = hPrefHeight;
        flo.setLayoutParams(loparams);
        flo.setBackgroundColor(0xFFF0F0F0);

        mtvTitle = (TextView)mfloPref.findViewById(R.id.pref_title);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mtvTitle.getLayoutParams();
        params.leftMargin = hPadding;
        // For a 1080 px row with 48 px padding, 540 - 48 = 492 px.
        params.width = mnWidth/2 - hPadding;
        mtvTitle.setLayoutParams(params);

        // setTextSize takes sp, so the pixel size is divided by density: with DUI_RATIO 1.5 and
        // density 2, 42/1.5/2 = 14 sp, which is 28 px at normal font scale.
        mtvTitle.setTextSize(42/DUI_RATIO/mfDensity);
        mtvTitle.setTextColor(0xFF4D4D4D);

        FrameLayout flo_pd = (FrameLayout)mfloPref.findViewById(R.id.pref_txtvalue_pd);
        flo_pd.setPadding(0, 0, hPadding, 0);

        FrameLayout flo2 = (FrameLayout)mfloPref.findViewById(R.id.pref_txtvalue_bg);
        FrameLayout.LayoutParams loparams2 = (FrameLayout.LayoutParams)flo2.getLayoutParams();
        loparams2.width = mnWidth/2 - hPadding;
        loparams2.height = hPrefHeight;
        flo2.setLayoutParams(loparams2);

        mtvValue = (TextView)mfloPref.findViewById(R.id.pref_value);
        mtvValue.setTextSize(42/DUI_RATIO/mfDensity);
        mtvValue.setTextColor(mnColor);
        mvpValue = (TextViewPlus)mfloPref.findViewById(R.id.pref_tvpvalue);
        mvpValue.setTextSize(42/DUI_RATIO/mfDensity);
        mvpValue.setTextColor(mnColor);


        metValue = (TextView)mfloPref.findViewById(R.id.pref_txtvalue);
        metValue.setTextSize(42/DUI_RATIO/mfDensity);
        metValue.setTextColor(mnColor);
        metValue.setHintTextColor(0x3F646464);
        metValue.setHint(mHint);

        FrameLayout floBottom = (FrameLayout)mfloPref.findViewById(R.id.flo_bottom_line);
        FrameLayout.LayoutParams bparams = (FrameLayout.LayoutParams)floBottom.getLayoutParams();
        // The underline under the edit-style value is 3 design pixels thick and is raised by a 30
        // design pixel bottom margin.
        bparams.height = Math.round(3/DUI_RATIO);
        bparams.bottomMargin = Math.round(30/DUI_RATIO);
        floBottom.setLayoutParams(bparams);
        // onBindView picks the view to fill by the same two flags, so only the view made visible
        // here receives text.
        if (mbEditText){
            floBottom.setVisibility(View.VISIBLE);
            metValue.setVisibility(View.VISIBLE);
            mvpValue.setVisibility(View.INVISIBLE);
            mtvValue.setVisibility(View.INVISIBLE);

        } else {
            floBottom.setVisibility(View.INVISIBLE);
            metValue.setVisibility(View.INVISIBLE);
            mvpValue.setVisibility(mbIsFontPref ? View.VISIBLE : View.INVISIBLE);
            mtvValue.setVisibility(mbIsFontPref ? View.INVISIBLE : View.VISIBLE);
        }

        FrameLayout flo_bottom = (FrameLayout)mfloPref.findViewById(R.id.flo_bottom);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)flo_bottom.getLayoutParams();
        params2.height = Math.round(3/DUI_RATIO);
        params2.gravity = Gravity.BOTTOM;
        flo_bottom.setLayoutParams(params2);
        // GONE rather than INVISIBLE, so a row without the separator does not keep its space.
        flo_bottom.setVisibility(mBottomLine ? View.VISIBLE : View.GONE);

        return mfloPref;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        // From API 26 the views are looked up again in the row being bound, so the text goes to
        // that row's own views. Earlier versions use the fields set by onCreateView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mtvTitle = (TextView) view.findViewById(R.id.pref_title);
            mtvValue = (TextView) view.findViewById(R.id.pref_value);
            mvpValue = (TextViewPlus) view.findViewById(R.id.pref_tvpvalue);
            metValue = (TextView) view.findViewById(R.id.pref_txtvalue);
        }

        if (mtvTitle != null)
            mtvTitle.setText(mTitle);

        // Each of the three value views is filled only in its own mode and is otherwise cleared to
        // "", so a view that becomes visible later shows no stale value.
        if (mtvValue != null && !mbIsFontPref && !mbEditText) {
            mtvValue.setText(mValue);
            mtvValue.setTextColor(mnColor);
            mtvValue.setSingleLine(true);
            mtvValue.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            if (mtvValue != null) {
                mtvValue.setText("");
            }
        }

        if (mvpValue != null && mbIsFontPref && !mbEditText) {
            mvpValue.setTextColor(mnColor);
            mvpValue.setSingleLine(true);
            mvpValue.setEllipsize(TextUtils.TruncateAt.END);
            // The font is applied before the text, and only when YouFrameUtils.isEmpty does not
            // report the path as empty; otherwise the view keeps its current font.
            if (!YouFrameUtils.isEmpty(mFontPath)) {
                mvpValue.setFont(mContext, mFontPath, 0, false);
            }
            mvpValue.setText(mValue);
        } else {
            if (mvpValue != null) {
                mvpValue.setText("");
            }
        }

        if (metValue != null && mbEditText){
            metValue.setText(mValue);
            metValue.setTextColor(mnColor);
            metValue.setSingleLine(true);
            metValue.setEllipsize(TextUtils.TruncateAt.END);

        } else {
            if (metValue != null){
                metValue.setText("");
            }
        }

        if (mivArrow != null) {
            mivArrow.setVisibility(mbNeedArrow ? View.VISIBLE : View.INVISIBLE);
        }

    }

    public FrameLayout getPreferenceFrameLayout() {
        return mfloPref;

    }

    /**
     * Scales a screen coordinate to a 0..nMax range against a 1920 px landscape or 1080 px
     * portrait extent, adding 0.5 before the cast to round: portrait value 540 with nMax 100 gives
     * 540*100/1080 + 0.5 = 50.5, which casts to 50.
     */
    public int getCurrentVlaue(int value, int nMax) {
        if(mbLandscape) {
            return (int)(((float)value * nMax) / 1920f + 0.5f);
        } else {
            return (int)(((float)value * nMax) / 1080f + 0.5f);
        }
    }

    public void updateTitle(String title){
        mTitle = title;

        notifyChanged();

    }

    /**
     * The value is shown only once notifyChanged leads to onBindView; if no view exists yet, the
     * first bind uses the stored value.
     */
    public void applyNewData(String value) {
        mValue = value;
        notifyChanged();
    }

    public void applyNewFont(String fontPath) {
        mFontPath = fontPath;
        notifyChanged();
    }
}
