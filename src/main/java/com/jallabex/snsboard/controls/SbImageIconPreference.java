/*
 * A settings row that shows a title on a grey band and three share icons whose on or off images
 * follow the bits of an integer value. onCreateView inflates the layout and sizes each piece by
 * dividing base pixel numbers by the singleton's DUI_RATIO. onBindView then writes the title and
 * picks each icon's drawable from bits 0, 1 and 2 of mValue. updateTitle and imageIconShowHide
 * change the stored title or value and call notifyChanged so that onBindView runs again.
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

/**
 * 이미지 설정이 있는 컨트롤 입니다.
 * 
 * <div class="ko">이미지 설정이 있는 컨트롤입니다.</div>
 *
 */
public class SbImageIconPreference extends Preference {

	
	private Context mContext				= null;
	
	// 이미지 아이콘
	private FrameLayout mfloPref 			= null;
	private TextView mtvTitle 				= null;
	private TextView mtvValue 				= null;
	
	private EditText metValue = null;
	
	private ImageView mivArrow 				= null;
	private String mHint 					= "";

	private boolean mbLandscape				= false;
	private String mTitle					= "";
	/**
	 * Bit mask read by onBindView: bit 0 is the twitter icon, bit 1 facebook and bit 2 instagram,
	 * and a set bit selects the _on drawable.
	 */
	private int mValue						= 0;
	private boolean mEditText;
	
	private boolean mBottomLine				= true;
	
	private int mnColor						= 0xFF0A74B9;
	private float mfDensity					= 1.0f;
	private int mnWidth						= 0;
	
