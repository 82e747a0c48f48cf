/*
 * Provides a settings row with a title on the left and a colour swatch on the right. By default
 * the swatch background is mnColor. After applyFontBgSpanColor, a "SNS" sample is drawn inside the
 * swatch in mnColor, with its own background colour, an optional highlight span and an optional
 * font. onCreateView builds and sizes the layout and keeps view references. onBindView looks those
 * views up again on API 26 and later, then reapplies the title and the colour. applyNewData and
 * applyFontBgSpanColor change the state and call notifyChanged to get the row bound again.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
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

public class SgColorPreference extends Preference {
	private Context mContext 			= null;
	private FrameLayout mfloPref 			= null;
	private TextView mtvTitle 			= null;
	private ImageView mivColor 			= null;
	private ImageView mivArrow			= null;
	private boolean mbLandscape			= false;
	private String mTitle 				= "";
	private boolean mbNeedArrow			= true;
	private boolean mbIsColorShadow 	= false;
	private boolean mBottomLine			= true;
	/**
	 * Row width in px. The title gets the left half of it, minus the margin.
	 */
	private int mnWidth;
	private float mfDensity;
	private FrameLayout mfloColorBg = null;
	
	private TextViewPlus mtvFontClr 	= null;
	/**
	 * Height available for the sample text, set in onCreateView and used to choose its font size.
	 */
	private int mnFontHeight			= 0;
	private boolean mbFontColor = false;
	private int mnColor	= 0;
	private int mnBgClr = 0;
	/**
	 * A value of 0 means no highlight span: the swatch image takes an opaque mnBgClr instead.
	 */
	private int mnSpanClr = 0;
	private String mFontPath = null;
	
	public SgColorPreference(Context context, String szTitle, String szColor, boolean bNeedArrow, boolean bLandscape, int nWidth, float fDensity, boolean bottomLine) {
		super(context);
		// A row keeps what onCreateView set for this preference, so it is made anew for it, not
		// recycled from another preference of this class or only bound again after a change.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			setRecycleEnabled(false);
		mContext = context;
		
		mTitle = szTitle;
		mbNeedArrow = bNeedArrow;
		mbLandscape = bLandscape;
		mnWidth		= nWidth;
		mfDensity	= fDensity;
		
		mBottomLine = bottomLine;
		mnColor = YouFrameUtils.parseColor(szColor);
	}
	/**
	 * When true, the title is shown indented by five spaces. The change shows on the next bind or
	 * the next updateTitle call.
	 */
	public void setSubColorTitle(Boolean bColorShadow) {
		mbIsColorShadow = bColorShadow;
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		float fRatio = SnsBoardSingleton.getInstance().DUI_RATIO;
		int nHeight = Math.round(147/ fRatio);
		int nMargin = Math.round(48/ fRatio);
		int nTopMargin = Math.round(26/ fRatio);
		int nBorderWidth = Math.round(6 / fRatio);
		// The outer frame includes a border on both sides. At a ratio of 1 it is 86 + 12 = 98 px
		// high and 153 + 12 = 165 px wide.
		int nBgHeight = Math.round(86 / fRatio) + nBorderWidth * 2;
		int nBgWidth = Math.round(152.9f / fRatio) + nBorderWidth * 2;
			
		mfloPref = (FrameLayout) layoutInflater.inflate(R.layout.pref_text_color, parent, false);
        
		//set height
        FrameLayout flo = (FrameLayout)mfloPref.findViewById(R.id.flo_bg);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) flo.getLayoutParams();
        lp.height = nHeight;
        flo.setLayoutParams(lp);
        flo.setBackgroundColor(0xfff0f0f0);
        
		//set text
        mtvTitle = (TextView)mfloPref.findViewById(R.id.pref_title);
		lp = (FrameLayout.LayoutParams) mtvTitle.getLayoutParams();
		 lp.leftMargin = nMargin;
		lp.width = mnWidth / 2 - nMargin;
		mtvTitle.setLayoutParams(lp);
		mtvTitle.setTextSize(42 / fRatio / mfDensity);
		mtvTitle.setTextColor(0xff4d4d4d); 
		mtvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		//bg_img
		mivColor = (ImageView)mfloPref.findViewById(R.id.pref_imgvalue);
		
		FrameLayout fl = (FrameLayout) mfloPref.findViewById(R.id.pref_bg_imgvalue_pd);
		fl.setPadding(0, nTopMargin, nMargin, 0);
		
		flo = (FrameLayout) mfloPref.findViewById(R.id.pref_bg_imgvalue_bg);
		lp = (FrameLayout.LayoutParams) flo.getLayoutParams();
		lp.width  = nBgWidth;
		lp.height = nBgHeight;
		flo.setLayoutParams(lp);
		

		fl = (FrameLayout) mfloPref.findViewById(R.id.pref_imgvalue_pd);
		// The extra border-width padding places the inner box inside the outer frame's border.
		fl.setPadding(0, nTopMargin + nBorderWidth, nMargin + nBorderWidth, 0);
		
		flo = (FrameLayout) mfloPref.findViewById(R.id.pref_imgvalue_bg);
		lp = (FrameLayout.LayoutParams) flo.getLayoutParams();
		lp.width  = nBgWidth - nBorderWidth * 2;
		lp.height = nBgHeight - nBorderWidth * 2;
		flo.setLayoutParams(lp);
		mfloColorBg = flo;

		// Takes two more border widths off for the text, giving 98 - 24 = 74 px at a ratio of 1.
		mnFontHeight = nBgHeight - nBorderWidth * 4;
		// Applies the colour here as well, so a newly created row shows it before it is bound.
		applyBackgroundColor();
		
		//set bottom
        flo = (FrameLayout)mfloPref.findViewById(R.id.flo_bottom);
        lp = (FrameLayout.LayoutParams) flo.getLayoutParams();
        lp.height = Math.round(3 / fRatio);
        lp.gravity = Gravity.BOTTOM;
        flo.setLayoutParams(lp);
        flo.setVisibility(mBottomLine ? View.VISIBLE : View.GONE);

		return (mfloPref);
	}
	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		// On API 26 and later, the references are read again from the view being bound rather than
		// kept from onCreateView.
		if (Build.VERSION.SDK_INT >= 26 ) {
			mtvTitle = (TextView)view.findViewById(R.id.pref_title);
			mivColor = (ImageView) view.findViewById(R.id.pref_imgvalue);
			mfloColorBg = (FrameLayout) view.findViewById(R.id.pref_imgvalue_bg);
			mtvFontClr = (TextViewPlus) view.findViewById(R.id.font_color_textview);
		}
		if(mtvTitle != null){
			if (mbIsColorShadow) {
			mtvTitle.setText("     " + mTitle);
			}
			if (!mbIsColorShadow) {
			mtvTitle.setText(mTitle);
			}
		}
        if(mivArrow != null)
			mivArrow.setVisibility(View.VISIBLE);
        applyBackgroundColor();
	}
	public FrameLayout getPreferenceFrameLayout() {
		return mfloPref;
	}
	public void updateTitle(String szTitle)
	{
		mTitle = szTitle;
		if(mtvTitle != null){
			if (mbIsColorShadow) {
				mtvTitle.setText("     " + mTitle);
			}
			if (!mbIsColorShadow) {
				mtvTitle.setText(mTitle);
			}
		}
	}


	/**
	 * In font mode no notify happens, so the new colour shows only at the next bind, for example
	 * when applyFontBgSpanColor is called with abNotify true.
	 */
	public void applyNewData(String szNewData) {
		mnColor = YouFrameUtils.parseColor(szNewData);
		if (!mbFontColor) {
			notifyChanged();
		}
	}
    /**
     * Scales nStart * nEnd by a reference width of 1920 in landscape or 1080 in portrait, rounding
     * to nearest. For example, portrait 540 * 100 / 1080 + 0.5 gives 50.
     */
    public int getCurrentVlaue(int nStart, int nEnd){
    	float fInterval;
    	if(mbLandscape)
    		fInterval = (1920);
    	else
    		fInterval = (1080);
    	return (int)((float) nStart * nEnd / fInterval + 0.5f);
    }

    /**
     * Switches to font mode, and nothing in this class turns it back off. With abNotify false, the
     * change waits for a later bind.
     */
    public void applyFontBgSpanColor(final int anClr, final int anSpan, final String aszPath, boolean abNotify) {
    	mbFontColor = true;
    	mnBgClr = anClr;
    	mnSpanClr = anSpan;
    	mFontPath = aszPath;
    	if (abNotify) {
    		notifyChanged();
    	}
    }

    private void applyBackgroundColor() {
    	if (mbFontColor == true) {
    		// A colour of 0 would be fully transparent text, so it is replaced with opaque grey.
    		if (mnColor == 0) {
    			mnColor = 0xff7d7d7d;
    		}
			// The sample is removed and rebuilt on each call, so its size, text and font follow
			// the current state. setId lets onBindView find it again.
			if (mtvFontClr != null && mfloColorBg != null) {
				mfloColorBg.removeView(mtvFontClr);
				mtvFontClr = null;
			}
		   	if (mtvFontClr == null && mfloColorBg != null) {
		   		mtvFontClr = new TextViewPlus(mContext);
		   		mtvFontClr.setId(R.id.font_color_textview);
		   		mtvFontClr.setText("SNS");
		   		mtvFontClr.setSingleLine(true);
		   		// Finds the pixel size that fits mnFontHeight for the chosen font, then converts
		   		// it to sp for setTextSize.
		   		int nSize = YouFrameFontUtils.findActualFontSize(mnFontHeight, mFontPath);
		   		mtvFontClr.setTextSize(YouFrameUtils.pixelsToSp(mContext, (float) nSize));
		   		FrameLayout.LayoutParams frl = new FrameLayout.LayoutParams(
		   				FrameLayout.LayoutParams.WRAP_CONTENT,
		   				FrameLayout.LayoutParams.WRAP_CONTENT,
		   				Gravity.CENTER
		   				);
		   		mfloColorBg.addView(mtvFontClr, frl);
			}
		   	if(mtvFontClr == null)
		   		return;
		   	if (mnSpanClr == 0) {
				if (mfloColorBg != null) {
					// With no span, the inner frame gets an alpha-0 colour, and the image gets
					// mnBgClr forced opaque, e.g. 0x80123456 becomes 0xff123456.
					mfloColorBg.setBackgroundColor(0xffffff);
				}
				if (mivColor != null) {
					mivColor.setBackgroundColor(0xff000000 | (mnBgClr & 0x00ffffff));
				}
		   	}
		   	else {
				if (mivColor != null) {
					// With a span, the image keeps mnBgClr's own alpha, and the highlight is drawn
					// behind the sample text.
					mivColor.setBackgroundColor(mnBgClr);
				}
				SpannableString span = new SpannableString("SNS");
				BackgroundColorSpan bgspan = new BackgroundColorSpan(mnSpanClr);
				// The span covers all three characters of "SNS".
				span.setSpan(bgspan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mtvFontClr.setText(span);
		   	}
			if (mtvFontClr != null) {
				mtvFontClr.setTextColor(mnColor);
				// A custom font is applied only when a path is given. Otherwise the TextViewPlus
				// default is used.
				if (!YouFrameUtils.isEmpty(mFontPath))
				{
					mtvFontClr.setFont(mContext, mFontPath, 0, false);
				}
			}
    	}
    	else {
    		// Plain mode: the swatch image shows mnColor as its background.
    		if (mivColor != null) {
    			mivColor.setBackgroundColor(mnColor);
    		}
    	}
    }
}
