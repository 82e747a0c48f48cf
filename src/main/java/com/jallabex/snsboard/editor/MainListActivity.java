/*
 * Runs the group and device list screens of device management, and the PageType extra picks the
 * screen: 0 lists groups, 16 lists groups to choose from, 1 lists one group's devices and 17 lists
 * devices to choose from. Group pages ask CloudManager for the account's cloud devices and hear
 * the answer through a broadcast receiver that is registered only while the activity is resumed; a
 * one-minute runnable reports a failure if no answer comes. Selection pages save the settings
 * file, upload it, ask the checked licensed devices to apply it and wait for replies, each step
 * passed as a message through mListViewHandler. Check states sit in per-adapter lists kept
 * parallel to the shared SnsGroupManager lists, and onPause writes them into the activity's own
 * intent so a recreated instance restores them.
 */
package com.jallabex.snsboard.editor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jallabex.snsboard.cloud.CloudManager;
import com.jallabex.snsboard.cloud.CloudUploadManager;
import com.jallabex.snsboard.controls.TransparentProgressDlg;
import com.jallabex.snsboard.controls.VolumeSlideBar;
import com.jallabex.snsboard.data.SnsDeviceItem;
import com.jallabex.snsboard.data.SnsGroupItem;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class MainListActivity extends Activity implements Serializable {
	/**
	 * Request code for the system add-account screen opened from the account chooser; LIST_ASSING
	 * is the request code for child list pages, and onActivityResult reads their GroupChanged
	 * result.
	 */
	private static final int REQUEST_AUTHENTICATE = 2000;
	private static final int LIST_MANAGE  = 1001;
	private static final int LIST_ASSING  = 1002;
	/**
	 * nType values for popupDataSave; only DATA_SEND on a selection page starts the upload and
	 * apply chain from the dialog's OK handler.
	 */
	private static final int DATA_SAVE    = 2001;
	private static final int DATA_SEND    = 2002;
	private final int NOTIFYDATA = 3004;

	/**
	 * Set in onCreate from the corrected rotation; in landscape the shared base width comes from
	 * the full screen width instead of a 9:16 share of the height.
	 */
	private boolean mbLandscape = false;
	/**
	 * Physical display size from the real metrics when they can be read, otherwise the app area
	 * size held in mnWidth and mnHeight; _Height sets the layout ratio used for every size on this
	 * screen.
	 */
	private int _Width = 0;
	private int _Height = 0;
	private int mnWidth;
	private int mnHeight;

	/**
	 * True when the default locale's ISO3 language is kor; it picks the Korean or the English
	 * images of the apply button.
	 */
	private	boolean  mbKor = false;
	/**
	 * Page kind from the PageType extra: 0 group list, 16 group selection, 1 devices of one group,
	 * 17 device selection. isGroupPage tests 0 and 16, isSelectPage tests 16 and 17.
	 */
	private int mPageType = 0;
	/**
	 * Becomes true once groups or group members change here or in a child page; doFinish returns
	 * it as GroupChanged, and onPause keeps it in the intent across recreation.
	 */
	private boolean mbGroupChanged = false;
	/**
	 * Makes the cloud device fetch run once per group page, also across recreation, because
	 * onPause writes it back into the activity's intent and onCreate reads it again.
	 */
	private boolean mbDeviceListPatched = false;

	private String mMailAccount = "";

	private ListView mListView = null;
	private ImageView mImageView = null;
	private TextView mtvVolume = null;

	/**
	 * Device list shown on a device page: the manager's full device list for the no-group entry,
	 * or the group's own member list otherwise. The device adapter and deviceNameSort work on this
	 * same list object, so sorting it reorders the rows.
	 */
	private ArrayList<SnsDeviceItem> marSnsDeviceItem = null;

	/**
	 * mGroupAdapter backs the group pages and mDeviceAdapter the device pages; onCreate creates
	 * only one of the two. mGroupPopupAdapter backs the manage-group and assign-group dialogs and
	 * is replaced each time one of them opens.
	 */
	GroupListAdapter mGroupAdapter = null;
	private GroupListAdapter mGroupPopupAdapter = null;
	DeviceListAdapter mDeviceAdapter = null;

	/**
	 * Full-screen overlay menu opened by the title menu icon; while it shows, list taps and button
	 * clicks only close it.
	 */
	private PopupWindow   mPopupWindow  = null;
	/**
	 * Index 0 holds the unchecked and index 1 the checked image, so a check value of 0 or 1 is
	 * used directly as the array index by every adapter. onDestroy recycles them.
	 */
	private Bitmap[] mBmpCheck = null;
	private Bitmap[] mBmpRadio = null;

	/**
	 * Position in SnsGroupManager.marSnsGroupItem of the group whose devices a device page shows;
	 * group pages keep -1.
	 */
	private int  mnSelectGroupPosition = -1;
	private String msSelectGroupName = "";
	private String msSelectMailAccount = "";

	/**
	 * Group whose devices this page shows; the assign dialog moves checked devices away from it
	 * into the chosen group.
	 */
	private SnsGroupItem mCurGroupItem = null;

	private BroadcastReceiver mBroadcastReceiver = null;

	/**
	 * Set when either device-list broadcast arrives; the one-minute check reports a failure only
	 * while it is still false.
	 */
	private boolean mbDeviceListReceived = false;
	/**
	 * Set first thing in onDestroy so messages still queued on mListViewHandler are dropped
	 * instead of opening dialogs for a closed screen.
	 */
	private boolean mbDestroyed = false;
	private GetDeviceListCheckRunnable mGetDeviceListCheckRunnable = null;
	private ApplyResponseCheckRunnable mApplyResponseCheckRunnable = null;

	public static final int MSG_SHOW_BUSYUI = 4113;
	public static final int MSG_HIDE_BUSYUI = 4114;
	public static final int MSG_CHECK_GET_DEVICE_CHECK = 4115;
	public static final int MSG_APPLY_SETTING_UPLOAD_READY = 4129;
	public static final int MSG_APPLY_SETTING_UPLOAD_FINISHED = 4130;
	public static final int MSG_APPLY_SETTING_COMPLETED = 4131;
	public static final int MSG_CHECK_APPLY_SETTING_CHECK = 4132;

	private TransparentProgressDlg mBusyUiDlg = null;

	/**
	 * The busy dialog, fetch timeout, upload and apply steps all run as messages through this
	 * handler on the main thread; CloudUploadManager also posts its result to it.
	 */
	private final Handler mListViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onListViewHandler(msg);
		}
	};

	// Drawer
	private ArrayList<Integer> marChecked;
	private DrawerLayout mDrawerLayout;
	private FrameLayout mDrawerView;
	private DrawerListAdapter mDrawerAdapter = null;
	private ListView mDrawerList = null;
	private FrameLayout mfloVolume;
	private VolumeSlideBar mVolumeSlideBar;

	/**
	 * Display density; text sizes are design pixels divided by the layout ratio and by this
	 * density, since setTextSize takes scaled units. For example 60 design pixels with ratio 1.5
	 * and density 2 give a size of 20.
	 */
	private float mfDensity;
	/**
	 * Row of the device whose control dialog is open; the volume bar callback reads and writes
	 * that device through this position.
	 */
	private int mnVolumePosition = 0;

	/**
	 * Four parallel tables for the popup menu slots: slot 0 manage group, 1 assign group, 2 delete
	 * and 3 sort. initiatePopupWindow hides some slots by their index.
	 */
	public static final int[] idlloMenuBg      = {R.id.llo_item1, R.id.llo_item2, R.id.llo_item3, R.id.llo_item4};
	public static final int[] idxtxMenuTitle   = {R.id.txt_title1, R.id.txt_title2, R.id.txt_title3, R.id.txt_title4};
	public static final int[] idlloMenuUnder   = {R.id.llo_under1, R.id.llo_under2, R.id.llo_under3, R.id.llo_under4};
	public static final int   strMenuTitle[]   = {R.string.manage_group, R.string.assign_group, R.string.delete, R.string.sort_by};

	/**
	 * Attached to the file-name field of the save dialog; keeps that dialog's OK button enabled
	 * only while the name is not empty.
	 */
	private TextWatcher mFileNameTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// mButtonOk is assigned only after the save dialog is shown, so text changes before
			// that are ignored here.
			if(mButtonOk == null)
				return;
			boolean bEnable = (s.toString().length() > 0);
			mButtonOk.setEnabled(bEnable);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	DrawerLayout.DrawerListener myDrawerListener = new DrawerLayout.DrawerListener() {
		@Override
		public void onDrawerClosed(View drawerView) {}
		@Override
		public void onDrawerOpened(View drawerView) {}
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {}
		@Override
		public void onDrawerStateChanged(int newState) {}
	};

	/**
	 * Latest main dialog; the account, sort and group dialogs dismiss it from their own handlers.
	 * mPopupOptSubDlg holds the schedule dialogs shown above the save dialog.
	 */
	private AlertDialog      mPopupOptDlg = null;
	private TextView        mtvRegionDlgTitle = null;

	private ListView      mManageGroupListView = null;
	private ListView      mManageDeviceSelectList = null;
	private DeviceSelectAdapter   mDeviceSelectAdapter = null;
	private AlertDialog      mPopupOptSubDlg = null;
	private TextView         mtvSchedule = null;
	/**
	 * Date and time chosen in the schedule picker; mSchedule holds the chosen schedule as text, or
	 * empty for an instant update.
	 */
	private Calendar mScheduleCalendar = null;
	private String   mSchedule = "";

	/**
	 * Positive button of the save dialog, switched on and off by the file-name watcher.
	 */
	private Button mButtonOk = null;

	@Override
	public void onBackPressed() {
		// Back returns only to the previous screen; doFinish(false) leaves the shared move-to-main
		// flag unset.
		doFinish(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLog.ilog("onCreate Used Heap: " + YouFrameUtils.getUsedHeapMemory() + " MB");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list_main_drawer);

		// Keeps the screen on for as long as this activity's window is visible.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Landscape or portrait?
		Display display = getWindowManager().getDefaultDisplay();

		DisplayMetrics DM = new DisplayMetrics();
		display.getMetrics(DM);
		mfDensity = DM.density;
		mnWidth = DM.widthPixels;
		mnHeight = DM.heightPixels;

		// Real metrics include the system bars; on API 17 and later they replace the app area size
		// whenever they can be read.
		if (Build.VERSION.SDK_INT >= 17) {
			DisplayMetrics real = YouFrameUtils.getRealMetrics(display);
			if (real != null) {
				_Width = real.widthPixels;
				_Height = real.heightPixels;
			}
		}
		// Falls back to the app area size when the real metrics are missing or zero.
		if(_Width == 0)
			_Width = mnWidth;
		if(_Height == 0)
			_Height = mnHeight;

		String sLanguage = Locale.getDefault().getISO3Language();
		// A null language reads as not Korean.
		mbKor = ((sLanguage != null) && sLanguage.equals("kor"));

		Intent intent = getIntent();
		// These keys must match the ones put into the intent when this activity starts a child
		// page, including their spelling.
		mPageType = intent.getIntExtra("PageType", 0);
		mbGroupChanged = intent.getBooleanExtra("GroupChanged", false);
		mbDeviceListPatched = intent.getBooleanExtra("DeviceListPatched", false);
		mnSelectGroupPosition = intent.getIntExtra("SelectGorupPosition", -1);

		// The Checked list is present only when the intent was refilled by onPause before
		// recreation; on a first start it is null and every row begins unchecked.
		marChecked = intent.getExtras().getIntegerArrayList("Checked");

		// Calculates the angle of Android device
		int angle = YouFrameUtils.getRealRotation(display.getRotation(), getResources().getConfiguration());
		// Rotation 90 or 270, after YouFrameUtils corrects it for the configuration, counts as
		// landscape; every other value is portrait.
		switch (angle) {
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				mbLandscape = true;
				break;
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
			default:
				mbLandscape = false;
				break;
		}
		// Densities above 240 dpi are capped at 240. For a portrait screen 1920 pixels high at 480
		// dpi: 1920 * 9 / 16 = 1080, scaled by 240 / 160, gives a shared base width of 1620.
		int nDensity = (DM.densityDpi > 240) ? 240 : DM.densityDpi;

		if(!mbLandscape) // Width is 9/16 of the Height of Device
			SnsBoardSingleton.getInstance().mnBaseW = (int) (mnHeight * 9 / 16F * nDensity / 160f + 0.5f);
		else
			SnsBoardSingleton.getInstance().mnBaseW = (int) (mnWidth * nDensity / 160f + 0.5f);

		// Builds the drawer and all bars; it needs _Height, mfDensity and mPageType, so it runs
		// after those are read.
		initViewUI();
		topBtnTouchEvent();

		// The stored account decides whose groups and cloud devices this screen loads.
		mMailAccount = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", "");
		msSelectMailAccount = mMailAccount;

		SnsGroupManager snsGroupManager = SnsGroupManager.getInstance();
		// Both managers are singletons initialised once per process; later pages reuse their
		// loaded state.
		if (!snsGroupManager.isInited()) {
			snsGroupManager.init(getApplicationContext(), mMailAccount);
		}

		CloudManager mgr = CloudManager.getInstance();
		if(!mgr.isInited())
			mgr.init(getApplicationContext());

		// Decoded once here and shared by every row of every adapter on this screen, including the
		// group dialogs.
		mBmpCheck = new Bitmap[2];
		mBmpCheck[0] = BitmapFactory.decodeResource(getResources(), R.drawable.no265_bcheck_off);
		mBmpCheck[1] = BitmapFactory.decodeResource(getResources(), R.drawable.no265_bcheck_on);
		mBmpRadio = new Bitmap[2];
		mBmpRadio[0] = BitmapFactory.decodeResource(getResources(), R.drawable.no265_bradio_off);
		mBmpRadio[1] = BitmapFactory.decodeResource(getResources(), R.drawable.no265_bradio_on);

		mListView = (ListView)findViewById(R.id.plmgmt_list);

		if(isGroupPage())
		{
			// Adds the shared no-group entry when the manager has none, so devices outside any
			// group still get a row.
			int nNoGroup = 0;
			for (int i = 0; i < snsGroupManager.marSnsGroupItem.size(); i++) {
				SnsGroupItem snsGroupItem = snsGroupManager.marSnsGroupItem.get(i);
				if(snsGroupItem.mbNoGroup)
					nNoGroup = 1;
			}
			if(nNoGroup == 0)
				SnsGroupManager.getInstance().addNoGroup();

			// Adapter type 0 shows plain group rows. Restored check states are applied by
			// position, so they line up with groups only while the group order has not changed
			// since onPause.
			mGroupAdapter = new GroupListAdapter(this, snsGroupManager.marSnsGroupItem, snsGroupManager.marSnsDeviceItem, 0);
			if(marChecked != null)
			{
				for(int i=0; i<marChecked.size(); i++)
					mGroupAdapter.setCheckedAt(i, marChecked.get(i));
				mGroupAdapter.notifyDataSetChanged();
			}
			mListView.setAdapter(mGroupAdapter);
		}
		else
		{
			SnsGroupManager.getInstance().applyOnlineDevice();
			// The no-group entry shows every device in the manager's list, any other group shows
			// its own members. When the position lies past the end of the group list no group is
			// picked and the list stays empty.
			if (mnSelectGroupPosition < snsGroupManager.marSnsGroupItem.size())
			{
				SnsGroupItem snsGroupItem = snsGroupManager.marSnsGroupItem.get(mnSelectGroupPosition);
				if(snsGroupItem != null)
				{
					if(snsGroupItem.mbNoGroup)
						marSnsDeviceItem = snsGroupManager.marSnsDeviceItem;
					else
						marSnsDeviceItem = snsGroupItem.arDeviceList;
					msSelectGroupName = snsGroupItem.mGroupName;
				}
				mCurGroupItem = snsGroupItem;
			}
			if(marSnsDeviceItem == null)
				marSnsDeviceItem = new ArrayList<SnsDeviceItem>();

			for(int i=0; i<marSnsDeviceItem.size(); i++)
			{
				SnsDeviceItem snsDeviceItem = marSnsDeviceItem.get(i);
				if(snsDeviceItem != null)
				{
					// Devices not marked online get an online state from their last report time:
					// online when that time lies less than an hour before now.
					if(!snsDeviceItem.mbStatus)
					{
						// mnViewerStatus holds the last report time as MMddHHmm..
						Calendar date = Calendar.getInstance();
						// For example mnViewerStatus 123114305 gives month 12 (Calendar month 11),
						// day 31, hour 14 and minute 30; the year, seconds and milliseconds keep
						// the current values.
						date.set(Calendar.MONTH, snsDeviceItem.mnViewerStatus/100000000 - 1);
						date.set(Calendar.DAY_OF_MONTH, (snsDeviceItem.mnViewerStatus/1000000) % 100);
						date.set(Calendar.HOUR_OF_DAY, (snsDeviceItem.mnViewerStatus/10000) % 100);
						date.set(Calendar.MINUTE, (snsDeviceItem.mnViewerStatus/100) % 100);
						long lTimeStamp = date.getTimeInMillis();
						long  now = System.currentTimeMillis();

						// A time more than a day ahead belongs to the previous year
						if(lTimeStamp > now + 1000 * 60 * 60 * 24)
						{
							// Example: early in January a report stamped December 31 lands more
							// than a day after now when read in the current year, so it moves back
							// one year.
							date.set(Calendar.YEAR, date.get(Calendar.YEAR) - 1);
							lTimeStamp = date.getTimeInMillis();
						}
						// A report exactly one hour old or older counts as offline; mbStatusTmp
						// keeps a copy of this derived state, which the row view marks with
						// trailing dots.
						snsDeviceItem.mbStatus = ((now - lTimeStamp) < (1000 * 60 * 60));
						snsDeviceItem.mbStatusTmp = snsDeviceItem.mbStatus;
					}
				}
			}
			// Sorts before the adapter exists, so no checks are carried; only the order changes.
			deviceNameSort();

			// Restored checks are applied after sorting, so they land on rows in the sorted order.
			mDeviceAdapter = new DeviceListAdapter(this, marSnsDeviceItem);
			if(marChecked != null)
			{
				for(int i=0; i<marChecked.size(); i++)
					mDeviceAdapter.setCheckedAt(i, marChecked.get(i));
				mDeviceAdapter.notifyDataSetChanged();
			}
			mListView.setAdapter(mDeviceAdapter);
		}

		// A tap while the popup menu shows only closes it. Otherwise a group row opens a child
		// page for that group, as page 17 from a selection page or page 1 otherwise; a device row
		// toggles its check on page 17 or opens the control dialog on page 1. Unlicensed devices
		// only show the licence message.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> adapterView, View paramView, final int position, long rowId) {
				if(mPopupWindow != null){
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				else {
					if(isGroupPage()) {
						int nPageType = isSelectPage() ? 17 : 1;
						Intent intent = new Intent(getBaseContext(), MainListActivity.class);
						intent.putExtra("PageType", nPageType);
						intent.putExtra("SelectGorupPosition", position);
						// The child's GroupChanged result comes back through onActivityResult.
						startActivityForResult(intent, LIST_ASSING);
						overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
					}
					else if(mPageType == 17) {
						if(!((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mbLicence)
							popUpMessageDlg(getString(R.string.licance), getString(R.string.popup_licens_msg), 0);
						else if(mPageType == 17 && ((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mbLicence) {
							int nChecked = (mDeviceAdapter.getCheckedAt(position) == 1) ? 0 : 1;
							mDeviceAdapter.setCheckedAt(position, nChecked);
							mDeviceAdapter.notifyDataSetChanged();
							// Updates the apply button's look after the check changed.
							applyBtn();
						}
					}
					else if(mPageType == 1) {
						if(!((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mbLicence)
							popUpMessageDlg(getString(R.string.licance), getString(R.string.popup_licens_msg), 0);
						else
							popUpDeviceControl(position);
					}
				}
			}
		});

		// Without a stored account the group page asks for one first; picking an account in that
		// dialog starts the fetch, so the fetch here is skipped.
		if(isGroupPage()) {
			if(YouFrameUtils.isEmpty(mMailAccount)) {
				popUpGmailIdDlg();
				return;
			}
			// The flag is set before the request so a recreated page does not fetch again.
			if(!mbDeviceListPatched) {
				mbDeviceListPatched = true;
				getDeviceListFromCloud(mMailAccount);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The receiver lives only between onResume and onPause, so device-list and reply
		// broadcasts sent while this page is paused are not seen.
		initBroadcastReceiver();
		// A child page that left through doFinish(true) set this flag, so each list page below
		// finishes too as it resumes, unwinding the stack of list pages with the flag still set.
		if(SnsBoardSingleton.getInstance().mbMoveToMain)
		{
			doFinish(true);
		}

		// A device page that deleted devices sets mbDeviceDeleted; the group page clears it and
		// redraws so its device counts are current.
		if(isGroupPage() && SnsBoardSingleton.getInstance().mbDeviceDeleted)
		{
			SnsBoardSingleton.getInstance().mbDeviceDeleted = false;
			if(mGroupAdapter != null)
				mGroupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Paired with the registration in onResume.
		closeBroadcastReceiver();

		// State goes into the activity's own intent so a recreated instance reads it back in
		// onCreate through the same extras.
		Intent intent = getIntent();
		intent.putExtra("GroupChanged", mbGroupChanged);
		intent.putExtra("DeviceListPatched", mbDeviceListPatched);

		// Only one of the two adapters exists on a page, so only one of these blocks runs. Check
		// states are saved by row position.
		if(mGroupAdapter != null)
		{
			marChecked = new ArrayList<Integer>();
			for(int i=0; i<mGroupAdapter.getCount(); i++)
				marChecked.add(mGroupAdapter.getCheckedAt(i));

			Bundle extras = intent.getExtras();
			if( marChecked != null ){
				extras.putIntegerArrayList( "Checked" , marChecked);
			}
			intent.putExtras(extras);
		}
		if(mDeviceAdapter != null)
		{
			marChecked = new ArrayList<Integer>();
			for(int i=0; i<mDeviceAdapter.getCount(); i++)
				marChecked.add(mDeviceAdapter.getCheckedAt(i));

			Bundle extras = intent.getExtras();
			if( marChecked != null ){
				extras.putIntegerArrayList( "Checked" , marChecked);
			}
			intent.putExtras(extras);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Marked before anything is torn down so queued handler messages stop at once.
		mbDestroyed = true;
		if(mBusyUiDlg != null) {
			mBusyUiDlg.dismiss();
			mBusyUiDlg = null;
		}
		closeBroadcastReceiver();

		// Group pages stop CloudManager's connection check when they close.
		if(isGroupPage())
			CloudManager.getInstance().stopConnectionCheck();

		if(mPopupWindow != null)
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		// Frees the shared check and radio images decoded in onCreate.
		if(mBmpCheck != null)
		{
			if(mBmpCheck[0] != null)
			{
				mBmpCheck[0].recycle();
				mBmpCheck[0] = null;
			}
			if(mBmpCheck[1] != null)
			{
				mBmpCheck[1].recycle();
				mBmpCheck[1] = null;
			}
		}
		if(mBmpRadio != null)
		{
			if(mBmpRadio[0] != null)
			{
				mBmpRadio[0].recycle();
				mBmpRadio[0] = null;
			}
			if(mBmpRadio[1] != null)
			{
				mBmpRadio[1].recycle();
				mBmpRadio[1] = null;
			}
		}

		// Rows carry their position as view id, set in the adapters' getView, so findViewById(i)
		// finds the row bound to position i; rows not attached are skipped.
		if(mGroupAdapter != null)
		{
			for(int i=0; i<mGroupAdapter.getCount(); i++)
			{
				View view = mListView.findViewById (i);
				if(view != null)
				{
					YouFrameUtils.recursiveRecycle(view);
				}
			}
			mGroupAdapter.releaseAdapter();
		}
		else if(mDeviceAdapter != null)
		{
			for(int i=0; i<mDeviceAdapter.getCount(); i++)
			{
				View view = mListView.findViewById (i);
				if(view != null)
				{
					YouFrameUtils.recursiveRecycle(view);
				}
			}
			mDeviceAdapter.releaseAdapter();
		}
		// Then recycles whatever remains anywhere in the window's view tree.
		View tempLayout = this.getWindow().getDecorView();
		YouFrameUtils.recursiveRecycle(tempLayout);

		System.gc();

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a child that reports GroupChanged true changes anything: the flag is kept for this
		// page's own result, and group pages redraw so their counts follow.
		if (data != null) {
			boolean bGroupChanged = data.getBooleanExtra("GroupChanged", false);
			if (bGroupChanged) {
				mbGroupChanged = bGroupChanged;
				if (isGroupPage())
					viewRefresh();
			}
		}
	}

	/**
	 * Returns GroupChanged to the caller and closes with the slide-back animation. With
	 * bMoveToGeneral true it also sets the shared mbMoveToMain flag, which makes each resumed list
	 * page below close as well.
	 */
	public void doFinish(boolean bMoveToGeneral)
	{
		if(bMoveToGeneral)
			SnsBoardSingleton.getInstance().mbMoveToMain = true;

		Intent intent = new Intent();
		intent.putExtra("GroupChanged", mbGroupChanged);

		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.lefe_silde_in, R.anim.right_slide_out);
	}

	/**
	 * Pages 0 and 16 list groups.
	 */
	private boolean isGroupPage()
	{
		return (mPageType == 0) || (mPageType == 16);
	}

	/**
	 * Pages 16 and 17 pick targets for a settings update.
	 */
	private boolean isSelectPage()
	{
		return (mPageType == 16) || (mPageType == 17);
	}

	/**
	 * Clears the manager's device list, shows the busy dialog and asks CloudManager for the
	 * account's devices; the answer arrives as a broadcast to SnsMainListReceiver. An empty
	 * address does nothing.
	 */
	private void getDeviceListFromCloud(String sMailAddress)
	{
		if(YouFrameUtils.isEmpty(sMailAddress))
			return;

		SnsGroupManager.getInstance().clearDevice();
		// Redraws group rows at once so their counts show the cleared list.
		if(isGroupPage())
			mGroupAdapter.notifyDataSetChanged();
		mListViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

		// Reset before the request so the timeout check sees only this request's answer.
		mbDeviceListReceived = false;

		// Report a failure if no device list arrives within a minute
		if (mGetDeviceListCheckRunnable == null)
			mGetDeviceListCheckRunnable = new GetDeviceListCheckRunnable();
		if(mListViewHandler != null) {
			if (mGetDeviceListCheckRunnable != null) {
				// Removing first keeps one pending timeout at most, so a repeated fetch restarts
				// the minute instead of stacking checks.
				mListViewHandler.removeCallbacks(mGetDeviceListCheckRunnable);
				mListViewHandler.postDelayed(mGetDeviceListCheckRunnable, 60 * 1000L);
			}
		}

		CloudManager.getInstance().requestDeviceList(sMailAddress);
	}

	/**
	 * Unregisters any earlier receiver first so one instance is never registered twice.
	 */
	private void initBroadcastReceiver() {
		closeBroadcastReceiver();

		mBroadcastReceiver = new SnsMainListReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SnsMainListReceiver.ACTION_GET_DEVICE_LIST_FINISHED);
		intentFilter.addAction(SnsMainListReceiver.ACTION_GET_DEVICE_LIST_EMPTY);
		intentFilter.addAction(SnsMainListReceiver.ACTION_GCM_REPLY);
		// On API 33 and later the receiver is not exported; earlier versions accept only senders
		// holding the app's own broadcast permission.
		if (Build.VERSION.SDK_INT >= 33) registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else registerReceiver(mBroadcastReceiver, intentFilter, getPackageName() + ".permission.APP_BROADCAST", null);
	}

	private void closeBroadcastReceiver() {
		if(mBroadcastReceiver != null)
		{
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	/**
	 * Handles the three actions registered in initBroadcastReceiver on the main thread. Both
	 * device-list outcomes hide the busy dialog and cancel the one-minute check; a finished list
	 * is reloaded into the group manager on group pages, an empty one shows a message, and a
	 * device reply goes to onGcmReply.
	 */
	public class SnsMainListReceiver extends BroadcastReceiver {
		public static final String ACTION_GET_DEVICE_LIST_FINISHED = "snsboard.cardview.ACTION_GET_DEVICE_LIST_FINISHED";
		public static final String ACTION_GET_DEVICE_LIST_EMPTY = "snsboard.cardview.ACTION_GET_DEVICE_LIST_EMPTY";
		public static final String ACTION_GCM_REPLY = "snsboard.cardview.ACTION_GCM_REPLY";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without an action are ignored.
			String action = intent.getAction();
			if(action == null)
				return;

			if(action.equals(ACTION_GET_DEVICE_LIST_FINISHED))
			{
				mListViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				mbDeviceListReceived = true;

				if(mListViewHandler != null && mGetDeviceListCheckRunnable != null)
					mListViewHandler.removeCallbacks(mGetDeviceListCheckRunnable);

				if(isGroupPage()) {
					// CloudManager saved the account's list; the group manager reads it back
					SnsGroupManager.getInstance().loadSavedDeviceList(mMailAccount);
					mGroupAdapter.notifyDataSetChanged();
				}
			}
			else if(action.equals(ACTION_GET_DEVICE_LIST_EMPTY))
			{
				mListViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				mbDeviceListReceived = true;

				if(mListViewHandler != null && mGetDeviceListCheckRunnable != null)
					mListViewHandler.removeCallbacks(mGetDeviceListCheckRunnable);

				popUpMessageDlg(getString(R.string.device_setting), getString(R.string.msg_no_device), 0);
			}
			else if(action.equals(ACTION_GCM_REPLY))
			{
				// A missing command extra reads as 0, which onGcmReply ignores.
				onGcmReply(intent.getStringExtra("device_id"), intent.getIntExtra("command", 0), intent.getStringExtra("message"));
			}
		}
	}

	/**
	 * Acts on device replies by code: 201 records that the device holds the cloud contents
	 * version, updates its row in the selection dialog and ends the busy wait; 401 marks the
	 * device connected and redraws a device page, re-sorting first when the sort option splits
	 * devices by online state. Other codes are ignored.
	 */
	private void onGcmReply(String sDeviceId, int nReply, String sMessage)
	{
		switch(nReply)
		{
		case 201:
			SnsGroupManager.getInstance().setDeviceSettingVersion(sDeviceId, SnsBoardSingleton.getInstance().mCloudContentsVer);
			if(mDeviceSelectAdapter != null)
				mDeviceSelectAdapter.setDeviceItemUpdated(sDeviceId, false);
			// Closes the busy dialog and redraws the device lists.
			mListViewHandler.sendEmptyMessage(MSG_APPLY_SETTING_COMPLETED);
			break;
		case 401:
			SnsGroupManager.getInstance().setDeviceConnected(sDeviceId);
			if(!isGroupPage() && mDeviceAdapter != null) {
				if((SnsBoardSingleton.getInstance().mnArrayValue == 2) || (SnsBoardSingleton.getInstance().mnArrayValue == 3))
					deviceNameSort();
				mDeviceAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Steps of the busy dialog, fetch timeout, upload and apply chain. After onDestroy every
	 * message is dropped, so no dialog opens for a closed screen.
	 */
	private void onListViewHandler(Message msg) {
		if (mbDestroyed)
			return;
		if (msg.what == MSG_SHOW_BUSYUI) {
			// A new busy dialog replaces any one already showing; cancelling it only clears the
			// field.
			if (mBusyUiDlg != null)
				mBusyUiDlg.dismiss();
			mBusyUiDlg = TransparentProgressDlg.show(R.style.style_trans_prog_dlg, MainListActivity.this, "", "", true, false, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mBusyUiDlg != null) {
						mBusyUiDlg.dismiss();
						mBusyUiDlg = null;
					}
				}
			});
		} else if (msg.what == MSG_HIDE_BUSYUI) {
			if (mBusyUiDlg != null) {
				mBusyUiDlg.dismiss();
				mBusyUiDlg = null;
			}
		} else if(msg.what == MSG_CHECK_GET_DEVICE_CHECK){
			// Runs one minute after a fetch starts unless a device-list broadcast cancelled it; it
			// closes the busy dialog and reports failure only when no answer came.
			if(mBusyUiDlg != null) {
				mBusyUiDlg.dismiss();
				mBusyUiDlg = null;
			}
			if(!mbDeviceListReceived)
				popUpMessageDlg(getString(R.string.device_setting), getString(R.string.msg_fail_get_device), 0);
		} else if(msg.what == MSG_APPLY_SETTING_UPLOAD_READY) {
			// Upload step: skipped when the local contents version already equals the version last
			// uploaded, so an unchanged file is not sent again.
			mListViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
			if(SnsBoardSingleton.getInstance().mContentsVersion.equals(SnsBoardSingleton.getInstance().mCloudContentsVer)) {
				mListViewHandler.sendEmptyMessage(MSG_APPLY_SETTING_UPLOAD_FINISHED);
			}
			else {
				// CloudUploadManager reports back to this handler, with UMNM_UPLOAD_SUCCEED when the upload
				// finishes and UMNM_UPLOAD_FAILED when it fails; both are handled below.
				CloudUploadManager mgr = new CloudUploadManager(getApplicationContext(), mListViewHandler);
				mgr.initAuthToken();
				String storagePath = SnsBoardSingleton.getInstance().getStoragePath();
				ArrayList<String> filenames = getUploadFileArray(storagePath);
				// An upload that cannot start reports as a failed one
				if(!mgr.startCloudUpload(
						YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", ""),
						storagePath, filenames))
					mListViewHandler.sendEmptyMessage(CloudUploadManager.UMNM_UPLOAD_FAILED);
			}
		} else if(msg.what == MSG_APPLY_SETTING_UPLOAD_FINISHED) {
			// Records the uploaded version, arms a 30-second reply check, asks CloudManager to
			// apply the contents file to the chosen licensed devices and then shows the list of
			// targets.
			SnsBoardSingleton.getInstance().mCloudContentsVer = SnsBoardSingleton.getInstance().mContentsVersion;
			if(mApplyResponseCheckRunnable == null)
				mApplyResponseCheckRunnable = new ApplyResponseCheckRunnable();
			if(mListViewHandler != null && mApplyResponseCheckRunnable != null) {
				mListViewHandler.removeCallbacks(mApplyResponseCheckRunnable);
				mListViewHandler.postDelayed(mApplyResponseCheckRunnable, 30 * 1000L);
			}

			// Page 17 sends its checked devices; page 16 sends every licensed device of the
			// checked groups.
			if(mPageType == 17)
				CloudManager.getInstance().requestSettingApplyToDevice(mDeviceAdapter.getCheckedDeveiceIdArray(true), SnsBoardSingleton.getInstance().getContentsFilename());
			else if(mPageType == 16)
				CloudManager.getInstance().requestSettingApplyToDevice(mGroupAdapter.getGroupCheckedDeveiceIdArray(true), SnsBoardSingleton.getInstance().getContentsFilename());
			popUpSelectDevice();
		} else if(msg.what == MSG_APPLY_SETTING_COMPLETED) {
			if(mBusyUiDlg != null) {
				mBusyUiDlg.dismiss();
				mBusyUiDlg = null;
			}

			// Redraws both device lists so replies that arrived are shown.
			if(mPageType == 16 || mPageType == 17) {
				if(mDeviceAdapter != null)
					mDeviceAdapter.notifyDataSetChanged();
				if(mDeviceSelectAdapter != null)
					mDeviceSelectAdapter.notifyDataSetChanged();
			}
		} else if(msg.what == MSG_CHECK_APPLY_SETTING_CHECK) {
			// Runs 30 seconds after the apply request and closes the busy dialog whatever replies
			// came.
			if(mBusyUiDlg != null) {
				mBusyUiDlg.dismiss();
				mBusyUiDlg = null;
			}
			mDeviceSelectAdapter.setDeviceItemlate();
		} else if(msg.what == CloudUploadManager.UMNM_UPLOAD_FAILED) { // upload failed (CloudUploadManager)
			// Failure ends the chain: the busy dialog closes and no apply request is sent.
			mListViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

			DebugLog.elog("UMNM_UPLOAD_FAILED....");
			popUpMessageDlg(getString(R.string.device_setting), getString(R.string.msg_fail_upload_setting), 0);
		} else if(msg.what == CloudUploadManager.UMNM_UPLOAD_SUCCEED) { // upload finished (CloudUploadManager)
			mListViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

			// Success continues with the same step as an unchanged file.
			mListViewHandler.sendEmptyMessage(MSG_APPLY_SETTING_UPLOAD_FINISHED);
		}
	}

	/**
	 * Posted one minute after a fetch starts; it turns the delay into a handler message so the
	 * check runs in onListViewHandler.
	 */
	private class GetDeviceListCheckRunnable implements Runnable {
		@Override
		public void run() {
			mListViewHandler.sendEmptyMessage(MSG_CHECK_GET_DEVICE_CHECK);
		}
	}

	/**
	 * Posted 30 seconds after the apply request, turned into a handler message like the fetch
	 * check.
	 */
	private class ApplyResponseCheckRunnable implements Runnable {
		@Override
		public void run() {
			mListViewHandler.sendEmptyMessage(MSG_CHECK_APPLY_SETTING_CHECK);
		}
	}

	// Collects the contents file, used fonts and default images for upload
	private ArrayList<String> getUploadFileArray(String sBaseFolder) {
		// The list starts with the contents file under FramePartners/Contents of the given folder.
		SnsBoardSingleton single = SnsBoardSingleton.getInstance();
		ArrayList<String> filenames = new ArrayList<String>();
		filenames.add(sBaseFolder + "/FramePartners/Contents/" + single.getContentsFilename());

		// Collects each distinct non-empty font name used by the pages, in first-use order.
		ArrayList<String> fntnames = new ArrayList<String>();
		ArrayList<SnsPageItem> marSnsPageItem = SnsPageManager.getInstance().marSnsPageItem;
		for(int y = 0; y < marSnsPageItem.size(); y++) {
			SnsPageItem pageField = marSnsPageItem.get(y);
			if(pageField != null) {
				if(!YouFrameUtils.isEmpty(pageField.mFontName)) {
					boolean bMatched = false;
					for(int i=0; i<fntnames.size(); i++) {
						String sFont = fntnames.get(i);
						if(pageField.mFontName.equals(sFont)) {
							bMatched = true;
							break;
						}
					}
					if(!bMatched)
						fntnames.add(pageField.mFontName);
				}

			}
		}
		// Each font is looked up in the app's own font folder first and in the external font
		// folder second; a font found in neither is left out.
		String sFntFolderPath = single.getStoragePath() + "/FramePartners/Fonts/";
		String sExtFntFolderPath = single.mFontFolderPath;
		for(int i=0; i<fntnames.size(); i++) {
			String sFntName = fntnames.get(i);
			if(sFntName == null)
				continue;

			if(YouFrameUtils.FileExists(sFntFolderPath + sFntName)) {
				filenames.add(sFntFolderPath + sFntName);
			} else if(!YouFrameUtils.isEmpty(sExtFntFolderPath) && YouFrameUtils.FileExists(sExtFntFolderPath + sFntName)) {
				filenames.add(sExtFntFolderPath + sFntName);
			}
		}
		// The font name list is emptied and reused to collect image paths.
		fntnames.clear();

		// Each of the six default images is included only when its file exists.
		if(YouFrameUtils.FileExists(single.mBgDftImgLand))
			fntnames.add(single.mBgDftImgLand);
		if(YouFrameUtils.FileExists(single.mBgDftImgPort))
			fntnames.add(single.mBgDftImgPort);
		if(YouFrameUtils.FileExists(single.mVidDftImgLand))
			fntnames.add(single.mVidDftImgLand);
		if(YouFrameUtils.FileExists(single.mVidDftImgPort))
			fntnames.add(single.mVidDftImgPort);
		if(YouFrameUtils.FileExists(single.mPicDftImgLand))
			fntnames.add(single.mPicDftImgLand);
		if(YouFrameUtils.FileExists(single.mPicDftImgPort))
			fntnames.add(single.mPicDftImgPort);

		// Page default images follow, each added once; unlike the six defaults they are listed
		// without a file-existence check.
		for(int i = 0; i < marSnsPageItem.size(); i++) {
			SnsPageItem pageField = marSnsPageItem.get(i);
			if(pageField == null)
				continue;
			if(YouFrameUtils.isEmpty(pageField.mPageDftImage))
				continue;

			boolean bMatched = false;
			for(int j=0; j<fntnames.size(); j++) {
				String sImgName = fntnames.get(j);
				if(pageField.mPageDftImage.equals(sImgName)) {
					bMatched = true;
					break;
				}
			}
			if(!bMatched)
				fntnames.add(pageField.mPageDftImage);
		}
		// Drop duplicated paths
		for(int i=fntnames.size()-1; i>=0; i--) {
			// Walking from the end removes a path that appears again elsewhere, so the first copy
			// stays: A, B, A becomes A, B.
			String path = fntnames.get(i);
			if(path == null)
				continue;
			for(int j=0; j<fntnames.size(); j++) {
				if(i == j)
					continue;
				String path2 = fntnames.get(j);
				if(path.equals(path2)) {
					fntnames.remove(i);
					break;
				}
			}
		}
		// Image paths go after the contents file and the fonts.
		filenames.addAll(fntnames);

		return filenames;
	}

	/**
	 * Uses the holo light dialog theme on API 11 and later and the default theme before that.
	 */
	public AlertDialog.Builder getAlertDialogBuildert() {
		AlertDialog.Builder dlg;
		if(Build.VERSION.SDK_INT < 11)
			dlg = new AlertDialog.Builder(this);
		else
			dlg = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		return dlg;
	}

	/**
	 * Shows a titled message with OK. nType 0 only closes; 1 makes OK call doFinish(true); 2 adds
	 * Cancel and makes OK delete the checked devices through onDeleteDevice.
	 */
	private void popUpMessageDlg(String sTitle, String sMsg, final int nType)
	{
		AlertDialog.Builder popupDlg = getAlertDialogBuildert();

		LinearLayout alertLayout = (LinearLayout)View.inflate(this, R.layout.popup_title, null);
		TextView txtTitle = (TextView)alertLayout.findViewById(R.id.popup_title);
		if(txtTitle != null)
			txtTitle.setText(sTitle);
		popupDlg.setCustomTitle(alertLayout);

		LinearLayout alertContent = (LinearLayout)View.inflate(this, R.layout.popu_body_msg, null);
		TextView mMsgTitle = (TextView)alertContent.findViewById(R.id.popup_title);
		if(mMsgTitle != null) {
			// Message text is white on platforms before API 11 and grey on later ones, where the
			// holo light theme is used.
			if (Build.VERSION.SDK_INT < 11)
				mMsgTitle.setTextColor(Color.WHITE);
			else
				mMsgTitle.setTextColor(0xff646464);
			mMsgTitle.setText(sMsg);
		}

		popupDlg.setView(alertContent);

		popupDlg.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which)
			{
				if(nType == 1)
					doFinish(true);
				else if(nType == 2)
					onDeleteDevice();
			}
		});

		if(nType == 2)
		{
			popupDlg.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}

		AlertDialog alert = popupDlg.create();
		alert.show();
	}

	public void initViewUI()
	{
		initViewUIDrawer();
	}

	/**
	 * Adds the drawer button, the app name and the version name to a title frame, with sizes in
	 * design pixels divided by fRatio. bDrawer is true for the copy inside the drawer, whose
	 * button closes the drawer; the copy on the action bar opens it.
	 */
	public void addTitleVersionText(FrameLayout flo, final float fRatio, final boolean bDrawer) {
		final Button btnDrawer = new Button(this);
		flo.addView(btnDrawer, new FrameLayout.LayoutParams(Math.round(168 / fRatio), Math.round(168 / fRatio)));
		btnDrawer.setBackgroundResource(R.drawable.btn_drawer_n);
		btnDrawer.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				if(eventAction == MotionEvent.ACTION_DOWN) {
					btnDrawer.setBackgroundResource(R.drawable.btn_drawer_s);
				}
				else if(eventAction == MotionEvent.ACTION_UP) {
					btnDrawer.setBackgroundResource(R.drawable.btn_drawer_n);
					if(bDrawer)
						mDrawerLayout.closeDrawer(mDrawerView);
					else
						mDrawerLayout.openDrawer(mDrawerView);
				}
				// Returning false lets the button's own touch handling run too.
				return false;
			}
		});

		TextView  tvTitle = new TextView(this);
		FrameLayout.LayoutParams flpTitle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, Math.round( 96/fRatio ));
		flpTitle.topMargin = Math.round( 40/fRatio );
		flpTitle.leftMargin = Math.round( 216/fRatio );
		flo.addView(tvTitle, flpTitle);
		tvTitle.setTextSize(60/fRatio / mfDensity);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setText(getString(R.string.app_name));

		TextView  tvVersion = new TextView(this);
		FrameLayout.LayoutParams flpVersion = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, Math.round( 72/fRatio ));
		flpVersion.topMargin = Math.round( 120/fRatio );
		flpVersion.leftMargin = Math.round( 216/fRatio );
		flo.addView(tvVersion, flpVersion);
		tvVersion.setTextSize(34/fRatio / mfDensity);
		tvVersion.setTextColor(0x7FFFFFFF);

		// If the package lookup fails the label shows no version number.
		String sVersion = "";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			sVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tvVersion.setText(" Ver. " + sVersion);
	}

	/**
	 * Sizes and colours the drawer, action bar, tab bar, title bar and bottom bar in code, from
	 * design pixels for a 1920-pixel-high screen scaled by fRatio, and stores fRatio in the
	 * singleton for the list adapters. It also adds the title icons that fit the page kind.
	 */
	public void initViewUIDrawer() {
		// UI sizes are designed for a 1920 pixel high screen
		float fRatio = 1920f/_Height;
		// With _Height 1280 the ratio is 1.5, so the 168-pixel action bar becomes 112 pixels.
		SnsBoardSingleton.getInstance().DUI_RATIO  = fRatio;
		int nActionBarHeight = Math.round( 168/fRatio );
		int nSelectBarHeight = Math.round( 144/fRatio );
		int nBottomHeight = Math.round( 214/fRatio );

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setBackgroundColor(0xfff0f0f0);

		mDrawerLayout.setDrawerListener(myDrawerListener);

		mDrawerView = (FrameLayout) findViewById(R.id.drawer);
		// The drawer and its list are 912 design pixels wide.
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams)mDrawerView.getLayoutParams();
		params.width = Math.round(912 / fRatio);
		mDrawerView.setLayoutParams(params);

		FrameLayout floDrawerTitle = new FrameLayout(this);
		// The drawer header spans the action bar and tab bar heights, which is why the drawer list
		// below uses their sum as its top margin.
		mDrawerView.addView(floDrawerTitle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, nActionBarHeight + nSelectBarHeight));
		floDrawerTitle.setBackgroundColor(0xff03a9f4);

		addTitleVersionText(floDrawerTitle, fRatio, true);

		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)mDrawerList.getLayoutParams();
		params2.width = Math.round(912 / fRatio);
		params2.topMargin = nActionBarHeight+nSelectBarHeight;
		mDrawerList.setLayoutParams(params2);

		mDrawerAdapter = new DrawerListAdapter(this);
		mDrawerList.setAdapter(mDrawerAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				onDrawerItemClicked(view, position, id);
			}
		});

		FrameLayout floActionBarBg = (FrameLayout)findViewById(R.id.lo_top_bar_bg);
		FrameLayout.LayoutParams params3  = (FrameLayout.LayoutParams)floActionBarBg.getLayoutParams();
		params3.height = nActionBarHeight;
		floActionBarBg.setLayoutParams(params3);
		floActionBarBg.setBackgroundColor(0xff03a9f4);

		addTitleVersionText(floActionBarBg, fRatio, false);

		FrameLayout floSelectBarPd = (FrameLayout)findViewById(R.id.select_bar_pd);
		// Pads the tab bar's frame down by the action bar height so it sits right below it.
		floSelectBarPd.setPadding(0, nActionBarHeight, 0, 0);
		FrameLayout floSelectBarBg = (FrameLayout)findViewById(R.id.select_bar_bg);
		FrameLayout.LayoutParams params5  = (FrameLayout.LayoutParams)floSelectBarBg.getLayoutParams();
		params5.height = nSelectBarHeight;
		floSelectBarBg.setLayoutParams(params5);
		floSelectBarBg.setBackgroundColor(0xff03a9f4);

		FrameLayout floTab = new FrameLayout(this);
		floSelectBarBg.addView(floTab, new FrameLayout.LayoutParams(Math.round( 360/fRatio ), Math.round(nSelectBarHeight)));

		FrameLayout floTabLine = new FrameLayout(this);
		FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, Math.round(5 / fRatio));
		params6.gravity =  Gravity.BOTTOM;
		floTab.addView(floTabLine, params6);
		floTabLine.setBackgroundColor(0xffffffff);

		TextView tvTabTitle = new TextView(this);
		floTab.addView(tvTabTitle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, Math.round(96 / fRatio)));
		tvTabTitle.setTextSize(38/fRatio / mfDensity);
		tvTabTitle.setTextColor(Color.WHITE);
		tvTabTitle.setGravity(Gravity.CENTER);
		tvTabTitle.setText(isSelectPage() ? R.string.select_device : R.string.device_management);

		FrameLayout floTitleBg = (FrameLayout)findViewById(R.id.pref_title_bg);
		FrameLayout.LayoutParams params7  = (FrameLayout.LayoutParams)floTitleBg.getLayoutParams();
		params7.height = Math.round( 90/fRatio );
		params7.topMargin = nActionBarHeight + nSelectBarHeight;
		floTitleBg.setLayoutParams(params7);
		floTitleBg.setBackgroundColor(0xff0289c4);
		// Total height above the list: action bar, tab bar and title bar.
		int nTitleH = nActionBarHeight + nSelectBarHeight + params7.height;

		TextView tvTitle = (TextView)floTitleBg.findViewById(R.id.pref_title);
		FrameLayout.LayoutParams params8  = (FrameLayout.LayoutParams)tvTitle.getLayoutParams();
		params8.leftMargin = Math.round( 48/fRatio );
		tvTitle.setLayoutParams(params8);
		tvTitle.setTextSize(36/fRatio / mfDensity);
		tvTitle.setTextColor(Color.WHITE);
		// The title adds the account on group pages and the group on device pages whenever that
		// name is known.
		if(isGroupPage()) {
			if(YouFrameUtils.isEmpty(msSelectMailAccount))
				tvTitle.setText(getString(R.string.gorup_list));
			else
				tvTitle.setText(getString(R.string.gorup_list)+" ("+msSelectMailAccount+")");
		}
		else {
			if(YouFrameUtils.isEmpty(msSelectGroupName))
				tvTitle.setText(getString(R.string.device_list));
			else
				tvTitle.setText(getString(R.string.device_list)+" ("+msSelectGroupName+")");
		}

		// Title icons line up from the right: the menu icon first, then the account icon on group
		// pages, then the select-all icon on every page but 0.
		int nIcnWidth = Math.round( 90/fRatio );
		int nIcnRightM = Math.round( 48/fRatio );

		final Button btnTopMenu = new Button(this);
		FrameLayout.LayoutParams fltp  = new FrameLayout.LayoutParams(nIcnWidth, nIcnWidth);
		fltp.rightMargin = nIcnRightM;
		fltp.gravity = Gravity.RIGHT;
		floTitleBg.addView(btnTopMenu, fltp);

		// Horizontal step between the title bar icons
		int nIcnStep = nIcnWidth + nIcnRightM / 2;
		// With ratio 1 the icons are 90 wide and the step is 90 + 24 = 114, so their right margins
		// are 48, 162 and 276.
		nIcnRightM += nIcnStep;

		btnTopMenu.setBackgroundResource(R.drawable.no265_menu_n);
		btnTopMenu.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				if(eventAction == MotionEvent.ACTION_DOWN)
					btnTopMenu.setBackgroundResource(R.drawable.no265_menu_s);
				else if(eventAction == MotionEvent.ACTION_UP)
					btnTopMenu.setBackgroundResource(R.drawable.no265_menu_n);

				// The menu opens on release, after the pressed image is restored.
				if(eventAction == MotionEvent.ACTION_UP) {
					initiatePopupWindow();
				}
				return false;
			}
		});

		if(isGroupPage())
		{
			final Button btnTopGoogle = new Button(this);
			fltp  = new FrameLayout.LayoutParams(nIcnWidth, nIcnWidth);
			fltp.rightMargin = nIcnRightM;
			fltp.gravity = Gravity.RIGHT;
			floTitleBg.addView(btnTopGoogle, fltp);

			nIcnRightM += nIcnStep;

			btnTopGoogle.setBackgroundResource(R.drawable.no265_goole_n);
			btnTopGoogle.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int eventAction = event.getAction();
					if(eventAction == MotionEvent.ACTION_DOWN)
						btnTopGoogle.setBackgroundResource(R.drawable.no265_goole_s);
					else if(eventAction == MotionEvent.ACTION_UP)
						btnTopGoogle.setBackgroundResource(R.drawable.no265_goole_n);
					if(eventAction == MotionEvent.ACTION_UP)
						popUpGmailIdDlg();
					return false;
				}
			});
		}

		// Select-all toggles every row and then updates the apply button.
		if(mPageType != 0) {
			final Button btnTopAll = new Button(this);
			fltp  = new FrameLayout.LayoutParams(nIcnWidth, nIcnWidth);
			fltp.rightMargin = nIcnRightM;
			fltp.gravity = Gravity.RIGHT;
			floTitleBg.addView(btnTopAll, fltp);

			btnTopAll.setBackgroundResource(R.drawable.no265_all_n);
			btnTopAll.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int eventAction = event.getAction();
					if(eventAction == MotionEvent.ACTION_DOWN)
						btnTopAll.setBackgroundResource(R.drawable.no265_all_s);
					else if(eventAction == MotionEvent.ACTION_UP)
						btnTopAll.setBackgroundResource(R.drawable.no265_all_n);

					if(eventAction == MotionEvent.ACTION_UP) {
						setListSelectAll();
						applyBtn();
					}
					return false;
				}
			});
		}

		FrameLayout floListBodyPd = (FrameLayout)findViewById(R.id.flo_list_body_pd);
		// Pages 0 and 1 have no bottom bar, so the list only leaves room for the bars above;
		// selection pages also reserve the bottom bar height for the apply bar.
		if((mPageType == 0) || (mPageType == 1)) {
			floListBodyPd.setPadding(0, nTitleH, 0, 0);
			FrameLayout floBottom = (FrameLayout)findViewById(R.id.flo_bottom_bg);
			floBottom.setVisibility(View.INVISIBLE);
		}
		else {
			floListBodyPd.setPadding(0, nTitleH, 0, nBottomHeight);
			FrameLayout floBottom = (FrameLayout)findViewById(R.id.flo_bottom_bg);
			FrameLayout.LayoutParams params11  = (FrameLayout.LayoutParams)floBottom.getLayoutParams();
			params11.height = nBottomHeight;
			floBottom.setLayoutParams(params11);
			floBottom.setBackgroundColor(0xff03a9f4);

			TextView   txtVer = (TextView)findViewById(R.id.txt_setting_ver);
			FrameLayout.LayoutParams params12  = (FrameLayout.LayoutParams)txtVer.getLayoutParams();
			params12.leftMargin = Math.round( 48/fRatio );
			params12.topMargin = Math.round( 25/fRatio );
			// The version text spans the screen width minus equal left and right margins.
			params12.width = mnWidth-2*params12.leftMargin;
			params12.height = Math.round( 60/fRatio );
			txtVer.setLayoutParams(params12);

			// Only the device selection page shows the contents version; the group selection page
			// hides the label.
			if ((isGroupPage() == false) && isSelectPage()) {
				txtVer.setTextSize(40/fRatio / mfDensity);
				txtVer.setTextColor(Color.WHITE);
				String sContentsVer = YouFrameUtils.getVersionString(SnsBoardSingleton.getInstance().mContentsVersion);
				txtVer.setText(getString(R.string.setting_file_ver) + ": " + sContentsVer);
			} else {
				txtVer.setVisibility(View.INVISIBLE);
			}

			final Button btn_apply = (Button)findViewById(R.id.btn_apply);
			FrameLayout.LayoutParams params15  = (FrameLayout.LayoutParams)btn_apply.getLayoutParams();
			params15.width = Math.round( 288/fRatio );
			params15.height = Math.round( 144/fRatio );
			params15.rightMargin = Math.round( 36/fRatio );
			params15.bottomMargin = Math.round( 2/fRatio );
			btn_apply.setLayoutParams(params15);
			btn_apply.setBackgroundResource(mbKor ? R.drawable.but_apply : R.drawable.but_apply_en);
			// Returning true from onTouch keeps the button's click from being delivered, so the
			// apply click does nothing until a group or device is checked.
			btn_apply.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Consume touches while nothing is selected
					if(((mGroupAdapter == null) || (mGroupAdapter.getChecked() == false)) && ((mDeviceAdapter == null) || (mDeviceAdapter.getCheckedCount() == 0)))
						return true;

					int eventAction = event.getAction();
					if (eventAction == MotionEvent.ACTION_DOWN)
						btn_apply.setBackgroundResource(mbKor ? R.drawable.but_apply_sel : R.drawable.but_apply_sel_en);
					else if (eventAction == MotionEvent.ACTION_UP)
						btn_apply.setBackgroundResource(mbKor ? R.drawable.but_apply : R.drawable.but_apply_en);
					return false;
				}
			});
		}
	}

	/**
	 * Shows the pressed icon of the tapped drawer row, closes the drawer and acts 300 ms later,
	 * after restoring the icon. Rows 0 and 1 finish the list stack and broadcast which main screen
	 * to show; row 2 opens a plain group page from a selection page and does nothing elsewhere.
	 */
	private void onDrawerItemClicked(final View view, final int position, final long id) {
		if(view != null) {
			ImageView iconView = (ImageView)view.findViewById(R.id.iv_li_icon);
			if(iconView != null) {
				int resId;

				if (position == 1) {
					resId = R.drawable.ic_drawer_page_s;
				} else if (position == 2) {
					resId = R.drawable.ic_drawer_device_s;
				} else {
					resId = R.drawable.ic_drawer_general_s;
				}
				iconView.setImageResource(resId);
			}
		}
		mDrawerLayout.closeDrawer(mDrawerView);
		mListViewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(view != null) {
					ImageView iconView = (ImageView)view.findViewById(R.id.iv_li_icon);
					if(iconView != null) {
						int resId;

						if (position == 1) {
							resId = R.drawable.ic_drawer_page;
						} else if (position == 2) {
							resId = R.drawable.ic_drawer_setting;
						} else {
							resId = R.drawable.ic_drawer_general;
						}
						iconView.setImageResource(resId);
					}
				}

				// doFinish(true) sets the move-to-main flag before the broadcast, so list pages
				// below also close as they resume.
				if(position == 0) {
					doFinish(true);
					sendBroadcast (new Intent ("snsboard.mainview.ACTION_DEV_MGMT_TO_GENERAL"));
				} else if(position == 1) {
					doFinish(true);
					sendBroadcast (new Intent ("snsboard.mainview.ACTION_DEV_MGMT_TO_PAGE"));
				} else if(position == 2) {
					if(isSelectPage()) {
						Intent intent = new Intent(getBaseContext(), MainListActivity.class);
						intent.putExtra("PageType", 0);                 // Display Groups
						startActivity(intent);
						overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
					}
				}
			}
		}, 300L);
	}

	/**
	 * Fixed three-row drawer menu: general settings, page settings and device management. The row
	 * position decides both its icon and its action in onDrawerItemClicked.
	 */
	class DrawerListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<String> arMenu;
		private Context mContext;

		public DrawerListAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arMenu = new ArrayList<String>();
			arMenu.add(mContext.getString( R.string.general_settings ));
			arMenu.add(mContext.getString( R.string.page_settings ));
			arMenu.add(mContext.getString( R.string.device_management ));
		}

		public void addItem(String sItem)
		{
			arMenu.add(sItem);
		}

		public void clearItems()
		{
			arMenu.clear();
		}

		@Override
		public int getCount() {
			return arMenu.size();
		}

		@Override
		public String getItem(int position) {
			return arMenu.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row sizes come from the ratio stored by initViewUIDrawer, which runs before this
			// list is drawn.
			float fRatio = SnsBoardSingleton.getInstance().DUI_RATIO;
			View v = convertView;
			// Sizes are set only when a row is inflated; recycled rows keep them and only get new
			// text and icon.
			if (v == null) {
				v = inflater.inflate(R.layout.drawer_li, parent, false);
				FrameLayout flo = (FrameLayout)v.findViewById(R.id.flo_li_bg);
				FrameLayout.LayoutParams params  = (FrameLayout.LayoutParams)flo.getLayoutParams();
				params.height = Math.round( 144/fRatio );
				flo.setLayoutParams(params);
				flo.setBackgroundColor(0xfff0f0f0);

				ImageView iv = (ImageView)v.findViewById(R.id.iv_li_icon);
				FrameLayout.LayoutParams params2  = (FrameLayout.LayoutParams)iv.getLayoutParams();
				params2.width = Math.round( 72/fRatio );
				params2.height = Math.round( 72/fRatio );
				params2.leftMargin = Math.round( 48/fRatio );
				iv.setLayoutParams(params2);

				TextView tv = (TextView)v.findViewById(R.id.tv_li_title);
				FrameLayout.LayoutParams params3  = (FrameLayout.LayoutParams)tv.getLayoutParams();
				params3.leftMargin = Math.round( 214/fRatio );
				tv.setLayoutParams(params3);
				tv.setTextSize(42/fRatio / mfDensity);
				tv.setTextColor(0xff4d4d4d);
			}

			TextView tv = (TextView)v.findViewById(R.id.tv_li_title);
			if(tv != null) {
				String sTitle = getItem(position);
				if(sTitle == null)
					sTitle = "";
				tv.setText(sTitle);
			}

			ImageView iv = (ImageView)v.findViewById(R.id.iv_li_icon);
			if(iv != null) {
				int resId;

				if (position == 1) {
					resId = R.drawable.ic_drawer_page;
				} else if (position == 2) {
					resId = R.drawable.ic_drawer_setting;
				} else {
					resId = R.drawable.ic_drawer_general;
				}
				iv.setImageResource(resId);
			}

			// Row id equals position, as in the other adapters.
			v.setId(position);
			return v;
		}
	}

	/**
	 * Click handler for the apply, back and save buttons. Any click while the popup menu is open
	 * only closes it. Apply opens the send dialog when checked groups hold a licensed device or
	 * devices are checked; save opens the save dialog on selection pages.
	 */
	public void mOnClick(View v) {
		if(mPopupWindow != null)
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
			return;
		}

		int id = v.getId();
		if(id == R.id.btn_apply) {
			if(mPageType == 16 && mGroupAdapter != null && mGroupAdapter.getChecked()) {
				// Checked groups may hold no licensed device, which would leave nobody to send to.
				if(mGroupAdapter.getGroupCheckedDeveiceIdArray(true).size() == 0){
					popUpMessageDlg(getString(R.string.device_setting), getString(R.string.msg_no_selected_device), 0);
					return;
				}
				popupDataSave(DATA_SEND);
			}
			else if(mPageType == 17 && mDeviceAdapter != null && mDeviceAdapter.getCheckedCount() != 0){
				popupDataSave(DATA_SEND);
			}
		}
		else if(id == R.id.btn_back) {
			doFinish(false);
		}
		else if(id == R.id.btn_save) {
			if(mPageType == 16 || mPageType == 17)
				popupDataSave(DATA_SAVE);
		}
	}

	// Data Save & Send
	private void popupDataSave(final int nType) {
		// Builds the save dialog filled with the current file name without extension, memo,
		// version and schedule. On OK a send checks for a licensed selection, stores each changed
		// field in the singleton and in preferences, creates a new version and saves the settings
		// XML when anything changed, and then starts the upload chain.
		AlertDialog.Builder popupDlg = getAlertDialogBuildert();
		LinearLayout alertLayout = (LinearLayout)View.inflate(this, R.layout.popup_title, null);
		mtvRegionDlgTitle = (TextView)alertLayout.findViewById(R.id.popup_title);
		if(mtvRegionDlgTitle != null)
			mtvRegionDlgTitle.setText(R.string.save);
		popupDlg.setCustomTitle(alertLayout);

		LinearLayout alertContent = (LinearLayout)View.inflate(this, R.layout.popup_save_schedule, null);

		TextView txtFileNameTitle = (TextView)alertContent.findViewById(R.id.file_name);
		txtFileNameTitle.setText(getString(R.string.file_name)+" : ");
		final EditText edtFileNameValue = (EditText)alertContent.findViewById(R.id.file_name_edit);
		String sContentsFilename = SnsBoardSingleton.getInstance().getContentsFilename2();
		edtFileNameValue.setText(YouFrameUtils.getFilenameNoExt(sContentsFilename));
		edtFileNameValue.addTextChangedListener(mFileNameTextWatcher);

		TextView txtMemoTitle = (TextView)alertContent.findViewById(R.id.popup_save_memo_title);
		txtMemoTitle.setText(getString(R.string.memo)+" : ");
		final EditText edtMemoValue = (EditText)alertContent.findViewById(R.id.save_memo_edit);
		edtMemoValue.setText(SnsBoardSingleton.getInstance().mContentsMemo);
		edtMemoValue.setHint(getString(R.string.memo_note));

		TextView txtVersionTitle = (TextView)alertContent.findViewById(R.id.version_title);
		txtVersionTitle.setText(getString(R.string.contents_version)+" : ");
		TextView txtVersionValue = (TextView)alertContent.findViewById(R.id.version_name);
		String sContentsVer = YouFrameUtils.getVersionString(SnsBoardSingleton.getInstance().mContentsVersion);
		txtVersionValue.setText(sContentsVer);

		mSchedule = SnsBoardSingleton.getInstance().mContentsSchedule;
		mtvSchedule = (TextView)alertContent.findViewById(R.id.tv_schedule_title);
		// An empty schedule is shown as an instant update.
		mtvSchedule.setText(getString(R.string.schedule)+": " + (YouFrameUtils.isEmpty(mSchedule) ? getString(R.string.update_instantly) : mSchedule));

		LinearLayout llo = (LinearLayout)alertContent.findViewById(R.id.llo_schedule_bg);
		llo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popUpScehduleOptDlg();
			}
		});

		popupDlg.setView(alertContent);

		popupDlg.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which)
			{
				if(nType == DATA_SEND && (mPageType == 16 || mPageType ==17))
				{
					// Stops when the device page has no checked licensed device or the group page
					// has no checked group.
					if((mDeviceAdapter != null && mDeviceAdapter.getCheckedLiceceCount() == 0) || (mGroupAdapter != null && mGroupAdapter.getChecked() == false))
					{
						popUpMessageDlg(getString(R.string.device_setting), getString(R.string.msg_no_selected_device), 0);
						return;
					}
					// A typed .xml suffix is dropped so the stored name has none; report.xml is
					// stored as report.
					String sContentsFileName = edtFileNameValue.getText().toString();
					if(sContentsFileName.endsWith(".xml"))                              // Check ".xml" file type
						sContentsFileName = sContentsFileName.substring(0, sContentsFileName.length() - 4);

					boolean bChanged = false;
					if (!sContentsFileName.equals(SnsBoardSingleton.getInstance().mContentsFileName)) {
						SnsBoardSingleton.getInstance().mContentsFileName = sContentsFileName;
						YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsFileName", sContentsFileName);
						bChanged = true;
					}
					String sContentsMemo = edtMemoValue.getText().toString();
					if(!sContentsMemo.equals(SnsBoardSingleton.getInstance().mContentsMemo)) {
						SnsBoardSingleton.getInstance().mContentsMemo = sContentsMemo;
						YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsMemo", sContentsMemo);
						bChanged = true;
					}
					if(mSchedule == null)
						mSchedule = "";
					if(!mSchedule.equals(SnsBoardSingleton.getInstance().mContentsSchedule)) {
						SnsBoardSingleton.getInstance().mContentsSchedule = mSchedule;
						YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsSchedule", mSchedule);
						bChanged = true;
					}
					// Any changed field gives the contents a new version, so the upload step finds
					// it differs from the cloud version and sends the new file.
					if (bChanged) {
						String sCurVer = SnsBoardSingleton.getInstance().mContentsVersion;
						String sNewVer = YouFrameUtils.getModifiedSettingFilename(SnsBoardSingleton.getInstance().mContentsVersion);
						SnsBoardSingleton.getInstance().mContentsVersion = sNewVer;
						YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsVersion", sNewVer);

						SnsBoardSingleton.getInstance().saveSettingtoXml(getBaseContext(), sNewVer);
					}

					// Runs even when nothing changed; the upload step then compares versions
					// itself.
					mListViewHandler.sendEmptyMessage(MSG_APPLY_SETTING_UPLOAD_READY);
				}
			}
		});

		popupDlg.setView(alertContent);
		popupDlg.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		mPopupOptDlg = popupDlg.create();
		mPopupOptDlg.show();
		// The button exists only after show(); it starts disabled when there is no current file
		// name, until the watcher sees text.
		mButtonOk = mPopupOptDlg.getButton(AlertDialog.BUTTON_POSITIVE);
		mButtonOk.setEnabled(!YouFrameUtils.isEmpty(sContentsFilename));
	}

	/**
	 * Toggles every row of a group selection page or device page. Groups all clear when all are
	 * checked and otherwise all become checked; devices do the same but count and set only
	 * licensed devices.
	 */
	final void setListSelectAll()
	{
		if(mPageType == 16)       // setAll for group list
		{
			int nSelCnt = 0;
			for(int i=0; i<mGroupAdapter.arSnsGroupItem.size(); i++)
				if(mGroupAdapter.getCheckedAt(i) == 1)
					nSelCnt++;
			// Clear all when everything is already selected
			int nSelectFlg = (nSelCnt == mGroupAdapter.getCount()) ? 0 : 1;
			for(int i=0; i<mGroupAdapter.arSnsGroupItem.size(); i++)
				mGroupAdapter.setCheckedAt(i, nSelectFlg);
			mGroupAdapter.notifyDataSetChanged();
		}
		else if((mPageType == 17) || (mPageType == 1))   // SetAll for device list
		{
			int nSelCnt = 0;
			int nLicenceCount = 0;
			for(int i=0; i<mDeviceAdapter.getCount(); i++){
				if(mDeviceAdapter.getCheckedAt(i) == 1)
					nSelCnt++;
				SnsDeviceItem deviceField = (SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(i);
				if(deviceField != null && deviceField.mbLicence)
					nLicenceCount++;
			}
			// Only licensed devices can be selected
			int nSelectFlg = (nSelCnt == nLicenceCount) ? 0 : 1;
			// With 5 devices of which 3 are licensed: 3 checked clears them, any other count
			// checks all 3. Null entries are set as well.
			for(int i=0; i<mDeviceAdapter.getCount(); i++)
			{
				SnsDeviceItem deviceField = (SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(i);
				if(deviceField == null || deviceField.mbLicence)
					mDeviceAdapter.setCheckedAt(i, nSelectFlg);
			}
			mDeviceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Lists the device's Google accounts with the stored one preselected, plus a last row that
	 * opens the system add-account screen. Picking an account stores it, refetches its cloud
	 * devices, reloads its groups with a no-group entry and redraws.
	 */
	final void popUpGmailIdDlg()
	{
		AlertDialog.Builder popupDlg = getAlertDialogBuildert();
		LinearLayout alertLayout = (LinearLayout)View.inflate(this, R.layout.popup_title, null);

		mtvRegionDlgTitle = (TextView)alertLayout.findViewById(R.id.popup_title);
		if(mtvRegionDlgTitle != null)
			mtvRegionDlgTitle.setText(R.string.sel_account);
		popupDlg.setCustomTitle(alertLayout);

		LinearLayout  llo = (LinearLayout)View.inflate(this, R.layout.popup_body_list, null);

		final ArrayList<String> arAccount = new ArrayList<String>();
		int nSelIndex = -1;
		String sMailAccount = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", "");
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		if (accounts != null) {
			for (int nIndex = 0; nIndex < accounts.length; nIndex++) {
				arAccount.add(accounts[nIndex].name);
				if(sMailAccount.equals(accounts[nIndex].name)) {
					nSelIndex = nIndex;
				}
			}
		}
		arAccount.add(getString(R.string.add_new_account));

		final CharSequence[] seqAccount = arAccount.toArray(new CharSequence[arAccount.size()]);
		popupDlg.setSingleChoiceItems(seqAccount, nSelIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The add row is always last, after every account.
				if(which == arAccount.size() - 1) {// add new account
					Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
					// Clearing the new-task flag keeps the settings screen in this task so
					// startActivityForResult can deliver its result.
					intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_NEW_TASK));
					startActivityForResult(intent, REQUEST_AUTHENTICATE);
					overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
				} else {
					String sAccount = arAccount.get(which);
					if(sAccount != null && sAccount.length() > 0) {
						YouFrameUtils.setSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", sAccount);
						mMailAccount = sAccount;
						msSelectMailAccount = sAccount;
						// The fetch clears the old devices at once; group data for the new account
						// is loaded right after.
						getDeviceListFromCloud(sAccount);
						mbGroupChanged = true;

						SnsGroupManager.getInstance().setSelectMailAccount(sAccount);
						SnsGroupManager.getInstance().loadSnsGroupOptionData();
						SnsGroupManager.getInstance().addNoGroup();
						applyBtn();
						viewRefresh();
					}
				}
				// The chooser closes after either kind of choice.
				if (mPopupOptDlg != null) {
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
			}
		});

		popupDlg.setView(llo);
		popupDlg.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		mPopupOptDlg = popupDlg.create();
		mPopupOptDlg.show();
	}

	/**
	 * Shows one device's details and control buttons. Network state comes from mbStatus; when
	 * offline each command button is disabled and the status shows idle. Each enabled button sends
	 * its command code through CloudManager for the device ID, and the name edit sends code 111
	 * with the new name and also renames the row locally.
	 */
	private void popUpDeviceControl(final int position) {
		boolean bStatus = ((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mbStatus;
		// Display popup menu by Device screen
		AlertDialog.Builder popupDlg = getAlertDialogBuildert();
		LinearLayout alertLayout = (LinearLayout)View.inflate(this, R.layout.popup_title, null);

		mtvRegionDlgTitle = (TextView)alertLayout.findViewById(R.id.popup_title);
		if(mtvRegionDlgTitle != null)
			mtvRegionDlgTitle.setText(R.string.device_management);
		popupDlg.setCustomTitle(alertLayout);

		LinearLayout alertContent = (LinearLayout)View.inflate(this, R.layout.popup_device_text, null);

		TextView  tvDeviceName = (TextView)alertContent.findViewById(R.id.popup_device_name);
		tvDeviceName.setText(getString(R.string.device_name)+" : ");
		final EditText etDeviceNameValue = (EditText)alertContent.findViewById(R.id.popup_device_name_edit);
		etDeviceNameValue.setText(((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).msDeviceName);
		final Button btnDeviceNameEdit = (Button)alertContent.findViewById(R.id.device_name_edit_btn);
		btnDeviceNameEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_nor));
		btnDeviceNameEdit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				if (eventAction == MotionEvent.ACTION_DOWN)
					btnDeviceNameEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_sel));
				else if (eventAction == MotionEvent.ACTION_UP)
					btnDeviceNameEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_nor));
				if (eventAction == MotionEvent.ACTION_UP) {
					CloudManager.getInstance().requestSendControlcommand(((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mDeviceId, 111, etDeviceNameValue.getText().toString());  // Change DeviceName
					((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).msDeviceName = etDeviceNameValue.getText().toString();
					mDeviceAdapter.notifyDataSetChanged();
				}
				return false;
			}
		});

		TextView  tvDeviceId = (TextView)alertContent.findViewById(R.id.popup_device_id);
		tvDeviceId.setText(getString(R.string.device_id)+" : " + ((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mDeviceId);

		TextView  tvDeviceVer = (TextView)alertContent.findViewById(R.id.popup_viewer_ver);
		tvDeviceVer.setText(getString(R.string.viewer_ver)+" : " + ((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mViewerVersion);

		TextView  tvDeviceSettingVer = (TextView)alertContent.findViewById(R.id.popup_device_version);
		tvDeviceSettingVer.setText(getString(R.string.contents_version)+" : " + ((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mVersion);

		TextView  tvMemo = (TextView)alertContent.findViewById(R.id.popup_memo);
		tvMemo.setText(getString(R.string.memo)+" : " + ((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mMemo);
		final EditText etMemoValue = (EditText)alertContent.findViewById(R.id.popup_memo_deit);
		etMemoValue.setVisibility(View.GONE);

		TextView  tvNetworkStatus = (TextView)alertContent.findViewById(R.id.popup_network_status);
		tvNetworkStatus.setText(getString(R.string.network_status)+" : ");
		ImageView imgNetStatus = (ImageView)alertContent.findViewById(R.id.popup_network_status_image);
		imgNetStatus.setImageResource(bStatus ? R.drawable.network_online : R.drawable.network_offline);

		TextView  tvDeviceStatus = (TextView)alertContent.findViewById(R.id.popup_device_status);
		tvDeviceStatus.setText(getString(R.string.device_status)+" : ");
		// Example: 123114305 gives 5, shown as working while the device is online.
		int nStatus = ((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mnViewerStatus % 10;
		ImageView imgStatus = (ImageView)alertContent.findViewById(R.id.popup_device_status_image);
		if(!bStatus)
			imgStatus.setImageResource(R.drawable.device_idle);
		else {
			// Last digit of mnViewerStatus is the viewer state
			switch(nStatus) {
			case 4:
			case 5:
				imgStatus.setImageResource(R.drawable.device_working);
				break;
			case 2:
				imgStatus.setImageResource(R.drawable.device_sleep);
				break;
			case 0:
			case 1:
			case 3:
				imgStatus.setImageResource(R.drawable.device_idle);
				break;
			}
		}

		TextView  txtVolume = (TextView)alertContent.findViewById(R.id.pref_txtvolum);
		txtVolume.setText(getString(R.string.volume));
		mtvVolume = (TextView)alertContent.findViewById(R.id.pref_textvolum_value);
		mtvVolume.setText("" + ((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mnVolume);
		// Kept for the volume bar created later in onWindowFocusChanged.
		mnVolumePosition = position;

		// The volume bar is added in onWindowFocusChanged once the frame is laid out
		mfloVolume = (FrameLayout)alertContent.findViewById(R.id.seekbar);
		// Cleared so onWindowFocusChanged builds a new bar for this dialog.
		mVolumeSlideBar = null;

		Button btnReboot = (Button)alertContent.findViewById(R.id.btn_reboot);
		if(bStatus) {
			btnReboot.setEnabled(true);
			btnReboot.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					CloudManager.getInstance().requestSendControlcommand(((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mDeviceId, 101);
				}});
		}
		else
			btnReboot.setEnabled(false);

		Button btnSleep = (Button)alertContent.findViewById(R.id.btn_sleep);
		if(bStatus)
		{
			btnSleep.setEnabled(true);
			btnSleep.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					CloudManager.getInstance().requestSendControlcommand(((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mDeviceId, 103);
				}});
		}
		else
			btnSleep.setEnabled(false);

		Button btnWakeup = (Button)alertContent.findViewById(R.id.btn_wakeup);
		if(bStatus)
		{
			btnWakeup.setEnabled(true);
			btnWakeup.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					CloudManager.getInstance().requestSendControlcommand(((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mDeviceId, 104);
				}});
		}
		else
			btnWakeup.setEnabled(false);

		Button btnRestart = (Button)alertContent.findViewById(R.id.btn_restart);
		if(bStatus)
		{
			btnRestart.setEnabled(true);
			btnRestart.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					CloudManager.getInstance().requestSendControlcommand(((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mDeviceId, 102);
				}});
		}
		else
			btnRestart.setEnabled(false);

		Button btnReset = (Button)alertContent.findViewById(R.id.btn_reset);
		if(bStatus)
		{
			btnReset.setEnabled(true);
			btnReset.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					CloudManager.getInstance().requestSendControlcommand(((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mDeviceId, 105);
				}});
		}
		else
			btnReset.setEnabled(false);

		Button btnCapture = (Button)alertContent.findViewById(R.id.btn_capture);
		if(bStatus)
		{
			btnCapture.setEnabled(true);
			btnCapture.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					CloudManager.getInstance().requestSendControlcommand(((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(position)).mDeviceId, 303);
				}});
		}
		else
			btnCapture.setEnabled(false);

		popupDlg.setView(alertContent);

		// OK drops the volume frame so later focus changes add no bar.
		popupDlg.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				mfloVolume = null;
				mVolumeSlideBar = null;
			}
		});

		mPopupOptDlg = popupDlg.create();
		mPopupOptDlg.show();
	}

	/**
	 * Adds the volume bar into the control dialog's frame once, sized to the frame's current size.
	 * Moving the bar updates the label; moves from touch also store the volume in the device item
	 * and send it with code 110.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(mfloVolume != null) {
			if(mVolumeSlideBar == null) {
				mVolumeSlideBar = new VolumeSlideBar(this, mfloVolume.getWidth(), mfloVolume.getHeight(), 15);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				mfloVolume.addView(mVolumeSlideBar, layoutParams);

				mVolumeSlideBar.setPos(((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(mnVolumePosition)).mnVolume);

				mVolumeSlideBar.setCustomEventListener(new VolumeSlideBar.OnCustomEventListener() {
					@Override
					public void onEvent(int nVolume, boolean bFromTouch) {
						mtvVolume.setText("" + nVolume);
						if(bFromTouch) {
							((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(mnVolumePosition)).mnVolume = nVolume;
							CloudManager.getInstance().requestSendControlcommand(((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(mnVolumePosition)).mDeviceId, 110, ((SnsDeviceItem)mDeviceAdapter.arSnsDeviceItem.get(mnVolumePosition)).mnVolume);
						}
					}
				});
			}
		}
	}

	/**
	 * Toggles the title menu: a full-screen dimmed frame with the menu box at the right, closed by
	 * tapping outside it. nMenuCount picks the slots: 2 on group pages or device pages with
	 * nothing checked (manage group, sort), 4 on device pages with checks (all four) and 3 on page
	 * 17 (all but delete).
	 */
	final void initiatePopupWindow() {
		if(mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			return;
		}
		try
		{
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.screen_popup_menu,
					(ViewGroup) findViewById(R.id.popup_element));

			int nMenuCount = 2;
			if(!isGroupPage() && (mDeviceAdapter.getCheckedCount() > 0))
				nMenuCount = 4;
			if(mPageType == 17)
				nMenuCount = 3;

			float fRatio = SnsBoardSingleton.getInstance().DUI_RATIO;
			int nPopWidth  = Math.round( mnWidth * 0.75f);
			// Menu height grows by 147 design pixels per slot; with ratio 1.5 and 3 slots it is 3
			// * 98 = 294.
			int nPopHeight = (nMenuCount * Math.round( 147 / fRatio ));

			FrameLayout  flo = new FrameLayout(this);
			flo.setLayoutParams(new FrameLayout.LayoutParams(mnWidth, mnHeight));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(nPopWidth, nPopHeight);
			params.topMargin = Math.round( 402 / fRatio );
			params.gravity = Gravity.RIGHT;
			flo.addView(layout, params);

			// Popup Window With Background opacity mode
			mPopupWindow  = new PopupWindow(flo, mnWidth, mnHeight);
			mPopupWindow.showAtLocation(flo, Gravity.RIGHT|Gravity.TOP, 0, 0);
			flo.setBackgroundColor(0x1f000000);
			flo.setClickable(true);
			flo.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if(mPopupWindow != null)
					{
						mPopupWindow.dismiss();
						mPopupWindow = null;
					}
				}
			});

			for(int i=0; i<idlloMenuBg.length; i++) {
				final View idlloMenuId	   = (LinearLayout)layout.findViewById(idlloMenuBg[i]);
				final View idUnderlloMenuId  = (LinearLayout)layout.findViewById(idlloMenuUnder[i]);
				// Hidden slots and their underlines are removed from the layout so the shown ones
				// close up.
				if(((nMenuCount == 2) && ((i == 1) || (i == 2))) || ((nMenuCount == 3) && (i == 2))) {
					idlloMenuId.setVisibility(View.GONE);
					idUnderlloMenuId.setVisibility(View.GONE);
				} else {
					TextView textView = (TextView)layout.findViewById(idxtxMenuTitle[i]);
					textView.setTextSize(42/fRatio / mfDensity);
					textView.setTextColor(0xff4d4d4d);
					textView.setText(strMenuTitle[i]);

					if (i == 0) {
						idlloMenuId.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(mPopupWindow != null)
								{
									mPopupWindow.dismiss();
									mPopupWindow = null;
								}
								popUpManageGroupEdit();
							}
						});
					} else if (i == 1) {
						idlloMenuId.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(mPopupWindow != null)
								{
									mPopupWindow.dismiss();
									mPopupWindow = null;
								}
								popUpAssingGroupEdit();
							}
						});
					} else if (i == 3) {
						idlloMenuId.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(mPopupWindow != null)
								{
									mPopupWindow.dismiss();
									mPopupWindow = null;
								}
								popupDiviceListSort();
							}
						});
					} else if (i == 2) {
						idlloMenuId.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(mPopupWindow != null)
								{
									mPopupWindow.dismiss();
									mPopupWindow = null;
								}

								popUpMessageDlg(getString(R.string.delete), getString(R.string.msg_device_delete), 2);
							}
						});
					}
				}
			}
		}
		catch(Exception e) {
			// Failures while building the menu are only printed.
			e.printStackTrace();
		}
	}

	/**
	 * Asks the cloud to delete every checked device, licensed or not, removes them from the shared
	 * list and redraws, then flags the deletion so the group page updates its counts on resume.
	 */
	public void onDeleteDevice() {
		if(mDeviceAdapter == null)
			return;
		CloudManager.getInstance().requestDeleteDevice(mDeviceAdapter.getCheckedDeveiceIdArray(false));

		mDeviceAdapter.deleteCheckedDeveice();
		mDeviceAdapter.notifyDataSetChanged();

		SnsBoardSingleton.getInstance().mbDeviceDeleted = true;
	}

	private void deviceNameSort() {
		// Reads the stored sort option and mirrors it into the singleton, where onGcmReply checks
		// it. Options 2 and 3 split the list by online status, and every other value sorts the
		// whole list by the items' natural order. marSnsDeviceItem is the manager's list or the
		// group's own list, and the adapter holds the same list. Sorting in place therefore
		// reorders the data itself as well as the rows, and the checks move with their devices.
		int nArrayValue = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "ArrayValue", 0);
		SnsBoardSingleton.getInstance().mnArrayValue = nArrayValue;
		if(marSnsDeviceItem != null) {
			ArrayList<SnsDeviceItem> arCheckedItem = new ArrayList<SnsDeviceItem>();
			for(int i=0; mDeviceAdapter != null && i<marSnsDeviceItem.size(); i++)
				if(mDeviceAdapter.getCheckedAt(i) == 1)
					arCheckedItem.add(marSnsDeviceItem.get(i));

			// 2: offline devices first, 3: online devices first
			if((nArrayValue == 2) || (nArrayValue == 3)) {
				ArrayList<SnsDeviceItem> arSnsDeviceItem1 = new ArrayList<SnsDeviceItem>();
				ArrayList<SnsDeviceItem> arSnsDeviceItem2 = new ArrayList<SnsDeviceItem>();

				for(int i=0; i<marSnsDeviceItem.size(); i++) {
					if(marSnsDeviceItem.get(i).mbStatus == (nArrayValue != 2))
						arSnsDeviceItem1.add(marSnsDeviceItem.get(i));
				}
				Collections.sort(arSnsDeviceItem1);

				for(int i=0; i<marSnsDeviceItem.size(); i++) {
					if(marSnsDeviceItem.get(i).mbStatus == (nArrayValue == 2))
						arSnsDeviceItem2.add(marSnsDeviceItem.get(i));
				}
				Collections.sort(arSnsDeviceItem2);

				marSnsDeviceItem.clear();
				marSnsDeviceItem.addAll(arSnsDeviceItem1);
				marSnsDeviceItem.addAll(arSnsDeviceItem2);

				arSnsDeviceItem1.clear();
				arSnsDeviceItem2.clear();
			} else
				Collections.sort(marSnsDeviceItem);

			for(int i=0; mDeviceAdapter != null && i<marSnsDeviceItem.size(); i++)
				mDeviceAdapter.setCheckedAt(i, arCheckedItem.contains(marSnsDeviceItem.get(i)) ? 1 : 0);
		}
	}

	/**
	 * Offers eight sort options with the stored one preselected; a choice is stored, mirrored to
	 * the singleton and applied at once through deviceNameSort.
	 */
	private void popupDiviceListSort() {
		if(mPopupWindow != null)
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		AlertDialog.Builder popupDlg = getAlertDialogBuildert();
		LinearLayout alertLayout = (LinearLayout)View.inflate(this, R.layout.popup_title, null);
		TextView txtTitle = (TextView)alertLayout.findViewById(R.id.popup_title);
		txtTitle.setText(R.string.sort_by);
		popupDlg.setCustomTitle(alertLayout);

		int nArrayValue = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "ArrayValue", 0);
		CharSequence[] seqArray = new CharSequence[8];
		seqArray[0] = getString(R.string.device_name) + "(" + getString(R.string.ascending) + ")";
		seqArray[1] = getString(R.string.device_name) + "(" + getString(R.string.descending) + ")";
		seqArray[2] = getString(R.string.network_status) + "(" + getString(R.string.ascending) + ")";
		seqArray[3] = getString(R.string.network_status) + "(" + getString(R.string.descending) + ")";
		seqArray[4] = getString(R.string.contents_version) + "(" + getString(R.string.ascending) + ")";
		seqArray[5] = getString(R.string.contents_version) + "(" + getString(R.string.descending) + ")";
		seqArray[6] = getString(R.string.viewer_ver) + "(" + getString(R.string.ascending) + ")";
		seqArray[7] = getString(R.string.viewer_ver) + "(" + getString(R.string.descending) + ")";
		popupDlg.setSingleChoiceItems(seqArray, nArrayValue, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "ArrayValue", which);
				SnsBoardSingleton.getInstance().mnArrayValue = which;

				if (mPopupOptDlg != null) {
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
				deviceNameSort();
				viewRefresh();
			}
		});

		popupDlg.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		mPopupOptDlg = popupDlg.create();
		mPopupOptDlg.show();
	}

	/**
	 * Group editing dialog with a check list of groups whose names can be edited. Add creates a
	 * group from the typed name, delete removes the checked groups, select-all toggles every check
	 * and OK saves edited names.
	 */
	private void popUpManageGroupEdit() {
		if(mPopupWindow != null)
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		AlertDialog.Builder popupDlg = getAlertDialogBuildert();

		LinearLayout  llo = (LinearLayout)View.inflate(this, R.layout.popup_manage_group_edit, null);
		final EditText edtUpdId = (EditText)llo.findViewById(R.id.popup_edit);

		final Button btnSelectAll = (Button)llo.findViewById(R.id.all_check_btn);
		if(btnSelectAll != null) {
			btnSelectAll.setClickable(true);
			btnSelectAll.setBackgroundDrawable(new BitmapDrawable(getResources(), mBmpCheck[0]));
			btnSelectAll.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int eventAction = event.getAction();
					if (eventAction == MotionEvent.ACTION_DOWN)
						btnSelectAll.setBackgroundDrawable(new BitmapDrawable(getResources(), mBmpCheck[1]));
					else if (eventAction == MotionEvent.ACTION_UP) {
						// Clears every check when all groups are checked; otherwise checks them
						// all.
						boolean bAllSelected = true;
						for(int i=0; i<mGroupPopupAdapter.getCount(); i++) {
							if(mGroupPopupAdapter.getCheckedAt(i) != 1) {
								bAllSelected  = false;
								break;
							}
						}
						for(int i=0; i<mGroupPopupAdapter.getCount(); i++)
							mGroupPopupAdapter.setCheckedAt(i, bAllSelected ? 0 : 1);
						mGroupPopupAdapter.notifyDataSetChanged();

						btnSelectAll.setBackgroundDrawable(new BitmapDrawable(getResources(), mBmpCheck[0]));
					}
					return false;
				}
			});
		}

		final Button btnOnlyOkAdd = (Button)llo.findViewById(R.id.popup_add);
		btnOnlyOkAdd.setClickable(true);
		btnOnlyOkAdd.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_plus_n));
		btnOnlyOkAdd.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				if (eventAction == MotionEvent.ACTION_DOWN)
					btnOnlyOkAdd.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_plus_n));
				else if (eventAction == MotionEvent.ACTION_UP) {
					btnOnlyOkAdd.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_plus_n));
					// The name field is cleared whether or not the group was added.
					String sGroupName = edtUpdId.getText().toString();
					onAddGroupName(sGroupName);

					edtUpdId.setText("");
				}
				return false;
			}
		});

		final Button btnOnlyOkDelete = (Button)llo.findViewById(R.id.popup_delete);
		btnOnlyOkDelete.setClickable(true);
		btnOnlyOkDelete.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_delete_n));
		btnOnlyOkDelete.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				if (eventAction == MotionEvent.ACTION_DOWN)
					btnOnlyOkDelete.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_delete_n));
				else if (eventAction == MotionEvent.ACTION_UP) {
					btnOnlyOkDelete.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_delete_n));
					onDeleteGroup();
				}
				return false;
			}
		});

		final Button btnPopUpOk = (Button)llo.findViewById(R.id.popup_ok);
		btnPopUpOk.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_n));
		btnPopUpOk.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				if (eventAction == MotionEvent.ACTION_DOWN)
					btnPopUpOk.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_s));
				else if (eventAction == MotionEvent.ACTION_UP) {
					btnPopUpOk.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_n));
					onModifyGroup();
					mPopupOptDlg.dismiss();
					viewRefresh();
				}

				return false;
			}
		});

		LinearLayout  lloTagListViewBg = (LinearLayout)llo.findViewById(R.id.tag_list_bg);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)lloTagListViewBg.getLayoutParams();
		// The list area takes 70 percent of the screen height.
		layoutParams.height = (int)(mnHeight * 0.7f);
		lloTagListViewBg.setLayoutParams(layoutParams);

		viewRefresh();

		// Adapter type 1 shows check boxes and editable names.
		mGroupPopupAdapter = new GroupListAdapter(this, SnsGroupManager.getInstance().marSnsGroupItem, SnsGroupManager.getInstance().marSnsDeviceItem, mnSelectGroupPosition, 1);
		mManageGroupListView = (ListView)llo.findViewById(R.id.tag_list);
		mManageGroupListView.setAdapter(mGroupPopupAdapter);
		mManageGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				mGroupPopupAdapter.toggleCheck(position);
				mGroupPopupAdapter.notifyDataSetChanged();
			}
		});

		popupDlg.setView(llo);
		mPopupOptDlg = popupDlg.create();
		mPopupOptDlg.show();
	}

	/**
	 * Lists the devices the settings were sent to, taken from the same selection as the apply
	 * request. OK finishes this page with the move-to-main flag set so the list stack closes.
	 */
	private void popUpSelectDevice() {
		if(mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		AlertDialog.Builder popupDlg = getAlertDialogBuildert();

		LinearLayout  llo = (LinearLayout)View.inflate(this, R.layout.popup_title, null);
		TextView tvTitle = (TextView)llo.findViewById(R.id.popup_title);
		tvTitle.setText(R.string.setting_update);
		popupDlg.setCustomTitle(llo);

		llo = (LinearLayout)View.inflate(this, R.layout.popup_body_list, null);

		if((mPageType == 16) || (mPageType == 17)) {
			// Built from the names and IDs of the checked licensed devices; only names are shown.
			mDeviceSelectAdapter = new DeviceSelectAdapter(getApplicationContext(),
					(mPageType == 16) ? mGroupAdapter.getGroupCheckedDeveiceNameArray(true) : mDeviceAdapter.getCheckedDeveiceNameArray(true),
							(mPageType == 16) ? mGroupAdapter.getGroupCheckedDeveiceIdArray(true) : mDeviceAdapter.getCheckedDeveiceIdArray(true));

			mManageDeviceSelectList = (ListView)llo.findViewById(R.id.list);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mManageDeviceSelectList.getLayoutParams();
			layoutParams.height = (int)(mnHeight * 0.5f);
			mManageDeviceSelectList.setLayoutParams(layoutParams);

			mManageDeviceSelectList.setAdapter(mDeviceSelectAdapter);
			mManageDeviceSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				}
			});
		}

		popupDlg.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				if((mPageType == 16) || (mPageType == 17)) {
					ArrayList<String> arSelectName = (mPageType == 16) ? mGroupAdapter.getGroupCheckedDeveiceNameArray(true) : mDeviceAdapter.getCheckedDeveiceNameArray(true);
					ArrayList<String> arSelectId   = (mPageType == 16) ? mGroupAdapter.getGroupCheckedDeveiceIdArray(true)   : mDeviceAdapter.getCheckedDeveiceIdArray(true);
					Bundle paramBundle = new Bundle();
					paramBundle.putStringArrayList("SelectNameData", arSelectName);
					paramBundle.putStringArrayList("SelectIdData", arSelectId);

					Intent intent = new Intent(getBaseContext(), GeneralSettingActivity.class);
					intent.putExtras( paramBundle );                      // Selected Check Device list...
					doFinish(true);
				}
			}
		});

		popupDlg.setView(llo);
		mPopupOptDlg = popupDlg.create();
		mPopupOptDlg.show();
	}

	// Assigns the checked devices to another group
	private void popUpAssingGroupEdit() {
		if(mPopupWindow != null)
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		// The dialog lists groups as radio rows with the current group selected. OK moves the
		// checked devices only when the choice changed and names a different group; then every
		// check clears and the lists redraw.
		AlertDialog.Builder popupDlg = getAlertDialogBuildert();

		LinearLayout  llo = (LinearLayout)View.inflate(this, R.layout.popup_assing_group_edit, null);
		final Button btnPopUpOk = (Button)llo.findViewById(R.id.popup_ok);
		btnPopUpOk.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_n));
		btnPopUpOk.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				if (eventAction == MotionEvent.ACTION_DOWN)
					btnPopUpOk.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_s));
				else {
					if (eventAction == MotionEvent.ACTION_UP) {
						btnPopUpOk.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_n));

						boolean bUpdated = false;
						if(mGroupPopupAdapter.isCheckChanged() && (mCurGroupItem != null)) {
							String sNewGroupName = mGroupPopupAdapter.getCheckedGroupName();
							// Skips a move from the no-group entry to itself (empty name) and from
							// a named group to the same name. Example: current group A, choice B:
							// the checked devices go to B.
							if((sNewGroupName != null) && !(mCurGroupItem.mbNoGroup && (sNewGroupName.length() == 0)) && !(!mCurGroupItem.mbNoGroup && mCurGroupItem.mGroupName.equals(sNewGroupName))) {
								ArrayList<SnsDeviceItem> arSnsDeviceItem = new ArrayList<SnsDeviceItem>();
								for(int i=0; i<mDeviceAdapter.getCount(); i++) {
									if(mDeviceAdapter.getCheckedAt(i) == 1)
										arSnsDeviceItem.add((SnsDeviceItem)mDeviceAdapter.getItem(i));
								}
								if(arSnsDeviceItem.size() != 0) {
									SnsGroupManager.getInstance().assingGroup(arSnsDeviceItem, mCurGroupItem, sNewGroupName);

									bUpdated = true;
									mbGroupChanged = true;
								}
							}
						}
						mPopupOptDlg.dismiss();
						if(bUpdated) {
							if(mDeviceAdapter.getCount() != 0) {
								for(int i=0; i<mDeviceAdapter.getCount(); i++)
									mDeviceAdapter.setCheckedAt(i, 0);
							}
							viewRefresh();
						}
					}
				}
				return false;
			}
		});

		mGroupPopupAdapter = new GroupListAdapter(this, SnsGroupManager.getInstance().marSnsGroupItem, SnsGroupManager.getInstance().marSnsDeviceItem, mnSelectGroupPosition, 2);
		// Selects the current group's row so radioCheck reports no change when it is tapped again.
		mGroupPopupAdapter.setCheckedAt(SnsGroupManager.getInstance().getGroupItemIndex(mCurGroupItem), 1);

		viewRefresh();

		mManageGroupListView = (ListView)llo.findViewById(R.id.tag_list);
		mManageGroupListView.setAdapter(mGroupPopupAdapter);
		mManageGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// A tap on the selected row returns false and causes no redraw.
				if(mGroupPopupAdapter.radioCheck(position))
					mGroupPopupAdapter.notifyDataSetChanged();
			}
		});

		popupDlg.setView(llo);
		mPopupOptDlg = popupDlg.create();
		mPopupOptDlg.show();
	}

	/**
	 * Reads each visible row's edited name into that group's temporary name; rows without a view
	 * are skipped. A name already in use shows a message; otherwise the names are applied, sorted
	 * and saved when any changed. The dialog closes in both cases.
	 */
	private void onModifyGroup() {
		if(mGroupAdapter != null && mManageGroupListView != null) {
			// Collect the edited group names from the popup list rows
			for(int i=0; i<mGroupAdapter.getCount(); i++) {
				View view = mManageGroupListView.findViewById (i);
				if(view != null) {
					SnsGroupItem snsGroupItem = (SnsGroupItem)mGroupAdapter.getItem(i);
					if(snsGroupItem != null) {
						EditText edtGroup = (EditText)view.findViewById(R.id.edt_group_name);
						if(edtGroup != null)
							snsGroupItem.mGroupNameTmp = edtGroup.getText().toString();
					}
				}
			}
		}

		if(SnsGroupManager.getInstance().findUsedNewGroupName()) {
			popUpMessageDlg(getString(R.string.manage_group), getString(R.string.popup_manager_group_exist_msg), 0);
		} else {
			if(SnsGroupManager.getInstance().applyNewGroupName()) {
				mbGroupChanged = true;
				SnsGroupManager.getInstance().sortGroupName();
				SnsGroupManager.getInstance().saveAllSnsGroupOptionData();

				viewRefresh();
			}
		}
		mPopupOptDlg.dismiss();
	}

	/**
	 * Ignores empty names and names the manager already matches; otherwise adds the group, saves
	 * and redraws.
	 */
	private void onAddGroupName(String sGroupName) {
		if(sGroupName == null || sGroupName.length() == 0)
			return;

		if(SnsGroupManager.getInstance().isTagMatched(sGroupName))
			return;

		SnsGroupManager.getInstance().addGroupName(sGroupName);
		mbGroupChanged = true;

		SnsGroupManager.getInstance().saveAllSnsGroupOptionData();
		viewRefresh();
	}

	/**
	 * Deletes each checked group by name, saves once, clears every check and redraws. Walking from
	 * the end keeps the indices still to be visited valid when the shared list loses entries.
	 */
	private void onDeleteGroup() {
		boolean bUpdated = false;
		for(int i=mGroupPopupAdapter.getCount()-1; i>=0; i--) {
			if(mGroupPopupAdapter.getCheckedAt(i) != 1)
				continue;

			String sGroupName = mGroupPopupAdapter.arSnsGroupItem.get(i).mGroupName;
			SnsGroupManager.getInstance().deleteGroupName(sGroupName);
			bUpdated = true;
			mbGroupChanged = true;
		}
		if(bUpdated) {
			SnsGroupManager.getInstance().saveAllSnsGroupOptionData();
			for(int i=0; i<mGroupPopupAdapter.getCount(); i++)
				mGroupPopupAdapter.setCheckedAt(i, 0);
			viewRefresh();
		}
	}

	/**
	 * Redraws every list that exists on this page and in its dialogs; invalidateViews also rebinds
	 * rows already on screen.
	 */
	public void viewRefresh() {
		if(mGroupPopupAdapter != null)
			mGroupPopupAdapter.notifyDataSetChanged();
		if(mDeviceAdapter != null)
			mDeviceAdapter.notifyDataSetChanged();
		if(mGroupAdapter != null)
			mGroupAdapter.notifyDataSetChanged();
		if(mListView != null)
			mListView.invalidateViews();
	}

	/**
	 * Schedule choice for the save dialog: instant clears the schedule at once, and the other
	 * option opens the date and time picker.
	 */
	private void popUpScehduleOptDlg() {
		AlertDialog.Builder popupDlg = getAlertDialogBuildert();
		LinearLayout alertLayout = (LinearLayout)View.inflate(this, R.layout.popup_title, null);

		TextView txtTitle = (TextView)alertLayout.findViewById(R.id.popup_title);
		if(txtTitle != null)
			txtTitle.setText(R.string.schedule);
		popupDlg.setCustomTitle(alertLayout);

		ArrayList<String> arrActions = new ArrayList<String>();
		arrActions.add(getString(R.string.update_instantly));
		arrActions.add(getString(R.string.update_schedule));

		final CharSequence[] seqActions = arrActions.toArray(new CharSequence[arrActions.size()]);
		popupDlg.setSingleChoiceItems(seqActions, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(mPopupOptSubDlg != null) {
					mPopupOptSubDlg.dismiss();
					mPopupOptSubDlg = null;
				}

				if(which == 0) {
					mSchedule = "";
					if(mtvSchedule != null)
						mtvSchedule.setText(getString(R.string.schedule)+": " + getString(R.string.update_instantly));
				} else if(which == 1) {
					popUpScehduleSelDlg();
				}
			}
		});

		mPopupOptSubDlg = popupDlg.create();
		mPopupOptSubDlg.show();
	}

	/**
	 * Date and time picker seeded from the last choice, or from now when there was none or it has
	 * passed. The cancel button clears the schedule; the OK button formats the choice and keeps it
	 * only when it is still in the future.
	 */
	private void popUpScehduleSelDlg() {

		AlertDialog.Builder popupDlg = getAlertDialogBuildert();
		LinearLayout alertLayout = (LinearLayout)View.inflate(this, R.layout.popup_title, null);

		TextView txtTitle = (TextView)alertLayout.findViewById(R.id.popup_title);
		if(txtTitle != null)
			txtTitle.setText(R.string.update_schedule);
		popupDlg.setCustomTitle(alertLayout);

		LinearLayout llo = (LinearLayout)View.inflate(this, R.layout.update_schedule, null);

		// Start from now if no schedule was set or it has already passed
		if(mScheduleCalendar != null) {
			Date date = mScheduleCalendar.getTime();
			if(System.currentTimeMillis() > date.getTime())
				mScheduleCalendar = Calendar.getInstance();
		} else {
			mScheduleCalendar = Calendar.getInstance();
		}

		final DatePicker datePkr = (DatePicker)llo.findViewById(R.id.date_picker);
		if(datePkr != null) {
			// Date and time changes write straight into mScheduleCalendar, which the OK button
			// formats.
			datePkr.init(mScheduleCalendar.get(Calendar.YEAR), mScheduleCalendar.get(Calendar.MONTH), mScheduleCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
					mScheduleCalendar.set(Calendar.YEAR, year);
					mScheduleCalendar.set(Calendar.MONTH, monthOfYear);
					mScheduleCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				}
			});
		}
		TimePicker timePkr = (TimePicker)llo.findViewById(R.id.time_picker);
		if(timePkr != null) {
			timePkr.setIs24HourView(true);
			timePkr.setCurrentHour(mScheduleCalendar.get(Calendar.HOUR_OF_DAY));
			timePkr.setCurrentMinute(mScheduleCalendar.get(Calendar.MINUTE));
			timePkr.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					mScheduleCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
					mScheduleCalendar.set(Calendar.MINUTE, minute);
				}
			});
		}

		TextView prevYearButton = (TextView)llo.findViewById(R.id.btn_prev_year);
		if(prevYearButton != null) {
			prevYearButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					datePkr.updateDate(datePkr.getYear() - 1, datePkr.getMonth() - 1, datePkr.getDayOfMonth());
					datePkr.updateDate(datePkr.getYear(), datePkr.getMonth() + 1, datePkr.getDayOfMonth());
				}
			});
		}

		TextView prevMonthButton = (TextView)llo.findViewById(R.id.btn_prev_month);
		if(prevMonthButton != null) {
			prevMonthButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					datePkr.updateDate(datePkr.getYear(), datePkr.getMonth() - 1, datePkr.getDayOfMonth());
				}
			});
		}
		TextView nextYearButton = (TextView)llo.findViewById(R.id.btn_next_year);
		if(nextYearButton != null) {
			nextYearButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					datePkr.updateDate(datePkr.getYear() + 1, datePkr.getMonth() - 1, datePkr.getDayOfMonth());
					datePkr.updateDate(datePkr.getYear(), datePkr.getMonth() + 1, datePkr.getDayOfMonth());
				}
			});
		}
		TextView nextMonthButton = (TextView)llo.findViewById(R.id.btn_next_month);
		if(nextMonthButton != null) {
			nextMonthButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					datePkr.updateDate(datePkr.getYear(), datePkr.getMonth() + 1, datePkr.getDayOfMonth());
				}
			});
		}

		popupDlg.setView(llo);

		popupDlg.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(mPopupOptSubDlg != null) {
					mPopupOptSubDlg.dismiss();
					mPopupOptSubDlg = null;
				}

				mSchedule = "";
				if(mtvSchedule != null)
					mtvSchedule.setText(getString(R.string.schedule)+": " + getString(R.string.update_instantly));
			}
		});
		popupDlg.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(mPopupOptSubDlg != null) {
					mPopupOptSubDlg.dismiss();
					mPopupOptSubDlg = null;
				}

				// Calendar months start at 0, hence +1; the year has four digits, the date parts
				// are joined by dots and hour 9, minute 5 read 09:05.
				mSchedule = String.format("%04d.%02d.%02d %02d:%02d", mScheduleCalendar.get(Calendar.YEAR), mScheduleCalendar.get(Calendar.MONTH) + 1, mScheduleCalendar.get(Calendar.DAY_OF_MONTH), mScheduleCalendar.get(Calendar.HOUR_OF_DAY), mScheduleCalendar.get(Calendar.MINUTE));
				if(mtvSchedule != null) {
					// A time already passed falls back to an instant update.
					if(YouFrameUtils.isSchedulePassed(mSchedule)) {
						mSchedule = "";
						mtvSchedule.setText(getString(R.string.schedule)+": " + getString(R.string.update_instantly));
					}
					else
						mtvSchedule.setText(getString(R.string.schedule)+": " + mSchedule);
				}
			}
		});

		mPopupOptSubDlg = popupDlg.create();
		mPopupOptSubDlg.show();
	}

	/**
	 * The apply button looks usable only while a group or a device is checked; its touch listener
	 * ignores it otherwise.
	 */
	public void applyBtn()
	{
		// Checked means any group checked on a group page or any device checked on a device page;
		// a dimmed button still receives touches.
		boolean bChecked = ((mGroupAdapter != null) && mGroupAdapter.getChecked()) || ((mDeviceAdapter != null) && (mDeviceAdapter.getCheckedCount() != 0));
		findViewById(R.id.btn_apply).setAlpha(bChecked ? 1f : 0.4f);
	}

	/**
	 * The title bar buttons get their touch listeners in initViewUIDrawer; the apply button starts
	 * with nothing checked.
	 */
	public void topBtnTouchEvent()
	{
		applyBtn();
	}

	/**
	 * Rows for the groups of the manager's list with a check list kept parallel to it. Type 0
	 * shows names with device counts and, on page 16, check boxes; type 1 shows editable names
	 * with check boxes; type 2 shows radio buttons for choosing one group.
	 */
	class GroupListAdapter extends BaseAdapter {
		private ArrayList<SnsGroupItem> arSnsGroupItem;
		private ArrayList<SnsDeviceItem> arSnsDeviceItem;
		/**
		 * One value, 0 or 1, per group row, filled with zeros at construction; the values index
		 * straight into the check and radio bitmaps.
		 */
		private ArrayList<Integer> arChecked;

		private Context maincon;
		private LayoutInflater Inflater;
		private boolean  mbCheckChanged = false;

		private int nAdapterType = 0; // 0: GroupList 1:CheckGroupList 2:RadioGroupList
		private int nSelectGorupPosition = -1;

		public GroupListAdapter(Context c, ArrayList<SnsGroupItem> arSnsGroupItem, ArrayList<SnsDeviceItem> arSnsDeviceItem, int nAdapterType) {
			maincon = c;

			this.arSnsGroupItem = arSnsGroupItem;
			this.arSnsDeviceItem = arSnsDeviceItem;
			Inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arChecked = new ArrayList<Integer>();
			this.nAdapterType = nAdapterType;

			// One unchecked entry per group at start.
			for(int i=0; i<this.arSnsGroupItem.size(); i++)
				addCheckedAt();
		}

		public GroupListAdapter(Context c, ArrayList<SnsGroupItem> arSnsGroupItem, ArrayList<SnsDeviceItem> arSnsDeviceItem, int nSelectGorupPosition, int nAdapterType) {
			maincon = c;
			Inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arChecked = new ArrayList<Integer>();
			this.arSnsGroupItem = arSnsGroupItem;
			this.arSnsDeviceItem = arSnsDeviceItem;
			this.nSelectGorupPosition = nSelectGorupPosition;
			this.nAdapterType = nAdapterType;
			for(int i=0; i<this.arSnsGroupItem.size(); i++)
				addCheckedAt();
		}

		/**
		 * Set only by radioCheck when a different row gets selected.
		 */
		public boolean isCheckChanged()
		{
			return mbCheckChanged;
		}

		// Returns "" for the no-group entry, null if nothing is checked
		public String getCheckedGroupName() {
			for(int i=0; i<arChecked.size(); i++) {
				if(arChecked.get(i)==1) {
					SnsGroupItem snsGroupItem = (SnsGroupItem)getItem(i);
					if(snsGroupItem != null)
						return snsGroupItem.mbNoGroup ? "" : snsGroupItem.mGroupName;
					else
						break;
				}
			}
			return null;
		}

		/**
		 * Names of the devices in each checked group, where the no-group entry contributes the
		 * manager's full device list. Devices without a name, and unlicensed ones when
		 * bOnlyLicenceCheck is true, are left out.
		 */
		public ArrayList<String> getGroupCheckedDeveiceNameArray(boolean bOnlyLicenceCheck) {
			ArrayList<String> arDeviceName = new ArrayList<String>();
			for(int i=0; i<arChecked.size(); i++) {
				if(arChecked.get(i)==1 && i<arSnsGroupItem.size()) {
					SnsGroupItem snsGroupItem = (SnsGroupItem)arSnsGroupItem.get(i);
					if(snsGroupItem != null) {
						ArrayList<SnsDeviceItem> arDevice = snsGroupItem.mbNoGroup ? arSnsDeviceItem : snsGroupItem.arDeviceList;
						for(int k=0; k<arDevice.size(); k++) {
							SnsDeviceItem snsDeviceItem = arDevice.get(k);
							if (snsDeviceItem != null && !YouFrameUtils.isEmpty(snsDeviceItem.msDeviceName) && !(bOnlyLicenceCheck && !snsDeviceItem.mbLicence))
								arDeviceName.add(snsDeviceItem.msDeviceName);
						}
					}
				}
			}
			return arDeviceName;
		}

		/**
		 * Same walk as the name list, collecting device IDs; the apply request and the selection
		 * dialog use it.
		 */
		public ArrayList<String> getGroupCheckedDeveiceIdArray(boolean bOnlyLicenceCheck) {
			ArrayList<String> arPlayerId = new ArrayList<String>();
			for(int i=0; i<arChecked.size(); i++) {
				if(arChecked.get(i)==1 && i<arSnsGroupItem.size()) {
					SnsGroupItem snsGroupItem = (SnsGroupItem)arSnsGroupItem.get(i);
					if(snsGroupItem != null) {
						ArrayList<SnsDeviceItem> arDevice = snsGroupItem.mbNoGroup ? arSnsDeviceItem : snsGroupItem.arDeviceList;
						for(int k=0; k<arDevice.size(); k++) {
							SnsDeviceItem snsDeviceItem = arDevice.get(k);
							if (snsDeviceItem != null && !YouFrameUtils.isEmpty(snsDeviceItem.mDeviceId) && !(bOnlyLicenceCheck && !snsDeviceItem.mbLicence))
								arPlayerId.add(snsDeviceItem.mDeviceId);
						}
					}
				}
			}
			return arPlayerId;
		}

		/**
		 * Selects only the given row. Returns false with no change when it is already selected;
		 * otherwise clears all rows, selects it and records the change.
		 */
		public boolean radioCheck(int position) {
			if((position  < arChecked.size()) && (arChecked.get(position) == 1))
				return false;

			for(int i=0; i<arSnsGroupItem.size(); i++) {
				arChecked.set(i, 0);
			}
			if(position  < arChecked.size()) {
				arChecked.set(position, 1);
				mbCheckChanged = true;
			}
			return true;
		}

		/**
		 * Flips between 0 and 1; positions past the end are ignored.
		 */
		public void toggleCheck(int position) {
			if(position  < arChecked.size())
				arChecked.set(position,  ((arChecked.get(position) == 0) ? 1 : 0));
		}

		/**
		 * Keeps the check list parallel by adding an unchecked entry for the new group.
		 */
		public void addItem(SnsGroupItem item) {
			arSnsGroupItem.add(item);
			if(arChecked != null)
				arChecked.add(0);
		}

		@Override
		public int getCount() {
			return arSnsGroupItem.size();
		}

		@Override
		public Object getItem(int position) {
			if(position < 0 || position >= arSnsGroupItem.size())
				return null;
			return arSnsGroupItem.get(position);
		}

		public int getCheckedAt(int position) {
			if(position < 0 || position >= arChecked.size())
				return 0;
			return arChecked.get(position);
		}

		/**
		 * True when any group row is checked; callers ask the page's main group adapter, which is
		 * the one this loop reads.
		 */
		public boolean getChecked() {
			boolean bChecked = false;
			for(int i=0; i<mGroupAdapter.arSnsGroupItem.size(); i++) {
				if(mGroupAdapter.getCheckedAt(i) == 1)
					bChecked = true;
			}
			return bChecked;
		}

		public void removeCheckedAt(int position) {
			if(position < 0 || position >= arChecked.size())
				return;

			arChecked.remove(position);
		}

		public SnsGroupItem removeItemAt(int position) {
			if(position < 0 || position >= getCount())
				return null;

			return arSnsGroupItem.remove(position);
		}

		public void setCheckedAt(int position, int nChecked) {
			if(position < 0 || position >= arChecked.size())
				return;

			arChecked.set(position, nChecked);
		}

		public void addCheckedAt() {
			if(arChecked != null)
				arChecked.add(0);
		}

		public void releaseAdapter() {
			if(arChecked != null) {
				arChecked.clear();
			}
		}

		/**
		 * Picks the row layout by adapter type and page kind when inflating, then sizes the row
		 * from the layout ratio and binds its check image and name.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				int layoutId;
				if(nAdapterType == 0) {
					if(mPageType == 0)
						layoutId = R.layout.group_list; //Display only Text
					else
						layoutId = R.layout.group_list_cheke_box; //Display Check Button
				}
				else
					layoutId = R.layout.group_edit_select_li;
				view = Inflater.inflate(layoutId, parent, false);
			}
			float fRatio = SnsBoardSingleton.getInstance().DUI_RATIO;
			// Resize BG
			FrameLayout flo = (FrameLayout)view.findViewById(R.id.flo_li_bg);
			if(flo!=null)
				flo.setBackgroundColor(0xfff0f0f0);

			// The title starts after the check area when the row has one, otherwise 48 design
			// pixels in.
			int nCheckRight = Math.round( 48/fRatio );
			FrameLayout floCheck = (FrameLayout)view.findViewById(R.id.flo_check_bg);
			if(floCheck != null) {
				FrameLayout.LayoutParams params  = (FrameLayout.LayoutParams)floCheck.getLayoutParams();
				params.width = Math.round( 160/fRatio );
				params.height = Math.round( 144/fRatio );
				floCheck.setLayoutParams(params);
				nCheckRight = params.width;
			}

			// Title BG
			FrameLayout floTitle = (FrameLayout)view.findViewById(R.id.flo_title_bg);
			if(floTitle != null) {
				FrameLayout.LayoutParams paramsTitle  = (FrameLayout.LayoutParams)floTitle.getLayoutParams();
				// The title width is the screen width minus 178 design pixels.
				paramsTitle.width = mnWidth - Math.round( 178/fRatio );
				paramsTitle.height = Math.round( 147/fRatio );
				paramsTitle.leftMargin	= nCheckRight;
				floTitle.setLayoutParams(paramsTitle);
			}

			// Bottom Line
			FrameLayout floBottom = (FrameLayout)view.findViewById(R.id.flo_bottom);
			if(floBottom != null) {
				FrameLayout.LayoutParams paramsBottom  = (FrameLayout.LayoutParams)floBottom.getLayoutParams();
				paramsBottom.height = Math.round( 3/fRatio );
				paramsBottom.gravity = Gravity.BOTTOM;
				floBottom.setLayoutParams(paramsBottom);
			}

			SnsGroupItem snsGroupItem = (SnsGroupItem)arSnsGroupItem.get(position);
			if(snsGroupItem != null)
			{
				ImageView imgCheck = (ImageView)view.findViewById(R.id.img_check);
				if(imgCheck != null) {
					// The check value 0 or 1 picks the image.
					if(nAdapterType == 2) { // Radio Button
						imgCheck.setVisibility(View.VISIBLE);
						imgCheck.setImageBitmap(mBmpRadio[getCheckedAt(position)]);
					}
					else if(nAdapterType == 1) {
						imgCheck.setVisibility(View.VISIBLE);
						imgCheck.setImageBitmap(mBmpCheck[getCheckedAt(position)]);
						imgCheck.setClickable(true);
						imgCheck.setTag(position);
						imgCheck.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The position comes from the tag set when this row was bound, so
								// a recycled row toggles the position it shows now.
								int p =(Integer)v.getTag();
								int checked = getCheckedAt(p);
								checked = checked == 1 ? 0 : 1;
								((ImageView)v).setImageBitmap(mBmpCheck[checked]);
								setCheckedAt(p, checked);

								applyBtn();
							}
						});
					}

					else if(mPageType == 16) {
						imgCheck.setVisibility(View.VISIBLE);
						imgCheck.setImageBitmap(mBmpCheck[getCheckedAt(position)]);
						imgCheck.setClickable(true);
						imgCheck.setTag(position);
						imgCheck.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int nPos = (Integer)v.getTag();
								int nCheckVal = getCheckedAt(nPos) == 1 ? 0 : 1;
								((ImageView) v).setImageBitmap(mBmpCheck[nCheckVal]);
								setCheckedAt(nPos, nCheckVal);

								applyBtn();
							}
						});
					}
				}
				String sGroupName = snsGroupItem.mGroupName;
				if(nAdapterType == 0) {
					// Show the device count next to the group name
					ArrayList<SnsDeviceItem> arDevice = snsGroupItem.mbNoGroup ? arSnsDeviceItem : snsGroupItem.arDeviceList;
					// A group named Lobby with 3 devices shows Lobby (3); the no-group entry
					// counts the manager's full list.
					sGroupName += " (" + arDevice.size() + ")";
				}
				TextView tvName = (TextView)view.findViewById (R.id.tv_group_name);
				EditText edtName = (EditText)view.findViewById (R.id.edt_group_name);
				// Type 1 rows show the name in the editable field that onModifyGroup reads back;
				// other types show it as text.
				if((nAdapterType != 1) && (tvName != null))
				{
					tvName.setVisibility(View.VISIBLE);
					tvName.setTextColor(0xff4d4d4d);
					tvName.setTextSize(42/fRatio / mfDensity);
					tvName.setText(sGroupName);
				}
				if((nAdapterType == 1) && (edtName != null))
				{
					edtName.setVisibility(View.VISIBLE);
					edtName.setTextColor(0xff4d4d4d);
					edtName.setTextSize(42/fRatio / mfDensity);
					edtName.setText(sGroupName);
				}
			}
			// Row id equals position for the findViewById lookups in onDestroy and onModifyGroup.
			view.setId(position);

			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Rows for the devices of one group, backed by the same list as marSnsDeviceItem, with a
	 * parallel check list of 0 or 1. A row shows network state, licence, name, ID, viewer version
	 * with last report time, contents version and memo.
	 */
	public class DeviceListAdapter extends BaseAdapter
	{
		private LayoutInflater   mInflater = null;
		private ArrayList<String> arItem = null;
		private ArrayList<Integer> arChecked = null;
		private ArrayList<SnsDeviceItem> arSnsDeviceItem;
		private boolean  mbCheckChanged = false;

		public DeviceListAdapter(Context c, ArrayList<SnsDeviceItem> arSnsDeviceItem)
		{
			this.mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.arItem = new ArrayList<String>();
			this.arChecked = new ArrayList<Integer>();
			this.arSnsDeviceItem = arSnsDeviceItem;
			for(int i=0; i<this.arSnsDeviceItem.size(); i++)
				addCheckedAt();
		}

		public void toggleCheck(int position) {
			if(position  < arChecked.size())
				arChecked.set(position, ((arChecked.get(position) == 0) ? 1 : 0));
		}

		public void addCheckedAt() {
			if(arChecked != null)
				arChecked.add(0);
		}

		@Override
		public int getCount() {
			return arSnsDeviceItem.size();
		}

		/**
		 * Counts every checked row, licensed or not.
		 */
		public int getCheckedCount() {
			int nCnt = 0;
			for(int i=0; i<arChecked.size(); i++) {
				if(arChecked.get(i)==1) {
					nCnt++;
				}
			}
			return nCnt;
		}

		/**
		 * Counts checked rows whose device is licensed; the send check uses this count.
		 */
		public int getCheckedLiceceCount() {
			int nCnt = 0;
			for(int i=0; i<arChecked.size(); i++) {
				if(arChecked.get(i)==1 && i<arSnsDeviceItem.size()) {
					SnsDeviceItem snsDeviceItem = arSnsDeviceItem.get(i);
					if (snsDeviceItem != null && snsDeviceItem.mbLicence) {
						nCnt++;
					}
				}
			}
			return nCnt;
		}

		/**
		 * IDs of checked rows, skipping empty IDs and, when bOnlyLicenceCheck is true, unlicensed
		 * devices.
		 */
		public ArrayList<String> getCheckedDeveiceIdArray(boolean bOnlyLicenceCheck) {
			ArrayList<String> arPlayerId = new ArrayList<String>();
			for(int i=0; i<arChecked.size(); i++) {
				if(arChecked.get(i)==1 && i<arSnsDeviceItem.size()) {
					SnsDeviceItem snsDeviceItem = arSnsDeviceItem.get(i);
					if (snsDeviceItem != null && !YouFrameUtils.isEmpty(snsDeviceItem.mDeviceId) && !(bOnlyLicenceCheck && !snsDeviceItem.mbLicence))
						arPlayerId.add(snsDeviceItem.mDeviceId);
				}
			}
			return arPlayerId;
		}

		/**
		 * Removes checked rows from both lists together, from the end so earlier indices stay
		 * valid. Nothing is removed when the lists differ in length, since their positions would
		 * not match.
		 */
		public void deleteCheckedDeveice() {
			if(arChecked.size() != arSnsDeviceItem.size())
				return;

			for(int i=arChecked.size()-1; i>=0; i--) {
				if(arChecked.get(i)==1 && i<arSnsDeviceItem.size()) {
					arChecked.remove(i);
					arSnsDeviceItem.remove(i);
				}
			}
		}

		public ArrayList<String> getCheckedDeveiceNameArray(boolean bOnlyLicenceCheck) {
			ArrayList<String> arDeviceName = new ArrayList<String>();
			for(int i=0; i<arChecked.size(); i++) {
				if(arChecked.get(i)==1 && i<arSnsDeviceItem.size()) {
					SnsDeviceItem snsDeviceItem = arSnsDeviceItem.get(i);
					if (snsDeviceItem != null && !YouFrameUtils.isEmpty(snsDeviceItem.msDeviceName) && !(bOnlyLicenceCheck && !snsDeviceItem.mbLicence))
						arDeviceName.add(snsDeviceItem.msDeviceName);
				}
			}
			return arDeviceName;
		}

		@Override
		public Object getItem(int position) {
			return arSnsDeviceItem.get(position);
		}

		public int getCheckedAt(int position) {
			if(position < 0 || position >= arChecked.size())
				return 0;
			return arChecked.get(position);
		}

		public void setCheckedAt(int position, int nChecked) {
			if(position < 0 || position >= arChecked.size())
				return;

			arChecked.set(position, nChecked);
		}

		public void releaseAdapter() {
			if(arChecked != null) {
				arChecked.clear();
			}
		}

		/**
		 * Rebinds a row: sizes follow the ratio, and left margins build up from the check area
		 * across the network icon, title and memo.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				int layoutId = R.layout.device_list;
				view = mInflater.inflate(layoutId, parent, false);
			}
			float fRatio = SnsBoardSingleton.getInstance().DUI_RATIO;

			// Resize BG
			FrameLayout flo = (FrameLayout)view.findViewById(R.id.flo_li_bg);
			if(flo!=null)
				flo.setBackgroundColor(0xfff0f0f0);

			int nMargin = Math.round( 48/fRatio );
			FrameLayout floCheck = (FrameLayout)view.findViewById(R.id.flo_check_bg);
			if(floCheck != null) {
				FrameLayout.LayoutParams floLayouparams  = (FrameLayout.LayoutParams)floCheck.getLayoutParams();
				floLayouparams.width = Math.round( 160/fRatio );
				floLayouparams.height = Math.round( 144/fRatio );
				floCheck.setLayoutParams(floLayouparams);
				nMargin = floLayouparams.width;
			}

			FrameLayout floNetworkBg  = (FrameLayout)view.findViewById(R.id.flo_network_bg);
			if(floNetworkBg != null) {
				FrameLayout.LayoutParams netparams  = (FrameLayout.LayoutParams)floNetworkBg.getLayoutParams();
				netparams.width = Math.round( 72/fRatio );
				netparams.height = netparams.width;
				netparams.leftMargin = nMargin;
				netparams.topMargin = Math.round( 36/fRatio );
				floNetworkBg.setLayoutParams(netparams);

				nMargin = nMargin + netparams.width + Math.round( 48/fRatio );
			}
			// Width shared by the title (70%) and memo (30%) columns
			int nContentW = mnWidth - nMargin - Math.round( 150/fRatio );

			// Example with ratio 1 and width 1080: check area 160, network icon at 160 so the next
			// margin is 280, content width 650, title 455 wide at 280 and memo 195 wide at 755.
			FrameLayout floTitleBg  = (FrameLayout)view.findViewById(R.id.flo_title_bg);
			if(floTitleBg != null)
			{
				FrameLayout.LayoutParams titleparams  = (FrameLayout.LayoutParams)floTitleBg.getLayoutParams();
				titleparams.width = Math.round( nContentW*0.7f );
				titleparams.height = Math.round( 127/fRatio );
				titleparams.leftMargin = nMargin;

				titleparams.topMargin = Math.round( 10/fRatio );
				floTitleBg.setLayoutParams(titleparams);

				nMargin = nMargin + titleparams.width + Math.round( 20/fRatio );
			}

			FrameLayout floMemoBg  = (FrameLayout)view.findViewById(R.id.flo_memo_bg);
			if(floMemoBg != null)
			{
				FrameLayout.LayoutParams memoparams  = (FrameLayout.LayoutParams)floMemoBg.getLayoutParams();
				memoparams.width  = Math.round( nContentW*0.3f );
				memoparams.height = Math.round( 107/fRatio );
				memoparams.leftMargin = nMargin;

				memoparams.topMargin = Math.round( 20/fRatio );
				floMemoBg.setLayoutParams(memoparams);
			}

			FrameLayout floLicanseBg  = (FrameLayout)view.findViewById(R.id.flo_license_bg);
			if(floLicanseBg != null)
			{
				FrameLayout.LayoutParams licenparams  = (FrameLayout.LayoutParams)floLicanseBg.getLayoutParams();
				licenparams.width = Math.round( 72/fRatio );
				licenparams.height = licenparams.width;
				licenparams.rightMargin = Math.round( 48/fRatio );
				licenparams.topMargin = Math.round( 36/fRatio );
				licenparams.gravity = Gravity.RIGHT;
				floLicanseBg.setLayoutParams(licenparams);
			}

			// bottom Line
			FrameLayout floBottom = (FrameLayout)view.findViewById(R.id.flo_bottom);
			if(floBottom != null) {
				FrameLayout.LayoutParams paramsBottom  = (FrameLayout.LayoutParams)floBottom.getLayoutParams();
				paramsBottom.height = Math.round( 3/fRatio );
				paramsBottom.gravity = Gravity.BOTTOM;
				floBottom.setLayoutParams(paramsBottom);
			}

			final SnsDeviceItem deviceItem = (SnsDeviceItem)getItem(position);
			final ImageView  imgCheck = (ImageView)view.findViewById(R.id.img_check);
			if(imgCheck != null) {
				imgCheck.setVisibility(View.VISIBLE);
				imgCheck.setImageBitmap(mBmpCheck[getCheckedAt(position)]);

				imgCheck.setClickable(true);
				imgCheck.setTag(position);

				// Unlicensed devices show the licence message and keep their check.
				imgCheck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int p =(Integer)v.getTag();
						SnsDeviceItem snsDeviceItem = (SnsDeviceItem)arSnsDeviceItem.get(p);
						if(snsDeviceItem != null) {
							if(!snsDeviceItem.mbLicence) {
								popUpMessageDlg(getString(R.string.licance), getString(R.string.popup_licens_msg), 0);
								return;
							}
						}

						int checked = getCheckedAt(p);
						checked = checked == 1 ? 0 : 1;
						((ImageView)v).setImageBitmap(mBmpCheck[checked]);
						setCheckedAt(p, checked);

						applyBtn();
					}
				});
			}

			ImageView  imgOnOff = (ImageView)view.findViewById(R.id.img_on_off);
			if(imgOnOff != null) {
				imgOnOff.setVisibility(View.VISIBLE);
				imgOnOff.setImageResource(((deviceItem != null) && deviceItem.mbStatus) ? R.drawable.no265_net_on : R.drawable.no265_net_off);
			}

			ImageView   imgLicanse = (ImageView)view.findViewById(R.id.img_license);
			if( imgLicanse != null)
			{
				imgLicanse.setVisibility(View.VISIBLE);
				if(deviceItem.mbLicence)
					imgLicanse.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no265_unlock_s));
				else
					imgLicanse.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no265_lock_n));

				imgLicanse.setClickable(true);
				imgLicanse.setTag(position);

				// Touching the licence icon of a licensed device toggles its check like the check
				// box does.
				imgLicanse.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						int eventAction = event.getAction();
						if (eventAction == MotionEvent.ACTION_UP) {
							if(deviceItem != null) {
								if(!deviceItem.mbLicence) {
									popUpMessageDlg(getString(R.string.licance), getString(R.string.popup_licens_msg), 0);
									return false;
								}
							}

							int p =(Integer)v.getTag();
							int checked = getCheckedAt(p);
							checked = checked == 1 ? 0 : 1;
							imgCheck.setImageBitmap(mBmpCheck[checked]);
							setCheckedAt(p, checked);

							applyBtn();
						}
						return false;
					}
				});
			}

			TextView tvTagName = (TextView)view.findViewById (R.id.tv_tag_name);
			if(tvTagName != null) {
				tvTagName.setTextColor(0xff4d4d4d);
				tvTagName.setTextSize(32/fRatio / mfDensity);
				if(deviceItem != null)
					tvTagName.setText(deviceItem.msDeviceName);
			}

			TextView tvDeviceId = (TextView)view.findViewById (R.id.device_id);
			if(tvDeviceId != null) {
				tvDeviceId.setTextColor(0xff4d4d4d);
				tvDeviceId.setTextSize(32/fRatio / mfDensity);
				if(deviceItem != null)
					tvDeviceId.setText(deviceItem.mDeviceId);
			}

			TextView tvViewerVer = (TextView)view.findViewById (R.id.viewer_ver);
			if(tvViewerVer != null && deviceItem != null) {
				tvViewerVer.setTextColor(0xff4d4d4d);
				tvViewerVer.setTextSize(32/fRatio / mfDensity);
				// Appends the last report time from mnViewerStatus as month/day hour:minute, so
				// 123114305 shows (12/31 14:30); dots follow when mbStatusTmp is set.
				String sDevVer = deviceItem.mViewerVersion + String.format("    (%02d/%02d %02d:%02d)", deviceItem.mnViewerStatus / 100000000, (deviceItem.mnViewerStatus / 1000000) % 100, (deviceItem.mnViewerStatus / 10000) % 100, (deviceItem.mnViewerStatus / 100) % 100);
				if(deviceItem.mbStatusTmp)
					sDevVer += "....";
				tvViewerVer.setText(sDevVer);
			}

			TextView tvDeviceVersion = (TextView)view.findViewById (R.id.device_version);
			if(tvDeviceVersion != null) {
				tvDeviceVersion.setTextColor(0xff4d4d4d);
				tvDeviceVersion.setTextSize(32/fRatio / mfDensity);
				if(deviceItem != null)
					tvDeviceVersion.setText(deviceItem.mVersion);
			}

			TextView tvLicence = (TextView)view.findViewById (R.id.device_licence);
			if(tvLicence != null && deviceItem != null) {
				tvLicence.setTextColor(0xff4d4d4d);
				tvLicence.setTextSize(32/fRatio / mfDensity);
				tvLicence.setText(deviceItem.mMemo);
			}

			// Row id equals position, matching the lookups in onDestroy.
			view.setId(position);
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
