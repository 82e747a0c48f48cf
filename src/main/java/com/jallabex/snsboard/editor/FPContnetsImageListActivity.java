/*
 * Shows a scrollable grid of image thumbnails for the tab picked in a horizontal tab bar, and runs
 * cloud actions on those images. startFillListAdapter parses on a worker thread through
 * GoogleSheetManager, then posts fillListAdapter, which rebuilds mAdapter's items from the parsed
 * name list. refreshGridView then redraws DynamicGridView, which packs items into rows by summing
 * aspect ratios from the ThumbnailData cache. Removing, copying, uploading and applying each run
 * on their own thread, raise mbCloudUpdating and the busy UI, and report through
 * showResponseToast. Tapping the trailing dummy cell sets mbAdminFolder, which swaps the source
 * list to the brand images and turns the extra and delete buttons into copy.
 */
package com.jallabex.snsboard.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallabex.snsboard.controls.HorizontialListView;
import com.jallabex.snsboard.controls.SFCardListAdapter;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameFontUtils;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.snsboard.websocket.WebSocketManager;
import com.jallabex.youframe.googlesheet.GoogleSheetListItem;
import com.jallabex.youframe.googlesheet.GoogleSheetManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FPContnetsImageListActivity extends SFCardListActivity
{
	private HorizontialListView mHorizontialListView = null;
	private ListViewAdapter mListScrollAdapter;
	/**
	 * Position of the highlighted tab in mListScrollAdapter; also passed, with 2, to
	 * GoogleSheetManager to choose the sheet, device and menu data to parse.
	 */
	private int mnSelectedTab = 0;

	private int mnAddPageIdx = -1;

	/**
	 * Set by the parsing thread when marTmlptMenuDataSub has rows; then cells open the tag editor
	 * instead of toggling checks, the delete and 3-dot buttons hide and no dummy cell is added.
	 */
	private boolean mbNeedTagEdit = false;
	/**
	 * True while the brand image folder is shown: fills come from marBrandImageLast, the extra and
	 * delete buttons copy checked images, and doFinish leaves this mode instead of closing.
	 */
	private boolean mbAdminFolder = false;
	/**
	 * True from the start of startFillListAdapter until its posted fill runs; tab taps are ignored
	 * meanwhile.
	 */
	private boolean mbSheetParsing = false;

	private DynamicGridView mDynamicGridView = null;
	private int mnSpacing = 6; //dpi auto-adjusted in initCardList
	private int mnGridUnit = 356; //dpi auto-adjusted in initCardList
	/**
	 * Cache of loaded thumbnails, matched by title and path; the grid looks each item up here for
	 * its bitmap and aspect ratio, and onDestroy recycles them.
	 */
	private ArrayList<ThumbnailData> marThumbnailData = new ArrayList<ThumbnailData>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The same value is used as the popup menu type handled in onPopupMenuItemClicked and as
		// item_type on every grid item.
		mnPageType = 4384;
		super.onCreate(savedInstanceState);

		hideDrawerLayout();

		this.mListScrollAdapter = new ListViewAdapter(this, mnWidth, mfDensity);

		//init tab menu using templates list
		{
			// Both lists are null when no device is selected, which leaves the tab bar empty.
			ArrayList<String> nameList =  GoogleSheetManager.getInstance().mSelectedDeviceData==null?null:GoogleSheetManager.getInstance().mSelectedDeviceData.menu_sheet_names;
			ArrayList<Integer> typeList =  GoogleSheetManager.getInstance().mSelectedDeviceData==null?null:GoogleSheetManager.getInstance().mSelectedDeviceData.menu_tmplt_types;
			// With matching lengths, only names whose type has bit 2 set become tabs, appended in
			// order; types [2, 1, 3] keep the first and third names. Otherwise every name is added
			// at its own index.
			if(nameList!=null && typeList!=null && (nameList.size()==typeList.size())) {
				for(int i=0; i<nameList.size(); i++) {
					if((typeList.get(i) & 2)==2) {
						this.mListScrollAdapter.addItem(this.mListScrollAdapter.getCount(), nameList.get(i));
					}
				}
			} else {
				for(int i=0; nameList!=null && i<nameList.size(); i++) {
					this.mListScrollAdapter.addItem(i, nameList.get(i));
				}
			}
		}

		this.mHorizontialListView = (HorizontialListView) this.findViewById(R.id.listview);
		this.mHorizontialListView.setBackgroundColor(Color.WHITE);
		this.mHorizontialListView.setAdapter(mListScrollAdapter);
		this.mHorizontialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onTabItemClicked(position);
			}
		});
		// Starts the first parse and fill, for tab 0.
		startFillListAdapter(true);
	}

	@Override
	protected void onDestroy()
	{
		// Recycles cached bitmaps before the activity is torn down.
		clearThumbnailData();
		super.onDestroy();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
    {
        // Only an OK result refills, and it refills from data already parsed without parsing
        // again. A picked image goes to the crop screen, and the cropped one is uploaded.
        if (Activity.RESULT_OK == resultCode && requestCode == 4386) {
			// Picked image: its file path goes to the crop screen, whose OK result comes back
			// under 4387.
			Intent intent = new Intent(getBaseContext(), ImageCropActivity.class);
			intent.putExtra("SelectedImagePath", getImageFilePath(resultIntent.getData()));
			startActivityForResult(intent, 4387);
        } else if (Activity.RESULT_OK == resultCode && requestCode == 4387) {
			onImageUpload(resultIntent.getStringExtra("CroppedImgPath"));
        } else if (Activity.RESULT_OK == resultCode) {
			// Any other OK result, such as the return from the tag editor started with 4385.
			fillListAdapter();
        }
        super.onActivityResult(requestCode, resultCode, resultIntent);
    }

	/**
	 * Reads the DATA column of the first row, ordered by newest DATE_MODIFIED; with a null uri it
	 * queries all external images, so the path of the most recently modified image comes back.
	 * Returns null when the cursor is null or empty, and closes the cursor on both paths.
	 */
	private String getImageFilePath(Uri uri)
	{
		if (uri == null) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}

		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(
			uri, projection, null, null,
			MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");

		if (cursor != null && cursor.getCount() >= 1) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String path = cursor.getString(column_index);
			if (cursor != null) {
				cursor.close();
			}
			return path;
		}

		if (cursor != null) {
			cursor.close();
		}
		return null;
	}

	@Override
	protected void onSfPopupUpOk(int nId, String data)
	{
	}

	/**
	 * 1025 is the delete confirmation from onImageRemoveClicked. The worker gets a snapshot list,
	 * so it can remove entries from mAdapter while it loops over the snapshot.
	 */
	@Override
	protected void onSfPopupUpOk(int nId, Intent resultIntent)
	{
		switch (nId) {
		case 1025: {
			ArrayList<SFCardItemData> arCopyData = new ArrayList<SFCardItemData>();
			arCopyData.addAll(this.mAdapter.getItemArrayData());
			onImageRemove(arCopyData);
			break; }
		}
	}

	@Override
	protected void onSfPopupUpCancel(int nId)
	{
	}

	/**
	 * In admin mode, back leaves the mode and refills from data already parsed, without parsing
	 * again.
	 */
	@Override
	protected void doFinish()
	{
		if (mbAdminFolder) {
			mbAdminFolder = false;
			fillListAdapter();
			return;
		}
		super.doFinish();
	}

	/**
	 * Save icon in admin mode, apply icon otherwise; the _s variants are the pressed state.
	 */
	@Override
	protected int getExtraBtnImgId(int nIndex, boolean bOnPress)
	{
		if (bOnPress) {
			return mbAdminFolder ? (R.drawable.sfbtn_floating_save_s) : (R.drawable.sfbtn_floating_apply_s);
		} else {
			return mbAdminFolder ? (R.drawable.sfbtn_floating_save) : (R.drawable.sfbtn_floating_apply);
		}
	}

	/**
	 * Shows the label that matches the mode and resets button 0's image before the base class runs
	 * its own action.
	 */
	@Override
	protected void onExtraPlusBtnAction()
	{
		if (mbAdminFolder) {
			if (mfloExtraText1 != null) {
				mfloExtraText1.setVisibility(View.INVISIBLE);
			}
			if (mfloExtraText2 != null) {
				mfloExtraText2.setVisibility(View.VISIBLE);
			}
		} else {
			if (mfloExtraText1 != null) {
				mfloExtraText1.setVisibility(View.VISIBLE);
			}
			if (mfloExtraText2 != null) {
				mfloExtraText2.setVisibility(View.INVISIBLE);
			}
		}
		if (mbtnExtra[0] != null) {
			mbtnExtra[0].setBackgroundResource(getExtraBtnImgId(0, false));
		}
		super.onExtraPlusBtnAction();
	}

	/**
	 * Button 0 copies checked images in admin mode and applies the sheet otherwise.
	 */
	@Override
	protected void onExtraBtnClicked(int nIndex)
	{
		super.onExtraPlusBtnAction();
		switch (nIndex) {
		case 0:
			if (mbAdminFolder) {
				onImageCopy();
				break;
			}
			onApply();
			break;
		}
	}

	/**
	 * Without a sheet id for the tab, shows code 2 and does nothing else. Otherwise a worker
	 * writes the version rows, asks WebSocketManager for a partner sheet update, then polls
	 * mnPartnerSheetUpdateStatus and ends with a single result code. The busy UI and
	 * mbCloudUpdating are cleared on every exit path.
	 */
	private void onApply()
	{
		final String sheetId = GoogleSheetManager.getInstance().getSelectedGoogleSheedId(this.mnSelectedTab, 2);
		final String customerCode = GoogleSheetManager.getInstance().getSelectedBrandCustomerCode();
		final String mgrUrl = GoogleSheetManager.getInstance().getSelectedBrandManagerUrl();

		if (YouFrameUtils.isEmpty(sheetId)) {
			showResponseToast(2);
			return;
		}

		mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

		final Thread thread = new Thread(new Runnable(){
		  public void run(){
			  // Set inside the worker; while it holds, tab taps and the dummy cell are ignored.
			  mbCloudUpdating = true;

			  boolean bSucceed = onUpdateGoogleSheetVersionThread(sheetId);

			  int nErrorCode;
			  if(!bSucceed)
				  nErrorCode = 2;
			  else {
				  // Default success code, kept when the polling ends on status 4.
				  nErrorCode = 9;

				  //sending sheet update request
				  {
					  showResponseToast(3);
					  String deviceId = GoogleSheetManager.getInstance().getSelectedDeviceId(mnSelectedTab, 2);

					  // Reset before the request so the polling loops can see the reply change the
					  // value.
					  WebSocketManager.getInstance().mnPartnerSheetUpdateStatus = 0;
					  if (WebSocketManager.getInstance().requestPartnerSheetUpdateOnThread(customerCode, deviceId, sheetId, mgrUrl)) {
						  int wait = 0;
						  // Up to 300 sleeps of 100 ms, about 30 seconds, for the status to leave
						  // 0.
						  while (wait++ < 300 && WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 0) {
							  YouFrameUtils.sleep(100);
						  }
						  // First reply: 1 shows code 6 and 3 shows code 8, and both keep waiting.
						  // 2 ends with code 7, 4 ends with the success code 9, any other value
						  // ends with 5. No reply at all gives 5, and a failed request gives 4.
						  if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus != 0) {
							  if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 1) {
								  showResponseToast(6);
							  } else if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 2) {
								  nErrorCode = 7;
								  mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
								  mbCloudUpdating = false;
								  showResponseToast(nErrorCode);
								  return;

							  } else if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 3) {
								  showResponseToast(8);

							  } else if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 4) {
								  mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
								  mbCloudUpdating = false;
								  showResponseToast(nErrorCode);
								  return;

							  } else {
								  nErrorCode = 5;
								  mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
								  mbCloudUpdating = false;
								  showResponseToast(nErrorCode);
								  return;

							  }
						  } else {
							  nErrorCode = 5;
							  mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
							  mbCloudUpdating = false;
							  showResponseToast(nErrorCode);
							  return;

						  }
					  } else {
						  nErrorCode = 4;
						  mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
						  mbCloudUpdating = false;
						  showResponseToast(nErrorCode);
						  return;

					  }

					  //sheet update wait...
					  int wait = 0;
					  // Second wait, up to about 60 seconds, while the status is 0 or 1. A status
					  // already at 3 from the first reply passes straight through to the apply
					  // wait below.
					  while (wait++ < 600 && WebSocketManager.getInstance().mnPartnerSheetUpdateStatus <= 1) {
						  YouFrameUtils.sleep(100);
					  }
					  // 2 gives 7 and 4 keeps 9. 3 shows code 8 and waits up to another 60 seconds
					  // for 2 or 4, giving 5 if neither comes. Any other value gives 5.
					  if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus > 1) {
						  if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 2) {
							  nErrorCode = 7;
						  }
						  else if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 3) {
							  showResponseToast(8);

							  //sheet apply wait...
							  wait = 0;
							  while (wait++ < 600 && WebSocketManager.getInstance().mnPartnerSheetUpdateStatus != 2 && WebSocketManager.getInstance().mnPartnerSheetUpdateStatus != 4) {
								  YouFrameUtils.sleep(100);
							  }
							  if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus > 1) {
								  if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 2) {
									  nErrorCode = 7;
								  }
								  else if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus != 4) {
									  nErrorCode = 5;
								  }
							  } else {
								  nErrorCode = 5;
							  }
						  }
						  else if(WebSocketManager.getInstance().mnPartnerSheetUpdateStatus != 4) {
							  nErrorCode = 5;
						  }
					  } else {
						  nErrorCode = 5;
					  }
				  }
			  }

			  // Common exit for the failed version write and for every outcome of the second and
			  // third waits.
			  mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
			  mbCloudUpdating = false;
			  showResponseToast(nErrorCode);
		  }
		});
		thread.start();
	}

	/**
	 * Posts to mHandler, so worker threads can call it. Codes set as alerts open popup 28 and the
	 * rest show a long toast. A code without a case, such as 10, leaves the string empty and
	 * nothing is shown.
	 */
	private void showResponseToast(final int nError)
	{
		(FPContnetsImageListActivity.this).mHandler.post(new Runnable() {
			@Override
			public void run() {
				String s = "";
				boolean bAlert = false;
				switch(nError) {
				case  0: s = getString(R.string.fpmsg_fail_sheet_update); bAlert = true; break;
				case  1: s = getString(R.string.fpmsg_succeed_sheet_update); break;
				case  2: s = getString(R.string.fpmsg_fail_sheet_version); bAlert = true; break;
				case  3: s = getString(R.string.fpmsg_succeed_sheet_version); break;
				case  4: s = getString(R.string.fpmsg_fail_from_server); bAlert = true; break;
				case  5: s = getString(R.string.fpmsg_sent_no_reply); bAlert = true; break;

				case  6: s = getString(R.string.fpmsg_started_update); break;
				case  7: s = getString(R.string.fpmsg_fail_check_other); bAlert = true; break;
				case  8: s = getString(R.string.fpmsg_succeed_applied); break;
				case  9: s = getString(R.string.fpmsg_succeed_refreshed); break;

				case 11: s = getString(R.string.fpmsg_fail_delete_file); bAlert = true; break;
				case 12: s = getString(R.string.fpmsg_succeed_delete_file); break;
				case 13: s = getString(R.string.fpmsg_fail_copy_file); bAlert = true; break;
				case 14: s = getString(R.string.fpmsg_succeed_copy_file); break;
				case 15: s = getString(R.string.fpmsg_fail_upload_file); bAlert = true; break;
				case 16: s = getString(R.string.fpmsg_succeed_upload_file); break;

				case 31: s = getString(R.string.fpmsg_no_checked_item); break;
				case 32: s = getString(R.string.fpmsg_fail_parse_img_folder); bAlert = true; break;
				}
				if (YouFrameUtils.isEmpty(s)) {
					return;
				}
				if (bAlert) {
					showPopUpDlg(28, s);
				} else {
					Toast.makeText(getBaseContext(), s, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Logs any exception and reports it as a failed write.
	 */
	private boolean onUpdateGoogleSheetVersionThread(String sheetId)
	{
		try {
			return __onUpdateGoogleSheetVersionThread(sheetId);
		} catch (Exception e) {
			DebugLog.elog("onUpdateGoogleSheetVersionThread() " + e.toString());
			return false;
		}
    }
    
	/**
	 * Writes two 8-column rows to Version!A2:H3: row 2 holds a yyyyMMddHHmmss timestamp, "Y" and
	 * six blanks, and row 3 is all blank.
	 */
	private boolean __onUpdateGoogleSheetVersionThread(String sheetId)
	{
		List<List<Object>> arSheetData = new ArrayList<List<Object>>();

		List<Object> data = new ArrayList<Object>();
		Calendar now = Calendar.getInstance();

		// Calendar months start at 0, hence the +1, so the first month is written as 01.
		String timestamp = String.format("%04d%02d%02d%02d%02d%02d", now.get(Calendar.YEAR), (now.get(Calendar.MONTH) + 1), now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));

		data.add(timestamp);
		data.add("Y");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		arSheetData.add(data);

		data = new ArrayList<Object>(); //empty line
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		arSheetData.add(data);

		return GoogleDriveManager.getInstance().updateGoogleSheetData(sheetId, "Version!A2:H3", arSheetData);
	}

	/**
	 * Type 4384: 0 checks every item and 1 unchecks them, including the dummy, and both redraw the
	 * grid. 2 opens the image picker, whose result comes back under 4386.
	 */
	@Override
    protected void onPopupMenuItemClicked(int nType, int nId)
	{
		switch (nType) {
		case 4384:
			if (nId == 0) { //select all
				ArrayList<SFCardItemData> arItems = new ArrayList<SFCardItemData>();
				// The copy holds the same item objects, so setting the flag changes the adapter's
				// items.
				arItems.addAll(mAdapter.getItemArrayData());
				for (int i = 0; i < arItems.size(); i++) {
					SFCardItemData data = arItems.get(i);
					if (data != null) {
						data.is_image_check = true;
					}
				}
				arItems.clear();
				refreshGridView();
			} else if (nId == 1) { //de-select all
				ArrayList<SFCardItemData> arItems = new ArrayList<SFCardItemData>();
				arItems.addAll(mAdapter.getItemArrayData());
				for (int i = 0; i < arItems.size(); i++) {
					SFCardItemData data = arItems.get(i);
					if (data != null) {
						data.is_image_check = false;
					}
				}
				arItems.clear();
				refreshGridView();
			} else if (nId == 2) { //add: pick an image to crop and upload
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
				startActivityForResult(intent, 4386);
			}
			break;
		}
    }

	@Override
	protected void onCardListItemClickedSub(AdapterView<?> parent, View view, int position, long id)
	{
	}

	/**
	 * In admin mode the delete button copies. Otherwise it needs at least one checked item (code
	 * 31 if none) and asks for confirmation through popup 1025.
	 */
	@Override
	protected void onImageRemoveClicked()
	{
		if (mbAdminFolder) {
			onImageCopy();
			return;
		}

		if (this.mAdapter.getCheckedItemCount() == 0) {
			showResponseToast(31);
			return;
		}
		showPopUpDlg(1025);
	}

	/**
	 * The editor gets the local thumbnail path, the item's index in the parsed list and the tab;
	 * its OK result refills the grid through onActivityResult.
	 */
	protected void onImageTagEditClicked(SFCardItemData data)
	{
		if (mbAdminFolder) {
			return;
		}
		if (data.is_dummy_image) {
			return;
		}

		Intent intent = new Intent(getBaseContext(), FPContentsImageTagEditActivity.class);
		intent.putExtra("filePath", data.img_path);
		intent.putExtra("fileIdx", data.item_idx);
		intent.putExtra("SelectedTab", this.mnSelectedTab); //select menu index
		startActivityForResult(intent, 4385);
		overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
	}

	private void onImageRemove(final ArrayList<SFCardItemData> arData)
	{
		if (arData == null) {
			return;
		}

		final Thread thread = new Thread(new Runnable(){
		  public void run(){
			  onImageRemoveThread(arData);
		  }
		});
		thread.start();
	}

	/**
	 * Deletes each checked, non-dummy item from Drive by its title and drops it from mAdapter
	 * after each success. An empty title or a failed delete stops the loop. After an error, the
	 * list is parsed again because some files may already be gone; on success, only a redraw is
	 * needed.
	 */
	private void onImageRemoveThread(final ArrayList<SFCardItemData> arData)
	{
		if (arData == null) {
			return;
		}

		mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
		mbCloudUpdating = true;

		boolean bError = false;
		for (int i = 0; i < arData.size(); i++) {
			SFCardItemData data = arData.get(i);
			if (data != null && data.is_image_check && !data.is_dummy_image) {
				if (YouFrameUtils.isEmpty(data.title)) {
					bError = true;
					break;
				}
				if (!GoogleDriveManager.getInstance().removeGoogleDriveFile(data.title)) {
					bError = true;
					break;
				} else {
					this.mAdapter.removeItem(data);
				}
			}
		}
		// Empties only the snapshot; the adapter keeps its items.
		arData.clear();

		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		mbCloudUpdating = false;

		if (bError) {
			showResponseToast(11);
			(FPContnetsImageListActivity.this).mHandler.post(new Runnable() {
				@Override
				public void run() {
					startFillListAdapter(false);
				}
			});
		} else {
			showResponseToast(12);
			(FPContnetsImageListActivity.this).mHandler.post(new Runnable() {
				@Override
				public void run() {
					refreshGridView();
				}
			});
		}
	}

	/**
	 * An empty path, such as a crop that returned no file, reports code 15 at once. Otherwise a
	 * worker uploads to mParsedFolderIdLast, and after a success a full parse and fill starts 100
	 * ms later.
	 */
	private void onImageUpload(final String bmpPath)
	{
		if (YouFrameUtils.isEmpty(bmpPath)) {
			showResponseToast(15);
			return;
		}

		mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
		mbCloudUpdating = true;

		final Thread thread = new Thread(new Runnable(){
		  public void run(){
			  String parentId = GoogleSheetManager.getInstance().mParsedFolderIdLast;

			  if (!GoogleDriveManager.getInstance().uploadGoogleDriveFile(bmpPath, parentId)) {
				  mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				  mbCloudUpdating = false;
				  showResponseToast(15);
			  } else {
				  mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				  mbCloudUpdating = false;
				  showResponseToast(16);
				  (FPContnetsImageListActivity.this).mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startFillListAdapter(false);
					}
				  }, 100);
			  }
		  }
		});
		thread.start();
	}

	/**
	 * Needs at least one checked item. The worker gets a snapshot of the adapter's list.
	 */
	private void onImageCopy()
	{
		if (this.mAdapter.getCheckedItemCount() == 0) {
			showResponseToast(31);
			return;
		}

		final ArrayList<SFCardItemData> arCopyData = new ArrayList<SFCardItemData>();
		arCopyData.addAll(this.mAdapter.getItemArrayData());

		final Thread thread = new Thread(new Runnable(){
		  public void run(){
			  onImageCopyThread(arCopyData);
		  }
		});
		thread.start();
	}

	/**
	 * Copies each checked image by title into mParsedFolderIdLast and stops at the first empty
	 * title or failed copy. After the loop, with or without an error, admin mode is left and a
	 * full parse and fill is posted.
	 */
	private void onImageCopyThread(final ArrayList<SFCardItemData> arData)
	{
		if (arData == null) {
			return;
		}

		mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
		mbCloudUpdating = true;

		boolean bError = false;
		for (int i = 0; i < arData.size(); i++) {
			SFCardItemData data = arData.get(i);
			if (data != null && data.is_image_check) {
				if (YouFrameUtils.isEmpty(data.title)) {
					bError = true;
					break;
				}
				String parentId = GoogleSheetManager.getInstance().mParsedFolderIdLast;
				if (!GoogleDriveManager.getInstance().copyGoogleDriveFile(data.title, parentId)) {
					bError = true;
					break;
				}
			}
		}
		arData.clear();

		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		mbCloudUpdating = false;

		if (bError) {
			showResponseToast(13);
		} else {
			showResponseToast(14);
		}

		mbAdminFolder = false;
		(FPContnetsImageListActivity.this).mHandler.post(new Runnable() {
			@Override
			public void run() {
				startFillListAdapter(false);
			}
		});
	}

	/**
	 * In tag edit mode, shows the tag prompt as the title and hides the delete and 3-dot buttons;
	 * otherwise makes those buttons visible.
	 */
	protected void refreshTagEditUi()
	{
		if (this.mtvTitle != null && mbNeedTagEdit) {
			this.mtvTitle.setText(getString(R.string.add_tag_image_msg));
		}
		if (this.mbtnImageDelet != null) {
			this.mbtnImageDelet.setVisibility(mbNeedTagEdit ? View.INVISIBLE : View.VISIBLE);
		}
		if (this.mbtn3Dot != null) {
			this.mbtn3Dot.setVisibility(mbNeedTagEdit ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * Empties the grid at once, shows the busy UI, and parses on a worker for the current mode;
	 * the fill is then posted back to mHandler. bNewStart is not read here.
	 */
	private void startFillListAdapter(boolean bNewStart)
	{
		if (this.mAdapter != null) {
			this.mAdapter.clear();
		}
		if (this.mAdapter != null) {
			refreshGridView();
		}

		mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

		mbSheetParsing = true;
		new Thread(new Runnable() {
			public void run() {
				// Admin mode: option[10] of the first menu row has the form "(a,b,c,d)". Its third
				// and fourth numbers become the column and row units, so "(0,0,1080,1920)" gives
				// 1080 and 1920. A missing wrapper or fewer than four numbers leaves both at 0.
				if (FPContnetsImageListActivity.this.mbAdminFolder) {
					int nRowUnit = 0;
					int nColUnit = 0;
					ArrayList<GoogleSheetListItem> marTmlptMenuSub = GoogleSheetManager.getInstance().marTmlptMenuData;
					if (mbAdminFolder && marTmlptMenuSub != null && marTmlptMenuSub.size() > 0) {
						GoogleSheetListItem subitem = marTmlptMenuSub.get(0);
						if (subitem != null && !YouFrameUtils.isEmpty(subitem.option[9])
						 && subitem.option[10].startsWith("(") && subitem.option[10].endsWith(")")) {
							String option = subitem.option[10];
							option = option.substring(1, (option.length() - 1)); //remove parenthesis
							String[] cols = option.trim().split(",");
							if (cols != null && cols.length >= 4) {
								nColUnit = YouFrameUtils.getSafeInteger(cols[2].trim());
								nRowUnit = YouFrameUtils.getSafeInteger(cols[3].trim());
							}
						}
					}
					GoogleSheetManager.getInstance().onBrandImageFolderCheck(nColUnit, nRowUnit);
				} else {
					// Normal mode: loads the menu sheet for the tab, then sets mbNeedTagEdit from
					// whether any sub-rows came back.
					GoogleSheetManager.getInstance().onTmpltMenuSheetCheck(FPContnetsImageListActivity.this.mnSelectedTab, 2);
					ArrayList<GoogleSheetListItem> marTmlptMenuSubSub = GoogleSheetManager.getInstance().marTmlptMenuDataSub;
					FPContnetsImageListActivity.this.mbNeedTagEdit = (marTmlptMenuSubSub.size() <= 0) ? false : true;

					(FPContnetsImageListActivity.this).mHandler.post(new Runnable() {
						public void run() {
							if (FPContnetsImageListActivity.this.mbNeedTagEdit) {
								refreshTagEditUi();
							} else {
								String pageTitle = getIntent().getStringExtra("filename"); //page title
								if (pageTitle == null) {
									pageTitle = getString(R.string.new_btn);
								}
								if (FPContnetsImageListActivity.this.mtvTitle != null) {
									FPContnetsImageListActivity.this.mtvTitle.setText(pageTitle);
								}
							}
						}
					});

					// value[0] of the first menu row is passed to the image folder parse; a failed
					// parse shows code 32, and the fill below still runs.
					ArrayList<GoogleSheetListItem> marTmlptMenuSub = GoogleSheetManager.getInstance().marTmlptMenuData;
					if (marTmlptMenuSub.size() > 0 ) {
						GoogleSheetListItem subitem = marTmlptMenuSub.get(0);
						if(subitem != null && !YouFrameUtils.isEmpty(subitem.value[0])) {
							boolean bRes = GoogleSheetManager.getInstance().onParseGoogleDriveImageFolderThread(subitem.value[0]);
							if(!bRes) {
								showResponseToast(32);
							}
						}
					}
				}
				(FPContnetsImageListActivity.this).mHandler.post(new Runnable() {
					public void run() {
						fillListAdapter();
						mbSheetParsing = false;
					}
				});
			}
		}).start();
	}

	/**
	 * Any exception during the fill is logged and the grid is left as it is.
	 */
	private void fillListAdapter()
	{
		try {
			__fillListAdapter();
		} catch (Exception e) {
			DebugLog.elog(e.toString());
		}
	}

	/**
	 * Hides the busy UI before anything else, so it clears even when the adapter is null.
	 */
	private void __fillListAdapter()
	{
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

		if (this.mAdapter == null) {
			return;
		}
		this.mAdapter.clear();

		ArrayList<SFCardItemData> arItems = new ArrayList<SFCardItemData>();
		ArrayList<GoogleSheetListItem> marTmlptMenuData = GoogleSheetManager.getInstance().marTmlptMenuData;

		// Admin mode hides the tab bar and shows the admin folder label; normal mode does the
		// reverse.
		if (this.mbAdminFolder) {
			if (this.mHorizontialListView != null) {
				this.mHorizontialListView.setVisibility(View.INVISIBLE);
			}
			if (this.mtvAdminFolder != null) {
				this.mtvAdminFolder.setVisibility(View.VISIBLE);
			}
			if (this.mbtnImageDelet != null) {
				this.mbtnImageDelet.setVisibility(mbNeedTagEdit ? View.INVISIBLE : View.VISIBLE);
			}
		} else {
			if (this.mHorizontialListView != null) {
				this.mHorizontialListView.setVisibility(View.VISIBLE);
			}
			if (this.mtvAdminFolder != null) {
				this.mtvAdminFolder.setVisibility(View.INVISIBLE);
			}
			if (this.mbtnImageDelet != null) {
				this.mbtnImageDelet.setVisibility(mbNeedTagEdit ? View.INVISIBLE : View.VISIBLE);
			}
		}

		// Copied so later parses don't change the list while items are built.
		ArrayList<String> arParsedImageNames = new ArrayList<String>();
		if (this.mbAdminFolder) {
			arParsedImageNames.addAll(GoogleSheetManager.getInstance().marBrandImageLast);
		} else {
			arParsedImageNames.addAll(GoogleSheetManager.getInstance().marParsedImageLast);
		}

		// Each name maps to a local thumbnail file in this folder. item_idx is the name's position
		// in the parsed list, counting skipped empty names, so it matches the image index in the
		// tag rows that tagView reads.
		final String dataFolder = singleton.getStoragePath() + "/FramePartners/Data/Thumbnail/";
		for (int i = 0; i < arParsedImageNames.size(); i++) {
			String name = arParsedImageNames.get(i);
			if (YouFrameUtils.isEmpty(name)) {
				continue;
			}
			SFCardItemData data = new SFCardItemData();
			data.title = name;
			data.titlesub = "";
			data.img_path = dataFolder + name; //local image file name
			data.category_idx = 0;
			data.item_idx = i;
			data.is_dummy_image = false;
			arItems.add(data);
		}

		// Only in normal mode without tag editing does a dummy item go last; tapping it enters
		// admin mode.
		if (!this.mbAdminFolder && !mbNeedTagEdit)
		{
			SFCardItemData data = new SFCardItemData();
			data.title = "Dummy";
			data.titlesub = "";
			data.img_path = null;
			data.category_idx = 0;
			data.item_idx = arItems.size();
			data.is_dummy_image = true;
			arItems.add(data);
		}

		for (int i = 0; i < arItems.size(); i++) {
			SFCardItemData data = arItems.get(i);
			if (data != null) {
				data.item_type = 4384;
				this.mAdapter.addItem(data);
			}
		}

		refreshGridView();
	}

	/**
	 * Notifies the adapter, then rebuilds every row of the grid from the adapter's items.
	 */
	private void refreshGridView()
	{
		if (this.mAdapter != null) {
			this.mAdapter.notifyDataSetChanged();
		}
		if (this.mDynamicGridView != null) {
			this.mDynamicGridView.refreshGridView();
		}
	}

	/**
	 * Ignored during a cloud action, during parsing, or when the tab is already selected;
	 * otherwise highlights the new tab and parses again for it.
	 */
	public void onTabItemClicked(int val)
	{
		if (mbCloudUpdating) {
			return;
		}
		if (mbSheetParsing) {
			return;
		}
		if (val == this.mnSelectedTab) {
			return;
		}
		this.mnSelectedTab = val;
		updateTabListFocusColor();
		startFillListAdapter(false);
	}

	/**
	 * Finds each tab view by the id getView gives it (its position); tabs without a live view are
	 * skipped. The selected tab gets the blue text and its underline, and the rest turn grey.
	 */
	private void updateTabListFocusColor()
	{
		if (this.mHorizontialListView != null && this.mListScrollAdapter != null) {
			for (int i = 0; i < this.mListScrollAdapter.getCount(); i++) {
				View child = this.mHorizontialListView.findViewById(i);
				if(child == null) {
					continue;
				}
				LinearLayout linearLayout = (LinearLayout)child.findViewById(R.id.llo_item_bg);
				if(linearLayout == null) {
					continue;
				}
				FrameLayout floBottom = (FrameLayout)child.findViewById(R.id.flo_bottom);
				if (floBottom != null) {
					floBottom.setVisibility(i == mnSelectedTab ? View.VISIBLE : View.INVISIBLE);
				}
				TextView textView = (TextView)child.findViewById(R.id.tv_title);
				if(textView != null) {
					int nTextColor = (i == mnSelectedTab) ? 0xFF1378E4 : 0xFF808080;
					textView.setTextColor(nTextColor);
				}
			}
		}
	}

	/**
	 * Holds the tab titles. Each item is at least mList_Item_W wide and grows to fit its text plus
	 * margins, and a three-piece underline is laid under the text.
	 */
	class ListViewAdapter extends BaseAdapter {
		private ArrayList<String> stringTitle;
		private int mList_Item_W;
		private int mList_Item_H;

		private LayoutInflater inflater;

		public ListViewAdapter(Context context, int nScreenWidth, float fUiScale) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.stringTitle = new ArrayList<String>();

			// Item sizes are 223 by 133 units scaled by DUI_RATIO; the width and scale arguments
			// are not used here.
			this.mList_Item_W = Math.round(223 / DUI_RATIO);
			this.mList_Item_H = Math.round(133 / DUI_RATIO);
		}

		@Override
		public int getCount() {
			return this.stringTitle.size();
		}

		@Override
		public Object getItem(int i) {
			return this.stringTitle.get(i);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void addItem(String text) {
			if (this.stringTitle != null) {
				this.stringTitle.add(text);
			}
		}

		public void addItem(int idx, String text) {
			if (this.stringTitle != null) {
				this.stringTitle.add(idx, text);
			}
		}

		public void setItem(int position, String text) {
			if (this.stringTitle != null) {
				this.stringTitle.set(position, text);
			}
		}

		public void removeItemAt(int position) {
			if (this.stringTitle != null && position < this.stringTitle.size()) {
				this.stringTitle.remove(position);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fp_hori_list_item, parent, false);
			}
			String text = this.stringTitle.get(position);

			TextView txtTitle = (TextView) convertView.findViewById(R.id.tv_title);
			txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
			txtTitle.setTextSize(Math.round(36 / DUI_RATIO / mfDensity));
			txtTitle.setTextColor((position == mnSelectedTab) ? 0xFF1378E4 : 0xFF808080);
			txtTitle.setText(text);
			txtTitle.setVisibility(View.VISIBLE);

			final int MARGIN_DP = Math.round(20 / DUI_RATIO);
			int nTextWidth = YouFrameFontUtils.getTextWidth(text, txtTitle.getPaint());
			// A width of at least 1 keeps the width sums below from working with an empty text
			// width.
			if (nTextWidth == 0) {
				nTextWidth = 1;
			}
			// With DUI_RATIO 1, text 100 wide and margins of 20, the text needs 140, which is less
			// than 223, so the item stays 223 wide.
			int nItemWidth = (this.mList_Item_W < (nTextWidth + MARGIN_DP * 2)) ? (nTextWidth + MARGIN_DP * 2) : this.mList_Item_W;

			LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.llo_item_bg);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(nItemWidth, mList_Item_H);
			linearLayout.setLayoutParams(param);

			FrameLayout Bottom = (FrameLayout) convertView.findViewById(R.id.flo_bottom);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)Bottom.getLayoutParams();
			lp.height = Math.round(9 / DUI_RATIO);
			Bottom.setLayoutParams(lp);
			Bottom.setVisibility((position == mnSelectedTab) ? View.VISIBLE : View.INVISIBLE);

			// The underline starts at the margin, plus half of any spare width; for the example
			// above, 20 + (223 - 140) / 2 = 61.
			int nOffset = MARGIN_DP;
			if (this.mList_Item_W > (nTextWidth + MARGIN_DP * 2)) {
				nOffset += (this.mList_Item_W - nTextWidth - MARGIN_DP * 2) / 2;
			}
	
			// Left cap 9 wide, centre piece of text width minus both caps, then right cap, so the
			// three span exactly the text width: 61 to 70, 70 to 152, 152 to 161.
			FrameLayout floBottom = (FrameLayout) convertView.findViewById(R.id.flo_bottom_l);
			FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)floBottom.getLayoutParams();
			rlp.width = Math.round(9 / DUI_RATIO);
			rlp.leftMargin = nOffset;
			floBottom.setLayoutParams(rlp);
			floBottom.setBackgroundResource(R.drawable.fp_hori_list_tab_sel_l);
			nOffset += rlp.width;
	
			floBottom = (FrameLayout) convertView.findViewById(R.id.flo_bottom_c);
			rlp = (FrameLayout.LayoutParams)floBottom.getLayoutParams();
			rlp.width = nTextWidth - Math.round(9 / DUI_RATIO) * 2;
			rlp.leftMargin = nOffset;
			floBottom.setLayoutParams(rlp);
			floBottom.setBackgroundResource(R.drawable.fp_hori_list_tab_sel_c);
			nOffset += rlp.width;

			floBottom = (FrameLayout) convertView.findViewById(R.id.flo_bottom_r);
			rlp = (FrameLayout.LayoutParams)floBottom.getLayoutParams();
			rlp.width = Math.round(9 / DUI_RATIO);
			rlp.leftMargin = nOffset;
			floBottom.setLayoutParams(rlp);
			floBottom.setBackgroundResource(R.drawable.fp_hori_list_tab_sel_r);

			// This id lets updateTabListFocusColor find the view by position.
			convertView.setId(position);

			return convertView;
		}
	}

	/**
	 * The grid fills mfloOtion below its top padding. Three square cells and two gaps span the
	 * width: with width 1080 and DUI_RATIO 1, spacing is 6 and the unit is round(1068 / 3) = 356.
	 */
	@Override
	protected void initCardList()
	{
		this.mAdapter = new SFCardListAdapter(getApplicationContext());

		this.mDynamicGridView = new DynamicGridView(getApplicationContext());
		this.mDynamicGridView.initView(new FrameLayout.LayoutParams(this.mnWidth, (this.mnHeight - this.mfloOtion.getPaddingTop())));
		this.mfloOtion.addView(this.mDynamicGridView);

		this.mnSpacing = Math.round(6 / DUI_RATIO);
		this.mnGridUnit = Math.round((float)(this.mnWidth - (this.mnSpacing * 2))/3f);
	}

	/**
	 * Recycles each cached bitmap that is not already recycled, then empties the cache.
	 */
	private void clearThumbnailData()
	{
		for (int i=0; i<marThumbnailData.size(); i++) {
			ThumbnailData thumbnail = marThumbnailData.get(i);
			if (thumbnail != null && thumbnail._bmp != null && !thumbnail._bmp.isRecycled()) {
				thumbnail._bmp.recycle();
			}
		}
		marThumbnailData.clear();
	}

	/**
	 * Returns the cached entry whose title and path both match, or builds one (loading its bitmap)
	 * and caches it. An empty title or path gives null, which is how the dummy item, with a null
	 * path, gets none. The search is linear.
	 */
	private ThumbnailData getThumbnailData(String _id, String _path)
	{
		if (YouFrameUtils.isEmpty(_id) || YouFrameUtils.isEmpty(_path)) {
			return null;
		}
		for (int i=0; i<marThumbnailData.size(); i++) {
			ThumbnailData thumbnail = marThumbnailData.get(i);
			if (thumbnail != null && _id.equals(thumbnail._id) && _path.equals(thumbnail._path)) {
				return thumbnail;
			}
		}
		ThumbnailData data = new ThumbnailData(_id, _path);
		marThumbnailData.add(data);
		return data;
	}

	/**
	 * One cached thumbnail; _bmp stays null when the path is empty or the file is missing.
	 */
	public class ThumbnailData 
	{
		public String _id = null;
		public String _path = null;
		public Bitmap _bmp = null;

		public ThumbnailData(String id, String path)
		{
			_id = id;
			_path = path;
			_bmp = (YouFrameUtils.isEmpty(_path) || !YouFrameUtils.FileExists(_path)) ? null : YouFrameUtils.loadSafeBitmap(_path, 1, 0);
		}
		public float getBmpRatio()
		{
			// Returns 1 when no bitmap is loaded, so the default image shows in a square cell.
			// Callers use this as a cell width factor and a row-ratio term.
			if (_bmp == null || _bmp.getWidth() == 0 || _bmp.getHeight() == 0) {
				return 1;
			}
			// Width over height, so a 1600x900 bitmap gives about 1.78.
			return (float)_bmp.getWidth() / _bmp.getHeight();
		}
	}

	/**
	 * One grid cell: the image, a check box in the top-left corner and sold-out badges placed from
	 * tag rows.
	 */
	public class DynamicGridCell extends FrameLayout
	{
		private Context mContext = null;
		private ImageView mivPic = null;
		private ImageView mivCheck = null;

		private SFCardItemData mData = null;

		public DynamicGridCell(Context context)
		{
			super(context);
			mContext = context;
		}
        
		public void clear()
		{
			removeAllViews();
		}
        
		/**
		 * FIT_XY stretches the bitmap to the cell, whose width was set to height times the
		 * bitmap's ratio, so the image keeps close to its shape.
		 */
		public void initView(LinearLayout.LayoutParams param, final SFCardItemData data)
		{
			setLayoutParams(param);

			final boolean bIsDummyImage = data.is_dummy_image;
			mData = data;

			this.mivPic = new ImageView(this.mContext);
			this.mivPic.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(this.mivPic);

			ThumbnailData thumbnail = (data == null) ? null : getThumbnailData(data.title, data.img_path);
			Bitmap bmp = (thumbnail == null) ? null : thumbnail._bmp;
			if (bmp != null) {
				this.mivPic.setImageBitmap(bmp);
			} else {
				if (bIsDummyImage) {
					this.mivPic.setImageResource(R.drawable.dummy_add);
				} else {
					this.mivPic.setImageResource(R.drawable.fp_grid_default);
				}
			}
			// The dummy enters admin mode and starts a parse, unless a cloud action is running. In
			// tag edit mode a tap opens the tag editor. In any other case a tap toggles the item's
			// check flag and icon.
			this.mivPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bIsDummyImage || mbNeedTagEdit) {
				    if (bIsDummyImage || mbNeedTagEdit) {
						if (bIsDummyImage) {
							if (FPContnetsImageListActivity.this.mbCloudUpdating) {
								return;
							}
							FPContnetsImageListActivity.this.mbAdminFolder = true;
							startFillListAdapter(false);
							return;
						}
						if (mData != null) { 
							if (mbNeedTagEdit) {
								onImageTagEditClicked(mData);
							}
						}
						return;
					}
				}
				if (mData != null) {
					mData.is_image_check = !mData.is_image_check;
				}
				mivCheck.setImageResource((mData != null && mData.is_image_check) ? R.drawable.ic_checkbox_sel : R.drawable.ic_checkbox);
			}});

			// The check box is 60 units square, 10 units in from the top and left.
			final int DPI60 = Math.round(60/DUI_RATIO);
			final int MARGIN10 = Math.round(10/DUI_RATIO);
			FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(DPI60, DPI60);
			rlp.leftMargin = MARGIN10;
			rlp.topMargin = MARGIN10;

			// The dummy gets no check box and no badges; its taps return before mivCheck is used.
			if (!bIsDummyImage) {
				this.mivCheck = new ImageView(this.mContext);
				addView(this.mivCheck, rlp);
				this.mivCheck.setImageResource((mData != null && mData.is_image_check) ? R.drawable.ic_checkbox_sel : R.drawable.ic_checkbox);
				this.mivCheck.setVisibility(mbNeedTagEdit ? View.INVISIBLE : View.VISIBLE);

				tagView(data, param.width);
			}
		}

		/**
		 * Collects the tag rows whose value[0] equals item_idx and whose value[3] and value[4] are
		 * not empty. The third number of the first non-empty value[2] "(a,b,w,c)" becomes the
		 * reference width; without one it stays 3840. Each collected row with "S" in value[1] gets
		 * a sold_out_icon frame at its value[4] rectangle, scaled by nWidth / reference.
		 */
		public void tagView(SFCardItemData data, int nWidth)
		{
			int nTags = 3840; //default reference width
			String itemUnit = null;

			ArrayList<GoogleSheetListItem> marMetaTagItem = new ArrayList<GoogleSheetListItem>();
			ArrayList<GoogleSheetListItem> marMetaTagSub = GoogleSheetManager.getInstance().marTmlptMenuDataSub;

			int nImageIdx = data.item_idx;
			for(int i=0; i<marMetaTagSub.size(); i++) {
				GoogleSheetListItem subitem = marMetaTagSub.get(i);
				if(subitem == null) {
					continue;
				}
				if(subitem == null || YouFrameUtils.isEmpty(subitem.value[0]) || YouFrameUtils.isEmpty(subitem.value[3]) || YouFrameUtils.isEmpty(subitem.value[4])) {
					continue;
				}
				if(nImageIdx == YouFrameUtils.getSafeInteger(subitem.value[0])) {
					if (YouFrameUtils.isEmpty(itemUnit) && !YouFrameUtils.isEmpty(subitem.value[2])) {
						itemUnit = subitem.value[2];
					}
					marMetaTagItem.add(subitem);
				}
			}
			if (!YouFrameUtils.isEmpty(itemUnit) && itemUnit.startsWith("(") && itemUnit.endsWith(")")) {
				itemUnit = itemUnit.substring(1, (itemUnit.length() - 1)); //remove parenthesis
				String[] cols = itemUnit.trim().split(",");
				if (cols != null && cols.length >= 4) {
					nTags = YouFrameUtils.getSafeInteger(cols[2].trim());
				}
			}

			for (int i = 0; i < marMetaTagItem.size(); i++) { 
				GoogleSheetListItem item = marMetaTagItem.get(i);
				if (item == null || YouFrameUtils.isEmpty(item.value[1])) {
					continue;
				}
				if (!item.value[1].contains("S")) {
					continue;
				}
				// With a cell 356 wide and a reference of 3840 the ratio is about 0.0927, so
				// "(1920,0,384,384)" becomes a 36 by 36 badge at x 178.
				float fRatio = (float)nWidth / (float)nTags;

				int nOffsetX = 0;
				int nOffsetY = 0;
				int nSizeX = 0;
				int nSizeY = 0;
				String tagdata = item.value[4];
				if (!YouFrameUtils.isEmpty(tagdata) && tagdata.startsWith("(") && tagdata.endsWith(")")) {
					tagdata = tagdata.substring(1, (tagdata.length() - 1)); //remove parenthesis

					String[] cols = tagdata.trim().split(",");
					if (cols != null && cols.length >= 4) {
						nOffsetX = YouFrameUtils.getSafeInteger(cols[0].trim());
						nOffsetY = YouFrameUtils.getSafeInteger(cols[1].trim());
						nSizeX = YouFrameUtils.getSafeInteger(cols[2].trim());
						nSizeY = YouFrameUtils.getSafeInteger(cols[3].trim());
					}
				}
				nOffsetX = Math.round(nOffsetX * fRatio);
				nOffsetY = Math.round(nOffsetY * fRatio);
				nSizeX = Math.round(nSizeX * fRatio);
				nSizeY = Math.round(nSizeY * fRatio);

				FrameLayout floSoldOut = new FrameLayout(mContext);
				FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(nSizeX, nSizeY);
				rlp.leftMargin = nOffsetX;
				rlp.topMargin = nOffsetY;
				addView(floSoldOut, rlp);
				int nSrc = R.drawable.sold_out_icon;
				floSoldOut.setBackgroundResource(nSrc);
			}
		}
	}

	/**
	 * One horizontal row of cells with gaps of mnSpacing between them.
	 */
	public class DynamicGridRow extends LinearLayout
	{
		private Context mContext = null;

		private ArrayList<DynamicGridCell> marDynamicGridCell = new ArrayList<DynamicGridCell>();

		public DynamicGridRow(Context context)
		{
			super(context);
			mContext = context;
		}
		
		public void clear()
		{
			for (int i=0; i<marDynamicGridCell.size(); i++) {
				DynamicGridCell cell = marDynamicGridCell.get(i);
				 if (cell != null) {
					 cell.clear();
				 }
			}
			removeAllViews();
			marDynamicGridCell.clear();
		}

		/**
		 * Items nStart to nEnd inclusive share one height. When their summed ratio passes 2.2, the
		 * unit is scaled by 3 / total, so each row is as wide as three squares: ratios 1.78 and
		 * 1.78 give 3.56 and round(3 / 3.56 * 356) = 300. A row at 2.2 or less keeps the full
		 * unit.
		 */
		public void initView(int nStart, int nEnd, float fTotalRatio)
		{
			setOrientation(LinearLayout.HORIZONTAL);

			ArrayList<SFCardItemData> arItems = FPContnetsImageListActivity.this.mAdapter.getItemArrayData();

			int nGridUnit = FPContnetsImageListActivity.this.mnGridUnit;
			if (fTotalRatio > 2.2f) {
				nGridUnit = Math.round(3 / fTotalRatio * nGridUnit);
			}
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, nGridUnit);
			setLayoutParams(param);

			for (int i=nStart; i<=nEnd; i++) {
				SFCardItemData data = arItems.get(i);
				if (data == null) {
					continue;
				}
				float fRatio = 1f;
				ThumbnailData thumbnail = getThumbnailData(data.title, data.img_path);
				if (thumbnail != null) {
					fRatio = thumbnail.getBmpRatio();
				}
				// The cell's width follows its image's ratio at the row height; items without a
				// thumbnail count as 1.
				int cellW = Math.round(nGridUnit * fRatio);
				DynamicGridCell cell = new DynamicGridCell(mContext);
				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(cellW, nGridUnit);
				cell.initView(param2, data);
				addView(cell);
				marDynamicGridCell.add(cell);
				// Gaps go between cells only, not after the last one.
				if (i != nEnd) {
					FrameLayout spacing = new FrameLayout(mContext);
					LinearLayout.LayoutParams spacing2 = new LinearLayout.LayoutParams(mnSpacing, LayoutParams.MATCH_PARENT);
					addView(spacing, spacing2);
				}
			}
		}
	}

	/**
	 * Vertical scrolling column of DynamicGridRow rows with spacers between them.
	 */
	public class DynamicGridView extends ScrollView
	{
		private Context mContext = null;

		private LinearLayout mGridViewBg = null;
		private ArrayList<DynamicGridRow> marDynamicGridRow = new ArrayList<DynamicGridRow>();

		public DynamicGridView(Context context)
		{
			super(context);
			mContext = context;
		}
        
		public void clear()
		{
			for (int i=0; i<marDynamicGridRow.size(); i++) {
				DynamicGridRow row = marDynamicGridRow.get(i);
				 if (row != null) {
					 row.clear();
				 }
			}
			mGridViewBg.removeAllViews();
			marDynamicGridRow.clear();
		}
        
		public void initView(FrameLayout.LayoutParams param)
		{
			setLayoutParams(param);

			this.mGridViewBg = new LinearLayout(mContext);
			addView(this.mGridViewBg);
			this.mGridViewBg.setOrientation(LinearLayout.VERTICAL);
		}

		/**
		 * Packs items greedily: ratios are summed, and a row closes at the first item that pushes
		 * the sum past 2.2, that item included. Three squares make one row when the sum hits 3; a
		 * 1.78 image then a square make a row at 2.78. Null items add nothing but stay inside the
		 * row's index range.
		 */
		public void refreshGridView()
		{
			clear();

			ArrayList<SFCardItemData> arItems = FPContnetsImageListActivity.this.mAdapter.getItemArrayData();

			int nStart = 0;
			float fTotalRatio = 0;
			for (int i=0; i<arItems.size(); i++) {
				SFCardItemData data = arItems.get(i);
				if (data == null) {
					continue;
				}
				float fRatio = 1f;
				ThumbnailData thumbnail = getThumbnailData(data.title, data.img_path);
				if (thumbnail != null) {
					fRatio = thumbnail.getBmpRatio();
				}
				fTotalRatio += fRatio;
				if (fTotalRatio <= 2.2f) {
					continue;
				}
				DynamicGridRow row = new DynamicGridRow(mContext);
				row.initView(nStart, i, fTotalRatio);

				mGridViewBg.addView(row); 
				marDynamicGridRow.add(row);

				FrameLayout spacing = new FrameLayout(mContext);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mnSpacing);
				mGridViewBg.addView(spacing, param); 

				nStart = i + 1;
				fTotalRatio = 0;
			}
			// Leftover items with a sum of 2.2 or less form a last row at full height with no
			// spacer after it.
			if (nStart < arItems.size() && fTotalRatio > 0) {
				DynamicGridRow lastrow = new DynamicGridRow(mContext);
				lastrow.initView(nStart, (arItems.size() - 1), fTotalRatio);

				mGridViewBg.addView(lastrow); 
				marDynamicGridRow.add(lastrow);
			}
		}
	}
}
