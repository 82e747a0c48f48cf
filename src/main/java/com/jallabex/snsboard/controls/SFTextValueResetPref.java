/*
 * Shows one settings row with a title on the left and a value on the right, in one of three value
 * views: a plain text view, a font-capable text view, or a text view with a hint and an underline.
 * onCreateView inflates the layout and sizes it from the shared DUI_RATIO and the width and
 * density given to the constructor. onBindView then writes the title and value into the view
 * chosen by mbEditText and mbIsFontPref, and blanks the other two. applyNewData, applyNewFont and
 * updateTitle change the stored fields and call notifyChanged, so the row is bound again with the
 * new values. setPageType, setFontPreference and setFontFolder only set fields that those two
 * methods read, so they take effect on the next create or bind.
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

public class SFTextValueResetPref extends Preference {
    private FrameLayout mfloPref = null;
    private TextView mtvTitle = null;
    private TextView mtvValue = null;
    private TextViewPlus mvpValue = null;
    private TextView metValue = null;
    private ImageView mivArrow = null;
    private String mHint = "";
    private String mFontPath = null;
    private boolean mbLandscape = false;
    private int mnPageType = 0;

    private String mTitle = "";
    private String mValue = "";
    private boolean mbNeedArrow = true;
    private boolean mBottomLine = false;
    private boolean mbIsFontPref = false;
    private boolean mbIsFontFolder = false;
    private boolean mbShowResetBtn = false;
    private int mnWidth = 0;
    private float mfDensity = 0.0f;
    private boolean mbEditText = false;

    private Context mContext = null;

    /**
     * Only stores its arguments; the views are built later in onCreateView. nWidth is the row
     * width in pixels that all widths are cut from, and fDensity is the divisor for every text
     * size.
     */
    public SFTextValueResetPref(Context context, String title, String value, boolean bNeedArrow, boolean bLandscape, int nWidth, float fDensity, boolean isEdit, String hint, boolean bottom) {
        super(context);
        mContext = context;
        mTitle = title;
        mValue = value;
        mbNeedArrow = bNeedArrow;
        mbLandscape = bLandscape;
        mnWidth = nWidth;
        mfDensity = fDensity;
        mbEditText = isEdit;
        mHint = hint;
        mBottomLine = bottom;

    }

    public void setFontPreference(boolean isFont) {
        mbIsFontPref = isFont;
    }

    public void setFontFolder(boolean isFolder) {
        mbIsFontFolder = isFolder;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        float fRatio = SnsBoardSingleton.getInstance().DUI_RATIO;

        // Sizes are given on a reference pixel scale and divided by DUI_RATIO. With fRatio 1.5 the
        // row is round(147 / 1.5) = 98 px tall and the side margin is round(48 / 1.5) = 32 px.
        int nItemH = Math.round((148 - 1) / fRatio);
        int nTextMgnH = Math.round(48 / fRatio);
        mBottomLine = false;

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mfloPref = (FrameLayout) li.inflate(R.layout.pref_text_value, parent, false);

        //Outer Style
        FrameLayout flo = (FrameLayout) mfloPref.findViewById(R.id.flo_bg);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flo.getLayoutParams();
        layoutParams.height = nItemH;
        flo.setLayoutParams(layoutParams);
        flo.setBackgroundColor(0xFFFFFFFF);

        //Title Style
        mtvTitle = (TextView) mfloPref.findViewById(R.id.pref_title);
        FrameLayout.LayoutParams pParams = (FrameLayout.LayoutParams) mtvTitle.getLayoutParams();
        pParams.leftMargin = nTextMgnH;
        // these two page types use the full row width for the title
        if (mnPageType == 4865 || mnPageType == 4625) {
            // With mnWidth 720 and a 32 px margin, the full-width title is 720 - 64 = 656 px. The
            // other branch gives 720 / 2 - 32 = 328 px and leaves the right half for the value.
            pParams.width = mnWidth - nTextMgnH - nTextMgnH;
        } else {
            pParams.width = mnWidth / 2 - nTextMgnH;
        }
        mtvTitle.setLayoutParams(pParams);
        // setTextSize takes scaled pixels, so the pixel size 42 / fRatio is divided by the
        // density. With ratio 1.5 and density 2 that is 28 / 2 = 14.
        mtvTitle.setTextSize((42 / fRatio) / mfDensity);
        mtvTitle.setTextColor(0xFF4D4D4D);

        FrameLayout flo_label_right_pd = (FrameLayout) mfloPref.findViewById(R.id.pref_txtvalue_pd);
        flo_label_right_pd.setPadding(0, 0, nTextMgnH, 0);

        FrameLayout flo_value_bg = (FrameLayout) mfloPref.findViewById(R.id.pref_txtvalue_bg);
        FrameLayout.LayoutParams ddParams = (FrameLayout.LayoutParams) flo_value_bg.getLayoutParams();
        // The value area takes the right half of the row less the margin, which is the same width
        // as the title in the default case: 328 px in a 720 px row.
        ddParams.width = mnWidth / 2 - nTextMgnH;
        ddParams.height = nItemH;
        flo_value_bg.setLayoutParams(ddParams);

        mtvValue = (TextView) mfloPref.findViewById(R.id.pref_value);
        mtvValue.setTextSize((42 / fRatio) / mfDensity);
        mtvValue.setTextColor(0xFF707070);
        mtvValue.setEllipsize(TextUtils.TruncateAt.END);

        mvpValue = (TextViewPlus) mfloPref.findViewById(R.id.pref_tvpvalue);
        mvpValue.setTextSize((42 / fRatio) / mfDensity);
        mvpValue.setTextColor(0xFF707070);
        mvpValue.setEllipsize(TextUtils.TruncateAt.END);

        metValue = (TextView) mfloPref.findViewById(R.id.pref_txtvalue);
        metValue.setTextSize((42 / fRatio) / mfDensity);
        metValue.setTextColor(0xFF707070);
        metValue.setEllipsize(TextUtils.TruncateAt.END);
        // Only this view gets the hint; the other two value views show only the value.
        metValue.setHintTextColor(0x3F646464);
        metValue.setHint(mHint);

        FrameLayout bottom_line = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom_line);
        FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) bottom_line.getLayoutParams();
        llParams.height = Math.round(3 / fRatio);
        llParams.bottomMargin = Math.round(30 / fRatio);
        bottom_line.setLayoutParams(llParams);
        if (!mBottomLine) {
            bottom_line.setVisibility(View.INVISIBLE);
        }
        // Exactly one of the three value views is visible: the edit view when mbEditText is set,
        // otherwise the font view or the plain view depending on mbIsFontPref. The underline shows
        // only with the edit view, and this overrides the mBottomLine check above.
        if (mbEditText) {
            bottom_line.setVisibility(View.VISIBLE);
            metValue.setVisibility(View.VISIBLE);
            mvpValue.setVisibility(View.INVISIBLE);
            mtvValue.setVisibility(View.INVISIBLE);
        } else {
            bottom_line.setVisibility(View.INVISIBLE);
            metValue.setVisibility(View.INVISIBLE);
            if (mbIsFontPref) {
                mvpValue.setVisibility(View.VISIBLE);
                mtvValue.setVisibility(View.INVISIBLE);
            } else {
                mvpValue.setVisibility(View.INVISIBLE);
                mtvValue.setVisibility(View.VISIBLE);
            }
        }

        FrameLayout flo_bottom = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom);
        FrameLayout.LayoutParams bParams = (FrameLayout.LayoutParams) flo_bottom.getLayoutParams();
        bParams.height = Math.round(3 / fRatio);
        bParams.gravity = Gravity.BOTTOM;
        flo_bottom.setLayoutParams(bParams);
        if (!mBottomLine) {
            flo_bottom.setVisibility(View.INVISIBLE);
        }

        FrameLayout flo_bottom_pd = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom_pd);
        if (!mBottomLine) {
            flo_bottom_pd.setVisibility(View.INVISIBLE);
        }
        flo_bottom = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom);
        FrameLayout.LayoutParams bpParams = (FrameLayout.LayoutParams) flo_bottom.getLayoutParams();
        flo_bottom.setLayoutParams(bpParams);
        if (!mBottomLine) {
            flo_bottom.setVisibility(View.INVISIBLE);
        }

        return mfloPref;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // From API 26 the views are looked up again in the view being bound instead of being taken
        // from the fields set in onCreateView, and the visibility choice is repeated, with null
        // checks on each view.
        if (Build.VERSION.SDK_INT >= 26) {
            mtvTitle = (TextView) view.findViewById(R.id.pref_title);
            mtvValue = (TextView) view.findViewById(R.id.pref_value);
            mvpValue = (TextViewPlus) view.findViewById(R.id.pref_tvpvalue);
            metValue = (TextView) view.findViewById(R.id.pref_txtvalue);

            FrameLayout bottom_line = (FrameLayout) view.findViewById(R.id.flo_bottom_line);
            if (mbEditText) {
                if (bottom_line != null) bottom_line.setVisibility(View.VISIBLE);
                if (metValue != null) metValue.setVisibility(View.VISIBLE);
                if (mvpValue != null) mvpValue.setVisibility(View.INVISIBLE);
                if (mtvValue != null) mtvValue.setVisibility(View.INVISIBLE);
            } else {
                if (bottom_line != null) bottom_line.setVisibility(View.INVISIBLE);
                if (metValue != null) metValue.setVisibility(View.INVISIBLE);
                if (mvpValue != null) mvpValue.setVisibility(mbIsFontPref ? View.VISIBLE : View.INVISIBLE);
                if (mtvValue != null) mtvValue.setVisibility(mbIsFontPref ? View.INVISIBLE : View.VISIBLE);
            }
        }

        // Each value view either gets the value or is cleared, so switching modes leaves no old
        // text in a hidden view.
        if (mtvTitle != null) mtvTitle.setText(mTitle);
        if (mtvValue != null && !mbIsFontPref && !mbEditText) {
            mtvValue.setText(mValue);
            mtvValue.setTextColor(0xFF2B5266);
            mtvValue.setSingleLine(true);
            // A font folder value is cut at the start so that its last characters stay visible;
            // all other values are cut at the end.
            mtvValue.setEllipsize(mbIsFontFolder ? TextUtils.TruncateAt.START : TextUtils.TruncateAt.END);
        } else {
            if (mtvValue != null) mtvValue.setText("");
        }
        if (mvpValue != null && mbIsFontPref && !mbEditText) {
            mvpValue.setTextColor(0xFF2B5266);
            mvpValue.setSingleLine(true);
            mvpValue.setEllipsize(TextUtils.TruncateAt.END);
            // The typeface is applied only when mFontPath is not reported empty, that is, after
            // applyNewFont has set one. Until then the view keeps its default font.
            if (!YouFrameUtils.isEmpty(mFontPath)) {
                mvpValue.setFont(mContext, mFontPath, 0, false);
            }
            mvpValue.setText(mValue);
        } else {
            if (mvpValue != null) mvpValue.setText("");
        }
        if (metValue != null && mbEditText) {
            metValue.setText(mValue);
            metValue.setTextColor(0xFF2B5266);
            metValue.setSingleLine(true);
            metValue.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            if (metValue != null) metValue.setText("");
        }
        if (mivArrow != null) mivArrow.setVisibility(mbNeedArrow ? View.VISIBLE : View.INVISIBLE);
    }

    public FrameLayout getPreferenceFrameLayout() {
        return mfloPref;
    }

    /**
     * Scales nValue by nScale over a fixed base, 1920 in landscape and 1080 otherwise, and rounds
     * half up for non-negative results by adding 0.5 before truncating. For example, nValue 100
     * with nScale 1080 gives 100 in portrait, and in landscape gives 100 * 1080 / 1920 = 56.25, so
     * 56.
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

    /**
     * notifyChanged makes the row be bound again, so onBindView shows the new title.
     */
    public void updateTitle(String title) {
        mTitle = title;
        notifyChanged();
    }

    public void setPageType(int pageType) {
        mnPageType = pageType;
    }

    public void applyNewData(String value) {
        mValue = value;
        notifyChanged();
    }

    /**
     * The font reaches the screen on the next bind, and only if mbIsFontPref is set and mbEditText
     * is not.
     */
    public void applyNewFont(String fontPath) {
        mFontPath = fontPath;
        notifyChanged();
    }

    /**
     * Acts on the view from the last onCreateView and does nothing before one exists. INVISIBLE
     * hides the row but keeps its space.
     */
    public void setViewShow(boolean isShow) {
        if (mfloPref != null) {
            mfloPref.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
