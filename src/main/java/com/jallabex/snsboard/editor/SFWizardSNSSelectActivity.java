/*
 * Shows the wizard page where the user picks one of three photo sources: Instagram, Google Photos
 * or YouTube. onCreate sets the page type, lets SFWizardActivity build the shared screen, and then
 * initViewMainUI sizes the three rows by dividing design-pixel constants by DUI_RATIO. Each row
 * has an icon, a label and a radio image. Tapping a row writes its index (0, 1 or 2) into
 * singleton.mWzdSnsType and swaps the radio images so only that row shows selected. Back is routed
 * to a popup instead of closing the page.
 */
package com.jallabex.snsboard.editor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.partners.R;

public class SFWizardSNSSelectActivity extends SFWizardActivity {

	int mnSNSType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the base class already sees this page's type while it
		// sets itself up; the wireless-network page starts this activity with the same value,
		// 9984, as its request code.
		mnPageType = 9984;
		super.onCreate(savedInstanceState);

		// The title is updated and the rows are laid out before pageChange runs, so the views are
		// already sized when the page switches in.
		updateTitleText();

		this.initViewMainUI();

		pageChange();
		
	}

	protected void initViewMainUI() {

		// Every constant below is in design pixels; each use divides it by DUI_RATIO and rounds,
		// so for a ratio of 1.5 the 117 icon size becomes 78 and the 191 row pitch becomes 127.
		final int nBtImageW = 72;
		final int nBtImageH = 72;
		final int nBtMargTopBot = 28;

		final int nSnsMargTop = 191;
		final int nSnsMargSid = 95;
		final int nSnsSize = 117;

		final int nTxtMargSid = 35;
		final int nTxtSizeH = 82;
		final int nTxtSize = 600;

		final int nTxtTextSize = 49;

		FrameLayout.LayoutParams params;

		// The list container is pushed 492 design pixels down and starts invisible; this method
		// never makes it visible.
		params = (LayoutParams) mfloSNSSelect.getLayoutParams();
		params.setMargins(0, Math.round(492 / DUI_RATIO), 0, 0);

		mfloSNSSelect.setLayoutParams(params);
		mfloSNSSelect.setBackgroundColor(Color.WHITE);
		mfloSNSSelect.setVisibility(View.INVISIBLE);

		FrameLayout floBg = (FrameLayout) findViewById(R.id.flo_item_sns_select_image_bg);
		params = (LayoutParams) floBg.getLayoutParams();
		params.setMargins(0, Math.round(258 / DUI_RATIO), 0, 0);

		floBg.setLayoutParams(params);

		FrameLayout floInstar = (FrameLayout) findViewById(R.id.flo_item_instar_bg);
		params = (LayoutParams) floInstar.getLayoutParams();
		// Row height equals the icon size, so the square icon fills the row from top to bottom.
		params.height = Math.round((nSnsSize) / DUI_RATIO);
		floInstar.setLayoutParams(params);

		ImageView ivInstarImg = (ImageView) findViewById(R.id.iv_instar_img);
		params = (LayoutParams) ivInstarImg.getLayoutParams();
		params.width = Math.round((nSnsSize) / DUI_RATIO);
		params.height = Math.round((nSnsSize) / DUI_RATIO);
		params.leftMargin = Math.round((nSnsMargSid) / DUI_RATIO);

		ivInstarImg.setLayoutParams(params);
		ivInstarImg.setImageResource(R.drawable.wizard_ic_insta2);
		
		TextView tvInstar = (TextView) findViewById(R.id.tv_instar);
		params = (LayoutParams) tvInstar.getLayoutParams();
		params.width = Math.round((nTxtSize) / DUI_RATIO);
		params.height = Math.round((nTxtSizeH) / DUI_RATIO);

		// The label starts 209 design pixels right of the icon's left edge: the icon spans 95 to
		// 212 and the label begins at 304, which leaves a gap after the icon.
		params.leftMargin = Math.round(209 / DUI_RATIO) + Math.round((nSnsMargSid) / DUI_RATIO);
		params.topMargin = Math.round((nTxtMargSid) / DUI_RATIO);

		tvInstar.setLayoutParams(params);

		tvInstar.setText(getString(R.string.intagram));
		// The ratio-scaled pixel size is also divided by mfDensity because setTextSize takes
		// scaled units rather than raw pixels.
		tvInstar.setTextSize(nTxtTextSize / DUI_RATIO / mfDensity);
		tvInstar.setTextColor(Color.BLACK);

		final ImageView ivInstarRidioBt = (ImageView) findViewById(R.id.iv_instar_rideo_bt);
		params = (LayoutParams) ivInstarRidioBt.getLayoutParams();
		params.width = Math.round((nBtImageW) / DUI_RATIO);
		params.height = Math.round((nBtImageH) / DUI_RATIO);
		params.rightMargin = Math.round((nSnsMargSid) / DUI_RATIO);
		params.topMargin = Math.round(nBtMargTopBot / DUI_RATIO);

		// Gravity 5 is Gravity.RIGHT, so the rightMargin of 95 counts from the right edge and
		// mirrors the icon's left margin.
		params.gravity = 5;
		ivInstarRidioBt.setLayoutParams(params);
		// Only the first row starts with the selected image, and mWzdSnsType is set to match it
		// until a row is tapped.
		ivInstarRidioBt.setImageResource(R.drawable.net_radio_bt_sel);
		singleton.mWzdSnsType = 0;

		//구글 사진

		FrameLayout floGoogle = (FrameLayout) findViewById(R.id.flo_item_google_bg);
		params = (LayoutParams) floGoogle.getLayoutParams();
		params.height = Math.round((nSnsSize) / DUI_RATIO);
		// The Google row sits one row pitch (191 design pixels) below the Instagram row, whose top
		// margin stays at its layout default.
		params.topMargin = Math.round((nSnsMargTop) / DUI_RATIO);
		floGoogle.setLayoutParams(params);

		ImageView ivGoogleImg = (ImageView) findViewById(R.id.iv_google_img);
		params = (LayoutParams) ivGoogleImg.getLayoutParams();
		params.width = Math.round((nSnsSize) / DUI_RATIO);
		params.height = Math.round((nSnsSize) / DUI_RATIO);
		params.leftMargin = Math.round((nSnsMargSid) / DUI_RATIO);

		ivGoogleImg.setLayoutParams(params);
		ivGoogleImg.setImageResource(R.drawable.ic_goolepoto);

		TextView tvGoogle = (TextView) findViewById(R.id.tv_google);
		params = (LayoutParams) tvGoogle.getLayoutParams();
		params.width = Math.round((nTxtSize) / DUI_RATIO);
		params.height = Math.round((nTxtSizeH) / DUI_RATIO);
		params.leftMargin = Math.round(209 / DUI_RATIO) + Math.round((nSnsMargSid) / DUI_RATIO);
		params.topMargin = Math.round((nTxtMargSid) / DUI_RATIO);

		tvGoogle.setLayoutParams(params);

		tvGoogle.setText(getString(R.string.google_poto));
		tvGoogle.setTextSize(nTxtTextSize / DUI_RATIO / mfDensity);
		tvGoogle.setTextColor(Color.BLACK);

		final ImageView ivGoogleRidioBt = (ImageView) findViewById(R.id.iv_google_rideo_bt);
		params = (LayoutParams) ivGoogleRidioBt.getLayoutParams();
		params.width = Math.round((nBtImageW) / DUI_RATIO);
		params.height = Math.round((nBtImageH) / DUI_RATIO);
		params.rightMargin = Math.round((nSnsMargSid) / DUI_RATIO);
		params.topMargin = Math.round(nBtMargTopBot / DUI_RATIO);

		params.gravity = 5;
		ivGoogleRidioBt.setLayoutParams(params);
		ivGoogleRidioBt.setImageResource(R.drawable.net_radio_bt_nol);

		FrameLayout floYoutube = (FrameLayout) findViewById(R.id.flo_item_youtube_bg);
		params = (LayoutParams) floYoutube.getLayoutParams();
		params.height = Math.round((nSnsSize) / DUI_RATIO);
		// The pitch is rounded first and then doubled, so rows keep an even spacing: at ratio 1.5
		// the rows sit at 0, 127 and 254 rather than 0, 127 and 255.
		params.topMargin = 2 * Math.round((nSnsMargTop) / DUI_RATIO);

		floYoutube.setLayoutParams(params);

		ImageView ivYoutubeImg = (ImageView) findViewById(R.id.iv_youtube_img);
		params = (LayoutParams) ivYoutubeImg.getLayoutParams();
		params.width = Math.round((nSnsSize) / DUI_RATIO);
		params.height = Math.round((nSnsSize) / DUI_RATIO);
		params.leftMargin = Math.round((nSnsMargSid) / DUI_RATIO);
		ivYoutubeImg.setLayoutParams(params);
		ivYoutubeImg.setImageResource(R.drawable.ic_youtube);

		TextView tvYoutube = (TextView) findViewById(R.id.tv_youtube);
		params = (LayoutParams) tvYoutube.getLayoutParams();
		params.width = Math.round((nTxtSize) / DUI_RATIO);
		params.height = Math.round((nTxtSizeH) / DUI_RATIO);
		params.leftMargin = Math.round(209 / DUI_RATIO) + Math.round((nSnsMargSid) / DUI_RATIO);
		params.topMargin = Math.round((nTxtMargSid) / DUI_RATIO);

		tvYoutube.setLayoutParams(params);

		tvYoutube.setText(getString(R.string.youtube));
		tvYoutube.setTextSize(nTxtTextSize / DUI_RATIO / mfDensity);
		tvYoutube.setTextColor(Color.BLACK);

		final ImageView ivYouTubeRidioBt = (ImageView) findViewById(R.id.iv_youtube_rideo_bt);
		params = (LayoutParams) ivYouTubeRidioBt.getLayoutParams();
		params.width = Math.round((nBtImageW) / DUI_RATIO);
		params.height = Math.round((nBtImageH) / DUI_RATIO);
		params.rightMargin = Math.round((nSnsMargSid) / DUI_RATIO);
		params.topMargin = Math.round(nBtMargTopBot / DUI_RATIO);

		params.gravity = 5;
		ivYouTubeRidioBt.setLayoutParams(params);
		ivYouTubeRidioBt.setImageResource(R.drawable.net_radio_bt_nol);


		// The click handlers are attached to the whole row frame, so a tap on the icon, label or
		// radio image all count as choosing that row.
		floInstar.setClickable(true);
		floInstar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Each handler sets all three radio images, not just its own, which keeps exactly
				// one row shown as selected whatever was chosen before.
				singleton.mWzdSnsType = 0;
                ivInstarRidioBt.setImageResource(R.drawable.net_radio_bt_sel);
                ivGoogleRidioBt.setImageResource(R.drawable.net_radio_bt_nol);
                ivYouTubeRidioBt.setImageResource(R.drawable.net_radio_bt_nol);
            }
		});

		floGoogle.setClickable(true);
		floGoogle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				singleton.mWzdSnsType = 1;
				ivInstarRidioBt.setImageResource(R.drawable.net_radio_bt_nol);
                ivGoogleRidioBt.setImageResource(R.drawable.net_radio_bt_sel);
                ivYouTubeRidioBt.setImageResource(R.drawable.net_radio_bt_nol);
            }
		});

        floYoutube.setClickable(true);
        floYoutube.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
				singleton.mWzdSnsType = 2;
                ivInstarRidioBt.setImageResource(R.drawable.net_radio_bt_nol);
                ivGoogleRidioBt.setImageResource(R.drawable.net_radio_bt_nol);
                ivYouTubeRidioBt.setImageResource(R.drawable.net_radio_bt_sel);
            }
        });
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling is not called, so pressing back opens popup 1013 and leaves
		// the activity running.
		showPopUpDlg(1013);
	}
}
