/*
 * Shows the device cards of one group, either as a list to manage or, when the "apply" extra is
 * set, as a selection list for pushing the current contents to devices. Menu choices and
 * confirmation dialogs change groups, titles, memos, stars and deletions through
 * SFGroupDeviceManager, then refresh mAdapter. In apply mode, OK in the apply dialog saves any
 * changed file name, memo or schedule, bumps the contents version and posts messages to mHandler.
 * The handler uploads files when the local and cloud versions differ, asks the selected devices to
 * update and opens a status list. Device replies arrive through onGcmReply and update that list,
 * and a delayed check marks devices that stay silent.
 */
package com.jallabex.snsboard.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jallabex.snsboard.cloud.CloudManager;
import com.jallabex.snsboard.cloud.CloudUploadManager;
import com.jallabex.snsboard.controls.SFCardListItemView;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.SFGroupDeviceManager;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Overrides the list hooks of SFCardListActivity. The page type chosen in onCreate decides which
 * menus, clicks and plus-button actions apply.
 */
public class SFCardDeviceListActivity extends SFCardListActivity {
	
	/**
	 * Apply step codes, handled in onDeviceViewHandler alongside the upload results UMNM_UPLOAD_SUCCEED and
	 * UMNM_UPLOAD_FAILED.
	 */
	public static final int MSG_APPLY_SETTING_UPLOAD_READY 	= 4129;
	public static final int MSG_APPLY_SETTING_UPLOAD_FINISHED 	= 4130;
	public static final int MSG_APPLY_SETTING_COMPLETED 		= 4131;
	public static final int MSG_CHECK_APPLY_SETTING_CHECK		= 4132;
	
    // main menu items
	public static final int [] strDeviceMenuTitle = {
		R.string.main_popup_star_sort_by,
		R.string.main_popup_file_name_ascending,	R.string.main_popup_file_name_descending,
		R.string.main_popup_content_version_ascending,	R.string.main_popup_content_version_descending,
	};
	
	// long click menu items
	public static final int [] strDeviceMenuTitleLong = {
		R.string.select_all,
		R.string.assign_group,
		R.string.delete,
	};
	

	// card menu
	public static final int [] strDeviceCardMenuTitle = {
		R.string.assign_group,
		R.string.title_change,
		R.string.memo_change,
		R.string.delete,
	};



	//
	private String mSelectedGroupName = null;
	
	//
	private SingleChoiceAdapter mSingleChoiceAdapter = null;
	
	// handler
	private ApplyResponseCheckRunnable mApplyResponseCheckRunnable = null;
	
	/**
	 * Sends a message instead of acting directly, so the late-device check runs in
	 * onDeviceViewHandler on the same path as the other apply steps. One instance is created on
	 * the first finished upload and then reused, so removeCallbacks can cancel a pending check.
	 */
	private class ApplyResponseCheckRunnable implements Runnable {
		public void run() {
			mHandler.sendEmptyMessage(MSG_CHECK_APPLY_SETTING_CHECK);
		}
	}
	
	/**
	 * Built with the no-argument constructor during field initialisation, so it is bound to the
	 * looper of the thread creating the activity. CloudUploadManager is given this handler and
	 * posts its upload results here as well.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onDeviceViewHandler(msg);
		}
		
	};
	
	/////////////////////
    private AlertDialog mPopupOptDlg = null;
    /**
     * Holds whichever schedule dialog is open. Each handler that closes a schedule dialog
     * dismisses it through this field and then sets the field to null.
     */
    private AlertDialog mPopupOptSubDlg = null;
    
    // 
    private TextView mtvSchedule = null;
    /**
     * Kept across openings of the date and time dialog, so a future time picked earlier is shown
     * again.
     */
    private Calendar mScheduleCalendar = null;
    /**
     * Pending schedule in "yyyy.MM.dd HH:mm" form; an empty string means update instantly. It is
     * copied to the singleton and preferences only when OK is pressed in the apply dialog.
     */
    private String mSchedule = "";

    //
    CalendarView calView;
    TimePicker timep;
    
	/**
	 * Positive button of the apply dialog. It is kept here so the file name watcher can enable it
	 * only while the name is not empty.
	 */
	private Button mButtonOk = null;
	// text watcher
	private TextWatcher mFileNameTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			// Enables OK only for non-empty text, then checks the whole text. The text must be
			// empty, or start with a character other than a dot or \ / : * ? " < > |, with none of
			// those characters after it. Dots are allowed after the first character.
			if (mButtonOk != null)
				mButtonOk.setEnabled(s.toString().length() > 0);
			// If file name contains invalid characters, strip them out
			if (s.toString().matches("^([^.\\\\/:*?\"<>|][^\\\\/:*?\"<>|]*)?") == false) {
				// Strips leading dots, then every forbidden character; for example "..a/b" becomes
				// "ab". Setting the text fires this watcher again, but the cleaned text matches
				// the pattern, so it does not loop.
				final String strNew = s.toString().replaceAll("^\\.+", "").replaceAll( "[\\\\/:*?\"<>|]", "");
				metFileNameValue.setText(strNew);
				// Moves the cursor back to the end, because setText would otherwise leave it at
				// the start.
				metFileNameValue.setSelection(metFileNameValue.getText().length());
				Toast.makeText(getApplicationContext(), getString(R.string.filename_save_fail_msg), Toast.LENGTH_SHORT).show();
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		public void onTextChanged(CharSequence s, int start, int before, int count) {	}
	};
	private EditText metFileNameValue = null;
	
	////////////////////
	private DeviceSelectAdapter mDeviceApplyAdapter = null;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The "apply" extra picks the page type; when it is missing, the plain device list is
		// used.
		boolean bContentsApply = getIntent().getBooleanExtra("apply", false);
		// page type: 5136 = device apply, 4624 = device list
		if (bContentsApply)
			mnPageType = 5136;
		else
			mnPageType = 4624;
		
