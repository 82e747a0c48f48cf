/*
 * Builds a preference row with a title and a string value, shown in one of three views: the
 * pref_txtvalue view in edit mode, a TextViewPlus with an optional font file when
 * setFontPreference(true) was called, and a plain TextView otherwise. onCreateView inflates and
 * sizes the row and picks the visible view. onBindView repeats that pick on Android O and later,
 * writes the title and value into the active view and empties the others. updateTitle,
 * applyNewData and applyNewFont store state and call notifyChanged so the next bind shows it.
 * setFontPreference, setFontFolder and setPageType only store a flag, so they must come before
 * creation or binding.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.graphics.Typeface;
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

/**
 * SoundFrame Text Value Preference Class
 */
public class SFTextValuePref extends Preference {
    private FrameLayout         mfloPref = null;
    private TextView            mtvTitle = null;
    private TextView            mtvValue = null;
    private TextViewPlus        mvpValue = null;
    private TextView            metValue = null;
    private ImageView           mivArrow = null;
    private String              mHint = "";
    /**
     * Path of a font file for the TextViewPlus; it is applied only while YouFrameUtils.isEmpty
     * reports it non-empty.
     */
    private String              mFontPath = null;
    /**
     * Edit mode is fixed at construction and overrides the font mode in every visibility choice.
     */
    private boolean             mbEditText;
    private boolean             mbLandscape = false;
    /**
     * Read only in onCreateView, where it picks the title width.
     */
    private int                 mnPageType = 0;
    private String              mTitle = "";
    private String              mValue = "";
    private boolean             mbNeedArrow = true;
    private boolean             mBottomLine = false;

    /**
     * In font mode the value is drawn by the TextViewPlus instead of the plain TextView, unless
     * edit mode is on.
     */
    private boolean             mbIsFontPref = false;
    /**
     * Makes the plain value view truncate at the start, so the end of a long value stays visible.
     */
    private boolean             mbIsFontFolder = false;
    private boolean             mbShowResetBtn = false;

    private int                 mnWidth;
    private float               mfDensity;                      // density
    private Context             mContext;

    public SFTextValuePref(Context context, String title, String value, boolean bNeedArrow, boolean bLand, int nWidth, float fDensity, boolean bEditText, String strHint, boolean bottom_line) {
        super(context);

        mContext = context;
        mTitle = title;
        mValue = value;
        mbNeedArrow = bNeedArrow;
        mbLandscape = bLand;
        mnWidth = nWidth;
        mfDensity = fDensity;
        mbEditText = bEditText;
        mHint = strHint;
        mBottomLine = bottom_line;
    }

    /**
     * 글리프별 글꼴선택프리퍼런스인가를 서술해준다.
     */
    public void setFontPreference(boolean bIsFontPref)
    {
        mbIsFontPref = bIsFontPref;
    }

    /**
     * 파일목록보기에서 폴더인가를 서술해준다.
     */
    public void setFontFolder(boolean bIsFoldr)
    {
        mbIsFontFolder = bIsFoldr;
    }

