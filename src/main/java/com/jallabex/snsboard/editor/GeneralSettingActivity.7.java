package com.jallabex.snsboard.editor;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.jallabex.snsboard.controls.LoadDataSelectAdapter;
import com.jallabex.snsboard.editor.partners.R;
import java.util.ArrayList;

/**
 * Settings screen with a side drawer, save and apply buttons, and a floating plus button that
 * opens the open, new and connect actions.
 */
public class GeneralSettingActivity extends PreferenceActivity
implements View.OnClickListener,
SharedPreferences.OnSharedPreferenceChangeListener,
Preference.OnPreferenceClickListener
{	

	private int m_nDeviceWidth;

	private FrameLayout mfloOtion;

	private int	_Height;
	private float mfDensity;
	
	private ArrayList<String> marSaveData;
	
	private LoadDataSelectAdapter mLoadDataSelectAdapter;
	
	private boolean mbKor;
	
	
	private DrawerLayout drawerLayout 	= null;
	private FrameLayout drawerView 		= null;
	private ListView mDrawerList 		= null;
	private DrawerListAdapter	mDrawerAdapter = null;
	DrawerLayout.DrawerListener myDrawerListener;


	private Button mbtnExPlus;
	private Button[] mbtnExtra = new Button[3];
	private ImageView[] mimgExtra = new ImageView[3];
	private FrameLayout mfloExtraBtns;
	private FrameLayout mfloExtraPlus;
	private boolean mbExtraBtnOpen = false;
	private boolean mbListMovetoBottom = false;

	private float mLastPosY;

	private FrameLayout mfloWebView;
	private EditText mEditTextPin;
	private FrameLayout mfloFacebookLogin;
	private TextView mtvFacebookUser;
	private TextView mtvSettingVer;
	private WebView mWebView;

	/**
	 * Created with the activity, so delayed visibility changes run on the thread that built it.
	 */
	private Handler mHandler = new Handler();

	public void initViewUIDrawer() {
		int nDUIRato = 1920;
		// Layout numbers below are pixel values for a 1920 px tall reference screen, scaled by
		// fRatio; _Height must be set and nonzero before this runs. Example: _Height 1280 gives
		// fRatio 1.5, so the 168 title becomes 112 px.
		float fRatio= (float)nDUIRato/_Height;

		SnsBoardSingleton.getInstance().DUI_RATIO = fRatio;

		int TITLE_H=168;
		int nTitleHeight = Math.round(TITLE_H/fRatio);
		int SELECT_H=144;
		int nSelectHeight = Math.round(SELECT_H/fRatio);

		int FOOTER_H=214;
		int nFooterHeight = Math.round(FOOTER_H/fRatio);
		//Drawer
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerListener(myDrawerListener);
		
		drawerView = (FrameLayout) findViewById(R.id.drawer);
		DrawerLayout.LayoutParams pPrm =(DrawerLayout.LayoutParams)drawerView.getLayoutParams();
		int DRAWER_W=912;
		int nDrawerWidth = Math.round(DRAWER_W/fRatio);
				pPrm.width = nDrawerWidth;// drawer width
				drawerView.setLayoutParams(pPrm);
		FrameLayout _floDrawerTitle = new FrameLayout(this);
		drawerView.addView(_floDrawerTitle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, nTitleHeight+nSelectHeight));
 		_floDrawerTitle.setBackgroundColor(0xff03a9f4);
 		addTitleVersionText(_floDrawerTitle, fRatio, true );
		
		//  drawer list 
		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		FrameLayout.LayoutParams pListParam = (FrameLayout.LayoutParams) mDrawerList.getLayoutParams();
		pListParam.width=Math.round(DRAWER_W/fRatio);// list width
		pListParam.topMargin= nSelectHeight+ nTitleHeight;// margin top
		mDrawerList.setLayoutParams(pListParam);

		mDrawerAdapter = new DrawerListAdapter(this);
		mDrawerList.setAdapter(mDrawerAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onDrawerItemClicked(view, position, id);
			}
		});

		FrameLayout _floTitle = (FrameLayout) findViewById(R.id.lo_top_bar_bg);
			FrameLayout.LayoutParams _pTitlePrm = (FrameLayout.LayoutParams) _floTitle.getLayoutParams();
			_pTitlePrm.height = nTitleHeight;
			_floTitle.setLayoutParams(_pTitlePrm);
			_floTitle.setBackgroundColor(0xff03a9f4);
		addTitleVersionText(_floTitle, fRatio, false);
			
		
		FrameLayout _floMenuBar = (FrameLayout) findViewById(R.id.select_bar_pd);
		_floMenuBar.setPadding(0, nTitleHeight, 0, 0);
		FrameLayout _floSelect = (FrameLayout) findViewById(R.id.select_bar_bg);
		FrameLayout.LayoutParams _pSelectPrm = (FrameLayout.LayoutParams) _floSelect.getLayoutParams();
		_pSelectPrm.height = nSelectHeight;
		_floSelect.setLayoutParams(_pSelectPrm);
		_floSelect.setBackgroundColor(0xff03a9f4);

		FrameLayout _floBody = (FrameLayout) findViewById(R.id.flo_list_body_pd);
		mfloOtion = _floBody;
		mfloOtion.setPadding(0, nTitleHeight+nSelectHeight, 0, nFooterHeight);

		FrameLayout _floFooter = (FrameLayout) findViewById(R.id.flo_bottom_bg);
			FrameLayout.LayoutParams _pFooterPrm = (FrameLayout.LayoutParams) _floFooter.getLayoutParams();
			_pFooterPrm.height = nFooterHeight;
			_floFooter.setLayoutParams(_pFooterPrm);
			_floFooter.setBackgroundColor(0xff03a9f4);
			// set version
			mtvSettingVer = (TextView) findViewById(R.id.txt_setting_ver);
				FrameLayout.LayoutParams _pVerTxtPrm = (FrameLayout.LayoutParams) mtvSettingVer.getLayoutParams();
				_pVerTxtPrm.leftMargin = Math.round(48/fRatio);
				_pVerTxtPrm.topMargin = Math.round(25/fRatio);
				_pVerTxtPrm.width = m_nDeviceWidth-(_pVerTxtPrm.leftMargin*2);
				_pVerTxtPrm.height = Math.round(60/fRatio);
				mtvSettingVer.setLayoutParams(_pVerTxtPrm);
				// px to sp
				mtvSettingVer.setTextSize(40/fRatio/mfDensity);
				mtvSettingVer.setTextColor(0xffffffff);

		updateSettingFileVersion();

		Button btnSave = (Button) findViewById(R.id.btn_save);
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) btnSave.getLayoutParams();
			int _dst = Math.round(288/fRatio);
			param.width = _dst;// save button width
			int _dst2 = Math.round(144/fRatio);
			param.height = _dst2;// save button height
			param.rightMargin= Math.round(324/fRatio);
			param.bottomMargin= Math.round(2/fRatio);
			btnSave.setLayoutParams(param);
			btnSave.setBackgroundResource((mbKor)?R.drawable.but_save:R.drawable.but_save_en);			
			btnSave.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// With no unsaved changes the touch is consumed, so the button shows no
					// pressed state and never saves.
					if(getSettingChangedValue() == false) {
						return true;
					}
					int _action=event.getAction();
					if(_action==MotionEvent.ACTION_DOWN)
					{
						btnSave.setBackgroundResource((mbKor)?R.drawable.but_save_sel:R.drawable.but_save_sel_en);
					} else if(_action==MotionEvent.ACTION_UP)
					{
						btnSave.setBackgroundResource((mbKor)?R.drawable.but_save:R.drawable.but_save_en);
						popupDataSave(false, -1);
					}
					return false;		
				}
			});
		Button btnSet = (Button) findViewById(R.id.btn_apply);

			param = (FrameLayout.LayoutParams) btnSet.getLayoutParams();
			_dst = Math.round(288/fRatio);
			param.width = _dst;//apply button width
			// Reuses the save button's height (_dst2), so both buttons stay the same height.
			param.height = _dst2;//apply button height
			param.rightMargin= Math.round(36/fRatio);
			param.bottomMargin= Math.round(2/fRatio);
			btnSet.setLayoutParams(param);
			btnSet.setBackgroundResource((mbKor)?R.drawable.but_apply:R.drawable.but_apply_en);			
			btnSet.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int _action=event.getAction();
					if(_action==MotionEvent.ACTION_DOWN)
					{
						btnSet.setBackgroundResource((mbKor)?R.drawable.but_apply_sel:R.drawable.but_apply_sel_en);
					} else if(_action==MotionEvent.ACTION_UP)
					{
						btnSet.setBackgroundResource((mbKor)?R.drawable.but_apply:R.drawable.but_apply_en);
						onSettingSetClicked();						
					}
					return false;		
				}
			});
			
			mfloExtraBtns = (FrameLayout) findViewById(R.id.flo_extra_btn_bg);
			mfloExtraBtns.setClickable(true);
			// Tapping the dimmed background toggles the menu closed.
			mfloExtraBtns.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onExtraPlusBtnAction();
				}
			});
		mfloExtraBtns.setVisibility(View.INVISIBLE);
		mfloExtraBtns.setAlpha(0);
		//
			int nExBtn_W = Math.round(186/fRatio);
			int nExBtn_H = Math.round(186/fRatio);
			int EX_BTN_BOTTOM = Math.round(380/fRatio);
			int EX_BTN_RIGHT = Math.round(39/fRatio);
			int EX_IMG_W = Math.round(500/fRatio);
			int EX_IMG_H = Math.round(81/fRatio);
			int EX_IMG_BOTTOM = Math.round(445/fRatio);
			int EX_IMG_RIGHT = Math.round(285/fRatio);
			for (int i=0; i<3; i++) {
				mbtnExtra[i] = new Button(this);
				FrameLayout.LayoutParams _pTABtnParam = new FrameLayout.LayoutParams(nExBtn_W, nExBtn_H);
				// Each extra button sits one button height above the previous, stacking upward
				// from the bottom right.
				_pTABtnParam.bottomMargin =  EX_BTN_BOTTOM + (nExBtn_H*i);
				_pTABtnParam.rightMargin = EX_BTN_RIGHT;
				_pTABtnParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				mfloExtraBtns.addView(mbtnExtra[i], _pTABtnParam);
				// Index 0 is open, 1 is new, 2 is connect; the touch handlers below rely on this
				// order.
				mbtnExtra[i].setBackgroundResource((i==1)?R.drawable.but_extra_new:(i==2)?R.drawable.but_extra_connect:R.drawable.but_extra_open);


				mimgExtra[i] = new ImageView(this);
				FrameLayout.LayoutParams _pTAImgParam = new FrameLayout.LayoutParams(EX_IMG_W, EX_IMG_H);
				// The label uses the same per-index step as its button, so each label stays level
				// with its button.
				_pTAImgParam.bottomMargin =  EX_IMG_BOTTOM + (nExBtn_H*i);
				_pTAImgParam.rightMargin = EX_IMG_RIGHT;
				_pTAImgParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				mfloExtraBtns.addView(mimgExtra[i], _pTAImgParam);
				mimgExtra[i].setImageResource((i==1)?(mbKor)?R.drawable.img_extra_new:R.drawable.img_extra_new_en
						:(i==2)?(mbKor)?R.drawable.img_extra_connect:R.drawable.img_extra_connect_en
								:(mbKor)?R.drawable.img_extra_open:R.drawable.img_extra_open_en);
			}
			mbtnExtra[0].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if(action == MotionEvent.ACTION_DOWN) {
						mbtnExtra[0].setBackgroundResource(R.drawable.but_extra_open_s);
					}
					else if(action == MotionEvent.ACTION_UP) {
						mbtnExtra[0].setBackgroundResource(R.drawable.but_extra_open);
						onExtraBtnOpen();
					}
					return false;
				}
			});
			mimgExtra[0].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onExtraBtnOpen();
				}
			});
			mbtnExtra[1].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if(action == MotionEvent.ACTION_DOWN) {
						mbtnExtra[1].setBackgroundResource(R.drawable.but_extra_new_s);
					}
					else if(action == MotionEvent.ACTION_UP) {
						mbtnExtra[1].setBackgroundResource(R.drawable.but_extra_new);
						onExtraBtnNew();
					}
					return false;
				}
			});
			mimgExtra[1].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onExtraBtnNew();
				}
			});
			mbtnExtra[2].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if(action == MotionEvent.ACTION_DOWN) {
						mbtnExtra[2].setBackgroundResource(R.drawable.but_extra_connect_s);
					}
					else if(action == MotionEvent.ACTION_UP) {
						mbtnExtra[2].setBackgroundResource(R.drawable.but_extra_connect);
						onExtraBtnConnectDevice();
					}
					return false;
				}
			});
			mimgExtra[2].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onExtraBtnConnectDevice();
				}
			});

			// The connect button and its label start hidden.
			mbtnExtra[2].setVisibility(View.INVISIBLE);
			mimgExtra[2].setVisibility(View.INVISIBLE);


			mfloExtraPlus = (FrameLayout) findViewById(R.id.flo_extra_plus_bg);
			FrameLayout.LayoutParams _pPlusPrm = (FrameLayout.LayoutParams) mfloExtraPlus.getLayoutParams();
			_pPlusPrm.width = Math.round(225/fRatio);
			_pPlusPrm.height = Math.round(225/fRatio);
			_pPlusPrm.rightMargin = Math.round(20/fRatio);
			_pPlusPrm.bottomMargin = Math.round(155/fRatio);
			mfloExtraPlus.setLayoutParams(_pPlusPrm);
			mfloExtraPlus.setVisibility(View.VISIBLE);
			mfloExtraPlus.setAlpha(1.0f);

			mbtnExPlus = new Button(this);
			mfloExtraPlus.addView(mbtnExPlus);
			mbtnExPlus.setBackgroundResource(R.drawable.but_floating_plus);
			mbtnExPlus.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if(action == MotionEvent.ACTION_DOWN) {
						// The pressed image depends on whether the menu is open, so it matches the
						// icon the button currently shows.
						mbtnExPlus.setBackgroundResource(mbExtraBtnOpen?R.drawable.but_floating_close_s:R.drawable.but_floating_plus_s);
					}
					else if(action == MotionEvent.ACTION_UP) {
						// This toggles the menu and already sets the icon; the next line sets the
						// same icon again.
						onExtraPlusBtnAction();
						mbtnExPlus.setBackgroundResource(mbExtraBtnOpen?R.drawable.but_floating_close:R.drawable.but_floating_plus);
					}
					return false;
				}
			});

				/*계정*/
		mfloWebView = (FrameLayout) findViewById(R.id.flo_web);
		mWebView = (WebView) findViewById(R.id.webview);
		mEditTextPin = (EditText) findViewById(R.id.pin_edit);
		mfloFacebookLogin = (FrameLayout)findViewById(R.id.flo_facebook_login);
		mtvFacebookUser = (TextView)findViewById(R.id.txt_facebook_user);

		ListView listView = getListView();
		if(listView!=null){
			listView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if(action == MotionEvent.ACTION_DOWN) {
						// Remembers the start point so ACTION_MOVE can tell the drag direction.
						mLastPosY = event.getY();
					}
					else if(action == MotionEvent.ACTION_UP){

					}
					else if(action == MotionEvent.ACTION_MOVE) {
						float y = event.getY();
						// Finger moving down shows the plus button; moving up hides it.
						if(y> mLastPosY) {
							onListScrollDirChanged(false);
						}
						else if(y<mLastPosY) {
							onListScrollDirChanged(true);
						}
						mLastPosY = y;
					}
					// Returns false so the list still scrolls.
					return false;
				}
			});
		}


	}

	/**
	 * Toggles the extra menu. The layer is made visible before fading in, or the fade would not
	 * show; hiding waits until the 300 ms fade ends.
	 */
	private void onExtraPlusBtnAction() {
		mbExtraBtnOpen = !mbExtraBtnOpen;
		mbtnExPlus.setBackgroundResource(mbExtraBtnOpen? R.drawable.but_floating_close: R.drawable.but_floating_plus);
		if(mbExtraBtnOpen)
		mfloExtraBtns.setVisibility(View.VISIBLE);
		mfloExtraBtns.animate().alpha(mbExtraBtnOpen?1.0f:0.0f).setDuration(300).setListener(null);
 		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reads the flag when the delay ends, not when posted, so a second tap within 300
				// ms leaves the visibility of the latest state.
				mfloExtraBtns.setVisibility(mbExtraBtnOpen?View.VISIBLE:View.INVISIBLE);
			}
		},300);
	}



	private void onListScrollDirChanged(boolean bBottom) {
		// Drag events arrive continuously; only a change of direction restarts the fade.
		if(mbListMovetoBottom == bBottom) return ;

		mbListMovetoBottom = bBottom;
		if(!mbListMovetoBottom) {
			mfloExtraPlus.setVisibility(View.VISIBLE);
		}
		mfloExtraPlus.animate().alpha(mbListMovetoBottom?0.0f:1.0f).setDuration(300).setListener(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mfloExtraPlus.setVisibility(mbListMovetoBottom?View.INVISIBLE:View.VISIBLE);
			}
		},300);

	}

	private void onExtraBtnOpen() {
		// Closes the extra menu before acting.
		onExtraPlusBtnAction();
		// Unsaved changes trigger a save prompt first; type 2004 makes the prompt continue with
		// loading.
		if(getSettingChangedValue() == false) {
			popUpLoad();
		}
		else {
			popUpMessageDlgNewBtn(getString(R.string.load_btn), getString(R.string.popup_save_msg), 2004);

		}
	}


	private void onExtraBtnNew() {
		onExtraPlusBtnAction();
		// Unsaved changes trigger a save prompt first; type 2003 makes the prompt continue with
		// clearing.
		if(getSettingChangedValue() == false) {
			clearSettingData();
		}
		else {
			popUpMessageDlgNewBtn(getString(R.string.new_btn), getString(R.string.popup_save_msg), 2003);


		}
	}

	private void onExtraBtnConnectDevice() {
		onExtraPlusBtnAction();
		Intent intent = new Intent(getBaseContext(), NO265SettingActivity.class);
		// The result comes back to onActivityResult with request code 2005.
		startActivityForResult(intent, 2005);
		overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
	}

	/**
	 * Asks whether to save before continuing. Save calls popupDataSave with the type; "do not
	 * save" goes straight to clearing (2003) or loading (2004). Other type values make both
	 * buttons do nothing; cancel always does nothing.
	 */
	final void popUpMessageDlgNewBtn(String title, String sMsg, final int type) {
		AlertDialog.Builder alert_box=getAlertDialogBuildert();

		final LinearLayout _loTitle=(LinearLayout)View.inflate(this, R.layout.popup_title, null);
		TextView _tvTitle=(TextView) _loTitle.findViewById(R.id.popup_title);
		if(_tvTitle!=null)
			_tvTitle.setText(title);
		alert_box.setCustomTitle(_loTitle);

		final LinearLayout _loTitle2=(LinearLayout)View.inflate(this, R.layout.popu_body_msg, null);
		TextView _tvTitle2=(TextView) _loTitle2.findViewById(R.id.popup_title);
		if(_tvTitle2!=null)
		{
			int nLev=Build.VERSION.SDK_INT;
			// Below API 11 the message text is white, otherwise grey.
			if(nLev < Build.VERSION_CODES.HONEYCOMB) // api 11
				_tvTitle2.setTextColor(0xffffffff);
			else
				_tvTitle2.setTextColor(0xff646464);			
			_tvTitle2.setText(sMsg);
		}
		alert_box.setView(_loTitle2);
		
		alert_box.setPositiveButton(getResources().getString(R.string.save),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {								
				if(type == 2003 ) {
					popupDataSave(true, type);
				}
				else if(type == 2004) {
					popupDataSave(false, type);
				}
			}
		});


		alert_box.setNeutralButton(getResources().getString(R.string.do_not_saved),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(type == 2003 ) {
					clearSettingData();
				}
				else if(type == 2004) {
					popUpLoad();
				}

			}
		});

				
		alert_box.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {}
		});

		final AlertDialog alertD = alert_box.create();
		alertD.show();

	}


	/**
	 * Kept so an item click in the load list can dismiss the dialog it belongs to.
	 */
	private AlertDialog mPopupOptDlg;


		
	/**
	 * Shows the saved files to load. The shared list is cleared and refilled on every call; with
	 * no entries a message is shown instead and no list dialog opens.
	 */
	final void popUpLoad() {
		AlertDialog.Builder alert_box=getAlertDialogBuildert();
		
			final LinearLayout _loTitle=(LinearLayout)View.inflate(this, R.layout.popup_title, null);
			TextView _tvTitle=(TextView) _loTitle.findViewById(R.id.popup_title);
			if(_tvTitle!=null)
				_tvTitle.setText(getString(R.string.load_btn));
			alert_box.setCustomTitle(_loTitle);

		if(marSaveData==null)
		{
			marSaveData=new ArrayList<String>();
		}
		else
			marSaveData.clear();
		fillOptionValueArray(36, marSaveData);
		int nSize=marSaveData.size();
		if(nSize==0)
		{
			popUpMessageDlg(-1, getString(R.string.load_btn), getString(R.string.popup_file_find_msg));
			return;
		}
		mLoadDataSelectAdapter = new LoadDataSelectAdapter(getApplicationContext(), marSaveData, SnsBoardSingleton.getInstance().getStoragePath()+"/FramePartners/Contents/", 225);
		// -1 means no item starts checked.
		int _checkedItem=-1;
		alert_box.setSingleChoiceItems(mLoadDataSelectAdapter, _checkedItem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Indexes the shared list, so it must not change while this dialog is open.
				onLoadContents(marSaveData.get(which));
				if( mPopupOptDlg!=null )
				{
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
			}
		});
		
		alert_box.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {}
			});
	 
		// Stored before show so the item click handler can find it.
		mPopupOptDlg = alert_box.create();
		mPopupOptDlg.show();
		// Runs after show so the dialog window already exists when its height is set.
		fitPopupHeight(mPopupOptDlg, nSize);
	}

}
