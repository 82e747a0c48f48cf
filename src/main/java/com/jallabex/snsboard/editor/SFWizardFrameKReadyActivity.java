/*
 * Builds the ready step of a setup wizard: after the base setup, it sizes an inherited frame, adds
 * a message, places an image and turns two layout frames into OK and cancel buttons. Every size
 * and margin is a design value divided by DUI_RATIO, so the layout scales with that ratio, and
 * text sizes are also divided by mfDensity. OK advances the wizard with nextPage(), while cancel
 * calls showPopUpDlg(1014). The inherited next button and its label are hidden, because these two
 * buttons take their place.
 */
package com.jallabex.snsboard.editor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.partners.R;

public class SFWizardFrameKReadyActivity extends SFWizardActivity {
	FrameLayout mfloLayoutOk;

	FrameLayout mfloLayoutCancel;

	@Override
	protected void onCreate (Bundle aSavedInstanceState) {
		// The page type is assigned before super.onCreate, so it is already set when the base
		// setup runs; the three calls after super.onCreate work on that finished base setup.
		mnPageType = 9472;
		
		super.onCreate(aSavedInstanceState);

		updateTitleText();
		pageChange();
		initViewMainUI();
	}
	
	protected void initViewMainUI () {
		int nH = 0;
		TextView textview;

		FrameLayout.LayoutParams mainlayoutParam = (FrameLayout.LayoutParams)mfloFrameKReady.getLayoutParams();
		// The design value is divided by DUI_RATIO and rounded to pixels; for example, with
		// DUI_RATIO 2.0, 389 / 2.0 = 194.5, which rounds to 195.
		mainlayoutParam.topMargin = Math.round(389.0f / DUI_RATIO);
		mfloFrameKReady.setLayoutParams(mainlayoutParam);
		mfloFrameKReady.setBackgroundColor(Color.WHITE);
		mfloFrameKReady.setFocusable(true);
		mfloFrameKReady.setFocusableInTouchMode(true);
		
		int nLeftMargin = Math.round(27.0f / DUI_RATIO);
		mfloFrameKReady.setPadding(nLeftMargin, 0, nLeftMargin, 0);
		
		// setup message
		textview = new TextView(this);
		nH = Math.round(260.0f / DUI_RATIO);
		FrameLayout.LayoutParams paramText = new FrameLayout.LayoutParams(-1, nH);
		paramText.gravity = Gravity.TOP;
		paramText.setMargins(nLeftMargin, 0, nLeftMargin, 0);
		mfloFrameKReady.addView(textview, paramText);
		// setTextSize takes scaled units, so the pixel size is divided by mfDensity, and the
		// result is rounded to a whole number before it is passed in.
		textview.setTextSize(Math.round(74.0f / DUI_RATIO / mfDensity));
		textview.setText(R.string.wizard_ready_main_msg);
		textview.setTextColor(Color.BLACK);
		textview.setLineSpacing(Math.round(150.3f / DUI_RATIO), 0);
		textview.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		ImageView imageview = (ImageView)findViewById(R.id.framek_ready_ok_image);
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)imageview.getLayoutParams();
		param.width = Math.round(348.0f / DUI_RATIO);
		param.height= Math.round(478.0f / DUI_RATIO);
		param.topMargin = Math.round(289.0f / DUI_RATIO);
		
		param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		
		imageview.setLayoutParams(param);
		imageview.setImageResource(R.drawable.framek_ready_image);

		// setup ok button
		TextView tvFrameKReadyOK;
		mfloLayoutOk = (FrameLayout)findViewById(R.id.framek_ready_ok_bg);
		FrameLayout.LayoutParams paramBg = (FrameLayout.LayoutParams)mfloLayoutOk.getLayoutParams();
		nH = Math.round(95.0f / DUI_RATIO);
		paramBg.height = nH;
		paramBg.topMargin = Math.round(813.0f / DUI_RATIO);
		// When _Height is below 1920 the button moves up by 50 design units; for example, with
		// DUI_RATIO 1.0 the margin drops from 813 to 763.
		if(_Height < 1920)
				paramBg.topMargin -= Math.round(50.0f / DUI_RATIO);
		
