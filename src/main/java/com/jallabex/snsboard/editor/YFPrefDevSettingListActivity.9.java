package com.jallabex.snsboard.editor;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.jallabex.snsboard.controls.SFTextValueResetPref;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.YFDevSettingsFileParser;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

public class YFPrefDevSettingListActivity extends SFPreferenceActivity {

	private SFTextValueResetPref mPrefSNSService = null;
	private YFDevSettingsFileParser mParser = new YFDevSettingsFileParser();
	private boolean mbSettingChanged = false;

	private FrameLayout mfloWebView = null;
	private WebView mWebView = null;
	private EditText mEditTextPin = null;

	private void onCouldGroupCheckThread(String groupName) {
	}

	class SettingsListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<String> arTitle;
		private ArrayList<String> arValue;

		public SettingsListAdapter(Context context, ArrayList<String> arTitle,
				ArrayList<String> arValue) {
			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);

			// Copies are kept, so later changes to the caller's lists do not alter the rows shown.
			this.arTitle = new ArrayList<String>();
			this.arTitle.addAll(arTitle);
			this.arValue = new ArrayList<String>();
			this.arValue.addAll(arValue);
		}

		public void addItem(String strTitle, String strValue) {
			arTitle.add(strTitle);
			arValue.add(strValue);
		}

		public String getItemTitle(int nIndex) {
			// An index past the end gives an empty string instead of an exception.
			if (nIndex >= arTitle.size())
				return "";
			return arTitle.get(nIndex);
		}

		public String getItemValue(int nIndex) {
			if (nIndex >= arValue.size())
				return "";
			return arValue.get(nIndex);
		}

		@Override
		public int getCount() {
			return arTitle.size();
		}

		@Override
		public String getItem(int nIndex) {
			if (nIndex >= arTitle.size())
				return "";
			return arTitle.get(nIndex);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.settings_li, parent,
						false);
			}

			FrameLayout mfloLiBg = (FrameLayout) convertView
					.findViewById(R.id.flo_li_bg);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mfloLiBg
					.getLayoutParams();
			params.width = Math.round(singleton.DUI_WIDTH * 0.95f);
			params.height = Math.round(82.0f / DUI_RATIO);
			mfloLiBg.setLayoutParams(params);
			mfloLiBg.setBackgroundColor(Color.WHITE);

			FrameLayout mfloTitleBg = (FrameLayout) convertView
					.findViewById(R.id.tv_li_title_bg);
			FrameLayout.LayoutParams paramsTitleBg = (FrameLayout.LayoutParams) mfloTitleBg
					.getLayoutParams();
			paramsTitleBg.width = Math.round(singleton.DUI_WIDTH * 0.35f);
			paramsTitleBg.leftMargin = Math.round(74.0f / DUI_RATIO);
			mfloTitleBg.setLayoutParams(paramsTitleBg);

			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tv_li_title);
			// The size is divided by mfDensity because setTextSize takes scaled units, not pixels;
			// with DUI_RATIO 1.5 and mfDensity 2.0 this is 36 / 1.5 / 2.0 = 12.
			float fTextSize = 36.0f / DUI_RATIO / mfDensity;
			int nTextSize = Math.round(fTextSize);
			tvTitle.setTextSize(nTextSize);
			if (tvTitle != null) {
				String strTitle = getItemTitle(position);
				if (strTitle == null)
					strTitle = "";
				tvTitle.setText(strTitle);
			}

			// the value column starts right after the title column
			int nTempMargin = paramsTitleBg.leftMargin + paramsTitleBg.width;
			FrameLayout mfloValueBg = (FrameLayout) convertView
					.findViewById(R.id.tv_li_value_bg);
			FrameLayout.LayoutParams paramsValueBg = (FrameLayout.LayoutParams) mfloValueBg
					.getLayoutParams();
			paramsValueBg.width = Math.round(singleton.DUI_WIDTH * 0.375f);
			// With DUI_WIDTH 1000 and DUI_RATIO 1.0, the title starts at 74 and is 350 wide, so
			// the value column starts at 74 + 350 + 24 = 448 and is 375 wide.
			paramsValueBg.leftMargin = nTempMargin
					+ Math.round(24.0f / DUI_RATIO);
			
			mfloValueBg.setLayoutParams(paramsValueBg);
			

			TextView tvValue = (TextView) convertView
					.findViewById(R.id.tv_li_value);
			fTextSize = 36.0f / DUI_RATIO / mfDensity;
			nTextSize = Math.round(fTextSize);
			tvValue.setTextSize(nTextSize);
			if (tvValue != null) {
				String strValue = getItemValue(position);
				if (strValue == null)
					strValue = "";
				tvValue.setText(strValue);
			}

			// The row view's id is set to its index, replacing the id from the layout.
			convertView.setId(position);
			return convertView;
		}

	}

	class SingleChoiceAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<String> arMenu;
		/**
		 * This starts at 0, so the first row shows as selected until setSelectedItem is called.
		 */
		private int nSelectedItem;

		public SingleChoiceAdapter(Context context, ArrayList<String> arTitle) {
			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			arMenu = new ArrayList<String>();

			for (int i = 0; i < arTitle.size(); i++) {
				arMenu.add(arTitle.get(i));
			}

		}

		public void addItem(String strTitle) {
			arMenu.add(strTitle);
		}

		public void clearItems() {
			arMenu.clear();
		}

		@Override
		public int getCount() {
			return arMenu.size();
		}

		public void setSelectedItem(int nIndex) {
			this.nSelectedItem = nIndex;
		}

		@Override
		public String getItem(int nIndex) {
			return arMenu.get(nIndex);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void removeItemAt(int nIdx) {
			// An index at or past the end is ignored.
			if (arMenu != null && nIdx < arMenu.size()) {
				arMenu.remove(nIdx);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.single_choice_list30,
						parent, false);
			}

			FrameLayout mfloLiBg = (FrameLayout) convertView
					.findViewById(R.id.flo_li_bg);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mfloLiBg
					.getLayoutParams();
			params.height = Math.round(147.0f / DUI_RATIO);
			mfloLiBg.setLayoutParams(params);
			mfloLiBg.setBackgroundColor(Color.WHITE);

			FrameLayout mfloTitleBg = (FrameLayout) convertView
					.findViewById(R.id.tv_li_title_bg);
			FrameLayout.LayoutParams paramsTitleBg = (FrameLayout.LayoutParams) mfloTitleBg
					.getLayoutParams();
			paramsTitleBg.leftMargin = Math.round(24.0f / DUI_RATIO);
			mfloTitleBg.setLayoutParams(paramsTitleBg);
			mfloTitleBg.setPadding(0, 0, Math.round(100.0f / DUI_RATIO), 0);

			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tv_li_title);
			float fTextSize = 46.0f / DUI_RATIO / mfDensity;
			int nTextSize = Math.round(fTextSize);
			tvTitle.setTextSize(nTextSize);
			tvTitle.setTextColor(0xFF4D4D4D);
			tvTitle.setLayoutParams(paramsTitleBg);
			if (tvTitle != null) {
				String strTitle = getItem(position);
				if (strTitle == null)
					strTitle = "error";
				tvTitle.setText(strTitle);
			}

			FrameLayout mfloIconBg = (FrameLayout) convertView
					.findViewById(R.id.iv_li_icon_bg);
			FrameLayout.LayoutParams paramsIconBg = (FrameLayout.LayoutParams) mfloIconBg
					.getLayoutParams();
			paramsIconBg.height = Math.round(144.0f / DUI_RATIO);
			paramsIconBg.width = Math.round(130.0f / DUI_RATIO);
			paramsIconBg.gravity = Gravity.RIGHT;
			mfloIconBg.setLayoutParams(paramsIconBg);

			ImageView ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_li_icon);
			ivIcon.setLayoutParams(paramsIconBg);

			if (ivIcon != null) {
				// Only the row at nSelectedItem gets the "on" radio image, and every other row
				// gets "off", so a reused row never keeps a stale state.
				if (nSelectedItem == position) {
					ivIcon.setImageResource(R.drawable.no265_bradio_on);

				} else {
					ivIcon.setImageResource(R.drawable.no265_bradio_off);
				}
				ivIcon.setVisibility(View.VISIBLE);
			}

			convertView.setId(position);

			return convertView;
		}
	}

	private void openInstagramLogin() {

		mfloWebView = (FrameLayout) findViewById(R.id.flo_web);
		mWebView = (WebView) findViewById(R.id.webview);
		mEditTextPin = (EditText) findViewById(R.id.pin_edit);

		// While this flag is set, the back key closes the login view instead of finishing the
		// activity.
		mbWebViewLogin = true;

		if (mfloWebView != null) {
			mfloWebView.setVisibility(View.VISIBLE);
		}
		// The options panel and the PIN controls are hidden, so only the web login is visible.
		if (mfloOtion != null) {
			mfloOtion.setVisibility(View.INVISIBLE);
		}
		if (mEditTextPin != null) {
			mEditTextPin.setVisibility(View.INVISIBLE);
		}
		Button btnPin = (Button) findViewById(R.id.btn_enter_pin);
		if (btnPin != null) {
			btnPin.setVisibility(View.INVISIBLE);
		}

		if (mfloWebView != null) {
			initWebViewClient();
			mWebView.loadUrl(InstagramManager.getInstance().getAuthUrl());
		}
	}

	private void closeInstagramLogin() {

		mbWebViewLogin = false;

		if (mfloWebView != null) {
			mfloWebView.setVisibility(View.INVISIBLE);
		}
		if (mfloOtion != null) {
			mfloOtion.setVisibility(View.VISIBLE);
		}
	}

	private void resetInstagramLogin() {

		// Nothing changes when all three stored values are already empty, so mbSettingChanged is
		// set only by a real reset.
		if (!YouFrameUtils.isEmpty(mParser.mInstaToken)
				|| !YouFrameUtils.isEmpty(mParser.mInstaUserId)
				|| !YouFrameUtils.isEmpty(mParser.mInstaUserName)) {

			mParser.mInstaToken = "";
			mParser.mInstaUserId = "";
			mParser.mInstaUserName = "";
			mbSettingChanged = true;
			if (mPrefSNSService != null) {
				// The service preference row is cleared so that it no longer shows the removed
				// account.
				mPrefSNSService.applyNewData("");
			}
		}
	}

	private void initWebViewClient() {

		// JavaScript stays enabled for the pages loaded from the auth URL in this WebView.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// start the login from a clean cookie state
		CookieSyncManager syncManager = CookieSyncManager
				.createInstance(getApplicationContext());
		syncManager.startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();

		// Sync is stopped and then flushed once, so the cookie removal above is written out before
		// the auth page loads.
		syncManager.stopSync();
		syncManager.sync();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				DebugLog.elog("onPageFinished " + url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DebugLog.elog("shouldOverrideUrlLoading " + url);

				// The callback URL is handled here instead of being loaded: the text after its
				// first '=' goes to refreshAccessToken, and returning true keeps the WebView from
				// requesting the callback address.
				if (url.startsWith(InstagramManager.REDIRECT_URI)) {
					String urls[] = url.split("=");
					// The notify handler is set before the refresh starts, so that the refresh
					// result can reach mMainViewHandler.
					InstagramManager.getInstance().setNotifyHandler(
							mMainViewHandler);
					InstagramManager.getInstance().refreshAccessToken(urls[1]);

					return true;
				}
				// Returning false lets the WebView load every other URL itself, including the
				// pages of the login form.
				return false;
			}
		});
	}

	@Override
	public void mOnClick(View v) {

		switch (v.getId()) {

		case R.id.btn_img_reset:
			resetInstagramLogin();
			break;
				
		case R.id.flo_web_bg:
			mMainViewHandler.sendEmptyMessage(101);
			break;

		case R.id.pref_txtvalue_bg:
			openInstagramLogin();
			break;

		default:
			break;
		}
	}

	@Override
	protected int getExtraBtnImgId(int subbtn, boolean bMenuShow) {

		// Button 0 is save and button 1 is apply, and any other index falls back to save; the "_s"
		// images are used while the menu is hidden.
		if (bMenuShow) {
			switch (subbtn) {

			case 0:
				return R.drawable.sfbtn_floating_save;

			case 1:
				return R.drawable.sfbtn_floating_apply;

			default:
				return R.drawable.sfbtn_floating_save;
			}
		} else {
			switch (subbtn) {

			case 0:
				return R.drawable.sfbtn_floating_save_s;

			case 1:
				return R.drawable.sfbtn_floating_apply_s;

			default:
				return R.drawable.sfbtn_floating_save_s;
			}
		}
	}

	public class Yf30DevSettingBroadcastReceiver extends BroadcastReceiver {

		public static final String ACTION_RECEIVE_APPLY_SUCCEED = "snsboard.yf30devview.RECEIVE_APPLY_SUCCEED";
		public static final String ACTION_RECEIVE_CONNECT_FAILED = "snsboard.yf30devview.RECEIVE_CONNECT_FAILED";
		public static final String ACTION_RECEIVE_DOWNLOAD_REPLY = "snsboard.yf30devview.RECEIVE_DOWNLOAD_REPLY";
		public static final String ACTION_SERVER_SCAN_FINISHED = "snsboard.yf30devview.SERVER_SCAN_FINISHED";

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Intents without an action are ignored, and so are actions not listed here.
			if (action == null)
				return;

			if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				onWifiBroadcast(intent);
			} else if (action.equals(ACTION_SERVER_SCAN_FINISHED)) {
				onViewerScanFinished();
			} else if (action.equals(ACTION_RECEIVE_APPLY_SUCCEED)) {
				onViewerApplySucceed();
			} else if (action.equals(ACTION_RECEIVE_CONNECT_FAILED)) {
				onViewerConnectFailed();
			} else if (action.equals(ACTION_RECEIVE_DOWNLOAD_REPLY)) {
				onDevInfoDownloadReply();
			}
		}
	}

	@Override
	public void onBackPressed() {

		// With the login view open, back only closes it; a second back press finishes the
		// activity.
		if (mbWebViewLogin) {
			closeInstagramLogin();
			return;
		}
		doFinish();
	}
}
