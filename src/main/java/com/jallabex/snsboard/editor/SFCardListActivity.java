/*
 * Base activity for the card-list screens. onCreate measures the display and works out the scale
 * ratios, which it also stores in the shared singleton. It then builds the drawer, the title bar,
 * the card list or grid, the loading strip and the floating buttons, and on drawer pages it also
 * creates the storage folders and walks through runtime permissions. The integer mnPageType picks
 * the layout and behaviour in almost every builder and handler. A receiver registered in onResume
 * and removed in onPause routes app broadcasts to overridable hooks that are empty here. Back
 * presses unwind the open layers (loading strip, drawer, popup menu, selection mode) in a fixed
 * order before the page leaves.
 */
package com.jallabex.snsboard.editor;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.apps.iosched.util.ImageLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jallabex.snsboard.controls.DrawerFrameView;
import com.jallabex.snsboard.controls.FpLoadingView;
import com.jallabex.snsboard.controls.SFCardListAdapter;
import com.jallabex.snsboard.controls.SFCardListItemView;
import com.jallabex.snsboard.controls.SFPopupDlgView;
import com.jallabex.snsboard.controls.TextViewPlus;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.FontTypefaceManager;
import com.jallabex.snsboard.utils.YouFrameFontUtils;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.googlesheet.GoogleSheetManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Most fields are filled by onCreate before the UI is built. Every layout helper divides design
 * sizes by DUI_RATIO, so those helpers must run after the ratio has been computed.
 */
public class SFCardListActivity extends Activity
{
    public void mOnClick(View view) 
    {
    }

    protected boolean isPopupMenuEnabled()
    {
        return true;
    } // end of isPopupMenuEnabled
    
    /**
     * Request codes for startActivityForResult. onActivityResult treats ACT_ACCOUNTS_CHOOSE and
     * PMS_ACCOUNTS_CHOOSE_O the same way when storing a chosen account, but only
     * PMS_ACCOUNTS_CHOOSE_O goes on to resume the permission chain.
     */
    final public static int ACT_ACCOUNTS_CHOOSE = 8998;
    final public static int ACT_OPEN_ADD_ACCOUNT = 8999;
    
    /**
     * Permission request codes passed to requestPermissions. onRequestPermissionsResult and
     * getPermissonString both switch on them, so a new permission needs a case in each.
     * PMS_ACCOUNTS_CHOOSE_O is the exception: it is used as an activity request code, not for
     * requestPermissions.
     */
    final public static int PMS_ACCOUNTS_CHOOSE_O = 9000;
    final public static int PMS_WRITE_EXTERNAL_STORAGE = 9001;
    final public static int PMS_GET_ACCOUNTS = 9002;
    final public static int PMS_ACCESS_NETWORK_STATE = 9004;
    final public static int PMS_CHANGE_NETWORK_STATE = 9005;
    final public static int PMS_ACCESS_WIFI_STATE = 9006;
    final public static int PMS_CHANGE_WIFI_STATE = 9007;
    final public static int PMS_ACCESS_COARSE_LOCATION = 9008;
    final public static int PMS_ACCESS_FINE_LOCATION = 9009;
    final public static int PMS_WRITE_SETTINGS = 9012;
    
    /**
     * Storage root taken from the singleton. initDirectory does nothing while it is null.
     */
    protected String msdCardPath;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The content layout must be set before initViewUIDrawer, which finds every view it sizes
		// by id.
		setContentView(R.layout.activity_cardlist);
		// Keeps the screen from dimming or locking while this activity's window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// On API 11 to 13, and again from API 24, the main-thread StrictMode policy is replaced
		// with one that permits everything, so disk or network calls on the UI thread are neither
		// flagged nor penalised.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) 
		{
			StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(tp);            
		}		
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
		{
			StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(tp);
		}
		
		// The singleton supplies the storage path here and receives the rotation, the base width
		// and the UI ratios computed below, so other code can size views the same way.
		singleton = SnsBoardSingleton.getInstance();
		msdCardPath = singleton.getStoragePath();
		// In this class only page 4096 counts as a drawer page, so only that page creates the
		// folder tree.
		if( isDrawerNeeded() )
			initDirectory();
		
		Display display = getWindowManager().getDefaultDisplay();   
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		mfDensity = metrics.density;
		mfDensityDpi = metrics.densityDpi;
		mnWidth = metrics.widthPixels;
		mnHeight = metrics.heightPixels;

		// The adjusted rotation is read as 1 or 3 for landscape and 2 or 4 for portrait. Any other
		// value leaves mbLandscape unchanged, which is false by default.
		int rotation = YouFrameUtils.getRealRotation(display.getRotation(),getResources().getConfiguration());
		singleton.mnRotation = rotation;

		if( rotation == 1 || rotation == 3 )
			mbLandscape = true;
		else if( rotation == 2 || rotation == 4 )
			mbLandscape = false;

		// Density is capped at 240 dpi before scaling. In portrait the base width comes from a
		// 16:9 width derived from the height. For example, a height of 1920 px at 480 dpi gives
		// 1920*9/16 = 1080, and 1080*240/160 = 1620. In landscape the window width is scaled
		// directly by the same factor.
		int nBaseDensityDpi = (metrics.densityDpi > 240 ? 240 : metrics.densityDpi);
		if( !mbLandscape )
		{
			// portrait Orientation.
			singleton.mnBaseW = (int)((float)mnHeight*9.0f/16.0f*(float)nBaseDensityDpi/160.0f + 0.5f);
		}
		else
		{
			singleton.mnBaseW = (int)((float)mnWidth*(float)nBaseDensityDpi/160.0f + 0.5f);
		}

		// Above SDK 11 the raw panel size is read by reflection through Display's getRawWidth and
		// getRawHeight. If those lookups or calls throw, the metrics size is used instead, and
		// from API 17 the real metrics also fill _Width and _Height.
		if( YouFrameUtils.sdkVersion > 11 )
		{
			try 
			{
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");

				m_nDeviceWidth = (Integer) mGetRawW.invoke(display);
				m_nDeviceHeight = (Integer) mGetRawH.invoke(display);
			} 
			catch (Exception e)
			{
				m_nDeviceWidth = (int)metrics.widthPixels;
				m_nDeviceHeight = (int)metrics.heightPixels;
				if (Build.VERSION.SDK_INT >= 17)
				{
					DisplayMetrics metricsMax = YouFrameUtils.getRealMetrics(display);
					if(metricsMax!=null)
					{
						_Width = metricsMax.widthPixels;
						_Height = metricsMax.heightPixels;
					}
				}
			}
		}
		else
		{
			// On older releases the display's own size is taken as the device size.
			m_nDeviceWidth = display.getWidth();
			m_nDeviceHeight = display.getHeight();
		}
		// _Width and _Height stay 0 unless the real-metrics branch filled them, so here they fall
		// back to the raw or metrics size. That happens before the swap below, so they keep the
		// unswapped orientation.
		if(_Width==0)
			_Width = m_nDeviceWidth;
		if(_Height==0)
			_Height = m_nDeviceHeight;

		
		// mbKor is true only when the default locale's three-letter language code is kor. A null
		// or different code leaves it false.
		String szLang = Locale.getDefault().getISO3Language();
		mbKor = false;
		if( szLang!=null && szLang.equals("kor") )
			mbKor = true;

		int nW, nH;
		// Swaps the sides so m_nDeviceWidth is never shorter than m_nDeviceHeight. For example, a
		// raw 1080x1920 becomes width 1920 and height 1080. A square panel is left as it is.
		if( m_nDeviceHeight > m_nDeviceWidth )
		{
			nW = m_nDeviceWidth;
			nH = m_nDeviceHeight;

			m_nDeviceWidth = nH;
			m_nDeviceHeight = nW;
		}		

		// Only page 4096 sets up the singleton's stream image loader and gives ImageLoader a 333
		// ms animation duration.
		if( mnPageType == 4096 )
		{
			singleton.initStreamImageLoader(this, getResources());
			ImageLoader.setAnimationDuration(333);
		}
		
		// DUI_RATIO is overwritten below and ends as 400 divided by the horizontal dpi; every
		// design size in the builders is divided by it. On a 400 dpi panel it is 1, so a 138-unit
		// button is 138 px; at 200 dpi it is 2 and the button is 69 px. DUI_RATIO_SCR is 1920
		// divided by _Height.
		DUI_RATIO = 3.0f/mfDensity;
		DUI_RATIO_SCR = 1920.0f/(float)_Height;
		float ratioOfDpi = 400.0f/metrics.xdpi;
		DUI_RATIO_SCRDPI = ratioOfDpi;
		DUI_RATIO = DUI_RATIO_SCRDPI; 
		// Copies the ratios, the density and the window size into the singleton so code outside
		// this activity can read the same values.
		singleton.DUI_RATIO = DUI_RATIO;
		singleton.DUI_RATIO_SCR = DUI_RATIO_SCR;
		singleton.DUI_RATIO_SCRDPI = DUI_RATIO_SCRDPI;
		singleton.DUI_DENSITY = mfDensity;
		singleton.DUI_WIDTH = mnWidth;
		singleton.DUI_HEIGHT = mnHeight;
		
		// Must come after the ratio computation, because every size in the UI builders divides by
		// DUI_RATIO.
		initViewUIDrawer(); 
		
