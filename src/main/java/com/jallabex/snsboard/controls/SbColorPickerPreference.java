package com.jallabex.snsboard.controls;

import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;

/**
 * 컬러피커 컨트롤에 타이틀이 있는 컨트롤 입니다.
 * 
 * <div class="ko">컬러피커 컨트롤에 타이틀이 있는 컨트롤 입니다.</div>
 */
public class SbColorPickerPreference  extends Preference {

	private Context mContext				= null;
	private FrameLayout mfloPref 			= null;
	private TextView mtvTitle 				= null;
	
	private String mTitle					= "";
	private boolean mbLandscape				= false;
	private boolean mBottomLine				= true;
	
	
	// 컬러피커
	private ColorPicker mColorPicker		= null;

	// 장치의 디스플레이 너비, 높이, 밀도
	private int m_nDeviceWidth;
	private int m_nDeviceHeight;
	private int mnWidth;
	private float mfDensity;
	
	/**
	 * 컬러픽커 타이틀 바 컨트롤.
	 * 
 	 * <div class="ko">IOS설정 컬러 픽 커 컨트롤.</div>
 	 * @param context	- 		애플리케이션 콘텍스트 
	 * @param title		- 		표시용 문자열
	 * @param nWidth	- 		컨트롤의 너비
	 * @param fDensity	- 		밀도값
	 * @param bLandscape	- 		화면 방향
	 * @param nDevWidth		- 		장치 디스플레이 너비
	 * @param nDevHeight	- 		장치 디스플레이 높이
	 * @param be_bottom_line	- 		하단 라인 표시 여부
	 */
	public SbColorPickerPreference(Context context, String title, int nWidth,	float fDensity, boolean bLandscape,
									int nDevWidth, int nDevHeight, boolean be_bottom_line  ) {
		super(context);
		mContext = context;
		mTitle = title;
		mnWidth = nWidth;
		mfDensity = fDensity;
		mbLandscape = bLandscape;
		mBottomLine = be_bottom_line;
		m_nDeviceWidth = nDevWidth;
		m_nDeviceHeight = nDevHeight;
	}

	/* (non-Javadoc)
	 * @see android.preference.Preference#onCreateView(android.view.ViewGroup)
	 */
	@Override
	protected View onCreateView(ViewGroup parent) {

		// Builds the row from pref_color_picker: a title band, the picker box and a bottom line.
		// It returns null when no inflater is available.
		int nParentW = mnWidth;
		
		float fBaseCf = SnsBoardSingleton.getInstance().mnBaseW;

		// The title metrics use the shared base width. With nCF 112, the band height is 125 px and
		// the line is 3 px.
		int nCF = getCurrentVlaue(112,(int)fBaseCf);
		// Paddings use this control's own width. For example, portrait width 720 gives 90*720/1080
		// = 60 px.
		int nCPadding = getCurrentVlaue(90,nParentW);
		int nCRightMaring = getCurrentVlaue(50,nParentW);
		int nCHeight = (int) ( nCF * 1.1160715f);
		int nCLine = (int) ( nCF * 0.026785715f); // 3/ 112f

		// Passing false fixes the screen ratio at 1. In an even rotation this is 467/1080 of the
		// device height, or 830 px on a 1920 px high screen.
		int nPickerW = getActualValue(467, false);
		int nPickerH = getActualValue(92, false);
	
		int nPickerRightMaring = getCurrentVlaue(106,nParentW);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null)
		{
			mfloPref = (FrameLayout) inflater.inflate(R.layout.pref_color_picker, parent, false);

			{
				FrameLayout flo = (FrameLayout) mfloPref.findViewById(R.id.pref_title_bg);
				FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) flo.getLayoutParams();
				lp.height = nCHeight;
				flo.setLayoutParams(lp);

				mtvTitle = (TextView) mfloPref.findViewById(R.id.pref_title);
				// setTextSize takes sp, so the pixel size is divided by density. nCF 112 with
				// density 3 gives 11.5 sp, about 34.5 px at the default font scale.
				mtvTitle.setTextSize( (float) ( nCF * 0.308 / mfDensity ) );
				mtvTitle.setPadding(nCPadding, 0, 0, 0);
			}

