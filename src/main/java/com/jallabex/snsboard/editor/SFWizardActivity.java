/*
 * Base activity for a multi-step setup wizard. The value of mnPageType picks the visible panel,
 * the step title and what the Next button does. onCreate measures the display and derives scale
 * ratios, which it keeps here and copies into SnsBoardSingleton. It then builds the top, title and
 * bottom bars in design units divided by DUI_RATIO. nextPage checks the current step's input,
 * stores it in the singleton and starts the next step with startActivityForResult, using the next
 * page type as request code; WizardCancel and CancelWirelessOnly results come back through
 * onActivityResult, so finishing one step can close the steps beneath it. Popups are drawn into an
 * overlay, and their answers arrive as a broadcast that is received only between onResume and
 * onPause and handled by onWizardPopupUpOk and onWizarPopupUpCancel.
 */
package com.jallabex.snsboard.editor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.controls.SFPopupDlgView;
import com.jallabex.snsboard.controls.TransparentProgressDlg;
import com.jallabex.snsboard.data.SFContentsManager;
import com.jallabex.snsboard.data.SFDevSettingManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class SFWizardActivity extends Activity
{
	/**
	 * Message codes for mViewHandler: 102 shows the transparent progress dialog and 103 hides it.
	 */
	public static final int MSG_SHOW_BUSYUI = 102;
	public static final int MSG_HIDE_BUSYUI = 103;
	
	protected Button mbtnBack;
	protected Button mbtn3Dot;
	
	protected TextView mtvTopTitle;
	
	protected TextView mtvTitle;
	
    protected FrameLayout mfloDeviceName;
    protected FrameLayout mfloGoogleAccount;
    protected FrameLayout mfloInstar;
    protected FrameLayout mfloNetWork;
    protected FrameLayout mfloIDPassword;
    protected FrameLayout mfloPassword;
    protected FrameLayout mfloSNSSelect;
    protected FrameLayout mfloSelectInstar;
    protected FrameLayout mfloFrameKReady;
    protected FrameLayout mfloFrameKConnect;
    protected FrameLayout mfloFinish;
    
    protected TextView mtvCancel;
    protected TextView mtvNext;
    
    protected Button mbtnNext;
    /**
     * Decides which panel pageChange shows, which title updateTitleText sets, which branch
     * nextPage takes and how list rows are sized; this class only reads it, so it starts at 0.
     */
    protected int mnPageType;
    
    /**
     * Shared wizard state: the collected answers (mWzd fields) and the display ratios written in
     * onCreate, read through one instance across the wizard's activities.
     */
    protected SnsBoardSingleton singleton = null;
    
	/**
	 * Raw display size; onCreate swaps the two so that m_nDeviceWidth always holds the longer
	 * side.
	 */
	protected int m_nDeviceWidth;
	protected int m_nDeviceHeight;
	protected float mfDensityDpi;
	/**
	 * Set only for rotation values 1 to 4 from YouFrameUtils.getRealRotation; any other value
	 * leaves it false.
	 */
	protected boolean mbLandscape = false;
	protected boolean mbKor = false;
    
	/**
	 * These gate the Next button on pages 8704 and 9216; this class never sets them, so they stay
	 * false unless assigned elsewhere in the running object.
	 */
	protected boolean mbAccountListSelected = false;
    protected boolean mbNetworkListSelected = false;
    /**
     * Chooses the follow-up page for a WEP or PSK network in nextPage; it is also passed to the
     * 9232 page as the aplisttype extra.
     */
    protected int	  mnApListType = 0;
    
    /**
     * While true, the back key does nothing, because onBackPressed neither shows the leave popup
     * nor calls super.
     */
    protected boolean mbInstarLoginView = false;

    /**
     * Real screen size, used only for DUI_RATIO_SCR; unlike m_nDevice*, these are not swapped to
     * long-side-first.
     */
    protected int	_Width = 0;
	protected int	_Height = 0;
	 
	/**
	 * Design-unit divisor: a layout value of N units becomes Math.round(N / DUI_RATIO) pixels.
	 * onCreate ends by setting it to DUI_RATIO_SCRDPI.
	 */
	protected float	DUI_RATIO = 1;
	protected float DUI_RATIO_SCR = 1;
	protected float DUI_RATIO_SCRDPI = 1;
    
	/**
	 * Pixel size from getMetrics, used for nBaseW and copied to singleton.DUI_WIDTH and
	 * DUI_HEIGHT.
	 */
	private int mnWidth;
	private int mnHeight;
	
    protected float	mfDensity = 1;
	protected float mfDisplayW = 1;
	protected float mfDisplayH = 1;
    
    protected FrameLayout fLayoutCancel = null;
    protected FrameLayout fLayoutNext = null;
    
    /**
     * The single busy dialog owned by mViewHandler; null whenever no dialog is showing.
     */
    protected TransparentProgressDlg mBusyUiDlg = null;
    
    protected String msdCardPath;
	/**
	 * Built on the thread that constructs the activity, so busy-UI messages are handled on the UI
	 * thread whichever thread sends them.
	 */
	protected Handler mViewHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if( msg.what == MSG_SHOW_BUSYUI )
			{
				// Dismissing any earlier dialog first keeps at most one busy dialog on screen when
				// show messages repeat.
				if (mBusyUiDlg != null)
					mBusyUiDlg.dismiss();
				mBusyUiDlg = TransparentProgressDlg.show(R.style.style_trans_prog_dlg, SFWizardActivity.this, "", "", true, true, new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        // A user cancel also clears the field, so a later hide message finds null
                        // and does nothing.
                        if( mBusyUiDlg != null )
                        {
                            mBusyUiDlg.dismiss();
                            mBusyUiDlg = null;
                        }
                    }
                });
			}
			else if( msg.what == MSG_HIDE_BUSYUI )
			{
				if( mBusyUiDlg != null )
				{
					mBusyUiDlg.dismiss();
					mBusyUiDlg = null;
				}
			}
		}
	};
    
    /**
     * mAccountAdapterTop is refreshed by row taps on pages other than 8704, 9216 and 9728, so it
     * must be set before such a page shows rows.
     */
    protected AccountListAdapter mAccountAdapterTop = null;
    protected AccountListAdapter mAccountAdapterBottom = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // InstagramManager is initialised once per process with the application context; later
        // wizard activities skip this because isInited then reports true.
        if(!InstagramManager.getInstance().isInited()) InstagramManager.getInstance().init(getApplicationContext(), null);
 
        setContentView(R.layout.activity_wizarddevice);
        // Keeps the screen on while this wizard window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 
        Display	dispCurrent = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        dispCurrent.getMetrics(metrics);

		mfDisplayW = dispCurrent.getWidth();
		mfDisplayH = dispCurrent.getHeight();
        mfDensity  = metrics.density;
        mfDensityDpi = metrics.densityDpi;

        mnWidth = metrics.widthPixels;
        mnHeight = metrics.heightPixels;
 
		singleton = SnsBoardSingleton.getInstance();
		msdCardPath = singleton.getStoragePath();
		
		Configuration config = getResources().getConfiguration();
		// The rotation goes into the singleton so that other screens can read it without measuring
		// again.
		int nRotation = YouFrameUtils.getRealRotation(dispCurrent.getRotation(), config);
		singleton.mnRotation = nRotation;
		// Values 1 and 3 count as landscape and 2 and 4 as portrait.
		if( nRotation == 1 || nRotation == 3 )
		{
			mbLandscape = true;
		}
		else if( nRotation == 2 || nRotation == 4 )
		{
			mbLandscape = false;
		}
        
        // DPI is capped at 240. In portrait the width is taken as a 9:16 share of the height.
        // Example: height 1920 px at 480 dpi gives nDPI 240, 1920 * 9 / 16 = 1080, 1080 * 240 /
        // 160 = 1620, so nBaseW is 1620.
        int nDPI = 240;
        if( metrics.densityDpi <= 240 )
        	nDPI = metrics.densityDpi;
        int nBaseW;
        if( !mbLandscape )
        	nBaseW = (int)((((float)mnHeight * 9.0f / 16.0f) * (float)nDPI / 160.0f) + 0.5f);
        else
        	nBaseW = (int)((((float)mnWidth * (float)nDPI / 160.0f) + 0.5f));
        singleton.mnBaseW = nBaseW;

		// Above SDK 11, getRawWidth and getRawHeight are looked up by reflection. If they are
		// missing, the metrics size is used, and on API 17 and later the real metrics fill _Width
		// and _Height.
		if( YouFrameUtils.sdkVersion > 11 )
		{
			{
				Class c;
				try {
					c = Display.class;
					Method method = c.getMethod("getRawHeight");
					Method method2 = c.getMethod("getRawWidth");
					m_nDeviceWidth = (Integer) method2.invoke(dispCurrent);
					m_nDeviceHeight = (Integer) method.invoke(dispCurrent);
				} catch (Exception e) {
					m_nDeviceWidth = metrics.widthPixels;
					m_nDeviceHeight = metrics.heightPixels;

					if( Build.VERSION.SDK_INT >= 17 )
					{
						DisplayMetrics DisplayMetrics = YouFrameUtils.getRealMetrics(dispCurrent);

						if( DisplayMetrics != null )
						{
							_Width  = DisplayMetrics.widthPixels;
							_Height = DisplayMetrics.heightPixels;
						}
					}
				}
			}
		}
		else
		{
			m_nDeviceWidth = dispCurrent.getWidth();
			m_nDeviceHeight = dispCurrent.getHeight();
		}
		// Whatever the path, a zero _Width or _Height falls back to the device size found above.
		if( _Width == 0 )
			_Width = m_nDeviceWidth;
		if( _Height == 0 )
			_Height = m_nDeviceHeight;
		
		// getISO3Language gives the three-letter ISO 639-2 code, so any Korean default locale sets
		// mbKor.
		Locale locale = Locale.getDefault();
		String langCode = locale.getISO3Language();
        if( langCode != null && langCode.equals("kor") )
        	mbKor = true;

        // Orders the size long side first. Example: 1080 x 1920 becomes width 1920, height 1080.
        if( m_nDeviceHeight > m_nDeviceWidth )
        {
        	int tempDimension = m_nDeviceHeight;
            m_nDeviceHeight = m_nDeviceWidth;
            m_nDeviceWidth = tempDimension;
        }
        
        // Three ratios are derived. Only DUI_RATIO_SCRDPI becomes DUI_RATIO, so the 3 / density
        // value assigned here is replaced two lines later. Example: xdpi 200 gives DUI_RATIO 2.0,
        // so 223 units lay out as Math.round(111.5) = 112 px.
        DUI_RATIO 		 = 3.0f / mfDensity;
		// Example: a real height of 1280 px gives 1920 / 1280 = 1.5.
		DUI_RATIO_SCR 	 = 1920.0f / (float)_Height;
        DUI_RATIO_SCRDPI = 400.0f / metrics.xdpi;
		DUI_RATIO = singleton.DUI_RATIO = DUI_RATIO_SCRDPI;
		singleton.DUI_RATIO_SCR = DUI_RATIO_SCR;
		singleton.DUI_RATIO_SCRDPI = DUI_RATIO_SCRDPI;

		singleton.DUI_DENSITY = mfDensity;
		singleton.DUI_WIDTH = mnWidth;
		singleton.DUI_HEIGHT = mnHeight;
        
        // Must run after the ratios are set, since every size in initViewUI is divided by
        // DUI_RATIO.
        initViewUI();	
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
        // Registering in onResume and unregistering in onPause means popup answers reach only the
        // wizard activity in the foreground.
        initBroadcastReceiver();

    }
    
    @Override
    protected void onRestart()
    {
    	super.onRestart();
    }

    @Override
    protected void onPause()
    {
    	super.onPause();
    	
        closeBroadcastReceiver();
    	
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A child step that finishes without setting a result returns RESULT_CANCELED, and that is
		// ignored here, so this step simply shows again.
		if(resultCode == RESULT_OK)
		{
			if(data != null)
			{
				// WizardCancel is passed on: doFinish sets the same extra on this activity's
				// result, so each waiting step finishes in turn back to the wizard's caller.
				if(data.getBooleanExtra("WizardCancel", false) == true)
				{
					doFinish();
				}
				// doCancelWirelessOnly finishes only on network pages, so this flag travels back
				// through the network steps and stops at the first step outside them.
				if(data.getBooleanExtra("CancelWirelessOnly", false))
				{
					doCancelWirelessOnly();
				}
			}
		}
	}
	
    @Override
    public void onBackPressed()
    {
    	// super is never called, so back never closes the step directly; it asks through popup
    	// 1013, whose OK runs doFinish.
    	if( !mbInstarLoginView )
    		showPopUpDlg(1013);
    }

    protected void initViewUI()
    {
    	FrameLayout.LayoutParams fLP;
    	// Height shared by the top bar, the title bar and the square bottom buttons, 223 units.
    	int nHeight = Math.round((223 / DUI_RATIO));
    	FrameLayout layoutTopBar_BG = (FrameLayout) findViewById(R.id.lo_top_bar_bg);
        fLP = (FrameLayout.LayoutParams)layoutTopBar_BG.getLayoutParams();
        fLP.height = nHeight;
        layoutTopBar_BG.setLayoutParams(fLP);
        layoutTopBar_BG.setBackgroundColor(0xFFFFFFFF);
        
        FrameLayout.LayoutParams fLP_WC;
        mtvTopTitle = new TextView(this);
        fLP_WC = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round((96 / DUI_RATIO)));
        fLP_WC.topMargin = Math.round(54 / DUI_RATIO);
        fLP_WC.leftMargin = Math.round(161 / DUI_RATIO);
        fLP_WC.rightMargin = Math.round(161 / DUI_RATIO);
        layoutTopBar_BG.addView(mtvTopTitle, fLP_WC);
        // setTextSize takes sp, and dividing the pixel size by density gives the equal sp at font
        // scale 1. Example: DUI_RATIO 1 and density 3 give 58 / 3, about 19.3 sp, which is 58 px.
        mtvTopTitle.setTextSize((58 / DUI_RATIO / mfDensity));
        mtvTopTitle.setTextColor(0xFF000000);
        mtvTopTitle.setSingleLine(true);
        mtvTopTitle.setText(R.string.drawer_list_device_setting_wizard);
        
        mbtnBack = new Button(this);
        fLP_WC = new FrameLayout.LayoutParams(Math.round(138 / DUI_RATIO), Math.round(138 / DUI_RATIO));
        fLP_WC.topMargin = Math.round(25 / DUI_RATIO);
        fLP_WC.leftMargin = Math.round(13 / DUI_RATIO);
        layoutTopBar_BG.addView(mbtnBack, fLP_WC);
        mbtnBack.setBackgroundResource(R.drawable.sf_ic_back);
        // Swaps to the pressed image on down, and on up restores it and asks to leave the wizard
        // with popup 1013.
        mbtnBack.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int nAction = event.getAction();
				if(nAction == MotionEvent.ACTION_DOWN)
				{
					mbtnBack.setBackgroundResource(R.drawable.sf_ic_back_sel);
				}
				else if(nAction == MotionEvent.ACTION_UP)
				{
					mbtnBack.setBackgroundResource(R.drawable.sf_ic_back);
			        showPopUpDlg(1013);
				}
				// Returning false leaves the Button's own touch handling in place after this
				// listener runs.
				return false;
			}
        });
        mbtn3Dot = new Button(this);
        fLP_WC = new FrameLayout.LayoutParams(Math.round(138 / DUI_RATIO), Math.round(138 / DUI_RATIO));
        fLP_WC.gravity = Gravity.RIGHT;
        fLP_WC.topMargin = Math.round(24 / DUI_RATIO);
        fLP_WC.rightMargin = Math.round(15 / DUI_RATIO);
        layoutTopBar_BG.addView(mbtn3Dot, fLP_WC);
        mbtn3Dot.setBackgroundResource(R.drawable.btn_drawer_3dot_n);
        mbtn3Dot.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int nAction = event.getAction();
				if(nAction == MotionEvent.ACTION_DOWN)
				{
					mbtn3Dot.setBackgroundResource(R.drawable.btn_drawer_3dot_s);
				}
				else if(nAction == MotionEvent.ACTION_UP)
				{
					mbtn3Dot.setBackgroundResource(R.drawable.btn_drawer_3dot_n);
				}
				return false;
			}
        });
        
        // The menu button is built but hidden, so it takes no touches.
        mbtn3Dot.setVisibility(View.INVISIBLE);
        
		FrameLayout layoutTitleBar_BG = (FrameLayout) findViewById(R.id.lo_activity_title_bg);
        fLP = (FrameLayout.LayoutParams)layoutTitleBar_BG.getLayoutParams();
        fLP.height = nHeight;
        // The title bar starts 263 units down, 40 units below the 223-unit top bar.
        fLP.topMargin = Math.round(263 / DUI_RATIO);
        layoutTitleBar_BG.setLayoutParams(fLP);
        layoutTitleBar_BG.setBackgroundColor(0xFFFFFFFF);
        
        mtvTitle = (TextView)findViewById(R.id.activity_title);
        mtvTitle.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mtvTitle.setTextSize((58 / DUI_RATIO / mfDensity));
        mtvTitle.setTextColor(0xFF000000);
 
        FrameLayout layoutBottomBar_BG = (FrameLayout) findViewById(R.id.lo_bottom_bar_bg);
        fLP = (FrameLayout.LayoutParams)layoutBottomBar_BG.getLayoutParams();
        fLP.height = nHeight;
        layoutBottomBar_BG.setLayoutParams(fLP);
        
        fLayoutCancel = (FrameLayout) findViewById(R.id.flo_bottom_cencel);
        fLP = (FrameLayout.LayoutParams)fLayoutCancel.getLayoutParams();
        // Both bottom buttons are squares with the bar's height.
        fLP.width = nHeight;
        fLP.height = nHeight;
        fLayoutCancel.setLayoutParams(fLP);
        fLayoutCancel.setBackgroundColor(0xFFFFFFFF);
        mtvCancel = (TextView)findViewById(R.id.bottom_cencel);
        mtvCancel.setTextSize((42 / DUI_RATIO / mfDensity));
        mtvCancel.setTextColor(0xFF000000);
        mtvCancel.setText(R.string.before);

        // On page 8448 the previous-step button is hidden and gets no listener.
        if(mnPageType == 8448)
        {
        	fLayoutCancel.setVisibility(View.INVISIBLE);
        }
        else
        {
	        fLayoutCancel.setVisibility(View.VISIBLE);
    		// Text turns blue while pressed and black again on cancel or release; the action runs
    		// only on ACTION_UP.
    		fLayoutCancel.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					int nAction = event.getAction();
					if(nAction == MotionEvent.ACTION_DOWN)
					{
						mtvCancel.setTextColor(0xFF03A9F4);
					}
					else if(nAction == MotionEvent.ACTION_CANCEL)
					{
						mtvCancel.setTextColor(0xFF000000);
					}
					else if(nAction == MotionEvent.ACTION_UP)
					{
						mtvCancel.setTextColor(0xFF000000);
						// On page 9216 the result carries CancelWirelessOnly; other pages finish
						// with the default result and slide back.
						if(mnPageType == 9216)
						{
							doCancelWirelessOnly();
						}
						else
						{
					        if(mnPageType != 8448)
							{
						        finish();
							    overridePendingTransition(R.anim.lefe_silde_in, R.anim.right_slide_out);
							}
					        else
					        	showPopUpDlg(1013);

						}
					}
					// Consuming every event keeps the down, cancel and up sequence coming to this
					// listener.
					return true;
				}
    		});
        }
        
        fLayoutNext = (FrameLayout) findViewById(R.id.flo_bottom_next);
    	fLP = (FrameLayout.LayoutParams)fLayoutNext.getLayoutParams();
        fLP.width = nHeight;
        fLP.height = nHeight;
        fLayoutNext.setLayoutParams(fLP);
		fLayoutNext.setBackgroundColor(0xFFFFFFFF);
        
        // A transparent button added without layout params fills the FrameLayout, whose defaults
        // are MATCH_PARENT, so the whole next area takes the touch.
        mbtnNext = new Button(this);
        fLayoutNext.addView(mbtnNext);
        mbtnNext.setBackgroundColor(0x00FFFFFF);
        mtvNext = (TextView)findViewById(R.id.bottom_next);
        mtvNext.setTextSize((42 / DUI_RATIO / mfDensity));
        mtvNext.setTextColor(0xFF000000);
        mtvNext.setText(R.string.pop_next);
        mbtnNext.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int nAction = event.getAction();
				if(nAction == MotionEvent.ACTION_DOWN)
				{
					mtvNext.setTextColor(0xFF03A9F4);
				}
				else if(nAction == MotionEvent.ACTION_CANCEL)
				{
					mtvNext.setTextColor(0xFF000000);
				}
				else if(nAction == MotionEvent.ACTION_UP)
				{
					mtvNext.setTextColor(0xFF000000);
					// Every release runs nextPage, which checks the current page's input before
					// starting the next step.
					nextPage();
				}
				return true;
			}
        });
        
        // All step panels start hidden; pageChange later shows the one matching mnPageType.
        mfloDeviceName = (FrameLayout)findViewById(R.id.flo_item_device);
        mfloDeviceName.setVisibility(View.INVISIBLE);
        mfloGoogleAccount = (FrameLayout)findViewById(R.id.flo_item_account_list);
        mfloGoogleAccount.setVisibility(View.INVISIBLE);
        mfloInstar = (FrameLayout)findViewById(R.id.flo_item_instar);
        mfloInstar.setVisibility(View.INVISIBLE);
        mfloNetWork = (FrameLayout)findViewById(R.id.flo_item_network_bg);
        mfloNetWork.setVisibility(View.INVISIBLE);
        mfloIDPassword = (FrameLayout)findViewById(R.id.flo_item_id_password_bg);
        mfloIDPassword.setVisibility(View.INVISIBLE);
        mfloPassword = (FrameLayout)findViewById(R.id.flo_item_password_bg);
        mfloPassword.setVisibility(View.INVISIBLE);
        mfloSNSSelect = (FrameLayout)findViewById(R.id.flo_item_sns_select_bg);
        mfloSNSSelect.setVisibility(View.INVISIBLE);
        mfloSelectInstar = (FrameLayout)findViewById(R.id.flo_item_select_bg);
        mfloSelectInstar.setVisibility(View.INVISIBLE);
        mfloFrameKReady = (FrameLayout)findViewById(R.id.flo_item_framek_ready_bg);
        mfloFrameKReady.setVisibility(View.INVISIBLE);
        mfloFrameKConnect = (FrameLayout)findViewById(R.id.flo_item_framek_connect_bg);
        mfloFrameKConnect.setVisibility(View.INVISIBLE);
        
    }
    
    protected void setBottomBtnHide(boolean bHide)
    {
		fLayoutCancel.setVisibility(View.INVISIBLE);
		fLayoutNext.setVisibility(View.INVISIBLE);
    }
    
    // Page types are also used as the request codes of the wizard activities.
    protected void pageChange()
    {
    	// Hides every panel and then shows at most one; a page type with no branch leaves them all
    	// hidden.
    	if(mfloDeviceName != null && mfloGoogleAccount != null && mfloInstar != null && mfloNetWork != null && mfloPassword != null)
    	{
	        mfloDeviceName.setVisibility(View.INVISIBLE);
	        mfloGoogleAccount.setVisibility(View.INVISIBLE);
	        mfloInstar.setVisibility(View.INVISIBLE);
	        mfloNetWork.setVisibility(View.INVISIBLE);
	        mfloIDPassword.setVisibility(View.INVISIBLE);
	        mfloPassword.setVisibility(View.INVISIBLE);
	        mfloSNSSelect.setVisibility(View.INVISIBLE);
	        mfloSelectInstar.setVisibility(View.INVISIBLE);
	        mfloFrameKReady.setVisibility(View.INVISIBLE);
	        mfloFrameKConnect.setVisibility(View.INVISIBLE);
	        
            // Pages 10496 and 9472 both show the mfloFrameKReady panel.
            if(mnPageType == 8448)
            {
            	mfloDeviceName.setVisibility(View.VISIBLE);
            }
            else if(mnPageType == 8704)
            {
                mfloGoogleAccount.setVisibility(View.VISIBLE);
            }
            else if(mnPageType == 8960)
            {
                mfloInstar.setVisibility(View.VISIBLE);
            }
            else if(mnPageType == 9216)
            {
                mfloNetWork.setVisibility(View.VISIBLE);
            }
            else if(mnPageType == 9232)
            {
                mfloIDPassword.setVisibility(View.VISIBLE);
            }
            else if(mnPageType == 9248)
            {
                mfloPassword.setVisibility(View.VISIBLE);
            }
        	
        	else if(mnPageType == 10496)
            {
                mfloFrameKReady.setVisibility(View.VISIBLE);
            }
            else if(mnPageType == 9984)
            {
                mfloSNSSelect.setVisibility(View.VISIBLE);
            }
            else if(mnPageType == 10240)
            {
                mfloSelectInstar.setVisibility(View.VISIBLE);
            }
            else if(mnPageType == 9472)
            {
                mfloFrameKReady.setVisibility(View.VISIBLE);
            }
            else if(mnPageType == 9728)
            {
                mfloFrameKConnect.setVisibility(View.VISIBLE);
            }
    	}
    }
    
    protected void updateTitleText()
    {
    	if(mtvTitle == null)
    		return;
    	// Only pages 8448, 8704, 8960 and the network pages get a number prefix. Example: page
    	// 8704 shows "2. " followed by the google_account_msg text. Unmatched pages show the app
    	// name.
    	int nTitleResId = R.string.app_name;
    	String sTitleIndex = "";
        if(mnPageType == 8448)
        {
        	nTitleResId = R.string.device_name_msg;
        	sTitleIndex = "1. ";
        }
        else if(mnPageType == 8704)
        {   
        	nTitleResId = R.string.google_account_msg;
        	sTitleIndex = "2. ";
        }
        else if(mnPageType == 8960)
        {
        	nTitleResId = R.string.instar_account_msg;
        	sTitleIndex = "3. ";
        }
        else if(mnPageType == 9216 || mnPageType == 9232 || mnPageType == 9248)
        {
        	sTitleIndex = "4. ";
        	nTitleResId = R.string.network_setting_msg;
        }
        else if(mnPageType == 10496)
        {
        	nTitleResId = R.string.dummy;
        }
        else if(mnPageType == 9984)
        {
        	nTitleResId = R.string.social_media;
        }
        else if(mnPageType == 9472)
        {
    	    nTitleResId = R.string.dummy;
        }
        else if(mnPageType == 9728)
        {
        	nTitleResId = R.string.dummy;
        }
		mtvTitle.setText(sTitleIndex + getString(nTitleResId));
    }
    
    /**
     * Each branch checks the current page, stores its input in the singleton and starts the next
     * activity, using the next page type as the request code; missing input shows a popup instead.
     * It is a no-op for unmatched page types or when the page's panel is null.
     */
    protected void nextPage()
    {
        if(mnPageType == 8448 && mfloDeviceName != null)
        {
            // As written in this class, getEditText returns "", so this check fails and shows
            // popup 12 unless a subclass overrides it.
            String sdText = getEditText();
            if(!YouFrameUtils.isEmpty(sdText))
            {
            	singleton.mWzdDeviceName = sdText;
	            Intent iGoogleAccount = new Intent(getBaseContext(), SFWizardAccountActivity.class);
	            startActivityForResult(iGoogleAccount, 8704);
	            overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
            }
            else
            {
	            showPopUpDlg(12);
            }
        }
        else if(mnPageType == 8704 && mfloGoogleAccount != null)
        {
        	if(mbAccountListSelected == true)
        	{
	            Intent iInstar = new Intent(getBaseContext(), SFWizardInstarActivity.class);
	            startActivityForResult(iInstar, 8960);
	            overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
        	}
        	else
        	{
        		showPopUpDlg(13);
        	}
        }
        else if(mnPageType == 8960 && mfloInstar != null)
        {
        	// The Instagram login from page 8960 is copied into the singleton before the network
        	// step; nothing is checked, so empty values pass on as they are.
        	singleton.mWzdInstaToken = InstagramManager.getInstance().getAccessToken();
        	singleton.mWzdInstaUserId = InstagramManager.getInstance().getLoginId();
        	singleton.mWzdInstaUserName = InstagramManager.getInstance().getLoginUserName();

            Intent iNetWork = new Intent(getBaseContext(), SFWizardNetworkActivity.class);
            // reset_apdata is set to true for the network activity.
            iNetWork.putExtra("reset_apdata", true);
            startActivityForResult(iNetWork, 9216);
            overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
        }
        else if(mnPageType == 9216 && mfloNetWork != null)
        {
        	if(mbNetworkListSelected == true)
        	{
        		// mWzdSsidType must be non-null here, since equals is called on it. WEP and PSK
        		// networks ask for a password; any other type goes straight to page 10496.
        		if(singleton.mWzdSsidType.equals("WEP") || singleton.mWzdSsidType.equals("PSK"))
        		{	
        			// mnApListType 0 asks for the password only (9248), and 1 asks for SSID and
        			// password (9232). Other values start no activity.
        			if(mnApListType == 0)
        			{
		        		Intent iPassword = new Intent(getBaseContext(), SFWizardPasswordActivity.class);
		                startActivityForResult(iPassword, 9248);
        			}
        			else if(mnApListType == 1)
        			{
		        		Intent iIDPassword = new Intent(getBaseContext(), SFWizardIDPasswordActivity.class);
		        		iIDPassword.putExtra("aplisttype", mnApListType);
		                startActivityForResult(iIDPassword, 9232);
        			}
		            overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
        		}
        		else
        		{
		            Intent iWizWiFi = new Intent(getBaseContext(), SFWlzardWirelessnetworkActivity.class);
		            startActivityForResult(iWizWiFi, 10496);
		            overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
        		}
        	}
        	else
        	{
        		showPopUpDlg(14);
        	}
        }
        else if(mnPageType == 9232 && mfloIDPassword != null)
        {
        	String ssidName = getSSIDEditText();
        	String password = getPassEditText();

        	// Both fields must be non-empty. A missing SSID is reported first with popup 22, then
        	// a missing password with popup 15.
        	if(!YouFrameUtils.isEmpty(ssidName) && !YouFrameUtils.isEmpty(password))
            {
        		singleton.mWzdSsidName = ssidName;
        		// A manually typed network with no type yet counts as PSK, which then picks WPA
        		// key management in addManualNetwork.
        		if( YouFrameUtils.isEmpty( singleton.mWzdSsidType ) )
        			singleton.mWzdSsidType = "PSK";
        		singleton.mWzdSsidPass = password;
        		addManualNetwork();
        		// The password is saved under the SSID name joined to the type. Example: network
        		// "HomeAP" of type PSK is stored under key "HomeAPPSK" in the "SnsBoard"
        		// preferences.
        		YouFrameUtils.setSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", singleton.mWzdSsidName + singleton.mWzdSsidType, password);
	    		
			    Intent iWizWiFi = new Intent(getBaseContext(), SFWlzardWirelessnetworkActivity.class);
			    startActivityForResult(iWizWiFi, 10496);
			    overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
            }
            else
            {
	            if(YouFrameUtils.isEmpty(ssidName))
	        		showPopUpDlg(22);
	        	else if(YouFrameUtils.isEmpty(password))
	        		showPopUpDlg(15);
            }
        }
        else if(mnPageType == 9248 && mfloPassword != null)
        {
            String sdText = getEditText();
            if(!YouFrameUtils.isEmpty(sdText))
            {
        		singleton.mWzdSsidPass = sdText;
        		// Uses the same key scheme as page 9232, so a network's password is found under
        		// the same key whichever page saved it.
        		YouFrameUtils.setSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", singleton.mWzdSsidName + singleton.mWzdSsidType, sdText);
	    		
			    Intent iWizWiFi = new Intent(getBaseContext(), SFWlzardWirelessnetworkActivity.class);
			    startActivityForResult(iWizWiFi, 10496);
			    overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
            }
            else
            {
	            showPopUpDlg(15);
            }
        }
        else if(mnPageType == 9984 && mfloSelectInstar != null)
        {
            // This branch tests mfloSelectInstar although the page's panel in pageChange is
            // mfloSNSSelect; only a null panel changes the result.
            Intent iSelectInstar = new Intent(getBaseContext(), SFWizardSNSInstarActivity.class);
            startActivityForResult(iSelectInstar, 10240);
            overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
        }
        else if(mnPageType == 10240 && mfloFrameKReady != null)
        {
        	Intent iPrepare = new Intent(getBaseContext(), SFWizardFrameKReadyActivity.class);
        	startActivityForResult(iPrepare, 9472);
        	overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
        }
        else if(mnPageType == 9472 && mfloFrameKConnect != null)
        {
        	Intent iConnect = new Intent(getBaseContext(), SFWizardFrameKConnectActivity.class);
        	startActivityForResult(iConnect, 9728);
        	overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
        }
        else if(mnPageType == 9728 && mfloFrameKConnect != null)
        {
        	// On page 9728 Next starts another connect activity with the same request code, 9728.
        	Intent iSelectInstar = new Intent(getBaseContext(), SFWizardFrameKConnectActivity.class);
        	startActivityForResult(iSelectInstar, 9728);
        	overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
        }
    }
    
    /**
     * These three return the text of the step's input fields. Here they return "", which the
     * checks in nextPage treat as empty.
     */
    protected String getEditText()
    {
    	return "";
    }
    
    protected String getPassEditText()
    {
    	return "";

    }
    
    protected String getSSIDEditText()
    {
    	return "";
    }
    
    public boolean isValidFragment(String sdClassName)
    {
    	return true;
    }
    
    /**
     * Called by AccountListAdapter row taps on pages 8704, 9216 and 9728; it does nothing in this
     * class.
     */
    protected void setListItemSelected(int nPos, boolean bTop)
    {
    }
    
    /**
     * Parallel lists: index i of marUsername names the masked bitmap at index i of marbmpProfile.
     * Entries are added in pairs, so their sizes stay equal.
     */
    private ArrayList<Bitmap> marbmpProfile = new ArrayList<Bitmap>();
	private ArrayList<String> marUsername = new ArrayList<String>();

	/**
	 * Any exception while loading falls back to a freshly decoded empty-person drawable, so
	 * callers always get a bitmap.
	 */
	public Bitmap getAccountIconBitmap(String sdUsername)
    {
        try
        {
        	return __getAccountIconBitmap(sdUsername);
        }
        catch( Exception e )
        {
        	DebugLog.elog( e.toString() );
        }
        return BitmapFactory.decodeResource(getResources(), R.drawable.person_image_empty2);
    }

	/**
	 * Recycles every cached bitmap before emptying both lists.
	 */
	private void clearAccountBmpTitleArray()
    {
    	int	i;
		for( i=0; i<marbmpProfile.size(); i++)
    	{
    		Bitmap	bmp;
    		bmp = (Bitmap)marbmpProfile.get(i);
    		if( bmp != null )
    			bmp.recycle();
    	}
		marbmpProfile.clear();
    	marUsername.clear();
    }
    
	private Bitmap __getAccountIconBitmap(String sdUsername)
	{
	    int	i,nMax;
		nMax = marUsername.size();
		
		// The profile image is looked up at <storage>/FramePartners/ProfileImage/<name>.png. If no
		// such file exists, the cache is not consulted and the default image is returned.
		String	sdProfilePath = singleton.getStoragePath() + "/FramePartners/ProfileImage/" + sdUsername + ".png";
	    if( YouFrameUtils.FileExists(sdProfilePath) )
	    {
		    // A cache hit returns the stored bitmap. If the two lists ever differ in size, the
		    // whole cache is cleared before loading.
		    if( nMax == marbmpProfile.size() )
		    {
			    for(i=0;i<marUsername.size();i++)
				{
					if( sdUsername.equals( marUsername.get(i) ))
					{
						Bitmap	bmpCreated = (Bitmap)marbmpProfile.get(i);
						if( bmpCreated != null )
						    return( bmpCreated );
					}
				}
		    }
		    else
		    {
			    clearAccountBmpTitleArray();
            }

			int 	rot;
			Bitmap	bmpNew;
			Bitmap	bmpOld;

        	rot = YouFrameUtils.getExifOrientation(sdProfilePath);

        	// The sample size targets about 480 x 480 with the EXIF rotation applied, so large
        	// photos are decoded smaller.
        	int inSampleSize = YouFrameUtils.getImageSampleSize(sdProfilePath, 480, 480, rot);
			bmpOld = YouFrameUtils.loadSafeBitmap(sdProfilePath,inSampleSize,rot);
			if( bmpOld != null )
			{
				bmpNew = getMaskedBitmap(bmpOld);
			}
			else
				bmpNew = null;
			
        	// Only a successfully masked image is cached; the default drawable is decoded anew on
        	// every miss.
        	if(bmpNew != null)
        	{
				marbmpProfile.add( bmpNew );
				marUsername.add( sdUsername );
	        	return( bmpNew );
		    }
	    }
		
        return BitmapFactory.decodeResource(getResources(), R.drawable.person_image_empty2);
	}
    
    /**
     * Draws the image stretched to the mask drawable's size, then gives each pixel the mask's
     * alpha while keeping its own colour. On success both input bitmaps are recycled and the new
     * one is returned. On exception the partial result is recycled and the input is returned.
     */
    private Bitmap getMaskedBitmap(Bitmap scaledBitmap)
    {
        if( scaledBitmap == null )
            return null;

        Bitmap result = null;
        try
        {
	        Bitmap maskBmp = BitmapFactory.decodeResource(getResources(), R.drawable.user_img_small);
	        
	        // A missing or empty mask gives null, and the caller then returns the default image.
	        if(maskBmp == null || maskBmp.getWidth() == 0 || maskBmp.getHeight() == 0)
	        	return null;

	        result = Bitmap.createBitmap(maskBmp.getWidth(), maskBmp.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(result);
	        Rect src = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
	        Rect dst = new Rect(0, 0, maskBmp.getWidth(), maskBmp.getHeight());
	        canvas.drawBitmap(scaledBitmap, src, dst, null);
	        
	        int nWidth = maskBmp.getWidth();
	        int nHeight = maskBmp.getHeight();
	        int i;
        	// Buffers hold four rows plus two spare ints, so the mask is applied four rows at a
        	// time.
        	int nMaxPixel = nWidth*4 + 2;
	        int[] nPixMask = new int[nMaxPixel];
        	int[] nPixResult = new int[nMaxPixel];
        	int nLineBytes = 4;
        	
	        // Copy the mask's alpha onto the drawn image, a few rows at a time
	        for( i=0; i<nHeight; i+=nLineBytes )
	        {
	        	int h=0;
	        	// The last band may be shorter. Example: height 10 gives bands starting at rows 0,
	        	// 4 and 8, the last with h = 10 - 8 = 2.
	        	if( i > nHeight - nLineBytes)
	        		h = nHeight - i;
	        	else
	        		h = nLineBytes;

	        	maskBmp.getPixels(nPixMask,0,nWidth, 0,i, nWidth,h );
	        	result.getPixels(nPixResult,0,nWidth, 0,i, nWidth,h );
	        	
	        	int j;
		        for(j=0; j<nWidth*h; j++)
		        {
		        	// Alpha comes from the mask and red, green and blue from the drawn image, so
		        	// areas where the mask is transparent become transparent.
		        	int pixAlpha = Color.alpha(nPixMask[j]);
		        	int pixRed = Color.red(nPixResult[j]);
		        	int pixGreen = Color.green(nPixResult[j]);
		        	int pixBlue = Color.blue(nPixResult[j]);
		        	nPixResult[j] = Color.argb(pixAlpha, pixRed, pixGreen, pixBlue);
		        }
		        result.setPixels(nPixResult,0,nWidth, 0,i, nWidth,h );
	        }

	        if( maskBmp != null )
	        	maskBmp.recycle();
	        if( scaledBitmap != null )
	        	scaledBitmap.recycle();
            scaledBitmap = result;
		}
        catch(Exception e)
        {
            if( result != null )
            {
            	result.recycle();
            }
        }

        return scaledBitmap;
    }
    
    protected void loadManualNetwork()
    {
    			
    }
    
    /**
     * The network typed on page 9232 joins the phone's saved networks, so that the network page
     * lists it among them from then on.
     */
    protected void addManualNetwork()
    {
    	WifiConfiguration config = new WifiConfiguration();
    	// WifiConfiguration takes SSID and keys wrapped in double quotes.
    	config.SSID = "\"" + singleton.mWzdSsidName + "\"";
    	// Only the exact type "PSK" selects WPA; any other type, WEP included, gets key management
    	// NONE with the text as WEP key 0.
    	if( singleton.mWzdSsidType.equals("PSK") )
    	{
    		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
    		config.preSharedKey = "\"" + singleton.mWzdSsidPass + "\"";
    	}
    	else
    	{
    		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    		config.wepKeys[0] = "\"" + singleton.mWzdSsidPass + "\"";
    	}
    	WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    	wifiManager.addNetwork(config);
    	// saveConfiguration makes the added network persist among the saved networks.
    	wifiManager.saveConfiguration();
    }
    
    
    /**
     * List adapter for account and network rows. It keeps item strings and the selected index, and
     * reads the page type and ratios of the enclosing activity.
     */
    class AccountListAdapter extends BaseAdapter
    {
    	private Context mContext;
    	private ArrayList<String> arMenu;
    	/**
    	 * -1 means no row is selected, so every radio shows its off image.
    	 */
    	private int nSelectedItem = -1;
    	private LayoutInflater inflater;
    	private boolean bTop = false;


    	public AccountListAdapter(Context c, boolean bTop)
    	{
    		mContext = c;
    		inflater = (LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    		arMenu = new ArrayList<String>();
    		this.bTop = bTop;
    	}
    	
        public void addItem(String sdItem) 
        { 
        	arMenu.add(sdItem); 
        }
        
        public void setSelectedItem(int nSelected)
        {
        	nSelectedItem = nSelected;
        }
        
        public void clearItems()
        {
        	arMenu.clear();
        }
        
		@Override
		public int getCount()
		{
			return arMenu.size();
		}
		
		@Override
		public String getItem(int nPosition)
		{
			return arMenu.get(nPosition);
		}
		
		@Override
		public long getItemId(int nPosition)
		{
			return nPosition;
		}
		
        /**
         * An index at or past the end is ignored.
         */
        public void removeItemAt(int i) 
        {
        	if( arMenu != null && i < arMenu.size() )
        		arMenu.remove(i);
        }

		@Override
		public View getView(final int nPos, View vConvertView, ViewGroup vParent)
		{
			// Recycled rows are reused, so every view property below is set again on each call so
			// nothing stale remains from another position.
			View v = vConvertView;
			if( v == null )
			{
				v = inflater.inflate(R.layout.wizard_account_li, vParent, false);
			}
			
			final FrameLayout fLayoutBg = (FrameLayout)v.findViewById(R.id.flo_li_bg);
			FrameLayout.LayoutParams fLP = (FrameLayout.LayoutParams)fLayoutBg.getLayoutParams();
	        // Network rows (page 9216) are smaller. Example: at DUI_RATIO 1 a row is 112 px tall
	        // on page 9216 and 144 px on other pages.
	        fLP.height = Math.round(((mnPageType == 9216) ? 112 : 144) / DUI_RATIO);
	        fLayoutBg.setLayoutParams(fLP);
	        fLayoutBg.setBackgroundColor(0xFFFFFFFF);
	        
	        ImageView ivIcon = (ImageView)v.findViewById(R.id.iv_li_icon);
	        fLP = (FrameLayout.LayoutParams)ivIcon.getLayoutParams();
	        fLP.width = Math.round(((mnPageType == 9216) ? 72 : 124) / DUI_RATIO);
	        fLP.height = Math.round(((mnPageType == 9216) ? 72 : 124) / DUI_RATIO);
	        fLP.leftMargin = Math.round(48 / DUI_RATIO);
	        ivIcon.setLayoutParams(fLP);
	        
	        ivIcon.setVisibility(View.INVISIBLE);
	        
	        TextView tvTitle = (TextView)v.findViewById(R.id.tv_li_title);
	        fLP = (FrameLayout.LayoutParams)tvTitle.getLayoutParams();
	        fLP.leftMargin = Math.round(((mnPageType == 9216) ? 175 : 214) / DUI_RATIO);
	        fLP.rightMargin = Math.round(((mnPageType == 9216) ? 102 : 142) / DUI_RATIO);
	        tvTitle.setLayoutParams(fLP);
	        tvTitle.setTextSize(((mnPageType == 9216) ? 49 : 42) / DUI_RATIO / mfDensity);
	        tvTitle.setTextColor(0xFF4D4D4D);
	        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
	        tvTitle.setSingleLine(true);

        	String sdText = getItem(nPos);
	        if(tvTitle != null)
	        	tvTitle.setText(sdText != null ? sdText : "");
        	// Page 8704 shows the masked profile image for the user name in the row; page 9216
        	// shows a wifi icon; other pages leave the icon hidden.
        	if(mnPageType == 8704)
        	{	
		        if(ivIcon != null)
		        {
		        	ivIcon.setImageBitmap( getAccountIconBitmap( sdText ) );
		        	ivIcon.setVisibility(View.VISIBLE);
		        }
        	}
        	else if(mnPageType == 9216)
        	{
		        if(ivIcon != null)
		        {
		        	ivIcon.setBackgroundResource(R.drawable.ic_wifi_sel);
		        	ivIcon.setVisibility(View.VISIBLE);
		        }
        	}

            FrameLayout fLayoutBottomLine_BG = (FrameLayout)v.findViewById(R.id.flo_li_bottom_line);
            fLP = (FrameLayout.LayoutParams)fLayoutBottomLine_BG.getLayoutParams();
            fLayoutBottomLine_BG.setLayoutParams(fLP);
            fLayoutBottomLine_BG.setBackgroundColor(0X00FFFFFF);
	          
            FrameLayout fLayoutRadioIcon_BG = (FrameLayout)v.findViewById(R.id.iv_li_radio_icon_bg);
            fLP = (FrameLayout.LayoutParams)fLayoutRadioIcon_BG.getLayoutParams();
			fLP.height = Math.round(((mnPageType == 9216) ? 72 : 144) / DUI_RATIO);
			fLP.width = Math.round((((mnPageType == 9216) ? 89 : 160)) / DUI_RATIO);
			fLP.rightMargin = Math.round(12 / DUI_RATIO);
			fLP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			fLayoutRadioIcon_BG.setLayoutParams(fLP);
			
	        ImageView ivRadioIcon = (ImageView)v.findViewById(R.id.iv_li_radio_icon);
	        ivRadioIcon.setLayoutParams(fLP);
	        ivRadioIcon.setVisibility(View.VISIBLE);
	        
	        if( ivRadioIcon != null )
	        {
		        // The radio shows on only for nSelectedItem, with a different image set for
		        // network rows.
		        if( nSelectedItem == nPos )
		        {
		        	ivRadioIcon.setImageResource((mnPageType == 9216) ? R.drawable.net_radio_bt_sel : R.drawable.no265_bradio_on);
		        }
		        else
		        {
		        	ivRadioIcon.setImageResource((mnPageType == 9216) ? R.drawable.net_radio_bt_nol : R.drawable.no265_bradio_off);
		        }
	        }
 
            fLayoutBg.setOnTouchListener(new View.OnTouchListener()
            {
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					int nAction = event.getAction();
					if( nAction == MotionEvent.ACTION_DOWN )
					{
						fLayoutBg.setBackgroundColor(0xFFEDF3FD);
					}
					else if( nAction == MotionEvent.ACTION_UP )
					{
						// Release records the row as selected. Pages 8704, 9216 and 9728 pass the
						// choice to setListItemSelected, which must also redraw if the radios are
						// to change; other pages refresh mAccountAdapterTop directly.
						nSelectedItem = nPos;
						fLayoutBg.setBackgroundColor(0xFFFFFFFF);
						if( mnPageType == 8704  || mnPageType == 9216 || mnPageType == 9728 )
							setListItemSelected(nPos, bTop);
						else
							mAccountAdapterTop.notifyDataSetChanged();
					}
					else if( nAction == MotionEvent.ACTION_CANCEL )
					{
						fLayoutBg.setBackgroundColor(0xFFFFFFFF);
					}
					return true;
				}
			});
			// The row view's id is set to its position.
			v.setId(nPos);
            
			return v;
        }

    }
    
    /**
     * Shows a popup with no extra message; any exception while building it is logged, not thrown.
     */
    protected void showPopUpDlg(int nPopupType)
    {
    	showPopUpDlg(nPopupType, null);
    }
    
    protected void showPopUpDlg(int nPopupType, String sdMessage)
    {
    	try
    	{
    		__showPopUpDlg(nPopupType, sdMessage);
    	}
    	catch(Exception e)
    	{
    		DebugLog.elog("showPopUpDlg() " + e.toString());
    	}
    }
    
    /**
     * Uses the flo_popup_bg overlay. If the layout has no such view, nothing is shown.
     */
    protected void __showPopUpDlg(int nPopupType, String sdMessage)
    {
        final FrameLayout floPopupBg = (FrameLayout)findViewById(R.id.flo_popup_bg);
        if( floPopupBg == null )
        	return;
        
        // Clearing the overlay first keeps only one popup in it at a time.
        floPopupBg.removeAllViews();
        
        if( sdMessage == null )
        	sdMessage = "";
        SFPopupDlgView popupDlg = new SFPopupDlgView(getApplicationContext(), floPopupBg, nPopupType, sdMessage, 2);
        
        floPopupBg.setClickable(true);
        // A tap on the overlay outside the popup's own views empties and hides it, with no answer
        // handled here.
        floPopupBg.setOnClickListener(new View.OnClickListener()
        {
		    @Override
		    public void onClick(View v)
		    {
				floPopupBg.removeAllViews();
			    floPopupBg.setVisibility(View.INVISIBLE);
		    }
        });
        
        floPopupBg.setVisibility(View.VISIBLE);
        
        // initView runs after the overlay is visible.
        popupDlg.initView();
    }
    
    private BroadcastReceiver mBroadcastReceiver = null;
    
	/**
	 * Any receiver still registered is removed first, so repeated resumes never leave two
	 * registered.
	 */
	private void initBroadcastReceiver()
	{
	    closeBroadcastReceiver();
	    mBroadcastReceiver = new SFWizardListReceiver();
	    
	    IntentFilter iFilter = new IntentFilter();
    	iFilter.addAction(SFWizardListReceiver.ACTION_INIT_ITEM_MENU_POPUP);
    	iFilter.addAction(SFWizardListReceiver.ACTION_MENU_POPUP_DLG_OK);
	    registerReceiverNotExported(mBroadcastReceiver, iFilter);
	}
	
	/**
	 * On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
	 * broadcasts from this app reach it. The flag and the three-argument overload are reached
	 * through reflection. Before API 33, or if that fails, the receiver asks for the app's
	 * signature permission instead.
	 */
	private void registerReceiverNotExported(BroadcastReceiver receiver, IntentFilter filter)
	{
		if( Build.VERSION.SDK_INT >= 33 )
		{
			try {
				// RECEIVER_NOT_EXPORTED is a static field, so getInt(null) reads it without an
				// instance.
				int nFlags = Context.class.getField("RECEIVER_NOT_EXPORTED").getInt(null);
				Method method = Context.class.getMethod("registerReceiver", BroadcastReceiver.class, IntentFilter.class, int.class);
				method.invoke(this, receiver, filter, nFlags);
				return;
			} catch (Exception e) {
				DebugLog.elog("registerReceiver() " + e.toString());
			}
		}
		registerReceiver(receiver, filter, getPackageName() + ".permission.APP_BROADCAST", null);
	}
	
	private void closeBroadcastReceiver()
	{
		// Safe to call when nothing is registered; the field is cleared so a second call does
		// nothing.
		if( mBroadcastReceiver != null )
		{
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	
	/**
	 * Turns ACTION_MENU_POPUP_DLG_OK broadcasts into popup answers: the "ok" extra picks OK or
	 * cancel, "type" names the popup and "edit" carries the text typed.
	 */
	public class SFWizardListReceiver extends BroadcastReceiver
	{
		public static final String ACTION_INIT_ITEM_MENU_POPUP = "snsboard.wizard.ACTION_INIT_ITEM_MENU_POPUP";
		public static final String ACTION_MENU_POPUP_DLG_OK = "snsboard.wizard.ACTION_MENU_POPUP_DLG_OK";

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if( action == null )
				return;
			
			// Only the OK-or-cancel action is acted on; any other action reaching the receiver is
			// ignored.
			if( action.equals(ACTION_MENU_POPUP_DLG_OK))
			{
				boolean bOk = (intent == null) ? false : intent.getBooleanExtra("ok", false);
				int nType = (intent == null) ? 0 : intent.getIntExtra("type", 0);
				String edit = (intent == null) ? null : intent.getStringExtra("edit");
				if( bOk )
				{
					onWizardPopupUpOk(nType, edit);
				}
				else
				{
					onWizarPopupUpCancel(nType);
				}
			}
		}
	}
	
	protected void resetConnectStep()
	{
	}
	
	/**
	 * OK on 1013 leaves the wizard, 17 calls the resetConnectStep hook (empty here), and 1014 or
	 * 1015 opens popup 2010.
	 */
	protected void onWizardPopupUpOk(int nType, String sdText)
	{
		if( nType == 1013 )
		{
			doFinish();
		}
		else if( nType == 17 )
        {
			resetConnectStep();
        }
        else if(nType == 1014 || nType == 1015)
        {
        	showPopUpDlg(2010);
        }
        else if(nType == 2010)
        {
        	// The text from popup 2010 must match no existing device-setting title (else popup 20)
        	// and no contents title (else popup 4). Only then are both settings saved and the
        	// wizard finished.
        	if(SFDevSettingManager.getInstance().checkExistingDevSettingsTitle(sdText) == true)
        	{
        		showPopUpDlg(20);
        		return;
        	}
        	else if(SFContentsManager.getInstance().checkExistingContentsTitle(sdText) == true)
        	{
        		showPopUpDlg(4);
        		return;
        	}
        	
        	SFDevSettingManager.getInstance().saveWizardDevSettings(sdText);
        	SFContentsManager.getInstance().saveWizardContentsSettings(sdText);
        	doFinish();
        }
        else if(nType == 20 || nType == 4)
        {
        	showPopUpDlg(2010);
        }
	}
	
	/**
	 * Cancelling popup 1014 or 1015 leaves the wizard without saving.
	 */
	protected void onWizarPopupUpCancel(int nType)
	{
		if( nType == 1014 || nType == 1015 )
		{
			doFinish();
		}
	}
	
	/**
	 * The WizardCancel extra makes each waiting step's onActivityResult call doFinish too, so the
	 * whole chain of steps closes.
	 */
	protected void doFinish()
	{
		Intent data = new Intent();
		data.putExtra("WizardCancel", true);
		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	/**
	 * Only the network pages 9216, 9232, 9248 and 10496 finish here; on any other page the call
	 * does nothing, which ends the CancelWirelessOnly chain.
	 */
	protected void doCancelWirelessOnly()
	{
        if( mnPageType == 9216 || mnPageType == 9248 || mnPageType == 9232 || mnPageType == 10496 )
        {
        	Intent iIntent = new Intent();
			iIntent.putExtra("CancelWirelessOnly", true);
	        setResult(RESULT_OK, iIntent);
	        finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
	}
}