		// mnPageType is assigned before super.onCreate, so the value is already set while the base
		// class runs its own onCreate.
		super.onCreate(savedInstanceState);
		
		// group name
		mSelectedGroupName = getIntent().getStringExtra("groupname");
		
		hideDrawerLayout();
		
		updateTitleText();	// title
		
		// sort by
		mnSortOpt = YouFrameUtils.getSharedPreferencesIntValue(getApplicationContext(), "SnsBoard", "DeviceSort", 0);
		
		// long click here
		if (mnPageType == 5136 )	mbLongClickMode = true;
		
		// initialize card items
		fillListAdapter();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 4625 is the request code used when starting SFPrefDeviceListActivity. The shared card
		// reference set before that launch is dropped once it returns, whatever the result code.
		if (requestCode == 4625) {
			singleton.mCardItemData = null;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onExtraPlusBtnAction() {
		// In apply mode the plus button opens the apply dialog. In the device list it asks to
		// delete the selected cards only when long-click mode is on; otherwise it does nothing.
		if (mnPageType == 5136)
			popupContentsApply();	// Contents Apply Option
		else {
			if (mbLongClickMode == true) {
				if (mnPageType == 4624)
					showPopUpDlg(1005);
			}
		}
	}
	
	@Override
	protected void onCardListItemClickedSub(AdapterView<?> parent, View view, int position, long id) {
		// In apply mode a tap does nothing in this method.
		if (mnPageType == 5136) {

		} else {
			if (mnPageType == 4624) {
				SFCardListItemView item = (SFCardListItemView) view;
				if (item == null)		return;
				
				// start device edit page
				SFCardItemData data = item.getItemData();
				// An unlicensed device shows the license message instead of opening the edit page.
				// Null item data is not blocked here; it is stored and the edit page still opens.
				if (data != null && !data.licensed) {
					showPopUpDlg(9, getString(R.string.popup_licens_msg));
					return;
				}
				// Passed to the edit page through the shared singleton, and cleared again in
				// onActivityResult when request 4625 returns.
				singleton.mCardItemData = data;
				Intent intent = new Intent(getBaseContext(), SFPrefDeviceListActivity.class);
				startActivityForResult(intent, 4625);
				overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
			}
		}
	}

	/**
	 * The card menu has the same four entries in both modes. Only the list menu switches, between
	 * the sort entries and the long-click entries.
	 */
	protected int getPopupMenuLines(boolean bCardMenu) {
		if (mbLongClickMode == true)
			return (bCardMenu) ? strDeviceCardMenuTitle.length: strDeviceMenuTitleLong.length;
		return (bCardMenu) ? strDeviceCardMenuTitle.length: strDeviceMenuTitle.length;
	}
	
	protected String getPopupMenuListTitle(boolean bCardMenu, int nLine) {
		if (mbLongClickMode == true)
			return this.getString((bCardMenu) ? strDeviceCardMenuTitle[nLine] : strDeviceMenuTitleLong[nLine]);
		return this.getString((bCardMenu) ? strDeviceCardMenuTitle[nLine] : strDeviceMenuTitle[nLine]);
	}
	
	protected void onPopupMenuItemClicked(boolean bCardMenu, int nItem) {
		//
		if (bCardMenu == true) {
			// group assign
			if (nItem == 0) {	
				//
				popUpAssingGroupEdit(true);
			} else if (nItem == 1) {
				// title change
				showPopUpDlg(2005);
			} else if (nItem == 2) {
				// contents memo
				showPopUpDlg(2006);
			} else if (nItem == 3) {
				// delete single card
				showPopUpDlg(1006);
			}
		} else {
			// In long-click mode nItem follows strDeviceMenuTitleLong: 0 select all, 1 assign
			// group, 2 delete. Card-menu indices likewise follow strDeviceCardMenuTitle.
			if (mbLongClickMode == true) {
				// Select All
				if (nItem == 0) {
					applySelectAll();
				} else if (nItem == 1) {
					// assign group
					popUpAssingGroupEdit(false);
				} else if (nItem == 2) {
					showPopUpDlg(1005);
				}
			} else {
				// Outside long-click mode the row index is used directly as the sort option. Row 0
				// of strDeviceMenuTitle, the star sort, is therefore option 0, which
				// onStarredChange checks for.
				applySortingOtion(nItem);
			}
		}
	}

	/**
	 * Choosing the option already in use returns at once, with no preference write and no resort.
	 * A new option is saved under "DeviceSort" and read back in onCreate.
	 */
	@Override
	protected void applySortingOtion(int nItem) {
		//
		if (mnSortOpt == nItem)
			return;
		mnSortOpt = nItem;
		
		// insert sort option into shared preferences
		YouFrameUtils.setSharedPreferencesIntValue(
        		getApplicationContext(), "SnsBoard", "DeviceSort", nItem);
		
		// sort
		mAdapter.sort(mnSortOpt);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onSfPopupUpOk(int nDialogId, String strMsg) {
		// Deleting the selection leaves long-click mode first. It then removes the devices from
		// the manager, clears the selection flags and drops the same items from the adapter.
		if (nDialogId == 1005) {
			// delete selected item
			mbLongClickMode = false;
			applyLongClickMode(false);
			SFGroupDeviceManager.getInstance().deleteDeviceList();
			SFGroupDeviceManager.getInstance().resetLongClickSelection();
			mAdapter.deleteSelectedItems();
			mAdapter.notifyDataSetChanged();
			
			// The shared changed flag is raised after every delete, group move and alive update.
			singleton.mbCardItemDataChanged = true;
		} else if (nDialogId == 1006) {
			// delete single card
			mbLongClickMode = false;
			applyLongClickMode(false);			
			
			SFGroupDeviceManager.getInstance().deleteDeviceItem(singleton.mCardItemDataPopup);
			SFGroupDeviceManager.getInstance().resetLongClickSelection();
			mAdapter.deleteSelectedItem(singleton.mCardItemDataPopup);
			mAdapter.notifyDataSetChanged();
			
			singleton.mbCardItemDataChanged = true;
		} else if (nDialogId == 2005) {
			// title change
			if (YouFrameUtils.isEmpty(strMsg)) {
        		// An empty title reopens the title dialog instead of being accepted.
        		showPopUpDlg(2005);
				return;
			}
			if (singleton.mCardItemDataPopup == null)
				return;
			// An unchanged title is skipped. A changed title triggers a resort, because the list
			// may be sorted by name.
			if (strMsg.equals(singleton.mCardItemDataPopup.title) == false) {
				if (SFGroupDeviceManager.getInstance().changeDeviceTitle(singleton.mCardItemDataPopup, strMsg) == true) {
					mAdapter.sort(mnSortOpt);
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if (nDialogId == 2006) {
			// memo change
			if (YouFrameUtils.isEmpty(strMsg))
				return;
			if (singleton.mCardItemDataPopup == null)
				return;
			// An empty memo is ignored. A changed memo only refreshes the list, because none of
			// the sort options use the memo.
			if (strMsg.equals(singleton.mCardItemDataPopup.memo) == false) {
				if (SFGroupDeviceManager.getInstance().changeDeviceMemo(singleton.mCardItemDataPopup, strMsg) == true) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	protected void onStarredChange() {
        if (mAdapter == null)
        	return;
		// sorted by starred
		if (mnSortOpt == 0) {
			// Only sort option 0, the star sort, depends on stars, so other orders are left as
			// they are. The group and device list is saved in every case.
			mAdapter.sort(mnSortOpt);
			mAdapter.notifyDataSetChanged();
		}
		//
		SFGroupDeviceManager.getInstance().saveGroupDeviceList();
	}
	
	@Override
	protected void onGcmReply(String strDeviceId, int cmd, String strMsg) {
		// For the alive reply, the list refreshes only when setDeviceConnected reports a change.
		if (cmd == 401) {
			// alive
			DebugLog.elog2("SFCardDeviceListActivity.onGcmReply() SBSBCMD_CHECK_ALIVE " + strDeviceId);
			if (SFGroupDeviceManager.getInstance().setDeviceConnected(strDeviceId) == true) {
				singleton.mbCardItemDataChanged = true;
				mAdapter.notifyDataSetChanged();
			}
		} else if (cmd == 201) {
			// contents update reply
			if (SFGroupDeviceManager.getInstance().updateContentsVersion(strDeviceId) == true) {
				mAdapter.notifyDataSetChanged();
			}
			
			// A contents update reply marks that device as updated in the status list, if the list
			// exists. MSG_APPLY_SETTING_COMPLETED is sent even when updateContentsVersion returned
			// false.
			if (mDeviceApplyAdapter != null) {
				mDeviceApplyAdapter.setDeviceItemUpdated(strDeviceId, true);
			}
			
			// COMPLETED hides the busy UI, so the first device that answers ends the progress
			// display. Later replies only redraw the status list.
			mHandler.sendEmptyMessage(MSG_APPLY_SETTING_COMPLETED);
		}
	}
	
	private void fillListAdapter() {
		// Rebuilds the list from scratch; nothing happens until the base class has created
		// mAdapter.
		if (mAdapter == null)
			return;
		
		// 
		mAdapter.clear();
		
		// A null array leaves the list empty. Null entries are skipped, and each kept item is
		// tagged with the device-list page type 4624 before it is added.
		ArrayList<SFCardItemData> devDataArray = SFGroupDeviceManager.getInstance().getDeviceDataArray(mSelectedGroupName);
		if (devDataArray != null) {
			for (int i = 0; i < devDataArray.size(); i++) {
				SFCardItemData tempItem = devDataArray.get(i);
				if (tempItem != null) {
					tempItem.item_type = 4624;
					mAdapter.addItem(tempItem);
				}
			}
		}
		// The list is sorted once after filling, so the order does not depend on the manager's
		// order.
		mAdapter.sort(mnSortOpt);
        mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Apply flow: UPLOAD_READY shows progress (102) and uploads, or skips the upload when the
	 * local and cloud versions match. UMNM_UPLOAD_SUCCEED leads to UPLOAD_FINISHED, and UMNM_UPLOAD_FAILED
	 * dismisses progress and shows an error. UPLOAD_FINISHED asks the selected
	 * devices to update and shows the status list. Each device reply gives COMPLETED, and CHECK
	 * runs 30 s later to mark the devices that have not answered.
	 */
	private void onDeviceViewHandler(Message msg) {
		if (msg.what == MSG_APPLY_SETTING_UPLOAD_READY) {
			// show progress bar
			mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
						
			// Matching local and cloud versions skip the upload and go straight to the finished
			// step, without leaving the busy UI.
			if (singleton.mContentsVersion.equals(singleton.mCloudContentsVer)) {
				mHandler.sendEmptyMessage(MSG_APPLY_SETTING_UPLOAD_FINISHED);
			} else {
				// upload activity
				CloudUploadManager mCloudUpladMgr =  new CloudUploadManager(getApplicationContext(), mHandler);
				// The token is initialised before the upload starts. The result comes back to
				// mHandler as UMNM_UPLOAD_SUCCEED or UMNM_UPLOAD_FAILED, and the upload sends the
				// list from getUploadFileArray for the saved mail account.
				mCloudUpladMgr.initAuthToken();
				// create file name
				String strStoabePath = singleton.getStoragePath();
				// file name
				ArrayList<String> filePathArray = getUploadFileArray(strStoabePath);
				// start upload
				mCloudUpladMgr.startCloudUpload(
						YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), 
								"SnsBoard", "MailAccount", ""), 
								strStoabePath, 
								filePathArray);
			}
		} else if (msg.what == MSG_APPLY_SETTING_UPLOAD_FINISHED) {
			// Recording the version just uploaded means that a later apply without edits takes the
			// skip path in UPLOAD_READY.
			singleton.mCloudContentsVer = singleton.mContentsVersion;
			
        	// check device responses after 30 secs
        	if (mApplyResponseCheckRunnable == null)
        		mApplyResponseCheckRunnable = new ApplyResponseCheckRunnable();
        	// Removing any pending check first keeps at most one queued. A second apply restarts
        	// the 30 s window rather than adding another check.
        	if (mHandler != null && mApplyResponseCheckRunnable != null) {
        		mHandler.removeCallbacks(mApplyResponseCheckRunnable);
        		mHandler.postDelayed(mApplyResponseCheckRunnable, 30 * 1000);
        	}
        	
			// request contents update to selected devices
			CloudManager.getInstance().requestSettingApplyToDevice(mAdapter.getSelectedDeveiceIdArray(), singleton.getContentsFilename());
			
			// show device apply status
			popUpDeviceApplyStatus();
			
		} else if (msg.what == MSG_APPLY_SETTING_COMPLETED) {
			// dismiss progress bar
			mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
			// refresh contens
			if (mDeviceApplyAdapter != null) {
				mDeviceApplyAdapter.notifyDataSetChanged();
			}
			
		} else if (msg.what == MSG_CHECK_APPLY_SETTING_CHECK) {
			// The busy UI is hidden here too, in case no device answered within the 30 s window.
			mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
			// no response device
			if (mDeviceApplyAdapter != null) {
				// The adapter marks every device that has not replied as late.
				mDeviceApplyAdapter.setDeviceItemlate();
			}
			
		} else if (msg.what == CloudUploadManager.UMNM_UPLOAD_FAILED) {
			// upload failed
			mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
			DebugLog.elog("UMNM_UPLOAD_FAILED....");
			// Upload failure stops the flow here, with no device request and no status list.
			showPopUpDlg(11, getString(R.string.msg_fail_upload_setting));
		} else if (msg.what == CloudUploadManager.UMNM_UPLOAD_SUCCEED) {
			// upload succeeded
			mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
			DebugLog.elog("UMNM_UPLOAD_SUCCEED....");
			// Success goes through UPLOAD_FINISHED, the same step that is reached when the upload
			// is skipped.
			mHandler.sendEmptyMessage(MSG_APPLY_SETTING_UPLOAD_FINISHED);
		}
	}

	/**
	 * When bFromCard is true, only the device of the card whose menu was opened is moved. When
	 * false, every selected device is moved. The dialog preselects the currently listed group.
	 */
	private void popUpAssingGroupEdit(final boolean bFromCard) {
		AlertDialog.Builder dialogBuilder = getAlertDialogBuildert();
		
		LinearLayout title = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
		TextView tvTitle = (TextView)title.findViewById(R.id.popup_title);
		if (tvTitle != null)
			tvTitle.setText(R.string.assign_group);		
		dialogBuilder.setCustomTitle(title);
		// group array
		final ArrayList<String> groupNameArray = SFGroupDeviceManager.getInstance().getGroupNameArray();
		// The appended "no group" entry is always last. Choosing it assigns the empty group name
		// "".
		groupNameArray.add(getString(R.string.no_group));
		
		// Example with groups A and B plus "no group": mSelectedGroupName "B" gives index 1, and
		// null or empty gives 2. The loop stops before the appended entry, and a name not found
		// leaves -1, so no item is checked.
		int nSelectedIdx = -1;
		if (YouFrameUtils.isEmpty(mSelectedGroupName) == false) {
			for (int i = 0; i < groupNameArray.size()-1; i++) {
				if (mSelectedGroupName.equals(groupNameArray.get(i))) {
					nSelectedIdx = i;
					break;
				}
			}
		} else 
			nSelectedIdx = groupNameArray.size()-1;
		final int nSelectedIdx2 = nSelectedIdx;
			
		dialogBuilder.setSingleChoiceItems(groupNameArray.toArray(new CharSequence[groupNameArray.size()]), nSelectedIdx, new DialogInterface.OnClickListener() 
		{
		          public void onClick(DialogInterface dialog, int item)
		          {
		        	  if (mPopupOptDlg != null) {
		                  mPopupOptDlg.dismiss();
		                  mPopupOptDlg = null;
		        	  }
		        	  // Picking the entry that is already checked closes the dialog without
		        	  // changes.
		        	  if (item == nSelectedIdx2)
		        		  return;
		        	  String strGroup = "";
		        	  if (item != groupNameArray.size() -1)
		        		  strGroup = groupNameArray.get(item);
		        	  // Any real change leaves long-click mode, moves the devices, clears the
		        	  // selection and then refills the list, since moved devices may no longer
		        	  // belong to the listed group.
		        	  mbLongClickMode = false;
		        	  applyLongClickMode(false);			
					  if (bFromCard)
						  SFGroupDeviceManager.getInstance().changeDeviceItemGroupName(singleton.mCardItemDataPopup, strGroup);
					  else
						SFGroupDeviceManager.getInstance().changeDeviceListGroupName(strGroup);
					  SFGroupDeviceManager.getInstance().resetLongClickSelection();
					  
					  fillListAdapter();
					  singleton.mbCardItemDataChanged = true;					 
		          }

		});
		

		dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
		});

		mPopupOptDlg = dialogBuilder.create();
		mPopupOptDlg.show();
		//
		this.fitPopupHeight(mPopupOptDlg, groupNameArray.size());
	}
	
	/**
	 * Builds the apply dialog with file name, memo, version and schedule rows. Its OK validates
	 * the selection, saves the changes and starts the upload chain.
	 */
	private void popupContentsApply() {

		AlertDialog.Builder dialogBuilder = getAlertDialogBuildert();
		LinearLayout title = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
		TextView titleText = (TextView) title.findViewById(R.id.popup_title);
		if (titleText != null) {
			titleText.setText(R.string.apply);
		}
		dialogBuilder.setCustomTitle(title);
		
		LinearLayout layout_contents = (LinearLayout) View.inflate(this, R.layout.popup_save_schedule, null);
		titleText = (TextView) layout_contents.findViewById(R.id.file_name);
		titleText.setText(getString(R.string.file_name) + " : ");
		titleText.setTextSize(46/DUI_RATIO/mfDensity);
		// Kept in a field so that the watcher can rewrite the text and OK can read it.
		metFileNameValue = (EditText) layout_contents.findViewById(R.id.file_name_edit);
		String sTitle = singleton.getContentsFilename2();
		// The name is shown without its extension. OK strips a typed ".xml" again before
		// comparing.
		metFileNameValue.setText(YouFrameUtils.getFilenameNoExt(sTitle));
		metFileNameValue.setTextSize(46/DUI_RATIO/mfDensity);
		// The watcher is added after the initial setText, so prefilling the name does not trigger
		// it.
		metFileNameValue.addTextChangedListener(mFileNameTextWatcher);

		//
		titleText = (TextView) layout_contents.findViewById(R.id.popup_save_memo_title);
		titleText.setText(getString(R.string.memo) + " : ");
		titleText.setTextSize(46/DUI_RATIO/mfDensity);
		final EditText metMemoValue = (EditText) layout_contents.findViewById(R.id.save_memo_edit);
		metMemoValue.setText(singleton.mContentsMemo);
		metMemoValue.setTextSize(42/DUI_RATIO/mfDensity);
		metMemoValue.setHint(getString(R.string.memo_note));
		
		//
		titleText = (TextView) layout_contents.findViewById(R.id.version_title);
		titleText.setText(getString(R.string.contents_version) + " : ");
		titleText.setTextSize(46/DUI_RATIO/mfDensity);
		titleText = (TextView) layout_contents.findViewById(R.id.version_name);
		titleText.setText(YouFrameUtils.getVersionString(singleton.mContentsVersion));
		titleText.setTextSize(46/DUI_RATIO/mfDensity);
		
		//
		mSchedule = singleton.mContentsSchedule;
		
    	//
    	mtvSchedule = (TextView) layout_contents.findViewById(R.id.tv_schedule_title);
        // mSchedule starts as a working copy of the saved schedule. The schedule dialogs change
        // only this copy, so Cancel here leaves the saved schedule untouched.
        String scheduleTime = (YouFrameUtils.isEmpty(mSchedule)) ? getString(R.string.update_instantly) : mSchedule;
        mtvSchedule.setText(getString(R.string.schedule) + ": " + scheduleTime);
        mtvSchedule.setTextSize(46/DUI_RATIO/mfDensity);
        LinearLayout scheduleLayout = (LinearLayout) layout_contents.findViewById(R.id.llo_schedule_bg);
        scheduleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popUpScehduleOptDlg();
			}
        	
        });
        
		dialogBuilder.setView(layout_contents);

		dialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// check item selected
						if (isSelectedItemExist() == false) {
							showPopUpDlg(10, getString(R.string.msg_no_selected_device));
							return;
						}
						
						// check selected item licensed
						if (isSelectedItemExist() == true && isSelectedItemLicensed() == false) {
							showPopUpDlg(9, getString(R.string.popup_licens_msg));
							return;
						}
						
						boolean bUpdated = false;
						// file name
						String strNewName = metFileNameValue.getText().toString();
						// A typed extension is removed, so "show.xml" is stored as "show".
						if (strNewName.endsWith(".xml"))
							strNewName = strNewName.substring(0, strNewName.length()-4);

						// Each of the three values is written to the singleton and preferences
						// only when it differs, and any change sets bUpdated.
						if (!strNewName.equals(singleton.mContentsFileName)) {
							singleton.mContentsFileName = strNewName;
							YouFrameUtils.setSharedPreferencesStringValue(
									getBaseContext(), "SnsBoard", "ContentsFileName", strNewName);
							bUpdated = true;
						}
						
						// memo
						String strNewMemo = metMemoValue.getText().toString();
						if (!strNewMemo.equals(singleton.mContentsMemo)) {
							singleton.mContentsMemo = strNewMemo;
							YouFrameUtils.setSharedPreferencesStringValue(
									getBaseContext(), "SnsBoard", "ContentsMemo", strNewMemo);
							bUpdated = true;
						}
						
						// schedule
						
						if (mSchedule == null)	mSchedule = "";
						// A null schedule is turned into "" first, so the comparison cannot throw
						// and empty keeps meaning instant update.
						if (!mSchedule.equals(singleton.mContentsSchedule)) {
							singleton.mContentsSchedule = mSchedule;
							YouFrameUtils.setSharedPreferencesStringValue(
									getBaseContext(), "SnsBoard", "ContentsSchedule", mSchedule);
							bUpdated = true;
						}
						
						// A new version is derived only when something changed; it is saved to
						// preferences and the setting XML is written under it. With no change, the
						// version still equals the cloud version after a previous apply, so no
						// upload happens.
						if (bUpdated == true) {
							String strPrev = singleton.mContentsVersion;
							String strVer = YouFrameUtils.getModifiedSettingFilename(singleton.mContentsVersion);
							singleton.mContentsVersion = strVer;
							// Contents Version - set in shared pref
							YouFrameUtils.setSharedPreferencesStringValue(
									getBaseContext(), "SnsBoard", "ContentsVersion", strVer);
							singleton.saveSettingtoXml(getBaseContext(), strVer);
						}
						
						//
						mHandler.sendEmptyMessage(MSG_APPLY_SETTING_UPLOAD_READY);
					}
		});
		dialogBuilder.setView(layout_contents);
		dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
		});

		mPopupOptDlg = dialogBuilder.create();
		mPopupOptDlg.show();
		
		// The button exists only after show(). Its first enabled state comes from the prefilled
		// name, because the watcher has not run yet.
		mButtonOk = mPopupOptDlg.getButton(DialogInterface.BUTTON_POSITIVE);
		mButtonOk.setEnabled(!YouFrameUtils.isEmpty(sTitle));
	}
	
	private void popUpScehduleOptDlg() {

		AlertDialog.Builder dialogBuilder = getAlertDialogBuildert();
		LinearLayout title = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
		TextView titleText = (TextView) title.findViewById(R.id.popup_title);
		if (titleText != null) {
			titleText.setText(R.string.schedule);
			titleText.setTextSize(46/DUI_RATIO/mfDensity);
		}
		dialogBuilder.setCustomTitle(title);		
		//
		ArrayList<String> arItems = new ArrayList<String>();
		arItems.add(getString(R.string.update_instantly));
		arItems.add(getString(R.string.update_schedule));
		//
		mtvSchedule.setTextSize(46/singleton.DUI_RATIO/mfDensity);
		// initialize single choice adapter
		mSingleChoiceAdapter = new SingleChoiceAdapter(getApplicationContext(), arItems);
		// The radio starts on "update instantly" (0) when no schedule is pending, otherwise on
		// "update schedule" (1).
		int nSelectedIdx = 0;
		if (!YouFrameUtils.isEmpty(mSchedule)) {
			nSelectedIdx = 1;
		}
        mSingleChoiceAdapter.setSelectedItem(nSelectedIdx);	
        
        // create popup
		LinearLayout layoutPopup = (LinearLayout) View.inflate(this, R.layout.popup_body_list, null);
        
        final ListView lv = (ListView) layoutPopup.findViewById(R.id.list);
        lv.setDividerHeight(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv.getLayoutParams();
        lv.setLayoutParams(params);
        // 
        lv.setAdapter(mSingleChoiceAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        		// The option dialog is closed on any tap before the choice is acted on.
        		if (mPopupOptSubDlg != null) {
     				mPopupOptSubDlg.dismiss();
     				mPopupOptSubDlg = null;
        		}
        		//
        		if (position == 0) {
        			// Instant update is stored as an empty schedule string.
        			mSchedule = "";
        			if (mtvSchedule != null) {
        				mtvSchedule.setText(getString(R.string.schedule) + ": " + getString(R.string.update_instantly));
        				mSingleChoiceAdapter.setSelectedItem(0);
        				mSingleChoiceAdapter.notifyDataSetChanged();	// list update        				
        			}
        		} else if (position == 1) {
        		// update schedule
            		popUpScehduleSelDlg();
        		}
            }
        });
        
        dialogBuilder.setView(layoutPopup);
        
        mPopupOptSubDlg = dialogBuilder.create();
        mPopupOptSubDlg.show();
		
	}
	
	private void popUpScehduleSelDlg() {

		AlertDialog.Builder dialogBuilder = getAlertDialogBuildert();
		LinearLayout title = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
		TextView titleText = (TextView) title.findViewById(R.id.popup_title);
		if (titleText != null) {
			titleText.setText(R.string.update_schedule);
		}
		dialogBuilder.setCustomTitle(title);
		LinearLayout layoutBody = (LinearLayout) View.inflate(this, R.layout.update_schedule30, null);
        
		// reset to now if the previous schedule has already passed
		if (mScheduleCalendar != null) {
			Date datenow  = mScheduleCalendar.getTime();
			long lNow = System.currentTimeMillis();
			// A stored time that has already passed is replaced by the current time. The first
			// opening also starts from now.
			if (lNow > datenow.getTime()) {
				mScheduleCalendar = Calendar.getInstance();
			}
		}
		else
			mScheduleCalendar = Calendar.getInstance();
        
        // Date picker
        DatePicker datePicker = (DatePicker) layoutBody.findViewById(R.id.date_picker);
        if (datePicker != null) {
	        datePicker.init(mScheduleCalendar.get(Calendar.YEAR), mScheduleCalendar.get(Calendar.MONTH),
	        		mScheduleCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
	        	
	        	// The picker listeners write straight into mScheduleCalendar. The calendar keeps
	        	// the last picked values even if the dialog is closed without confirming, but
	        	// mSchedule changes only on confirm.
	        	public void onDateChanged(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
	        		mScheduleCalendar.set(Calendar.YEAR, year);
	        		mScheduleCalendar.set(Calendar.MONTH, monthOfYear);
	        		mScheduleCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	        	}
	        });
        }
        
        // Time picker
        TimePicker timePicker = (TimePicker) layoutBody.findViewById(R.id.time_picker);
        if (timePicker != null) {
            // The 24-hour view matches the HH part of the schedule string.
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(mScheduleCalendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(mScheduleCalendar.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            	public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
            		mScheduleCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            		mScheduleCalendar.set(Calendar.MINUTE, minute);
            	}
            });
        }
        
        dialogBuilder.setView(layoutBody);
        
		dialogBuilder.setPositiveButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
		        		if (mPopupOptSubDlg != null) {
		     				mPopupOptSubDlg.dismiss();
		     				mPopupOptSubDlg = null;
		        		}
					}
		});
        
		dialogBuilder.setNegativeButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
		        		// Confirming builds mSchedule as yyyy.MM.dd HH:mm. Calendar.MONTH is
		        		// zero-based, hence the +1, so January (0) is written as 01.
		        		if (mPopupOptSubDlg != null) {
		     				mPopupOptSubDlg.dismiss();
		     				mPopupOptSubDlg = null;
		        		}
		        		//
		        		
		        		mSchedule = String.format("%04d.%02d.%02d %02d:%02d",
		        				mScheduleCalendar.get(Calendar.YEAR), mScheduleCalendar.get(Calendar.MONTH)+1, 
		        				mScheduleCalendar.get(Calendar.DAY_OF_MONTH), mScheduleCalendar.get(Calendar.HOUR_OF_DAY), 
		        				mScheduleCalendar.get(Calendar.MINUTE));
		        		
		        		// display selected schedule
		        		if (mtvSchedule != null) {
		        			// A time that has already passed falls back to instant update, with an
		        			// empty schedule.
		        			if (YouFrameUtils.isSchedulePassed(mSchedule)) {
		        				mSchedule = "";
		        				mtvSchedule.setText(getString(R.string.schedule) + ": " + getString(R.string.update_instantly));
		        			}
		        			else
		        				mtvSchedule.setText(getString(R.string.schedule) + ": " + mSchedule);
		        		}
					}
		});
		
		mPopupOptSubDlg = dialogBuilder.create();
		mPopupOptSubDlg.show();
		
	}

	@Override
	protected void onSfPopupUpCancel(int nDialogId) {
		// nothing
	}

    /**
     * Radio-button list of schedule options. The given list is copied, so later changes to the
     * caller's list do not reach the adapter.
     */
    class SingleChoiceAdapter extends BaseAdapter {
    	
        private LayoutInflater inflater;
        private Context mContext;
    	private ArrayList<String> arMenu;
    	private int nSelectedItem;

        public SingleChoiceAdapter(Context context, ArrayList<String> menu) {
            this.mContext = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// copy
			this.arMenu = new ArrayList<String>();
			for(int i = 0; i < menu.size(); i++)
				this.arMenu.add(menu.get(i));
        }
        public void addItem(String menu) {
            this.arMenu.add(menu);
        }
        public void clearItems() {
            this.arMenu.clear();
        }
		public int getCount() {
			return arMenu.size();
		}

		/**
		 * Only stores the index (0 until set). The caller must call notifyDataSetChanged to redraw
		 * the radio marks.
		 */
		public void setSelectedItem(int nItem) {
			nSelectedItem = nItem;
		}
		
		public String getItem(int i) {
			return arMenu.get(i);
		}

		public void removeItemAt(int position) {
			if (arMenu == null)	return;
			// Positions at or beyond the end are ignored.
			if (position < arMenu.size()) {
				arMenu.remove(position);
			}
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View view, ViewGroup parent) {
			// DUI_RATIO is read from the outer activity's singleton. Every size below is divided
			// by it; for example, the row height is round(147 / DUI_RATIO).
			final float  DUI_RATIO = SFCardDeviceListActivity.this.singleton.DUI_RATIO;
			FrameLayout.LayoutParams params = null;
            
			// A recycled row is reused as is, so every size, colour, text and icon is set again on
			// each call.
			if (view == null) {
				view = inflater.inflate(R.layout.single_choice_list30, parent, false);
            }
			
            FrameLayout fllLine = (FrameLayout) view.findViewById(R.id.flo_li_bg);
            params = (FrameLayout.LayoutParams) fllLine.getLayoutParams();
            params.height = Math.round(147/DUI_RATIO);
            fllLine.setLayoutParams(params);
            fllLine.setBackgroundColor(0xffffffff);
            
        	FrameLayout fllTitle = (FrameLayout) view.findViewById(R.id.tv_li_title_bg);
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) fllTitle.getLayoutParams();
            params2.leftMargin = Math.round(24/DUI_RATIO);
            fllTitle.setLayoutParams(params2);

            // title
            TextView textView_Title = (TextView) view.findViewById(R.id.tv_li_title);
            textView_Title.setTextSize(Math.round(42/DUI_RATIO/mfDensity));
            textView_Title.setTextColor(0xff4d4d4d);
            textView_Title.setLayoutParams(params2);
            
            if (textView_Title != null) {
                String title = getItem(position);
                textView_Title.setText( title == null ? "error" : title );
            }
            
        	FrameLayout fllIcon = (FrameLayout) view.findViewById(R.id.iv_li_icon_bg);
            FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) fllIcon.getLayoutParams();
            params3.height = Math.round(144/DUI_RATIO);
            params3.width = Math.round(130/DUI_RATIO);
            params3.gravity = Gravity.RIGHT;
            fllIcon.setLayoutParams(params3);

            // radio
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_li_icon);
            ivIcon.setLayoutParams(params3);
            if (ivIcon != null) {
	            // Only the row at nSelectedItem shows the checked radio image.
	            if (nSelectedItem == position)
	            	ivIcon.setImageResource(R.drawable.no265_bradio_on);
	            else
	            	ivIcon.setImageResource(R.drawable.no265_bradio_off);
	            ivIcon.setVisibility(View.VISIBLE);
            }
            // The row's view id is set to its list position.
            view.setId(position);

            return view;
		}

	}

	/**
	 * Collects the paths to upload in a fixed order: the contents file first, then the fonts used
	 * by the pages, then the default images.
	 */
	private ArrayList<String> getUploadFileArray(String strStoabePath) {
		ArrayList<String> filePathArray = new ArrayList<String>();
		
		// contens
		String strPath = strStoabePath + "/FramePartners/Contents/" + singleton.getContentsFilename();
		filePathArray.add(strPath);
		
		// fonts
		ArrayList<String> fontNameArray = new ArrayList<String>();
		// Each non-empty font name of a page is collected once, by checking the names gathered so
		// far.
		final ArrayList<SnsPageItem> marSnsPageItem = SnsPageManager.getInstance().marSnsPageItem;
		for (int i = 0; i < marSnsPageItem.size(); i++) {
			SnsPageItem page = marSnsPageItem.get(i);
			if (page != null) {
				if (YouFrameUtils.isEmpty(page.mFontName) == false) {
					boolean bFound = false;
					for (int j = 0; j < fontNameArray.size(); j++) {
						if (page.mFontName.equals(fontNameArray.get(j))) {
							bFound = true;
							break;
						}
					}
					if (bFound == false)
						fontNameArray.add(page.mFontName);
				}
			}
		}
		//
		String strFontFolder = singleton.getStoragePath() + "/FramePartners/Fonts/";
		String strFontFolder2 = singleton.mFontFolderPath;
		for (int i = 0; i < fontNameArray.size(); i++) {
			String fontFileName = fontNameArray.get(i);
			if (fontFileName == null)	continue;
			
			// Each font is looked up in the storage Fonts folder first, then in mFontFolderPath if
			// that is set. A font found in neither place is left out.
			if (YouFrameUtils.FileExists(strFontFolder + fontFileName))
				filePathArray.add(strFontFolder + fontFileName);
			else if (!YouFrameUtils.isEmpty(strFontFolder2)) {
				if (YouFrameUtils.FileExists(strFontFolder2 + fontFileName)) {
					filePathArray.add(strFontFolder2 + fontFileName);
				}
			}
		}
		fontNameArray.clear();
		
		
		//
		ArrayList<String> defImageFileArray = new ArrayList<String>();
		// default image files
		if (YouFrameUtils.FileExists(singleton.mBgDftImgLand))
			defImageFileArray.add(singleton.mBgDftImgLand);
		// The six fixed default images are included only when their files exist.
		if (YouFrameUtils.FileExists(singleton.mBgDftImgPort))
			defImageFileArray.add(singleton.mBgDftImgPort);
		if (YouFrameUtils.FileExists(singleton.mVidDftImgLand))
			defImageFileArray.add(singleton.mVidDftImgLand);
		if (YouFrameUtils.FileExists(singleton.mVidDftImgPort))
			defImageFileArray.add(singleton.mVidDftImgPort);
		if (YouFrameUtils.FileExists(singleton.mPicDftImgLand))
			defImageFileArray.add(singleton.mPicDftImgLand);
		if (YouFrameUtils.FileExists(singleton.mPicDftImgPort))
			defImageFileArray.add(singleton.mPicDftImgPort);
		for (int i = 0; i < marSnsPageItem.size(); i++) {
			final SnsPageItem page = marSnsPageItem.get(i);
			if (page == null)	continue;
			// A page default image is added when it is non-empty and not already in the list.
			if (YouFrameUtils.isEmpty(page.mPageDftImage) == false) {
				boolean bFound = false;
				for (int j = 0; j < defImageFileArray.size(); j++) {
					if (page.mPageDftImage.equals(defImageFileArray.get(j))) {
						bFound = true;
						break;
					}
				}
				if (bFound == false)
					defImageFileArray.add(page.mPageDftImage);
			}
		}
		// REMOVE DUPLICATE HERE
		for (int i = defImageFileArray.size()-1; i >= 0; i--) {
			// Scanning from the end and removing index i whenever an equal entry exists elsewhere
			// keeps the first copy. For example, [a, b, a] drops index 2, and then a and b find no
			// other match.
			String strTempFile = defImageFileArray.get(i);
			if (strTempFile == null)
				continue;
			
			for (int j = 0; j < defImageFileArray.size(); j++) {
				if (i == j)	continue;
				if (strTempFile.equals(defImageFileArray.get(j))) {
					defImageFileArray.remove(i);
					break;
				}
			}
		}
		
		// Default images go after the contents file and fonts.
		filePathArray.addAll(defImageFileArray);
		//
		return filePathArray;
	}
	
	/**
	 * Shows the per-device update status. Any open popup window from the base class is closed
	 * first.
	 */
	private void popUpDeviceApplyStatus() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		//
		AlertDialog.Builder dialogBuilder = getAlertDialogBuildert();
		LinearLayout title = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
		TextView tvTitle = (TextView)title.findViewById(R.id.popup_title);
		tvTitle.setText(R.string.setting_update);
		dialogBuilder.setCustomTitle(title);
		
        // create popup
		LinearLayout layoutPopup = (LinearLayout) View.inflate(this, R.layout.popup_body_list, null);
        
		// device item
		mDeviceApplyAdapter = new DeviceSelectAdapter(getApplicationContext(), mAdapter.getSelectedDeveiceNameArray(), mAdapter.getSelectedDeveiceIdArray());
		// The adapter is built from the names and ids of the selected devices. onGcmReply and the
		// late check then update its rows by device id.
		final ListView lv = (ListView) layoutPopup.findViewById(R.id.list);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv.getLayoutParams();
		// list height to 50% of client area height
		params.height = (int) (mnHeight * 0.5F);
		// The list height is half of mnHeight; for example, 1200 gives 600.
		lv.setLayoutParams(params);
        lv.setAdapter(mDeviceApplyAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	// Taps on status rows do nothing.
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            }
        });
        
		//
		dialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The flag is set before doFinish so that the finish is marked as coming
						// from an apply.
						mbFinishOnApplyContents = true;
						doFinish();
					}
		});
        
        dialogBuilder.setView(layoutPopup);
        //
        mPopupOptDlg = dialogBuilder.create();
		// The status dialog replaces the apply dialog in mPopupOptDlg.
		mPopupOptDlg.show();
	}

}
