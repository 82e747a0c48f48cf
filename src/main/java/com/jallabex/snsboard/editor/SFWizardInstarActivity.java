/*
 * Runs a setup wizard screen for signing in to Instagram through an embedded WebView.
 * initViewMainUI lays out the image, divider, login row and account name, each placed from one
 * scaled top size. Touching the login row opens the auth page with cookies cleared. When the page
 * redirects to the callback URL, its code goes to InstagramManager along with this activity's
 * handler. That handler hides the web view or shows the new account name, and mbInstarLoginView
 * records whether the web login is open so back presses act on it.
 */
package com.jallabex.snsboard.editor;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;

public class SFWizardInstarActivity extends SFWizardActivity 
{
	
	/**
	 * Message code that mMainViewHandler handles by hiding the web login.
	 */
	public static final int MSG_HIDE_TWEET_AUTH	= 101;
	
	protected ImageView mivAccountImage;
	
	private TextView	mtvAccount = null;
	private TextView	mtvLogin = null;
	
	private WebView mWebView = null;
	private FrameLayout	mfloWebView = null;
	
	private String mInitUrl = null;

	protected EditText 			mevEditeText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already set when the base class's
		// onCreate runs.
		mnPageType			= 8960;
		super.onCreate(savedInstanceState);
		// Set Main View
        updateTitleText();
        initViewMainUI();
		// Update UI
		pageChange();
	}

	protected void initViewMainUI()
	{
		int nTopSpace	= 176;
		// The base size for the rows below; with a ratio of 2 it gives 88.
		int imgSize	= Math.round((float)nTopSpace/DUI_RATIO);
		
		FrameLayout.LayoutParams	flpView;
		
		flpView 				= (FrameLayout.LayoutParams) mfloInstar.getLayoutParams();
		flpView.setMargins(0, Math.round(492/DUI_RATIO), 0, 0);
		mfloInstar.setLayoutParams(flpView);			
		mfloInstar.setBackgroundColor(Color.WHITE);
		mfloInstar.setVisibility(View.INVISIBLE);
		
    	FrameLayout floImgBG = (FrameLayout)findViewById(R.id.flo_item_instar_image_bg);
    	FrameLayout.LayoutParams flpImgBG	= (FrameLayout.LayoutParams) floImgBG.getLayoutParams();
    	flpImgBG.height = imgSize;
    	flpImgBG.setMargins(Math.round(452/DUI_RATIO), 0, Math.round(452/DUI_RATIO), 0);
    	floImgBG.setLayoutParams(flpImgBG);
    	
		mivAccountImage = (ImageView) findViewById(R.id.iv_instar_image);		
		mivAccountImage.setImageResource(R.drawable.wizard_ic_insta2);
		
		FrameLayout floLine = (FrameLayout)findViewById(R.id.instar_line);
		FrameLayout.LayoutParams	flpLine	= (FrameLayout.LayoutParams)floLine.getLayoutParams();
		flpLine.height = Math.round(2/DUI_RATIO);
		// The divider sits 90 scaled units below the image.
		flpLine.topMargin = imgSize + Math.round(90/DUI_RATIO);
		floLine.setLayoutParams(flpLine);
		floLine.setBackgroundColor(Color.rgb(191, 191, 191));
		
		FrameLayout	floLoginBG	= (FrameLayout)findViewById(R.id.flo_instar_login_bg);
		FrameLayout.LayoutParams flpLoginBG	= (FrameLayout.LayoutParams)floLoginBG.getLayoutParams();
		flpLoginBG.height			= imgSize;
		// The login row starts 79 scaled units below the divider, so the rows stack as image, gap,
		// divider, login row.
		flpLoginBG.topMargin		= imgSize + Math.round(90/DUI_RATIO) + Math.round(79/DUI_RATIO);
		floLoginBG.setLayoutParams(flpLoginBG);
		floLoginBG.setBackgroundColor(Color.WHITE);
		
		final TextView tvLogin = (TextView)findViewById(R.id.tv_instar_login);
		tvLogin.setText(getString(R.string.intagram_login));
		// setTextSize(float) takes sp, so the scaled pixel size is divided by mfDensity.
		tvLogin.setTextSize(49/DUI_RATIO/mfDensity);
		tvLogin.setTextColor(Color.BLACK);
		mtvLogin 		= tvLogin;
		
    	// A transparent button stretched over the login row catches touches for the whole row.
    	Button _me = new Button(this);
    	floLoginBG.addView(_me);		
		_me.setBackgroundColor(Color.argb(0, 255, 255, 255));
		//touch event
		_me.setOnTouchListener(new Button.OnTouchListener()
		{
            public boolean onTouch(View v, MotionEvent event)
            {
    			// The label turns blue on press and back to black on release, giving press
    			// feedback.
    			int nAction = event.getAction();
    		    if( nAction ==  MotionEvent.ACTION_UP )
    		    {
    		    	tvLogin.setTextColor(Color.BLACK);
    		    } else if( nAction ==  MotionEvent.ACTION_DOWN )
    		    	tvLogin.setTextColor(Color.rgb(3, 169, 244));
    		    
    			if( nAction ==  MotionEvent.ACTION_UP )
    			{
    				tvLogin.setTextColor(Color.BLACK);
    				openInstagramLogin();
    				
    			}
               // Returning false leaves the Button's own touch handling to take ACTION_DOWN, which
               // keeps later events, including ACTION_UP, coming to this listener.
               return false;
            }
        });
		final TextView tvAccount 	= (TextView)findViewById(R.id.tv_instar_account);
		FrameLayout.LayoutParams flpAccount	= (FrameLayout.LayoutParams)tvAccount.getLayoutParams();
		flpAccount.height			= imgSize;
		// The account text sits 349 scaled units below the image, under the login row.
		flpAccount.topMargin		= imgSize + Math.round(349/DUI_RATIO);
		tvAccount.setLayoutParams(flpAccount);
		
		tvAccount.setText(InstagramManager.getInstance().getLoginUserName());
		tvAccount.setTextSize(49/DUI_RATIO/mfDensity);
		tvAccount.setTextColor(Color.rgb(3, 169, 244));
		mtvAccount 		= tvAccount;
		
		// With a null or empty user name the login label keeps its layout text. Otherwise it
		// switches to tv_instar_login_other.
		if(InstagramManager.getInstance().getLoginUserName()!=null && !"".equals(InstagramManager.getInstance().getLoginUserName()))
			mtvLogin.setText(getString(R.string.tv_instar_login_other));
		
		mfloWebView = (FrameLayout)findViewById(R.id.flo_web);
		mWebView	= (WebView)findViewById(R.id.webview);
	}
	
	/**
	 * super is not called, so back never closes the activity here. It hides the web login if open,
	 * else shows popup 1013.
	 */
	public void onBackPressed()
	{
		if(mbInstarLoginView == false)
			showPopUpDlg(1013);
		else
			mMainViewHandler.sendEmptyMessage(MSG_HIDE_TWEET_AUTH);
	}
	
	private void openInstagramLogin()
	{
		// Set first so a back press while the page loads hides the web view.
		mbInstarLoginView = true;
		if(mfloWebView!=null)
			mfloWebView.setVisibility(View.VISIBLE);
		
		Button btnPin 	= (Button)findViewById(R.id.btn_enter_pin);
		if(btnPin!=null)
			btnPin.setVisibility(View.INVISIBLE);

		if(mfloWebView!=null)
		{
			// The client is set up and cookies cleared on every open, so each login starts without
			// an earlier session.
			initWebViewClient();
			mWebView.loadUrl(InstagramManager.getInstance().getAuthUrl());
		}
	}
	
	private void closeInstagramLogin()
	{
		mbInstarLoginView = false;
		if(mfloWebView!=null)
			mfloWebView.setVisibility(View.INVISIBLE);
	}
	
	private void initWebViewClient()
	{
		mWebView.getSettings().setJavaScriptEnabled(true);

		CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getApplicationContext());
		cookieSyncMngr.startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		// Clearing cookies makes the Instagram page ask for credentials again instead of reusing a
		// stored login.
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		cookieSyncMngr.stopSync();
		cookieSyncMngr.sync();
		
		// Adding a WebViewClient
	    mWebView.setWebViewClient(new WebViewClient() {
       
	    @Override
	    public void onPageFinished(WebView view, String url) {
	    	DebugLog.elog("onPageFinished "+url);
		
	    }
	        
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	DebugLog.elog("shouldOverrideUrlLoading "+url);

	    	// The redirect to the callback URL carries the auth code after '='
	    	if(url.startsWith(InstagramManager.REDIRECT_URI))		
	    	{
	    		String strCode;
	    		// Only the value of the "code" query parameter is used, e.g.
	    		// "...callback?code=abc" gives "abc".
	    		strCode = Uri.parse(url).getQueryParameter("code");
	    		// An empty or missing code (e.g. sign-in denied) closes the login view without a token request.
	    		if(strCode == null || strCode.length() == 0)
	    		{
	    			mMainViewHandler.sendEmptyMessage(MSG_HIDE_TWEET_AUTH);
	    			// Returning true stops the WebView from loading the callback URL itself.
	    			return true;
	    		}
	    		// The handler is passed before the token request so the manager can post its
	    		// result to this screen.
	    		InstagramManager.getInstance().setNotifyHandler(mMainViewHandler);
	    		InstagramManager.getInstance().refreshAccessToken(strCode);
	    		return true;
	    	} 
	    	else 
	    		return false;
	    }

		});
	}

	public void mOnClick(View v)
	{
		// Only taps on flo_web_bg close the login. Other views are ignored.
		if(v.getId() == R.id.flo_web_bg)
		{
			mMainViewHandler.sendEmptyMessage(MSG_HIDE_TWEET_AUTH);
			mbInstarLoginView = false;
		}
	}
	
	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity, and the
	 * UI changes below happen on that thread.
	 */
	private Handler mMainViewHandler 	= new Handler()
    {
        public void handleMessage(Message msg)
        {
        	if(msg.what == MSG_HIDE_TWEET_AUTH)
            {
        		mbInstarLoginView = false;
        		mfloWebView.setVisibility(View.INVISIBLE);
            } else if(msg.what == InstagramManager.IGMN_LOGIN_FINISHED)
        	{
        		closeInstagramLogin();
        		// After login the account label shows the new user name, and the login label text
        		// follows the same rule as in initViewMainUI.
        		mtvAccount.setText(InstagramManager.getInstance().getLoginUserName());
        		if(InstagramManager.getInstance().getLoginUserName()!=null && !"".equals(InstagramManager.getInstance().getLoginUserName()))
        			mtvLogin.setText(getString(R.string.tv_instar_login_other));
            }
        }
    };    
}
