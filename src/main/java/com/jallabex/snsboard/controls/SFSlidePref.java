/*
 * Builds a preference row with a title, a value label and an SFVolumeSlideBar, and keeps the
 * integer mnValue in step between them. onCreateView inflates and sizes the row, and onBindView
 * fills in the title and label and positions the bar. The bar's listener writes each new position
 * back to mnValue and reformats the label through setValueText. It calls notifyChanged when a drag
 * stops and, for a fixed set of types, broadcasts the type and value. applyNewData sets mnValue
 * from outside and triggers a rebind to show it.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.Preference;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;

/**
 * SoundFrame Slide Preference Class
 */
public class SFSlidePref extends Preference {
	Context mContext = null;
	private FrameLayout 			mfloPref = null;
	private TextView 				mtvTitle = null;
	private TextView 				mtvValue = null;
	private SFVolumeSlideBar 		mVolumeSlideBar = null;
	private int 					mnMax;
	private int 					mnWidth;
	private boolean 				mbLandscape = false;
	private String 					mTitle = "";
	/**
	 * Current slider position; written by the bar listener and applyNewData, read by onBindView
	 * and setValueText.
	 */
	int 							mnValue;						// 값
	/**
	 * Selects both the label format in setValueText and whether slide changes are broadcast.
	 */
	int 							mnType;							// 프리퍼런스 종류
	private float 					mfDensity;						// density
	private boolean 				mBottomLine = false;
	public SFSlidePref(Context context, String title, int value, int maxValue, boolean bLand, int nScreenWidth, float fDensity, int type, boolean bottom_line) {
		super(context);
		
		mContext = context;
		mbLandscape = bLand;
		mTitle = title;
		mnValue = value;
		mnMax = maxValue;
		mnWidth = nScreenWidth;
		mfDensity = fDensity;
		mnType = type;
		mBottomLine = bottom_line;
	}

