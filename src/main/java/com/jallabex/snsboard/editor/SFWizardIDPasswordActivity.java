/*
 * Runs the setup wizard page where the user enters a network SSID and password. onCreate reads the
 * list type from the launching intent, runs the base setup, and then builds the form: a heading, a
 * divider, a list-position message, two label and field pairs with their own underline views, and
 * a show or hide toggle for the password. The fields start from the values held in singleton, and
 * the hide choice is loaded from and saved to shared preferences. getSSIDEditText and
 * getPassEditText hand the typed text back through their base class overrides.
 */
package com.jallabex.snsboard.editor;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

public class SFWizardIDPasswordActivity extends SFWizardActivity {

	protected EditText mevSSIDEditeText;
	protected EditText mevIDPasswordEditeText;

	/**
	 * Tracks whether the password field masks its text; initViewMainUI replaces it with the stored
	 * preference, and each tap on the toggle flips it.
	 */
	protected boolean mbPasswordHide = true;
	protected boolean mbCheckNetwork = false;
	protected int mnApListType = 0;

	@Override
	protected void onCreate (Bundle aSavedInstanceState) {
		mnPageType = 9232;
		// This is read before super.onCreate; a missing extra gives 0, which selects the top
		// message further down.
		mnApListType = this.getIntent().getIntExtra("aplisttype", 0);		
		
		super.onCreate(aSavedInstanceState);

		updateTitleText();
		pageChange();
		initViewMainUI();
	}
	
