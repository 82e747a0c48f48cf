package com.jallabex.snsboard.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import com.jallabex.snsboard.controls.SFTextValuePref;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.YFDevSettingManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.YFDevSettingsFileParser;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.clouddownloader.CloudGroupManager;
import com.jallabex.youframe.clouddownloader.CustomerCodeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Preference screen for editing a device settings file. Every edit is written into mParser first,
 * then the matching row is refreshed from getOptionValue(), and mbSettingChanged is set until the
 * next save.
 */
public class YFPrefDevSettingListActivity extends SFPreferenceActivity {
	private SFTextValuePref mPrefDeviceName;
	private SFTextValuePref mPrefDevicePassword;
	
	private SFTextValuePref mPrefNetworkSsid;
	private SFTextValuePref mPrefNetworkPassword;
	private SFTextValuePref mPrefNetworkStaticIp;
	private SFTextValuePref mPrefNetworkPrefixLen;
	private SFTextValuePref mPrefNetworkGateway;
	private SFTextValuePref mPrefNetworkSubnetMask;
	private SFTextValuePref mPrefNetworkDns1;
	private SFTextValuePref mPrefNetworkDns2;
	
	private SFTextValuePref mPrefDeviceSchedReboot;
	
	private SFTextValuePref mPrefContentsMvName;
	
	private SFTextValuePref mPrefRemoteCtrlId;
	private SFTextValuePref mPrefCloudCode;
	private SFTextValuePref mPrefCloudGroup;
	
	private YFDevSettingsFileParser mParser = new YFDevSettingsFileParser();
	private boolean mbSettingChanged = false;
	private boolean mbDevSettingDownloadMode = false;
	private String mSettingFilePath = null;
	
	private AlertDialog mPopupOptDlg = null;
	private AlertDialog mPopupInputDlg = null;
	private Button mButtonOk = null;
	
	/**
	 * Packed schedule read by popUpScheduledRebootDlg(), with the same layout as
	 * mParser.mnSchedReboot.
	 */
	private int mnSchedRebootOptTmp = 0;
	
	private EditText metFileNameValue = null;
	// for cloud downloader contents
	private CloudGroupManager mCloudGroupManager = null;
	public ArrayList<String> marCloudGroupTmp = new ArrayList<String>();
		
	/**
	 * Any type not listed returns early, so mbSettingChanged stays as it was.
	 */
	private void onPopUpOkInput(int nType, String strVal) {
		switch (nType) {
		case 21 : {
			mParser.mDeviceName = strVal;
			mPrefDeviceName.applyNewData(getOptionValue(21));
			} break;
		
		case 22 : {
			mParser.mDevicePass = strVal;
			mPrefDevicePassword.applyNewData(getOptionValue(22));
			} break;
		
		case 7 : {
			mParser.mNetSsid = strVal;
			mPrefNetworkSsid.applyNewData(getOptionValue(7));
			} break;
		
		case 8 : {
			mParser.mNetPass = strVal;
			mPrefNetworkPassword.applyNewData(getOptionValue(8));
			} break;
		
		case 9 : {
			mParser.mNetStaticIp = strVal;
			mPrefNetworkStaticIp.applyNewData(getOptionValue(9));
			} break;
		
		case 19 : {
			mParser.mNetPrefixLen = strVal;
			mPrefNetworkPrefixLen.applyNewData(getOptionValue(19));
			} break;
			
		case 10 : {
			mParser.mNetGateway = strVal;
			mPrefNetworkGateway.applyNewData(getOptionValue(10));
			} break;
			
		case 11 : {
			mParser.mNetSubnetMask = strVal;
			mPrefNetworkSubnetMask.applyNewData(getOptionValue(11));
			} break;
		
		case 12 : {
			mParser.mNetDns1 = strVal;
			mPrefNetworkDns1.applyNewData(getOptionValue(12));
			} break;
			
		case 13 : {
			mParser.mNetDns2 = strVal;
			mPrefNetworkDns2.applyNewData(getOptionValue(13));
			} break;
		
		case 25 : {
			mParser.mMvName = strVal;
			mPrefContentsMvName.applyNewData(getOptionValue(25));
			} break;
		
		case 41 : {
			StringBuilder builder = new StringBuilder("");
			String rcid = strVal;
			List<String> rcidList = YouFrameUtils.splitCommaSemiColon(rcid);
			if (rcidList != null) {
				for (int ii = 0; ii < rcidList.size(); ii++) {
					String addr = rcidList.get(ii);
					if (addr != null) {
						addr = addr.trim();
						int atPos = addr.indexOf("@");
						if (atPos == -1)
							addr = addr + "@gmail.com";
						
						if (builder.length() == 0)
							builder.append(addr);
						else
							builder.append(";" + addr);
					}
				}
			}
			rcid = builder.toString();
			
			mParser.mRcid = rcid;
			mPrefRemoteCtrlId.applyNewData(getOptionValue(41));
			} break;
			
		case 32 : {	// for cloud downloader contents
			// The group list is cleared only when the code is null or differs ignoring case. After
			// the break, mbSettingChanged is still set even when the code was the same.
			if ((strVal == null) || (!strVal.equalsIgnoreCase(mParser.mCustomerCode))) {
				mParser.mCustomerCode = strVal;
				mParser.marCloudGroup.clear();	// for different customer code.
				
				mPrefCloudCode.applyNewData(getOptionValue(32));
				mPrefCloudGroup.applyNewData(getOptionValue(33));
			}
			} break;
			
		default : return;
		}
		
		mbSettingChanged = true;
	}
	