	@Override protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater;
		FrameLayout layBg;
		FrameLayout.LayoutParams params2;
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);       
		float ratio = SnsBoardSingleton.getInstance().DUI_RATIO;

		// Sizes come from a reference layout divided by DUI_RATIO; with ratio 1.5 the row is
		// round(147/1.5) = 98 px tall and the left padding is 32 px.
		int item_height = Math.round(147 / ratio);
		int lPadding    = Math.round(48 / ratio);

		// Clearing the flag here means both bottom-line views below end up invisible on every
		// created row, whatever the constructor received.
		mBottomLine = false;

		/*  flo_bg (background) */
		mfloPref = (FrameLayout)inflater.inflate(R.layout.pref_text_volume, parent, false);
		layBg = (FrameLayout) mfloPref.findViewById(R.id.flo_bg);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layBg.getLayoutParams();
		params.height = item_height;
		layBg.setLayoutParams(params);
		layBg.setBackgroundColor(0xFFFFFFFF);

		/* title */
		mtvTitle = (TextView)mfloPref.findViewById(R.id.pref_title);
		mtvTitle.setPadding(lPadding, 0, 0, 0);

		float textSize = 42;
		// setTextSize takes scaled pixels, so the pixel size 42/ratio is divided by density; ratio
		// 1.0 and density 3.0 give 14.
		mtvTitle.setTextSize((textSize / ratio)/mfDensity);
		mtvTitle.setTextColor(0xFF4D4D4D);
		mtvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


		/*	value */
		mtvValue = (TextView)mfloPref.findViewById(R.id.pref_txtvalue);
		mtvValue.setTextSize((textSize / ratio)/mfDensity);
		mtvValue.setTextColor(0xFF2B5266);

		/*	seekbar */
		if(parent!=null) parent.requestDisallowInterceptTouchEvent(true);

		FrameLayout layoutSeek = (FrameLayout) mfloPref.findViewById(R.id.flo_seekbar);

		// The bar is about 39% of the screen width, e.g. round(1080 × 0.39166665) = 423 px, and as
		// tall as the row.
		mVolumeSlideBar = new SFVolumeSlideBar(getContext(), Math.round(mnWidth * 0.39166665F), item_height, mnMax);
		layoutSeek.addView(mVolumeSlideBar);

		mVolumeSlideBar.setPos(mnValue);

		// The id lets onBindView find this bar again in a bound view.
		mVolumeSlideBar.setId(R.id.seekvolume);
		mVolumeSlideBar.setCustomEventListener(new SFVolumeSlideBar.OnCustomEventListener() {
			@Override public void onEvent(int value, boolean bStop) {
				mnValue = value;
				setValueText(mnValue);

				// notifyChanged runs only on release, so the list rebinds once per drag rather
				// than on every move.
				if (bStop) notifyChanged();

				// types whose slide changes are broadcast
				if (mnType == 6 ||
					mnType == 42 ||
				    mnType == 57 ||
				    mnType == 63 ||
					mnType == 7 ||
					mnType == 28 ||
					mnType == 209
					) {
					Intent intent;
					 // Type 209 goes to its own action and every other listed type shares one;
					 // both carry the type and value extras.
					 if (mnType == 209) {
					    intent = new Intent("snsboard.prefdevview.ACTION_PREF_SLIDE_CHANGE");
					 } else {
					    intent = new Intent("snsboard.prefview.ACTION_PREF_SLIDE_CHANGE");
					 }
					intent.putExtra("type", mnType);
					intent.putExtra("value", mnValue);
					mContext.sendBroadcast(intent);
				}
			}

		});

		FrameLayout layPdBottom = (FrameLayout)mfloPref.findViewById(R.id.flo_bottom_pd);
		if (!mBottomLine) layPdBottom.setVisibility(View.INVISIBLE);

		FrameLayout layBottom = (FrameLayout)mfloPref.findViewById(R.id.flo_bottom);
		params2 = (FrameLayout.LayoutParams)layBottom.getLayoutParams();
		params2.height = Math.round(3 / ratio); 
		params2.gravity = Gravity.BOTTOM;
		layBottom.setLayoutParams(params2);
		if (!mBottomLine) layBottom.setVisibility(View.INVISIBLE);

		return mfloPref;
	}


	@Override public void onBindView(View view) {
		super.onBindView(view);

		// From Android O the widgets are looked up again in the view actually being bound and the
		// listener is re-attached, so the fields and listener act on that view; below O the fields
		// set in onCreateView are used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mtvTitle = (TextView)view.findViewById(R.id.pref_title);
			mtvValue = (TextView)view.findViewById(R.id.pref_txtvalue);

			mVolumeSlideBar = (SFVolumeSlideBar) view.findViewById(R.id.seekvolume);
			if (mVolumeSlideBar != null) {
				mVolumeSlideBar.setPos(mnValue);
				mVolumeSlideBar.setId(R.id.seekvolume);
				mVolumeSlideBar.setCustomEventListener(new SFVolumeSlideBar.OnCustomEventListener() {
					@Override
					public void onEvent(int value, boolean bStop) {
						mnValue = value;
						setValueText(mnValue);

						if (bStop) notifyChanged();

						// types whose slide changes are broadcast
						if (mnType == 6 ||
								mnType == 42 ||
								mnType == 57 ||
								mnType == 63 ||
								mnType == 7 ||
								mnType == 28 ||
								mnType == 209
								) {
							Intent intent;
							if (mnType == 209) {
								intent = new Intent("snsboard.prefdevview.ACTION_PREF_SLIDE_CHANGE");
							} else {
								intent = new Intent("snsboard.prefview.ACTION_PREF_SLIDE_CHANGE");
							}
							intent.putExtra("type", mnType);
							intent.putExtra("value", mnValue);
							mContext.sendBroadcast(intent);
						}
					}
				});
			}
		}

		if (mtvTitle != null) mtvTitle.setText(mTitle);

		setValueText(mnValue);

		// Runs on every API level, so the bar also matches mnValue below O, where the block above
		// is skipped.
		if (mVolumeSlideBar != null) mVolumeSlideBar.setPos(mnValue);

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
		// before truncation to round non-negative results: 100 with 1440 gives 75 in landscape and
		// 133 (133.33 + 0.5 truncated) in portrait.
		return (int) (f1 / f2 + 0.5f);
	}

	/**
	 * 뷰 얻기
	 */
	public FrameLayout getPreferenceFrameLayout() {
		return mfloPref;
	}

	/**
	 * 입력된 새로운 자료를 현시한다.
	 */
	public void applyNewData(int value, boolean isChanged) {
		mnValue = value;
		notifyChanged();
	}

	final void setValueText(int nValue) {

		// Does nothing until a view has been created or bound.
		if(mtvValue == null) return;

		// Type 6 maps positions to words: 0 and 1 show time_short, 3 and 4 show time_long, and
		// anything else, such as 2, stays normal.
		if (mnType == 6)										// 자동재생시간
		{
			int resid = R.string.normal;
			switch (nValue)
			{
				case 0: resid = R.string.time_short; break;
				case 1: resid = R.string.time_short; break;
				case 3: resid = R.string.time_long; break;
				case 4: resid = R.string.time_long; break;
			}
			mtvValue.setText(resid);
		}
		else if (mnType == 42)
		{
			// Offset by two: position 3 shows "5" followed by the seconds string.
			mtvValue.setText(Integer.toString(nValue + 2) + " " + mContext.getString(R.string.seconds));
		}
		else if (mnType == 57
		||       mnType == 63)
		{
				mtvValue.setText(Integer.toString(nValue) + " " + mContext.getString(R.string.seconds));
		}
		else if (mnType == 7)
		{
			// Steps of ten starting at 10: position 2 shows 30.
			mtvValue.setText(Integer.toString((nValue + 1) * 10));
		}
		else if (mnType == 28) 
		{
			// Zero shows the not_disaply string; other positions are multiplied by five, so 4
			// shows 20.
			if( nValue ==0  )
			{
				mtvValue.setText(R.string.not_disaply);
			}
			else
			{
				mtvValue.setText(Integer.toString(nValue*5));
			}
		}
		else
		{
			// Any other type shows the raw position.
			mtvValue.setText(Integer.toString(nValue));
		}
	}
}
