/*
 * Provides a base preference-list screen: onCreate measures the display, derives the
 * design-to-device size ratios it stores in SnsBoardSingleton, registers a broadcast receiver, and
 * then builds the header, the floating buttons and page-type bars before calling the initPrefList
 * hook. Several members are overridable hooks with empty or trivial base bodies, such as popup
 * ok/cancel, item click, list init and teardown. The floating plus button fades out while the list
 * is dragged upward and comes back on a downward drag, on a broadcast, or three seconds later.
 * Popups are drawn into a layout over the list, a busy dialog is driven by messages to
 * mViewHandler, and text labels are rendered into bitmaps whose inked rows are kept in mnTopRow
 * and mnBottomRow.
 */
package com.jallabex.snsboard.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jallabex.snsboard.controls.SFPopupDlgView;
import com.jallabex.snsboard.controls.TextViewPlus;
import com.jallabex.snsboard.controls.TransparentProgressDlg;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameFontUtils;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.lang.reflect.Method;
import java.util.Locale;

public class SFPreferenceActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{
    /**
     *    PreferenceActivity 에서 화면에 보여줄 리스트에 대한 정보.
     */
    protected int 				mnPageType;
    /**
     *    SD 카드에 저장할 파일들을 보유할 폴더 정보가 저장됨.
     */
    protected String			msdCardPath;

    /**
     * Shared state holder; onCreate fills it and writes the computed ratios, rotation and base
     * width into it for other screens to read.
     */
    protected SnsBoardSingleton    singleton = null;

	/**
	 * Real screen size in pixels; 0 means not yet known, and onCreate then copies
	 * m_nDeviceWidth/m_nDeviceHeight into it before they are swapped, so these keep the current
	 * orientation.
	 */
	protected int 				_Width = 0, _Height = 0;
    /**
     * Raw device size; after onCreate m_nDeviceWidth always holds the longer side and
     * m_nDeviceHeight the shorter.
     */
    protected int               m_nDeviceWidth, m_nDeviceHeight;
    protected boolean 			mbLandscape = false;	// 화면의 회전 방향이 가로인가 세로인가 여부기억
    protected boolean           mbWebViewLogin = false;
    /**
     *    디자인 기준 크기를 디바이스 크기로 변환할 때 필요한 동적 계산용 변수.
     */
    protected float 			DUI_RATIO = 1.0f;
    // 화면의 밀도(Density)
    protected float             mfDensity, mfDensityDpi;
    /**
     * Window size from DisplayMetrics; mnHeight is also the base for the 90% cap in
     * fitPopupHeight.
     */
    protected int				mnWidth, mnHeight;
    /**
     * Ratio of a 1920-pixel design height to _Height, and of a 400 dpi design density to the
     * horizontal dpi; the latter becomes DUI_RATIO, which divides every design size in this class.
     */
    protected float				DUI_RATIO_SCR = 1.0f;
    protected float				DUI_RATIO_SCRDPI = 1.0f;

    // 언어 정보: 기본 언어가 한국어인지 여부.
    protected boolean          	mbKor = false;

    /**
     * Main-thread handler used for the delayed visibility updates after fades and for the
     * three-second auto-show of the plus button.
     */
    protected    Handler        mHandler = new Handler();
    /**
     * 	팝업 다이얼로그 결과 및 extra 버튼 표시 요청을 전달받기 위한 리씨버.
     */
    private BroadcastReceiver mBroadcastReceiver = null;
    /**
     * Request codes; REQUEST_GOOGLE_PLAY_SERVICES is passed to the Play Services error dialog so
     * its result returns through onActivityResult.
     */
    public static final int REQUEST_AUTHORIZATION = 1001;
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;

    /**
     * 	BusyUI 다이얼로그 표시/숨김 메시지.
     */
    public static final int	    MSG_SHOW_BUSYUI = 102;
    public static final int     MSG_HIDE_BUSYUI = 103;
    /**
     * At most one busy dialog is kept here; it is null whenever no busy dialog is showing.
     */
    protected TransparentProgressDlg   mBusyUiDlg = null;