			{
				FrameLayout flo = (FrameLayout) mfloPref.findViewById(R.id.pref_colorpicker_bg);
				FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) flo.getLayoutParams();
				lp.width = nPickerW;
				lp.height = nPickerH;
				lp.rightMargin = nPickerRightMaring;
				flo.setLayoutParams(lp);

				// A new picker is made on every view creation and replaces the field, so
				// updateColorIndex reaches only the latest one.
				mColorPicker = new ColorPicker(mContext);
				mColorPicker.initColorPicker( m_nDeviceWidth, m_nDeviceHeight, false  );
				
				LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				mColorPicker.setBackgroundColor( 0x3F646464 );
				flo.addView(mColorPicker, fp);	
			}
			
			{
				FrameLayout flo = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom_pd);
				// The top padding equals the title band height, which puts the bottom line below
				// the title.
				flo.setPadding( nCPadding, nCHeight, nCRightMaring, 0);
			}
			
			{
				FrameLayout flo = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom);
				FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) flo.getLayoutParams();
				lp.height = nCLine;
				lp.width = nParentW - nCPadding;
				flo.setLayoutParams(lp);
				flo.setVisibility(View.VISIBLE);
				
				if( !mBottomLine )
					flo.setVisibility(View.INVISIBLE);
			}

		}
		return mfloPref;
	}

	/**
	 * 현재 컨트롤 화면의 값을 세팅합니다. 
	 * @param nVlue			- 	적용할 이미지 크기(기본값: 1080 * 1920) 
	 * @param nActualValue	- 적용될 이미지 크기
	 * @return	- 적용된  좌표
	 */
	public int getCurrentVlaue( int nVlue, int nActualValue )
	{
		// Scales a value drawn for a 1080 wide portrait or 1920 wide landscape layout, rounding
		// half up. For example, 50 at width 720 in portrait gives 33.
		int nCV = 0;

		if( mbLandscape )
			nCV = (int)( (float)nVlue *  (float)nActualValue / (1920.0f) + 0.5f );
		else
			nCV = (int)( (float)nVlue *  (float)nActualValue / (1080.0f) + 0.5f );
		return nCV;
	}

	/**
	 * 해상도 변경 후 화면의 값을 세팅합니다.
	 * 
	 * @param nDOS			- 	    기본값: 1080 * 1920
	 * @param bLandscape	- 	화면 방향
	 * @return 좌표값
	 */
	private int getActualValue(int nDOS, boolean bLandscape ) {

		float fScreenRatio = 1.77777777f;
		// This is float division, so a zero height throws no exception. The ratio is discarded
		// whenever bLandscape is false.
		float fDevRx = (float)m_nDeviceWidth / (float)m_nDeviceHeight;
		fScreenRatio /= fDevRx;
		if( !bLandscape )
			fScreenRatio = 1.0f;
		
		int nActualPix = 0;
		// Even rotation values scale against the device height and 1080. Odd values scale against
		// the device width and 1920.
		if( ( SnsBoardSingleton.getInstance().mnRotation % 2) == 0) { // 세로 모드 
			nActualPix = (int) (((float)nDOS / 1080.0f * (float)m_nDeviceHeight / fScreenRatio) + 0.5f);
		}
		else { // 가로 모드
			nActualPix = (int) (((float)nDOS / 1920.0f * (float)m_nDeviceWidth) + 0.5f);
		}
		return nActualPix;
	
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		// From API 26, the title is looked up again in the view being bound, so the text lands on
		// that view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mtvTitle = (TextView) view.findViewById(R.id.pref_title);
		}

		if (mtvTitle != null)
			mtvTitle.setText(mTitle);
	}
	public FrameLayout getPreferenceFrameLayout()
	{
		return mfloPref;
	}
	

	/**
	 * 컬러픽커를 업데이트 합니다.
	 * @param bUpdate	- 업데이트 여부 
	 */
	public void updateColorIndex( boolean bUpdate )
	{
		// The picker is null until onCreateView has run, so earlier calls do nothing.
		if( mColorPicker != null )
			mColorPicker.updateColorIndex( bUpdate);
	}

}
