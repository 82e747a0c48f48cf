/*
 * Shows one remote device's details (name, ID, viewer and contents versions, memo, network and
 * device status, volume) as a preference list, and sends control commands to that device through
 * CloudManager. onCreate takes the device record from the shared singleton and registers an
 * in-activity receiver. The receiver routes slider changes, command replies, capture and log
 * results, and control requests to handlers that send commands, start downloads or show results.
 * Eight bottom buttons are drawn from prerendered text bitmaps and map by index to commands in
 * onFunctionBtnclicked. Long commands show a busy indicator that a 30-second Handler timer hides
 * if no result arrives, and setting-file downloads run on a worker thread that posts its outcome
 * back through mHandler.
 */
package com.jallabex.snsboard.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.jallabex.snsboard.cloud.CloudManager;
import com.jallabex.snsboard.controls.SFCategoryPref;
import com.jallabex.snsboard.controls.SFControlIconPref;
import com.jallabex.snsboard.controls.SFFileIconPref;
import com.jallabex.snsboard.controls.SFImageIconPref;
import com.jallabex.snsboard.controls.SFPrefCategory;
import com.jallabex.snsboard.controls.SFPrefCategoryDummy;
import com.jallabex.snsboard.controls.SFSlidePref;
import com.jallabex.snsboard.controls.SFTextValuePref;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.SFContentsManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.SnsSettingXmlParser;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SFPrefDeviceListActivity extends SFPreferenceActivity  {
	
	/**
	 * Device record shown and controlled by this page. It is assigned from singleton.mCardItemData
	 * in onCreate and read by the preference builder, the button handlers and the volume sender;
	 * the volume sender also writes its volume field.
	 */
	public SFCardItemData mDeviceData = null;
	
	/**
	 * Category headers created by createPreferenceHierarchy, each holding one item below.
	 * selectTap replaces them on every rebuild, and uninitPreference releases them and sets them
	 * to null.
	 */
	private SFPrefCategory mPrefCatDeviceName = null;
	private SFPrefCategory mPrefCatDeviceID = null;
	private SFPrefCategory mPrefCatViewerVer = null;
	private SFPrefCategory mPrefCatContentsVer = null;
	private SFPrefCategory mPrefCatContentsMemo = null;
	private SFPrefCategory mPrefCatNetworkStatus = null;
	private SFPrefCategory mPrefCatDevicekStatus = null;
	private SFPrefCategory mPrefCatVolume = null;
	private SFPrefCategory mPrefCatDeviceControl = null;

	/**
	 * Items built from mDeviceData. The two SFCategoryPref fields are expandable headers; clicking
	 * one adds or removes mPrefDeviceControl or mPrefDeviceFile in its category.
	 */
	private SFTextValuePref mPrefDeviceName = null;
	private SFTextValuePref mPrefDeviceID = null;
	private SFTextValuePref mPrefViewerVer = null;
	private SFTextValuePref mPrefContentsVer = null;
	private SFTextValuePref mPrefContentsMemo = null;
	private SFImageIconPref mPrefNetworkStatus = null;
	private SFImageIconPref mPrefDeviceStatus = null;
	private SFSlidePref mPrefVolume = null;
	private SFCategoryPref mPrefControlCat = null;
	private SFControlIconPref mPrefDeviceControl = null;

	private SFCategoryPref mPrefDeviceFileCat = null;
	private SFPrefCategoryDummy mPrefCatDummy = null;
	private SFFileIconPref mPrefDeviceFile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the page type is already set while the base onCreate
		// runs. The same value is later passed to each item's setPageType.
		mnPageType = 4625;
		super.onCreate(savedInstanceState);

		// initPrefList posts selectTap instead of calling it, so the hierarchy, which dereferences
		// mDeviceData, is built on a later message-loop turn, after this assignment.
		mDeviceData = singleton.mCardItemData;
		updateTitleText();

		// The receiver stays registered for the activity's whole lifetime and is removed in
		// onDestroy.
		initDeviceReceiver();
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending response timer and hides the busy UI, frees the button bitmaps, and
		// unregisters the receiver, all before the base class tears down.
		stopControlResponseCheckRunnable();
		uninitBtnTextBitmap();
		closeDeviceReceiver();

		super.onDestroy();
	}

	@Override
	protected void onListScrollDirChanged(boolean bUp) {
	}

	/**
	 * 다인택스팝업 Ok 리스너
	 * @param nID
	 * @param strInput
	 */
	@Override
	protected void onSfPopupUpOk(int nID, String strInput) {
		// Popup chain for saving a downloaded setting file. Popup 1012, shown after a successful
		// download, opens title popup 2008. A title already used by existing contents shows
		// warning 8, and its OK reopens 2008, so the user is asked again until a new title is
		// entered.
		if (nID == 1012) {
			// 사용자 Contents Title 입력을 위해 팝업을 표시한다

			showPopUpDlg(2008);
		}
		else if (nID == 2008) {

			// An empty title ends the chain without saving. The save reads
			// singleton.mLastSettingFilePath, which onDownloadSettingFileThread sets only after a
			// download succeeds.
			if (YouFrameUtils.isEmpty(strInput))
				return;

			// contents title 중복 경고 다이얼로그
			if(SFContentsManager.getInstance().checkExistingContentsTitle(strInput))
				showPopUpDlg(8);
			else
				SFContentsManager.getInstance().saveDownloadedSettingFile(singleton.mLastSettingFilePath, strInput);
		}
		// 중복된 Contents title 입력 경고 다이얼로그
		else if (nID == 8) {
			// 사용자 입력 팝업을 다시 출력한다.
			showPopUpDlg(2008);
		}
	}

	private void initDeviceReceiver() {
		// Removing any earlier receiver first means a repeated call leaves only one registration
		// active.
		closeDeviceReceiver();

		// One receiver instance handles all five actions below and dispatches on the action string
		// in onReceive.
		mDeviceReceiver = new SFPrefDeviceReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SFPrefDeviceReceiver.ACTION_PREF_SLIDE_CHANGE);
		intentFilter.addAction(SFPrefDeviceReceiver.ACTION_GCM_REPLY);
		intentFilter.addAction(SFPrefDeviceReceiver.ACTION_CAPTURE_RESULT);
		intentFilter.addAction(SFPrefDeviceReceiver.ACTION_LOG_UPLOADE_RESULT);
		intentFilter.addAction(SFPrefDeviceReceiver.ACTION_CONTROL_DEVICE_IC);
		// From Android 13 an export flag is passed. RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts sent from this app; before that, the app's signature permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mDeviceReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(mDeviceReceiver, intentFilter, getPackageName() + ".permission.APP_BROADCAST", null);
		}
	}

	private void closeDeviceReceiver() {
		// The null check lets this run when nothing is registered. Clearing the field turns a
		// second call, for example from onDestroy after initDeviceReceiver already closed it, into
		// a no-op.
		if(mDeviceReceiver != null) {
			unregisterReceiver(mDeviceReceiver);
			mDeviceReceiver = null;
		}
	}

	/**
	 * 각각 디바이스를 제어하고 난 응답이 디바이스로 부터 넘어왔을 시 처리 함수
	 * 응답 분석해서 적용
	 * @param strDeviceID
	 * @param command
	 * @param strRet
	 */
	protected void onGcmReply(String strDeviceID, int command, String strRet) {
		// Handles replies by command code. For 303 (capture) and 419 (log), "1" only shows a
		// notice. "3" starts the server download, but only when the reply's device ID matches this
		// page's device. Any other string does neither. Every reply to these two codes restarts
		// the 30-second timer, pushing back the moment the busy UI is hidden. 401 is only logged.
		switch(command) {
		case 303: {
			// 응답이 '1' 이면 알림을 표시하고, '3' 이면 서버에서 캡쳐이미지를 다운로드한다.
			if ("1".equals(strRet)) {
				Toast.makeText(getBaseContext(), getString(R.string.msg_reply_device_capture), Toast.LENGTH_LONG).show();
			}
			else if ("3".equals(strRet) && strDeviceID != null && strDeviceID.equals(mDeviceData.device_id)) {
				CloudManager.getInstance().startDownloadCaptureImageThread(mDeviceData.device_id);
			}

			startControlResponseCheckRunnable();
		}
		break;

		case 419: {
			// 응답이 '1' 이면 알림을 표시하고, '3' 이면 서버에서 로그파일을 다운로드한다.
			if ("1".equals(strRet)) {
				Toast.makeText(getBaseContext(), getString(R.string.msg_reply_device_log), Toast.LENGTH_LONG).show();
			}
			else if ("3".equals(strRet) && strDeviceID != null && strDeviceID.equals(mDeviceData.device_id)) {
				CloudManager.getInstance().startDownloadLogFileThread(mDeviceData.device_id);
			}

			startControlResponseCheckRunnable();
		}
		break;

		case 401: {
			DebugLog.elog2("SFPrefDeviceListActivity.onGcmReply() SBSBCMD_CHECK_ALIVE " + strDeviceID);
		}
		break;
		}
	}

	private void onCaptureResult(boolean bSuccess) {
		// Stopping the timer first hides the busy UI whether or not the image can be shown.
		stopControlResponseCheckRunnable();

		// The failure toast appears when the flag is false, the file is missing, or the file
		// cannot be decoded into a bitmap. Only a decoded bitmap reaches the popup.
		if (bSuccess && YouFrameUtils.FileExists(singleton.mLastCaptureImagePath)) {
			Bitmap bmp = YouFrameUtils.loadBitmap(singleton.mLastCaptureImagePath, false);
			if (bmp != null) {
				showDownloadedCaptureImage(bmp);
				return;
			}
		}

		Toast.makeText(getBaseContext(), getString(R.string.msg_failed_downlaod_capture), Toast.LENGTH_LONG).show();
	}

	private void onLogUploadResult(boolean bSuccess) {
		// Same timer handling as onCaptureResult. On success the log is handed to another app
		// instead of being shown here.
		stopControlResponseCheckRunnable();

		// Opens the log with an ACTION_VIEW intent. The MIME type is guessed first from the file's
		// leading bytes and then, if that gives null, from the file name. If both guesses fail,
		// the type passed is null.
		if (bSuccess && YouFrameUtils.FileExists(singleton.mLastLogFilePath)) {
			// File를 전달하기 위해 인텐트를 생성합니다.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);

				//File 객체를 생성합니다.
				File myFile = new File(singleton.mLastLogFilePath);

				FileInputStream stream = new FileInputStream(myFile);
				String contentType;
				try {
					contentType = URLConnection.guessContentTypeFromStream(stream);
				}
				finally {
					// Closing in finally releases the file handle even when the content-type guess
					// throws.
					stream.close();
				}
				if (contentType == null) {
					contentType = URLConnection.guessContentTypeFromName(myFile.getName());
				}

				intent.setDataAndType(Uri.fromFile(myFile), contentType);
				startActivity(intent);
			}
			catch(Exception excep) {
				DebugLog.elog(excep.toString());
				Toast.makeText(getBaseContext(), getString(R.string.msg_failed_downlaod_log), Toast.LENGTH_LONG).show();
			}
			// Any exception while opening the file or starting the viewer is logged and the
			// failure toast is shown in the catch. The return skips the failure toast below.
			return;
		}

		Toast.makeText(getBaseContext(), getString(R.string.msg_failed_downlaod_log), Toast.LENGTH_LONG).show();
	}

	private void showDownloadedCaptureImage(Bitmap bmp) {
		// Any exception while building the popup is logged and swallowed, so a bad bitmap or
		// layout never escapes the broadcast handler.
		try {
			__showDownloadedCaptureImage(bmp);
		}
		catch(Exception excep) {
			DebugLog.elog(excep.toString());
		}
	}

	private void __showDownloadedCaptureImage(Bitmap bmp) {
		// Shows the bitmap centred over the popup background layer. It is scaled to 80% of the
		// screen along whichever side limits it. Tapping the layer clears it and hides it again.
		if (bmp == null)
			return;

		final FrameLayout floPopupBg = (FrameLayout) findViewById(R.id.flo_popup_bg);
		if (floPopupBg == null)
			return;

		// Drops any earlier capture still on the layer, so only the new image is shown.
		floPopupBg.removeAllViews();
		floPopupBg.setClickable(true);
		floPopupBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				floPopupBg.removeAllViews();
				floPopupBg.setVisibility(View.INVISIBLE);
			}
		});

		floPopupBg.setVisibility(View.VISIBLE);

		final int nWidth = bmp.getWidth();
		final int nHeight = bmp.getHeight();

		int nWidth1 = 0;
		int nHeight1 = 0;
		float fPercent = 0.8f;
		float fRatio1 = (float)bmp.getWidth() / (float)bmp.getHeight();
		float fRatio2 = (float)mnWidth / (float)mnHeight;

		// Example: on a 1080x1920 screen a 1920x1080 capture has ratio 1.78, above the screen's
		// 0.5625. Width is limited: nWidth1 = 864 and nHeight1 = (1080*864)/1920 = 486 in integer
		// arithmetic.
		if (fRatio1 > fRatio2) {
			nWidth1 = Math.round(((float)mnWidth * fPercent));
			nHeight1 = Math.round((bmp.getHeight() * nWidth1) / bmp.getWidth());
		}
		else {
			nHeight1 = Math.round(((float)mnHeight * fPercent));
			nWidth1 = Math.round((bmp.getWidth() * nHeight1) / bmp.getHeight());
		}

		// 화면 가운데에 위치시킨다.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(nWidth1, nHeight1);
		// Continuing the example: leftMargin = (1080-864)/2 = 108 and topMargin = (1920-486)/2 =
		// 717. These centre the image in the mnWidth x mnHeight area.
		flp.leftMargin = Math.round(((float)(mnWidth - nWidth1) / 2.0f));
		flp.topMargin = Math.round(((float)(mnHeight - nHeight1) / 2.0f));

		ImageView ivResult = new ImageView(this);
		floPopupBg.addView(ivResult, flp);
		ivResult.setImageBitmap(bmp);
	}

	/**
	 * 해당기기에서 제어탭 설정값 다운로드 시작 함수
	 * 다운후 해당 값을 Contents 값으로 적용
	 * @param strDeviceID
	 * @param url
	 */
	public void startDownloadSettingFileThread(final String strDeviceID, final String url) {
		// An empty URL is handled immediately on the caller's thread by hiding the busy UI and
		// showing the failure toast. onFunctionBtnclicked checks the same URL, so it never shows
		// the busy UI in this case.
		if (YouFrameUtils.isEmpty(url)) {
			mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
			Toast.makeText(getBaseContext(), getString(R.string.msg_failed_downlaod_setting), Toast.LENGTH_LONG).show();
			return;
		}

		// Runs on a new thread so the retries and their one-second sleeps do not block the main
		// thread. The hide message is sent after the download returns, whatever the outcome.
		new Thread(new Runnable() {
			@Override
			public void run() {
				onDownloadSettingFileThread(strDeviceID, url);
				mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
			}
		}).start();
	}


	/**
	 * 해당기기에서 제어탭 설정값 다운로드 실제 처리 함수
	 * Download 폴더가 없으면 생성해서 그 아래에 해당 파일 저장
	 * @param strDeviceID
	 * @param url
	 */
	private void onDownloadSettingFileThread(final String strDeviceID,  String url) {
		// The setting file, and later any background images it lists, are stored under the
		// Download folder of the app storage path. The folder is created on first use.
		String strFileDir = singleton.getStoragePath() + "/Download/";
		if(!YouFrameUtils.isDirectory(strFileDir)) {
			YouFrameUtils.CreateDirectory(strFileDir);
		}
		String strDestPath = strFileDir + strDeviceID + "_";

		// 파일이름 형식 : [DeviceID]_[yyyyMMdd_HHmmss].xml
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date curdate = new Date(System.currentTimeMillis());
		String strCurDateTime = formatter.format(curdate);
		strDestPath += strCurDateTime;
		strDestPath += ".xml";

		int pause = 0;
		boolean ret = false;
		// Cleared before any attempt, so a failed download leaves no stale path for popup 2008's
		// save to pick up.
		singleton.mLastSettingFilePath = null;

		// Up to three attempts. Each failure sleeps one second, including the third, so a complete
		// failure takes about three seconds plus the download time.
		while(pause < 3) {
			ret = YouFrameUtils.downloadFile(url, strDestPath);
			if(ret) {
				DebugLog.elog("onDownloadSettingFileThread() " + strDestPath);
				singleton.mLastSettingFilePath = strDestPath;
				break;
			}
			else {
				YouFrameUtils.sleep(1000);
			}
			pause++;
		}

		// 설정값 파일 다운로드 시 해당 설정값 파일에서font, Background image 리스트 파싱해서 해당 값 Contents에 적용
		if (ret == true) {
			// Fonts and images are fetched beside the setting file. For url "x/y/setting.xml", the
			// base is "x/y", fonts come from "x/y/font/" and images from "x/y/image/". If the URL
			// has no "/", this step is skipped and the download still counts as a success.
			int nLastPos = url.lastIndexOf("/");
			if (nLastPos != -1) {
				SnsSettingXmlParser parser = new SnsSettingXmlParser();
				// A parse failure skips fetching fonts and images, but ret stays true, so popup
				// 1012 still appears.
				if (parser.parse(strDestPath)) {
					// font 리스트 추출
					ArrayList<String> arrFontName = parser.getFontNameArray();
					if (arrFontName != null && arrFontName.size() > 0) {
						String strURL = url.substring(0, nLastPos) + "/font/";
						for (int i = 0; i < arrFontName.size(); i++) {
							// Only the file-name part of each listed font is used. A font already
							// present under FramePartners/Fonts is not downloaded again.
							String strFontFileName = YouFrameUtils.getFilenameFromPath(arrFontName.get(i));		// font file name
							if (!YouFrameUtils.isEmpty(strFontFileName)) {
								// 설정값 파일에 지정된 폰트가 설치되었는지 확인
								String strFontPath = singleton.getStoragePath() + "/FramePartners/Fonts/" + strFontFileName;
								if (!YouFrameUtils.FileExists(strFontPath)) {
									// 설치되지 않았다면 server 에서 폰트를 다운 받는다
									pause = 0;
									while(pause < 3) {
										// The server-side name is the local file name passed
										// through YouFrameUtils.getByteHexString. It is recomputed
										// on each try.
										String strFileServer = YouFrameUtils.getByteHexString(strFontFileName);

										if(YouFrameUtils.downloadFile(strURL + strFileServer, strFontPath)) {
											DebugLog.elog("onDownloadSettingFileThread() " + strFontPath);
											break;
										}
										else {
											YouFrameUtils.sleep(1000);
										}
										pause++;
									}
								}
							}
						}
					}

					// backgound image 리스트 추출
					ArrayList<String> arrImageName = parser.getCustomImageArray();
					if (arrImageName != null && arrImageName.size() > 0) {
						// Listed images are saved into the same Download folder as the setting
						// file. Images already there are skipped.
						String strURL = url.substring(0, nLastPos) + "/image/";
						for (int i = 0; i < arrImageName.size(); i++) {
							String strImageFileName = YouFrameUtils.getFilenameFromPath(arrImageName.get(i));		// image file name
							if (!YouFrameUtils.isEmpty(strImageFileName)) {
								// 설정값 파일에 지정된 이미지가 다운되었는지 확인
								String strImagePath = singleton.getStoragePath() + "/Download/" + strImageFileName;
								if (!YouFrameUtils.FileExists(strImagePath)) {
									// 다운 되지 않았다면 server 에서 이미지를 다운 받는다
									pause = 0;
									while(pause < 3) {
										String strFileServer = YouFrameUtils.getByteHexString(strImageFileName);

										if(YouFrameUtils.downloadFile(strURL + strFileServer, strImagePath)) {
											DebugLog.elog("onDownloadSettingFileThread() " + strImagePath);
											break;
										}
										else {
											YouFrameUtils.sleep(1000);
										}
										pause++;
									}
								}
							}
						}

						// Called with the saved setting file path and the local Download folder,
						// and only when the file lists at least one image. A file that lists only
						// fonts is left as downloaded.
						parser.applyStoragePath(singleton.mLastSettingFilePath, singleton.getStoragePath() + "/Download/");
					}
				}
			}

		}

		if (ret == false) {
			// mHandler is created together with the activity, so the toast and popup run on that
			// thread, not on the download thread.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getBaseContext(), getString(R.string.msg_failed_downlaod_setting), Toast.LENGTH_LONG).show();
				}
			});
		}
		else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					showPopUpDlg(1012);
				}
			});
		}
	}

	@Override
	protected void initPrefList() {
		// Defers building the list to a later message-loop turn instead of building it inside the
		// caller.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				selectTap();
			}
		});
	}

	protected void bottomBtnUI() {

		// Sizes are design pixel values divided by DUI_RATIO. With a ratio of 1.5: BUTTON_HIGHT =
		// 79, BUTTON_MGN = 5, LEFTRIGHT_MGN = 25 and TEXT_WIDTH = 79 - 11 = 68.
		final int BUTTON_HIGHT = Math.round((float)118 / singleton.DUI_RATIO);
		final int BUTTON_MGN = Math.round((float)8 / singleton.DUI_RATIO);
		final int LEFTRIGHT_MGN = Math.round((float)38 / singleton.DUI_RATIO);
		final int TEXT_WIDTH = BUTTON_HIGHT - Math.round((float)16 / singleton.DUI_RATIO);	// button 폭 - (좌우 여백 + 텍스트 삐져나올만큼 여백)

		// The text bitmaps are built before the loop because each button's image view is given its
		// normal bitmap and its top margin by index.
		initBtnTextBitmap(TEXT_WIDTH, BUTTON_HIGHT);

		// The divider's height is clamped to at least 1 px. With a ratio of 5, round(2/5) = 0
		// becomes 1.
		FrameLayout flo = (FrameLayout)findViewById(R.id.flo_device_ctrlbtn_line);	// 버튼 여백위한 세로 구분선
		if (flo != null) {
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)flo.getLayoutParams();
			flp.height = Math.round((float)2 / singleton.DUI_RATIO);
			if (flp.height < 1)
				flp.height = 1;
			flo.setLayoutParams(flp);
			flo.setBackgroundColor(0xffffffff);
			flo.setVisibility(View.VISIBLE);
		}

		// Index i lines up idFloBtnBg, idBtn, idString, the bitmap arrays and the command cases in
		// onFunctionBtnclicked, so all of them must stay in the same order and each keep eight
		// entries.
		for (int i = 0; i < 8; i++) {

			final int idx = i;

			FrameLayout floBtn = (FrameLayout)findViewById(idFloBtnBg[i]);	// 버튼 넓이 계산위한 여러겹 중첩 framelayout
			if (floBtn != null) {
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)floBtn.getLayoutParams();
				flp.width = BUTTON_HIGHT;
				flp.height = BUTTON_HIGHT;
				// Buttons are laid out left to right. With the sizes above, button 2 starts at
				// (5+79)*2+25 = 193 px.
				flp.leftMargin = ((BUTTON_MGN + BUTTON_HIGHT) * i) + LEFTRIGHT_MGN;
				floBtn.setLayoutParams(flp);
			}

			final Button btn = (Button)findViewById(idBtn[i]);		// 실제 표현외 버튼
			// The label is an image view laid over the button inside its background frame, offset
			// 8 design pixels from the left, and shows the prerendered text bitmap.
			final ImageView iv = new ImageView(this);				// 버튼 이미지
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(TEXT_WIDTH, BUTTON_HIGHT);					// 전체 여백과, 텍스트가 너무 길어 버튼 영역을 넘어가면 전체 영역을 흰색으로 인식함.
			flp.leftMargin = Math.round((float)8 / singleton.DUI_RATIO);
			flp.height = BUTTON_HIGHT;
			floBtn.addView(iv, flp);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageBitmap(mBmpBtnNormal[i]);					// 초기 normal 상태 이미지 표시

			// 텍스트 위치 대략적으로 가운데 가깝게 조정한다.
			flp = (FrameLayout.LayoutParams)iv.getLayoutParams();
			if (flp != null) {
				flp.topMargin = mBmpTopMgn[idx];
				iv.setLayoutParams(flp);
			}

			if (btn != null) {

				btn.setBackgroundResource(R.drawable.sfbtn_function);

				// While the device is offline, touches change nothing and send nothing. Returning
				// false in every case lets the Button's own touch handling still run.
				btn.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						if (!mDeviceData.onlined)
							return false;

						int mode = event.getAction();

						// On press, the background and label switch to the pressed bitmap. The
						// margin is reapplied after the bitmap swap so the label keeps its
						// vertical offset.
						if (mode == MotionEvent.ACTION_DOWN) {
							btn.setBackgroundResource(R.drawable.sfbtn_function_s);

							iv.setImageBitmap(mBmpBtnPressed[idx]);				// 터치시 표현되는 이미지

							// 텍스트 위치 대략적으로 가운데 가깝게 조정한다.
							FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)iv.getLayoutParams();
							if (flp != null) {
								flp.topMargin = mBmpTopMgn[idx];
								iv.setLayoutParams(flp);
							}
						}
						else if (mode == MotionEvent.ACTION_UP) {
							btn.setBackgroundResource(R.drawable.sfbtn_function);

							iv.setImageBitmap(mBmpBtnNormal[idx]);				// normal 상태 이미지 표시

							// 텍스트 위치 대략적으로 가운데 가깝게 조정한다.
							FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)iv.getLayoutParams();
							if (flp != null) {
								flp.topMargin = mBmpTopMgn[idx];
								iv.setLayoutParams(flp);
							}

							// The command is sent only on ACTION_UP, after the normal look is
							// restored.
							onFunctionBtnclicked(idx);
						}

						return false;
					}
				});
			}
		}
	}

	public void scrollToItem(String strKey) {
		// Runs 10 ms later, after the current click handling returns. It walks the list adapter
		// and selects the row whose Preference is the same object as the one found by key. It does
		// nothing if either the preference or the list is missing.
		final ListView list = this.getListView();
		final Preference preference = findPreference(strKey);

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (preference == null || list == null)
					return;

				for(int i = 0; i < list.getAdapter().getCount(); i++) {
					Preference pref = (Preference)list.getAdapter().getItem(i);
					if (pref == preference) {
						list.setSelection(i);
						break;
					}
				}
			}
		}, 10);
	}

	@Override
	protected boolean onPreferenceItemClick(String strKey) {
		if (YouFrameUtils.isEmpty(strKey))
			return false;

		// Toggling keeps the flag and the category contents in step. Expanding adds the child and
		// scrolls to it, collapsing removes it, and the header arrow shows the new state. Returns
		// true only for the two header keys; any other key, including an empty one, returns false.
		if (strKey.equals("ControlCat")) {
			if (!mbDeviceControlShow) {
				mbDeviceControlShow = true;
			}
			else {
				mbDeviceControlShow = false;
			}

			if (!mbDeviceControlShow) {
				mPrefCatVolume.removePreference(mPrefDeviceControl);
			}
			else {
				mPrefCatVolume.addPreference(mPrefDeviceControl);
				scrollToItem("DeviceControl");		// 해당 카테고리 누를시 해당 카테고리의 컨트롤 항목들 바로 아래 위치로 위치시킴
			}
			mPrefControlCat.setArrowBtnUp(mbDeviceControlShow);
		}
		else if (strKey.equals("DeviceFileCat")) {
			if (!mbDeviceFileShow) {
				mbDeviceFileShow = true;
			}
			else {
				mbDeviceFileShow = false;
			}

			if (!mbDeviceFileShow) {
				mPrefCatDummy.removePreference(mPrefDeviceFile);
			}
			else {
				mPrefCatDummy.addPreference(mPrefDeviceFile);
				scrollToItem("DeviceFile");
			}
			mPrefDeviceFileCat.setArrowBtnUp(mbDeviceFileShow);
		}
		else
			return false;

		return true;
	}

	@Override
	protected void onExtraBtnClicked(int nID) {
	}

	@Override
	protected void onExtraPlusBtnAction() {
	}

	@Override
	protected void selectTap() {

		// The current references are copied first because createPreferenceHierarchy reassigns
		// every one of these fields. Without the copies the old views could not be released after
		// the new screen is set.
		SFPrefCategory prefCatDeviceName = mPrefCatDeviceName;
		SFPrefCategory prefCatDeviceID = mPrefCatDeviceID;
		SFPrefCategory prefCatViewerVer = mPrefCatViewerVer;
		SFPrefCategory prefCatContentsVer = mPrefCatContentsVer;
		SFPrefCategory prefCatContentsMemo = mPrefCatContentsMemo;
		SFPrefCategory prefCatNetworkStatus = mPrefCatNetworkStatus;
		SFPrefCategory prefCatDevicekStatus = mPrefCatDevicekStatus;
		SFPrefCategory prefCatVolume = mPrefCatVolume;
		SFPrefCategory prefCatDeviceControl = mPrefCatDeviceControl;
		SFTextValuePref prefDeviceName = mPrefDeviceName;
		SFTextValuePref prefDeviceID = mPrefDeviceID;
		SFTextValuePref prefViewerVer = mPrefViewerVer;
		SFTextValuePref prefContentsVer = mPrefContentsVer;
		SFTextValuePref prefContentsMemo = mPrefContentsMemo;
		SFImageIconPref prefNetworkStatus = mPrefNetworkStatus;
		SFImageIconPref prefDeviceStatus = mPrefDeviceStatus;
		SFSlidePref prefVolume = mPrefVolume;
		SFCategoryPref prefControlCat = mPrefControlCat;
		SFControlIconPref prefDeviceControl = mPrefDeviceControl;
		SFCategoryPref prefDeviceFileCat = mPrefDeviceFileCat;

		// The new screen is built and attached before the old views are recycled. Click listeners
		// must be set again because the headers are new objects.
		setPreferenceScreen(createPreferenceHierarchy());
		checkClickListener();

		// 이전 컨트롤 참조 해제
		if( prefCatDeviceName != null)
			YouFrameUtils.recursiveRecycle(prefCatDeviceName.getPreferenceFrameLayout());
		if( prefCatDeviceID != null)
			YouFrameUtils.recursiveRecycle(prefCatDeviceID.getPreferenceFrameLayout());
		if( prefCatViewerVer != null)
			YouFrameUtils.recursiveRecycle(prefCatViewerVer.getPreferenceFrameLayout());
		if( prefCatContentsVer != null)
			YouFrameUtils.recursiveRecycle(prefCatContentsVer.getPreferenceFrameLayout());
		if( prefCatContentsMemo != null)
			YouFrameUtils.recursiveRecycle(prefCatContentsMemo.getPreferenceFrameLayout());
		if( prefCatNetworkStatus != null)
			YouFrameUtils.recursiveRecycle(prefCatNetworkStatus.getPreferenceFrameLayout());
		if( prefCatDevicekStatus != null)
			YouFrameUtils.recursiveRecycle(prefCatDevicekStatus.getPreferenceFrameLayout());
		if( prefCatVolume != null)
			YouFrameUtils.recursiveRecycle(prefCatVolume.getPreferenceFrameLayout());
		if( prefCatDeviceControl != null)
			YouFrameUtils.recursiveRecycle(prefCatDeviceControl.getPreferenceFrameLayout());
		if( prefDeviceName != null)
			YouFrameUtils.recursiveRecycle(prefDeviceName.getPreferenceFrameLayout());
		if( prefDeviceID != null)
			YouFrameUtils.recursiveRecycle(prefDeviceID.getPreferenceFrameLayout());
		if( prefViewerVer != null)
			YouFrameUtils.recursiveRecycle(prefViewerVer.getPreferenceFrameLayout());
		if( prefContentsVer != null)
			YouFrameUtils.recursiveRecycle(prefContentsVer.getPreferenceFrameLayout());
		if( prefContentsMemo != null)
			YouFrameUtils.recursiveRecycle(prefContentsMemo.getPreferenceFrameLayout());
		if( prefNetworkStatus != null)
			YouFrameUtils.recursiveRecycle(prefNetworkStatus.getPreferenceFrameLayout());
		if( prefDeviceStatus != null)
			YouFrameUtils.recursiveRecycle(prefDeviceStatus.getPreferenceFrameLayout());
		if( prefVolume != null)
			YouFrameUtils.recursiveRecycle(prefVolume.getPreferenceFrameLayout());
		if( prefControlCat != null)
			YouFrameUtils.recursiveRecycle(prefControlCat.getPreferenceFrameLayout());
		if( prefDeviceControl != null)
			YouFrameUtils.recursiveRecycle(prefDeviceControl.getPreferenceFrameLayout());
		if( prefDeviceFileCat != null)
			YouFrameUtils.recursiveRecycle(prefDeviceFileCat.getPreferenceFrameLayout());
	}

	@Override
	protected void checkClickListener() {
		// Registers this activity as the click listener for the two expandable headers, the only
		// keys onPreferenceItemClick handles.
		if (mPrefControlCat != null)
			mPrefControlCat.setOnPreferenceClickListener(this);
		if (mPrefDeviceFileCat != null)
			mPrefDeviceFileCat.setOnPreferenceClickListener(this);
	}

	@Override
	protected void uninitPreference() {
		// 카테고리
		if(mPrefCatDeviceName != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatDeviceName.getPreferenceFrameLayout());
			mPrefCatDeviceName = null;
		}
		if(mPrefCatDeviceID != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatDeviceID.getPreferenceFrameLayout());
			mPrefCatDeviceID = null;
		}
		if(mPrefCatViewerVer != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatViewerVer.getPreferenceFrameLayout());
			mPrefCatViewerVer = null;
		}
		if(mPrefCatContentsVer != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatContentsVer.getPreferenceFrameLayout());
			mPrefCatContentsVer = null;
		}
		if(mPrefCatContentsMemo != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatContentsMemo.getPreferenceFrameLayout());
			mPrefCatContentsMemo = null;
		}
		if(mPrefCatNetworkStatus != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatNetworkStatus.getPreferenceFrameLayout());
			mPrefCatNetworkStatus = null;
		}
		if(mPrefCatDevicekStatus != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatDevicekStatus.getPreferenceFrameLayout());
			mPrefCatDevicekStatus = null;
		}
		if(mPrefCatVolume != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatVolume.getPreferenceFrameLayout());
			mPrefCatVolume = null;
		}
		if(mPrefCatDeviceControl != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatDeviceControl.getPreferenceFrameLayout());
			mPrefCatDeviceControl = null;
		}
		// 아이템
		if(mPrefDeviceName != null) {
			YouFrameUtils.recursiveRecycle(mPrefDeviceName.getPreferenceFrameLayout());
			mPrefDeviceName = null;
		}
		if(mPrefDeviceID != null) {
			YouFrameUtils.recursiveRecycle(mPrefDeviceID.getPreferenceFrameLayout());
			mPrefDeviceID = null;
		}
		if(mPrefViewerVer != null) {
			YouFrameUtils.recursiveRecycle(mPrefViewerVer.getPreferenceFrameLayout());
			mPrefViewerVer = null;
		}
		if(mPrefContentsVer != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsVer.getPreferenceFrameLayout());
			mPrefContentsVer = null;
		}
		if(mPrefContentsMemo != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsMemo.getPreferenceFrameLayout());
			mPrefContentsMemo = null;
		}
		if(mPrefNetworkStatus != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkStatus.getPreferenceFrameLayout());
			mPrefNetworkStatus = null;
		}
		if(mPrefDeviceStatus != null) {
			YouFrameUtils.recursiveRecycle(mPrefDeviceStatus.getPreferenceFrameLayout());
			mPrefDeviceStatus = null;
		}
		if(mPrefVolume != null) {
			YouFrameUtils.recursiveRecycle(mPrefVolume.getPreferenceFrameLayout());
			mPrefVolume = null;
		}
		if(mPrefControlCat != null) {
			YouFrameUtils.recursiveRecycle(mPrefControlCat.getPreferenceFrameLayout());
			mPrefControlCat = null;
		}
		if(mPrefDeviceControl != null) {
			YouFrameUtils.recursiveRecycle(mPrefDeviceControl.getPreferenceFrameLayout());
			mPrefDeviceControl = null;
		}
		if(mPrefDeviceFileCat != null) {
			YouFrameUtils.recursiveRecycle(mPrefDeviceFileCat.getPreferenceFrameLayout());
			mPrefDeviceFileCat = null;
		}
	}

	@Override
	protected PreferenceScreen createPreferenceHierarchy() {
		PreferenceManager preferenceManager = getPreferenceManager();
		// Returns null when the preference manager or root screen cannot be obtained, before any
		// field is touched.
		if (preferenceManager == null)
			return null;

		PreferenceScreen root = preferenceManager.createPreferenceScreen(this);
		if (root == null)
			return null;

		// =============================================
		// Device Name
		// =============================================
		mPrefCatDeviceName = new SFPrefCategory(this, getString(R.string.device_name), mnWidth, mfDensity, mbLandscape);
		root.addPreference(mPrefCatDeviceName);

		{
			// Each text item shows one string field of mDeviceData, and its key identifies the row
			// for findPreference.
			mPrefDeviceName = new SFTextValuePref(this, mDeviceData.title, "", false, mbLandscape
					, mnWidth, mfDensity, false, "", false);
			mPrefDeviceName.setKey("DeviceName");
			mPrefDeviceName.setPageType(mnPageType);
			mPrefCatDeviceName.addPreference(mPrefDeviceName);
		}

		// =============================================
		// Device ID
		// =============================================
		mPrefCatDeviceID = new SFPrefCategory(this, getString(R.string.device_id), mnWidth, mfDensity, mbLandscape);
		root.addPreference(mPrefCatDeviceID);

		{
			mPrefDeviceID = new SFTextValuePref(this, mDeviceData.device_id, "", false, mbLandscape
					, mnWidth, mfDensity, false, "", false);
			mPrefDeviceID.setKey("DeviceID");
			mPrefDeviceID.setPageType(mnPageType);
			mPrefCatDeviceID.addPreference(mPrefDeviceID);
		}

		// =============================================
		// Viewer Ver
		// =============================================
		mPrefCatViewerVer = new SFPrefCategory(this, getString(R.string.viewer_ver), mnWidth, mfDensity, mbLandscape);
		root.addPreference(mPrefCatViewerVer);

		{
			mPrefViewerVer = new SFTextValuePref(this, mDeviceData.viewer_version, "", false, mbLandscape
					, mnWidth, mfDensity, false, "", false);
			mPrefViewerVer.setKey("ViewerVer");
			mPrefViewerVer.setPageType(mnPageType);
			mPrefCatViewerVer.addPreference(mPrefViewerVer);
		}

		// =============================================
		// Contents Ver
		// =============================================
		mPrefCatContentsVer = new SFPrefCategory(this, getString(R.string.contents_version), mnWidth, mfDensity, mbLandscape);
		root.addPreference(mPrefCatContentsVer);

		{
			mPrefContentsVer = new SFTextValuePref(this, mDeviceData.contents_version, "", false, mbLandscape
					, mnWidth, mfDensity, false, "", false);
			mPrefContentsVer.setKey("ContentsVer");
			mPrefContentsVer.setPageType(mnPageType);
			mPrefCatContentsVer.addPreference(mPrefContentsVer);
		}

		// =============================================
		// Contents Memo
		// =============================================
		mPrefCatContentsMemo = new SFPrefCategory(this, getString(R.string.contents_memo), mnWidth, mfDensity, mbLandscape);
		root.addPreference(mPrefCatContentsMemo);

		{
			mPrefContentsMemo = new SFTextValuePref(this, mDeviceData.contents_memo, "", false, mbLandscape
					, mnWidth, mfDensity, false, "", false);
			mPrefContentsMemo.setKey("ContentsMemo");
			mPrefContentsMemo.setPageType(mnPageType);
			mPrefCatContentsMemo.addPreference(mPrefContentsMemo);
		}

		// =============================================
		// NetworkStatus
		// =============================================
		mPrefCatNetworkStatus = new SFPrefCategory(this, getString(R.string.network_status), mnWidth, mfDensity, mbLandscape);
		root.addPreference(mPrefCatNetworkStatus);

		{
			mPrefNetworkStatus = new SFImageIconPref(this, "", 0, mbLandscape, mnWidth, mfDensity, false
					, 10, mDeviceData.onlined, 0);
			mPrefNetworkStatus.setKey("NetworkStatus");
			mPrefNetworkStatus.setPageType(mnPageType);
			mPrefCatNetworkStatus.addPreference( mPrefNetworkStatus );
		}

		// =============================================
		// DeviceStatus
		// =============================================
		mPrefCatDevicekStatus = new SFPrefCategory(this, getString(R.string.device_status), mnWidth, mfDensity, mbLandscape);
		root.addPreference(mPrefCatDevicekStatus);

		{
			mPrefDeviceStatus = new SFImageIconPref(this, "", 0, mbLandscape, mnWidth, mfDensity, false
					, 11, mDeviceData.onlined, mDeviceData.device_status);
			mPrefDeviceStatus.setKey("DeviceStatus");
			mPrefDeviceStatus.setPageType(mnPageType);
			mPrefCatDevicekStatus.addPreference( mPrefDeviceStatus );
		}

		// =============================================
		// Volume
		// =============================================
		mPrefCatVolume = new SFPrefCategory(this, getString(R.string.volume), mnWidth, mfDensity, mbLandscape);
		root.addPreference(mPrefCatVolume);

		{
			// The slider starts at the device's stored volume. 209 is the same type value the
			// receiver checks on ACTION_PREF_SLIDE_CHANGE before calling sendVolume.
			mPrefVolume = new SFSlidePref(this, "", mDeviceData.volume, 15, mbLandscape
					, mnWidth, mfDensity, 209, true);
			mPrefVolume.setKey("Volume");
			mPrefCatVolume.addPreference(mPrefVolume);
		}

		// =============================================
		// Control
		// =============================================
		{
			// The Control header sits inside the Volume category, not the root. Its DeviceControl
			// child is added to or removed from that same category.
			mPrefControlCat = new SFCategoryPref(this, getString(R.string.device_control), mnWidth, mfDensity, true);
			mPrefControlCat.setKey("ControlCat");
			mPrefCatVolume.addPreference(mPrefControlCat);
		}

		{
			mPrefDeviceControl = new SFControlIconPref(this, mDeviceData.volume, mbLandscape, mnWidth, mfDensity, true);
			mPrefDeviceControl.setKey("DeviceControl");

			// The flags are fields that rebuilds do not reset, so an expanded section stays
			// expanded when selectTap builds a new hierarchy.
			if (!mbDeviceControlShow) {
				mPrefCatVolume.removePreference(mPrefDeviceControl);
			}
			else {
				mPrefCatVolume.addPreference(mPrefDeviceControl);
			}
		}

		// =============================================
		// Device File
		// =============================================
		root.addPreference( mPrefCatDummy = new SFPrefCategoryDummy(this, getString(R.string.volume), mnWidth, mfDensity, mbLandscape) );

		{
			// The Device File header and its file item live in the dummy category, which is added
			// to the root with the volume title string.
			mPrefDeviceFileCat = new SFCategoryPref(this, getString(R.string.device_file), mnWidth, mfDensity, true);
			mPrefDeviceFileCat.setKey("DeviceFileCat");
			mPrefCatDummy.addPreference(mPrefDeviceFileCat);
		}

		{
			mPrefDeviceFile = new SFFileIconPref(this, mDeviceData.volume, mbLandscape, mnWidth, mfDensity, true);
			mPrefDeviceFile.setKey("DeviceFile");

			if (!mbDeviceFileShow) {
				mPrefCatDummy.removePreference(mPrefDeviceFile);
			}
			else {
				mPrefCatDummy.addPreference(mPrefDeviceFile);
			}
		}

		return root;
	}

	/**
	 * Expansion state of the two collapsible sections. They start collapsed and are flipped only
	 * in onPreferenceItemClick.
	 */
	private boolean mbDeviceControlShow = false;
	private boolean mbDeviceFileShow = false;

	private SFPrefDeviceReceiver mDeviceReceiver = null;

	public class SFPrefDeviceReceiver extends BroadcastReceiver {
		public static final String ACTION_PREF_SLIDE_CHANGE = "snsboard.prefdevview.ACTION_PREF_SLIDE_CHANGE";
		public static final String ACTION_GCM_REPLY = "snsboard.cardview.ACTION_GCM_REPLY";
		public static final String ACTION_CAPTURE_RESULT = "snsboard.prefdevview.ACTION_CAPTURE_RESULT";
		public static final String ACTION_LOG_UPLOADE_RESULT = "snsboard.prefdevview.ACTION_LOG_UPLOADE_RESULT";
		public static final String ACTION_CONTROL_DEVICE_IC = "snsboard.prefdevview.ACTION_CONTROL_DEVICE_IC";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action == null)
				return;

			if(action.equals(ACTION_PREF_SLIDE_CHANGE)) {
				int nType = intent.getIntExtra("type", 0);
				if(nType == 209) {
					sendVolume(intent.getIntExtra("value", 0));
				}
			}
			else if(action.equals(ACTION_GCM_REPLY)) {
				onGcmReply(intent.getStringExtra("device_id"), intent.getIntExtra("command", 0), intent.getStringExtra("message"));
			}
			else if(action.equals(ACTION_CAPTURE_RESULT)) {
				onCaptureResult(intent.getBooleanExtra("ret", false));
			}
			else if(action.equals(ACTION_LOG_UPLOADE_RESULT)) {
				onLogUploadResult(intent.getBooleanExtra("ret", false));
			}
			else if(action.equals(ACTION_CONTROL_DEVICE_IC)) {
				// Passes any index on. That includes 8, which no bottom button produces, so
				// command 420 is reachable only through this broadcast.
				onFunctionBtnclicked(intent.getIntExtra("type", -1));
			}
		}
	}

	/**
	 * Layout ids of the eight button frames and buttons, indexed like the label strings below.
	 */
	public static final int[] idFloBtnBg = {R.id.bottom_btn_bg_01, R.id.bottom_btn_bg_02, R.id.bottom_btn_bg_03, R.id.bottom_btn_bg_04, R.id.bottom_btn_bg_05, R.id.bottom_btn_bg_06, R.id.bottom_btn_bg_07, R.id.bottom_btn_bg_08};

	public static final int[] idBtn = {R.id.bottom_btn_01, R.id.bottom_btn_02, R.id.bottom_btn_03, R.id.bottom_btn_04, R.id.bottom_btn_05, R.id.bottom_btn_06
		, R.id.bottom_btn_07, R.id.bottom_btn_08};

	// 문자열 id
	public static final int[] idString = {R.string.reboot, R.string.start_sleep2, R.string.stop_sleep, R.string.restart
			, R.string.memory_reset2, R.string.screen_capture2, R.string.logfile_download, R.string.settig_download};

	/**
	 * Prerendered labels and vertical offsets for the eight buttons, created in initBtnTextBitmap
	 * and recycled in uninitBtnTextBitmap.
	 */
	private Bitmap[] mBmpBtnNormal = null;
	private Bitmap[] mBmpBtnPressed = null;
	private Integer[] mBmpTopMgn = null;

	private void onFunctionBtnclicked(int nIdx) {
		// Offline devices, and records with no device ID, get no command. The touch handler also
		// checks onlined, but broadcasts reach this method directly.
		if (!mDeviceData.onlined)
			return;

		if (YouFrameUtils.isEmpty(mDeviceData.device_id))
			return;

		switch(nIdx) {
		case 0:		// Reboot
			CloudManager.getInstance().requestSendControlcommand(mDeviceData.device_id, 101);
			break;

		case 1:		// Sleep
			CloudManager.getInstance().requestSendControlcommand(mDeviceData.device_id, 103);
			break;

		case 2:		// Wake-up
			CloudManager.getInstance().requestSendControlcommand(mDeviceData.device_id, 104);
			break;

		case 3:		// Restart
			CloudManager.getInstance().requestSendControlcommand(mDeviceData.device_id, 102);
			break;

		case 4:		// Memory reset
			CloudManager.getInstance().requestSendControlcommand(mDeviceData.device_id, 105);
			break;

		case 5:		// Screen capture
			// Cases 5 and 6 only start server requests. Their results come back later as reply and
			// result broadcasts.
			CloudManager.getInstance().startRequestScreenCaptureThread(mDeviceData.device_id);
			break;

		case 6:		// Log file download
			CloudManager.getInstance().startRequestLogUploadThread(mDeviceData.device_id);
			break;

		case 7: {	// Setting file download
			startDownloadSettingFileThread(mDeviceData.device_id, mDeviceData.setting_url);
		}
		break;

		case 8: {
			CloudManager.getInstance().requestSendControlcommand(mDeviceData.device_id, 420);
		}
		break;
		}

		// Busy UI appears only for commands that wait for a reply. Index 7 with an empty URL is
		// excluded because startDownloadSettingFileThread already hid the busy UI and showed a
		// toast. The 30-second timer hides it if nothing arrives.
		if (nIdx == 5 || nIdx == 6 || (nIdx == 7 && !YouFrameUtils.isEmpty(mDeviceData.setting_url))) {
			mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);	// sfbtn_progress show
			startControlResponseCheckRunnable();
		}
	}

	private void initBtnTextBitmap(int nWidth, int nHeight) {
		mBmpBtnNormal = new Bitmap[8];
		mBmpBtnPressed = new Bitmap[8];
		mBmpTopMgn = new Integer[8];

		for (int i = 0; i < 8; i++) {
			// Normal labels are drawn in 0xFF00BBF4 and pressed labels in white, both at size 36
			// and centred in TEXT_WIDTH x BUTTON_HIGHT.
			mBmpBtnNormal[i] = getTextBitmap(nWidth, nHeight, getString(idString[i]), 0xFF00BBF4, 36.0f, 0, Gravity.CENTER, false);
			mBmpBtnPressed[i] = getTextBitmap(nWidth, nHeight, getString(idString[i]), 0xFFFFFFFF, 36.0f, 0, Gravity.CENTER, true);

			// The offset does not depend on i, so all eight labels share the same top margin.
			mBmpTopMgn[i] = (nHeight - mnBottomRow - mnTopRow) / 2;
		}
	}

	private void uninitBtnTextBitmap() {
		// Each bitmap is recycled and its slot set to null, so a second call skips it. mBmpTopMgn
		// needs no release.
		if (mBmpBtnNormal != null && mBmpBtnPressed != null) {
			for (int i = 0; i < 8; i++) {
				if (mBmpBtnNormal[i] != null) {
					mBmpBtnNormal[i].recycle();
					mBmpBtnNormal[i] = null;
				}

				if (mBmpBtnPressed[i] != null) {
					mBmpBtnPressed[i].recycle();
					mBmpBtnPressed[i] = null;
				}
			}
		}
	}

	private class VolumeSendRunnable implements Runnable {

		@Override
		public void run() {
			onVolumeSendRunnable();
		}
	}

	private void onVolumeSendRunnable() {
		if (mDeviceData.device_id == null || YouFrameUtils.isEmpty(mDeviceData.device_id))
			return;

		// Sends command 110 with the last slider value, then stores it in the record so a rebuilt
		// list starts the slider there.
		CloudManager.getInstance().requestSendControlcommand(mDeviceData.device_id, 110, mnVolume);
		mDeviceData.volume = mnVolume;
	}

	private VolumeSendRunnable mVolumeSendRunnable = null;
	private Handler mHandler = new Handler();
	private int mnVolume = 15;

	/**
	 * Debounces slider changes. Each call replaces the pending send with one 500 ms later, so only
	 * the last value is sent. For example, values 3, 4 and 5 within 200 ms send only 5, 500 ms
	 * after the last change.
	 */
	private void sendVolume(int nVal) {
		if (mDeviceData.device_id == null || YouFrameUtils.isEmpty(mDeviceData.device_id))
			return;

		if (mVolumeSendRunnable == null)
			mVolumeSendRunnable = new VolumeSendRunnable();

		mnVolume = nVal;
		mHandler.removeCallbacks(mVolumeSendRunnable);
		mHandler.postDelayed(mVolumeSendRunnable, 500);	// 0.5초 뒤에 동작한다.
	}

	/**
	 * Lazily created timer that hides the busy UI when no result has arrived 30 seconds after a
	 * command or its latest reply.
	 */
	private ControlResponseCheckRunnable mControlResponseCheckRunnable = null;

	private class ControlResponseCheckRunnable implements Runnable {

		@Override
		public void run() {
			onControlResponseCheckRunnable();
		}
	}

	/**
	 * Hides the busy indicator; this is the timer's only action.
	 */
	private void onControlResponseCheckRunnable() {
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);		// sfbtn_progress hide
	}

	private void startControlResponseCheckRunnable() {
		if (mControlResponseCheckRunnable == null)
			mControlResponseCheckRunnable = new ControlResponseCheckRunnable();

		// Removing before posting restarts the countdown instead of queuing a second timer.
		mHandler.removeCallbacks(mControlResponseCheckRunnable);
		mHandler.postDelayed(mControlResponseCheckRunnable, 30000);	// 30초 뒤에 동작한다.
	}

	private void stopControlResponseCheckRunnable() {
		// Hides the busy UI right away and cancels any pending timer. Callers with a result use
		// this so the indicator does not linger until the timeout.
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);		// sfbtn_progress hide
		if (mControlResponseCheckRunnable != null)
			mHandler.removeCallbacks(mControlResponseCheckRunnable);
	}
}
