/*
 * A settings row that shows a title on the left and a colour swatch on the right, with every size
 * taken from a fixed design value divided by the shared DUI_RATIO. It works in one of two modes.
 * In the plain mode the swatch image is simply filled with mnColor. Once applyFontBgSpanColor has
 * been called, the swatch holds a "SNS" text sample drawn in mnColor over chosen background and
 * highlight colours, in a chosen font. onCreateView builds the view, and onBindView re-attaches
 * the views and reapplies the title and colour. applyNewData and applyFontBgSpanColor store new
 * state and call notifyChanged to trigger that rebind.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.preference.Preference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameFontUtils;
import com.jallabex.snsboard.utils.YouFrameUtils;

public class SFColorPref extends Preference {

    private Context mContext = null;
    private FrameLayout mfloPref = null;
    private TextView mtvTitle = null;
    private ImageView mivColor = null;
    private ImageView mivArrow = null;

    private boolean mbLandscape = false;
    /**
     * Full row width in pixels; the title gets half of it, minus its left margin.
     */
    private int mnWidth;
    private float mfDensity;
    private String mTitle = "";
    private boolean mbNeedArrow = true;
    private boolean mbIsColorShadow = false;
    private boolean mBottomLine = false;
    private FrameLayout mfloColorBg = null;
    private TextViewPlus mtvFontClr = null;
    /**
     * Pixel height available for the sample text, computed in onCreateView before
     * applyBackgroundColor uses it.
     */
    private int mnFontHeight = 0;

    /**
     * Only applyFontBgSpanColor sets this, and nothing here clears it, so once it is set the row
     * stays in text-sample mode.
     */
    private boolean mbFontColor = false;
    private int mnColor = 0;
    private int mnBgClr = 0;
    private int mnSpanClr = 0;
    private String mFontPath = null;

    public SFColorPref(Context context, String title, String color, boolean need_arrow, boolean landscape, int width, float density, boolean bottom_line) {
        super(context);
        mContext = context;
        mTitle = title;
        mbNeedArrow = need_arrow;
        mbLandscape = landscape;
        mnWidth = width;
        mfDensity = density;
        mBottomLine = bottom_line;
        mnColor = YouFrameUtils.parseColor(color);
    }

    /**
     * When true, the title is shown indented by five leading spaces.
     */
    public void setSubColorTitle(Boolean isColorShadow) {
        mbIsColorShadow = isColorShadow;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        final int DUI_PREF_HEIGHT = 147;
        final int DUI_PREF_TITLE_MARGIN = 48;
        final int DUI_PREF_IV_TOP_MARGIN = 26;
        final int DUI_PREF_IV_SPACE = 6;
        final int DUI_PREF_IV_HEIGHT = 86;
        final float DUI_PREF_IV_WIDTH = 152.9f;
        final float DUI_TITLE_SIZE = 42.0f;
        final float DUI_BOTTOM_HEIGHT = 3.0f;
        int height = DUI_PREF_HEIGHT;
        int marginBorder = DUI_PREF_TITLE_MARGIN;
        int topMargin = DUI_PREF_IV_TOP_MARGIN;
        int padding = DUI_PREF_IV_SPACE;
        FrameLayout.LayoutParams ivparams = null;
        // Each design value is scaled the same way; for a ratio of 1.5, the height 147 becomes
        // Math.round(98.0) = 98 pixels.
        int dui_h = Math.round(height / SnsBoardSingleton.getInstance().DUI_RATIO);
        int dui_m_b = Math.round(marginBorder / SnsBoardSingleton.getInstance().DUI_RATIO);
        int dui_t_h = Math.round(topMargin / SnsBoardSingleton.getInstance().DUI_RATIO);
        int dui_padding = Math.round(padding / SnsBoardSingleton.getInstance().DUI_RATIO);

        int dui_color_height = Math.round(DUI_PREF_IV_HEIGHT / SnsBoardSingleton.getInstance().DUI_RATIO);

        int dui_color_frame_width = Math.round(DUI_PREF_IV_WIDTH / SnsBoardSingleton.getInstance().DUI_RATIO);
        // This overrides the constructor argument, so both checks below always hide the bottom
        // line.
        mBottomLine = false;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mfloPref = (FrameLayout) inflater.inflate(R.layout.pref_text_color, parent,false);

        FrameLayout flo_bg = (FrameLayout)mfloPref.findViewById(R.id.flo_bg);
        ivparams = (FrameLayout.LayoutParams) flo_bg.getLayoutParams();
        ivparams.height = dui_h;
        flo_bg.setLayoutParams(ivparams);
        flo_bg.setBackgroundColor(Color.WHITE);

        mtvTitle = (TextView) mfloPref.findViewById(R.id.pref_title);
        ivparams = (FrameLayout.LayoutParams) mtvTitle.getLayoutParams();
        ivparams.leftMargin = dui_m_b;
        ivparams.width = mnWidth / 2 - dui_m_b;
        mtvTitle.setLayoutParams(ivparams);
        // The design size is first scaled to pixels, then divided by density, because setTextSize
        // takes scaled units rather than pixels.
        mtvTitle.setTextSize((DUI_TITLE_SIZE / SnsBoardSingleton.getInstance().DUI_RATIO) / mfDensity);
        mtvTitle.setTextColor(0xff4d4d4d);
        mtvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        mivColor = (ImageView) mfloPref.findViewById(R.id.pref_imgvalue);

        FrameLayout flo_parent = (FrameLayout) mfloPref.findViewById(R.id.pref_bg_imgvalue_pd);
        flo_parent.setPadding(0, dui_t_h, dui_m_b, 0);

        FrameLayout flo_value_bg = (FrameLayout)mfloPref.findViewById(R.id.pref_bg_imgvalue_bg);
        ivparams = (FrameLayout.LayoutParams) flo_value_bg.getLayoutParams();
        ivparams.height = dui_color_height + dui_padding * 2;
        ivparams.width = dui_color_frame_width + dui_padding * 2;
        flo_value_bg.setLayoutParams(ivparams);

        FrameLayout parent_color = (FrameLayout) mfloPref.findViewById(R.id.pref_imgvalue_pd);
        // The inner colour frame is inset by one padding step from the outer frame's top and
        // right, which centres it inside the border drawn by flo_value_bg.
        parent_color.setPadding(0, dui_t_h + dui_padding, dui_m_b + dui_padding, 0);

        FrameLayout color_bg = (FrameLayout)mfloPref.findViewById(R.id.pref_imgvalue_bg);
        ivparams = (FrameLayout.LayoutParams) color_bg.getLayoutParams();
        ivparams.height = dui_color_height;
        ivparams.width = dui_color_frame_width;
        color_bg.setLayoutParams(ivparams);
        mfloColorBg = color_bg;
        // This works out to colour height minus two padding steps; with 86 and 6 at ratio 1, the
        // text gets 74 pixels.
        mnFontHeight = dui_color_height + dui_padding * 2 - dui_padding * 4;

        applyBackgroundColor();

        FrameLayout bottomLine = (FrameLayout)mfloPref.findViewById(R.id.flo_bottom);
        ivparams = (FrameLayout.LayoutParams) bottomLine.getLayoutParams();
        ivparams.height = Math.round(DUI_BOTTOM_HEIGHT / SnsBoardSingleton.getInstance().DUI_RATIO);
        ivparams.gravity = Gravity.BOTTOM;
        bottomLine.setLayoutParams(ivparams);

        FrameLayout parent_pd = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom_pd);
        if (!mBottomLine) {
            parent_pd.setVisibility(View.INVISIBLE);
        }
        FrameLayout bottomLine2 = (FrameLayout)mfloPref.findViewById(R.id.flo_bottom);
        ivparams = (FrameLayout.LayoutParams) bottomLine2.getLayoutParams();
        ivparams.height = Math.round(DUI_BOTTOM_HEIGHT / SnsBoardSingleton.getInstance().DUI_RATIO);
        ivparams.gravity = Gravity.BOTTOM;
        bottomLine2.setLayoutParams(ivparams);

        if(!mBottomLine) {
            bottomLine2.setVisibility(View.INVISIBLE);
        }

        return mfloPref;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        // On API 26 and later the bound view is searched again, so the fields point at the views
        // actually on screen rather than only at the ones created in onCreateView.
        if( Build.VERSION.SDK_INT >= 26 ) {
            mtvTitle = (TextView) view.findViewById(R.id.pref_title);
            mivColor = (ImageView) view.findViewById(R.id.pref_imgvalue);
            mfloColorBg = (FrameLayout) view.findViewById(R.id.pref_imgvalue_bg);
            mtvFontClr = (TextViewPlus) view.findViewById( R.id.tv_pref_text_font_clr );
        }

        if(mtvTitle != null) {
            if (mbIsColorShadow) {
                mtvTitle.setText("     " + mTitle);
            }
            if (!mbIsColorShadow) {
                mtvTitle.setText(mTitle);
            }
        }
        // Nothing in the code shown assigns mivArrow, so this runs only if it was set somewhere
        // else.
        if(mivArrow != null)
            mivArrow.setVisibility(ImageView.VISIBLE);
        applyBackgroundColor();
    }

    public FrameLayout getPreferenceFrameLayout() {
        return mfloPref;
    }

    public void updateTitle(String title) {
        mTitle = title;
        if(mtvTitle != null) {
            if (mbIsColorShadow) {
                mtvTitle.setText("     " + mTitle);
            }
            if (!mbIsColorShadow) {
                mtvTitle.setText(mTitle);
            }
        }
    }

    /**
     * In text-sample mode the new colour is stored without a rebind; it is applied on the next
     * bind.
     */
    public void applyNewData(String str) {
        mnColor = YouFrameUtils.parseColor(str);
        if( !mbFontColor )
            notifyChanged();
    }

    /**
     * Rescales a value designed for a 1080-pixel-wide portrait or 1920-pixel-wide landscape
     * screen, rounding half up. For example, maxValue 1440 and value 100 in portrait give 133.3 +
     * 0.5, which truncates to 133; in landscape the same values give 75.
     */
    public int getCurrentVlaue(int maxValue, int value) {
        if(mbLandscape) {
            return (int)((((float) maxValue * value) / 1920.0f) + 0.5f);
        } else {
            return (int)((((float) maxValue * value) / 1080.0f) + 0.5f);
        }
    }

    /**
     * Pass bNotify as false to batch the change; the new colours then appear only on the next
     * bind.
     */
    public void applyFontBgSpanColor( int nBgClr, int nSpanClr, String strFontPath, boolean bNotify ) {
        mbFontColor = true;
        mnBgClr = nBgClr;
        mnSpanClr = nSpanClr;
        mFontPath = strFontPath;
        if( bNotify )
            notifyChanged();
    }

    /**
     * Called both from onCreateView and from every bind, so all colour state must already be
     * stored in the fields before either runs.
     */
    private void applyBackgroundColor() {
        if( mbFontColor ) {
            // A colour of 0 would make the text invisible, so a grey default is used instead.
            if( mnColor == 0 )
                mnColor = 0xff7d7d7d;
            // The sample is always removed and rebuilt, so that its font size is recomputed from
            // the current font path and text height.
            if( mtvFontClr != null && mfloColorBg != null ) {
                mfloColorBg.removeView(mtvFontClr);
                mtvFontClr = null;
            }
            if( mtvFontClr == null && mfloColorBg != null ) {
                mtvFontClr = new TextViewPlus(mContext);
                mtvFontClr.setId( R.id.tv_pref_text_font_clr );
                mtvFontClr.setText("SNS");
                mtvFontClr.setSingleLine(true);
                int fontSize = YouFrameFontUtils.findActualFontSize(mnFontHeight, mFontPath);
                mtvFontClr.setTextSize( YouFrameUtils.pixelsToSp( mContext, Float.valueOf(fontSize) ));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                mfloColorBg.addView(mtvFontClr, layoutParams);
            }
            if( mtvFontClr == null )
                return;

            // With no highlight colour, the inner frame is cleared to transparent and the image
            // gets the background colour with its alpha forced opaque; for example, 0x80123456
            // becomes 0xff123456.
            if( mnSpanClr == 0 ) {
                if( mfloColorBg != null )
                    mfloColorBg.setBackgroundColor( 0x00ffffff );
                if( mivColor != null )
                    mivColor.setBackgroundColor( 0xff000000 | (0x00ffffff & mnBgClr) );
            }
            else {
                // Here the background keeps its own alpha, and the highlight is applied as a span
                // behind the text.
                if( mivColor != null )
                    mivColor.setBackgroundColor( mnBgClr );
                Spannable span = new SpannableString("SNS");
                BackgroundColorSpan sp = new BackgroundColorSpan(mnSpanClr);
                // The span covers all three characters, because the end index is exclusive.
                span.setSpan(sp,0,3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mtvFontClr.setText(span);
            }
            mtvFontClr.setTextColor(mnColor);
            // The custom font is applied only when a path was given; otherwise the view's default
            // typeface remains.
            if( !YouFrameUtils.isEmpty(mFontPath) )
                mtvFontClr.setFont( mContext, mFontPath, 0, false );
        }
        else {
            if( mivColor != null )
                mivColor.setBackgroundColor(mnColor);
        }
    }
}