	/**
	 * Each hardware type forces its own constraints. Orientation or viewer type may be reset to 0,
	 * and net type 1 and 2 are swapped where that type doesn't allow the current one. Other net
	 * types and unlisted hardware types are left alone.
	 */
	private void onHwChanged() {
		if (mParser.mnHwType == 12) {
			mParser.mnOrientation = 0;
			mParser.mnViewerType = 0;
			
			if (mParser.mnNetType == 1)
				mParser.mnNetType = 2;
				
		} else if ((mParser.mnHwType == 10) ||
				   (mParser.mnHwType == 21)) {
			if (mParser.mnNetType == 1)
				mParser.mnNetType = 2;
		
		} else if ((mParser.mnHwType == 20) ||
				   (mParser.mnHwType == 22)) {
			if (mParser.mnNetType == 1)
				mParser.mnNetType = 2;
		
		} else if ((mParser.mnHwType == 6) ||
				   (mParser.mnHwType == 18)) {
			if (mParser.mnNetType == 2)
				mParser.mnNetType = 1;
			
		} else if ((mParser.mnHwType == 3) ||
				   (mParser.mnHwType == 23) ||
				   (mParser.mnHwType == 24)) {
			if (mParser.mnNetType == 1)
				mParser.mnNetType = 2;
			
		} else if (mParser.mnHwType == 8) {
			mParser.mnOrientation = 0;
			if (mParser.mnNetType == 2)
				mParser.mnNetType = 1;
		} else if (mParser.mnHwType == 17) {
			mParser.mnOrientation = 0;
			if (mParser.mnNetType == 1)
				mParser.mnNetType = 2;
		} else if ((mParser.mnHwType == 15) ||
				   (mParser.mnHwType == 16) ) {
			mParser.mnOrientation = 0;
			mParser.mnViewerType = 0;
		}
		
		// This runs after the adjustments so the button's visibility matches the corrected values.
		showHideStarbucksIpParsingButton();
	}
	
	// =========================================
	//      Common Methods (Utility methods)
	// =========================================
	private void popUpOptionDlg(final int nType) {
		// Single-choice list dialog. Tapping an item goes to onPopUpOk(), and cancel does nothing.
		AlertDialog.Builder builder = getAlertDialogBuildert();
		LinearLayout titleLayout = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
		TextView tv = (TextView) titleLayout.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(getOptionTitle(nType));
			tv.setTextSize(46.0F / DUI_RATIO / mfDensity);
		}
		builder.setCustomTitle(titleLayout);
		
		ArrayList<String> strArray = new ArrayList<String>();
		fillOptionValueArray(nType, strArray);
		int itemCnt = strArray.size();
		
		SingleChoiceAdapter adapter = new SingleChoiceAdapter(getApplicationContext(), strArray);
		adapter.setSelectedItem(getDefaultValueIndex(nType));
		
