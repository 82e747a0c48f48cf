package com.jallabex.snsboard.editor;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.jallabex.snsboard.controls.SFPrefCategory;
import com.jallabex.snsboard.controls.SFTextValuePref;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.SFContentsManager;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.SnsSettingXmlParser;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

/**
 * The contents editor (page type 4353), opened from the contents list with request 4353 and the
 * contents title as "filename" (none for new contents). It shows the title, version, memo and
 * pages of FramePartners/Contents/<title>.xml, saves the file through SnsSettingXmlParser and
 * hands the card back through singleton.mCardItemData, mbCardItemDataChanged and
 * mbCardItemDataAdded. Extra button 0 saves, 1 saves and applies the contents to devices.
 */
public class SFPrefContentsListActivity extends SFPreferenceActivity {
	private SnsSettingXmlParser mParser = new SnsSettingXmlParser();
	// the card that was opened; null until new contents are saved the first time
	private SFCardItemData mContentsData = null;
	private boolean mbSettingChanged = false;

	private SFTextValuePref mPrefTitle = null;
	private SFTextValuePref mPrefVersion = null;
	private SFTextValuePref mPrefMemo = null;
	private ArrayList<Preference> marPref = new ArrayList<Preference>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, which builds the 4353 bottom bar.
		mnPageType = 4353;
		super.onCreate(savedInstanceState);

		mContentsData = singleton.mCardItemData;
		String strTitle = getIntent().getStringExtra("filename");
		if (strTitle == null) {
			// new contents: a unique name, the version is given on the first save
			mParser.mContentsFileName = YouFrameUtils.getNewSettingFilename(null);
			mbSettingChanged = true;
		} else if (!mParser.parse(getContentsPath(strTitle))) {
			mParser.mContentsFileName = strTitle;
		}

		// The pages are edited in SnsPageManager, as the apply pages read them from there.
		mParser.applyParsedSetting(getApplicationContext());
		if (!SnsPageManager.getInstance().isInited())
			SnsPageManager.getInstance().init(getApplicationContext());
		SnsPageManager.getInstance().loadSnsPageOptionData();

