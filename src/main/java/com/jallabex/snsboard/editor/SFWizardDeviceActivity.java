/*
 * Sets up the device-name page of the setup wizard. Before the base setup runs it sets the page
 * type. It then resets the wizard fields kept in the shared singleton, so a new run starts from
 * nulls, an SNS type of 0 and a count of 50. It makes sure the device-setting and contents
 * managers are initialised and loaded. Finally it builds a white name panel holding a centred
 * single-line text field with a blue line beneath, whose text getEditText returns.
 */
package com.jallabex.snsboard.editor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.jallabex.snsboard.data.SFContentsManager;
import com.jallabex.snsboard.data.SFDevSettingManager;
import com.jallabex.snsboard.editor.partners.R;

public class SFWizardDeviceActivity extends SFWizardActivity {

	protected EditText			mevEditeText;
	
	protected void onCreate(Bundle savedInstanceState){
		// Assigned before super.onCreate so the page type is already in place when the base setup
		// runs.
		mnPageType = 8448;
		super.onCreate(savedInstanceState);

		singleton.mWzdDeviceName		= null;
		singleton.mWzdRcid				= null;
		singleton.mWzdInstaToken		= null;
		singleton.mWzdInstaUserId		= null;
		singleton.mWzdInstaUserName		= null;
		singleton.mWzdSsidName			= null;
		singleton.mWzdSsidType			= null;
		singleton.mWzdSsidPass			= null;
		// The SSID data list is emptied in place rather than replaced, so this relies on the
		// singleton already holding a list.
		singleton.marWzdSsidData.clear();
		// A fresh run starts with SNS type 0 and a count of 50, while the text fields above and
		// below start null.
		singleton.mWzdSnsType			= 0;
		singleton.mWzdSnsCount			= 50;
		singleton.mWzdSnsTimelineId		= null;
		singleton.mWzdStarFrameSsid			= null;
		singleton.mWzdStarFrameIp			= null;
		singleton.mWzdStarFramePort			= null;
		// The save at the wizard's end checks the title against both lists and adds to them, so
		// both are loaded here unless a screen before the wizard has done so.
		if(!SFDevSettingManager.getInstance().isInited()){
			SFDevSettingManager.getInstance().init(getApplicationContext());
			SFDevSettingManager.getInstance().loadDevSettingList();
		}
		if(!SFContentsManager.getInstance().isInited()){
			SFContentsManager.getInstance().init(getApplicationContext());
			SFContentsManager.getInstance().loadContentsList();
		}
		
		updateTitleText();
	    
	    initViewMainUI();
		pageChange();
	}
	
	protected void initViewMainUI(){
    	int				nHeight;
    	
    	FrameLayout.LayoutParams	layoutParams;
    	
     	//デバイス名
    	nHeight = Math.round( 223 / DUI_RATIO );
    	// Every size on this page is a reference value divided by DUI_RATIO and rounded, so the
    	// layout scales with the screen.
    	layoutParams = (FrameLayout.LayoutParams)mfloDeviceName.getLayoutParams();
    	layoutParams.height	= nHeight;
    	layoutParams.topMargin		= Math.round( 555 / DUI_RATIO );
    	mfloDeviceName.setLayoutParams(layoutParams);
    	mfloDeviceName.setBackgroundColor(Color.WHITE);
    	mfloDeviceName.setFocusable(true);
    	mfloDeviceName.setFocusableInTouchMode(true);
 
    	//デバイス名入力
    	mevEditeText = new EditText(this);
    	layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(126 / DUI_RATIO));
    	layoutParams.gravity	= Gravity.BOTTOM;
    	layoutParams.setMargins( Math.round( 127 / DUI_RATIO ), 0, Math.round( 127 / DUI_RATIO ), 0 );
    	mfloDeviceName.addView( mevEditeText, layoutParams );
    	// The size is also divided by mfDensity because setTextSize takes scaled pixels, while the
    	// margins and heights here are plain pixels.
    	mevEditeText.setTextSize(52 / DUI_RATIO / mfDensity);
    	// Dropping the background removes the field's default underline, which leaves the blue
    	// line drawn below as the only one.
    	mevEditeText.setBackgroundDrawable(null);
    	mevEditeText.setTextColor(Color.BLACK);
    	mevEditeText.setSingleLine(true);
    	mevEditeText.setGravity(Gravity.CENTER);
		
    	//ラインを描く
       	FrameLayout		floLine = (FrameLayout)findViewById(R.id.device_line);
       	layoutParams = (FrameLayout.LayoutParams)floLine.getLayoutParams();
       	layoutParams.height = Math.round(  7 / DUI_RATIO );
       	layoutParams.gravity = Gravity.BOTTOM;
    	layoutParams.setMargins( Math.round( 117 / DUI_RATIO ), 0, Math.round( 117 / DUI_RATIO ), Math.round(  7 / DUI_RATIO ) );
       	floLine.setLayoutParams(layoutParams);
       	floLine.setBackgroundColor(0xFF03A9F4);
	}

	/**
	 * Returns an empty string instead of null when the field has not been built yet; the result is
	 * never null.
	 */
	protected String getEditText(){
		if(mevEditeText != null){
			return mevEditeText.getText().toString();
		}
		return "";
	}
}
