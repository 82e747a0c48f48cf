/*
 * A category header row: a blue band with white title text and, at its right, a square button
 * whose image switches between pressed and normal while it is touched. onCreateView inflates and
 * sizes the layout from base pixels divided by DUI_RATIO and then adds the button in code.
 * onBindView writes the stored title into the title view.
 */
package com.jallabex.snsboard.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceCategory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;

/**
 * 타이틀을 표시하는 카테고리 컨트롤 입니다.
 * 
 * <div class="ko">타이틀을 표시하는 카테고리 컨트롤 입니다.</div>
 */
public class SbPreferenceCategory extends PreferenceCategory {

	private Context mContext				= null;
	private FrameLayout mfloPref 			= null;
	private TextView mtvTitle 				= null;
	
	private String mTitle					= "";
	private boolean mbLandscape				= false;
	private float mfDensity				= 1.0f;
	private int mnWidth;

	/**
	 * 타이틀 카테고리 컨트롤용 생성자.
	 * 
	 * @param context - 애플리케이션 콘텍스트 
	 * @param title - 표시용 문자열
	 * @param nWidth - 컨트롤의 너비
	 * @param fDensity - 밀도값 
	 * @param bLandscape - 가로 세로 여부  
	 */
	public SbPreferenceCategory( Context context, String title, int nWidth, float fDensity, boolean bLandscape ) {
		super(context);
		mContext = context;
		mTitle = title;
		mnWidth = nWidth;
		mfDensity = fDensity;
		mbLandscape = bLandscape;
	}


	@SuppressLint("ClickableViewAccessibility") 
	@Override
	protected View onCreateView(ViewGroup parent) {

		final float fRatio = SnsBoardSingleton.getInstance().DUI_RATIO;

		// With a DUI_RATIO of 1.5 the band is 60 px high and the margin is 32 px, and the button
		// becomes a 60 px square.
		int nH = Math.round( 90.0f / fRatio );
		int nXLeftPadding = Math.round( 48.0f / fRatio );

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mfloPref = (FrameLayout) inflater.inflate(R.layout.pref_category, parent, false);

		{
			FrameLayout flo = (FrameLayout) mfloPref.findViewById(R.id.pref_title_bg);
			FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) flo.getLayoutParams();
			lp.height = nH;
			flo.setLayoutParams(lp);
			flo.setBackgroundColor(0xFF0289C4);

			mtvTitle = (TextView) mfloPref.findViewById(R.id.pref_title);
			android.widget.FrameLayout.LayoutParams lp2 = (android.widget.FrameLayout.LayoutParams) mtvTitle.getLayoutParams();
			lp2.leftMargin = Math.round( nXLeftPadding );
			mtvTitle.setLayoutParams(lp2);
			mtvTitle.setTextSize( 36.0f / fRatio / mfDensity );
			mtvTitle.setTextColor( 0xFFFFFFFF );

		}

		{
			(  (FrameLayout) mfloPref.findViewById(R.id.flo_bottom_pd)).setVisibility( View.INVISIBLE );
		}
		
		// The button is added to the top-level frame after inflation and pinned to the right, with
		// a right margin equal to the title's left margin and a height equal to the band's.
		final  Button btnMenu = new Button(mContext);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(  nH, nH );
		lp.rightMargin = Math.round( nXLeftPadding );
		lp.gravity = Gravity.RIGHT;
		mfloPref.addView(btnMenu, lp);
		btnMenu.setBackgroundResource( R.drawable.category_close_n );
		btnMenu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch( event.getAction() ) {
				case MotionEvent.ACTION_DOWN : // 버튼이 눌려졌을때 
					btnMenu.setBackgroundResource( R.drawable.category_close_s );
				break;
				case MotionEvent.ACTION_UP : // 버튼이 떼어졌을때 
				// Cancel also restores the normal image, so a press that is dragged away does not
				// leave the pressed image behind.
				case MotionEvent.ACTION_CANCEL :
					btnMenu.setBackgroundResource( R.drawable.category_close_n );
				break;
				}
				// Returning false leaves the touch unconsumed, so the button's own touch handling
				// still runs after the image swap.
				return false;
			}
		});

		return mfloPref;
	}

	/**
	 * 현재 컨트롤 화면의 값을 세팅합니다. 
	 * 
	 * @param nVlue - 적용할 이미지 크기(기본값: 1080 * 1920)
	 * @param nActualValue - 적용될 이미지 크기
	 * @return	적용된  좌표
	 */
	public int getCurrentVlaue( int nVlue, int nActualValue )
	{
		// Scales a value drawn for a 1080-wide portrait or 1920-wide landscape layout to
		// nActualValue, rounding half up; 48 at 1920 in landscape gives 48.
		int nCV = 0;

		if( mbLandscape )
			nCV = (int)( (float)nVlue *  (float)nActualValue / (1920.0f) + 0.5f );
		else
			nCV = (int)( (float)nVlue *  (float)nActualValue / (1080.0f) + 0.5f );
		return nCV;
	}		

	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// On API 26 and later the title view is taken from the view being bound rather than from
		// the one kept by onCreateView.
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

}