		updateTitleText();
	}

	private String getContentsPath(String strTitle) {
		return singleton.getStoragePath() + "/FramePartners/Contents/" + strTitle + ".xml";
	}

	@Override
	protected void initPrefList() {
		// Posted, so the list is built once onCreate has loaded the file.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				selectTap();
			}
		});
	}

	@Override
	protected void selectTap() {
		ArrayList<Preference> arOld = new ArrayList<Preference>(marPref);
		setPreferenceScreen(createPreferenceHierarchy());
		checkClickListener();
		releasePreferences(arOld);
	}

	@Override
	protected PreferenceScreen createPreferenceHierarchy() {
		PreferenceManager preferenceManager = getPreferenceManager();
		if (preferenceManager == null)
			return null;
		PreferenceScreen root = preferenceManager.createPreferenceScreen(this);
		marPref.clear();

		mPrefTitle = addTextValuePref(root, R.string.contents_title, mParser.mContentsFileName, "ContentsTitle");
		mPrefVersion = addTextValuePref(root, R.string.contents_version,
				YouFrameUtils.getVersionString(mParser.mContentsVersion), "ContentsVersion");
		mPrefMemo = addTextValuePref(root, R.string.contents_memo, mParser.mContentsMemo, "ContentsMemo");

		SnsPageManager pageManager = SnsPageManager.getInstance();
		for (int i = 0; i < pageManager.marSnsPageItem.size(); i++) {
			addTextValuePref(root, R.string.page, pageManager.getPageTitle(i, true), "Page" + i);
		}
		return root;
	}

	private SFTextValuePref addTextValuePref(PreferenceScreen root, int nCategory, String strValue, String strKey) {
		SFPrefCategory category = new SFPrefCategory(this, getString(nCategory), mnWidth, mfDensity, mbLandscape);
		root.addPreference(category);
		SFTextValuePref pref = new SFTextValuePref(this, strValue, "", false,
				mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey(strKey);
		pref.setPageType(mnPageType);
		category.addPreference(pref);
		marPref.add(category);
		marPref.add(pref);
		return pref;
	}

	@Override
	protected void checkClickListener() {
		for (int i = 0; i < marPref.size(); i++) {
			if (marPref.get(i) instanceof SFTextValuePref)
				marPref.get(i).setOnPreferenceClickListener(this);
		}
	}

	@Override
	protected void uninitPreference() {
		releasePreferences(marPref);
		marPref.clear();
	}

	private void releasePreferences(ArrayList<Preference> arPref) {
		for (int i = 0; i < arPref.size(); i++) {
			Preference pref = arPref.get(i);
			if (pref instanceof SFPrefCategory)
				YouFrameUtils.recursiveRecycle(((SFPrefCategory) pref).getPreferenceFrameLayout());
			else if (pref instanceof SFTextValuePref)
				YouFrameUtils.recursiveRecycle(((SFTextValuePref) pref).getPreferenceFrameLayout());
		}
	}

	@Override
	protected boolean onPreferenceItemClick(String key) {
		if (YouFrameUtils.isEmpty(key))
			return false;

		if (key.equals("ContentsTitle")) {
			showPopUpDlg(2001);
		} else if (key.equals("ContentsMemo")) {
			showPopUpDlg(2002);
		} else if (key.startsWith("Page")) {
			int nPage = YouFrameUtils.getSafeInteger(key.substring(4));
			SnsPageManager.getInstance().onPageClicked(nPage);
			SnsPageItem pageItem = SnsPageManager.getInstance().getCurrentPageItem();
			// A Baidu Cloud page takes its folder from the shared link on the clipboard.
			if (pageItem != null && pageItem.mnSnsType == 6) {
				mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
				new Thread(new ParseBaiduSharedLinkRunnable(this, getClipBoardText())).start();
			}
		} else {
			return false;
		}
		return true;
	}

	private String getClipBoardText() {
		try {
			ClipboardManager clip = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
			if (clip.hasPrimaryClip())
				return clip.getPrimaryClip().getItemAt(0).coerceToText(this).toString();
		} catch (Exception e) {
			DebugLog.elog("getClipBoardText()" + e.toString());
		}
		return null;
	}

	/**
	 * Runs on a worker thread (ParseBaiduSharedLinkRunnable). Every path hides the busy UI; the
	 * views change only on the UI thread.
	 */
	void onParseBaiduSharedLinkThread(String strUrl) {
		String folderName = null;
		int nSlaIdx = (strUrl == null) ? -1 : strUrl.lastIndexOf("/");
		final boolean bShared = !YouFrameUtils.isEmpty(strUrl) && strUrl.contains("baidu.com") && nSlaIdx != -1;
		if (bShared) {
			String strId = strUrl.substring(nSlaIdx + 1);
			folderName = BaiduPanManager.getInstance().parseSharedLink("https://pan.baidu.com/s/" + strId);
			if (!YouFrameUtils.isEmpty(folderName)) {
				SnsPageManager.getInstance().setCurrentOptionValue(25, strId);
				SnsPageManager.getInstance().setCurrentOptionValue(2, folderName);
			}
		}
		final boolean bParsed = !YouFrameUtils.isEmpty(folderName);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				if (bParsed) {
					mbSettingChanged = true;
					selectTap();
				} else {
					showPopUpDlg(-1, getString(bShared ? R.string.msg_baidu_cloud_parse : R.string.msg_baidu_cloud_shared));
				}
			}
		});
	}

	@Override
	protected void onSfPopupUpOk(int nType, String sValue) {
		if (nType == 2001) {
			// An empty name asks again; a name other contents have is refused.
			if (YouFrameUtils.isEmpty(sValue)) {
				showPopUpDlg(2001);
				return;
			}
			if (sValue.equals(mParser.mContentsFileName))
				return;
			if (SFContentsManager.getInstance().checkExistingContentsTitle(sValue)
					&& (mContentsData == null || !sValue.equals(mContentsData.title))) {
				showPopUpDlg(4);
				return;
			}
			mParser.mContentsFileName = sValue;
			mPrefTitle.updateTitle(sValue);
			mbSettingChanged = true;
		} else if (nType == 2002) {
			mParser.mContentsMemo = (sValue == null) ? "" : sValue;
			mPrefMemo.updateTitle(mParser.mContentsMemo);
			mbSettingChanged = true;
		} else if (nType == 1009) {
			if (saveContentsFile())
				doFinish();
		}
	}

	@Override
	protected void onSfPopupUpCancel(int nType) {
		if (nType == 1009) {
			mbSettingChanged = false;
			doFinish();
		}
	}

	@Override
	protected void doFinish() {
		// Changed contents ask first (1009): OK saves and leaves, cancel leaves without saving.
		if (mbSettingChanged)
			showPopUpDlg(1009);
		else
			super.doFinish();
	}

	@Override
	protected void onExtraBtnClicked(int nIndex) {
		super.onExtraBtnClicked(nIndex);
		if (nIndex == 0)
			saveContentsFile();
		else if (!mbSettingChanged || saveContentsFile())
			startContentsApply();
	}

	/**
	 * Writes the file under its (possibly new) title with the next version, removes the file of
	 * the old title, and prepares the card for the list: item_type 0 adds new contents.
	 */
	private boolean saveContentsFile() {
		String strTitle = mParser.mContentsFileName;
		mParser.mContentsVersion = YouFrameUtils.getNewVersion(mParser.mContentsVersion);
		mParser.marSnsPageItem = SnsPageManager.getInstance().marSnsPageItem;
		if (!mParser.saveSettingtoXml(getContentsPath(strTitle))) {
			showPopUpDlg(21);
			return false;
		}

		if (mContentsData == null) {
			mContentsData = new SFCardItemData();
			singleton.mbCardItemDataAdded = true;
		} else if (!strTitle.equals(mContentsData.title)) {
			YouFrameUtils.removeFile(getContentsPath(mContentsData.title));
		}
		mContentsData.title = strTitle;
		singleton.mCardItemData = mContentsData;
		singleton.mbCardItemDataChanged = true;
		mbSettingChanged = false;
		mPrefVersion.updateTitle(YouFrameUtils.getVersionString(mParser.mContentsVersion));
		return true;
	}

	/**
	 * The apply pages (group list in apply mode, then its devices) read the contents from the
	 * settings, the singleton and SnsPageManager.
	 */
	private void startContentsApply() {
		mParser.applyParsedSetting(getApplicationContext());
		mParser.applyParsedSetting(singleton);

		Intent intent = new Intent(getBaseContext(), SFCardGroupListActivity.class);
		intent.putExtra("apply", true);
		startActivityForResult(intent, 5120);
		overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
	}
}