		LinearLayout layoutBody = (LinearLayout) View.inflate(this, R.layout.popup_body_list, null);
		ListView lv = (ListView) layoutBody.findViewById(R.id.list);
		lv.setDividerHeight(0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lv.getLayoutParams();
		lv.setLayoutParams(lp);
		
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPopUpOk(nType, position);
			}
		});
		builder.setView(layoutBody);
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		mPopupOptDlg = builder.create();
		mPopupOptDlg.show();
		
		// The dialog's window only exists after show(), so the height can only be fitted
		// afterwards.
		fitPopupHeight(mPopupOptDlg, itemCnt);
	}
	
	public void popUpScheduledRebootDlg() {
		AlertDialog.Builder builder = getAlertDialogBuildert();
		LinearLayout titleLayout = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
		TextView tv = (TextView) titleLayout.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(getOptionTitle(23));
			tv.setTextSize(46.0F / DUI_RATIO / mfDensity);
		}
		builder.setCustomTitle(titleLayout);
		
		// packed as type(1000000) + day(10000) + hour(100) + minute
		int nSchedRebootOpt = mnSchedRebootOptTmp;
		final int nType = nSchedRebootOpt / 1000000;
		final int nDay = nSchedRebootOpt / 10000 % 100;
		final int nHour = nSchedRebootOpt / 100 % 100;
		final int nMin = nSchedRebootOpt % 100;
		
		LinearLayout layoutBody = (LinearLayout) View.inflate(this, R.layout.popup_sched_reboot, null);
		final TimePicker timePicker = (TimePicker) layoutBody.findViewById(R.id.start_time_picker);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(Integer.valueOf(nHour));
		timePicker.setCurrentMinute(Integer.valueOf(nMin));
		builder.setView(layoutBody);
		builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					int nHour = timePicker.getCurrentHour();
					int nMin = timePicker.getCurrentMinute();
					// Only the hour and minute come from the picker. Type and day are packed back
					// unchanged.
					mParser.mnSchedReboot = (nType * 1000000) + (nDay * 10000) + (nHour * 100) + nMin;
					mPrefDeviceSchedReboot.applyNewData(getOptionValue(23));
					mbSettingChanged = true;
				} catch (Exception e) {
					DebugLog.elog("popUpScheduledRebootDlg()" + e.toString());
				}
				
				if (mPopupOptDlg != null) {
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
			}
		});
		
		mPopupOptDlg = builder.create();
		mPopupOptDlg.show();
	}
	
	private void popUpTextEditDlg(final int nType) {
		AlertDialog.Builder builder = getAlertDialogBuildert();

		LinearLayout titleLayout = (LinearLayout) View.inflate(this, R.layout.popup_title, null);		
		TextView tv = (TextView) titleLayout.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(getOptionTitle(nType));
			tv.setTextSize(46.0F / DUI_RATIO / mfDensity);
		}
		builder.setCustomTitle(titleLayout);
		
		LinearLayout layoutBody = (LinearLayout) View.inflate(this, R.layout.popup_body_edit, null);
		final EditText editText = (EditText) layoutBody.findViewById(R.id.popup_edit);
		
		// Types 22 and 32 always start with an empty field instead of the current value.
		if ((nType == 22) ||
			(nType == 32))
			editText.setText("");
		else
			editText.setText(getOptionValue(nType));
		
		editText.addTextChangedListener(mTextWatcher);
		editText.setTextSize(46.0F / DUI_RATIO / mfDensity);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The Done key applies the input just like the OK button. Returning false
					// leaves the editor's default handling in place.
					onPopUpOkInput(nType, editText.getText().toString());
					
					if (mPopupInputDlg != null) {
						mPopupInputDlg.dismiss();
						mPopupInputDlg = null;
					}
				}
				
				return false;
			}
		});
		
		builder.setView(layoutBody);
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		// This captures the initial text before any typing, for the empty check after show().
		String str = editText.getText().toString();
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onPopUpOkInput(nType, editText.getText().toString());
				
				if (mPopupInputDlg != null) {
					mPopupInputDlg.dismiss();
					mPopupInputDlg = null;
				}
			}
		});
		
		mPopupInputDlg = builder.create();
		mPopupInputDlg.show();
		
		// disable the OK button while the initial input is empty
		if ((nType != 22) &&
			(nType != 12) &&
			(nType != 13)) {
			// getButton() returns null until the dialog is shown, so this has to stay after
			// show(). BUTTON1 is the positive button.
			mButtonOk = mPopupInputDlg.getButton(AlertDialog.BUTTON1);
			if (YouFrameUtils.isEmpty(str))
				mButtonOk.setEnabled(false);
		}
	}
	
	private void popupDataSave(final boolean bOnExit, final boolean bFirstSave, final boolean bApply) {
		AlertDialog.Builder builder = getAlertDialogBuildert();
		LinearLayout titleLayout = (LinearLayout) View.inflate(this, R.layout.popup_title, null);		
		TextView tv = (TextView) titleLayout.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(R.string.save);
			tv.setTextSize(Math.round(46.0F / DUI_RATIO / mfDensity));
		}
		builder.setCustomTitle(titleLayout);
		
		LinearLayout layoutBody = (LinearLayout) View.inflate(this, R.layout.popup_save, null);
		TextView etFileName = (TextView) layoutBody.findViewById(R.id.file_name);
		etFileName.setTextSize(Math.round(46.0F / DUI_RATIO / mfDensity));
		etFileName.setText(getString(R.string.file_name) + " : ");
		
		metFileNameValue = (EditText) layoutBody.findViewById(R.id.file_name_edit);
		metFileNameValue.setText((mParser.mData == null) ? "" : mParser.mData.title);
		metFileNameValue.setTextSize(Math.round(46.0F / DUI_RATIO / mfDensity));
		metFileNameValue.addTextChangedListener(mFileNameTextWatcher);
		
		TextView tvMemo = (TextView) layoutBody.findViewById(R.id.popup_save_memo_title);
		tvMemo.setText(getString(R.string.memo) + " : ");
		tvMemo.setTextSize(Math.round(46.0F / DUI_RATIO / mfDensity));
		
		final EditText metMemoValue = (EditText) layoutBody.findViewById(R.id.save_memo_edit);
		metMemoValue.setText((mParser.mData == null) ? "" : mParser.mData.memo);
		metMemoValue.setHint(getString(R.string.memo_note));
		metMemoValue.setTextSize(Math.round(46.0F / DUI_RATIO / mfDensity));
		metMemoValue.setSingleLine(true);
		
		TextView tvVersion = (TextView) layoutBody.findViewById(R.id.version_title);
		tvVersion.setText(getString(R.string.contents_version) + " : ");
		tvVersion.setTextSize(Math.round(46.0F / DUI_RATIO / mfDensity));
		
		String strOldVersion = mParser.mData == null ? "" : mParser.mData.contents_version;
		// The next version string is computed once, when the dialog opens, and it is stored only
		// if OK succeeds.
		final String strVersion = YouFrameUtils.getNewVersion(strOldVersion); 
		TextView tvVersionName = (TextView) layoutBody.findViewById(R.id.version_name);
		tvVersionName.setText(strVersion);
		tvVersionName.setTextSize(Math.round(46.0F / DUI_RATIO / mfDensity));
		
		builder.setView(layoutBody);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strCurrentTitle = (mParser.mData == null) ? "" : mParser.mData.title;
				String strNewTitle = metFileNameValue.getText().toString();
				// The ".xml" suffix is stripped because the path below appends it again.
				if (strNewTitle.endsWith(".xml"))
					strNewTitle = strNewTitle.substring(0, strNewTitle.length() - 4);
				
				// This is true only for a rename, meaning a later save whose new title differs
				// from a non-empty current title.
				boolean bFileChanged = (!bFirstSave && (strNewTitle != null) && !strNewTitle.equals(strCurrentTitle) && !YouFrameUtils.isEmpty(strCurrentTitle));
				
				// Saving is allowed when this is a later save under the same title (overwriting
				// its own file), or when no settings file with the new title exists yet. Otherwise
				// popup 19 is shown.
				if ((!bFirstSave && !bFileChanged) || !YFDevSettingManager.getInstance().checkExistingDevSettingsTitle(strNewTitle)) {
					if (mParser.mData == null) {
						mParser.mData = new SFCardItemData();
						// The first save creates card data of item type 4864, with screen_ratio
						// taken from the hardware type.
						mParser.mData.item_type = 4864;
						mParser.mData.screen_ratio = mParser.mnHwType;
					}
					
					mParser.mData.title = strNewTitle;
					String strMemo = metMemoValue.getText().toString();
					mParser.mData.memo = strMemo;
					// For example, title "lobby" is written to
					// <storage>/FramePartners/YFDevSettings/lobby.xml.
					mSettingFilePath = singleton.getStoragePath() + "/FramePartners/YFDevSettings/" + strNewTitle + ".xml";
					mParser.mData.contents_version = strVersion;
					
					mParser.saveDevSettingsFile(mSettingFilePath);
					singleton.mbCardItemDataChanged = true;
					mbSettingChanged = false;
					
					// keep an entry for the file saved under the previous title
					if (bFileChanged) {
						SFCardItemData cardData = new SFCardItemData();
						cardData.item_type = 4864;
						cardData.title = strCurrentTitle;
						cardData.starred = (singleton.mCardItemData == null) ? false : singleton.mCardItemData.starred;
						YFDevSettingManager.getInstance().addDevSettingsItem(cardData);
						singleton.mbCardItemDataAdded = true;
					}
					
					if (bFirstSave)
						singleton.mCardItemData = new SFCardItemData();
					if (singleton.mCardItemData != null)
						singleton.mCardItemData.title = strNewTitle;
					mtvTitle.setText(strNewTitle);
					
					if (bOnExit)
						doFinish();
					
					if (bApply)
						onExtraBtnClicked(1);
					
					if (mbDevSettingDownloadMode)
						mbDevSettingDownloadMode = false;
				} else {
					showPopUpDlg(19);
				}
			}
		});
		
		builder.setView(layoutBody);
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		mPopupOptDlg = builder.create();
		mPopupOptDlg.show();
		
		// OK starts disabled when there is no title yet.
		mButtonOk = mPopupOptDlg.getButton(AlertDialog.BUTTON1);
		mButtonOk.setEnabled((mParser.mData == null || YouFrameUtils.isEmpty(mParser.mData.title)) ? false : true);
	}		
	
	/**
	 * The group list is copied into marCloudGroupTmp before the fetch starts. Message 102 here
	 * pairs with 103 in onGetCloudGroupInfoFinished().
	 */
	private void startCloudContentGroupInfoThread() {
		mViewHandler.sendEmptyMessage(102);
		
		marCloudGroupTmp.clear();
		marCloudGroupTmp.addAll(mParser.marCloudGroup);
		
		if (mCloudGroupManager == null)
			mCloudGroupManager = CloudGroupManager.getInstance();
		if (!mCloudGroupManager.isInited())
			mCloudGroupManager.init(getApplicationContext());
		
		// The cloud query runs off the UI thread. Its result is posted back through mHandler, so
		// onGetCloudGroupInfoFinished() runs on that handler's thread.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean bRet = mCloudGroupManager.updateCloudContentGroupInfo(mParser.mCustomerCode);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onGetCloudGroupInfoFinished(bRet);
					}
				});
			}
		});
		
		t.start();
	}
	
	private void onGetCloudGroupInfoFinished(boolean bCloudDownload) {
		mViewHandler.sendEmptyMessage(103);
		
		CustomerCodeManager codeManager = CustomerCodeManager.getInstance();
		if (!codeManager.isInited())
			codeManager.init(getApplicationContext());
		// Null customer values become "" so later string use doesn't hit null.
		mParser.mCustomerCode = codeManager.getCustomerCode();
		if (mParser.mCustomerCode == null)
			mParser.mCustomerCode = "";
		mParser.mCustomerName = codeManager.getCustomerName();
		if (mParser.mCustomerName == null)
			mParser.mCustomerName = "";
		mParser.mCustomerAccount = codeManager.getCustomerAccount();
		if (mParser.mCustomerAccount == null)
			mParser.mCustomerAccount = "";
		
		// update base array
		ArrayList<String> arBase = mCloudGroupManager.getGroupBaseArray();
		// The base array is replaced whether or not the update succeeded.
		mParser.marCloudGpBase.clear();
		mParser.marCloudGpBase.addAll(arBase);
		
		if (!bCloudDownload) {
			// On failure only popup 25 is shown, and the group dialog is not opened.
			showPopUpDlg(25);
			
		} else {	// display group info.
			popUpCloudDownloaderGroupDlg();
		}
	}
}