    @Override protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);       
        float ratio = SnsBoardSingleton.getInstance().DUI_RATIO;

        // Reference sizes are divided by DUI_RATIO; ratio 1.5 gives a 98 px row and 32 px padding.
        int item_height = Math.round(147 / ratio);
        int lPadding    = Math.round(48 / ratio);

        // Clearing the flag here means flo_bottom and flo_bottom_pd end up invisible on each
        // created row, whatever the constructor received.
        mBottomLine = false;

        /*  flo_bg (background) */
        mfloPref = (FrameLayout)inflater.inflate(R.layout.pref_text_value, parent, false);
        final FrameLayout flo_bg = (FrameLayout) mfloPref.findViewById(R.id.flo_bg);
        FrameLayout.LayoutParams bg_params = (FrameLayout.LayoutParams)flo_bg.getLayoutParams();
        bg_params.height = item_height;
        flo_bg.setLayoutParams(bg_params);
        flo_bg.setBackgroundColor(0xFFFFFFFF);

        /* title */
        mtvTitle = (TextView)mfloPref.findViewById(R.id.pref_title);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) (mtvTitle.getLayoutParams());
        params2.leftMargin = lPadding;
        // these page types use the full row width for the title
        if(mnPageType == 4865 || mnPageType == 4625) {
            params2.width = mnWidth - lPadding - lPadding;
        }
        else {
            params2.width = mnWidth / 2 - lPadding;
        }
        mtvTitle.setLayoutParams(params2);

        float textSize = 42;
        // The pixel size 42/ratio is divided by density because setTextSize takes scaled pixels;
        // ratio 1.0 and density 3.0 give 14.
        mtvTitle.setTextSize((textSize / ratio)/mfDensity);
        mtvTitle.setTextColor(0xFF4D4D4D);

        FrameLayout valueArea = (FrameLayout) mfloPref.findViewById(R.id.pref_txtvalue_pd);
        valueArea.setPadding(0, 0, lPadding, 0);

        final FrameLayout layArea = (FrameLayout) mfloPref.findViewById(R.id.pref_txtvalue_bg);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) layArea.getLayoutParams();
        param.width = mnWidth / 2 - lPadding;
        param.height = item_height;
        layArea.setLayoutParams(param);

        /*  pref_value */
        mtvValue = (TextView) mfloPref.findViewById(R.id.pref_value);
        mtvValue.setTextSize((textSize / ratio)/mfDensity);
        mtvValue.setTextColor(0xFF707070);
        mtvValue.setEllipsize(TextUtils.TruncateAt.END);
        
        /*  pref_tvpvalue */
        mvpValue = (TextViewPlus) mfloPref.findViewById(R.id.pref_tvpvalue);
        mvpValue.setTextSize((textSize / ratio)/mfDensity);
        mvpValue.setTextColor(0xFF707070);
        mvpValue.setEllipsize(TextUtils.TruncateAt.END);
        
        /*  pref_txtvalue */
        metValue = (TextView) mfloPref.findViewById(R.id.pref_txtvalue);
        metValue.setTextSize((textSize / ratio)/mfDensity);
        metValue.setTextColor(0xFF707070);
        metValue.setEllipsize(TextUtils.TruncateAt.END);
        // The hint shows only while pref_txtvalue has no text.
        metValue.setHintTextColor(0x3F646464);
        metValue.setHint(mHint);

        /* edit underline */
        FrameLayout layActivate = (FrameLayout)mfloPref.findViewById(R.id.flo_bottom_line);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)layActivate.getLayoutParams();
        params1.height = Math.round(3/ratio);
        params1.bottomMargin = Math.round(30/ratio);
        layActivate.setLayoutParams(params1);
        if (!mBottomLine) layActivate.setVisibility(View.INVISIBLE);

        // Exactly one of the three value views ends up visible, and edit mode alone decides the
        // underline, overriding the bottom-line check above.
        if(mbEditText)
        {
            layActivate.setVisibility(View.VISIBLE);
            metValue.setVisibility(View.VISIBLE);
            mvpValue.setVisibility(View.INVISIBLE);
            mtvValue.setVisibility(View.INVISIBLE);
        }
        else
        {
            layActivate.setVisibility(View.INVISIBLE);
            metValue.setVisibility(View.INVISIBLE);
            mvpValue.setVisibility(mbIsFontPref ? View.VISIBLE : View.INVISIBLE);
            mtvValue.setVisibility(mbIsFontPref ? View.INVISIBLE : View.VISIBLE);
        }

        /* bottom line */
        FrameLayout layBottom = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom);
        params2 = (FrameLayout.LayoutParams) (layBottom.getLayoutParams());
        params2.height = Math.round(3 / ratio);
        params2.gravity = Gravity.BOTTOM;
        layBottom.setLayoutParams(params2);
        if (!mBottomLine) layBottom.setVisibility(View.INVISIBLE);

        FrameLayout layPdBottom = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom_pd);
        if (!mBottomLine) layPdBottom.setVisibility(View.INVISIBLE);

        FrameLayout layBottom2 = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom);
        layBottom2.setLayoutParams((FrameLayout.LayoutParams) layBottom2.getLayoutParams());
        if (!mBottomLine) layBottom2.setVisibility(View.INVISIBLE);

        return mfloPref;
    }

    @Override public void onBindView(View view) {
        super.onBindView(view);

        // From Android O the widgets are looked up in the view being bound and the same visibility
        // choice is reapplied, so the fields point at that view; below O the fields from
        // onCreateView are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mtvTitle = (TextView) view.findViewById(R.id.pref_title);
            mtvValue = (TextView) view.findViewById(R.id.pref_value);
            mvpValue = (TextViewPlus) view.findViewById(R.id.pref_tvpvalue);
            metValue = (TextView) view.findViewById(R.id.pref_txtvalue);
            FrameLayout layActivate = (FrameLayout) view.findViewById(R.id.flo_bottom_line);

            if (mbEditText) {
                if (layActivate != null) layActivate.setVisibility(View.VISIBLE);
                if (metValue != null) metValue.setVisibility(View.VISIBLE);
                if (mvpValue != null) mvpValue.setVisibility(View.INVISIBLE);
                if (mtvValue != null) mtvValue.setVisibility(View.INVISIBLE);
            } else {
                if (layActivate != null) layActivate.setVisibility(View.INVISIBLE);
                if (metValue != null) metValue.setVisibility(View.INVISIBLE);
                if (mvpValue != null) mvpValue.setVisibility(mbIsFontPref ? View.VISIBLE : View.INVISIBLE);
                if (mtvValue != null) mtvValue.setVisibility(mbIsFontPref ? View.INVISIBLE : View.VISIBLE);
            }
        }

        if(mtvTitle != null) mtvTitle.setText(mTitle);

        // Each value view gets mValue only in its own mode and empty text otherwise, so the
        // inactive views hold no earlier value.
        if(mtvValue != null){
            if(!mbIsFontPref  && !mbEditText)
            {
                mtvValue.setText(mValue);
                mtvValue.setTextColor(0xFF2B5266);
                mtvValue.setSingleLine(true);
                // Folder rows cut the start of a long value, other rows the end.
                mtvValue.setEllipsize(mbIsFontFolder? TextUtils.TruncateAt.START : TextUtils.TruncateAt.END);
            }
            else {
                mtvValue.setText("");
            }
        }

        if(mvpValue != null){

            if( mbIsFontPref && !mbEditText){
                mvpValue.setTextColor(0xFF2B5266);
                mvpValue.setSingleLine(true);
                mvpValue.setEllipsize(TextUtils.TruncateAt.END); 
                // The font is applied before the text is set; with no font path setFont is
                // skipped.
                if(!YouFrameUtils.isEmpty(mFontPath)) mvpValue.setFont(mContext, mFontPath, Typeface.NORMAL, false);
                mvpValue.setText(mValue);
            } 
            else {
                mvpValue.setText("");
            }
        }


        if(metValue != null){
            if(mbEditText)
            {
                metValue.setText(mValue);
                metValue.setTextColor(0xFF2B5266);
                metValue.setSingleLine(true);
                metValue.setEllipsize(TextUtils.TruncateAt.END);
            }
            else {
                metValue.setText("");
            }
        }


        if(mivArrow != null) mivArrow.setVisibility((!mbNeedArrow) ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * 뷰 얻기
     */
    public FrameLayout getPreferenceFrameLayout() {
        return mfloPref;
    }

    /**
     * 현재 사용하려는 디바이스의 해상도를 환산하여 배기가 사용하고 있는 리틀보드기기의
     * 디스플레이해상도를 가지고 실제설정하려는 값을 환산하여 돌려준다.
     * (지금은 리틀보드기기는 1080x1920입니다.)
     * @param nDeviceWH	기기마다 해상도
     */
    public int getCurrentVlaue(int nValue,int nDeviceWH) {
        float f1;
        float f2;

        if (mbLandscape) {
            f1 = (float) nValue * nDeviceWH;
            f2 = 1920;						//리틀보드기기의 디스플레이해상도
        }else {
            f1 = (float) nValue * nDeviceWH;
            f2 = 1080;
        }

        // Scales the value by nDeviceWH over 1920 in landscape or 1080 in portrait, adding 0.5
        // before truncation; 50 with 1440 gives 38 in landscape (37.5 + 0.5) and 67 in portrait
        // (66.67 + 0.5 truncated).
        return (int) (f1 / f2 + 0.5f);
    }


    /**
     * 타이틀을 갱신한다.
     */
    public void updateTitle(String title) {
        mTitle = title;
        // notifyChanged makes the list rebind, so onBindView writes the new title.
        notifyChanged();
    }

    public void setPageType(int pagetype) {
        // Does not rebind; takes effect at the next onCreateView.
        mnPageType = pagetype;
    }

    /**
     * 새로운 값을 현시한다.
     */
    public void applyNewData(String value) {
        mValue = value;
        // Rebinds so that onBindView puts the value into whichever view the mode selects.
        notifyChanged();
    }
    
    public void applyNewFont(String font) {
        // Rebinds so the TextViewPlus loads this font; it shows only in font mode without edit
        // mode.
        mFontPath = font;
        notifyChanged();
    }

    /**
     * 뷰를 보이거나 안보이게 한다.
     */
    public void setViewShow(boolean bShow) {
        // Does nothing before onCreateView has run; INVISIBLE keeps the row's space in the list.
        if(mfloPref!=null) mfloPref.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
    }

}
