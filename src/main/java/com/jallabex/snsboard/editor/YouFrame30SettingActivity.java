/*
 * Runs a step-by-step wizard that finds a frame device over Wi-Fi, picks the network it should
 * join, picks a viewer type and writes those settings to the device. Widgets are sized in onCreate
 * as fractions of the raw screen size, and one list with a custom adapter is reused by every step.
 * Steps move forward through list taps, the Next button and broadcasts from the YouFrame30Manager
 * singleton, and each forward move pushes the old step on marnSettingStep so Prev can pop it back.
 * Busy spinners and message popups go through mMainViewHandler, and g_bflagClose, once set, makes
 * the handler and the receiver ignore anything late.
 */
package com.jallabex.snsboard.editor;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.jallabex.snsboard.parser.YF30DataParser;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;
import java.util.Locale;

public class YouFrame30SettingActivity extends Activity
{
	public static final int MSG_SHOW_BUSYUI				= 102;
	public static final int MSG_HIDE_BUSYUI				= 103;
	public static final int MSG_APPLY_FINISH			= 104;
	/**
	 * Has the same value, 104, as MSG_APPLY_FINISH, so a message with what equal to 104 runs the
	 * handler's MSG_HIDE_WEB_AUTH branch.
	 */
	public static final int MSG_HIDE_WEB_AUTH			= 104;
	public static final int MSG_CHECK_FINISH			= 108;
	
	/**
	 * Wizard step codes kept in mnSettingStep; the usual forward order is device AP (or local
	 * network), network and password, viewer, then config, with STEP_COMPLETED set only after a
	 * nonzero apply ack.
	 */
	public static final int STEP_SELECT_DEVICE_AP		= 0x1010;
	public static final int STEP_SELECT_DEVICE_lOCAL	= 0x1011; // NO265를 선택했을 때 나타나는 로컬 네트워크를 선택하는 단계
	public static final int STEP_SELECT_AP_TYPE_PASS	= 0x1020;
	public static final int STEP_SELECT_VIEWER			= 0x1030;
	public static final int STEP_CONFIG_SETTINGS		= 0x1040;
	public static final int STEP_COMPLETED				= 0x10FF;
	
	/**
	 * Set by doFinish and onDestroy; the handler, the receiver and both scan callbacks return
	 * early once it is true, so late events cannot reopen dialogs on a closing activity.
	 */
	private boolean g_bflagClose					= false; // 프로그래밍을 종료해야 하는 상황을 설정해주는 플래그입니다. true면 종료합니다.
	private boolean mbUsbConnected					= false;
	private float RATIO								= 1.7777778f; 	// 16/9
	
	public static final int[] idFloStep				= new int[]{ R.id.flo_update_step1, R.id.flo_update_step2, R.id.flo_update_step3, R.id.flo_update_step4, R.id.flo_update_step5 };
	
	private int mYouFrameHwType						= 0;
	private int m_nDeviceWidth						= 0;
	private int m_nDeviceHeight						= 0;
	private float m_fDensity						= 0f;
	private int mnRotation							= Surface.ROTATION_90;
	private float ffontSize							= 52f;
	private boolean mbKor							= false; // 현재 사용 언어가 한국어인지 여부
	
	private FrameLayout mfloBg						= null;
	private FrameLayout mfloTitleInfo				= null; 	// 타이틀 컨테이너 Host
	private TextView mtvTitle						= null;
	private FrameLayout mfloDeviceInfo				= null; 	// 디바이스 정보와 텐스트 에디트 뷰를 보여주는 컨테이너 Host
	private FrameLayout mfloEditInfo				= null; 	// 텍스트 에디트 컨테이너 Host
	private FrameLayout mfloNaviButton				= null; 	// Prev/Next Navigation 버튼 컨테이너 Host
	private DeviceListAdapter mAdapter				= null;
	private ListView mListDevice					= null;
	private EditText medtDeviceName					= null;
	private ImageView mivPassword					= null;
	/**
	 * Replaced in onCreate by the device info panel width; getView uses it to push each row's
	 * radio icon to the right edge.
	 */
	private int mnListWidth							= 942;
	/**
	 * Index of the checked row, or -1 for none; getView draws the radio from it, and in the viewer
	 * step the index itself becomes mnViewerType.
	 */
	private int mnCurSel							= -1;
	/**
	 * Stays true from the moment settings are sent until the apply ack arrives, so repeated Next
	 * taps in the config step send only once.
	 */
	private boolean mbWaitingNextAck				= false;
	private String mGoogleAccount					= null; // 구글 계정 정보
	
	private int mnSettingStep						= STEP_SELECT_DEVICE_AP;
	/**
	 * Back stack of steps: each forward move pushes the step being left, and stepPrev pops the top
	 * one and re-enters it.
	 */
	private ArrayList<Integer> marnSettingStep		= new ArrayList<Integer>();
	public int mnViewerType							= 0;
	/**
	 * Set in onPause; the next onResume shows a disconnect popup that closes the activity, because
	 * the manager was torn down on pause.
	 */
	private boolean mbNeedRestartFromOnPause		= false;
	
	private BroadcastReceiver mBroadcastReceiver	= null;
	
	private AlertDialog mNoPopupOptDlg				= null;
	private TransparentProgressDlg mBusyUiDlg		= null;
	private AlertDialog mMessageDlg					= null;
    