	protected void initViewMainUI () {
		int nH = 0;

		// setup SSID/PASSWORD
		int nMaxH = Math.round(842.0f / DUI_RATIO);
		int nLeftMargin = Math.round(118.0f / DUI_RATIO);
		int nHideButtonSize = Math.round(72.0f / DUI_RATIO);
		int nPasswordOffsetMargin = Math.round(221.0f / DUI_RATIO);

		FrameLayout.LayoutParams paramBg = (FrameLayout.LayoutParams)mfloIDPassword.getLayoutParams();
		paramBg.height = nMaxH;
		paramBg.topMargin = Math.round(406.0f / DUI_RATIO);

		mfloIDPassword.setLayoutParams(paramBg);
		mfloIDPassword.setBackgroundColor(Color.WHITE);
		mfloIDPassword.setFocusable(true);
		mfloIDPassword.setFocusableInTouchMode(true);

		TextView textview = new TextView(this);
		nH = Math.round(180.0f / DUI_RATIO);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(-1, nH);
		textview.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		textview.setTextSize(49.0f / DUI_RATIO / mfDensity);
		textview.setTextColor(Color.BLACK);
		textview.setText(R.string.network_setting_msg_sub);
		textview.setLineSpacing(Math.round(90.0f / DUI_RATIO), 0);

		mfloIDPassword.addView(textview, param);

		FrameLayout flo = (FrameLayout)findViewById(R.id.ssid_line);
		paramBg = (FrameLayout.LayoutParams)flo.getLayoutParams();
		paramBg.height = Math.round(2.0f / DUI_RATIO);
		paramBg.topMargin = Math.round(183.0f / DUI_RATIO);

		flo.setLayoutParams(paramBg);
		flo.setBackgroundColor(0xFFbfbfbf);

		nH = Math.round(89.0f / DUI_RATIO);

		textview = new TextView(this);
		param = new FrameLayout.LayoutParams(-1, nH);
		// Both parts are rounded separately, which places the message 30 design units below the
		// divider at 183.
		param.topMargin = Math.round(30.0f / DUI_RATIO) + Math.round(183.0f / DUI_RATIO);
		param.leftMargin = Math.round(41.0f / DUI_RATIO);

		textview.setTextSize(49.0f / DUI_RATIO / mfDensity);
		textview.setTextColor(Color.BLACK);
		// Type 1 picks the center message and type 2 the bottom one; 0 and any other value keep
		// the top message.
		int nListType = R.string.network_list_msg_top;
		if(mnApListType == 1) {
			nListType = R.string.network_list_msg_center;
		}
		if(mnApListType == 2) {
			nListType = R.string.network_list_msg_bottom;
		}
		textview.setText(nListType);
		textview.setSingleLine(true);

		mfloIDPassword.addView(textview, param);

		textview = new TextView(this);
		FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(Math.round(226.0f / DUI_RATIO), Math.round(92.0f / DUI_RATIO));
		param1.setMargins(nLeftMargin, Math.round(382.0f / DUI_RATIO), nLeftMargin, 0);
		
		mfloIDPassword.addView(textview, param1);
		textview.setText(R.string.network_ssid);
		textview.setSingleLine(true);
		textview.setTextColor(Color.BLACK);

		mevSSIDEditeText = new EditText(this);
		param1 = new FrameLayout.LayoutParams(Math.round(765.0f / DUI_RATIO), Math.round(126.0f / DUI_RATIO));
		param1.setMargins(Math.round(86.0f / DUI_RATIO), Math.round(443.0f / DUI_RATIO), Math.round(90.0f / DUI_RATIO) + nLeftMargin, 0);
		
		mfloIDPassword.addView(mevSSIDEditeText, param1);
		mevSSIDEditeText.setTextSize(48.0f / DUI_RATIO / mfDensity);
		// Clearing the background removes the field's default look; the separate line view placed
		// under each field draws the underline instead.
		mevSSIDEditeText.setBackgroundDrawable(null);
		mevSSIDEditeText.setTextColor(Color.BLACK);
		mevSSIDEditeText.setSingleLine(true);
		if(singleton.mWzdSsidName != null) {
			// All double quotes are removed, so a stored name wrapped in quotes, such as Home in
			// quotes, shows as Home.
			String strSSID = singleton.mWzdSsidName.replace("\"", "");
			mevSSIDEditeText.setText(strSSID);
		}
		
		flo = (FrameLayout)findViewById(R.id.ssid_edittext_line);
		param1 = (FrameLayout.LayoutParams)flo.getLayoutParams();
		param1.height = Math.round(7.0f / DUI_RATIO);
		param1.setMargins(nLeftMargin, Math.round(542.0f / DUI_RATIO), nLeftMargin, 0);

		flo.setLayoutParams(param1);
		flo.setBackgroundColor(0xff03a9f4);

		textview = new TextView(this);
		param1 = new FrameLayout.LayoutParams(Math.round(226.0f / DUI_RATIO), Math.round(92.0f / DUI_RATIO));
		// The password label, field and underline repeat the SSID rows at the same x positions,
		// moved down by nPasswordOffsetMargin.
		param1.setMargins(nLeftMargin, Math.round(382.0f / DUI_RATIO) + nPasswordOffsetMargin, nLeftMargin, 0);
		
		mfloIDPassword.addView(textview, param1);
		textview.setText(R.string.password);
		textview.setSingleLine(true);
		textview.setTextColor(Color.BLACK);

		mevIDPasswordEditeText = new EditText(this);
		param1 = new FrameLayout.LayoutParams(Math.round(765.0f / DUI_RATIO), Math.round(126.0f / DUI_RATIO));
		param1.setMargins(Math.round(86.0f / DUI_RATIO), Math.round(443.0f / DUI_RATIO) + nPasswordOffsetMargin, Math.round(90.0f / DUI_RATIO) + nLeftMargin, 0);

		mfloIDPassword.addView(mevIDPasswordEditeText, param1);
		mevIDPasswordEditeText.setTextSize(48.0f / DUI_RATIO / mfDensity);
		mevIDPasswordEditeText.setBackgroundDrawable(null);
		mevIDPasswordEditeText.setTextColor(Color.BLACK);
		mevIDPasswordEditeText.setSingleLine(true);
		if(singleton.mWzdSsidPass != null) {
			mevIDPasswordEditeText.setText(singleton.mWzdSsidPass);
		}

		flo = (FrameLayout)findViewById(R.id.id_password_edittext_line);
		param1 = (FrameLayout.LayoutParams)flo.getLayoutParams();
		param1.height = Math.round(7.0f / DUI_RATIO);
		param1.setMargins(nLeftMargin, Math.round(542.0f / DUI_RATIO) + nPasswordOffsetMargin, nLeftMargin, 0);
		
		flo.setLayoutParams(param1);
		flo.setBackgroundColor(0xff03a9f4);
		
		final ImageView mivPasswordHideButtom;
		FrameLayout mfloIDPasswordHide = (FrameLayout)findViewById(R.id.id_password_hide_bg);
		param1 = (FrameLayout.LayoutParams)mfloIDPasswordHide.getLayoutParams();
		// The touch frame is twice the icon size and starts half an icon to the left of and above
		// it, so the icon sits centered in a larger tap area; for example, a 72 px icon gets a 144
		// px frame starting 36 px before it on both axes.
		param1.height = param1.width = nHideButtonSize * 2;
		param1.setMargins(Math.round(756.0f / DUI_RATIO) + nLeftMargin - (nHideButtonSize / 2), Math.round(452.0f / DUI_RATIO) + nPasswordOffsetMargin - (nHideButtonSize / 2), nLeftMargin, 0);
		
		mfloIDPasswordHide.setLayoutParams(param1);
		
		mivPasswordHideButtom = new ImageView(this);
		param1 = new FrameLayout.LayoutParams(nHideButtonSize, nHideButtonSize);
		param1.setMargins(Math.round(756.0f / DUI_RATIO) + nLeftMargin, Math.round(452.0f / DUI_RATIO) + nPasswordOffsetMargin, nLeftMargin, 0);
		
		mfloIDPassword.addView(mivPasswordHideButtom, param1);
		
		// The text stays hidden when no choice is stored; a null transformation shows the password
		// as plain text, and the icon resource follows the same flag.
		mbPasswordHide = YouFrameUtils.getSharedPreferencesBooleanValue(getApplicationContext(), "SnsBoard", "PasswordHide", true);
		mivPasswordHideButtom.setImageResource((mbPasswordHide ? R.drawable.ic_visibility_black_def : R.drawable.ic_visibility_black_sel));
		mevIDPasswordEditeText.setTransformationMethod(mbPasswordHide ? new PasswordTransformationMethod() : null);
		
		mfloIDPasswordHide.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every event, including ACTION_DOWN, so the ACTION_UP
				// that flips the state keeps arriving; the new choice is saved, so the next time
				// this page opens it starts the same way.
				int nAction = event.getAction();
				if(nAction == MotionEvent.ACTION_UP) {
					mbPasswordHide = !mbPasswordHide;
					mevIDPasswordEditeText.setTransformationMethod(mbPasswordHide ? new PasswordTransformationMethod() : null);
					YouFrameUtils.setSharedPreferencesBooleanValue(getApplicationContext(), "SnsBoard", "PasswordHide", mbPasswordHide);
					mivPasswordHideButtom.setImageResource((mbPasswordHide ? R.drawable.ic_visibility_black_def : R.drawable.ic_visibility_black_sel));
				}
				return true;
			}
		});
	}

	@Override
	protected String getSSIDEditText () {
		// Returns an empty string, not null, when the field has not been created yet, for example
		// if it is called before initViewMainUI.
		String strValue = "";
		if(mevSSIDEditeText != null)
			strValue = mevSSIDEditeText.getText().toString();
		return strValue;
	}

	@Override
	protected String getPassEditText () {
		// Like the SSID getter, this returns an empty string until initViewMainUI has created the
		// password field.
		String strValue = "";
		if(mevIDPasswordEditeText != null)
			strValue = mevIDPasswordEditeText.getText().toString();
		return strValue;
	}
}