    /**
     * 	BusyUI 다이얼로그의 표시/숨김을 처리하는 핸들러.
     */
    protected    Handler    mViewHandler = new Handler()
    {
        // The handler is created with the activity on the main thread, so these messages may be
        // sent from worker threads while the dialog work still runs on the UI thread.
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == MSG_SHOW_BUSYUI)
            {
                // Dismisses any dialog already shown so repeated show messages never stack two
                // dialogs.
                if (mBusyUiDlg != null)
                    mBusyUiDlg.dismiss();
                mBusyUiDlg = TransparentProgressDlg.show(R.style.style_trans_prog_dlg,
                        SFPreferenceActivity.this, "", "", true,
                        true, new DialogInterface.OnCancelListener()
                        {

                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                // Cancelling by the user clears the field as well, so a later
                                // MSG_HIDE_BUSYUI finds null and does nothing.
                                if (mBusyUiDlg != null)
                                {
                                    mBusyUiDlg.dismiss();
                                    mBusyUiDlg = null;
                                }
                            }
                        });

            }
            else if(msg.what == MSG_HIDE_BUSYUI)
            {
                if(mBusyUiDlg != null)
                {
                    mBusyUiDlg.dismiss();
                    mBusyUiDlg = null;
                }
            }
        }
    };

    /**
     *	플로팅 extra 버튼 그룹.
     */
    protected FrameLayout		mfloExtraBtns = null;
    /**
     * Holder for the round plus button; it fades out while the list is dragged upward.
     */
    protected FrameLayout		mfloExtraPlus = null;
    protected Button			mbtnExPlus = null;
    protected Button			mbtnExtra[] = new Button[3];
    protected FrameLayout		mfloExtra[] = new FrameLayout[3];
    /**
     * True while the extra button group is open; it also selects the close icon in
     * getButtonIconId.
     */
    protected boolean			mbExtraBtnOpen = false;
    /**
     * Y position of the previous touch event on the list, compared on each move to find the drag
     * direction.
     */
    protected float 			mLastPosY = 0.0f;
    /**
     * True while the plus button is hidden because of an upward drag; onListScrollDirChanged
     * returns early when the new direction equals this value.
     */
    protected boolean			mbListMovetoBottom = false;
    /**
     * One reusable runnable instance, so removeCallbacks can cancel the pending auto-show.
     */
    private ExtraPlusShowHideRunnable mExtraPlusShowHideRunnable = null;
    /**
     *	헤더좌측 상단에 들어가는 번튼 및 텍스트 항목들.(타이틀, 백, 버전)
     */
    protected Button		mbtn3Line, mbtn3Dot;
    protected TextView		mtvTitle, mtvSettingVer = null;

    /**
     * 	리스트 본문 레이아웃 및 텍스트 비트맵의 상,하단 행 위치.
     */
    protected FrameLayout		mfloOtion = null;
    /**
     * Both are -1 when getTextBitmap last found no drawn pixel; setTextBitmap skips the vertical
     * shift in that case.
     */
    protected int				mnTopRow = 0, mnBottomRow = 0;

    /**
     * 	SnsBoardSingleton을 얻고 화면 크기, 밀도, 회전 방향 및 UI 비율을 계산한 뒤
     * 	리씨버와 뷰를 초기화한다.
     */
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.activity_preflist);
        // Keep screen ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        singleton = SnsBoardSingleton.getInstance();
        msdCardPath = singleton.getStoragePath();

        // Set display Size
        Display disp = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);
        mfDensity = metrics.density;
        mfDensityDpi = metrics.densityDpi;
        mnWidth = metrics.widthPixels;
        mnHeight = metrics.heightPixels;

        // Rotation values 1 and 3 mark landscape, 2 and 4 portrait; any other value leaves
        // mbLandscape at its default false.
        singleton.mnRotation = YouFrameUtils.getRealRotation(disp.getRotation(), getResources().getConfiguration());
        // 디바이스의 회전방향을 알아낸다 - 가로방향 여부 기억.
        int nOrient = singleton.mnRotation;
        if(nOrient == 1 || nOrient == 3)
            mbLandscape = true;
        else if(nOrient == 2 || nOrient == 4)
            mbLandscape = false; // default : PORTRAIT

        /**
         *    기준 폭 계산에는 밀도를 최대 240까지만 사용함.
         */
        int nDPI = metrics.densityDpi;
        // Capping the density makes the base width stop growing on denser screens; for example,
        // heightPixels 1920 at 480 dpi uses 240, so portrait gives 1920*9/16 = 1080, then
        // 1080*240/160 = 1620, plus 0.5 truncated to 1620.
        if(nDPI > 240) nDPI = 240;
        if(mbLandscape == false)
        {
            /**
             *    세로방향의 경우 화면 높이의 9/16을 기준 폭으로 사용함.
             */
            singleton.mnBaseW = (int)((metrics.heightPixels * 9.0f / 16.0f) * nDPI / 160.0f + 0.5f);
        }
        else
        {
            /**
             *    가로방향의 경우 화면 폭을 기준 폭으로 사용함.
             */
            singleton.mnBaseW = (int)((float) metrics.widthPixels * nDPI / 160.0f + 0.5f);
        }



        //================== Get device size & orient ==================
        if (YouFrameUtils.sdkVersion > 11)
        {
            // getRawWidth/getRawHeight are looked up by reflection; if either lookup or invoke
            // throws, the catch falls back to the metrics size and, on API 17 or later, to
            // YouFrameUtils.getRealMetrics for _Width/_Height.
            try
            {
                Method methodGetWidth, methodGetHeight;
                methodGetHeight = Display.class.getMethod("getRawHeight");
                methodGetWidth = Display.class.getMethod("getRawWidth");
                m_nDeviceWidth = (Integer) methodGetWidth.invoke(disp);
                m_nDeviceHeight = (Integer) methodGetHeight.invoke(disp);
            }
            catch (Exception e)
            {
                m_nDeviceWidth = metrics.widthPixels;
                m_nDeviceHeight = metrics.heightPixels;

                if (Build.VERSION.SDK_INT >= 17)
                {
                    DisplayMetrics metrics2 = YouFrameUtils.getRealMetrics(disp);
                    if (metrics2 != null)
                    {
                        _Width = metrics2.widthPixels;
                        _Height = metrics2.heightPixels;
                    }
                }
            }
        }
        else
        {
            m_nDeviceWidth = disp.getWidth();
            m_nDeviceHeight = disp.getHeight();
        }
        // Only the fallback path sets _Width/_Height, so every other path copies the device size
        // here before the swap below.
        if (_Width == 0)
            _Width = m_nDeviceWidth;
        if (_Height == 0)
            _Height = m_nDeviceHeight;

        String lang = Locale.getDefault().getISO3Language();

        // ISO 639-2 code of the default locale; "kor" is the three-letter code for Korean.
        mbKor = (lang != null && lang.equals("kor"));

        /**
         *    m_nDeviceWidth에 더 긴 쪽의 길이가 들어가도록 맞춤.
         */
        if (m_nDeviceHeight > m_nDeviceWidth)
        {
            int nTemp = m_nDeviceHeight;
            m_nDeviceHeight = m_nDeviceWidth;
            m_nDeviceWidth = nTemp;
        }

        //================================================================

        DUI_RATIO = 3.0f / mfDensity;
        /**
         * 	DUI_RATIO_SCR, DUI_RATIO_SCRDPI: 디자인 리소스와 디바이스 화면과의 크기 비율.
         */
        DUI_RATIO_SCR = 1920f /_Height;
        // Example: xdpi 400 gives ratio 1.0, so a 223 design pixel header is 223 px; xdpi 200
        // gives 2.0 and the header becomes round(111.5) = 112 px.
        DUI_RATIO_SCRDPI = 400f / metrics.xdpi;
        DUI_RATIO = DUI_RATIO_SCRDPI;

        // Publishes the ratios so other code reading the singleton uses the same scale;
        // initViewUI's device control bar reads singleton.DUI_RATIO back.
        singleton.DUI_RATIO = DUI_RATIO;
        singleton.DUI_RATIO_SCR = DUI_RATIO_SCR;
        singleton.DUI_RATIO_SCRDPI = DUI_RATIO_SCRDPI;
        singleton.DUI_DENSITY = mfDensity;
        singleton.DUI_WIDTH = mnWidth;
        singleton.DUI_HEIGHT = mnHeight;
        mfDensity = singleton.DUI_DENSITY;
        mnWidth = singleton.DUI_WIDTH;
        mnHeight = singleton.DUI_HEIGHT;
        // Must run after the ratios are set, since initViewUI divides every design size by
        // DUI_RATIO; initViewUI ends by calling initPrefList, so subclass list setup sees the
        // finished header and buttons.
        initBroadcastReceiver();
        initViewUI();
    }


    /********************* Life cycle of Activity START*************************************/
    protected void onStart()
    {
        super.onStart();
    }
    protected void onResume()
    {
        super.onResume();
    }
    protected void onRestart()
    {
        super.onRestart();
    }
    protected void onPause()
    {
        super.onPause();
    }
    protected void onStop()
    {
        super.onStop();
    }
    protected void onDestroy()
    {
        // The list is torn down first and the receiver unregistered before recursiveRecycle walks
        // the view tree, so no broadcast can reach views that are being released; super.onDestroy
        // runs last.
        uninitPreference();
        closeBroadcastReceiver();
        YouFrameUtils.recursiveRecycle(getWindow().getDecorView());

        super.onDestroy();
    }
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // 호출한 엑티비티로부터 전체 종료 신호가 온 경우.
        if(resultCode == RESULT_OK)
        {
            if(data != null)
            {
                boolean bNeedFinishAll = data.getBooleanExtra("FinishAll", false);
                if(bNeedFinishAll == true)
                {
                    doFinish();
                }
            }
        }
    }
    public void onBackPressed()
    {
        doFinish();
    }
    protected void doFinish()
    {
        finish();
        // The slide animation has to be set right after finish() so it applies to this exit
        // transition.
        overridePendingTransition(R.anim.lefe_silde_in, R.anim.right_slide_out);
    }
    // ********************* Life cycle of Activity END*************************************

    //******************** 브로드케스트 리씨버 처리 START **********************************
    public class SFPrefListReceiver extends BroadcastReceiver
    {
        /**
         * Action strings this receiver accepts; a sender must use exactly these values, as
         * initBroadcastReceiver registers only these three.
         */
        public static final String ACTION_INIT_ITEM_MENU_POPUP = "snsboard.prefview.ACTION_INIT_ITEM_MENU_POPUP";
        public static final String ACTION_MENU_POPUP_DLG_OK = "snsboard.prefview.ACTION_MENU_POPUP_DLG_OK";
        public static final String ACTION_SHOW_EXTRA_BTN = "snsboard.prefview.ACTION_SHOW_EXTRA_BTN";

        /**
         * The popup result carries "ok", "type" and "edit" extras; a missing "ok" counts as
         * cancel. For ACTION_SHOW_EXTRA_BTN, "show" true calls onListScrollDirChanged(false) to
         * bring the plus button back, and false or missing hides it.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String sAction = null;
            sAction = intent.getAction();
            if (sAction == null)
                return;
            if (sAction.equals(ACTION_INIT_ITEM_MENU_POPUP))
            {
                // 별도 처리 없음.
            }
            else if (sAction.equals(ACTION_MENU_POPUP_DLG_OK))
            {
                boolean bRtn = (intent == null) ? false : intent.getBooleanExtra("ok", false);
                int nType = (intent == null) ? 0 : intent.getIntExtra("type", 0);
                String sValue = (intent == null) ? null : intent.getStringExtra("edit");
                if(bRtn == true)
                {
                    onSfPopupUpOk(nType, sValue);
                }
                else
                {
                    onSfPopupUpCancel(nType);
                }
            }
            else if(sAction.equals(ACTION_SHOW_EXTRA_BTN))
            {
                boolean bShowExtraBtn = false;
                bShowExtraBtn = (intent != null) ? intent.getBooleanExtra("show", false) : false;
                onListScrollDirChanged(!bShowExtraBtn);
            }
        }
    }

    /**
     * 	브로드 캐스트 메시지를 전송받기 위해 사용하는 SFPrefListReceiver 클래스를 위한 초기화.
     */
    private void initBroadcastReceiver()
    {
        // Unregistering any earlier receiver first keeps a repeated call from leaving two
        // registered receivers.
        closeBroadcastReceiver();
        mBroadcastReceiver = new SFPrefListReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SFPrefListReceiver.ACTION_INIT_ITEM_MENU_POPUP);
        intentFilter.addAction(SFPrefListReceiver.ACTION_MENU_POPUP_DLG_OK);
        intentFilter.addAction(SFPrefListReceiver.ACTION_SHOW_EXTRA_BTN);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 	클래스가 더 이상 사용되지 않을 상황에서 BroadCastReceiver를 해제하기 위해서 사용함.
     */
    private void closeBroadcastReceiver()
    {
        if(mBroadcastReceiver != null)
        {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * 	BroadCastReceiver에서 사용하는 핸들링 메소드로 활용.
     * @param nType : 팝업다이얼로그의 타입
     */
    protected void onSfPopupUpCancel(int nType)
    {
    }
    /**
     * 	BroadCastReceiver에서 사용하는 핸들링 메소드로 활용.
     *	자식 클래스에서 필요한 경우 오버라이딩한다.
     * @param nType : 팝업다이얼로그의 타입
     * @param sValue : 편집받은 값
     */
    protected void onSfPopupUpOk(int nType, String sValue)
    {
        ;
    }

    //***************************** 브로드케스트 리씨버 처리 START -END *******************************************


    /**
     * 	extra 버튼 그룹을 열거나 닫는다.
     */
    protected void onExtraPlusBtnAction()
    {
        // The flag is flipped before the icon is chosen, so getButtonIconId already sees the new
        // state and shows the close icon while the group is open.
        mbExtraBtnOpen = !mbExtraBtnOpen;
        mbtnExPlus.setBackgroundResource(getButtonIconId(false));
        if (mbExtraBtnOpen)
        {
            // The group must be visible before the fade-in starts or the animation would not be
            // seen; on close it stays visible until the fade ends.
            mfloExtraBtns.setVisibility(View.VISIBLE);
        }
        mfloExtraBtns.animate().alpha((mbExtraBtnOpen ? 1 : 0)).setDuration(300).setListener(null);
        // Runs after the same 300 ms as the fade and sets the final visibility, so a closed group
        // becomes INVISIBLE and stops taking taps instead of staying at alpha 0.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                mfloExtraBtns.setVisibility(mbExtraBtnOpen ? View.VISIBLE : View.INVISIBLE);
            }
        }, 300);

    }
    /**
     * The extra buttons can only be tapped while the group is open, so the base behaviour of
     * toggling always closes it.
     */
    protected void onExtraBtnClicked(int nIndex)
    {
        onExtraPlusBtnAction();
    }
    /**
     * bDown true hides the plus button and arms a three-second timer that shows it again; false
     * cancels the timer and shows it. Example: a move from y 500 to 480 calls this with true, and
     * a later move to 490 calls it with false.
     */
    protected void onListScrollDirChanged(boolean bDown)
    {
        if (mbListMovetoBottom == bDown)
            return;
        mbListMovetoBottom = bDown;

        if (mbListMovetoBottom)
        {
            startExtraPlusShowHideRunnable();
        }
        else
        {
            stopExtraPlusShowHideRunnable();
        }
        if (!mbListMovetoBottom)
        {
            mfloExtraPlus.setVisibility(View.VISIBLE);
        }
        mfloExtraPlus.animate().alpha((!mbListMovetoBottom ? 1 : 0)).setDuration(300).setListener(null);
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                mfloExtraPlus.setVisibility(!mbListMovetoBottom ? View.VISIBLE : View.INVISIBLE);
            }
        }, 300);
    }

    /**
     * Called by the timer started in startExtraPlusShowHideRunnable, so the plus button reappears
     * three seconds after an upward drag begins.
     */
    private void onExtraPlusShowHideRunnable()
    {
        onListScrollDirChanged(false);
    }
    private void startExtraPlusShowHideRunnable()
    {
        if (mExtraPlusShowHideRunnable == null)
            mExtraPlusShowHideRunnable = new ExtraPlusShowHideRunnable();
        // Removing the pending post first restarts the three-second wait instead of queuing a
        // second callback.
        mHandler.removeCallbacks(mExtraPlusShowHideRunnable);
        mHandler.postDelayed(mExtraPlusShowHideRunnable, 3000);
    }
    private void stopExtraPlusShowHideRunnable()
    {
        if (mExtraPlusShowHideRunnable != null)
        {
            mHandler.removeCallbacks(mExtraPlusShowHideRunnable);
        }
    }

    /**
     * bSelected picks the pressed image; for page type 4865 the apply icon is used whether or not
     * the group is open.
     */
    private int getButtonIconId(boolean bSelected)
    {
        if (mnPageType == 4865)
        {
            return (bSelected ? R.drawable.sfbtn_floating_apply_s : R.drawable.sfbtn_floating_apply);
        }
        else
        {
            if (bSelected)
                return (mbExtraBtnOpen ? R.drawable.sfbtn_floating_action_close_s : R.drawable.sfbtn_floating_action_s);
            else
                return (mbExtraBtnOpen ? R.drawable.sfbtn_floating_action_close : R.drawable.sfbtn_floating_action);
        }
    }

    /**
     * Index 0 maps to the save image and every other index to apply; bSel picks the pressed
     * variant.
     */
    protected int getExtraBtnImgId(int nIndex, boolean bSel)
    {
        if (!bSel)
        {
            if (nIndex == 0)
                return R.drawable.sfbtn_floating_save;
            else
                return R.drawable.sfbtn_floating_apply;
        }
        else
        {
            if (nIndex == 0)
                return R.drawable.sfbtn_floating_save_s;
            else
                return R.drawable.sfbtn_floating_apply_s;
        }
    }

    protected void initViewUI()
    {
        int nLeftRightMargin = Math.round(507f /DUI_RATIO);

        FrameLayout flo;
        // Header height comes from the 223 design pixel height; page types 4353 and 4625 also get
        // a bottom bar size, while every other type keeps 0 and so gets no bottom padding.
        int nHeaderHeight = Math.round(223f / DUI_RATIO);
        int nFloatingBtnSizeHalf = 0;
        switch (mnPageType)
        {
            case 4353:
                nFloatingBtnSizeHalf = Math.round(144f / DUI_RATIO);
                break;
            case 4625:
                nFloatingBtnSizeHalf = Math.round(179f / DUI_RATIO);
                break;
        }

        flo = (FrameLayout) findViewById(R.id.lo_top_bar_bg);
        FrameLayout.LayoutParams floParam = (FrameLayout.LayoutParams) flo.getLayoutParams();
        floParam.height = nHeaderHeight;
        flo.setLayoutParams(floParam);

        flo.setBackgroundColor(0xffffffff);
        addTitleVersionText(flo, false);

        mfloOtion = (FrameLayout) findViewById(R.id.flo_list_body_pd);
        // Top padding keeps list rows below the header; page type 4625 gets no bottom padding even
        // though it sets a bar size.
        mfloOtion.setPadding(0, nHeaderHeight,
                0,
                ((mnPageType == 4625) ? 0 : nFloatingBtnSizeHalf));


        // The group's background is clickable, so a tap anywhere outside the extra buttons closes
        // it through onExtraPlusBtnAction.
        mfloExtraBtns = (FrameLayout) findViewById(R.id.flo_extra_btn_bg);
        mfloExtraBtns.setClickable(true);
        mfloExtraBtns.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            onExtraPlusBtnAction();
        }
    });
        mfloExtraBtns.setVisibility(View.INVISIBLE);
        mfloExtraBtns.setAlpha(0.0f);

        final int nBtnSize1 = Math.round(186f / DUI_RATIO);
        final int nMargin1 = Math.round(247f / DUI_RATIO);
        final int nMargin2 = Math.round(45f / DUI_RATIO);
        final int nTextBtnWidth = Math.round(146f / DUI_RATIO);
        final int nTextBtnHeight = Math.round(81f / DUI_RATIO);
        final int nMargin3 = Math.round(312f / DUI_RATIO);
        final int nMargin4 = Math.round(294f / DUI_RATIO);
        // Only indices 0 and 1 are created; mbtnExtra[2] and mfloExtra[2] stay null. Each next
        // button sits one button size higher: at ratio 1.0, button 0 has bottom margin 247 and
        // button 1 has 247 + 186 = 433, with labels at 312 and 498.
        for (int i = 0; i < 2; i++)
        {
            FrameLayout.LayoutParams param;
            param = new FrameLayout.LayoutParams(nBtnSize1, nBtnSize1);
            param.bottomMargin = nMargin1 + i * nBtnSize1;
            param.rightMargin = nMargin2;
            param.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            mbtnExtra[i] = new Button(this);
            mfloExtraBtns.addView(mbtnExtra[i], param);
            mbtnExtra[i].setBackgroundResource(getExtraBtnImgId(i, false));
            final int idx = i;
            final int finalI = i;
            // The listener swaps the pressed image on down and up and triggers the click on up; it
            // returns false, so the event still reaches the button's own handling.
            mbtnExtra[i].setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    int nAction = event.getAction();
                    if(nAction == MotionEvent.ACTION_DOWN)
                    {
                        mbtnExtra[idx].setBackgroundResource(getExtraBtnImgId(finalI, true));
                    }
                    else if(nAction == MotionEvent.ACTION_UP)
                    {
                        mbtnExtra[idx].setBackgroundResource(getExtraBtnImgId(finalI, false));
                    }

                    if(nAction == MotionEvent.ACTION_UP)
                    {
                        onExtraBtnClicked(idx);
                    }
                    return false;
                }
            });

            param = new FrameLayout.LayoutParams(nTextBtnWidth, nTextBtnHeight);
            param.bottomMargin = nMargin3 + i * nBtnSize1;
            param.rightMargin = nMargin4;
            param.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            mfloExtra[i] = new FrameLayout(this);
            mfloExtraBtns.addView(mfloExtra[i], param);
            mfloExtra[i].setBackgroundResource(R.drawable.sfbtn_floating_text_empty);
            mfloExtra[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onExtraBtnClicked(idx);
                }
            });

            param = new FrameLayout.LayoutParams(nTextBtnWidth, nTextBtnHeight);
            ImageView tv = new ImageView(this);
            // The ImageView is added with its layout params before setTextBitmap, because
            // setTextBitmap reads those params to shift the label by the trimmed rows.
            mfloExtra[i].addView(tv, param);
            if (mnPageType == 4865)
            {
                setTextBitmap(tv, nTextBtnWidth, nTextBtnHeight,
                        getString(i == 0 ? R.string.code : R.string.scan),
                        0xff7f7f7f, 38, 0, Gravity.CENTER, true);
            }
            else
            {
                setTextBitmap(tv, nTextBtnWidth, nTextBtnHeight,
                        getString(i == 0 ? R.string.save : R.string.apply),
                        0xff7f7f7f, 38, 0, Gravity.CENTER, true);
            }
        }
        final int nExtraBtnSize = Math.round(225f / DUI_RATIO);
        final int nExtraBtnMarginRight = Math.round(30f / DUI_RATIO);
        final int nExtraBtnMarginBottom = Math.round(22f / DUI_RATIO);
        // The plus frame is sized from design values of 225 for size, 30 for the right margin and
        // 22 for the bottom margin, and starts visible and opaque.
        mfloExtraPlus = (FrameLayout) findViewById(R.id.flo_extra_plus_bg);
        floParam = (FrameLayout.LayoutParams) mfloExtraPlus.getLayoutParams();
        floParam.width = nExtraBtnSize;
        floParam.height = nExtraBtnSize;
        floParam.rightMargin = nExtraBtnMarginRight;
        floParam.bottomMargin = nExtraBtnMarginBottom;
        mfloExtraPlus.setLayoutParams(floParam);
        mfloExtraPlus.setVisibility(View.VISIBLE);
        mfloExtraPlus.setAlpha(1.0f);

        mbtnExPlus = new Button(this);
        // Added with FrameLayout's default params, so the button fills the plus frame.
        mfloExtraPlus.addView(mbtnExPlus);
        mbtnExPlus.setBackgroundResource(getButtonIconId(false));
        mbtnExPlus.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                int nAction = event.getAction();
                if(nAction == MotionEvent.ACTION_DOWN)
                {
                    mbtnExPlus.setBackgroundResource(getButtonIconId(true));
                }
                else if(nAction == MotionEvent.ACTION_UP)
                {
                    mbtnExPlus.setBackgroundResource(getButtonIconId(false));
                }

                if(nAction == MotionEvent.ACTION_UP)
                {
                    onExtraPlusBtnAction();
                }
                return false;
            }
        });

        ListView listView = getListView();
        if (listView != null)
        {
            // Tracks drag direction only; returning false leaves scrolling and item clicks to the
            // ListView.
            listView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    int nAction = event.getAction();
                    if(nAction == MotionEvent.ACTION_DOWN)
                    {
                        mLastPosY = event.getY();
                    }
                    else if(nAction == MotionEvent.ACTION_MOVE)
                    {
                        float posy = event.getY();
                        // Equal Y values change nothing; the direction only flips when the finger
                        // actually moves.
                        if (posy > mLastPosY)
                        {
                            onListScrollDirChanged(false);
                        }
                        else if (posy < mLastPosY)
                        {
                            onListScrollDirChanged(true);
                        }
                        mLastPosY = posy;
                    }

                    return false;
                }
            });
        }


        switch (mnPageType)
        {
            case 4353:
                flo = (FrameLayout) findViewById(R.id.select_bar_bg);
                floParam = (FrameLayout.LayoutParams) flo.getLayoutParams();
                floParam.height = nFloatingBtnSizeHalf;
                flo.setLayoutParams(floParam);
                flo.setVisibility(View.VISIBLE);
                flo.setBackgroundColor(0xff03a9f4);
                break;
            case 4625:
                flo = (FrameLayout) findViewById(R.id.flo_device_ctrlbtn);
                floParam = (FrameLayout.LayoutParams) flo.getLayoutParams();
                floParam.height = nFloatingBtnSizeHalf;
                // Uses the ratio stored in the singleton, which onCreate set to this activity's
                // DUI_RATIO.
                floParam.bottomMargin = Math.round(36f / singleton.DUI_RATIO);
                flo.setLayoutParams(floParam);
                // For this page type the control bar and both floating button frames start hidden
                // and at alpha 0.
                flo.setVisibility(View.INVISIBLE);
                flo.setBackgroundColor(0xffffffff);

                mfloExtraBtns.setVisibility(View.INVISIBLE);
                mfloExtraBtns.setAlpha(0.0f);
                mfloExtraPlus.setVisibility(View.INVISIBLE);
                mfloExtraPlus.setAlpha(0.0f);
                break;
        }

        // Called last, so the list hook runs after the header, floating buttons and page bars
        // exist.
        initPrefList();
    }

    /**
     * 	헤더에 백 버튼과 타이틀 텍스트를 추가한다.
     * @param flo
     * @param bVisibleExt : 현재 사용하지 않음.
     */
    protected void addTitleVersionText(FrameLayout flo, boolean bVisibleExt)
    {

        // Back button, 138 design pixels square near the top left; lifting the finger restores the
        // normal image and finishes the screen.
        mbtn3Line = new Button(this);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(Math.round(138f/DUI_RATIO), Math.round(138f/DUI_RATIO));
        param.topMargin =  Math.round(25f/DUI_RATIO);
        param.leftMargin = Math.round(13f/DUI_RATIO);
        flo.addView(mbtn3Line,param);
        mbtn3Line.setBackgroundResource(R.drawable.sf_ic_back);
        mbtn3Line.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                int nAction = event.getAction();
                if(nAction == MotionEvent.ACTION_DOWN)
                {
                    mbtn3Line.setBackgroundResource(R.drawable.sf_ic_back_sel);
                }
                else if(nAction == MotionEvent.ACTION_UP)
                {
                    mbtn3Line.setBackgroundResource(R.drawable.sf_ic_back);
                    doFinish();
                }
                return false;
            }
        });

        mtvTitle = new TextView(this);
        param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, Math.round(96f/DUI_RATIO));
        param.topMargin =  Math.round(54f/DUI_RATIO);
        param.leftMargin = Math.round(161f/DUI_RATIO);
        param.rightMargin = Math.round(54f/DUI_RATIO);
        flo.addView(mtvTitle,param);
        // setTextSize takes scaled pixels, so dividing by density cancels the density factor; at
        // the default font scale the title is about 61/DUI_RATIO pixels tall.
        mtvTitle.setTextSize(61f/DUI_RATIO/mfDensity);
        mtvTitle.setTextColor(0xff000000);
        mtvTitle.setSingleLine(true);
        mtvTitle.setEllipsize(TextUtils.TruncateAt.END);

    }

    protected void updateTitleText()
    {

        // The header view exists only after initViewUI, so earlier calls do nothing.
        if (mtvTitle == null) {
            return;
        }

        String sHeader = getString(R.string.app_name);
        SFCardItemData iData = singleton.mCardItemData;
        // The default title is the app name; page type 4625 shows the device management string,
        // and 4865 shows the title of singleton.mCardItemData when it is not null.
        switch (mnPageType)
        {
            case 4625:
                sHeader = getString(R.string.device_management);
                break;
            case 4865:
                if (iData.title != null)
                    sHeader = iData.title;
                break;
        }
        mtvTitle.setText(sHeader);
    }

    /********************* PopUp dialog 생성 및 조작 START*****************************************/
    /**
     * 	지정한 타입의 팝업 다이얼로그를 표시한다.
     */
    protected void showPopUpDlg(int nType)
    {
        showPopUpDlg(nType, null);
    }

    /**
     *    팝업 다이얼로그를 표시하고 발생한 예외는 로그로 남긴다.
     * @param nType : 팝업다이얼로그의 타입
     * @param sValue : 팝업에 표시될 스트링값(setMessage()가 아닌)
     */
    protected void showPopUpDlg(int nType, String sValue)
    {
        try{
            // Any exception from building the popup is logged and swallowed, so callers never see
            // a failure.
            __showPopUpDlg(nType, sValue);
        }
        catch (Exception e)
        {
            DebugLog.elog("showPopUpDlg() " + e.toString());
        }
    }

    /**
     * 	팝업 배경 레이아웃에 SFPopupDlgView를 생성하여 표시하는 실제 구현.
     */
    protected void __showPopUpDlg(int nType, String sValue)
    {
        // The popup is drawn into this overlay layout; a layout without it makes the call a no-op.
        final FrameLayout floPopupBg =(FrameLayout) findViewById(R.id.flo_popup_bg);
        if (floPopupBg == null) {
            return;
        }
        // Clears any earlier popup so only one is shown at a time.
        floPopupBg.removeAllViews();

        final SFPopupDlgView sfPopupDlg;
        if(sValue == null) sValue = "";
        sfPopupDlg = new SFPopupDlgView(getApplicationContext(), floPopupBg, nType, sValue, 1);

        floPopupBg.setClickable(true);
        // A tap on the dimmed background outside the popup removes it and hides the overlay
        // without sending an ok or cancel result.
        floPopupBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floPopupBg.removeAllViews();
                floPopupBg.setVisibility(View.INVISIBLE);
            }
        });
        floPopupBg.setVisibility(View.VISIBLE);

        // Type 2013 is preset with getSettingsDeviceName(), which returns null in this class;
        // setMessagePrev must come before initView so the view is built with that value.
        if (nType == 2013)
        {
            sfPopupDlg.setMessagePrev(getSettingsDeviceName());
        }
        sfPopupDlg.initView();
    }

    protected String getSettingsDeviceName()
    {
        return null;
    }

    /********************* PopUp dialog 생성 및 조작 ENd*****************************************/

    /*************************** Preference 리스트 조작 START ***************************/

    private class ExtraPlusShowHideRunnable implements Runnable
    {
        @Override
        public void run()
        {
            onExtraPlusShowHideRunnable();
        }
    }

    protected PreferenceScreen createPreferenceHierarchy()
    {
        return null;
    }

    /**
     *  자식 클래스에서 오버라이딩하여 Preference 리스트를 초기화한다.
     */
    protected void initPrefList()
    {

    }
    /**
     * 	리스트 UI를 해제하기 위한 목적으로 작성한 함수.
     * 자식 클래스에서 오버라이딩하여 사용하도록 한다.
     */
    protected void uninitPreference()
    {

    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // A null preference counts as not handled; otherwise its key goes to
        // onPreferenceItemClick, whose base body reports every key as handled.
        if (preference == null)
            return false;

        return onPreferenceItemClick(preference.getKey());
    }

    @Override
    public boolean isValidFragment(String fragmentName) {
        return true;
    }
    protected boolean  onPreferenceItemClick(String sItem)
    {
        return true;
    }
    public void onSharedPreferenceChanged (SharedPreferences prefs, String key)
    {

    }

    public void mOnClick(View v)
    {
    }
	/*************************** Preference 리스트 조작 END =================================*/

    protected void selectTap() {

    }

    protected AlertDialog.Builder getAlertDialogBuildert()
    {
        // Before API 11 the themed constructor does not exist, so the plain builder is used there.
        return (Build.VERSION.SDK_INT < 11) ? new AlertDialog.Builder(this)
                : new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
    }

    /**
     * 	팝업의 행 수에 맞춰 높이가 화면 높이의 90%를 넘지 않도록 팝업 높이를 제한함.
     */
    protected void fitPopupHeight(AlertDialog popupDialog, int rowCount) {
        // Nothing is done for a null dialog or zero rows.
        if (popupDialog == null || rowCount == 0)
            return;

        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int rowHeight = (int) value.getDimension(metrics);
        // The popup is capped at 90% of the window height when rowCount plus two rows would exceed
        // it. Example: rowHeight 144 and mnHeight 1920 give a cap of 1728; 11 rows need 13*144 =
        // 1872 and are capped, while 10 rows need exactly 1728 and are left alone.
        int maxHeight = (mnHeight*9/10);
        if ((rowCount+2)*rowHeight > maxHeight)
        {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(popupDialog.getWindow().getAttributes());
            lp.height = maxHeight;
            popupDialog.getWindow().setAttributes(lp);
        }
    }

    protected boolean isGooglePlayServicesAvailable() {
        // A user-recoverable status shows the Play Services error dialog, and any other
        // non-success status shows popup type 1; both return false, so only SUCCESS returns true.
        final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
            return false;
        } else if (connectionStatusCode != ConnectionResult.SUCCESS) {
            showPopUpDlg(1);
            return false;
        }
        return true;
    }

    protected void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
        // Posted to the UI thread so the check may be called from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                        connectionStatusCode,
                        SFPreferenceActivity.this,
                        REQUEST_GOOGLE_PLAY_SERVICES);
                dialog.show();
            }
        });
    }

    protected void setTextBitmap(ImageView iv, int width, int height, String text, int color, float fFontSizeSCR, int nDir, int gravity, boolean bTrimVertical)
    {
        if (iv == null)
            return;
        // FIT_XY stretches the bitmap to the view, so a bitmap widened by getTextBitmap is
        // squeezed back into the label's size.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageBitmap(getTextBitmap(width, height, text, color, fFontSizeSCR, 0, gravity, bTrimVertical));
        // Reads the rows found by the getTextBitmap call just made and moves the view so the inked
        // rows are centred. Example: height 81, top row 20 and bottom row 50 give (81 - 50 - 20) /
        // 2 = 5 pixels of extra top margin.
        if (bTrimVertical && mnTopRow != -1 && mnBottomRow != -1)
        {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)iv.getLayoutParams();
            if (param == null) return;
            param.topMargin += (param.height - mnBottomRow - mnTopRow) / 2;
            iv.setLayoutParams(param);
        }
    }

    /**
     * Draws the text through an off-screen TextViewPlus into an ARGB bitmap; a non-positive width
     * or height returns null, which clears the ImageView.
     */
    protected Bitmap getTextBitmap(int width, int height, String text, int color, float fFontSizeSCR, int nDir, int gravity, boolean bTrimVertical)
    {
        if (width <= 0 || height <= 0)
        {
            return null;
        }

        TextViewPlus tv = new TextViewPlus(this);
        tv.setGravity(gravity);
        // As with the title, the density cancels out; at ratio 1.0 a font size of 38 renders about
        // 38 pixels tall.
        tv.setTextSize(fFontSizeSCR / DUI_RATIO / mfDensity);
        tv.setTextColor(color);
        tv.setText(text);

        int max_len = 0;
        // 두 줄 텍스트인 경우 더 긴 줄의 폭을 사용함.
        if (text != null && text.contains("\n"))
        {
            try {
                int l, l1, l2;
                // Only the first newline splits the text; everything after it is measured as one
                // string, and if this measurement throws, the whole text is measured below.
                l1 = YouFrameFontUtils.getTextWidth(text.substring(0, text.indexOf("\n")), tv.getPaint());
                l2 = YouFrameFontUtils.getTextWidth(text.substring(text.indexOf("\n") + 1), tv.getPaint());
                l = (l1 > l2) ? l1 : l2;
                max_len = l;
            } catch (Exception e) {
                DebugLog.elog(e.toString());
            }
        }
        if (max_len == 0)
        {
            max_len = YouFrameFontUtils.getTextWidth(tv.getText(), tv.getPaint());
        }
        /**
         *    전달받은 width값이 텍스트 길이보다 작으면 텍스트 길이에 여유분을 더해 width로 사용함.
         */
        if (max_len > width)
        {
            // The bitmap is widened to fit the text plus 10 pixels, for example 200 pixels of text
            // in a 146-pixel slot gives width 210.
            width = max_len + 10;
        }
        tv.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        tv.layout(0, 0, width, height);
        tv.draw(canvas);
        // Without trimming, the fields mnTopRow and mnBottomRow are left unchanged.
        if (!bTrimVertical)
        {
            return bitmap;
        }

        // 글자가 그려진 최상단/최하단 행을 찾는다.
        int bitmap_pixel = width * height;
        // Each row is scanned for the first pixel with non-zero alpha, first from the top and then
        // from the bottom; if nothing was drawn, both rows stay -1.
        int[] pixels = new int[bitmap_pixel];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boolean bFound = false;
        mnTopRow = -1;
        for (int j = 0; j < height; j++)
        {
            for (int i = 0; i < width; i++)
            {
                int color_i = pixels[j*width+i];
                if (Color.alpha(color_i) != 0)
                {
                    bFound = true;
                    mnTopRow = j;
                    break;
                }
            }
            if (bFound)
                break;
        }
        mnBottomRow = -1;
        bFound = false;
        for (int j = height - 1; j >= 0; j--)
        {
            for (int i = 0; i < width; i++)
            {
                int color_i = pixels[j * width + i];
                if (Color.alpha(color_i) != 0)
                {
                    mnBottomRow = j;
                    bFound = true;
                    break;
                }
            }
            if (bFound)
                break;
        }

        return bitmap;
    }

    protected void checkClickListener()
    {

    }

}