    /**
     * Created while the activity is constructed on the main thread, so its messages, delayed ones
     * included, run on the UI thread.
     */
    private Handler mMainViewHandler				= new Handler()
    {

		@Override
		public void handleMessage(Message msg)
		{
			// Drops every message, delayed ones included, once the activity is closing.
			if( true == g_bflagClose )
				return;
			
			if( msg.what == MSG_SHOW_BUSYUI )
			{
				// Dismisses any spinner already showing so repeated show messages leave only one
				// on screen.
				if( mBusyUiDlg != null )
					mBusyUiDlg.dismiss( );
				// The spinner can be cancelled; the cancel listener clears mBusyUiDlg so a later
				// hide message finds nothing to dismiss.
				mBusyUiDlg = TransparentProgressDlg.show( R.style.style_trans_prog_dlg, YouFrame30SettingActivity.this, "", "", true, false,	new DialogInterface.OnCancelListener()
						{
						@Override
						public void onCancel( DialogInterface dialog )
						{
							if( mBusyUiDlg != null )
							{
								mBusyUiDlg.dismiss( );
								mBusyUiDlg = null;
							}
						}
				});

			}
			else if( msg.what == MSG_HIDE_BUSYUI )
			{
				if( mBusyUiDlg != null )
				{
					mBusyUiDlg.dismiss( );
					mBusyUiDlg = null; 
				}
			}
			else if( msg.what == MSG_HIDE_WEB_AUTH )
			{
				// Shows the spinner, then after 3000 ms sends MSG_CHECK_FINISH, which closes the
				// activity.
				mMainViewHandler.sendEmptyMessage( MSG_SHOW_BUSYUI );
				mMainViewHandler.sendEmptyMessageDelayed( MSG_CHECK_FINISH, 3000 );			
			} 
			else if (msg.what == MSG_CHECK_FINISH) {
				// Checked again because the activity may have started closing during the 3000 ms
				// delay.
				if (g_bflagClose == false)
					doFinish();
			}
		}
    };
    
