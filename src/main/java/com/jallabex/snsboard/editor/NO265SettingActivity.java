/*
 * Runs a full-screen setup wizard that finds a device through No265Manager, connects to it, and
 * then takes it through four steps: wireless network, device name, Google account and Instagram
 * login. A closing step follows, after which the screen finishes. Device events arrive as
 * broadcasts in the inner receiver, which calls the step handlers below. stepNext sends the
 * current step's data and sets mbWaitingNextAck, and the wizard moves forward only when a nonzero
 * apply-ack arrives while that flag is set; applyStep then rearranges the visible widgets for the
 * new step. The busy dialog and all delayed actions go through mMainViewHandler, and g_bflagClose
 * makes late events do nothing once the screen is closing.
 */
package com.jallabex.snsboard.editor;

import android.net.Uri;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallabex.snsboard.controls.TransparentProgressDlg;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class NO265SettingActivity extends Activity {
	/**
	 * Set once the screen is closing, by doFinish or onDestroy; the receiver, the handler and the
	 * scan and ack handlers check it, so events that arrive afterwards change nothing.
	 */
	private boolean g_bflagClose = false;
	
	private boolean mbUsbConnected = false;

	private float m_fDensity;
	
	private float RATIO 			  = 1.7777778f;
	private int m_nDeviceWidth;
	private int m_nDeviceHeight;

	private int mYouFrameHwType = 0;
	private int mnRotation = 1;
	private float ffontSize = 52;
	private boolean mbKor = false;
	
	/**
	 * What codes handled by mMainViewHandler; InstagramManager.IGMN_LOGIN_FINISHED is handled in
	 * the same chain, so a new code must not share its value.
	 */
	public static final int MSG_SHOW_BUSYUI    = 102;
	public static final int MSG_HIDE_BUSYUI    = 103;
	public static final int MSG_APPLY_FINISH   = 104;
	public static final int MSG_HIDE_WEB_AUTH  = 105;
	public static final int MSG_CHECK_FINISH   = 108;

	private FrameLayout mfloBg = null;
	private Button mbtnStart = null;
	
	private FrameLayout mfloTitleInfo = null;
	private TextView mtvTitle = null;
	private ImageView mivTitleNum = null;
	
	private FrameLayout mfloDeviceInfo = null;
	private FrameLayout mfloEditInfo = null;
	private Button mbtnInfo = null;
	private DeviceListAdapter mAdapter = null;
	private ListView mListDevice = null;
	private EditText medtDeviceName = null;
	private ImageView mivPassword = null;

	private FrameLayout mfloNaviButton = null;
	private FrameLayout mfloUpdateStep = null;
	private ArrayList<FrameLayout> marfloStep = null;
	/**
	 * The intro screen is 1 and the four device steps are consecutive from 16, so mnStep -
	 * STEP_SET_WIRELESS_NETWORK counts the lit indicator circles and mnStep + 1 or mnStep - 1
	 * moves between steps; 32 marks the end.
	 */
	public static final int STEP_INIT = 1;
	public static final int STEP_SET_WIRELESS_NETWORK = 16;
	public static final int STEP_SET_DEVICE_ID = 17;
	public static final int STEP_SET_GOOGLE_ID = 18;
	public static final int STEP_SET_INSTAGRAM_SYNC = 19;
	public static final int STEP_FINISH = 32;
	private int mnStep = STEP_INIT;
	public static final int TOTAL_STEP = 4;
	/**
	 * Holders for the step indicator circles; onCreate adds a circle to only the first TOTAL_STEP
	 * of these ids.
	 */
	public static final int [] idFloStep = {
		R.id.flo_update_step1,
		R.id.flo_update_step2,
		R.id.flo_update_step3,
		R.id.flo_update_step4,		
		R.id.flo_update_step5,		
	};
	
	/**
	 * Set when the intro list's last row, the search on the current network, was picked; from then
	 * on a row index in the intro list picks a found server, not an access point. A new scan and
	 * cancelling the server dialog clear it.
	 */
	private boolean mbSameNetwork = false;
	/**
	 * True from the moment stepNext sends a step until its apply-ack arrives or the send fails; it
	 * both blocks duplicate sends and marks which acks may move the wizard forward.
	 */
	private boolean mbWaitingNextAck = false;
	/**
	 * True once a password was confirmed for the chosen network, and stepNext then reads it from
	 * medtDeviceName; it is reset on entering the wireless step and when an open network is
	 * picked.
	 */
	private boolean mbNeedPassword = false;
	
	/**
	 * Google account picked in the list; it is null until a row is picked and reset on every
	 * refill, so stepNext on that step asks for a pick.
	 */
	private String mGoogleAccount = null;

	/**
	 * Replaced in onCreate by the measured width of the list box; each row uses it to push its
	 * radio icon to the right edge.
	 */
	private int mnListWidth = 942;
	
	/**
	 * Routes the wizard's broadcasts to the handlers below; registered without a Handler, it runs
	 * on the main thread and so may touch views directly.
	 */
	public class No265SettingBroadcastReceiver extends BroadcastReceiver {
		static final public String ACTION_NO265_SCAN_FINISHED = "snsboard.NO265_SCAN_FINISHED";
		static final public String ACTION_WIFI_SCAN_FINISHED = "snsboard.WIFI_SCAN_FINISHED";
		static final public String ACTION_NO265_RECEIVE_DEVICE_INFO = "snsboard.NO265_RECEIVE_DEVICE_INFO";
		static final public String ACTION_NO265_DEVICE_INFO_APPLY_ACK = "snsboard.NO265_DEVICE_INFO_APPLY_ACK";
	    static final public String ACTION_SERVER_SCAN_SUCCEEDED = "snsboard.SERVER_SCAN_FINISHED";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(g_bflagClose)
				return;
			
			String action = intent.getAction();
			if(action == null)
				return;
			
			if(intent.getAction().equals(ACTION_NO265_SCAN_FINISHED)) {
				// A missing Status extra reads as 0, which popUpScanError treats as success.
				int nRetVal = intent.getIntExtra("Status", 0);
				onNo265ScanFinished(nRetVal);
			}
			else if(intent.getAction().equals(ACTION_WIFI_SCAN_FINISHED)) {
				int nRetVal = intent.getIntExtra("Status", 0);
				onWifiScanFinished(nRetVal);
			}
			else if(intent.getAction().equals(ACTION_NO265_RECEIVE_DEVICE_INFO)) {
				// On the intro screen this sends the intro step through stepNext, and the ack for
				// it then opens the wireless step.
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				stepNext();
			}
			else if(intent.getAction().equals(ACTION_NO265_DEVICE_INFO_APPLY_ACK)) {
				// An ack of 0 means the device refused the step; any other value counts as
				// accepted.
				int ack= intent.getIntExtra("ack", 0);
				onNo265DeviceInfoApplyAck(ack);
			}			
			else if(intent.getAction().equals(ACTION_SERVER_SCAN_SUCCEEDED)) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				// The servers found on the current network are copied out of No265Manager and
				// offered in a single-choice dialog.
				ArrayList<String> aroptionlist = new ArrayList<String>();
				No265Manager.getInstance().fillServerList(aroptionlist);				
				popupWifiApListDlg(aroptionlist);
				
			}			
			else if(action.equals(BluetoothDevice.ACTION_FOUND) ||
					 action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				onBluetoothBroadcast(intent);
			}			
			
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = null;

	/**
	 * Registers for seven actions; any receiver from an earlier call is unregistered first, so two
	 * calls never leave two receivers registered.
	 */
	private void initBroadcastReceiver() {
		closeBroadcastReceiver();
		mBroadcastReceiver = new No265SettingBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(No265SettingBroadcastReceiver.ACTION_NO265_SCAN_FINISHED);
		intentFilter.addAction(No265SettingBroadcastReceiver.ACTION_WIFI_SCAN_FINISHED);
		intentFilter.addAction(No265SettingBroadcastReceiver.ACTION_NO265_RECEIVE_DEVICE_INFO);
		intentFilter.addAction(No265SettingBroadcastReceiver.ACTION_NO265_DEVICE_INFO_APPLY_ACK);
		intentFilter.addAction(No265SettingBroadcastReceiver.ACTION_SERVER_SCAN_SUCCEEDED);
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Does nothing when no receiver is registered, and clears the field so a second call cannot
	 * unregister the same receiver twice.
	 */
	private void closeBroadcastReceiver() {
		if(mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	/**
	 * Server dialog from popupWifiApListDlg; stepPrev, stepNext, the ack handler and onPause
	 * dismiss it.
	 */
	private AlertDialog mNoPopupOptDlg = null;
	
	/**
	 * Overlay holding the Instagram login page; MSG_HIDE_WEB_AUTH or a finished login hides it.
	 */
	private WebView mWebView = null;
	private FrameLayout mfloWebView = null;
	
	/**
	 * Keeps the password dialog's OK button disabled until at least 8 characters are typed: typing
	 * the eighth character enables it and deleting one disables it again. The null check covers
	 * the time before mButtonOk is taken from the shown dialog.
	 */
	private TextWatcher passwordTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            if (null != mButtonOk) {
                mButtonOk.setEnabled(s.toString().length() >= 8);
            }
        }
    };

	/**
	 * The single busy dialog: MSG_SHOW_BUSYUI replaces it, while MSG_HIDE_BUSYUI and cancelling
	 * clear it.
	 */
	private TransparentProgressDlg mBusyUiDlg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.no265_setting_activity);

		Intent intent = getIntent();
		mbUsbConnected = intent.getBooleanExtra("UsbConnected", false);
		
		// The screen stays on for as long as this window shows.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		View decorView = getWindow().getDecorView();
		// Hide the status bar.
		if(decorView != null)
			decorView.setSystemUiVisibility(0xffff);

		ActionBar actionBar = getActionBar();
		if(actionBar != null)
			actionBar.hide();			

		Display dpy = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		dpy.getMetrics(metrics);

		// Where the platform exposes getRawWidth and getRawHeight, they give the size; if
		// reflection fails, the size falls back to the display metrics, refined by the real
		// metrics on API 17 and later.
		if (YouFrameUtils.sdkVersion > 11) {// if greater than Honeycomb 3.0  
			try {  
				Method mtGetRawH = Display.class.getMethod("getRawHeight");  
				Method mtGetRawW = Display.class.getMethod("getRawWidth");  
				m_nDeviceWidth = (Integer) mtGetRawW.invoke(dpy);  
				m_nDeviceHeight = (Integer) mtGetRawH.invoke(dpy);  
			} catch (Exception e) {  
				m_nDeviceWidth = metrics.widthPixels;
				m_nDeviceHeight = metrics.heightPixels;
		
				if (Build.VERSION.SDK_INT >= 17) {
					DisplayMetrics realMetrics = YouFrameUtils.getRealMetrics(dpy);
					if( realMetrics != null ) {
						m_nDeviceWidth = realMetrics.widthPixels;
						m_nDeviceHeight = realMetrics.heightPixels;					
					}
				}
			}  
		}
		else {
			m_nDeviceWidth = dpy.getWidth();
			m_nDeviceHeight = dpy.getHeight();
		}
		
		// A Korean device language (ISO-3 code "kor") selects the Korean start-button images;
		// every other language gets the English ones.
		Locale locale = Locale.getDefault();
		String language = locale.getISO3Language();
		if( language != null && language.equals("kor"))
			mbKor = true;
				
		// Registered before the start button exists, so broadcasts from the first scan reach this
		// screen; onDestroy undoes it.
		initBroadcastReceiver();

		// Initialize 			
		ffontSize = m_nDeviceHeight * 0.1f * 0.25f / metrics.density;

		mfloBg = (FrameLayout)findViewById(R.id.flo_bg);
		mfloBg.setBackgroundColor(0xff125688);

		mbtnStart = new Button(this);
		// On a 1920×1080 screen the start button is round(83.25) = 83 px high and round(83 ×
		// 4.641892) = 385 px wide. It is centred with a left margin of round(767.5) = 768 and
		// placed round(498.375) = 498 px from the top.
		int nHeight = Math.round((float)m_nDeviceHeight * 0.077083334f);
		int nWidth = Math.round((float)nHeight * 4.641892f);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(nWidth, nHeight);
		params.leftMargin = Math.round((float)(m_nDeviceWidth - nWidth) * 0.5f);
		params.topMargin = Math.round((float)m_nDeviceHeight * 0.46145833f);
		mfloBg.addView(mbtnStart, params);
		
		mbtnStart.setBackgroundResource((mbKor)?R.drawable.connect_canvas_n:R.drawable.connect_canvas_en_n);
		mbtnStart.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mbtnStart.setBackgroundResource((mbKor)?R.drawable.connect_canvas_s:R.drawable.connect_canvas_en_s);
						break;
						
					case MotionEvent.ACTION_UP:
						mbtnStart.setBackgroundResource((mbKor)?R.drawable.connect_canvas_n:R.drawable.connect_canvas_en_n);
						// Release starts a fresh search: the busy dialog goes up, the manager is
						// initialised, the current-network mode and any client socket thread from
						// an earlier attempt are reset, and the device scan starts.
						mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
													
						No265Manager.getInstance().init(getApplicationContext());
						No265Manager.getInstance().mbSFCodeConnectMode = false;
						mbSameNetwork = false;
						
						No265Manager.getInstance().closeNoClientSocketThread();
						No265Manager.getInstance().startNo265Scan(false);

						break;
				}

				// Returning false leaves the event to the Button's own touch handling as well.
				return false;
			} 
		});

		mfloTitleInfo = (FrameLayout)findViewById(R.id.flo_title_info);
		params = (FrameLayout.LayoutParams)mfloTitleInfo.getLayoutParams();
		// Title row on a 1920×1080 screen: height round(43.31) = 43, width round(43 × 12.233767) =
		// 526 and left margin round(697) = 697. The width is recomputed as 1920 − 2 × 697 = 526,
		// so the row stays centred after rounding.
		nHeight = Math.round((float)m_nDeviceHeight * 0.040104166f);
		nWidth = Math.round((float)nHeight * 12.233767f);
		params.height = nHeight;
		params.leftMargin = Math.round((float)(m_nDeviceWidth - nWidth) * 0.5f);
		params.width = m_nDeviceWidth - 2 * params.leftMargin;
		params.topMargin = Math.round((float)m_nDeviceHeight * 0.084895834f);
		mfloTitleInfo.setLayoutParams(params);

		mivTitleNum = new ImageView(this);
		// Square step-number icon at the left of the row, as high as the row.
		params = new FrameLayout.LayoutParams(nHeight, nHeight);
		mfloTitleInfo.addView(mivTitleNum, params);
		
		mtvTitle = new TextView(getApplicationContext());
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, nHeight);
		// Text starts after the icon, round(61.31) = 61 px on a 1080 px screen; applyStep moves it
		// to 0 on the intro screen, where the icon is empty.
		params.leftMargin = Math.round((float)m_nDeviceHeight * 0.056770835f);
		mfloTitleInfo.addView(mtvTitle, params);
		// ffontSize is a tenth of the screen height, quartered and divided by density, in sp: a
		// 1080 px screen at density 2 gives 1080 × 0.025 / 2 = 13.5.
		mtvTitle.setTextSize(ffontSize);
		mtvTitle.setTextColor(Color.WHITE);
		mtvTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		mtvTitle.setSingleLine(true);

		mfloDeviceInfo = (FrameLayout)findViewById(R.id.flo_device_info);
		params = (FrameLayout.LayoutParams)mfloDeviceInfo.getLayoutParams();
		// Central box for the list, the edit row and the account button: round(635.6) = 636 px
		// high and round(636 × 0.8336283) = 530 px wide on a 1080 px high screen, centred
		// horizontally.
		nHeight = Math.round((float)m_nDeviceHeight * 0.5885417f);
		nWidth = Math.round((float)nHeight * 0.8336283f);
		params.width = nWidth;
		params.height = nHeight;
		params.leftMargin = Math.round((float)(m_nDeviceWidth - nWidth) * 0.5f);
		params.topMargin = Math.round((float)m_nDeviceHeight * 0.15625f);
		mfloDeviceInfo.setLayoutParams(params);

		// Rows read this to place their radio icon, so it has to be set before the adapter draws
		// any row.
		mnListWidth = nWidth;

		mListDevice = (ListView)findViewById(R.id.device_list);
		params = (FrameLayout.LayoutParams)mListDevice.getLayoutParams();
		// On a 1080 px screen the list is 354 px high and starts 118 px below the top of the box,
		// so it ends at 472, above the edit row's wireless-step position.
		params.height = Math.round((float)m_nDeviceHeight * 0.328125f);
		params.topMargin = Math.round((float)m_nDeviceHeight * 0.109375f);
		mListDevice.setLayoutParams(params);
		
		mAdapter = new DeviceListAdapter(this);
		mListDevice.setAdapter(mAdapter);
		
		// Every pick goes to onDeviceListItemClicked, which reads the row index according to the
		// current step.
		mListDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        onDeviceListItemClicked(v, position, id);
		    }
		});

		// Edit row shared by two steps: it holds the device name on the name step and the masked
		// Wi-Fi password on the wireless step.
		mfloEditInfo = new FrameLayout(this);
		params = new FrameLayout.LayoutParams(nWidth, Math.round((float)m_nDeviceHeight * 0.06979167f));
		mfloDeviceInfo.addView(mfloEditInfo, params);
		mfloEditInfo.setBackgroundResource(R.drawable.no265_edit_bg);
		
		medtDeviceName = new EditText(this);
		params = new FrameLayout.LayoutParams(Math.round((float)m_nDeviceHeight * 0.40104166f), FrameLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = Math.round(m_nDeviceHeight * 0.0203125f);
		mfloEditInfo.addView(medtDeviceName, params);
		medtDeviceName.setTextSize(ffontSize);
		medtDeviceName.setBackgroundColor(0x00ffffff);
		medtDeviceName.setTextColor(Color.WHITE);
		medtDeviceName.setHintTextColor(0x3fffffff);
		medtDeviceName.setSingleLine(true);
		medtDeviceName.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	   
	    // Lock icon to the right of the text, which ends near 455 px while the icon starts at
	    // about 464 px on a 1080 px screen; it shows only after a password is entered.
	    mivPassword = new ImageView(this);
		params = new FrameLayout.LayoutParams(Math.round((float)m_nDeviceHeight * 0.04375f), Math.round((float)m_nDeviceHeight * 0.04375f));
		params.leftMargin = Math.round(m_nDeviceHeight * 0.42916667f);
		params.topMargin  = Math.round(m_nDeviceHeight * 0.013020833f);
		mfloEditInfo.addView(mivPassword, params);
	    mivPassword.setImageResource(R.drawable.icon_password);
		
		// Account button at the top of the box; applyStep swaps its image between the Google and
		// Instagram steps.
		mbtnInfo = new Button(this);
		params = new FrameLayout.LayoutParams(nWidth, Math.round((float)m_nDeviceHeight * 0.096875f));
		mfloDeviceInfo.addView(mbtnInfo, params);
		mbtnInfo.setBackgroundResource(R.drawable.but_goole_nor);

		mfloNaviButton = (FrameLayout)findViewById(R.id.flo_navi_button);
		params = (FrameLayout.LayoutParams)mfloNaviButton.getLayoutParams();
		// Both navigation buttons are squares of about 104 px on a 1080 px screen.
		nHeight = Math.round((float)m_nDeviceHeight * 0.09583333f);
		params.height = nHeight;
		params.topMargin = Math.round((float)m_nDeviceHeight * 0.74635416f);
		mfloNaviButton.setLayoutParams(params);
		
		int nRight;
		Button btnPrev = (Button)findViewById(R.id.btn_prev);
		params = (FrameLayout.LayoutParams)btnPrev.getLayoutParams();
		params.height = nHeight;
		params.width = params.height;
		// The pair is centred as a unit: its span is about 266 px, so on a 1920 px width the
		// previous button starts at (1920 − 266) / 2 = 827.
		params.leftMargin = Math.round((float)(m_nDeviceWidth - Math.round((float)m_nDeviceHeight * 0.24583334f)) * 0.5f);
		btnPrev.setLayoutParams(params);
		btnPrev.setBackgroundResource(R.drawable.prev_btn_n);
		btnPrev.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						btnPrev.setBackgroundResource(R.drawable.prev_btn_s);
						break;
			            
					case MotionEvent.ACTION_UP:
						btnPrev.setBackgroundResource(R.drawable.prev_btn_n);
						// Going back tells the device and moves mnStep at once, without waiting
						// for an ack.
						stepPrev();
						break;
				}

				return false;
			} 
		});

		// The next button starts after the previous one plus a gap of about 59 px: 827 + 104 + 59
		// = 990.
		int nLeft = params.leftMargin + params.width + Math.round((float)m_nDeviceHeight * 0.054166667f); 
		Button btnNext = (Button)findViewById(R.id.btn_next);
		params = (FrameLayout.LayoutParams)btnNext.getLayoutParams();
		nHeight = Math.round((float)m_nDeviceHeight * 0.09583333f);
		params.height = nHeight;
		params.width = params.height;
		params.leftMargin = nLeft;
		btnNext.setLayoutParams(params);
		btnNext.setBackgroundResource(R.drawable.next_btn_n);
		btnNext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						btnNext.setBackgroundResource(R.drawable.next_btn_s);
						break;
			            
					case MotionEvent.ACTION_UP:
						btnNext.setBackgroundResource(R.drawable.next_btn_n);
						// Next only sends the step; the step itself changes later, when the device
						// acknowledges it.
						stepNext();
						break;
				}

				return false;
			} 
		});
			
		mfloUpdateStep = (FrameLayout)findViewById(R.id.flo_update_step);
		params = (FrameLayout.LayoutParams)mfloUpdateStep.getLayoutParams();
		// The step bar takes 60% of the screen width, is centred by a 20% left margin, and is
		// split into four equal slots of nRight px.
		params.width = Math.round((float)m_nDeviceWidth * 0.6f);
		params.height = Math.round((float)m_nDeviceHeight * 0.022395832f);
		params.leftMargin = Math.round((float)m_nDeviceWidth * 0.2f);
		params.topMargin = Math.round((float)m_nDeviceHeight * 0.8880208f);
		mfloUpdateStep.setLayoutParams(params);
		
		marfloStep = new ArrayList<FrameLayout>();
		
		nRight = Math.round((float)params.width * 0.25f);
		nHeight = params.height;

		FrameLayout floStep;
		// Each circle is a square as high as the bar, centred in its slot: on 1920×1080 the slot
		// is 288 px, the circle 24 px and the margin (288 − 24) / 2 = 132.
		for (int i = 0; i < TOTAL_STEP; i++) {
			floStep = (FrameLayout)findViewById(idFloStep[i]);
			
			FrameLayout floState = new FrameLayout(getApplicationContext());
			FrameLayout.LayoutParams stateParams = new FrameLayout.LayoutParams(nHeight, nHeight);
			stateParams.leftMargin = Math.round((float)(nRight - nHeight) * 0.5f);
			floStep.addView(floState, stateParams);
			
			marfloStep.add(floState);
			floState.setBackgroundResource(R.drawable.no_265_circle_off);
		}

		mfloWebView = (FrameLayout)findViewById(R.id.flo_web);
		mWebView = (WebView)findViewById(R.id.webview);
		
		// The wizard starts on the intro screen, where only the start button shows.
		applyStep(STEP_INIT);
	}	

	@Override
	protected void onDestroy() {
		// Set first, so broadcasts or queued handler messages that run during tear-down are
		// ignored; after that the receiver is removed, the manager released and the view tree
		// recycled.
		g_bflagClose = true;
		
		closeBroadcastReceiver();
		
		No265Manager.getInstance().uninit();

		View decorView = getWindow().getDecorView();
		YouFrameUtils.recursiveRecycle(decorView);
		
		System.gc();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The list-pick dialogs are closed on pause and not restored; picking the row again
		// reopens them. Message dialogs and the password dialog are left open.
		super.onPause();
		if(mPopupOptDlg != null) {
			mPopupOptDlg.dismiss();
			mPopupOptDlg = null;
		}
		if(mNoPopupOptDlg != null) {
			mNoPopupOptDlg.dismiss();
			mNoPopupOptDlg = null;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the return from the add-account screen is handled: the account list is rebuilt
		// whatever the result code, so a newly added account appears.
		if (requestCode == REQUEST_AUTHENTICATE) {
			fillGmailIdList();
		}
	}
	
	 /**
	  * Click handler for the login overlay's cancel button; it hides the overlay and leaves the
	  * list as it is.
	  */
	 public void mOnClick(View view) {
        switch (view.getId()) {
          case R.id.btn_auth_cancel:
        	  mMainViewHandler.sendEmptyMessage(MSG_HIDE_WEB_AUTH);
              break;
        }
    }

	@Override
	public void onBackPressed() {
		// Back never leaves directly: it asks first with dialog 101, and only that dialog's OK
		// closes the screen.
		popUpMessageDlg(101, getString(R.string.scan_digital_canvas), getString(R.string.msg_abort_device_setting));
	}

	private void doFinish() {
		// Marked before finish so later broadcasts and handler messages are dropped; the slide
		// animation then replaces the default transition.
		g_bflagClose = true;
		
		finish();
		overridePendingTransition(R.anim.lefe_silde_in, R.anim.right_slide_out);
	}

	private void stepPrev() {
		// The finish step cannot be undone; from any other step, open dialogs are closed and the
		// device is told to go back.
		if(mnStep == STEP_FINISH)
			return;
		if(mPopupOptDlg != null) {
			mPopupOptDlg.dismiss();
			mPopupOptDlg = null;
		}
		if(mNoPopupOptDlg != null) {
			mNoPopupOptDlg.dismiss();
			mNoPopupOptDlg = null;
		}
		if(mPopupInputDlg != null) {
			mPopupInputDlg.dismiss();
			mPopupInputDlg = null;
		}
		// Cleared so an ack for the step being left cannot move the wizard forward after going
		// back.
		mbWaitingNextAck = false;
		
		// A failed send shows dialog 100, whose OK closes the screen, and releases the manager;
		// the local step still moves back below.
		if(!No265Manager.getInstance().sendPrevStepToDevice(mnStep)) {
			mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
			popUpMessageDlg(100, getString(R.string.scan_digital_canvas), getString(R.string.msg_fail_set_info_try_again));
			No265Manager.getInstance().uninit();
		}

		// From the wireless step back goes to the intro screen (16 → 1); from a later step it goes
		// back by one, e.g. Google 18 → name 17.
		if(mnStep == STEP_SET_WIRELESS_NETWORK)
			mnStep = STEP_INIT;
		else
			mnStep--;
		
		applyStep(mnStep);
	}
	
	/**
	 * Checks and collects the current step's data, then sends it; the step changes only in
	 * onNo265DeviceInfoApplyAck. A failed check shows a plain message (code -1) and sends nothing.
	 */
	private void stepNext() {
		if(mPopupOptDlg != null) {
			mPopupOptDlg.dismiss();
			mPopupOptDlg = null;
		}
		if(mNoPopupOptDlg != null) {
			mNoPopupOptDlg.dismiss();
			mNoPopupOptDlg = null;
		}
		if(mPopupInputDlg != null) {
			mPopupInputDlg.dismiss();
			mPopupInputDlg = null;
		}
		
		String strData1 = "";
		String strData2 = "";
		// The name step sends the typed name as the first data field; an empty name blocks the
		// send.
		if(mnStep == STEP_SET_DEVICE_ID) {
			strData1 = medtDeviceName.getText().toString();
			if(YouFrameUtils.isEmpty(strData1)) {
				popUpMessageDlg(-1, getString(R.string.scan_digital_canvas), getString(R.string.pt_device_name));
				return;
			}
		}
		else if(mnStep == STEP_SET_WIRELESS_NETWORK) {
			// The password of a network that needs one goes to the manager, not into the data
			// fields: "abcdefg" (7 characters) is refused and "abcdefgh" passes. The step then
			// sends empty data.
			if(mbNeedPassword) {
				strData1 = medtDeviceName.getText().toString();
				if(YouFrameUtils.isEmpty(strData1) || strData1.length() < 8) {
					popUpMessageDlg(-1, getString(R.string.scan_digital_canvas), getString(R.string.pt_valid_pass));
					return;
				}
				No265Manager.getInstance().setSelectedApPass(strData1);
			}
			strData1 = "";
		}
		else if(mnStep == STEP_SET_GOOGLE_ID) {
			// The Google step sends the picked account; without a pick mGoogleAccount is null and
			// the send is blocked.
			strData1 = mGoogleAccount;
			if(YouFrameUtils.isEmpty(strData1)) {
				popUpMessageDlg(-1, getString(R.string.scan_digital_canvas), getString(R.string.no265_title_set_remote_id));
				return;
			}
		}
		else if(mnStep == STEP_SET_INSTAGRAM_SYNC) {
			strData1 = InstagramManager.getInstance().getLoginUserName();
			if(YouFrameUtils.isEmpty(strData1)) {
			}
			// The Instagram step always sends empty data fields.
			strData1 = "";
		}

		// mnStep is not changed here. The busy UI stays up until a device broadcast or a failure
		// hides it. A step already sent and waiting for its ack is not sent again.
		if(mbWaitingNextAck)
			return;
		mbWaitingNextAck = true;
		mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
		// A send that fails at once clears the waiting flag and hides the busy dialog here; dialog
		// 100 then closes the screen on OK.
		if(!No265Manager.getInstance().sendNextStepToDevice(mnStep, strData1, strData2)) {
			mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
			mbWaitingNextAck = false;
			popUpMessageDlg(100, getString(R.string.scan_digital_canvas), getString(R.string.msg_fail_set_info_try_again));
			No265Manager.getInstance().uninit();
		}
	}
	
	/**
	 * Makes nNextStep current and sets every widget for it: the start button on the intro screen
	 * only, the title icon and text, which of list, edit row and account button show, and the lit
	 * circles. The finish step hands off to MSG_APPLY_FINISH.
	 */
	private void applyStep(int nNextStep) {
		
		mnStep = nNextStep;
		
		mbtnStart.setVisibility((mnStep == STEP_INIT)?View.VISIBLE:View.INVISIBLE);
				
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mtvTitle.getLayoutParams();
		params.leftMargin = (mnStep == STEP_INIT)?0:Math.round((float)m_nDeviceHeight * 0.056770835f);
		mtvTitle.setLayoutParams(params);

		params = (FrameLayout.LayoutParams)mfloEditInfo.getLayoutParams();
		// The edit row sits below the list only on the wireless step, where both can show
		// (round(500.6) = 501 px on a 1080 px screen); on other steps it sits at the top of the
		// box.
		params.topMargin = (mnStep == STEP_SET_WIRELESS_NETWORK)?Math.round((float)m_nDeviceHeight * 0.46354166f):0;
		mfloEditInfo.setLayoutParams(params);

		if(mnStep == STEP_INIT) {
			mivTitleNum.setImageDrawable(null);
			mtvTitle.setText("");
			
			mfloDeviceInfo.setVisibility(View.INVISIBLE);
			mfloNaviButton.setVisibility(View.INVISIBLE);
			mfloUpdateStep.setVisibility(View.INVISIBLE);
		}
		else if(mnStep == STEP_FINISH) {
			// All circles are lit at the end, and one second later MSG_APPLY_FINISH sends the
			// final step.
			for (int i = 0; i < marfloStep.size(); i++) {
				FrameLayout floStep = (FrameLayout)marfloStep.get(i);
				if(floStep != null) {
					floStep.setBackgroundResource(R.drawable.no_265_circle_on);		
				}
			}
			
			mMainViewHandler.sendEmptyMessageDelayed(MSG_APPLY_FINISH, 1000);
		}
		else {
			if(mnStep == STEP_SET_WIRELESS_NETWORK) {
				mivTitleNum.setImageResource(R.drawable.no265_step1);
				mtvTitle.setText(R.string.no265_title_set_wireless);
				// Every visit to this step needs the password confirmed again.
				mbNeedPassword = false;

				mListDevice.setVisibility(View.INVISIBLE);
				mfloEditInfo.setVisibility(View.INVISIBLE);
				mbtnInfo.setVisibility(View.INVISIBLE);
				// The network scan starts half a second after the widgets change, with the busy
				// dialog up.
				mMainViewHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
						No265Manager.getInstance().startNo265Scan(false);
					}
				}, 500);
			}
			else if(mnStep == STEP_SET_DEVICE_ID) {
				mivTitleNum.setImageResource(R.drawable.no265_step2);
				mtvTitle.setText(R.string.no265_title_set_device_name);

				mListDevice.setVisibility(View.INVISIBLE);
				mfloEditInfo.setVisibility(View.VISIBLE);
				mbtnInfo.setVisibility(View.INVISIBLE);
				// The field starts with the manager's current device name, or empty with the hint
				// when there is none; it is unmasked because the wireless step masks the same
				// field.
				medtDeviceName.setText(YouFrameUtils.getSafeString(No265Manager.getInstance().mDeviceName));
				medtDeviceName.setHint(R.string.digital_canvas);
				medtDeviceName.setTransformationMethod(null);
				mivPassword.setVisibility(View.INVISIBLE);
			}
			else if(mnStep == STEP_SET_GOOGLE_ID) {
				mivTitleNum.setImageResource(R.drawable.no265_step3);
				mtvTitle.setText(R.string.no265_title_set_remote_id);

				mListDevice.setVisibility(View.INVISIBLE);
				mfloEditInfo.setVisibility(View.INVISIBLE);
				mbtnInfo.setVisibility(View.VISIBLE);
				mbtnInfo.setBackgroundResource(R.drawable.but_goole_nor);

				// The account list is filled half a second later, which also clears any earlier
				// pick.
				mMainViewHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fillGmailIdList();			
					}
				}, 500);
			}
			else if(mnStep == STEP_SET_INSTAGRAM_SYNC) {
				mivTitleNum.setImageResource(R.drawable.no265_step4);
				mtvTitle.setText(R.string.no265_title_set_instagram_id);

				mListDevice.setVisibility(View.INVISIBLE);
				mfloEditInfo.setVisibility(View.INVISIBLE);
				mbtnInfo.setVisibility(View.VISIBLE);
				mbtnInfo.setBackgroundResource(R.drawable.but_instagram_nor);

				// The login state is read half a second later; without a login the web login
				// opens.
				mMainViewHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fillInstagramIdList();			
					}
				}, 500);
			}

			mfloDeviceInfo.setVisibility(View.VISIBLE);
			mfloNaviButton.setVisibility(View.VISIBLE);
			mfloUpdateStep.setVisibility(View.VISIBLE);

			// Lit circles count the steps already done: wireless 16 − 16 = 0, name 1, Google 2,
			// Instagram 3 of the four.
			int nCount = mnStep - STEP_SET_WIRELESS_NETWORK;
			for (int i = 0; i < marfloStep.size(); i++) {
				FrameLayout floStep = (FrameLayout)marfloStep.get(i);
				if(floStep != null) {
					floStep.setBackgroundResource((i < nCount)?R.drawable.no_265_circle_on:R.drawable.no_265_circle_off);		
				}
			}
		}		
	}

	private AlertDialog mPopupOptDlg = null;
	private AlertDialog mPopupInputDlg = null;
	
	/**
	 * Only a failure shows anything here; any other status leaves the screen as it is.
	 */
	private void onNo265ScanFinished(int nRetVal) {
		mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		if(g_bflagClose)
			return;

		popUpScanError(nRetVal);
	}

	private void onWifiScanFinished(int nRetVal) {
		mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		if(g_bflagClose)
			return;

		// A failure ends here, and its message closes the screen on OK.
		if(popUpScanError(nRetVal))
			return;

		// On the intro screen the list offers the frames' access points, on the wireless step the
		// other networks.
		ArrayList<String> arWifiAp = new ArrayList<String>();
		No265Manager.getInstance().fillWifiApList(arWifiAp, mnStep == STEP_INIT);
		fillWifiApList(arWifiAp);
	}

	/**
	 * A 1xx status of the manager is a failure: its message is shown and OK closes the wizard.
	 * Returns false for any other status.
	 */
	private boolean popUpScanError(int nStatus) {
		// Integer division keeps only 100–199: 0 and 250 return false, 104 and 109 show the
		// generic failure text, and −150 gives −1 and also returns false.
		if(nStatus / 100 != 1)
			return false;

		int nStrID = R.string.msg_fail_wifi_unknown;
		if(nStatus == 101)
			nStrID = R.string.msg_fail_wifi_init;
		else if(nStatus == 102)
			nStrID = R.string.msg_fail_wifi_enable;
		else if(nStatus == 103)
			nStrID = R.string.msg_no_wifi_ap;
		else if(nStatus == 105 || nStatus == 106)
			nStrID = R.string.msg_fail_connect;
		else if(nStatus == 107)
			nStrID = R.string.msg_disconnect;
		else if(nStatus == 108)
			nStrID = R.string.msg_no_wifi_ap_matched;

		popUpMessageDlg(100, getString(R.string.scan_digital_canvas), getString(nStrID));
		return true;
	}

	private void fillWifiApList(ArrayList<String> arWifiAp) {
		// The list takes the place of the start button on the intro screen.
		mbtnStart.setVisibility(View.INVISIBLE);
		mfloDeviceInfo.setVisibility(View.VISIBLE);
		mListDevice.setVisibility(View.VISIBLE);
		mfloEditInfo.setVisibility(View.INVISIBLE);
		mbtnInfo.setVisibility(View.INVISIBLE);
		// The list and the selection are reset on every refill.
		mAdapter.clearItems();
		mnCurSel = -1;

		for(int i = 0; i < arWifiAp.size(); i++)
			mAdapter.addItem(arWifiAp.get(i));

		// On the intro screen the last row searches the current network (onDeviceListItemClicked).
		if(mnStep == STEP_INIT) {
			String strSSID = No265Manager.getInstance().getCurrentSsid();
			// With networks A and B and current SSID "Home" the rows are A, B and the search row
			// ending in " (Home)"; a null SSID leaves out the bracket.
			mAdapter.addItem(getString(R.string.scan_cur_network) + ((strSSID != null)?" (" + strSSID + ")":""));
		}
		mAdapter.notifyDataSetChanged();
	}

	private void onNo265DeviceInfoApplyAck(int nAck) {
		
		// Every open dialog is closed before the result is handled, since the step may change
		// below it.
		if(mPopupOptDlg != null) {
			mPopupOptDlg.dismiss();
			mPopupOptDlg = null;
		}
		if(mNoPopupOptDlg != null) {
			mNoPopupOptDlg.dismiss();
			mNoPopupOptDlg = null;
		}
		if(mPopupInputDlg != null) {
			mPopupInputDlg.dismiss();
			mPopupInputDlg = null;
		}
		if(g_bflagClose)
			return;

		mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		if(nAck == 0) {
			// The frame refused the step; the user stays on it and can send it again.
			mbWaitingNextAck = false;
			popUpMessageDlg(-1, getString(R.string.scan_digital_canvas), getString(R.string.msg_fail_set_info_try_again));
		}
		else if(mbWaitingNextAck) {
			// Only the ack of a step sent by stepNext moves on; the ack of stepPrev's message does not.
			mbWaitingNextAck = false;
			// Intro goes to wireless (1 → 16), Instagram to finish (19 → 32), and any other step
			// moves up by one, e.g. name 17 → Google 18.
			if(mnStep == STEP_INIT)
				applyStep(STEP_SET_WIRELESS_NETWORK);
			else if(mnStep == STEP_SET_INSTAGRAM_SYNC)
				applyStep(STEP_FINISH);
			else
				applyStep(mnStep + 1);
		}
	}

	/**
	 * Every dialog of this screen comes from here: API 11 and later get the light Holo theme,
	 * older platforms the default theme.
	 */
	public AlertDialog.Builder getAlertDialogBuildert() {

		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT < 11) {
			builder = new AlertDialog.Builder(this);
		} else {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		}

		return builder;
	}

	/**
	 * Holds the row texts of what the current step lists; a row's position is the index that the
	 * click handler passes on to the managers, so rows are added in the managers' order.
	 */
	class DeviceListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private ArrayList<String> arDevice;

		public DeviceListAdapter(Context c){
			super();
			this.mContext  = c;

			inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arDevice = new ArrayList<String>();
		}

		public void addItem( String strItem ) {
			this.arDevice.add(strItem);
        }
    	
    	public void clearItems( ) {
    		this.arDevice.clear();
    	}		
    	
		@Override
		public int getCount() {
            return this.arDevice.size();
		}

		@Override
		public String getItem(int nPosition) {
            return this.arDevice.get(nPosition);
		}

		@Override
		public long getItemId(int nPosition) {
			return nPosition;
		}

		@Override
	    public View getView(int nPosition, View vConvertView, ViewGroup parent) {
	        // Sizes and colours are applied only when a row view is first inflated; recycled views
	        // keep them, and only the text and radio change on each call.
	        if ( vConvertView == null ) {
	           vConvertView = inflater.inflate(R.layout.no265_li, parent ,false);

		       	FrameLayout floLiBg = (FrameLayout)vConvertView.findViewById(R.id.flo_li_bg);
		       	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)floLiBg.getLayoutParams();
		       	params.height = Math.round((float)m_nDeviceHeight * 0.078125f);
		       	floLiBg.setLayoutParams(params);

				FrameLayout floLiUnder = (FrameLayout)vConvertView.findViewById(R.id.flo_li_under);
				params = (FrameLayout.LayoutParams)floLiUnder.getLayoutParams();
				params.height = Math.round((float)m_nDeviceHeight * 0.0010416667f);
				floLiUnder.setLayoutParams(params);
				floLiUnder.setBackgroundColor(Color.WHITE);
			       	
		        TextView txtTitle = (TextView)vConvertView.findViewById(R.id.tv_li_title);
		        txtTitle.setTextSize(ffontSize);
		        txtTitle.setTextColor(Color.WHITE);
		        
		        ImageView ivRadio = (ImageView)vConvertView.findViewById(R.id.iv_li_radio);
				params = (FrameLayout.LayoutParams)ivRadio.getLayoutParams();
				params.height = Math.round((float)m_nDeviceHeight * 0.0375f);
				// The radio sits at the right edge: box width 530 minus a radio height of about 41
				// gives 489 px on a 1080 px screen.
				params.leftMargin = mnListWidth - params.height;
				ivRadio.setLayoutParams(params);
	        }
	        
            TextView txtTitle = (TextView)vConvertView.findViewById(R.id.tv_li_title);
            if ( txtTitle != null) {
                String strTitle = this.getItem(nPosition);
                // A null row text shows as empty.
                if ( strTitle == null)
                    strTitle = "";
                txtTitle.setText(strTitle);
            }

            ImageView ivRadio = (ImageView)vConvertView.findViewById(R.id.iv_li_radio);
            if (ivRadio != null)
            	ivRadio.setImageResource((mnCurSel == nPosition)?R.drawable.no265_radio_on:R.drawable.no265_radio_off);

	        vConvertView.setId(nPosition);
	        
	        return vConvertView;
	    }
	}

	/**
	 * Index of the picked row, −1 for none; every refill resets it, and notifyDataSetChanged
	 * redraws the radios.
	 */
	private int mnCurSel = -1;

	private void onDeviceListItemClicked(View v, int position, long id) {
		mnCurSel = position;
		mAdapter.notifyDataSetChanged();
		
		// On the intro screen, after the current-network search, a row picks a server. Before it,
		// the last row starts that search and any other row connects to that access point, where a
		// failure is shown as status 106 and closes the screen on OK.
		if(mnStep == STEP_INIT) {
			mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
			if(mbSameNetwork) {
				No265Manager.getInstance().startNo265ConnectionPost(position);  // servers
			}
			else {
				if(position == mAdapter.getCount() - 1) {
					mbSameNetwork = true;
					No265Manager.getInstance().startNo265ConnectionPre();
				} 
				else {
					mbSameNetwork = false;
					if(!No265Manager.getInstance().startConnectNo265Ap(position))
						onNo265ScanFinished(106);
				}
			}
		}
		else if(mnStep == STEP_SET_WIRELESS_NETWORK) {
			// A network that needs a password opens the password dialog and an open one clears the
			// password flag; a failed selectAp changes nothing.
			if(No265Manager.getInstance().selectAp(position)) {
				if(No265Manager.getInstance().isNeedPassword()) {
					popupPasswordDlg();
				} else {
					mbNeedPassword = false;
				}
			}
		}
		else if(mnStep == STEP_SET_GOOGLE_ID) {
			// The last row opens the system add-account screen and onActivityResult refreshes the
			// list; any other row becomes the account that stepNext sends.
			if(position == mAdapter.getCount() - 1) {
				Intent intent = new Intent("android.settings.ADD_ACCOUNT_SETTINGS");
				intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, REQUEST_AUTHENTICATE);
				overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
				return;
			}
			mGoogleAccount = mAdapter.getItem(position);
		}
		else if(mnStep == STEP_SET_INSTAGRAM_SYNC) {
			// Picking the row without an Instagram login shows dialog 100, whose OK closes the
			// screen.
			if(YouFrameUtils.isEmpty(InstagramManager.getInstance().getLoginUserName())) {
				popUpMessageDlg(100, getString(R.string.scan_digital_canvas), getString(R.string.msg_retry_after_ig_login));
				No265Manager.getInstance().uninit();				
			}
		}
		
		return;
	}

	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int REQUEST_AUTHENTICATE = 2000;

	/**
	 * OK button of the open password dialog, set after the dialog is shown and read by
	 * passwordTextWatcher.
	 */
	private Button mButtonOk = null;

	 private void __fillGmailIdList() {
		AlertDialog.Builder builder = getAlertDialogBuildert();

		LinearLayout llTitle = (LinearLayout) View.inflate(this,R.layout.popup_title, null);
		TextView popupTitle = (TextView) llTitle.findViewById(R.id.popup_title);
		if (popupTitle != null) 
			popupTitle.setText(R.string.sel_account);
		builder.setCustomTitle(llTitle);

		LinearLayout llItem = (LinearLayout) View.inflate(this, R.layout.popup_body_list, null);

		final ArrayList<String> arAccount = new ArrayList<String>();
		mGoogleAccount = null;
		
		Account[] accts = AccountManager.get(this).getAccountsByType("com.google");
		if(accts != null) {
			for (int i = 0; i < accts.length; i++) {
				arAccount.add(accts[i].name);
			}
		}
		
		CharSequence[] gmailIdList = (CharSequence[])arAccount.toArray(new CharSequence[arAccount.size()]);
		builder.setSingleChoiceItems(gmailIdList, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strGmailId = arAccount.get(which);
				if( strGmailId !=null && strGmailId.length() > 0 ) {
					mGoogleAccount = strGmailId;
				}
		
				if(mPopupOptDlg != null) {
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
			}
		});
		
		builder.setView(llItem);
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		mPopupOptDlg = builder.create();
		mPopupOptDlg.show();
	}
	
	/**
	 * Shows a message with an OK button. With nFuncID 100 OK closes the screen, 101 does the same
	 * and adds Cancel, and any other value only dismisses. The dialog is not kept in a field, so
	 * stepNext and onPause leave it open.
	 */
	private void popUpMessageDlg(final int nFuncID,String strTitle, String strBody) {
		AlertDialog.Builder builder = getAlertDialogBuildert();
	
		LinearLayout llTitle = (LinearLayout) View.inflate(this,R.layout.popup_title, null);
		TextView popupTitle = (TextView) llTitle.findViewById(R.id.popup_title);
		if (popupTitle != null) 
			popupTitle.setText(strTitle);
		builder.setCustomTitle(llTitle);
	
		LinearLayout llItem = (LinearLayout) View.inflate(this, R.layout.popu_body_msg, null);
		TextView textView = (TextView) llItem.findViewById(R.id.popup_title);
		if(textView != null) {
			if (Build.VERSION.SDK_INT < 11) 
				textView.setTextColor(Color.WHITE);
			else
				textView.setTextColor(0xff646464);
			textView.setText(strBody);
		}
			
		builder.setView(llItem);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if( nFuncID == 100 || nFuncID == 101) 
					doFinish();
			}
		});
		if(nFuncID == 101) {
			builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Lists the device's Google accounts in AccountManager order and then the add-account row:
	 * with one account the rows are [account, add], and picking index 1 = getCount() − 1 opens the
	 * add-account screen.
	 */
	private void fillGmailIdList() {
		mAdapter.clearItems();
		mnCurSel = -1;
		mGoogleAccount = null;

		Account[] accts = AccountManager.get(this).getAccountsByType("com.google");
		if(accts != null) {
			for (int i = 0; i < accts.length; i++) {
				mAdapter.addItem(accts[i].name);
			}
		}
		// The last row opens the add-account screen.
		mAdapter.addItem(getString(R.string.add_new_account));

		mListDevice.setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();
	}
	
	private void fillInstagramIdList() {
		// The manager is given this handler on its first init, so its messages reach
		// mMainViewHandler.
		if(!InstagramManager.getInstance().isInited())
			InstagramManager.getInstance().init(getApplicationContext(), mMainViewHandler);

		mAdapter.clearItems();
		mnCurSel = -1;

		String strLoginName = InstagramManager.getInstance().getLoginUserName();
		if(YouFrameUtils.isEmpty(strLoginName)) {
			// Without a login the login page opens; its end (message 107) fills the list again.
			openInstagramLogin();
		}
		else {
			mAdapter.addItem(strLoginName);
			// The logged-in user is the only row and is shown as already picked.
			mnCurSel = 0;
		}

		mListDevice.setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The overlay is shown and the client installed before the auth URL loads, so even the first
	 * redirect is caught.
	 */
	private void openInstagramLogin() {
		if(mfloWebView!=null) {
			mfloWebView.setVisibility(View.VISIBLE);
		}

		if(mfloWebView!=null) {
			initWebViewClient();
			mWebView.loadUrl(InstagramManager.getInstance().getAuthUrl());
		}
	}
	
	/**
	 * After the overlay hides, the login is read again: the list shows the new user name, or the
	 * login page reopens when no one is logged in.
	 */
	private void closeInstagramLogin() {
		if(mfloWebView!=null) {
			mfloWebView.setVisibility(View.INVISIBLE);
		}

		fillInstagramIdList();
	}

	private void initWebViewClient() {  
        mWebView.setWebViewClient(new WebViewClient(){  
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            	// The OAuth redirect carries the code in its "code" parameter
            	if(url.startsWith(InstagramManager.REDIRECT_URI)) {
            		// Returning true keeps the WebView from loading the redirect address. Without
            		// a code the overlay just hides; with one, the code goes to the manager to
            		// fetch a token, with this handler set to receive its messages.
            		String strCode = Uri.parse(url).getQueryParameter("code");
            		InstagramManager.getInstance().setNotifyHandler(mMainViewHandler);
            		if (YouFrameUtils.isEmpty(strCode))
            			mMainViewHandler.sendEmptyMessage(MSG_HIDE_WEB_AUTH);
            		else
            			InstagramManager.getInstance().refreshAccessToken(strCode);
            		return true;
            	}  
            	
                // Every other address loads as usual inside the overlay.
                return false;  
            }  
  
            @Override
            public void onPageFinished(WebView view, String url) {  
            }  
        	
        });  
    }  
	
	/**
	 * Asks for the chosen network's password in a one-line masked field.
	 */
	private void popupPasswordDlg() {
		AlertDialog.Builder builder = getAlertDialogBuildert();

		LinearLayout llTitle = (LinearLayout) View.inflate(this,R.layout.popup_title, null);
		TextView popupTitle = (TextView) llTitle.findViewById(R.id.popup_title);
		if (popupTitle != null) 
			popupTitle.setText(R.string.type_password);
		builder.setCustomTitle(llTitle);

		// Starts with the password kept for this network, if any.
		final EditText edtPassword = new EditText(this);
		edtPassword.setSingleLine(true);
		edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edtPassword.setText(YouFrameUtils.getSafeString(No265Manager.getInstance().mApPass));
		edtPassword.addTextChangedListener(passwordTextWatcher);
		builder.setView(edtPassword);

		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The password waits, masked, in the edit field that stepNext reads on this step.
				mbNeedPassword = true;
				medtDeviceName.setText(edtPassword.getText().toString());
				medtDeviceName.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mivPassword.setVisibility(View.VISIBLE);
				mfloEditInfo.setVisibility(View.VISIBLE);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		mPopupInputDlg = builder.create();
		mPopupInputDlg.show();
		// getButton returns the button only after show(), so its start state is set here: a kept
		// 7-character password starts with OK disabled.
		mButtonOk = mPopupInputDlg.getButton(AlertDialog.BUTTON_POSITIVE);
		mButtonOk.setEnabled(edtPassword.getText().length() >= 8);
	}

	/**
	 * Built from the server-scan result; picking a row closes the dialog and connects to that
	 * server with the busy dialog up.
	 */
	private void popupWifiApListDlg(ArrayList<String> aroptionlist) {
		AlertDialog.Builder builder = getAlertDialogBuildert();

		LinearLayout llTitle = (LinearLayout) View.inflate(this,R.layout.popup_title, null);
		TextView popupTitle = (TextView) llTitle.findViewById(R.id.popup_title);
		if (popupTitle != null) 
			popupTitle.setText(R.string.scan_digital_canvas);
		builder.setCustomTitle(llTitle);

		// The frames found on the current network, by name; a pick connects to that frame.
		CharSequence[] serverList = aroptionlist.toArray(new CharSequence[aroptionlist.size()]);
		builder.setSingleChoiceItems(serverList, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mNoPopupOptDlg != null) {
					mNoPopupOptDlg.dismiss();
					mNoPopupOptDlg = null;
				}
				mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
				No265Manager.getInstance().startNo265ConnectionPost(which);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling, by button or by back, puts the intro list back into access-point
				// mode, so the next row pick connects to an access point or starts the search
				// again.
				mbSameNetwork = false;
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mbSameNetwork = false;
			}
		});

		mNoPopupOptDlg = builder.create();
		mNoPopupOptDlg.show();
	}
	
	private void startBluetoothScan() {
		if(mbBluetoothScanRunning)	
			return;

		mbBluetoothScanRunning = true;
		mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
		
		if(!BluetoothManager.getInstance().isInited()) {
			BluetoothManager.getInstance().init(getApplicationContext());
		}

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				onStartBluetoothScan();
			}
		});
			
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	private void onStartBluetoothScan() {
		boolean bValue = BluetoothManager.getInstance().scanBluetoothDevice(false);
		if(!bValue)
			fillBluetoothScanResult();
	}
	
	private void onBluetoothBroadcast(Intent intent) {
        if(!mbBluetoothScanRunning)
        	return;

        BluetoothManager.getInstance().onBluetoothBroadcast(intent);
    	if(intent.getAction().equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
    		fillBluetoothScanResult();
    	}
	}
	
	private void fillBluetoothScanResult() {
		mbBluetoothScanRunning = false;
		
		mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		mMainViewHandler.post(new Runnable() {
			@Override
			public void run() {
				__fillBluetoothScanResult();			
			}
		});
	}

	private void __fillBluetoothScanResult() {
		int nErrCode = BluetoothManager.getInstance().mnErrCode;
		ArrayList<BluetoothDevice> arDevice = BluetoothManager.getInstance().marDevice;
		
		// 101: init failed, 102: enable failed
		if(nErrCode == 101 || nErrCode == 102
				 || arDevice == null || arDevice.size() == 0) {
			int nStrID = R.string.msg_no_scanned_bt;
			if(nErrCode == 101)
				nStrID = R.string.msg_bt_init_fail;
			else if(nErrCode == 102)
				nStrID = R.string.msg_bt_enable_fail;
			mAdapter.addItem(getString(nStrID));
			mnCurSel = 0;
		}
		else {
			BluetoothDevice device;
			for(int i = 0;i < arDevice.size();i++) {
				device = arDevice.get(i);
				if(device != null) {
					mAdapter.addItem(device.getName());
				}
			}
			mnCurSel = -1;
		}

		mAdapter.notifyDataSetChanged();
	}
	
	public String mbtName = null;
	public String mbtAddr = null;
	private void fillBluetoothDeviceList() {
		mAdapter.clearItems();
		mnCurSel = -1;
		mListDevice.setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();

		// The scan adds the devices it finds (__fillBluetoothScanResult).
		startBluetoothScan();
	}

	private boolean mbBluetoothScanRunning = false;
	
	/**
	 * Created on the main thread with its looper, so every message and posted Runnable runs on the
	 * UI thread in order; all are ignored once the screen is closing.
	 */
	private Handler mMainViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(g_bflagClose)
				return;

			if(msg.what == MSG_SHOW_BUSYUI){
				// Any busy dialog is replaced, so repeated show messages never stack dialogs and
				// one hide removes it.
				if (mBusyUiDlg != null)
					mBusyUiDlg.dismiss();
				mBusyUiDlg = TransparentProgressDlg.show(
					R.style.style_trans_prog_dlg, 
			   		NO265SettingActivity.this, "", "", true, false,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(
								DialogInterface dialog) {
							// Clearing the field on cancel lets a later hide message do nothing.
							if(mBusyUiDlg != null) {
								mBusyUiDlg.dismiss();
								mBusyUiDlg = null;
							}
						}}
				);
			}
			else if(msg.what == MSG_HIDE_BUSYUI) {
				if(mBusyUiDlg!=null) {
					mBusyUiDlg.dismiss();
					mBusyUiDlg = null;
				}
			}
			else if(msg.what == MSG_APPLY_FINISH) {
				// Send the final step to the device, then close after a delay
				mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
				// The finish step is sent with empty data; the close is scheduled three seconds
				// later whether the send worked or not.
				if(!No265Manager.getInstance().sendNextStepToDevice(mnStep, "", "")) {
					mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
					popUpMessageDlg(100, getString(R.string.scan_digital_canvas), getString(R.string.msg_fail_set_info_try_again));
					No265Manager.getInstance().uninit();
				}	
				
				mMainViewHandler.sendEmptyMessageDelayed(MSG_CHECK_FINISH, 3000);
			}
			else if(msg.what == MSG_HIDE_WEB_AUTH) {
				// Hides only the overlay; the list stays as it was.
				mfloWebView.setVisibility(View.INVISIBLE);
			}
			else if(msg.what == InstagramManager.IGMN_LOGIN_FINISHED) {
				// Login done: the overlay hides and the list is filled again with the user name.
				closeInstagramLogin();
			}
			else if(msg.what == MSG_CHECK_FINISH) {
				if(!g_bflagClose)
					doFinish();
					
			}
		}
	};
}