	/**
	 * Icon frames kept from onCreateView, or found again in onBindView on API 26 and later, so
	 * that onBindView can swap their backgrounds.
	 */
	private FrameLayout mfloTweeter 		= null;
	private FrameLayout mfloFacebook 		= null;
	private FrameLayout mfloInstagram 		= null;
	/**
	 * 이미지 설정이 (트위터/페이스북/인스타그램 공유/미공유) 추가된 레이아웃입니다.
	 * 
 	 * <div class="ko">IOS설정 이미지 아이콘 컨트롤입니다.</div>
 	 * .
 	 * 
	 * @param context - 애플리케이션 콘텍스트 
	 * @param strTitle - 표시용 문자열
	 * @param nValue - 설정값. 
	 * @param bLandscape - 가로 세로 여부. 
	 * @param nWidth - 컨트롤의 너비. 
	 * @param fDensity - 밀도값
	 * @param be_bottom_line - 하단 라인 표시 여부. 
	 */
	public SbImageIconPreference(Context context, String strTitle, int nValue, boolean bLandscape, int nWidth,
			float fDensity, boolean be_bottom_line ) {
		super(context);
		mContext = context;
		mTitle = strTitle;
		mValue = nValue;
		mbLandscape = bLandscape;
		mnWidth = nWidth;
		mfDensity = fDensity;
		mBottomLine = be_bottom_line;
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		final float fRatio = SnsBoardSingleton.getInstance().DUI_RATIO;

		// Sizes are base-layout pixels divided by DUI_RATIO and rounded; with a ratio of 1.5 the
		// row is 98 px high, an icon is 61 px, the padding is 32 px and the line is 2 px.
		int nIH = Math.round( 147.0f / fRatio );
		int nBottomLine = Math.round( 3.0f / fRatio );
		int nLeftPadding = Math.round( 48.0f / fRatio );
		int nIconSize = Math.round( 92.0f / fRatio );

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mfloPref = (FrameLayout) inflater.inflate(R.layout.pref_image_icon, parent, false);

		{
			FrameLayout flo = (FrameLayout) mfloPref.findViewById(R.id.flo_bg);
			FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) flo.getLayoutParams();
			lp.height = nIH;
			flo.setLayoutParams(lp);
			flo.setBackgroundColor(0xFFF0F0F0);

			mtvTitle = (TextView) mfloPref.findViewById(R.id.pref_title);
			android.widget.FrameLayout.LayoutParams lp2 = (android.widget.FrameLayout.LayoutParams) mtvTitle.getLayoutParams();
			lp2.leftMargin = nLeftPadding;
			// The title gets half the row width minus its left margin, which keeps it clear of the
			// icons on the right.
			lp2.width = mnWidth / 2 - nLeftPadding;
			mtvTitle.setLayoutParams(lp2);
			// Text size is set in scaled units, so the pixel size is divided by density as well;
			// 42 / 1.5 / 2.0 gives 14.
			mtvTitle.setTextSize( 42.0f / fRatio / mfDensity );
			mtvTitle.setTextColor(0xFF4D4D4D);
			mtvTitle.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL);

		}

		{ // 트위터 아이콘 
			FrameLayout flo = (FrameLayout) mfloPref.findViewById(R.id.pref_icon_twitter);
			FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) flo.getLayoutParams();
			lp.width = nIconSize;
			lp.height = nIconSize;
			// Icons are placed from the right edge. Instagram sits nLeftPadding in, facebook one
			// icon plus a half-padding gap further in, and twitter two icons plus two gaps. With
			// an icon of 61 and padding of 32 the margins are 186, 109 and 32.
			lp.rightMargin = nIconSize * 2 + nLeftPadding / 2 * 2 + nLeftPadding;
			flo.setLayoutParams(lp);
			mfloTweeter = flo;
		}
		{ // 페이스북 아이콘 
			FrameLayout flo = (FrameLayout) mfloPref.findViewById(R.id.pref_icon_fackbook);
			FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) flo.getLayoutParams();
			lp.width = nIconSize;
			lp.height = nIconSize;
			lp.rightMargin = nIconSize * 1 + nLeftPadding / 2 * 1 + nLeftPadding;
			flo.setLayoutParams(lp);
			mfloFacebook = flo;
		}
		{ // 인스타그램 아이콘 
			FrameLayout flo = (FrameLayout) mfloPref.findViewById(R.id.pref_icon_instagram);
			FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) flo.getLayoutParams();
			lp.width = nIconSize;
			lp.height = nIconSize;
			lp.rightMargin = nLeftPadding;
			flo.setLayoutParams(lp);
			mfloInstagram = flo;
		}
		{ // 하단 라인 
			FrameLayout flo = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom);
			FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) flo.getLayoutParams();
			lp.height = nBottomLine;
			lp.gravity = Gravity.BOTTOM;
			flo.setLayoutParams(lp);
			// GONE rather than INVISIBLE, so a hidden line takes no space in the row.
			flo.setVisibility( mBottomLine ? View.VISIBLE : View.GONE );
		}

		return mfloPref;
	}


	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		// On API 26 and later the title and icons are looked up in the view being bound, so the
		// changes land on the views actually shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mtvTitle = (TextView) view.findViewById(R.id.pref_title);
			mfloTweeter = (FrameLayout) view.findViewById(R.id.pref_icon_twitter);
			mfloFacebook = (FrameLayout) view.findViewById(R.id.pref_icon_fackbook);
			mfloInstagram = (FrameLayout) view.findViewById(R.id.pref_icon_instagram);
		}

		if (mtvTitle != null)
			mtvTitle.setText(mTitle);
		
		// 1 비트 체크 플래그
		int nBit = (1 << 0);
		if( mfloTweeter != null )
		{
			// For example, mValue 5 (binary 101) turns twitter and instagram on and facebook off.
			boolean bChecked = ( ( mValue & nBit ) == nBit ) ? true : false;
			mfloTweeter.setBackgroundResource( (bChecked) ? R.drawable.twitter_on : R.drawable.twitter_off );
		}
		// 2 비트 체크 플래그
		nBit = (1 << 1);
		if( mfloFacebook != null )
		{
			boolean bChecked =  ( ( mValue & nBit ) == nBit ) ? true : false;
			mfloFacebook.setBackgroundResource( ( bChecked )? R.drawable.fackbook_on : R.drawable.fackbook_off );
		}
		// 4 비트 체크 플래그
		nBit = (1 << 2);
		if( mfloInstagram != null )
		{
			boolean bChecked =  ( (mValue & nBit) == nBit ) ? true : false;
			mfloInstagram.setBackgroundResource( ( bChecked )? R.drawable.instagram_on : R.drawable.instagram_off );
		}
	}
	
	public FrameLayout getPreferenceFrameLayout()
	{
		return mfloPref;
	}
	
	/* (non-Javadoc)
	 * 현재 컨트롤 화면의 값을 세팅합니다. 
	 * 
	 * @param nVlue	- 적용할 이미지 크기(기본값: 1080 * 1920). 
	 * @param nActualValue - 적용될 이미지 크기. 
	 */
	public int getCurrentVlaue( int nVlue, int nActualValue )
	{
		// Scales a value drawn for a 1080-wide portrait or 1920-wide landscape layout to
		// nActualValue, rounding half up; 90 at 720 in portrait gives 60.
		int nCV = 0;

		if( mbLandscape )
			nCV = (int)( (float)nVlue *  (float)nActualValue / (1920.0f) + 0.5f );
		else
			nCV = (int)( (float)nVlue *  (float)nActualValue / (1080.0f) + 0.5f );
		return nCV;
	}
	
	
	/**
	 * 타이틀을 업데이트 합니다.
	 * 
	 * @param str - 표시할 문자열 
	 */
	public void updateTitle(String str)
	{
		mTitle = str;
		// notifyChanged makes the row bind again, so onBindView writes the new title.
		notifyChanged();
	}
	

	/**
	 * 이미지 아이콘 보이거나 감춥니다. 
	 * 
	 * @param nValue - 설정값 
	 */
	public void imageIconShowHide( int nValue )
	{
		// nValue is the same bit mask that onBindView reads; notifyChanged rebinds the row so the
		// icons switch.
		mValue = nValue;
		notifyChanged();
	}
	
	
}