	private AlertDialog mPopupOptDlg				= null;
	private AlertDialog mPopupInputDlg				= null;
	private Button mButtonOk						= null;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yf30_setting_activity);
		
		Intent i = getIntent();
		// Reads the "UsbConnected" extra, false when it is absent.
		mbUsbConnected = i.getBooleanExtra("UsbConnected", false);
		
		// Keeps the screen on for the whole wizard, since scans and device acks can take a while.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 현재 Width, Height, Desity 구하기
		DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = ((WindowManager)this.getBaseContext().getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        // On SDK above 11, reads the raw width and height by looking up getRawWidth and
        // getRawHeight through reflection.
        if(YouFrameUtils.sdkVersion > 11)
        {
        	try
        	{
        		java.lang.reflect.Method mtd1 = Display.class.getMethod("getRawHeight");
        		java.lang.reflect.Method mtd2 = Display.class.getMethod("getRawWidth");
        		
        		m_nDeviceWidth = (Integer) mtd2.invoke(display);
        		m_nDeviceHeight = (Integer) mtd1.invoke(display);
        	}
        	catch(Exception e1)
        	{
        		// If the reflective lookup or call throws, falls back to the metrics size, then on
        		// SDK 17 or later to the real metrics when YouFrameUtils returns them.
        		m_nDeviceWidth = metrics.widthPixels;
        		m_nDeviceHeight = metrics.heightPixels;
        		if(Build.VERSION.SDK_INT >= 17)
        		{
        			DisplayMetrics realMetrics = YouFrameUtils.getRealMetrics(display);
        			if(realMetrics != null)
        			{
		        		m_nDeviceWidth = realMetrics.widthPixels;
		        		m_nDeviceHeight = realMetrics.heightPixels;
        			}
        		}
        	}
        }
		else
		{
			m_nDeviceWidth = display.getWidth();
			m_nDeviceHeight = display.getHeight();
		}

		String lang = Locale.getDefault().getISO3Language();
		// getISO3Language returns three-letter codes, so Korean shows up as "kor" rather than
		// "ko".
		mbKor = (lang != null && lang.equals("kor"));
		
		// The receiver is registered here, before doInitSearchAp starts the first scan at the end
		// of onCreate.
		initBroadcastReceiver();
		
		// Text size in sp: 10% of the screen height, times 25%, divided by density; a 1080 px tall
		// screen at density 2 gives 1080 * 0.1 * 0.25 / 2 = 13.5.
		ffontSize = m_nDeviceHeight * 0.100f * 0.25f / metrics.density; // 타이틀 바 Height 10%의 25%
    	mfloBg = (FrameLayout) findViewById(R.id.flo_bg);
    	mfloBg.setBackgroundColor(0xFF125688);
    	
    	// 타이틀을 포함하고 있는 FrameLayout
        mfloTitleInfo = (FrameLayout) findViewById(R.id.flo_title_info);
        FrameLayout.LayoutParams lpTitle = (FrameLayout.LayoutParams) mfloTitleInfo.getLayoutParams();
        
        // Title strip sizes, worked for 1920x1080: height round(43.31) = 43, width round(43 *
        // 12.23) = 526, left margin (1920 - 526) / 2 = 697, so the strip is centred.
        int nHeight = Math.round( 0.040104166f * m_nDeviceHeight );
        int nWidth = Math.round( nHeight * 12.233767f );
        
       	lpTitle.height = nHeight;
       	lpTitle.leftMargin = Math.round( ( m_nDeviceWidth - nWidth ) * 0.5f );
        // Width is derived back from the rounded margin so the left and right gaps come out equal.
        lpTitle.width = m_nDeviceWidth - ( lpTitle.leftMargin * 2 );
        // Top margin is 8.49% of the height, 92 px on a 1080 px screen.
        lpTitle.topMargin = Math.round( 0.084895834f * m_nDeviceHeight );
        mfloTitleInfo.setLayoutParams( lpTitle );

        // 타이틀을 표시하는 TextView
        mtvTitle = new TextView( getApplicationContext() );
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, nHeight);
        mfloTitleInfo.addView(mtvTitle, lp);
        
        mtvTitle.setTextSize(ffontSize);
        mtvTitle.setTextColor(Color.WHITE);
        mtvTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        mtvTitle.setSingleLine(true);
        
        // 디바이스 정보
        mfloDeviceInfo = (FrameLayout) findViewById( R.id.flo_device_info );
        lpTitle = ( FrameLayout.LayoutParams ) mfloDeviceInfo.getLayoutParams( );
        
        // Device panel worked for 1920x1080: height round(635.6) = 636, width round(636 * 0.8336)
        // = 530, left margin 695 to centre it, top margin round(168.75) = 169.
        nHeight = Math.round( m_nDeviceHeight * 0.5885417f );
        nWidth = Math.round( nHeight * 0.8336283f );
        lpTitle.width = nWidth;
       	lpTitle.height = nHeight;
       	
       	lpTitle.leftMargin = Math.round( ( m_nDeviceWidth - nWidth ) * 0.50f );
       	lpTitle.topMargin = Math.round( m_nDeviceHeight * 0.15625f );
       	mfloDeviceInfo.setLayoutParams( lpTitle );
       	
       	// 리스트 아이템 배치에 사용할 폭
       	mnListWidth = nWidth;

       	// 디바이스 리스트
       	mListDevice = (ListView) findViewById( R.id.device_list );
        FrameLayout.LayoutParams lpList = (FrameLayout.LayoutParams) mListDevice.getLayoutParams();
        
        // The list fills about 33% of the screen height and starts about 11% below the panel's
        // top; on 1080 px that is 354 px tall at 118 px down.
        lpList.height = Math.round( 0.328125f * m_nDeviceHeight );
        lpList.topMargin = Math.round( 0.109375f * m_nDeviceHeight );
        mListDevice.setLayoutParams( lpList );
   		// One adapter serves every step; each step clears it and adds its own rows.
   		mAdapter = new DeviceListAdapter(this);
           mListDevice.setAdapter(mAdapter);
           mListDevice.setOnItemClickListener(new AdapterView.OnItemClickListener()
           {

   			@Override
   			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
   			{
   				onDeviceListItemClicked( view, position, id );
   			}
   		});

           // 텍스트에디트 컨테이너 초기화
           // pass 인증을 할 때만 표시됩니다.
           
           mfloEditInfo = new FrameLayout( YouFrame30SettingActivity.this );
           // Password row is added to the device panel at its top-left, panel width by 7% of the
           // screen height, and stays hidden until showPasswordEdit runs.
           lp = new FrameLayout.LayoutParams( nWidth, Math.round( 0.06979167f * m_nDeviceHeight ) );
           mfloDeviceInfo.addView( mfloEditInfo, lp );
           mfloEditInfo.setBackgroundResource( R.drawable.no265_edit_bg );
           
           medtDeviceName = new EditText( YouFrame30SettingActivity.this );
           // The edit box runs from 2.03% to about 42.1% of the screen height across, leaving room
           // for the icon placed at 42.9%.
           lp = new FrameLayout.LayoutParams( Math.round( 0.40104166f * m_nDeviceHeight ), FrameLayout.LayoutParams.MATCH_PARENT );
           lp.leftMargin = Math.round( 0.020312500f * m_nDeviceHeight );
           mfloEditInfo.addView( medtDeviceName, lp );
           
           medtDeviceName.setTextSize( ffontSize );
           medtDeviceName.setBackgroundColor( 0x00FFFFFF );
           medtDeviceName.setTextColor( Color.WHITE );
           medtDeviceName.setHintTextColor( 0x3FFFFFFF );
           medtDeviceName.setSingleLine( true );
           medtDeviceName.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
           
           mivPassword = new ImageView( YouFrame30SettingActivity.this );
           lp = new FrameLayout.LayoutParams( Math.round( 0.0437500f * m_nDeviceHeight ), Math.round( 0.0437500f * m_nDeviceHeight ) );
           lp.leftMargin = Math.round( 0.42916667f * m_nDeviceHeight );
           lp.topMargin = Math.round( 0.013020833f * m_nDeviceHeight );
           mfloEditInfo.addView( mivPassword, lp );
           
           mivPassword.setImageResource( R.drawable.icon_password );
           
           mfloNaviButton = (FrameLayout) findViewById( R.id.flo_navi_button );
           lpTitle = ( FrameLayout.LayoutParams ) mfloNaviButton.getLayoutParams( );
           
           // Nav bar is one button high and sits about 74.6% down the screen.
           lpTitle.height = Math.round( 0.09583333f * m_nDeviceHeight );
           lpTitle.topMargin = Math.round( 0.74635416f * m_nDeviceHeight );
           mfloNaviButton.setLayoutParams( lpTitle );
           // 버튼 Prev
           Button btnPrev = ( Button ) findViewById( R.id.btn_prev );
           lp = ( FrameLayout.LayoutParams ) btnPrev.getLayoutParams( );
           lp.height = Math.round( 0.09583333f * m_nDeviceHeight );
           lp.width = lp.height;
           // Both buttons are squares of side 0.0958 * H with a gap of 0.0542 * H between, which
           // adds up to 0.2458 * H, so this margin centres the pair horizontally.
           lp.leftMargin = Math.round( ( m_nDeviceWidth - Math.round( 0.24583334f * m_nDeviceHeight ) ) * 0.50f );
           btnPrev.setLayoutParams( lp );
           
           btnPrev.setBackgroundResource(R.drawable.prev_btn_n);

           btnPrev.setOnTouchListener(new View.OnTouchListener()
           {

   			@Override
   			public boolean onTouch(View v, MotionEvent event)
   			{
   				// Swaps the pressed and normal images on down and up, and returns false so the
   				// button's own touch handling still runs.
   				int nAction = event.getAction();
   				
   				if(nAction == MotionEvent.ACTION_DOWN)
   					btnPrev.setBackgroundResource(R.drawable.prev_btn_s);
   				if(nAction == MotionEvent.ACTION_UP)
   					btnPrev.setBackgroundResource(R.drawable.prev_btn_n);
   				
   				// The step change fires on release, not on press.
   				if( nAction == MotionEvent.ACTION_UP )
			   		stepPrev();			   					
   				return false;
   			}
   		});

           // 버튼 Next
           int nButtonWidth = lp.width;
           nButtonWidth += lp.leftMargin;
           nButtonWidth += Math.round( 0.054166667f * m_nDeviceHeight );
           Button btnNext = ( Button ) findViewById( R.id.btn_next );
           lp = ( FrameLayout.LayoutParams ) btnNext.getLayoutParams( );
           lp.height = Math.round( 0.09583333f * m_nDeviceHeight );
           lp.width = lp.height;
           lp.leftMargin = nButtonWidth;
           btnNext.setLayoutParams( lp );
           
           btnNext.setBackgroundResource(R.drawable.next_btn_n);

           btnNext.setOnTouchListener(new View.OnTouchListener()
           {

   			@Override
   			public boolean onTouch(View v, MotionEvent event)
   			{
   				int nAction = event.getAction();
   				
   				if(nAction == MotionEvent.ACTION_DOWN)
   					btnNext.setBackgroundResource(R.drawable.next_btn_s);
   				if(nAction == MotionEvent.ACTION_UP)
   					btnNext.setBackgroundResource(R.drawable.next_btn_n);
   				
   				if( nAction == MotionEvent.ACTION_UP )
			   		stepNext();			   					
   				return false;
   			}
   		});
		
			// Starts the first step: shows the device list container and begins the device scan.
			doInitSearchAp( );

		
	}

	@Override
	protected void onDestroy()
	{
		// Set before teardown so broadcasts and handler messages still queued are ignored.
		g_bflagClose = true;
		closeBroadcastReceiver();
		if( mMessageDlg != null )
		{
			mMessageDlg.dismiss( );
			mMessageDlg = null;
		}
		
		// Releases the manager shared with onPause and the scan paths; the views are then recycled
		// and a garbage collection is requested.
		YouFrame30Manager.getInstance().uninit( );
		YouFrameUtils.recursiveRecycle(getWindow( ).getDecorView( ));
		System.gc( );
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// False on the first resume, so the popup only appears on a return after a pause; code 100
		// closes the activity.
		if (mbNeedRestartFromOnPause)
			popUpMessageDlg(100, getString(R.string.scan_device), getString(R.string.msg_disconnect));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Pausing tears down the manager, so the wizard cannot go on after a resume.
		YouFrame30Manager.getInstance().uninit( );
		mbNeedRestartFromOnPause = true;

		if( mPopupOptDlg != null )
		{
			mPopupOptDlg.dismiss( );
			mPopupOptDlg = null;
		}
		
		if( mNoPopupOptDlg != null )
		{
			mNoPopupOptDlg.dismiss( );
			mNoPopupOptDlg = null;
		}

	}
	
	@Override
	public void onBackPressed()
	{
		// Code 101 makes the popup an OK/Cancel confirmation; only OK closes the activity.
		popUpMessageDlg( 101, getString(R.string.scan_device), getString(R.string.msg_abort_device_setting) ); 
	}
	
	private void doFinish()
	{
		// Set before finish so anything arriving during the closing transition is dropped.
		g_bflagClose = true;
		finish();
		overridePendingTransition(R.anim.lefe_silde_in, R.anim.right_slide_out);
	}
	
	private void stepPrev()
	{
		// With an empty stack, as on the first device step, Prev does nothing.
		if(marnSettingStep.size() == 0)
			return;
		
		// Example: on the viewer step with stack [AP, AP_TYPE_PASS], Prev pops AP_TYPE_PASS and
		// re-enters it, which starts a new network scan.
		int nBeforeStep = marnSettingStep.remove(marnSettingStep.size() - 1);
		applySettingsStep(nBeforeStep);
	}
	
	private void stepNext()
	{
		// Device steps only advance through a list tap or a device info broadcast, never through
		// Next.
		if(mnSettingStep == STEP_SELECT_DEVICE_AP || mnSettingStep == STEP_SELECT_DEVICE_lOCAL)
		{
			// 장치 선택 단계에서는 다음 단계로 넘어가지 않습니다.
			return;
		}
		else if(mnSettingStep == STEP_SELECT_AP_TYPE_PASS)
		{
			// 무선랜 설정 정보가 있다면 설정
			if(YouFrame30Manager.getInstance().isNeedPassword())
			{
				// The password is read only if the chosen network needs one, and an empty field
				// leaves the stored password unchanged.
				String strApPassword = medtDeviceName.getText().toString();
				if(!YouFrameUtils.isEmpty(strApPassword))
					YouFrame30Manager.getInstance().setSelectedApPass(strApPassword);
			}
			
			// Blocks going on unless the manager reports the network settings complete, or the
			// user came through the local network step earlier.
			if(!YouFrame30Manager.getInstance().isApSettingCompleted() && !isUsingLocalNetwork())
			{
				popUpMessageDlg( -1, getString(R.string.scan_device), getString(R.string.msg_wrieless_not_completed));
				return;
			}
			
			// 다음 Viewer 선택 단계로 넘어간다.
			marnSettingStep.add(mnSettingStep);
			// Pushes the network step so Prev can return to it, then shows the viewer list.
			applySettingsStep(STEP_SELECT_VIEWER);
		}
		else if(mnSettingStep == STEP_SELECT_VIEWER)
		{
			// fillViewerTypeList leaves -1 when it cannot parse the device XML and the user has
			// tapped nothing yet.
			if(mnCurSel == -1)
			{
       			popUpMessageDlg( -1, getString(R.string.scan_device), getString(R.string.yf30_sel_viewer) );
       			return;
			}
			
			// 다음 설정 반영 단계
			marnSettingStep.add(mnSettingStep);
			// Entering the config step calls stepNext again at once, so the settings are sent
			// right away with no second tap.
			applySettingsStep(STEP_CONFIG_SETTINGS);
		}
		else if(mnSettingStep == STEP_CONFIG_SETTINGS)
		{
			// Ignores the tap while a send is still waiting for its ack.
			if(mbWaitingNextAck)
				return;
			mMainViewHandler.sendEmptyMessage( MSG_SHOW_BUSYUI );
			mbWaitingNextAck = true;

			// 설정 정보를 NO265에 쓰기
			String strSend = YouFrame30Manager.getInstance().getSettingInfoXml( mnViewerType );
			// On a failed send, the spinner and wait flag are cleared, a popup that closes the
			// activity is shown, and the manager is torn down.
			if(!YouFrame30Manager.getInstance().sendSettingInfoToDevice(strSend))
			{
				mMainViewHandler.sendEmptyMessage( MSG_HIDE_BUSYUI );
				mbWaitingNextAck = false;
				popUpMessageDlg( 100, getString(R.string.scan_device), getString(R.string.msg_fail_set_info_try_again));
				
				YouFrame30Manager.getInstance().uninit( );
			}
		}
	}
	
	private boolean isUsingLocalNetwork()
	{
		// True when the local network step is anywhere on the back stack, meaning the device was
		// reached through the current network.
		for( int i = 0; i < marnSettingStep.size( ); i++ )
			if( marnSettingStep.get( i ) == STEP_SELECT_DEVICE_lOCAL )
				return true;
		return false;
	}
	
	private void applySettingsStep(int nStep)
	{
		// Sets the step before branching, so the called methods and later broadcasts see the new
		// step.
		mnSettingStep = nStep;
		
		if(mnSettingStep == STEP_SELECT_DEVICE_AP)
		{
			// 목록 화면 (Init)
			// 스캔 강제 동작
        	doInitSearchAp();
		}
		else if(mnSettingStep == STEP_SELECT_DEVICE_lOCAL)
		{
			mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
			// Spinner stays up until a later broadcast from the manager hides it.
			YouFrame30Manager.getInstance().startNo265ConnectionPre( );
		}
		else if(mnSettingStep == STEP_SELECT_AP_TYPE_PASS)
		{
			// 무선랜 선택 단계
			mMainViewHandler.sendEmptyMessage( MSG_SHOW_BUSYUI );
			// Scan results come back as the Wi-Fi scan broadcast, which refills the list through
			// onWifiScanFinished.
			YouFrame30Manager.getInstance().startNo265Scan( false );
		}
		else if(mnSettingStep == STEP_SELECT_VIEWER)
		{
			// 목록 화면 (뷰어 타입 선택)
			fillViewerTypeList();
		}
		else if(mnSettingStep == STEP_CONFIG_SETTINGS)
		{
			// 설정 값 반영
			stepNext();
		}
	}

    private void onDeviceListItemClicked( View view, int position, long id )
	{
		// Stores the tapped row and redraws so the radio moves at once; in the viewer step this
		// index is also taken as mnViewerType.
		mnCurSel = position;
		mAdapter.notifyDataSetChanged();

		// In the device step the last row is the current network entry appended by fillWifiApList;
		// any other row is a device access point.
		if(mnSettingStep == STEP_SELECT_DEVICE_AP)
		{
			mMainViewHandler.sendEmptyMessage( MSG_SHOW_BUSYUI );

			// 마지막 항목은 현재 네트워크, 나머지는 장치 AP 선택
			if(mnCurSel == mAdapter.getCount() - 1)
			{
				// Pushes the device step and switches to the local step directly, without
				// applySettingsStep, which is why the connection is started right here.
				marnSettingStep.add(mnSettingStep);
				mnSettingStep = STEP_SELECT_DEVICE_lOCAL;
				YouFrame30Manager.getInstance().startNo265ConnectionPre( );
			}
			else
			{
				// A failed start is reported like a scan failure with status 106, which shows the
				// connection-failed popup and closes the activity.
				if(!YouFrame30Manager.getInstance().startConnectNo265Ap(mnCurSel))
					onNo265ScanFinished(106);
			}
		}
		else if(mnSettingStep == STEP_SELECT_DEVICE_lOCAL)
			{
				mMainViewHandler.sendEmptyMessage( MSG_SHOW_BUSYUI );
				// In the local step the tapped row index goes to the manager's second connection
				// phase.
				YouFrame30Manager.getInstance().startNo265ConnectionPost(mnCurSel );
			}
		else if(mnSettingStep == STEP_SELECT_AP_TYPE_PASS)
		{
			// The password row appears only when the manager accepts the chosen network and says
			// it needs a password.
			if(YouFrame30Manager.getInstance().selectAp(mnCurSel))
			{
				if(YouFrame30Manager.getInstance().isNeedPassword())
					showPasswordEdit();
			}
		}
		else if(mnSettingStep == STEP_SELECT_VIEWER)
		{
			// 선택한 위치에 따라서 Viewer Type을 결정한다.
			mnViewerType = mnCurSel;
		}
	}
    
	private void doInitSearchAp( )
	{
		// Resets the panel to list-only: the password row and the nav buttons are hidden during
		// the device step.
		mfloDeviceInfo.setVisibility( View.VISIBLE );
		mListDevice.setVisibility( View.VISIBLE );
		mfloEditInfo.setVisibility( View.INVISIBLE );
		mfloNaviButton.setVisibility( View.INVISIBLE );
		mMainViewHandler.sendEmptyMessage( MSG_SHOW_BUSYUI );

		// 와이파이 AP 쿼리 초기화
		if( YouFrame30Manager.getInstance( ).isInited( ) == false )
			YouFrame30Manager.getInstance( ).init( getApplicationContext( ) );

		// The manager is initialised only if needed; then the client socket thread is closed
		// before the scan restarts.
		YouFrame30Manager.getInstance( ).closeNoClientSocketThread( );
		YouFrame30Manager.getInstance().startNo265Scan(false);
	}
	
	private void fillWifiApList(ArrayList<String> arWifiAp)
	{
		mfloDeviceInfo.setVisibility( View.VISIBLE );
		mListDevice.setVisibility( View.VISIBLE );
		mfloEditInfo.setVisibility( View.INVISIBLE );
		// Nav buttons stay hidden in the device step, since only a row tap can move on from it.
		mfloNaviButton.setVisibility( mnSettingStep == STEP_SELECT_DEVICE_AP ? View.INVISIBLE : View.VISIBLE );
		mAdapter.clearItems( );
		// Any old selection is cleared because the rows are rebuilt.
		mnCurSel = -1;

		// 차례 대로 실제 스캔된 AP 나열
		for( int i = 0; i < arWifiAp.size( ); i++ )
			mAdapter.addItem( arWifiAp.get( i ) );

		if( mnSettingStep == STEP_SELECT_DEVICE_AP )
		{
			// 현재 네트워크를 선택하기 위한 아이템 추가
  			// 로컬 네트워크 SSID
			String strSSID = YouFrame30Manager.getInstance( ).getCurrentSsid( );
			// A known SSID is shown in parentheses; with "Home" the row reads as the
			// current-network label followed by " (Home)", and with null only the label is shown.
			strSSID = (strSSID != null ? " (" + strSSID + ")" : "");
	       	mAdapter.addItem( getString( R.string.scan_cur_network ) + strSSID );
		}

		// 제목을 장치 선택으로 설정
		mtvTitle.setText( R.string.yf30_sel_device );
		// Needed after each rebuild so the ListView redraws the new rows.
		mAdapter.notifyDataSetChanged( );
	}
		
	private void showPasswordEdit( )
	{
		mfloEditInfo.setVisibility( View.VISIBLE );
       	// Pre-fills any password already held by the manager, or an empty string when it has none.
       	medtDeviceName.setText( YouFrame30Manager.getInstance( ).mApPass == null ? "" : YouFrame30Manager.getInstance( ).mApPass );
       	medtDeviceName.setHint( R.string.type_password );
       	mivPassword.setVisibility( View.VISIBLE );
	}
	
	private void fillViewerTypeList()
	{
		mfloDeviceInfo.setVisibility( View.VISIBLE );
		mListDevice.setVisibility( View.VISIBLE );
		mfloEditInfo.setVisibility( View.INVISIBLE );
		mfloNaviButton.setVisibility( View.VISIBLE );
		mAdapter.clearItems( );
		mnCurSel = -1;
		
		YF30DataParser parser = new YF30DataParser();
		// Parses the manager's last XML from the device; on success the saved viewer type is
		// preselected as the row index.
		boolean bSuccess = parser.parseString(YouFrame30Manager.getInstance().mLastXmlData);
		if(bSuccess)
		{
			mnViewerType = parser.getViewerType();
			mnCurSel = mnViewerType;
		}
		
		// 제목을 Viewer 선택으로 설정
		mtvTitle.setText( R.string.yf30_sel_viewer );
		// Row order matters: each row's index is taken as the viewer type value, 0 to 2.
		mAdapter.addItem("YoFrame Viewer");
		mAdapter.addItem("SNSBoard Viewer");
		mAdapter.addItem("InstaWall Viewer");
		
		mAdapter.notifyDataSetChanged( );
	}

	// 중복 등록을 막기 위해 기존 리시버를 해제한 뒤 등록
	private void initBroadcastReceiver()
	{
		// Unregisters any earlier receiver first so a second call does not register twice.
		closeBroadcastReceiver();
		mBroadcastReceiver = new YF30SettingBroadcastReceiver();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(YF30SettingBroadcastReceiver.ACTION_NO265_SCAN_FINISHED);
		localIntentFilter.addAction(YF30SettingBroadcastReceiver.ACTION_WIFI_SCAN_FINISHED);
		localIntentFilter.addAction(YF30SettingBroadcastReceiver.ACTION_NO265_RECEIVE_DEVICE_INFO);
		localIntentFilter.addAction(YF30SettingBroadcastReceiver.ACTION_NO265_DEVICE_INFO_APPLY_ACK);
		localIntentFilter.addAction(YF30SettingBroadcastReceiver.ACTION_SERVER_SCAN_SUCCEEDED);
    	localIntentFilter.addAction(android.bluetooth.BluetoothDevice.ACTION_FOUND);
    	localIntentFilter.addAction(android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    	YouFrame30SettingActivity.this.registerReceiver(mBroadcastReceiver, localIntentFilter);
	}
	
	private void closeBroadcastReceiver()
	{
		// Null check lets this run safely both from initBroadcastReceiver and from onDestroy.
		if(mBroadcastReceiver != null)
		{
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	
    /**
     * String-list adapter for the device, network and viewer rows; the radio icon on each row
     * follows mnCurSel.
     */
    class DeviceListAdapter extends BaseAdapter
	{
     	private LayoutInflater inflater;
    	private ArrayList<String> arDevice;
    	private Context mContext;

    	public DeviceListAdapter(Context c)
    	{
    		mContext = c;
    		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		arDevice = new ArrayList<String>();
        }

    	public void addItem(String text)
    	{
    		arDevice.add(text);
    	}

    	public void clearItems()
    	{
    		arDevice.clear();
    	}

    	public int getCount()
    	{
    		return arDevice.size();
    	}

    	public String getItem(int position)
    	{
    		return arDevice.get(position);
    	}

    	public long getItemId(int position)
    	{
    		return position;
    	}

    	public View getView( int position, View convertView, ViewGroup parent )
    	{
    		View view = convertView;
    		// Row sizes are set only when a row is first inflated; recycled rows keep them.
    		if( view == null )
    		{
    			view = inflater.inflate(R.layout.no265_li, parent, false);
    			
    			// 컨테이너
    			FrameLayout floBg = (FrameLayout) view.findViewById(R.id.flo_li_bg);
				FrameLayout.LayoutParams lpFrame = (FrameLayout.LayoutParams) floBg.getLayoutParams();
				lpFrame.height = Math.round( m_nDeviceHeight * 0.078125f );
				floBg.setLayoutParams(lpFrame);

				FrameLayout floUnder = (FrameLayout) view.findViewById(R.id.flo_li_under);
				lpFrame = (FrameLayout.LayoutParams) floUnder.getLayoutParams();
				lpFrame.height = Math.round( m_nDeviceHeight * 0.0010416667f );
        		floUnder.setLayoutParams(lpFrame);
        		floUnder.setBackgroundColor( Color.WHITE );
        		
        		// 타이틀 문자열
        		TextView tvTitle = (TextView) view.findViewById(R.id.tv_li_title);
        		tvTitle.setTextSize(ffontSize);
        		tvTitle.setTextColor(0xFFFFFFFF);
        		
        		// 버튼 (Radio)
        		ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_li_radio);
        		FrameLayout.LayoutParams lpLayout = (FrameLayout.LayoutParams) ivIcon.getLayoutParams();
        		lpLayout.height = Math.round( m_nDeviceHeight * 0.037500f );
        		// Right-aligns the radio icon inside the list width; on 1080 px the icon is 41 px,
        		// so its margin is mnListWidth minus 41.
        		lpLayout.leftMargin = mnListWidth - lpLayout.height;
        		ivIcon.setLayoutParams( lpLayout );
        		
    		}

    		// Title and radio are looked up again for every call, because recycled rows skip the
    		// setup block above.
    		TextView tvTitle = (TextView) view.findViewById(R.id.tv_li_title);

    		if(tvTitle != null)
    		{
   				String str = getItem(position);
   	    		if(str == null)
   		    		str = "";
   				
   	    		tvTitle.setText(str);
    		}

    		ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_li_radio);
    		if(ivIcon != null)
    		{
    			// Radio state is redrawn each time, so notifyDataSetChanged moves the check mark.
    			ivIcon.setImageResource(mnCurSel == position ? R.drawable.no265_radio_on : R.drawable.no265_radio_off);
    		}

    		// The row view's id is set to its position.
    		view.setId(position);
    		return view;
   		}
    	
    }      
     
    /**
     * Turns manager broadcasts into step changes; each action is matched by name.
     */
    public class YF30SettingBroadcastReceiver extends BroadcastReceiver
	{
       	public static final String ACTION_NO265_SCAN_FINISHED			= "snsboard.YF30_SCAN_FINISHED";
    	public static final String ACTION_WIFI_SCAN_FINISHED			= "snsboard.YF30_WIFI_SCAN_FINISHED";
    	public static final String ACTION_NO265_RECEIVE_DEVICE_INFO		= "snsboard.YF30_RECEIVE_DEVICE_INFO";
    	public static final String ACTION_NO265_DEVICE_INFO_APPLY_ACK	= "snsboard.YF30_DEVICE_INFO_APPLY_ACK";
    	public static final String ACTION_SERVER_SCAN_SUCCEEDED			= "snsboard.YF30_SERVER_SCAN_FINISHED";
    
    	@Override
		public void onReceive(Context context, Intent intent)
		{
    		// Broadcasts that arrive while the activity closes are ignored.
    		if(g_bflagClose == true)
    			return;

    		// Intents without an action are skipped before the comparisons below.
    		if(intent.getAction() == null)
    			return;
    		
    		if(intent.getAction().equals(ACTION_NO265_SCAN_FINISHED))
    		{
    			onNo265ScanFinished(intent.getIntExtra("Status", 0));
    		}
    		else if(intent.getAction().equals(ACTION_WIFI_SCAN_FINISHED))
			{
    			onWifiScanFinished(intent.getIntExtra("Status", 0));
    		}
    		else if(intent.getAction().equals(ACTION_NO265_RECEIVE_DEVICE_INFO))
    		{
    			// Device info from the device moves the wizard to network selection, pushing the
    			// current step for Prev.
    			mMainViewHandler.sendEmptyMessage( MSG_HIDE_BUSYUI );
    			marnSettingStep.add(mnSettingStep);
				applySettingsStep(STEP_SELECT_AP_TYPE_PASS);
    		}
    		else if(intent.getAction().equals(ACTION_NO265_DEVICE_INFO_APPLY_ACK))
    		{
    			onNo265DeviceInfoApplyAck(intent.getIntExtra("ack", 0));
    		}
    		else if(intent.getAction().equals(ACTION_SERVER_SCAN_SUCCEEDED))
    		{
    			mMainViewHandler.sendEmptyMessage( MSG_HIDE_BUSYUI );
    			// 서버 스캔 결과로 목록 갱신
            	ArrayList<String> arWifiAp = new ArrayList<String>();
       			// Server scan results fill the device list the same way a Wi-Fi scan does.
       			YouFrame30Manager.getInstance().fillServerList(arWifiAp);
       			fillWifiApList(arWifiAp);
    		}
		}
	}

	private void onNo265ScanFinished(int nStatus)
	{
		mMainViewHandler.sendEmptyMessage( MSG_HIDE_BUSYUI );

		// The spinner is hidden before the close check, so a late result never leaves it showing.
		if(g_bflagClose == true)
			return;
		
		// In the completed step, a scan result just closes the activity.
		if(mnSettingStep == STEP_COMPLETED)
		{
			doFinish();
			return;
		}
		
		// 1xx 상태는 에러
		if( nStatus / 100 == 1 )
		{
			// 에러 상황에 대한 일반 메시지 표시
			String msgErr = getString(R.string.msg_fail_wifi_unknown);
			// Statuses 100 to 199 are errors: 106 / 100 is 1, so 106 shows the connection-failed
			// message, while a default status of 0 gives 0 and does nothing.
			if(nStatus == 101)
				msgErr = getString(R.string.msg_fail_wifi_init);
			else if(nStatus == 102)
				msgErr = getString(R.string.msg_fail_wifi_enable);
			else if(nStatus == 103)
				msgErr = getString(R.string.msg_no_wifi_ap);
			else if(nStatus == 105 || nStatus == 106)
				msgErr = getString(R.string.msg_fail_connect);
			else if(nStatus == 107)
				msgErr = getString(R.string.msg_disconnect);
			else if(nStatus == 108)
				msgErr = getString(R.string.msg_no_wifi_ap_matched);
			
			// Clears open option and input popups so only the error popup stays on screen.
			if( mPopupOptDlg != null )
			{
				mPopupOptDlg.dismiss( );
				mPopupOptDlg = null;
			}
			
			if( mNoPopupOptDlg != null )
			{
				mNoPopupOptDlg.dismiss( );
				mNoPopupOptDlg = null;
			}

			if( mPopupInputDlg != null )
			{
				mPopupInputDlg.dismiss( );
				mPopupInputDlg = null;
			}
			
			popUpMessageDlg( 100, getString( R.string.scan_device ), msgErr );
			// The popup uses code 100, so the activity closes after OK or 3 seconds; the manager
			// is torn down at once.
			YouFrame30Manager.getInstance().uninit( );
		}
	}

	private void onWifiScanFinished(int nStatus)
	{
		mMainViewHandler.sendEmptyMessage( MSG_HIDE_BUSYUI );

		if(g_bflagClose == true)
			return;
		
		if(mnSettingStep == STEP_COMPLETED)
		{
			doFinish();
			return;
		}

		// 1xx 상태는 에러
		if(nStatus / 100 == 1)
		{
			// 에러 상황에 대한 일반 메시지 표시
			String msgErr = getString(R.string.msg_fail_wifi_unknown);
			// Same status-to-message mapping as onNo265ScanFinished, but the manager is kept here.
			if(nStatus == 101)
				msgErr = getString(R.string.msg_fail_wifi_init);
			else if(nStatus == 102)
				msgErr = getString(R.string.msg_fail_wifi_enable);
			else if(nStatus == 103)
				msgErr = getString(R.string.msg_no_wifi_ap);
			else if(nStatus == 105 || nStatus == 106)
				msgErr = getString(R.string.msg_fail_connect);
			else if(nStatus == 107)
				msgErr = getString(R.string.msg_disconnect);
			else if(nStatus == 108)
				msgErr = getString(R.string.msg_no_wifi_ap_matched);
			
			popUpMessageDlg( 100, getString( R.string.scan_device ), msgErr );
		}
		else
		{
			// 스캔된 AP 목록을 채웁니다.
			ArrayList<String> arWifiAp = new ArrayList<String>();
			// The flag tells the manager whether the scan is for the device step; the result is
			// then shown by fillWifiApList.
			YouFrame30Manager.getInstance().fillWifiApList(arWifiAp, mnSettingStep == STEP_SELECT_DEVICE_AP);
			fillWifiApList(arWifiAp);
		}
	}

	private void onNo265DeviceInfoApplyAck(int nAck)
	{
		// Cleared first so that after a failed apply another Next tap can resend.
		mbWaitingNextAck = false;
		if( mPopupOptDlg != null )
		{
			mPopupOptDlg.dismiss( );
			mPopupOptDlg = null;
		}
		
		if( mNoPopupOptDlg != null )
		{
			mNoPopupOptDlg.dismiss( );
			mNoPopupOptDlg = null;
		}

		if( mPopupInputDlg != null )
		{
			mPopupInputDlg.dismiss( );
			mPopupInputDlg = null;
		}
		
		// Dialogs are dismissed even while the activity is closing; only the UI that follows is
		// skipped.
		if(g_bflagClose == true)
			return;
		
		mMainViewHandler.sendEmptyMessage( MSG_HIDE_BUSYUI );
		// Ack 0 shows a retry message with code -1, so the activity stays open on the config step.
		if(nAck == 0)
		{
			popUpMessageDlg( -1, getString( R.string.scan_device ), getString(R.string.msg_fail_set_info_try_again) );
		}
		else
		{
			// Any nonzero ack ends the wizard: 1 means applied, 2 means applied with a network
			// change, any other value shows the apply-failed text; then it closes.
			mnSettingStep = STEP_COMPLETED;
			String msg = getString(R.string.msg_apply_fail);
			if(nAck == 1)
				msg = getString(R.string.msg_apply_succeed);
			else if(nAck == 2)
				msg = getString(R.string.msg_apply_succeed_ap_change);
			
			popUpMessageDlg( 100, getString( R.string.scan_device ), msg );
		}
	}
	
	/**
	 * Before Honeycomb the default dialog theme is used; from Honeycomb on, Holo Light.
	 */
	public android.app.AlertDialog.Builder getAlertDialogBuildert( )
	{
		android.app.AlertDialog.Builder alertDialogBuilder;
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
			alertDialogBuilder = new AlertDialog.Builder( this );
		else
			alertDialogBuilder = new AlertDialog.Builder( this, AlertDialog.THEME_HOLO_LIGHT );

		return alertDialogBuilder;
	}
	
	private void popUpMessageDlg( final int finishCode, String msgTitle, String msgContent )
	{
		AlertDialog.Builder builder = getAlertDialogBuildert( );

		LinearLayout dialog_type = (LinearLayout) View.inflate( YouFrame30SettingActivity.this, R.layout.popup_title, null );
		TextView popup_title = (TextView) dialog_type.findViewById( R.id.popup_title );
		if( popup_title != null )
			popup_title.setText( msgTitle );

		builder.setCustomTitle( dialog_type );

		dialog_type = (LinearLayout) View.inflate( YouFrame30SettingActivity.this, R.layout.popu_body_msg, null );

		// The body layout reuses the popup_title id for its message text.
		TextView popup_msg = (TextView) dialog_type.findViewById( R.id.popup_title );
		if( popup_msg != null )
		{
			// White text before Honeycomb and gray from Honeycomb on, matching the theme that
			// getAlertDialogBuildert picks.
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
				popup_msg.setTextColor( Color.WHITE );
			else
				popup_msg.setTextColor( 0xFF646464 );

			popup_msg.setText( msgContent );
		}

		builder.setView( dialog_type );
		builder.setPositiveButton( getResources( ).getString( R.string.ok ), new DialogInterface.OnClickListener( )
		{
			public void onClick( DialogInterface dialog, int id )
			{
				// Codes 100 and 101 both close the activity on OK; any other code just dismisses
				// the popup.
				if( finishCode == 100 )
					doFinish( );
				else if( finishCode == 101 )
					doFinish( );
			}
		} );

		// Only the back-press confirmation, code 101, has a Cancel button, and Cancel just closes
		// the popup.
		if( finishCode == 101 )
		{
			builder.setNegativeButton( getResources( ).getString( R.string.cancel ), new DialogInterface.OnClickListener( )
			{
				public void onClick( DialogInterface dialog, int id )
				{
				}
			} );
		}

		AlertDialog dlg = builder.create( );
		dlg.show( );
		// Only the newest popup is kept here; onDestroy dismisses it.
		mMessageDlg = dlg;
		
		// Code 100 also closes the activity on its own 3000 ms after the popup appears, even if OK
		// is never tapped.
		if(finishCode == 100)
		{
			// Auto-Finish 3초 뒤
			mMainViewHandler.postDelayed(new Runnable()
			{
				
				@Override
				public void run()
				{
					doFinish();
				}
			}, 3000);
		}
	}
}