		if( isDrawerNeeded() )
		{
		    // Starts the permission chain on drawer pages only. Each grant re-enters
		    // permissonCheck, which then asks for the next missing item.
		    permissonCheck();
		}
	} // end of onCreate
		
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The receiver lives only while the activity is resumed. initBroadcastReceiver first
		// unregisters any earlier instance, so resuming twice cannot leave two receivers
		// registered.
		initBroadcastReceiver();
	} // end of onResume

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Broadcasts sent while the page is paused are not delivered to it, because the receiver
		// is removed here.
		closeBroadcastReceiver();
	} // end of onPause

	@Override
	protected void onStop()
	{
		super.onStop();
	} // end of onStop

	@Override
	protected void onDestroy() 
	{
		// The popup menu window is dismissed before teardown. The decor view tree is then handed
		// to YouFrameUtils.recursiveRecycle, and the font manager's cached typefaces are cleared.
		if( mPopupWindow != null )
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		YouFrameUtils.recursiveRecycle( getWindow().getDecorView() );
		FontTypefaceManager fontManager = FontTypefaceManager.getInstance();
		if( fontManager!=null )
			fontManager.clearTypeface();
    	super.onDestroy();	    	
	} // end of onDestroy

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Only successful results that carry data are handled. A cancelled picker therefore does
	    // not re-run permissonCheck, and the chain stays where it stopped until permissonCheck is
	    // next called.
	    if (resultCode == RESULT_OK && data!=null)
	    {
            if( requestCode==ACT_ACCOUNTS_CHOOSE || requestCode==PMS_ACCOUNTS_CHOOSE_O)
            {
                if (data != null)
                {
                    Bundle bundle = data.getExtras();
                    if (bundle != null)
                    {
                        String szEmail = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
                        String szType = bundle.getString(AccountManager.KEY_ACCOUNT_TYPE);

                        // A chosen account is kept only if its name is not empty and its type is
                        // com.google. It is then stored under the SnsBoard preference key
                        // MailAccount (which permissonCheck reads to skip the picker), added to
                        // the singleton, and the drawer header is rebuilt.
                        if( !YouFrameUtils.isEmpty(szEmail) && "com.google".equals(szType) )
                        {
                            YouFrameUtils.setSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", szEmail);
                            
                            singleton.addGoogleAccount(szEmail);
                            if( mDrawerFrameView!=null )
                                mDrawerFrameView.reinitView();
                            
                            // Once an account is stored, dialog 1020 asks for consent unless the
                            // AllowAccountInfo preference is already true.
                            if( !isUserConsentUseEmailInfo() )
                                showPopUpDlg(1020, getString(R.string.msg_allow_account_info));
                        }
                    } 
                }
                // Resumes the permission sequence after the API 26+ account picker that
                // permissonCheck launched.
                if( requestCode==PMS_ACCOUNTS_CHOOSE_O )
                    permissonCheck();
            }
            // When a child page returns with FinishAll, this page finishes as well. Its own
            // doFinish may pass FinishAll upward in turn, so the close spreads up the stack. Page
            // 4096 ignores the flag and stays open.
            if( data.getBooleanExtra("FinishAll", false) && mnPageType!=4096 )
                doFinish();
	    }
	} // end of onActivityResult

	/**
	 * The order matters. A cloud update blocks back entirely, and an open busy UI is hidden first,
	 * then an open drawer is closed, then the popup menu is dismissed. Only after these does the
	 * page leave long-click mode, show dialog 1011 on a drawer page, or finish.
	 */
	@Override
	public void onBackPressed() 
	{
		if( mbCloudUpdating )
			return;
		else if( mbLoadingUiShowing )
		{
			// Hiding goes through mViewHandler, so stopLoadingAni runs later as a message on the
			// main thread rather than inside this call.
			mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
			return;
		}
		if( drawerLayout!=null && drawerLayout.isDrawerOpen(drawerView) )
		{
			drawerLayout.closeDrawer(drawerView);
		}
		else if( mPopupWindow != null )
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		else if( isDrawerNeeded() )
		{
			if( mbLongClickMode )
			{
				// Leaving long-click mode restores the plus button, clears every selection in the
				// adapter and redraws the list.
				mbLongClickMode = false;
				applyLongClickMode( mbLongClickMode );
				mAdapter.applyDeselectAll();
				mAdapter.notifyDataSetChanged();
			}
			else
				showPopUpDlg( 1011 );
			// Drawer pages always return here without calling doFinish.
			return;
		}
		else
		{
			if( mbLongClickMode )
			{
				mbLongClickMode = false;
				applyLongClickMode( mbLongClickMode );
				mAdapter.applyDeselectAll();
				mAdapter.notifyDataSetChanged();
			}
			else
				doFinish();
		}
	} // end of onBackPressed

	/**
	 * Finishes the page with a slide-out animation on pages without a drawer and a fade on drawer
	 * pages.
	 */
	protected void doFinish()
	{
		// In this class isDrawerNeeded() holds only for 4096. Together with the second test, this
		// result is set only when a subclass overrides isDrawerNeeded(), or when the page has
		// applied contents to devices, which closes the page that opened it too.
		if( (isDrawerNeeded() && mnPageType != 4096) || mbFinishOnApplyContents )
		{
			Intent data = new Intent();
			data.putExtra("FinishAll", true);
			setResult(RESULT_OK, data);
		}
		// overridePendingTransition is called right after finish so that the chosen animation
		// applies to this exit.
		finish();
		if( !isDrawerNeeded() ) 
			overridePendingTransition(R.anim.lefe_silde_in, R.anim.right_slide_out);
		else
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
    
    /**
     * Receiver hook for a popup that reports ok=true together with its edit text. It is empty
     * here; subclasses act on the dialog type.
     */
    protected void onSfPopupUpOk(int type, String str)
    {
    }

    /**
     * OK variant for dialog types 2016, 2017 and 1022 to 1025, which receive the whole intent so
     * they can read extras beyond the edit text.
     */
    protected void onSfPopupUpOk(int type, Intent intent)
    {
    }
    
    /**
     * Called with the dialog type whenever a popup broadcast does not carry ok=true, including
     * when the extra is missing.
     */
    protected void onSfPopupUpCancel(int type)
    {
    }

    /**
     * Creates each missing FramePartners subfolder under the storage root and leaves existing
     * folders untouched. The parent folder is checked first so the subfolders have a place to go.
     * A .nomedia file is added so media scanners skip the tree.
     */
    protected void initDirectory()
    {
        if( msdCardPath==null )
            return;
        
        if (!YouFrameUtils.isDirectory( msdCardPath+ "/FramePartners/" ))
            YouFrameUtils.CreateDirectory( msdCardPath+ "/FramePartners/");
        
        if (!YouFrameUtils.isDirectory( msdCardPath+ "/FramePartners/Fonts/" ))
            YouFrameUtils.CreateDirectory( msdCardPath+ "/FramePartners/Fonts/");
        
        if (!YouFrameUtils.isDirectory( msdCardPath+ "/FramePartners/Videos/" ))
            YouFrameUtils.CreateDirectory( msdCardPath+ "/FramePartners/Videos/");
        
        if (!YouFrameUtils.isDirectory( msdCardPath+ "/FramePartners/YouTube/" ))
            YouFrameUtils.CreateDirectory( msdCardPath+ "/FramePartners/YouTube/");
        
        if (!YouFrameUtils.isDirectory( msdCardPath+ "/FramePartners/Contents/" ))
            YouFrameUtils.CreateDirectory( msdCardPath+ "/FramePartners/Contents/");
        
        if (!YouFrameUtils.isDirectory( msdCardPath+ "/FramePartners/Thumbnail/" ))
            YouFrameUtils.CreateDirectory( msdCardPath+ "/FramePartners/Thumbnail/");
        
        if (!YouFrameUtils.isDirectory( msdCardPath+ "/FramePartners/Data/" ))
            YouFrameUtils.CreateDirectory( msdCardPath+ "/FramePartners/Data/");
        
        if (!YouFrameUtils.isDirectory( msdCardPath+ "/FramePartners/ProfileImage/" ))
            YouFrameUtils.CreateDirectory( msdCardPath+ "/FramePartners/ProfileImage/");
        
        if (!YouFrameUtils.isDirectory( msdCardPath+ "/FramePartners/DevSettings/" ))
            YouFrameUtils.CreateDirectory( msdCardPath+ "/FramePartners/DevSettings/");        
        
        if (!YouFrameUtils.isDirectory( msdCardPath+ "/FramePartners/YFDevSettings/" ))
            YouFrameUtils.CreateDirectory( msdCardPath+ "/FramePartners/YFDevSettings/");        
        
        if (!YouFrameUtils.isDirectory( msdCardPath+ "/FramePartners/WallPaper/" ))
            YouFrameUtils.CreateDirectory( msdCardPath+ "/FramePartners/WallPaper/");        
        
        if (!YouFrameUtils.FileExists( msdCardPath+ "/FramePartners/.nomedia" ))
            YouFrameUtils.CreateNoMediaFile( msdCardPath+ "/FramePartners/");
        
    } // end of initDirectory
    
    /**
     * Registers one receiver for every card-list action. The actions added here must match the
     * branches in SFCardListReceiver.onReceive; an action missing from the filter never reaches
     * its branch.
     */
    private void initBroadcastReceiver()
    {
        closeBroadcastReceiver();
        
        mBroadcastReceiver = new SFCardListReceiver();
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(SFCardListReceiver.ACTION_MENU_POPUP_DLG_OK);
        intentFilter.addAction(SFCardListReceiver.ACTION_STARRED_CHANGED);
        intentFilter.addAction(SFCardListReceiver.ACTION_SHOW_EXTRA_BTN);
        intentFilter.addAction(SFCardListReceiver.ACTION_GET_DEVICE_LIST_FINISHED);
        intentFilter.addAction(SFCardListReceiver.ACTION_GET_DEVICE_LIST_EMPTY);
        intentFilter.addAction(SFCardListReceiver.ACTION_GET_DEVICE_LIST_FAILED);
        intentFilter.addAction(SFCardListReceiver.ACTION_GCM_REPLY);
        intentFilter.addAction(SFCardListReceiver.ACTION_ACCOUNT_CHANGED);
        intentFilter.addAction(SFCardListReceiver.ACTION_ACCOUNT_LIST_VIEW);

        intentFilter.addAction(SFCardListReceiver.ACTION_ACCOUNT_fOCUS);
        intentFilter.addAction(SFCardListReceiver.ACTION_ACCOUNT_LIST_CHANGE);
        intentFilter.addAction(SFCardListReceiver.ACTION_REFRESH_LIST);
        intentFilter.addAction(SFCardListReceiver.ACTION_SHOW_MENU_POPUP);
        intentFilter.addAction(SFCardListReceiver.ACTION_SHOW_CATEGORY_POPUP);
        intentFilter.addAction(SFCardListReceiver.ACTION_SHOW_ADD_MENU_LIST_POPUP);
        intentFilter.addAction(SFCardListReceiver.ACTION_SHOW_ADD_CATEGORY_LIST_POPUP);
        
        // From API 33 a flag is passed, and RECEIVER_NOT_EXPORTED limits delivery to broadcasts
        // from this app; before that, the app's signature permission does.
        if( Build.VERSION.SDK_INT >= 33 )
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(mBroadcastReceiver, intentFilter, getPackageName() + ".permission.APP_BROADCAST", null);
    } // end of initBroadcastReceiver
    
    /**
     * Does nothing when no receiver is held. Clearing the field afterwards stops a later call from
     * unregistering the same receiver twice.
     */
    private void closeBroadcastReceiver()
    {
    	if( mBroadcastReceiver != null )
    	{
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null; 
    	}
    } // end of closeBroadcastReceiver
    
    protected void onStarredChange()
    {
    } // end of onStarredChange
    
    /**
     * Hooks for the device-list results broadcast as FINISHED, EMPTY and FAILED. All three are
     * empty in this class.
     */
    protected void onGetDeviceListFinished()
    {
    }
    
    protected void onGetDeviceListEmpty()
    {
    }
    
    protected void onGetDeviceListFailed()
    {
    }
    
    /**
     * Here command 401 is only logged together with the device key. Other commands and paramString
     * are left to overrides.
     */
    protected void onGcmReply(String device_key, int command, String paramString )
    {
    	if( command == 401 )
    	{
    		DebugLog.elog2("SFCardListActivity.onGcmReply() SBSBCMD_CHECK_ALIVE " + device_key);
    	}
    }
    
    /**
     * Re-applies the adapter's expanded state and redraws the list. It does nothing while mAdapter
     * is null, as it is on page 4385, which never creates one.
     */
    protected void refreshListAdapter()
    {
        if( mAdapter!=null )
        {
            mAdapter.applyExpanded();
            mAdapter.notifyDataSetChanged();
        }
    } // end of refreshListAdapter
    
    /**
     * Rebuilds the drawer list from scratch. Account mode lists each account and then an
     * add-account row, so that row's position equals the account count, which the item click
     * listener relies on. Menu mode lists only version and help. The passed list object itself
     * becomes marLoggedAccount; it is not copied.
     */
    private void DrawerListChange(boolean accultListView, ArrayList<String> arAccount)
    {
    	marLoggedAccount = arAccount;
    	mbAccountList = accultListView;
		mDrawerAdapter.clearItems();
		if( mbAccountList )
		{
		    for(int i=0;i<arAccount.size();i++)
                mDrawerAdapter.addItem( arAccount.get(i) );
    		mDrawerAdapter.addItem(getString(R.string.add_new_account));
		}
		else
		{
    		mDrawerAdapter.addItem(getString(R.string.drawer_list_information_version));
    		mDrawerAdapter.addItem(getString(R.string.drawer_list_help));
		}
		mDrawerAdapter.notifyDataSetChanged();
    }
    
    protected void onAccountChanged()
    {
        
    }
    
    /**
     * True only for page 4096 in this class. The result decides the drawer behaviour, the left
     * button's icon and action, storage setup, the permission checks and the back-press path.
     */
    protected boolean isDrawerNeeded()
    {
        if( mnPageType == 4096 )
            return true;
        else
            return false;
    }
    
    /**
     * On pages without a drawer, hides every drawer part and turns the top-left button into a back
     * arrow. On drawer pages it returns without changing anything.
     */
    protected void hideDrawerLayout()
    {
        if( isDrawerNeeded() )
            return;
        
        if( drawerView!=null )
            drawerView.setVisibility(View.INVISIBLE);
        if( mfloDrawerFrameViewBg!=null )
            mfloDrawerFrameViewBg.setVisibility(View.INVISIBLE);
        if( mDrawerFrameView!=null )
            mDrawerFrameView.setVisibility(View.INVISIBLE);
        if( mDrawerList!=null )
            mDrawerList.setVisibility(View.INVISIBLE);
        if( mbtn3Line!=null )
            mbtn3Line.setBackgroundResource(R.drawable.sf_ic_back);
    } // end of hideDrawerLayout
    
    protected ListView mDrawerList = null;
    /**
     * Closes the drawer first and acts 500 ms later, so the close animation plays before anything
     * else appears. Position 0 opens dialog 2, position 1 opens the help address with ACTION_VIEW,
     * and any other position does nothing.
     */
    protected void onDrawerItemClicked(View v, final int position, final long id)
    {
        if( drawerLayout!=null )
            drawerLayout.closeDrawer(drawerView);
        
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if( position == 0 )
                {
                	// Version
                	showPopUpDlg( 2 );
                }
                else if( position == 1 )
                {
                	Uri uri_help = Uri.parse("http://www.vendor.example/wp/");
                	Intent it_help = new Intent(Intent.ACTION_VIEW,uri_help);
					startActivity(it_help);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        }, 500);
    } // end of onDrawerItemClicked

    /**
     * Moves the header to the tapped account, removes that account from the list, appends
     * mCurAccount in its place and shows the menu list again. For example, with [A, B, C], current
     * account X and a tap on position 2, the list becomes [A, B, X].
     */
    protected void onDrawerAccountClicked(View v, int position, long id)
    {
        String szAccount = marLoggedAccount.get(position);
        mDrawerFrameView.upDateAccountChanged(szAccount, marLoggedAccount);
        marLoggedAccount.remove(position);
        marLoggedAccount.add(mCurAccount);
        DrawerListChange(false, marLoggedAccount);
    } // end of onDrawerAccountClicked

    /**
     * Raw panel size from onCreate, swapped so the width is the longer side.
     */
    protected int m_nDeviceHeight;
    protected int m_nDeviceWidth;
    /**
     * Scale factors, all 1 until onCreate sets them. DUI_RATIO divides every design size,
     * DUI_RATIO_SCR is 1920 over _Height, and DUI_RATIO_SCRDPI is 400 over the horizontal dpi.
     */
    protected float DUI_RATIO_SCR = 1.0f;
    protected float DUI_RATIO_SCRDPI = 1.0f;
    protected float DUI_RATIO = 1.0f;
    protected float mfDensity;
    protected float mfDensityDpi;
    /**
     * Real-metrics size. It stays 0 until onCreate fills it, directly or through the fallback.
     */
    protected int _Width = 0;
    protected int _Height = 0;
    /**
     * Window size in pixels from the default display's metrics. The popup menu window and the
     * loading strip are placed within it.
     */
    protected int mnWidth;
    protected int mnHeight;
    protected boolean mbKor = false;
    protected boolean mbLandscape = false;
    
    protected int mnSortOpt = 0;
    protected boolean mbFinishOnApplyContents = false;
    
    /**
     * Built when the activity is constructed, so it is bound to the main looper and every runnable
     * posted to it runs on the UI thread.
     */
    protected Handler mHandler = new Handler();
    
    protected void applySortingOtion(int nPopupResID)
    {
    }

    /**
     * Message codes for mViewHandler. Back handling posts MSG_HIDE_BUSYUI instead of calling
     * stopLoadingAni directly.
     */
    final public static int MSG_SHOW_BUSYUI = 102;
    final public static int MSG_HIDE_BUSYUI = 103;
    protected Handler mViewHandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg) 
    	{
    		if( msg.what == MSG_SHOW_BUSYUI )
    			startLoadingAni();
    		else if( msg.what == MSG_HIDE_BUSYUI )
    			stopLoadingAni();
    	}
    }; // end of mViewHandler
    
    private BroadcastReceiver mBroadcastReceiver = null;

    /**
     * A non-static inner receiver, so it can call this activity's hooks directly. Receivers
     * registered without a handler run onReceive on the main thread, so the hooks may touch views.
     */
    public class SFCardListReceiver extends BroadcastReceiver
    {
        /**
         * Action strings. Several values do not match their constant names, so senders should
         * build intents from these constants rather than from the names.
         */
        final public static String ACTION_MENU_POPUP_DLG_OK = "snsboard.cardview.ACTION_MENU_POPUP_DLG_OK";
        final public static String ACTION_STARRED_CHANGED = "snsboard.cardview.ACTION_STARRED_CHANGED";
        final public static String ACTION_SHOW_EXTRA_BTN = "snsboard.cardview.ACTION_SHOW_EXTRA_BTN";
        
        final public static String ACTION_GET_DEVICE_LIST_FINISHED = "snsboard.cardview.ACTION_GET_DEVICE_LIST_FINISHED";
        final public static String ACTION_GET_DEVICE_LIST_EMPTY = "snsboard.cardview.ACTION_GET_DEVICE_LIST_EMPTY";
        final public static String ACTION_GET_DEVICE_LIST_FAILED = "snsboard.cardview.ACTION_GET_DEVICE_LIST_FAILED";
        final public static String ACTION_GCM_REPLY = "snsboard.cardview.ACTION_GCM_REPLY";
        
        final public static String ACTION_ACCOUNT_CHANGED = "snsboard.cardview.ACTION_ACCOUNT_CHANGED";
        final public static String ACTION_ACCOUNT_LIST_VIEW = "snsboard.cardview.ACTION_ACCOUNT_LIST";
        
        final public static String ACTION_ACCOUNT_fOCUS = "snsboard.editor.ACTION_ACCOUNT_fOCUS";
        final public static String ACTION_ACCOUNT_LIST_CHANGE = "snsboard.editor.ACTION_ACCOUNT_CHANGE";
        final public static String ACTION_REFRESH_LIST = "snsboard.editor.ACTION_REFRESH_LIST";
        final public static String ACTION_SHOW_MENU_POPUP = "snsboard.editor.ACTION_SHOW_MENU_POPUP";
        final public static String ACTION_SHOW_CATEGORY_POPUP = "snsboard.editor.ACTION_SHOW_CATEGORY_POPUP";
        final public static String ACTION_SHOW_ADD_MENU_LIST_POPUP = "snsboard.editor.ACTION_SHOW_ADD_MENU_LIST_POPUP";
        final public static String ACTION_SHOW_ADD_CATEGORY_LIST_POPUP = "snsboard.editor.ACTION_SHOW_ADD_CATEGORYU_LIST_POPUP";

        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String szAction = intent.getAction();
            // Broadcasts without an action are ignored.
            if( szAction==null )
                return;
            
            if( szAction.equals(ACTION_MENU_POPUP_DLG_OK) )
            {
                // Missing extras default to ok=false and type 0, which ends up as
                // onSfPopupUpCancel(0).
                boolean bOk = false;
                int nType = 0;
            	String szEdit = null;
            	if( intent!=null )
            	{
            		bOk = intent.getBooleanExtra("ok", false);
            		nType = intent.getIntExtra("type", 0);
                	szEdit = intent.getStringExtra("edit");
            	}
                if( bOk )
                {
                	if( nType == 2016 || nType == 2017 
                	 || nType == 1022 || nType == 1023 || nType == 1024 || nType == 1025 )
                		onSfPopupUpOk( nType, intent );
                	else
                		onSfPopupUpOk( nType, szEdit );
                }
                else
                    onSfPopupUpCancel( nType );
            }
            else if( szAction.equals(ACTION_STARRED_CHANGED) )
            {
                onStarredChange();
            }
            else if( szAction.equals(ACTION_SHOW_EXTRA_BTN) )
            {
                // The value is inverted: show=true means the list is not moving to the bottom, so
                // the plus button is shown. A missing extra counts as false and hides the button.
                boolean bShow = false;
                if( intent!=null )
                    bShow = intent.getBooleanExtra("show", false);
                onListScrollDirChanged( !bShow );
            }
            else if( szAction.equals(ACTION_GET_DEVICE_LIST_FINISHED) )
            {
                onGetDeviceListFinished();
            }
            else if( szAction.equals(ACTION_GET_DEVICE_LIST_EMPTY) )
            {
                onGetDeviceListEmpty();
            }
            else if( szAction.equals(ACTION_GET_DEVICE_LIST_FAILED) )
            {
                onGetDeviceListFailed();
            }
            else if( szAction.equals(ACTION_GCM_REPLY) )
            {
            	// Missing extras give a null key, command 0 and a null message.
            	String device_key = intent.getStringExtra("device_id");
            	int command = intent.getIntExtra("command", 0);
            	String paramString = intent.getStringExtra("message");
                onGcmReply( device_key, command, paramString );
            }
            else if( szAction.equals(ACTION_ACCOUNT_CHANGED) )
            {
                onAccountChanged();
            }
            else if( szAction.equals(ACTION_ACCOUNT_LIST_VIEW) )
            {
                // Switches the drawer between account and menu mode and remembers the focused
                // account, which onDrawerAccountClicked later appends back into the list.
                boolean bAccountListView = false;
                if( intent!=null )
                	bAccountListView = intent.getBooleanExtra("account_list_view", false);
                ArrayList<String> arAccount = intent.getStringArrayListExtra("account_list");
                mCurAccount = ( intent==null ? "" : intent.getStringExtra("account_focus") );
                DrawerListChange( bAccountListView, arAccount );
            } // end of ACTION_ACCOUNT_LIST_VIEW
            else if( szAction.equals(ACTION_ACCOUNT_LIST_CHANGE) )
            {
            	// Returns the drawer to the menu list after 300 ms and keeps the stored account
            	// list as it is.
            	mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						DrawerListChange( false, marLoggedAccount );
					}
				}, 300);
            }
            else if( szAction.equals(ACTION_REFRESH_LIST) )
            {
            	refreshListAdapter();
            }
            else if( szAction.equals(ACTION_SHOW_MENU_POPUP) )
            {
            	// The item idx extra reaches initMenuPopup as its vertical offset in pixels. On
            	// pages with an SF list menu, the 4368 argument selects the card menu unless the
            	// page type is 4368 itself.
            	int nIdx = 0;
                if( intent!=null )
                	nIdx = intent.getIntExtra("item idx", 0);
                initMenuPopup( 4368, nIdx );
            }
            else if( szAction.equals(ACTION_SHOW_CATEGORY_POPUP) )
            {
            	int nIdx = 0;
                if( intent!=null )
                	nIdx = intent.getIntExtra("item idx", 0);
            	initMenuPopup( 4352, nIdx );
            }
            else if( szAction.equals(ACTION_SHOW_ADD_CATEGORY_LIST_POPUP) )
            {
            	// Opens option dialog 0 with no preset text; popUpOptionDlg is empty in this
            	// class.
            	popUpOptionDlg( 0, null );
            }
            else if( szAction.equals(ACTION_SHOW_ADD_MENU_LIST_POPUP) )
            {
            	int nIdx = 0;
                if( intent!=null )
                	nIdx = intent.getIntExtra("item idx", 0);
            	initMenuPopup( 4352, nIdx );
            }
        } // end of onReceive
    } // end of SFCardListReceiver
    
    
    /**
     * True while the drawer lists accounts instead of version and help. It changes both how item
     * clicks are handled and how rows are laid out.
     */
    protected boolean mbAccountList = false;
    protected String mCurAccount = null;
    /**
     * Page type code that selects the layout and behaviour throughout the class. The value 0 falls
     * into the default branches.
     */
    protected int mnPageType = 0;
    
    /**
     * Floating action UI: mfloExtraPlus holds the plus button and mfloExtraBtns the panel it
     * toggles. The arrays have three slots, but the builders fill at most two.
     */
    protected FrameLayout mfloExtraBtns = null;
    protected FrameLayout mfloExtraPlus = null;
    protected Button mbtnExPlus = null;
    protected Button mbtnExtra[] = new Button[3];
    protected FrameLayout mfloExtra[] = new FrameLayout[3];
    protected boolean mbExtraBtnOpen = false;
    
    /**
     * Page 4384 uses the apply image for every index, with the plain image shown while pressed and
     * the _s image at rest. On other pages index 0 is save and every other index is apply, with
     * the _s images while pressed.
     */
    protected int getExtraBtnImgId( int nIdx, boolean bBtnSel )
    {
        int nID = R.drawable.sfbtn_floating_apply;
        int nIDsel = R.drawable.sfbtn_floating_apply_s;
        
        if( mnPageType==4384 )
        {
            if( bBtnSel )
                return R.drawable.sfbtn_floating_apply;
            else
                return R.drawable.sfbtn_floating_apply_s;
        }
        
        if( bBtnSel )
            return ( nIdx==0 ? R.drawable.sfbtn_floating_save_s : nIDsel );
        else
            return ( nIdx==0 ? R.drawable.sfbtn_floating_save : nID );
    } // end of getExtraBtnImgId

    /**
     * Y position of the last touch on the card list. Each move event is compared with it to tell
     * the drag direction.
     */
    protected float mLastPosY = 0;
    /**
     * True while the list is dragged upward. While it is true, the plus button is faded out.
     */
    protected boolean mbListMovetoBottom = false;
    /**
     * Runs 3 s after the plus button hides and shows it again through
     * onListScrollDirChanged(false).
     */
    private class ExtraPlusShowHideRunnable implements Runnable
    {
        @Override
        public void run()
        {
            onExtraPlusShowHideRunnable();
        }
    }
    private ExtraPlusShowHideRunnable mExtraPlusShowHideRunnable = null;

    private void onExtraPlusShowHideRunnable()
    {
        onListScrollDirChanged(false);
    } // end of onExtraPlusShowHideRunnable
    
    /**
     * Reuses a single runnable instance, so removeCallbacks can cancel any pending run before it
     * is posted again. Each switch to hiding therefore restarts the 3 s wait.
     */
    private void startExtraPlusShowHideRunnable() // Extra plus 버튼 show,hide를 담당할 Runnable animation start
    {
        if( mExtraPlusShowHideRunnable==null )
            mExtraPlusShowHideRunnable = new ExtraPlusShowHideRunnable();
        mHandler.removeCallbacks(mExtraPlusShowHideRunnable);
        mHandler.postDelayed(mExtraPlusShowHideRunnable, 3*1000); // 3초 후에 실행
    } // end of startExtraPlusShowHideRunnable
    
    /**
     * Cancels the pending re-show when the plus button is shown early by a downward drag.
     */
    private void stopExtraPlusShowHideRunnable() // Extra plus 버튼 show,hide를 담당할 Runnable animation stop
    {
        if( mExtraPlusShowHideRunnable!=null )
            mHandler.removeCallbacks(mExtraPlusShowHideRunnable);
    } // end of stopExtraPlusShowHideRunnable
    
    /**
     * Repeated states are ignored, so a stream of move events acts only when the direction
     * changes. Hiding fades alpha to 0 and sets INVISIBLE after the 300 ms fade. Showing sets
     * VISIBLE first so the fade-in can be seen. The delayed runnable reads the current flag, so
     * after a quick reversal the latest state wins.
     */
    protected void onListScrollDirChanged(boolean bListMovetoBottom)     // List가 bottom으로 이동(위로 스크룰)하는지 체크하여 extra button버튼 show & hide
    {
        if( mbListMovetoBottom==bListMovetoBottom )
            return;
        mbListMovetoBottom = bListMovetoBottom;
        if( mbListMovetoBottom )
        {
            startExtraPlusShowHideRunnable();
        }
        else
        {
            stopExtraPlusShowHideRunnable();
        }

        if( !mbListMovetoBottom )
        {
            mfloExtraPlus.setVisibility(View.VISIBLE);
        }
        mfloExtraPlus.animate().alpha(
                mbListMovetoBottom ? 0f : 1f
                ).setDuration(300).setListener(null);
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mfloExtraPlus.setVisibility(mbListMovetoBottom ? View.INVISIBLE : View.VISIBLE);
            }
        }, 300);
    } // end of onListScrollDirChanged
    
    /**
     * Returns the same image for both the pressed and the released state.
     */
    private int getButtonIconId( boolean bSelected )
    {
        return R.drawable.sfbtn_floating_action;
    } // end of getButtonIconId
    
    /**
     * In this class every extra button index only toggles the panel. Overrides can act on nIdx.
     */
    protected void onExtraBtnClicked( int nIdx )
    {
        onExtraPlusBtnAction();
    } // end of onExtraBtnClicked
    
    /**
     * Toggles the panel with the same fade-then-hide pattern as the plus button. Taps on the
     * panel's background also come here, which closes an open panel.
     */
    protected void onExtraPlusBtnAction()
    {
        mbExtraBtnOpen = !mbExtraBtnOpen;
        mbtnExPlus.setBackgroundResource( getButtonIconId(false) );
        
        if( mbExtraBtnOpen )
            mfloExtraBtns.setVisibility(View.VISIBLE);

        mfloExtraBtns.animate().alpha(
        		mbExtraBtnOpen ? 1f : 0f
        		).setDuration(300).setListener(null);
		mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mfloExtraBtns.setVisibility(mbExtraBtnOpen ? View.VISIBLE : View.INVISIBLE);
            }
        }, 300);
    } // end of onExtraPlusBtnAction
    
    protected FrameLayout mfloOtion = null;
    /**
     * Builds the views in this order: drawer, title bar, optional second bar, list body padding,
     * card list, loading strip, extra buttons, plus button and the list touch watcher. Sizes are
     * design units divided by DUI_RATIO; for example, with DUI_RATIO 1.5 the 507-unit drawer
     * header becomes 338 px.
     */
    protected void initViewUIDrawer()
    {
        int nDrawerFrameH = Math.round(507f/DUI_RATIO);
        int nDrawerListWidth = 912;         // drawerLayout fix값
        
        // Page 4096 gets a taller title bar of 330 units, which holds the logo; every other page
        // uses 184 units.
        int nTitleBarH = Math.round( (mnPageType==4096 ? 330 : 184)/DUI_RATIO );  // title bar height

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(myDrawerListener);

        drawerView = (FrameLayout)findViewById(R.id.drawer);
        DrawerLayout.LayoutParams dlParam = (DrawerLayout.LayoutParams) drawerView.getLayoutParams();
        dlParam.width = Math.round(nDrawerListWidth/DUI_RATIO);
        drawerView.setLayoutParams(dlParam);
        if( isDrawerNeeded() )
            drawerView.setBackgroundColor(Color.WHITE);

        mfloDrawerFrameViewBg = new FrameLayout(this);
        // The drawer header sits at the top with height nDrawerFrameH. The list below it gets a
        // top margin of that height plus 10 units, so the two never overlap.
        drawerView.addView(mfloDrawerFrameViewBg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, nDrawerFrameH));
        mfloDrawerFrameViewBg.setBackgroundColor(Color.BLACK);
        
        mDrawerFrameView = new DrawerFrameView(this);
        mfloDrawerFrameViewBg.addView(mDrawerFrameView);
        
        mDrawerList = (ListView)findViewById(R.id.drawer_list);
        FrameLayout.LayoutParams dlParam2 = (FrameLayout.LayoutParams) mDrawerList.getLayoutParams();
        dlParam2.width = Math.round(912/DUI_RATIO);
        dlParam2.topMargin = nDrawerFrameH + Math.round(10/DUI_RATIO);
        mDrawerList.setLayoutParams(dlParam2);
        mDrawerAdapter = new DrawerListAdapter(this);
        mDrawerList.setAdapter(mDrawerAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, final int position, final long id)
            {
            	// In account mode the last row, at index marLoggedAccount.size(), adds an account.
            	// Rows 0 and 1 start the header animation, and only rows from index 2 switch the
            	// account.
            	if( !mbAccountList )
            	    onDrawerItemClicked(v, position, id);
            	else
            	{
                    if( position==marLoggedAccount.size() )
                    {
                        if( drawerLayout!=null )
                            drawerLayout.closeDrawer(drawerView);
                        // From API 26 the system account picker is used, and its result returns to
                        // onActivityResult. Earlier releases open the add-account settings screen
                        // instead. FLAG_ACTIVITY_NEW_TASK is cleared because a result is not
                        // delivered to an activity started in a new task.
                        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
                        {
                            Intent intent = AccountManager.newChooseAccountIntent(null, null,
                                    new String[]{"com.google"}, null, null, null, null);

                            startActivityForResult(intent, ACT_ACCOUNTS_CHOOSE);
                        }
                        else
                        {
                            Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
                            intent.setFlags( intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK );
                            startActivityForResult(intent, ACT_OPEN_ADD_ACCOUNT);
                            overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
                        }
                    }
                    else if( ( position == 0 ) ||( position == 1) )
                    {
                    	mDrawerFrameView.startAnimationLeftMove( position );
						mDrawerFrameView.startAccountListChange();
                    }
                    else
                    {
                    	onDrawerAccountClicked( v, position, id );
                    }
            	}
            }
        }); // end of mDrawerList.setOnItemClickListener

        FrameLayout floTopBar = (FrameLayout) findViewById(R.id.lo_top_bar_bg);
        FrameLayout.LayoutParams flParamTop = (FrameLayout.LayoutParams) floTopBar.getLayoutParams();
        flParamTop.height = nTitleBarH;
        floTopBar.setLayoutParams(flParamTop);
        floTopBar.setBackgroundColor(Color.WHITE);
        addTitleVersionText( floTopBar, false );
        
        FrameLayout floTopBarPadding = (FrameLayout) findViewById(R.id.flo_hori_list_body_pd);
        // Pages 4368, 4384 and 4432 get a second 136-unit bar under the title. nTitleBarH grows by
        // that height so the list body padding clears both bars.
        if( mnPageType==4368 || mnPageType==4384 || mnPageType==4432 )
        {
            FrameLayout.LayoutParams flParam = (FrameLayout.LayoutParams) floTopBarPadding.getLayoutParams();
            flParam.height = Math.round(136/DUI_RATIO);
            flParam.topMargin = nTitleBarH;
            floTopBarPadding.setLayoutParams(flParam);
            nTitleBarH += flParam.height;

            // The admin folder label on page 4384 is created hidden; it appears only if other code
            // makes it visible.
            if( mnPageType==4384 )
            {
                FrameLayout.LayoutParams flParamAdmin = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(136/DUI_RATIO));
                flParamAdmin.leftMargin = Math.round(20/DUI_RATIO);
                mtvAdminFolder = new TextView(this);
                floTopBarPadding.addView( mtvAdminFolder, flParamAdmin );
                mtvAdminFolder.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                mtvAdminFolder.setTextSize(42.0f/DUI_RATIO/mfDensity);
                mtvAdminFolder.setTextColor(Color.rgb(51,51,51));
                mtvAdminFolder.setText(getString(R.string.admin_folder));
                mtvAdminFolder.setVisibility(View.INVISIBLE);
            }

            // A divider 3 units high runs along the bottom of the second bar.
            FrameLayout.LayoutParams flParamL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round( 3/DUI_RATIO ) );
            flParamL.gravity = Gravity.BOTTOM | Gravity.LEFT;
            FrameLayout floTopBarLine = new FrameLayout(this);
            floTopBarPadding.addView( floTopBarLine, flParamL );
            floTopBarLine.setBackgroundColor(0xffdad9d8);
            
            FrameLayout floHoriListBar = (FrameLayout) findViewById(R.id.hori_list_bar);
            FrameLayout.LayoutParams flParamBar = (FrameLayout.LayoutParams) floHoriListBar.getLayoutParams();
            flParamBar.height = Math.round(133/DUI_RATIO);
            floHoriListBar.setLayoutParams(flParamBar);
        }
        else
            floTopBarPadding.setVisibility(View.INVISIBLE);

        mfloOtion = (FrameLayout) findViewById(R.id.flo_list_body_pd);
        // The list body is padded down by the total bar height so the first card starts below the
        // bars.
        mfloOtion.setPadding(0, nTitleBarH, 0, 0);
        
        // initCardList creates mAdapter and the list or grid, which the touch watcher at the end
        // of this method looks up again by id.
        initCardList();

        initLoadingUi();
        
        // Extra Btns   
        mfloExtraBtns = (FrameLayout)findViewById(R.id.flo_extra_btn_bg);
        // The panel background is clickable, so a tap outside the buttons closes it. The panel
        // starts invisible at alpha 0, so the first toggle fades it in.
        mfloExtraBtns.setClickable(true);
        mfloExtraBtns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onExtraPlusBtnAction();
            }
        });
        mfloExtraBtns.setVisibility(View.INVISIBLE);
        mfloExtraBtns.setAlpha(0);
         
        // Buttons are 186 units square and stack upward from 247 units above the bottom, one
        // button height apart. Their labels sit to the left, 294 units from the right edge, and
        // each label rises by the same 186-unit step.
        int nExtraBtnW = Math.round(186/DUI_RATIO);
        int nExtraBtnY = Math.round(247/DUI_RATIO);
        int nExtraBtnR = Math.round(45/DUI_RATIO);
        int nExtraTextW = Math.round(146/DUI_RATIO);
        int nExtraTextH = Math.round(81/DUI_RATIO);
        int nExtraTextY = Math.round(312/DUI_RATIO);
        int nExtraTextR = Math.round(294/DUI_RATIO);
        // Pages 4368, 4385 and 5888 get two buttons: save at index 0, and at index 1 apply, or the
        // download label on page 5888.
        if( mnPageType==4368 || mnPageType==4385 || mnPageType==5888 )
        {
            for( int ii=0; ii<2; ++ii )
            {
                FrameLayout.LayoutParams flParamExBtn = new FrameLayout.LayoutParams( nExtraBtnW, nExtraBtnW );
                flParamExBtn.bottomMargin = nExtraBtnY+ii*nExtraBtnW;
                flParamExBtn.rightMargin = nExtraBtnR;
                flParamExBtn.gravity = Gravity.BOTTOM | Gravity.RIGHT;

                mbtnExtra[ii] = new Button(this);
                mfloExtraBtns.addView( mbtnExtra[ii], flParamExBtn );
                mbtnExtra[ii].setBackgroundResource( getExtraBtnImgId(ii,false) );
                final int idx = ii;
                mbtnExtra[ii].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) 
                    {
                        int nAction = event.getAction();
                        if (nAction == MotionEvent.ACTION_DOWN)
                        {
                            mbtnExtra[idx].setBackgroundResource( getExtraBtnImgId(idx,true) );
                        }
                        else if (nAction == MotionEvent.ACTION_UP)
                        { 
                            mbtnExtra[idx].setBackgroundResource( getExtraBtnImgId(idx,false) );
                        }

                        if( nAction == MotionEvent.ACTION_UP )
                            onExtraBtnClicked(idx);
                        
                        // Returns false so the button's own touch and click handling still run
                        // after the image swap.
                        return false;
                    }
                }); // end of mbtnExtra[idx] 
                
                FrameLayout.LayoutParams flParamExTextR = new FrameLayout.LayoutParams( nExtraTextW, nExtraTextH );
                flParamExTextR.bottomMargin = nExtraTextY+ii*nExtraBtnW;
                flParamExTextR.rightMargin = nExtraTextR;
                flParamExTextR.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                mfloExtra[ii] = new FrameLayout(this);
                mfloExtraBtns.addView( mfloExtra[ii], flParamExTextR );
                mfloExtra[ii].setBackgroundResource( R.drawable.sfbtn_floating_text_empty );
                mfloExtra[ii].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        onExtraBtnClicked(idx);
                    }
                });

                FrameLayout.LayoutParams flParamTextZ = new FrameLayout.LayoutParams( nExtraTextW, nExtraTextH );
                ImageView textImage = new ImageView(this);
                mfloExtra[ii].addView(textImage, flParamTextZ );
                // The label text is drawn into a bitmap with trimming on, which also moves the
                // image vertically so the inked rows sit centred in the frame.
                setTextBitmap( textImage, nExtraTextW, nExtraTextH, getString( (ii==0?R.string.save:(mnPageType==5888?R.string.settig_download:R.string.apply)) ),
                        Color.rgb(127,127,127), 38f, 0, Gravity.CENTER, true );
            } // end of for(ii)
        }
        else if( mnPageType==4384 )
        {
            // Page 4384 gets a single apply button and two labels at the same place: apply, and a
            // wider patch label that starts hidden. Both labels act as button 0.
            FrameLayout.LayoutParams flParamExBtn = new FrameLayout.LayoutParams( nExtraBtnW, nExtraBtnW );
            flParamExBtn.bottomMargin = nExtraBtnY;
            flParamExBtn.rightMargin = nExtraBtnR;
            flParamExBtn.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            mbtnExtra[0] = new Button(this);
            mfloExtraBtns.addView( mbtnExtra[0], flParamExBtn );
            mbtnExtra[0].setBackgroundResource( getExtraBtnImgId(0,false) );
            mbtnExtra[0].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) 
                {
                    int nAction = event.getAction();
                    if (nAction == MotionEvent.ACTION_DOWN)
                    {
                        mbtnExtra[0].setBackgroundResource( getExtraBtnImgId(0,true) );
                    }
                    else if (nAction == MotionEvent.ACTION_UP)
                    { 
                        mbtnExtra[0].setBackgroundResource( getExtraBtnImgId(0,false) );
                    }

                    if( nAction == MotionEvent.ACTION_UP )
                        onExtraBtnClicked(0);
                    
                    return false;
                }
            }); // end of mbtnExtra[0] 
            
            FrameLayout.LayoutParams flParamExTextR = new FrameLayout.LayoutParams( nExtraTextW, nExtraTextH );
            flParamExTextR.bottomMargin = nExtraTextY;
            flParamExTextR.rightMargin = nExtraTextR;
            flParamExTextR.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            mfloExtra[0] = new FrameLayout(this);
            mfloExtraBtns.addView( mfloExtra[0], flParamExTextR );
            mfloExtra[0].setBackgroundResource( R.drawable.sfbtn_floating_text_empty );
            mfloExtra[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    onExtraBtnClicked(0);
                }
            });
            // Exposed as mfloExtraText1 next to mfloExtraText2, so subclasses can switch which
            // label is visible.
            mfloExtraText1 = mfloExtra[0];

            FrameLayout.LayoutParams flParamTextZ = new FrameLayout.LayoutParams( nExtraTextW, nExtraTextH );
            ImageView textImage = new ImageView(this);
            mfloExtra[0].addView(textImage, flParamTextZ );
            setTextBitmap( textImage, nExtraTextW-10, nExtraTextH, getString( R.string.apply ),
                    Color.rgb(127,127,127), 38f, 0, Gravity.CENTER, true );
        
            int nExtraText2W = Math.round(248/DUI_RATIO);
            FrameLayout.LayoutParams flParamTextL = new FrameLayout.LayoutParams( nExtraText2W, nExtraTextH );
            flParamTextL.bottomMargin = nExtraTextY;
            flParamTextL.rightMargin = nExtraTextR;
            flParamTextL.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            mfloExtraText2 = new FrameLayout(this);
            mfloExtraBtns.addView( mfloExtraText2, flParamTextL );
            mfloExtraText2.setBackgroundResource( R.drawable.sfbtn_floating_text_empty );
            mfloExtraText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    onExtraBtnClicked(0);
                }
            });
            
            FrameLayout.LayoutParams flParamTextL2 = new FrameLayout.LayoutParams( nExtraText2W, nExtraTextH );
            ImageView textImage2 = new ImageView(this);
            mfloExtraText2.addView( textImage2, flParamTextL2 );
            setTextBitmap( textImage2, nExtraText2W-10, nExtraTextH, getString( R.string.patch ), Color.rgb(127,127,127), 38f, 0, Gravity.CENTER, true );
            mfloExtraText2.setVisibility(View.INVISIBLE);
        }
        
        // The plus button is 225 units square, sits near the bottom right and starts fully
        // visible.
        mfloExtraPlus = (FrameLayout)findViewById(R.id.flo_extra_plus_bg);
        FrameLayout.LayoutParams floExParam = (FrameLayout.LayoutParams) mfloExtraPlus.getLayoutParams();
        floExParam.width = Math.round(225/DUI_RATIO);
        floExParam.height = Math.round(225/DUI_RATIO);
        floExParam.rightMargin = Math.round(30/DUI_RATIO);
        floExParam.bottomMargin = Math.round(22/DUI_RATIO);
        mfloExtraPlus.setLayoutParams(floExParam);
        mfloExtraPlus.setVisibility(View.VISIBLE);
        mfloExtraPlus.setAlpha(1);
        mbtnExPlus = new Button(this);
        mfloExtraPlus.addView(mbtnExPlus);
        mbtnExPlus.setBackgroundResource( getButtonIconId(false) );
        mbtnExPlus.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int nAction = event.getAction();
                if (nAction == MotionEvent.ACTION_DOWN)
                {
                    mbtnExPlus.setBackgroundResource( getButtonIconId(true) );
                }
                else if (nAction == MotionEvent.ACTION_UP)
                { 
                    mbtnExPlus.setBackgroundResource( getButtonIconId(false) );
                }

                if( nAction == MotionEvent.ACTION_UP )
                    onExtraPlusBtnAction();
                
                // Returns false so the default touch handling continues after the image swap.
                return false;
            }
        }); // end of mbtnExPlus
        
        ListView listView = (ListView) findViewById(R.id.card_list);
        if( listView!=null )
        {
            // Watches raw drags on the card list: a finger moving down shows the plus button and a
            // finger moving up hides it. Returning false lets the list scroll as usual.
            listView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    int nAction = event.getAction();
                    if( nAction==MotionEvent.ACTION_DOWN )
                    {
                        mLastPosY = event.getY();
                    }
                    else if( nAction == MotionEvent.ACTION_MOVE )
                    {
                        final float posY = event.getY();
                        if( posY > mLastPosY )
                        {
                            onListScrollDirChanged(false);
                        }
                        else if( posY < mLastPosY )
                        {
                            onListScrollDirChanged(true);
                        }
                        mLastPosY = posY;
                    }
                    return false;
                } 
            }); // end of listView.setOnTouchListener
        }
    } // end of initViewUIDrawer
    
    public boolean isValidFragment(String fragmentName)
    {
        return true;
    } // end of isValidFragment

    protected void popUpOptionDlg( int nPopupResID, String szEdit )
    {
    } // end of popUpOptionDlg
    
    /**
     * Maps a page type and a row index to a title. On page 4368, row 2 gets a special title when
     * the popup card's shop category matches a set name. Other types read from strMenuTitle,
     * strImageListPopup or strMenuItemPopup.
     */
    protected String getPopupListTitle( int nPageType, int nItemIdx )
    {
    	if( nPageType == 4368 )
    	{
    		if( nItemIdx==2 )
    		{
    			if( singleton.mCardItemShop != null )
        		{
    			    GoogleSheetManager.PartnersCatData category_data = (GoogleSheetManager.PartnersCatData)singleton.mCardItemShop.category_data;
    				if( category_data!=null && "DALKOMM".equalsIgnoreCase( category_data.category ) )
    					return getString( R.string.popup_pick );
        		}
    		}
    	
    		return getString( strMenuItemPopup[nItemIdx] );
    	}
    	else if( nPageType == 4352 )
    		return getString( strMenuTitle[nItemIdx] );
    	else if( nPageType==4384 )
    		return getString( strImageListPopup[nItemIdx] );
    	else
    		return getString( strMenuItemPopup[nItemIdx] );
    }
    
    /**
     * If the adapter's applySelectAll returns false, long-click mode is left. The list is redrawn
     * in either case.
     */
    protected void applySelectAll()
    {
        if (!mAdapter.applySelectAll())
        {
            mbLongClickMode = false;
            applyLongClickMode( mbLongClickMode );
        }
        mAdapter.notifyDataSetChanged();
    } // end of applySelectAll
    
    protected boolean isSelectedItemExist()
    {
        return ( mAdapter!=null && mAdapter.isSelectedItemExist() );
    }

    protected boolean isSelectedItemLicensed()
    {
        return ( mAdapter!=null && mAdapter.isSelectedItemLicensed() );
    }
    
    protected SFPopupDlgView mSFPopupDlgView = null;
    protected void showPopUpDlg( int nDlgType )
    {
    	showPopUpDlg( nDlgType, null );
    }
    
    /**
     * Any exception from building the dialog is logged and swallowed, so callers never see a
     * failure.
     */
    protected void showPopUpDlg( int nDlgType, String szMsg )
    {
    	try
    	{
    		__showPopUpDlg(nDlgType, szMsg);
    	}
    	catch (Exception e) 
    	{
    		DebugLog.elog( "showPopUpDlg() " + e.toString() );
    	}
    }
    
    /**
     * Only one dialog is shown at a time, because the container is emptied first. A tap on the
     * background removes the dialog. Types 2001, 2003, 2005 and 2011 prefill the popup card's
     * title, and 2002, 2004, 2006 and 2012 its memo, both from singleton.mCardItemDataPopup; with
     * no card the prefill is null.
     */
    protected void __showPopUpDlg( int nDlgType, String szMsg )
    {
    	final FrameLayout floPopupBg = (FrameLayout) findViewById(R.id.flo_popup_bg);
    	if( floPopupBg == null )
    		return;

    	floPopupBg.removeAllViews();
    	// A null message becomes empty, so SFPopupDlgView never receives null.
    	if( szMsg == null )
    		szMsg = "";
    	mSFPopupDlgView = new SFPopupDlgView( getApplicationContext(), floPopupBg, nDlgType, szMsg, 0 );
    	floPopupBg.setClickable(true);
    	floPopupBg.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				floPopupBg.removeAllViews();
				floPopupBg.setVisibility(View.INVISIBLE);
			}});
    	floPopupBg.setVisibility(View.VISIBLE);
    	
    	if( nDlgType == 2001 || nDlgType == 2003 || nDlgType == 2005 || nDlgType == 2011 )
    	{
        	String szMsg2 = null;
        	if( singleton.mCardItemDataPopup != null )
        		szMsg2 = singleton.mCardItemDataPopup.title;
        	mSFPopupDlgView.setMessagePrev( szMsg2 );
    	}
    	else if( nDlgType == 2002 || nDlgType == 2004 || nDlgType == 2006 || nDlgType == 2012 )
    	{
        	String szMsg2 = null;
        	if( singleton.mCardItemDataPopup != null )
        		szMsg2 = singleton.mCardItemDataPopup.memo;
        	mSFPopupDlgView.setMessagePrev( szMsg2 );
    	}

    	mSFPopupDlgView.initView();
    } // end of __showPopUpDlg
    
    /**
     * True while the list is in multi-select. Back and a select-all that returns false both leave
     * this mode.
     */
    protected boolean mbLongClickMode = false;
    protected SFCardListAdapter mAdapter = null;
    protected ListView mListView = null;
    protected GridView mGridView = null;
    /**
     * While true, both the back key and the top-left back button are ignored.
     */
    protected boolean mbCloudUpdating = false;
    
    /**
     * View ids of the six popup rows, indexed by row. initMenuPopup loops over six slots, so these
     * three arrays must keep six entries.
     */
    final public static int[] idbtnMenuCheckImage = {
    	R.id.iv_item1, R.id.iv_item2, R.id.iv_item3, R.id.iv_item4, R.id.iv_item5, R.id.iv_item6
    };

    final public static int[] idlloMenuBg = {
	R.id.llo_item1, R.id.llo_item2, R.id.llo_item3, R.id.llo_item4, R.id.llo_item5, R.id.llo_item6
    };

    final public static int[] idxtxMenuTitle = {
	R.id.txt_title1, R.id.txt_title2, R.id.txt_title3, R.id.txt_title4, R.id.txt_title5, R.id.txt_title6
    };

    final public static int[] idlloMenuUnder = {
	R.id.llo_under1, R.id.llo_under2, R.id.llo_under3, R.id.llo_under4
    };
    final public static int strMainPopupList[] = { R.string.edit };

    /**
     * Title arrays. getPopupMenuLine uses their lengths as row counts, so an added entry adds a
     * popup row.
     */
    final public static int strMenuTitle[] = { R.string.edit, R.string.add, R.string.delete };
    final public static int strImageListPopup[] = { R.string.select_all, R.string.deselect, R.string.add };
    final public static int strMenuItemPopup[] = {
    	R.string.sold_out, R.string.best, R.string.popup_new, R.string.popup_rolling,
    	R.string.edit, R.string.delete
    };
    // card menu of the SF cards (contents, group, dev setting)
    final public static int strCardMenuTitle[] = { R.string.title_change, R.string.memo_change, R.string.delete };
    
    protected SnsBoardSingleton singleton = null;

    /**
     * Non-null while the menu popup is open. Every dismiss path sets it back to null, and the
     * 3-dot button opens a menu only while it is null.
     */
    protected PopupWindow mPopupWindow = null;
    
    /**
     * Works as a toggle: if a popup is already open, the call only closes it. The popup height is
     * 110 units plus 118 per line; three lines give 464 units, or 309 px at DUI_RATIO 1.5.
     */
    protected void initMenuPopup( int nPageType, final int nItemIdx )
    {
        int ii;
        if( mPopupWindow != null )
        {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            return;
        }
        
        // Pages with an SF list menu open it from the 3-dot button (nPageType is the page) and
        // their card menu from a card's menu button (ACTION_SHOW_MENU_POPUP).
        final boolean bSFMenu = getPopupMenuLines(false) > 0;
        final boolean bCardMenu = bSFMenu && nPageType != mnPageType;
        if( bSFMenu )
            nPageType = mnPageType;
        try
        {
	    LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	    View pwView = layoutInflater.inflate(R.layout.screen_popup_menu30, (ViewGroup)findViewById(R.id.popup_element));
	    final int nPopupLine = bSFMenu ? getPopupMenuLines( bCardMenu ) : getPopupMenuLine( nPageType );
	    
	    int nPopupW = 589, nPopupH = (110+(nPopupLine*118));
	    nPopupW = Math.round(nPopupW/DUI_RATIO);
	    nPopupH = Math.round(nPopupH/DUI_RATIO);
	    
	    FrameLayout floTop = new FrameLayout(this);
	    floTop.setLayoutParams( new FrameLayout.LayoutParams(mnWidth, mnHeight) );
	    FrameLayout.LayoutParams floParam = new FrameLayout.LayoutParams( nPopupW, nPopupH ); // popup window crop 되지 않도록 처리
	    // The popup sits 283 units below the given offset, or 364 units on page 4096, unless it
	    // would not fit, in which case it is pinned to the bottom. For example, with mnHeight
	    // 1920, height 309 and offset 1500, 1920-(1500+154) = 266 is not above 309, so the top
	    // margin becomes 1611. Pages 4096 and 4384 always use a top margin of 0.
	    int nBaseH = Math.round(283f/DUI_RATIO); 
	    if( nPageType==4096 )
	        nBaseH = Math.round(364f/DUI_RATIO);
            if( nPageType==4096 || nPageType==4384 )
            {
                floParam.topMargin = 0;
            }
            else if( mnHeight-(nItemIdx+nPopupH/2) > nPopupH )
            {
                floParam.topMargin = nItemIdx+nBaseH;
            }
            else
            {
                floParam.topMargin = mnHeight-nPopupH;
            }
            floParam.gravity = Gravity.RIGHT;
	    floTop.addView(pwView, floParam);
	
	    // The popup window covers the whole window with a light dim layer, so a tap anywhere
	    // outside the menu closes it.
	    mPopupWindow = new PopupWindow(floTop, mnWidth, mnHeight);
	    mPopupWindow.showAtLocation(floTop, Gravity.RIGHT | Gravity.TOP, 0, 0);
	    floTop.setBackgroundColor(0x1f000000);
	    floTop.setClickable(true);
	    floTop.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
		    if( mPopupWindow != null )
		    {
		    	mPopupWindow.dismiss();
		    	mPopupWindow = null;
		    }
		}
	    });
	
	    LinearLayout llo;
	    TextView  txtTitle;
	    ii = 0; 
	    int nLineH = Math.round(54f/DUI_RATIO);
	    final int nPageType_ = nPageType;
	    // Row styling: a single-line popup uses one rounded image for row 0. Otherwise row 0 is
	    // the top cap, row 5 the bottom cap, and the rows between are shorter middle pieces.
	    for( int jj=0; jj<6; jj++ )
	    {
	        llo = (LinearLayout)pwView.findViewById( idlloMenuBg[jj] );
	        LinearLayout.LayoutParams borderLayout = (LinearLayout.LayoutParams) llo.getLayoutParams();
	        if( nPopupLine==1&&jj==0 ) { borderLayout.height = Math.round(156f/DUI_RATIO); }
	        else if( jj==0||jj==5 ) { borderLayout.height = Math.round(156f/DUI_RATIO); }
	        else { borderLayout.height = Math.round(106f/DUI_RATIO); }
	        if( nPopupLine==1&&jj==0 )
	            llo.setBackgroundResource(R.drawable.popup_dsad);
	        else if( jj==0 )
	            llo.setBackgroundResource(R.drawable.popup_top);
	        else if( jj==5 )
                llo.setBackgroundResource(R.drawable.popup_bottom);
	        else
                llo.setBackgroundResource(R.drawable.popup_middle);
	        llo.setLayoutParams(borderLayout);
	        // the first row and the last nPopupLine-1 rows are shown
	        if( jj==0||jj>6-nPopupLine )
	        {
	        	ImageView ivCheck = (ImageView) pwView.findViewById( idbtnMenuCheckImage[jj] );
	        	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivCheck.getLayoutParams();
		        layoutParams.width = Math.round(45f/DUI_RATIO);
		        layoutParams.height = Math.round(45f/DUI_RATIO);
		        // Page 4368 indents the check images and ticks rows 0 to 3 according to the popup
		        // card's sold-out, best, new and rolling flags.
		        if( nPageType_ == 4368 )
		        {
		        	layoutParams.leftMargin = nLineH * 2;
		        }
		        if( jj==0 )
		        {
		        	layoutParams.topMargin = Math.round(35f/DUI_RATIO) + Math.round(50f/DUI_RATIO);
		        }
		        else if( jj==5 )
		        {
		        	layoutParams.bottomMargin = nLineH/2;
		        }
		        else
		        {
                    layoutParams.topMargin = Math.round(20f/DUI_RATIO);
		        }
	        	
		        ivCheck.setLayoutParams( layoutParams );
	        	ivCheck.setBackgroundColor(0x00ffffff);
		        if( nPageType_ == 4368 )
		        {
		        	ivCheck.setVisibility( View.VISIBLE ); 
		        	if( jj == 0 )
		            {
		                if( singleton.mPopupMenuData.is_soldout )
		                    ivCheck.setImageResource(R.drawable.item_check);
		                else
		                	ivCheck.setBackgroundColor(0x00ffffff);
		            }
		        	else if( jj == 1 )
		            {
		                if( singleton.mPopupMenuData.is_best )
		                    ivCheck.setImageResource(R.drawable.item_check);
		                else
		                	ivCheck.setBackgroundColor(0x00ffffff);
		            }
		            else if( jj == 2 )
		            {
		                if( singleton.mPopupMenuData.is_new )
		                    ivCheck.setImageResource(R.drawable.item_check);
		                else
		                	ivCheck.setBackgroundColor(0x00ffffff);
		            }
	        	    else if( jj == 3 )
	      		    {
	        	        if( singleton.mPopupMenuData.is_rolling )
	        	            ivCheck.setImageResource(R.drawable.item_check);
	        	        else
	        	        	ivCheck.setBackgroundColor(0x00ffffff);
	      		    }
		        }
		            
	            txtTitle = (TextView)pwView.findViewById( idxtxMenuTitle[jj] );
	            txtTitle.setTextSize(40.0f/DUI_RATIO/mfDensity);
	            txtTitle.setTextColor(Color.rgb(77,77,77));
	            
	            // ii counts only the visible rows, so titles and click indices run from 0 to
	            // nPopupLine-1 even though the visible slots are not adjacent. With three lines,
	            // slots 0, 4 and 5 get indices 0, 1 and 2.
	            txtTitle.setText( bSFMenu ? getPopupMenuListTitle( bCardMenu, ii ) : getPopupListTitle( nPageType, ii ) );
                // Page 4096 replaces the title with the refresh label; with its single line, that
                // is the only row shown.
                if( mnPageType == 4096 )
                {
                    txtTitle.setText(R.string.refresh);
                }
	            if( nPopupLine==1 && jj==0 )
	            {
	            	txtTitle.setPadding( (nPageType_ == 4368 ? nLineH: (int)(nLineH*1.3)), 0, nLineH, 0 );
	            }
	            else if( jj==0 )
	    	    {
	            	txtTitle.setPadding( (nPageType_ == 4368 ? nLineH: (int)(nLineH*1.3)), nLineH, nLineH, 0 );
	    	    }
	            else if( jj==5 )
	    	    {
	            	txtTitle.setPadding( (nPageType_ == 4368 ? nLineH: (int)(nLineH*1.3)), 0, nLineH, nLineH*2 );
	    	    }
                else
                {
                	txtTitle.setPadding( (nPageType_ == 4368 ? nLineH: (int)(nLineH*1.3)), 0, nLineH, nLineH/2 );
                }
                
	            final int nIdx = ii++;
	            llo.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v)
		        {
		            // The popup is dismissed before dispatching, so the click handler can open a
		            // new popup.
		            if( mPopupWindow != null )
		            {
		                mPopupWindow.dismiss();
		                mPopupWindow = null;
		            }
		            if( bSFMenu )
		                onPopupMenuItemClicked( bCardMenu, nIdx );
		            else
		                onPopupMenuItemClicked( nPageType_, nIdx );
		        }
	            });
	        }
		else
	        {
		    llo.setVisibility(View.GONE);
	        }
	    }
        }
        catch (Exception e)
        {
	    // A failure while building the popup is only logged. A window that was already shown stays
	    // in mPopupWindow.
	    DebugLog.elog(e.toString()); 
        }
   } // end of initMenuPopup
    
    /**
     * Row count per page type, taken from the title array lengths: 1 for 4096, 3 for 4352, 6 for
     * 4368, 3 for 4384 and 3 for any other type.
     */
    protected int getPopupMenuLine( int nPageType )
    {
    	if( nPageType == 4096 )
    		return strMainPopupList.length;
    	else if( nPageType == 4352 )
    		return strMenuTitle.length;
    	else if( nPageType == 4368 )
    		return strMenuItemPopup.length;
    	else if( nPageType == 4384 )
    		return strImageListPopup.length;
    	else
    	    return strMenuTitle.length;
    }
    
    protected void onPopupMenuItemClicked( int nPageType, int nItemIdx )
    {
        
    } // end of onPopupMenuItemClicked

    // SF pages: list menu (false) or card menu of singleton.mCardItemDataPopup (true); 0 lines = none
    protected int getPopupMenuLines( boolean bIsCardItemExpand )
    {
        return 0;
    }

    protected String getPopupMenuListTitle( boolean bIsCardItemExpand, int nItemIdx )
    {
        return null;
    }

    protected void onPopupMenuItemClicked( boolean bIsCardItemExpand, int nItemIdx )
    {
    }

    protected FrameLayout mfloLoadingBg = null;
    protected FpLoadingView mFpLoadingView = null;
    protected boolean mbLoadingUiShowing = false;
    /**
     * Centres a 390 by 30 unit strip in the window; with mnWidth 1080 and DUI_RATIO 1, the left
     * margin is (1080-390)/2 = 345. The cast to DrawerLayout.LayoutParams needs the view to be a
     * direct child of the DrawerLayout. The strip starts invisible.
     */
    protected void initLoadingUi()
    {
        int nLW = 390, nLH = 30, nLSpace = 60;
        
        nLW = Math.round(nLW/DUI_RATIO);
        nLH = Math.round(nLH/DUI_RATIO);
        nLSpace = Math.round(nLSpace/DUI_RATIO);

    	mfloLoadingBg = (FrameLayout)findViewById(R.id.flo_loading_dot_bg);
        DrawerLayout.LayoutParams dParam2 = (DrawerLayout.LayoutParams) mfloLoadingBg.getLayoutParams();
        dParam2.width = nLW;
        dParam2.height = nLH;
        dParam2.leftMargin = Math.round( (mnWidth-dParam2.width)*0.5f );
        dParam2.topMargin = Math.round( (mnHeight-dParam2.height)*0.5f );
        mfloLoadingBg.setLayoutParams(dParam2);
        mfloLoadingBg.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams flParam = new FrameLayout.LayoutParams( nLW, nLH );
        mFpLoadingView = new FpLoadingView(getApplicationContext());
        mFpLoadingView.initView( flParam, nLH, nLH, nLSpace ); 
        mfloLoadingBg.addView( mFpLoadingView );
    } // end of initLoadingUi

    protected void startLoadingAni()
    {
        // Repeat calls do nothing while the strip is showing. Back handling reads
        // mbLoadingUiShowing to decide whether to hide the loader instead of navigating.
        if( mbLoadingUiShowing==true )
            return;
        mbLoadingUiShowing = true;
        if( mfloLoadingBg!=null )
            mfloLoadingBg.setVisibility(View.VISIBLE);
        if( mFpLoadingView != null )
        {
            mFpLoadingView.startLoadingAni();
        }
    } // end of startLoadingAni

    protected void stopLoadingAni()
    {
        // Mirror of startLoadingAni: it does nothing when the strip is not showing.
        if( !mbLoadingUiShowing==true )
            return;
        mbLoadingUiShowing = false;
        
        if( mfloLoadingBg!=null )
            mfloLoadingBg.setVisibility(View.INVISIBLE);
        
        if( mFpLoadingView != null )
        {
            mFpLoadingView.stopLoadingAni();
        }
    } // end of stopLoadingAni
	
	protected AlertDialog.Builder getAlertDialogBuildert()
	{
		// Before API 11 the default theme is used, because the themed Builder constructor does not
		// exist there.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) 
			return new AlertDialog.Builder(this);
		else
			return new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
	} // end of getAlertDialogBuildert
	
	/**
	 * Estimates the list height as the theme's preferred item height times the title count plus
	 * two. With 48 dp rows at density 3, each row is 144 px, so 10 titles need 1728 px. The dialog
	 * is capped only above 90% of the window height; for 1920 that is 1728, so here nothing
	 * changes.
	 */
	protected void fitPopupHeight( AlertDialog alertDialog, int nTitleCnt )
	{
		if( alertDialog==null || nTitleCnt==0 )
			return;
    	TypedValue typedValue = new TypedValue();
    	getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	int nH = (int) typedValue.getDimension(metrics);
    	
    	int nMaxH = nH*(nTitleCnt+2);
    	int nPopupMaxH = mnHeight*9/10;

        if (nMaxH > nPopupMaxH)
        {
        	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
			wmParams.copyFrom( alertDialog.getWindow().getAttributes() );
			wmParams.height = nPopupMaxH;
			alertDialog.getWindow().setAttributes( wmParams );
    	}
	}
	
	protected boolean isGooglePlayServicesAvailable()
	{
        // Recoverable errors show the system's resolution dialog, other failures show dialog 1,
        // and only SUCCESS returns true.
        int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode))
        {
        	showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        	return false;
        }
        else if (connectionStatusCode != ConnectionResult.SUCCESS )
        {
        	showPopUpDlg(1);
        	return false;
        }        
        return true;
	} // end of isGooglePlayServicesAvailable

    protected void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode)
    {
        // Posted to the UI thread so the method can be called from background work. The dialog
        // uses REQUEST_GOOGLE_PLAY_SERVICES as its request code.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(connectionStatusCode, SFCardListActivity.this, REQUEST_GOOGLE_PLAY_SERVICES );
                dialog.show();
            }
        });
    } // end of showGooglePlayServicesAvailabilityErrorDialog
	
	final public static int REQUEST_AUTHORIZATION = 1001;
	final public static int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
	
    protected boolean isUserConsentUseEmailInfo()
    {
        // False until AllowAccountInfo is set to true in the SnsBoard preferences.
        return YouFrameUtils.getSharedPreferencesBooleanValue( getApplicationContext(), "SnsBoard", "AllowAccountInfo", false );
    }
	
    /**
     * Handles at most one step per call, in a fixed order. A missing permission triggers a request
     * and a return, and a grant calls this method again so the chain moves on. After the
     * permissions, API 26+ with no stored account opens the picker, and finally dialog 1019
     * appears if gps or network location is off.
     */
    protected void permissonCheck()
    {
        if( Build.VERSION.SDK_INT < 23 )
            return;
        if( _permissonCheck( Manifest.permission.WRITE_EXTERNAL_STORAGE, PMS_WRITE_EXTERNAL_STORAGE ) )
            return;
        if( _permissonCheck( Manifest.permission.GET_ACCOUNTS, PMS_GET_ACCOUNTS ) )
            return;
        if( _permissonCheck( Manifest.permission.ACCESS_NETWORK_STATE, PMS_ACCESS_NETWORK_STATE ) )
            return;
        if( _permissonCheck( Manifest.permission.CHANGE_NETWORK_STATE, PMS_CHANGE_NETWORK_STATE ) )
            return;
        if( _permissonCheck( Manifest.permission.ACCESS_WIFI_STATE, PMS_ACCESS_WIFI_STATE ) )
            return;
        if( _permissonCheck( Manifest.permission.CHANGE_WIFI_STATE, PMS_CHANGE_WIFI_STATE ) )
            return;
        if( _permissonCheck( Manifest.permission.ACCESS_COARSE_LOCATION, PMS_ACCESS_COARSE_LOCATION ) )
            return;
        if( _permissonCheck( Manifest.permission.ACCESS_FINE_LOCATION, PMS_ACCESS_FINE_LOCATION ) )
            return;

        if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.O )
        {
            // The picker opens only while the MailAccount preference is empty; a stored account
            // skips this step.
            if( YouFrameUtils.isEmpty( YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", "") ) )
            {
                Intent intent = AccountManager.newChooseAccountIntent(null, null,
                        new String[]{"com.google"}, null, null, null, null);

                startActivityForResult(intent, PMS_ACCOUNTS_CHOOSE_O);
                return;
            }
        }
            
        String szMode = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // The allowed provider list must contain both gps and network. If either is missing, the
        // location dialog is shown.
        if( !szMode.matches( ".*gps.*" ) || !szMode.matches( ".*network.*" ) )
        {
            showPopUpDlg( 1019, getString(R.string.msg_enable_gps_opt) );
        }
    } // end of permissonCheck
    
    protected void onPermissionGranted( int nGranted )
    {
    } // end of onPermissionGranted
    
    /**
     * Returns true only when a request was actually sent, meaning the permission is missing and no
     * rationale is due. A missing permission whose rationale should be shown returns false, so the
     * chain moves past it without asking.
     */
    public boolean _permissonCheck( String szPms, int nReq )
    {
        if( Build.VERSION.SDK_INT < 23 )
            return false;
        if( checkSelfPermission( szPms ) != PackageManager.PERMISSION_GRANTED &&
                shouldShowRequestPermissionRationale( szPms )==false )
        {
            requestPermissions( new String[]{szPms}, nReq );
            return true;
        }
        return false;
    } // end of _permissonCheck

    /**
     * A grant re-enters permissonCheck for the next step, while a denial only logs and stops the
     * chain until the next call. Storage grants also call onPermissionGranted, and account grants
     * rebuild the drawer header.
     */
    @Override
    public void onRequestPermissionsResult( int nRequestCode, String[] arPermissions, int[] arnGrantResults )
    {
       switch( nRequestCode )
       {
           case PMS_WRITE_EXTERNAL_STORAGE:
           {
               if( arnGrantResults.length>0 && arnGrantResults[0]==PackageManager.PERMISSION_GRANTED )
               {
                   DebugLog.elog( "PERMISSION_GRANTED " + getPermissonString(nRequestCode) );
                   onPermissionGranted( PMS_WRITE_EXTERNAL_STORAGE );
                   permissonCheck();
               }
               else
               {
                   DebugLog.elog( "!!!! PERMISSION_DENIED " + getPermissonString(nRequestCode) );
               }
               break;
           }
           case PMS_GET_ACCOUNTS:
           {
               if( arnGrantResults.length>0 && arnGrantResults[0]==PackageManager.PERMISSION_GRANTED )
               {
                   DebugLog.elog( "PERMISSION_GRANTED " + getPermissonString(nRequestCode) );
                   permissonCheck();
                   if( mDrawerFrameView!=null )
                       mDrawerFrameView.reinitView();
               }
               else
               {
                   DebugLog.elog( "!!!! PERMISSION_DENIED " + getPermissonString(nRequestCode) );
               }
               break;
           }
           case PMS_ACCESS_NETWORK_STATE:
           case PMS_CHANGE_NETWORK_STATE:
           case PMS_ACCESS_WIFI_STATE:
           case PMS_CHANGE_WIFI_STATE:
           case PMS_ACCESS_COARSE_LOCATION:
           case PMS_ACCESS_FINE_LOCATION:
           case PMS_WRITE_SETTINGS:
           {
               if( arnGrantResults.length>0 && arnGrantResults[0]==PackageManager.PERMISSION_GRANTED )
               {
                   DebugLog.elog( "PERMISSION_GRANTED " + getPermissonString(nRequestCode) );
                   permissonCheck();
               }
               else
               {
                   DebugLog.elog( "!!!! PERMISSION_DENIED " + getPermissonString(nRequestCode) );
               }
               break;
           }
       } // end of switch
   } // end of onRequestPermissionsResult

    /**
     * Unknown codes return the number as text; for example, 9000 gives "9000".
     */
    public String getPermissonString( int nReqCode )
    {
        String szPerm = "";
        switch( nReqCode )
        {
        case PMS_WRITE_EXTERNAL_STORAGE:
            szPerm = "WRITE_EXTERNAL_STORAGE";
            break;
        case PMS_GET_ACCOUNTS:
            szPerm = "GET_ACCOUNTS";
            break;
        case PMS_ACCESS_NETWORK_STATE:
            szPerm = "ACCESS_NETWORK_STATE";
            break;
        case PMS_CHANGE_NETWORK_STATE:
            szPerm = "CHANGE_NETWORK_STATE";
            break;
        case PMS_ACCESS_WIFI_STATE:
            szPerm = "ACCESS_WIFI_STATE";
            break;
        case PMS_CHANGE_WIFI_STATE:
            szPerm = "CHANGE_WIFI_STATE";
            break;
        case PMS_ACCESS_COARSE_LOCATION:
            szPerm = "ACCESS_COARSE_LOCATION";
            break;
        case PMS_ACCESS_FINE_LOCATION:
            szPerm = "ACCESS_FINE_LOCATION";
            break;
        case PMS_WRITE_SETTINGS:
            szPerm = "WRITE_SETTINGS";
            break;
        default:
            szPerm += nReqCode;
            break;
        }
        return szPerm;
    } // end of getPermissonString
    
    /**
     * Reads mnTopRow and mnBottomRow, which the getTextBitmap call just before set, so the two
     * calls must stay together. With trimming, the top margin moves by half the space left after
     * the inked rows: height 81, top row 10 and bottom row 50 give (81-50-10)/2 = 10.
     */
    protected void setTextBitmap( ImageView view, int nW, int nH, String szText, int nColor, float fTextSize, int nPadding, int nAlign, boolean bTextTrim )
    {
        if( view==null )
            return;
            
    	view.setScaleType(ImageView.ScaleType.FIT_XY);
    	view.setImageBitmap( getTextBitmap( nW, nH, szText, nColor, fTextSize, 0, nAlign, bTextTrim ) );
    	if( bTextTrim && mnTopRow!=-1 && mnBottomRow!=-1 )
    	{
            FrameLayout.LayoutParams flParam = (FrameLayout.LayoutParams) view.getLayoutParams();
            if( flParam==null )
                return;
            flParam.topMargin += (flParam.height-mnBottomRow-mnTopRow)/2;
            view.setLayoutParams(flParam);
    	}
    } // end of setTextBitmap
    
    /**
     * Draws the text through an off-screen TextViewPlus into an ARGB bitmap. For text with a line
     * break, the wider of the first line and the rest is measured. If the text is wider than nW,
     * the bitmap widens to that width plus 10. A non-positive size returns null.
     */
    protected Bitmap getTextBitmap( int nW, int nH, String szText, int nColor, float fTextSize, int nPadding, int nAlign, boolean bTextTrim )
    {
        if( nW<=0 || nH<=0 )
            return null;

        TextViewPlus txtPlus = new TextViewPlus(this);
        txtPlus.setGravity(nAlign);
        txtPlus.setTextSize(fTextSize/DUI_RATIO/mfDensity);
        txtPlus.setTextColor(nColor);
        txtPlus.setText(szText);
        
        int nMaxStrW = 0;
        // A substring or measuring failure resets the width to 0, and the whole text is then
        // measured in one piece below.
        if( szText!=null && szText.contains("\n") )
        {
            String szTMP = "";
            try{
                szTMP = szText.substring(0, szText.indexOf("\n"));
                nMaxStrW = YouFrameFontUtils.getTextWidth( szTMP, txtPlus.getPaint() );
                szTMP = szText.substring(szText.indexOf("\n")+1);
                nMaxStrW = Math.max( nMaxStrW, YouFrameFontUtils.getTextWidth( szTMP, txtPlus.getPaint() ) );
            }
            catch (Exception e) {
                DebugLog.elog(e.toString());
                nMaxStrW = 0;
            }
        }
        if( nMaxStrW==0 )
            nMaxStrW = YouFrameFontUtils.getTextWidth( txtPlus.getText(), txtPlus.getPaint() );
        
        if( nMaxStrW>nW )
            nW = nMaxStrW + 10;

        ViewGroup.LayoutParams flLParam = new ViewGroup.LayoutParams( nW, nH );
        
        txtPlus.setLayoutParams(flLParam);
        Bitmap bitmap = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        txtPlus.layout(0, 0, nW, nH);
        txtPlus.draw(canvas);
        
        if( !bTextTrim )
            return bitmap;
        
        // text bound set
        int[] nPixels = new int[nW * nH];
        bitmap.getPixels(nPixels, 0, nW, 0, 0, nW, nH);
        mnTopRow = -1;
        boolean bBreak = false;
        for (int row = 0; row < nH; row++)
        {
            for (int col = 0; col < nW; col++)
            {
                int nPx = nPixels[row * nW + col];
                int nA = Color.alpha(nPx);
                if( nA!=0 )
                {
                    mnTopRow = row;
                    bBreak = true;
                    break;
                }
            }
            if( bBreak )
                break;
        }
        mnBottomRow = -1;
        bBreak = false;
        for (int row = nH-1; row >= 0; row--)
        {
            for (int col = 0; col < nW; col++)
            {
                int nPx = nPixels[row * nW + col];
                int nA = Color.alpha(nPx);
                if( nA!=0 )
                {
                    mnBottomRow = row;
                    bBreak = true;
                    break;
                }
            }
            if( bBreak )
                break;
        }

        return bitmap;
    } // end of getTextBitmap
   
    /**
     * Ink bounds from the most recent trimmed getTextBitmap call.
     */
    protected int mnTopRow = 0;
    protected int mnBottomRow = 0;
    
    
    protected DrawerListAdapter mDrawerAdapter = null;
    /**
     * Inner adapter that reads the activity's mbAccountList and DUI_RATIO in getView, so a mode
     * switch needs notifyDataSetChanged before the rows are re-laid out. It starts with the
     * version and help rows.
     */
    class DrawerListAdapter extends BaseAdapter
    {
        private ArrayList<String> arMenu;
        private LayoutInflater inflater;

        public DrawerListAdapter(Context context)
        {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arMenu = new ArrayList<String>();
            arMenu.add(getString(R.string.drawer_list_information_version));
            arMenu.add(getString(R.string.drawer_list_help));
        }
        
        public void addItem(String szMenu)
        {
        	arMenu.add(szMenu);
        }

        public void clearItems()
        {
        	arMenu.clear();
        }

        public int getCount()
        {
            return arMenu.size();
        }

        public String getItem(int position)
        {
            return arMenu.get(position);
        }

        /**
         * Positions at or past the end are ignored.
         */
        public void removeItemAt(int position)
        {
            if( arMenu!=null && position < arMenu.size() )
                arMenu.remove(position);
        }
        
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Recycled rows are re-laid out in full every time, because both modes share one row
         * layout with different sizes.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            
            String data = null;
            if (view == null)
            {
                view = inflater.inflate(R.layout.drawer_li30, parent, false);
            }
            
            FrameLayout floLiBg = (FrameLayout) view.findViewById(R.id.flo_li_bg);
            FrameLayout.LayoutParams flParam = (FrameLayout.LayoutParams) floLiBg.getLayoutParams();
            flParam.height = Math.round((mbAccountList ? 152f : 144f)/DUI_RATIO);
            floLiBg.setLayoutParams(flParam);
            floLiBg.setBackgroundColor(Color.WHITE);
            
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_li_icon);
            FrameLayout.LayoutParams ivParams = (FrameLayout.LayoutParams) ivIcon.getLayoutParams();
            if( !mbAccountList )
            {
                ivParams.width = Math.round(72f/DUI_RATIO);
                ivParams.height = Math.round(72f/DUI_RATIO);
                ivParams.leftMargin = Math.round(48f/DUI_RATIO);
                ivIcon.setLayoutParams(ivParams);
                ivParams.leftMargin = Math.round(53f/DUI_RATIO);
            }
            else
            {
                ivParams.width = Math.round(124f/DUI_RATIO);
                ivParams.height = Math.round(124f/DUI_RATIO);
                ivParams.leftMargin = Math.round(48f/DUI_RATIO);
                ivIcon.setLayoutParams(ivParams);
                // In account mode the icon stays hidden until an image is set further down.
                ivIcon.setVisibility(View.INVISIBLE);
            }
            
            TextView txtTitle = (TextView) view.findViewById(R.id.tv_li_title);
            FrameLayout.LayoutParams txtParams = (FrameLayout.LayoutParams) txtTitle.getLayoutParams();
            if( !mbAccountList )
                txtParams.leftMargin = Math.round(215f/DUI_RATIO);
            else
                txtParams.leftMargin = Math.round(214f/DUI_RATIO);
            txtTitle.setLayoutParams(txtParams);
            txtTitle.setTextSize(42.0f/DUI_RATIO/mfDensity);
            txtTitle.setTextColor(Color.rgb(77,77,77));

            FrameLayout floLiline = (FrameLayout) view.findViewById(R.id.flo_li_bottom_line);
            FrameLayout.LayoutParams floParam = (FrameLayout.LayoutParams) floLiline.getLayoutParams();
            if( !mbAccountList )
            {
                floParam.height = Math.round(1f/DUI_RATIO);
                floLiline.setLayoutParams(floParam);
                floLiline.setBackgroundColor(Color.BLACK);
            }
            else
            {
                floLiline.setBackgroundColor(0x00ffffff);
            }
            
            data = getItem(position);
            if( txtTitle!=null ) 
            {
                if( data==null )
                    data = "";
                txtTitle.setText( data );
            }
            
            ivIcon = (ImageView) view.findViewById(R.id.iv_li_icon);
            if( ivIcon!=null )
            {
                if( !mbAccountList )
                {
                    int nResId = R.drawable.ic_drawer_page;
                    // In menu mode row 0 gets the version icon, row 1 the help icon and any other
                    // row a generic page icon.
                    if( position==0 )
                        nResId = R.drawable.ic_drawer_version;
                    else if( position==1 )
                        nResId = R.drawable.ic_drawer_help;
                    ivIcon.setImageResource(nResId);
                }
                else
                {
                    // In account mode the last row is the add-account row with a plus icon. The
                    // other rows show the account's icon from the drawer header, or a placeholder
                    // if there is no header.
                    if( position==arMenu.size()-1 )
                    {
                        ivIcon.setImageResource(R.drawable.ic_add);
                    }
                    else
                    {
                    	if( mDrawerFrameView != null )
                    		ivIcon.setImageBitmap(mDrawerFrameView.getAccountIconBitmap( data ));
                    	else
                    		ivIcon.setImageResource(R.drawable.person_image_empty2);
                    }
                    ivIcon.setVisibility(View.VISIBLE);
                }
            }
            
            // Set unique Id
            view.setId(position);
            return view;
        }
    }
    
    /**
     * Accounts listed in the drawer other than the focused one. DrawerListChange replaces the
     * whole list.
     */
    private ArrayList<String> marLoggedAccount = new ArrayList<String>();
    protected FrameLayout mfloDrawerFrameViewBg = null;
    protected DrawerFrameView mDrawerFrameView = null;
    
    protected FrameLayout drawerView;
    protected android.support.v4.widget.DrawerLayout drawerLayout;
    
    DrawerLayout.DrawerListener myDrawerListener = new DrawerLayout.DrawerListener()
    {
        @Override
        public void onDrawerSlide(View v, float f)
        {
            
        }

        @Override
        public void onDrawerOpened(View v)
        {
            // When the drawer opens, the header is rebuilt once if the singleton flags a profile
            // change, and the flag is then cleared.
            if( singleton.mbNeedProfileUpdate )
            {
            	if( mDrawerFrameView != null )
            		mDrawerFrameView.reinitView();
                singleton.mbNeedProfileUpdate = false;
            }
        }

        @Override
        public void onDrawerClosed(View v)
        {
            if( drawerLayout!=null )
                drawerLayout.closeDrawer(drawerView);
        }

        @Override
        public void onDrawerStateChanged(int arg0)
        {
        }
        
    };
    
    protected TextView mtvTitle;
    protected TextView mtvAdminFolder;
    protected TextView mtvSettingVer = null; 
    protected Button mbtn3Line;
    protected Button mbtn3Dot;
    /**
     * Builds the title bar buttons. bDrawerView decides whether the left button closes or opens
     * the drawer, and this class passes false. On pages without a drawer, the left button is a
     * back button that follows the same cloud-update and loading rules as onBackPressed.
     */
    protected void addTitleVersionText( FrameLayout floTopBarTitle, final boolean bDrawerView )
    {
    	mbtn3Line = new Button(this);
		FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(Math.round(138/DUI_RATIO), Math.round(138/DUI_RATIO));
		flParams.topMargin = Math.round(25f/DUI_RATIO);
		flParams.leftMargin = Math.round(13f/DUI_RATIO);
		floTopBarTitle.addView(mbtn3Line, flParams);
		mbtn3Line.setBackgroundResource( isDrawerNeeded() ? R.drawable.btn_drawer_3line_n : R.drawable.sf_ic_back );
		mbtn3Line.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent motionevent)
			{
				int nAction = motionevent.getAction();
				if (nAction == MotionEvent.ACTION_DOWN)
				{
					mbtn3Line.setBackgroundResource( isDrawerNeeded() ? R.drawable.btn_drawer_3line_s : R.drawable.sf_ic_back_sel );
				}
				else if (nAction == MotionEvent.ACTION_UP
				      || nAction == MotionEvent.ACTION_CANCEL )
				{ 
			        mbtn3Line.setBackgroundResource( isDrawerNeeded() ? R.drawable.btn_drawer_3line_n : R.drawable.sf_ic_back );
				}
				
				if (nAction == MotionEvent.ACTION_UP)
				{
					if( isDrawerNeeded() )
					{
						if( drawerLayout!=null )
						{
							if( bDrawerView ) 
							{
								drawerLayout.closeDrawer(drawerView);
							} 
							else
							{
								drawerLayout.openDrawer(drawerView);
							}
						}
					}
					else
					{
						if( mbCloudUpdating )
							return true;
						else if( mbLoadingUiShowing )
						{
							mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
							return true;
						}
						doFinish();
					}
				}
				// Returning true consumes the touch, so any click listener on this button never
				// fires.
				return true;
			}
		});
		
		// Page 4384 adds delete and tag-edit buttons at the same place, both hidden at first. Only
		// delete has a touch handler, and it calls onImageRemoveClicked on release.
		if( mnPageType == 4384 )
		{
			mbtnImageDelet = new Button(this);
			FrameLayout.LayoutParams flParams1 = new FrameLayout.LayoutParams(Math.round(138/DUI_RATIO), Math.round(138/DUI_RATIO));
			flParams1.gravity = Gravity.RIGHT;
			flParams1.topMargin = Math.round(24f/DUI_RATIO);
			flParams1.rightMargin = Math.round(30f/DUI_RATIO) + Math.round(138/DUI_RATIO);
			floTopBarTitle.addView(mbtnImageDelet, flParams1);
			mbtnImageDelet.setBackgroundResource( R.drawable.btn_image_delete );
			mbtnImageDelet.setVisibility(View.INVISIBLE);
			mbtnImageDelet.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int nAction = event.getAction();
					if (nAction == MotionEvent.ACTION_DOWN) {
						mbtnImageDelet.setBackgroundResource( R.drawable.btn_image_delete );
					} else if (nAction == MotionEvent.ACTION_UP
							|| nAction == MotionEvent.ACTION_CANCEL) {
						mbtnImageDelet.setBackgroundResource( R.drawable.btn_image_delete );
					}

					if (nAction == MotionEvent.ACTION_UP) {
						mbtnImageDelet.setBackgroundResource( R.drawable.btn_image_delete );
						onImageRemoveClicked();
					}
					return true;
				}
			});	
			
			mbtnImageTagEdit = new Button(this);
			FrameLayout.LayoutParams flParams2 = new FrameLayout.LayoutParams(Math.round(138/DUI_RATIO), Math.round(138/DUI_RATIO));
			flParams2.gravity = Gravity.RIGHT;
			flParams2.topMargin = Math.round(24f/DUI_RATIO);
			flParams2.rightMargin = Math.round(30f/DUI_RATIO) + Math.round(138/DUI_RATIO);
			floTopBarTitle.addView(mbtnImageTagEdit, flParams2);
			mbtnImageTagEdit.setBackgroundResource( R.drawable.btn_image_tag_edit );
			mbtnImageTagEdit.setVisibility(View.INVISIBLE);
		}
		if( mnPageType == 4385 )
		{
			mbtnImageTagEditSoldOut = new Button(this);
			FrameLayout.LayoutParams flParams1 = new FrameLayout.LayoutParams(Math.round(138/DUI_RATIO), Math.round(138/DUI_RATIO));
			flParams1.gravity = Gravity.RIGHT;
			flParams1.topMargin = Math.round(24f/DUI_RATIO);
			flParams1.rightMargin = Math.round(30f/DUI_RATIO) + Math.round(138/DUI_RATIO);
			floTopBarTitle.addView(mbtnImageTagEditSoldOut, flParams1);
			mbtnImageTagEditSoldOut.setBackgroundResource( R.drawable.btn_image_tag_edit );
			mbtnImageTagEditSoldOut.setVisibility(View.GONE);
		}
		mbtn3Dot = new Button(this);
		FrameLayout.LayoutParams flParams2 = new FrameLayout.LayoutParams(Math.round(138/DUI_RATIO), Math.round(138/DUI_RATIO));
		flParams2.gravity = Gravity.RIGHT;
		flParams2.topMargin = Math.round(24f/DUI_RATIO);
		flParams2.rightMargin = Math.round(15f/DUI_RATIO);
		floTopBarTitle.addView(mbtn3Dot, flParams2);
		mbtn3Dot.setBackgroundResource( R.drawable.btn_drawer_3dot_n );
		mbtn3Dot.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent motionevent)
			{
				int nAction = motionevent.getAction();
				if (nAction == MotionEvent.ACTION_DOWN)
				{
					mbtn3Dot.setBackgroundResource( R.drawable.btn_drawer_3dot_s );
				}
				else if (nAction == MotionEvent.ACTION_UP
				      || nAction == MotionEvent.ACTION_CANCEL )
				{ 
			        mbtn3Dot.setBackgroundResource( R.drawable.btn_drawer_3dot_n );
				}

				if (nAction == MotionEvent.ACTION_UP) {
					mbtn3Dot.setBackgroundResource( R.drawable.btn_drawer_3dot_n );
					// The menu opens on pages 4096 and 4384 and on pages with an SF list menu, and
					// only when no popup is already open.
					if( mPopupWindow == null && (mnPageType == 4096 || mnPageType == 4384 || getPopupMenuLines(false) > 0 ))
					{
						initMenuPopup( mnPageType , 0);
					}
				}
				return true;
			}
		});
		
		// Page 4096 shows the app logo below the buttons. The listed page types instead get a
		// single-line marquee title, which scrolls only because setSelected(true) is called.
		if( mnPageType==4096 )
		{
			ImageView ivLogo = new ImageView(this);
			FrameLayout.LayoutParams flParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(87f/DUI_RATIO));
			flParams3.topMargin = Math.round(179f/DUI_RATIO);
			floTopBarTitle.addView(ivLogo, flParams3);
			ivLogo.setImageResource(R.drawable.fp_app_logo);
		}
		else if( mnPageType==4352 || mnPageType==4112 || mnPageType==4368 || mnPageType==4384
				|| mnPageType==4432 || mnPageType==4385 )
		{
	    	FrameLayout.LayoutParams flParamsT1 = new FrameLayout.LayoutParams(Math.round(780f/DUI_RATIO),
	    			Math.round(92f/DUI_RATIO));
	    	flParamsT1.leftMargin = Math.round(171f/DUI_RATIO);
	    	flParamsT1.topMargin = Math.round(47f/DUI_RATIO);
	    	mtvTitle = new TextView(this);
	    	floTopBarTitle.addView(mtvTitle, flParamsT1);
	    	mtvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	    	mtvTitle.setTextSize(52.44f/DUI_RATIO/mfDensity);
	    	mtvTitle.setTextColor(Color.rgb(51,51,51));
	    	mtvTitle.setSingleLine(true);
			mtvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
			mtvTitle.setSelected(true); 
		}
    } // end of addTitleText
    
    protected void updateTitleText()
    {
        
    }
   
    protected FrameLayout mfloExtraText1 = null;
    protected FrameLayout mfloExtraText2 = null;
    
    /**
     * Whatever the flag, this fades the plus button back in and makes it visible after 300 ms. It
     * does nothing before the plus button exists.
     */
    protected void applyLongClickMode( boolean bLongClickMode )
    {
        if( mbtnExPlus==null || mfloExtraPlus==null )
            return;
    	
        mbtnExPlus.setBackgroundResource( getButtonIconId(false) );
        mfloExtraPlus.animate().alpha(
        		1f
        		).setDuration(300).setListener(null);
		mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mfloExtraPlus.setVisibility(View.VISIBLE);
            }
        }, 300);
    } // end of applyLongClickMode
	
	/**
	 * The tapped view is cast to SFCardListItemView, so rows from mAdapter must be of that type.
	 * The row handles the tap with the current selection mode first, and then the subclass hook
	 * runs.
	 */
	protected void onCardListItemClicked( AdapterView<?> parent, final View v, final int position, final long id )
    {

        SFCardListItemView itemview = (SFCardListItemView) v;
        if (itemview == null)
            return;
        itemview.onCardListItemClick( mbLongClickMode );
		
        onCardListItemClickedSub( parent, v, position, id );
    } // end of onCardListItemClicked

    protected void onCardListItemClickedSub( AdapterView<?> parent, final View v, final int position, final long id )
    {
        
    }
    
    protected void onImageRemoveClicked()
    {
        
    }
    
    protected Button mbtnImageDelet, mbtnImageTagEdit, mbtnImageTagEditSoldOut;
    /**
     * Page 4384 shows a three-column image grid, page 4385 a tag editor with no adapter, and every
     * other page a list. Only the list gets an item click listener here. The empty
     * StateListDrawable removes the grid's selection highlight.
     */
    protected void initCardList()
    {
    	if( mnPageType == 4384 ) 
    	{
    		findViewById(R.id.card_list).setVisibility(View.INVISIBLE);
    		findViewById(R.id.tag_edit_bg).setVisibility(View.INVISIBLE);
    		mGridView = (GridView)findViewById(R.id.image_gridview);
    		mAdapter = new SFCardListAdapter(getApplicationContext());
    		mGridView.setNumColumns(3);
    		mGridView.setPadding(0, 0, 0, 0);
    		StateListDrawable sld = new StateListDrawable();
    		mGridView.setSelector(sld);
    		mGridView.setAdapter(mAdapter);
    	} else if( mnPageType == 4385 ) {
    		findViewById(R.id.card_list).setVisibility(View.INVISIBLE);
    		findViewById(R.id.image_gridview).setVisibility(View.INVISIBLE);
    		findViewById(R.id.tag_edit_bg).setVisibility(View.VISIBLE);
			initTagEditView();
    	} else {
    		findViewById(R.id.image_gridview).setVisibility(View.INVISIBLE);
    		findViewById(R.id.tag_edit_bg).setVisibility(View.INVISIBLE);
    		mListView = (ListView)findViewById(R.id.card_list);
    		mAdapter = new SFCardListAdapter(getApplicationContext());
    		mListView.setAdapter(mAdapter);

    		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    		{
    			@Override
    			public void onItemClick(AdapterView<?> parent, final View v, final int position, final long id)
    			{
    				onCardListItemClicked( parent, v, position, id );
    			} // end of onItemClick
    		}); // end of mListView.setOnItemClickListener
    	}
    } // end of initCardList
    
    protected void initTagEditView() { }
}