		mfloLayoutOk.setLayoutParams(paramBg);
		mfloLayoutOk.setBackgroundColor(Color.WHITE);
		mfloLayoutOk.setPadding(nLeftMargin, 0, nLeftMargin, 0);
		// Being clickable lets the frame's own touch handling take the ACTION_DOWN, so the
		// listener, which returns false, still receives the later ACTION_UP.
		mfloLayoutOk.setClickable(true);
		tvFrameKReadyOK = new TextView(this);
		FrameLayout.LayoutParams param01 = new FrameLayout.LayoutParams(-1, nH);
		param01.gravity = Gravity.CENTER;
		param01.setMargins(nLeftMargin, 0, nLeftMargin, 0);
		mfloLayoutOk.addView(tvFrameKReadyOK, param01);
		tvFrameKReadyOK.setTextSize(Math.round(53.0f / DUI_RATIO/mfDensity));
		tvFrameKReadyOK.setText(R.string.wizard_ready_ok);
		tvFrameKReadyOK.setGravity(Gravity.CENTER);
		tvFrameKReadyOK.setTextColor(0xff03A9F4);
		mfloLayoutOk.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing turns the label black and releasing restores its starting color; the
				// second UP check repeats that reset and then advances the wizard.
				int nAction = event.getAction();
				if(nAction == MotionEvent.ACTION_UP) {
					tvFrameKReadyOK.setTextColor(0xff03A9F4);
				}else if(nAction == MotionEvent.ACTION_DOWN) {
					tvFrameKReadyOK.setTextColor(0xff000000);
				};

				if(nAction == MotionEvent.ACTION_UP) {
					tvFrameKReadyOK.setTextColor(0xff03A9F4);
					nextPage();
				}
				
				return false;
			}});

		// setup cancel button
		TextView tvFrameKReadyCancel;
		mfloLayoutCancel = (FrameLayout)findViewById(R.id.framek_ready_cancel_bg);
		paramBg = (FrameLayout.LayoutParams)mfloLayoutCancel.getLayoutParams();
		nH = Math.round(95.0f / DUI_RATIO);
		paramBg.height = nH;
		// The cancel button uses the same layout as OK but sits lower, with the same short-screen
		// shift.
		paramBg.topMargin = Math.round(1032.0f / DUI_RATIO);
		if(_Height < 1920)
				paramBg.topMargin -= Math.round(50.0f / DUI_RATIO);
		
		mfloLayoutCancel.setLayoutParams(paramBg);
		mfloLayoutCancel.setBackgroundColor(Color.WHITE);
		mfloLayoutCancel.setPadding(nLeftMargin, 0, nLeftMargin, 0);
		mfloLayoutCancel.setClickable(true);
		tvFrameKReadyCancel = new TextView(this);
		FrameLayout.LayoutParams param02 = new FrameLayout.LayoutParams(-1, nH);
		param02.gravity = Gravity.CENTER;
		param02.setMargins(nLeftMargin, 0, nLeftMargin, 0);
		mfloLayoutCancel.addView(tvFrameKReadyCancel, param02);
		tvFrameKReadyCancel.setTextSize(Math.round(53.0f / DUI_RATIO/mfDensity));
		tvFrameKReadyCancel.setText(R.string.wizard_ready_no);
		tvFrameKReadyCancel.setTextColor(0xff434343);
		tvFrameKReadyCancel.setSingleLine(true);
		tvFrameKReadyCancel.setGravity(Gravity.CENTER);
		
		mfloLayoutCancel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int nAction = event.getAction();
				// The colors are the reverse of the OK button: the label takes 0xff03A9F4 while
				// pressed and turns black on release, not back to its starting 0xff434343.
				if(nAction == MotionEvent.ACTION_UP) {
					tvFrameKReadyCancel.setTextColor(0xff000000);
				}else if(nAction == MotionEvent.ACTION_DOWN) {
					tvFrameKReadyCancel.setTextColor(0xff03A9F4);
				};

				if(nAction == MotionEvent.ACTION_UP) {
					tvFrameKReadyCancel.setTextColor(0xff000000);
					// Releasing opens the popup with code 1014 instead of moving to the next page.
					showPopUpDlg(1014);
				}
				
				return false;
			}});

		// Both inherited next controls are hidden, so the OK and cancel frames are the only ways
		// forward from this page.
		mbtnNext.setVisibility(View.INVISIBLE);
		mtvNext.setVisibility(View.INVISIBLE);
	}
}
