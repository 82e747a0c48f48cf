package com.jallabex.snsboard.editor;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jallabex.snsboard.controls.SbTextValuePreference;
import com.jallabex.snsboard.controls.SearchQueryAdapter;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;
import java.util.ArrayList;

public class GeneralSettingActivity extends PreferenceActivity implements View.OnClickListener, 
						SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	private String mYouTubeAccountTmp;
	private String mYouTubeUserIdTmp;
	private String mYouTubePlIdTmp;
	private String mYouTubePlNameTmp;
	private String mYouTubeEnabledVideosTmp;
	private int mnYouTubeQualityTmp;
	private int mnVideoTypeTmp;

	private int mnSnsAuthChecked;
	private boolean mbYtPlVidFromPlList;
	private boolean mbAllYtPlVidFromPlList;
	private boolean mbFacebookFilterChanging;
	private boolean mbGdBrandImage;

	private TextView mtvVidType;
	private TextView mtvVidAccount;
	private TextView mtvYouTubePl;
	private TextView mtvYouTubeQuality;
	private FrameLayout mlloVideoTypeUd;
	private LinearLayout mlloSelectPl;
	private FrameLayout mlloSelectPlUd;
	private LinearLayout mlloYtQuality;
	private FrameLayout mlloYtQualityUd;
	private LinearLayout mlloCache;
	private FrameLayout mlloCacheUd;

	private Handler mHandler;
	private Handler mMainViewHandler;
	private ArrayList<String> marFilterTmp;
	private ArrayList<String> marFilterIdTmp;

	private SbTextValuePreference mPrefPageName = null;
	private SbTextValuePreference mPrefSNSRegion = null;
	private SbTextValuePreference mPrefDpContents = null;
	private SbTextValuePreference mPrefDisplayPriority = null;
	private SbTextValuePreference mPrefIotSensor = null;
	private SbTextValuePreference mPrefPolaroidSize = null;
	private SbTextValuePreference mPrefImageTrans = null;
	private SbTextValuePreference mPrefFontSize = null;
	private SbTextValuePreference mPrefSearchQuery= null;
	private SbTextValuePreference mPrefSearchType= null;
	private SbTextValuePreference mPrefBrandFolder= null;

	private SearchQueryAdapter mSearchQueryAdapter;

	/**
	 * Applies a choice made in a popup list, keyed by message type. nValue arrives as a list
	 * position, and several types remap it before storing. Most types persist at once under
	 * "SnsBoard" and flag the settings as changed. The online video cases (210, 40, 211/219, 212,
	 * 216) only update the Tmp fields and their labels.
	 */
	private void onPopUpOk(int nMsgType, int nValue) 
	{
		SnsBoardSingleton appInst = SnsBoardSingleton.getInstance();

		switch (nMsgType) 
		{
			// Position 0 is stored as theme 7 and position 6 as theme 0. Any position above 19
			// passes through unchanged.
			case 22:	// theme: list position -> theme id
				switch (nValue) 
				{
					case 0:
						nValue = 7;
						break;
					case 1:
						nValue = 6;
						break;
					case 2:
						nValue = 18;
						break;
					case 3:
						nValue = 20;
						break;
					case 4:
						nValue = 19;
						break;
					case 5:
						nValue = 16;
						break;
					case 6:
						nValue = 0;
						break;
					case 7:
						nValue = 13;
						break;
					case 8:
						nValue = 14;
						break;
					case 9:
						nValue = 17;
						break;
					case 10:
						nValue = 3;
						break;
					case 11:
						nValue = 8;
						break;
					case 12:
						nValue = 12;
						break;
					case 13:
						nValue = 4;
						break;
					case 14:
						nValue = 5;
						break;
					case 15:
						nValue = 1;
						break;
					case 16:
						nValue = 2;
						break;
					case 17:
						nValue = 9;
						break;
					case 18:
						nValue = 10;
						break;
					case 19:
						nValue = 11;
						break;
					default:
						break;
				}

				// Runs before the unchanged check below, so picking the current theme still shows
				// the dimension popup for themes 9, 10, 11 and 17.
				if (nValue == 9 || nValue == 10 || nValue == 11 || nValue == 17)
					popupDimension();

				// Reselecting the current theme stores nothing, does not rebuild tabs and leaves
				// the changed flag alone.
				if(appInst.mnTheme == nValue)
					return;

				// The landscape default background is cleared whenever theme 7 or 17 is left or
				// entered.
				if (appInst.mnTheme == 7 || nValue == 7 || 
					appInst.mnTheme == 17 || nValue == 17) 
					appInst.mBgDftImgLand = "";
				appInst.mnTheme = nValue;

				YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "Theme", nValue);

				// Posted to mHandler so the tabs are rebuilt after this callback returns.
				mHandler.post( new Runnable() 
				{
					@Override
					public void run()
					{
						selectTap();
					}
				});
				setSettingChangedValue(true);
				break;

			case 21:
			case 47:
			case 224:
				// nothing to apply
				break;

			case 51:	// motion sensor idle time
				// Position to seconds: position 0 gives 5 and position 3 gives 20.
				appInst.mnMotionSensorIdleTime = (nValue + 1) * 5;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "MotionSensorIdleTime", appInst.mnMotionSensorIdleTime);
				setSettingChangedValue(true);			
				break;
			case 48:	// button sensor
				int nIotChange;

				appInst.mnButtonSensorOpt = nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "ButtonSensorOpt", nValue);

				// IotSensorOpt is a bitmask: button 1, motion 2, door 4, power 8. A clear uses
				// 0xff ^ bit, so only the low eight bits survive it.
				nIotChange = appInst.mnIotSensorOpt;
				if (nValue == 0)
					nIotChange &= (0xff ^ 1);
				else
					nIotChange |= 1;
				appInst.mnIotSensorOpt = nIotChange;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "IotSensorOpt", nIotChange);
				// The combined sensor label is always formatted as type 47 from the whole mask.
				mPrefIotSensor.applyNewData(getOptionValueString(47, nIotChange));
				setSettingChangedValue(true);			
				break;
			case 49:	// motion sensor
				appInst.mnMotionSensorOpt= nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "MotionSensorOpt", nValue);

				nIotChange = appInst.mnIotSensorOpt;
				if (nValue == 0)
					nIotChange &= (0xff ^ 2);
				else
					nIotChange |= 2;
				appInst.mnIotSensorOpt = nIotChange;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "IotSensorOpt", nIotChange);
				mPrefIotSensor.applyNewData(getOptionValueString(47, nIotChange));
				setSettingChangedValue(true);			
				break;
			case 55:	// power sensor
				appInst.mnPowerSensorOpt= nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "PowerSensorOpt", nValue);

				nIotChange = appInst.mnIotSensorOpt;
				if (nValue == 0)
					nIotChange &= (0xff ^ 8);
				else
					nIotChange |= 8;
				appInst.mnIotSensorOpt = nIotChange;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "IotSensorOpt", nIotChange);
				mPrefIotSensor.applyNewData(getOptionValueString(47, nIotChange));
				setSettingChangedValue(true);			
				break;
			case 50:	// door sensor
				appInst.mnDoorSensorOpt= nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "DoorSensorOpt", nValue);

				nIotChange = appInst.mnIotSensorOpt;
				if (nValue == 0)
					nIotChange &= (0xff ^ 4);
				else
					nIotChange |= 4;
				appInst.mnIotSensorOpt = nIotChange;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "IotSensorOpt", nIotChange);
				mPrefIotSensor.applyNewData(getOptionValueString(47, nIotChange));
				setSettingChangedValue(true);			
				break;
			case 29:	// polaroid size
				appInst.mnPolaroidSize = nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "PolaroidSize", nValue);
				mPrefPolaroidSize.applyNewData(getOptionValueString(nMsgType, nValue));
				setSettingChangedValue(true);			
				break;
			case 37:	// display priority
				appInst.mnDisplayPriority = nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "DisplayPriority", nValue);
				mPrefDisplayPriority.applyNewData(getOptionValueString(nMsgType, nValue));
				setSettingChangedValue(true);			
				break;
			case 56:	// display priority page option
				appInst.mnDpPriorityPageOpt = nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "DpPriorityPageOpt", nValue);
				// The page option changes the priority label text, so the label is rebuilt from
				// the current priority.
				mPrefDisplayPriority.applyNewData(getOptionValueString(37, 
					appInst.mnDisplayPriority));
				setSettingChangedValue(true);			
				break;
			case 52:	// image transition
				appInst.mnImageTransition = nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "ImageTransition", nValue);
				mPrefImageTrans.applyNewData(getOptionValueString(nMsgType, nValue));
				setSettingChangedValue(true);			
				break;
			case 210:	// online video type
				// Positions 2 and 3 swap: position 2 stores type 3, position 3 stores type 2, and
				// 0 and 1 are kept.
				if (nValue != 2)
				{
					if(nValue == 3)
					{
						nValue = 2;
					}
				}
				else
					nValue = 3;

				// Type 3 only shows the HDMI input notice.
				if (nValue == 3)
					popUpMessageDlg(-1, getString(R.string.hdmi_input), getString(R.string.msg_hdmi_input));

				// Switching type resets the account to the stored one and clears the playlist
				// choice.
				mnVideoTypeTmp = nValue;
				mtvVidType.setText(getOptionValueString(nMsgType, nValue));
				if(mtvVidAccount != null)
					mtvVidAccount.setText((mnVideoTypeTmp == 1) ? appInst.mYouTubeAccount : "");
				if(mtvYouTubePl != null)
					mtvYouTubePl.setText("");
				mYouTubeAccountTmp = appInst.mYouTubeAccount;
				mYouTubeUserIdTmp = appInst.mYouTubeUserId;
				mYouTubePlNameTmp = "";
				mYouTubePlIdTmp = "";					

				// The type 0 and 3 frame is hidden. Cache and quality rows show only for type 1,
				// playlist rows only for type 2. Each view is null-checked because the layout may
				// not contain it.
				boolean bHide = 
					(mnVideoTypeTmp == 0 
					|| mnVideoTypeTmp == 3);
				if (mlloVideoTypeUd != null)	mlloVideoTypeUd.setVisibility((bHide) ? View.GONE : View.VISIBLE);
				if (mlloCache != null)			mlloCache.setVisibility((mnVideoTypeTmp==1)?View.VISIBLE:View.GONE);
				if (mlloCacheUd != null)		mlloCacheUd.setVisibility((mnVideoTypeTmp==1)?View.VISIBLE:View.GONE);
				if (mlloSelectPl != null)		mlloSelectPl.setVisibility((mnVideoTypeTmp == 2) ? View.VISIBLE : View.GONE);
				if (mlloSelectPlUd != null)		mlloSelectPlUd.setVisibility((mnVideoTypeTmp == 2) ? View.VISIBLE : View.GONE);
				if (mlloYtQuality != null)		mlloYtQuality.setVisibility((mnVideoTypeTmp==1)?View.VISIBLE:View.GONE);
				if (mlloYtQualityUd != null)	mlloYtQualityUd.setVisibility((mnVideoTypeTmp==1)?View.VISIBLE:View.GONE);

				break;
			case 40:	// preset playlists
				switch (nValue)
				{
					case 0:
						mYouTubePlNameTmp = "Sample 2015";
						mYouTubePlIdTmp = "19628203";
						break;
					case 1:
						mYouTubePlNameTmp = "Sample Test";
						mYouTubePlIdTmp = "19626908";
						break;
					case 2:
						mYouTubePlNameTmp = "News Y";
						mYouTubePlIdTmp = "13407174";
						break;
					case 3:
						mYouTubePlNameTmp = "Arirang TV";
						mYouTubePlIdTmp = "14067349";
						break;
					// An unknown preset position leaves the current playlist untouched.
					default:
						return;
				}
				if (mtvYouTubePl != null)
					mtvYouTubePl.setText(mYouTubePlNameTmp);

				break;
			case 211:
			case 219:	// YouTube playlist
				// A position at or past the list size is ignored.
				if (nValue >= YouTubeManager.getInstance().marPlaylistData.size())
					return;
				
				String oldPlaylistId = mYouTubePlIdTmp;
				mYouTubePlNameTmp = YouTubeManager.getInstance().getPlaylistTitle(nValue);
				mYouTubePlIdTmp = YouTubeManager.getInstance().getPlaylistId(nValue);
				// Playlist ids starting with "upload_video" show the localized uploads title
				// instead of their own.
				if (mYouTubePlIdTmp != null && mYouTubePlIdTmp.startsWith("upload_video"))
					mYouTubePlNameTmp = getString(R.string.upload_video);
				mtvYouTubePl.setText(mYouTubePlNameTmp);
				// Enabled videos are reloaded only when a previous id existed and differs. The key
				// comes from getPlId(playlist, user), and an empty string is read when nothing is
				// stored.
				if(oldPlaylistId != null && !oldPlaylistId.equals(mYouTubePlIdTmp))
				{
					mYouTubeEnabledVideosTmp = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", 
						YouTubeManager.getPlId(mYouTubePlIdTmp, mYouTubeUserIdTmp), "");
				}

				// Message 102 is sent and the notify handler is set before the thread starts, so
				// its results go to mMainViewHandler.
				mbYtPlVidFromPlList = false;
				mbAllYtPlVidFromPlList = false;
				mMainViewHandler.sendEmptyMessage(102);
				YouTubeManager.getInstance().setNotifyHandler(mMainViewHandler);
				YouTubeManager.getInstance().startGetYouTubePlVideoInfoThread(mYouTubePlIdTmp, mYouTubeUserIdTmp, mYouTubeEnabledVideosTmp);

				break;
			case 212:	// YouTube account
				if (nValue >= YouTubeManager.getInstance().marUserData.size())
					return;

				mYouTubeUserIdTmp = YouTubeManager.getInstance().getUserId(nValue);
				mYouTubeAccountTmp = YouTubeManager.getInstance().getUserName(nValue);
				mtvVidAccount.setText(mYouTubeAccountTmp);

				break;
			case 216:	// YouTube quality
				mnYouTubeQualityTmp = nValue;
				mtvYouTubeQuality.setText(getOptionValueString(nMsgType, nValue));

				break;
			case 14:	// contents region
				appInst.mnContentsRegion = nValue;
				YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "ContentsRegion", nValue);
				mPrefSNSRegion.applyNewData(getOptionValueString(nMsgType, nValue));
				setSettingChangedValue(true);

				break;
			case 214:
			case 215:	// Facebook source
				if (nValue >= FacebookManager.getInstance().marUserData.size())
					return;

				String strId =  FacebookManager.getInstance().getUserId(nValue);
				String strName =  FacebookManager.getInstance().getUserName(nValue);
				// While the filter is being edited, the entry is appended to both filter lists
				// with no duplicate check, and the page source is not changed.
				if (mbFacebookFilterChanging)
				{
					if (marFilterTmp != null) marFilterTmp.add(strName);
					if (marFilterIdTmp != null) marFilterIdTmp.add(strId);
					if (mSearchQueryAdapter != null) mSearchQueryAdapter.notifyDataSetChanged();
				}
				else
				{
					// Option 25 holds the source id and option 2 its display name. The page name
					// label is then rebuilt from option 16.
					SnsPageManager.getInstance().setCurrentOptionValue(25, strId);
					SnsPageManager.getInstance().setCurrentOptionValue(2, strName);
					mPrefSearchQuery.applyNewData(strName);			
					mPrefPageName.applyNewData(GeneralSettingActivity.this.getPageOptionValueString(16));

					setSettingChangedValue(true);			
				}
				break;
			case 223:	// Twitter source
				if (nValue >= TwitterManager.getInstance().marUserData.size())
					return;

				strName =  TwitterManager.getInstance().getUserName(nValue);
				// Everything up to and including the first '@' is dropped, so "@abc" becomes
				// "abc".
				int nIndex = strName.indexOf("@");
				if (nIndex != -1)
					strName = strName.substring(nIndex+1);
				if (!mbFacebookFilterChanging)
				{
					SnsPageManager.getInstance().setCurrentOptionValue(2, strName);
					mPrefSearchQuery.applyNewData(strName);			
					if(mPrefPageName != null)	mPrefPageName.applyNewData(GeneralSettingActivity.this.getPageOptionValueString(16));
				}
				// The changed flag is set in filter mode too, although nothing is stored then.
				setSettingChangedValue(true);			

				break;
			case 222:	// Instagram source
				if (nValue >= InstagramManager.getInstance().marUserData.size())
					return;

				strId =  InstagramManager.getInstance().getUserId(nValue);
				strName =  InstagramManager.getInstance().getUserName(nValue);
				if (mbFacebookFilterChanging)
				{
					if (marFilterTmp != null) marFilterTmp.add(strName);
					if (marFilterIdTmp != null) marFilterIdTmp.add(strId);
					if (mSearchQueryAdapter != null) mSearchQueryAdapter.notifyDataSetChanged();
				}
				else				
				{
					SnsPageManager.getInstance().setCurrentOptionValue(25, strId);
					SnsPageManager.getInstance().setCurrentOptionValue(2, strName);
					mPrefSearchQuery.applyNewData(strName);			
					if(mPrefPageName != null)	mPrefPageName.applyNewData(GeneralSettingActivity.this.getPageOptionValueString(16));

					setSettingChangedValue(true);			
				}
	
				break;
			case 227:	// Attractt track
				if (nValue >= AttracttManager.getInstance().marTrackData.size())
					return;

				// The id is account and track id joined by ':', e.g. "acct" and "12" give
				// "acct:12".
				strId =  AttracttManager.getInstance().getUserAccount() + ":" + AttracttManager.getInstance().getTrackId(nValue);
				strName =  AttracttManager.getInstance().getTrackName(nValue);
				SnsPageManager.getInstance().setCurrentOptionValue(25, strId);
				SnsPageManager.getInstance().setCurrentOptionValue(2, strName);

				mPrefSearchQuery.applyNewData(strName);			
				if(mPrefPageName != null)
				{
					mPrefPageName.applyNewData(GeneralSettingActivity.this.getPageOptionValueString(16));
				}			

				setSettingChangedValue(true);			
	
				break;
			case 230:	// Weibo track
				if (nValue >= WeiboManager.getInstance().marTrackData.size())
					return;

				strId =  WeiboManager.getInstance().getTrackId(nValue);
				strName =  WeiboManager.getInstance().getTrackName(nValue);
				SnsPageManager.getInstance().setCurrentOptionValue(25, strId);
				SnsPageManager.getInstance().setCurrentOptionValue(2, strName);

				mPrefSearchQuery.applyNewData(strName);			
				if(mPrefPageName != null)
				{
					mPrefPageName.applyNewData(GeneralSettingActivity.this.getPageOptionValueString(16));
				}			

				setSettingChangedValue(true);			

				break;
			case 226:	// Google Drive folder
				// Until GdPermissionChange is true, only the permission dialog (type 226) is shown
				// and nothing is stored.
				if(!YouFrameUtils.getSharedPreferencesBooleanValue(
						getBaseContext(), "SnsBoard", "GdPermissionChange", false))
				{
					popUpMessageDlg(226, 
						getString(R.string.google_drive), getString(R.string.msg_gdfolder_permission));
					return;
				}
				{
					String sFolderId = GoogleDriveManager.getInstance().getCurrentFolderId();
					String sFolderName = GoogleDriveManager.getInstance().getCurrentFolderName();
					mMainViewHandler.sendEmptyMessage(102);
					GoogleDriveManager.getInstance().startAddGoogleDriveFolderPermission(sFolderId);
					// In brand image mode the folder is saved as the brand wall folder, and the
					// method returns before any page option is touched.
					if(mbGdBrandImage) {
						appInst.mBrandWallFolderId = sFolderId;
						appInst.mBrandWallFolderName = sFolderName;
						YouFrameUtils.setSharedPreferencesStringValue(
								getBaseContext(), "SnsBoard", "BrandWallFolderId", sFolderId);
						YouFrameUtils.setSharedPreferencesStringValue(
								getBaseContext(), "SnsBoard", "randWallFolderName", sFolderName);
						if(mPrefBrandFolder != null) {
							mPrefBrandFolder.applyNewData(sFolderName);
						}
						setSettingChangedValue(true);
						return;
					}
					SnsPageManager.getInstance().setCurrentOptionValue(25, sFolderId);
					SnsPageManager.getInstance().setCurrentOptionValue(2, sFolderName);
					mPrefSearchQuery.applyNewData(sFolderName);			
					if(mPrefPageName != null) {
						mPrefPageName.applyNewData(GeneralSettingActivity.this.getPageOptionValueString(16));			
					}			
					setSettingChangedValue(true);			
				}
				break;
			case 228:	// Baidu Pan folder
				{
					// The folder name serves as both the source id (25) and the display name (2).
					String strFileListName = BaiduPanManager.getInstance().getCurrentFolderName();
					SnsPageManager.getInstance().setCurrentOptionValue(25, strFileListName);
					SnsPageManager.getInstance().setCurrentOptionValue(2, strFileListName);
					mPrefSearchQuery.applyNewData(strFileListName);			
					if(mPrefPageName != null)
					{
						mPrefPageName.applyNewData(GeneralSettingActivity.this.getPageOptionValueString(16));
					}			

					setSettingChangedValue(true);			
				}
				break;
			case 15:	// SNS authentication
				onSnsAuthSelected(nValue);

				break;
			default:	// page options
				if (nMsgType == 17)
				{
					// Positions 3 to 6 store 4, 5, 6 and 8. Positions 0 to 2 are kept.
					switch (nValue)
					{
						case 3:
							nValue = 4;
							break;
						case 4:
							nValue = 5;
							break;
						case 5:
							nValue = 6;
							break;
						case 6:
							nValue = 8;
							break;
						default:
							break;
					}
					// Value 1 needs bit 2 of mnSnsAuthChecked and value 0 needs bit 1. A missing
					// bit starts that authentication.
					if (nValue == 1 && (mnSnsAuthChecked & 2) != 2)
						onSnsAuthSelected(1);
					else if (nValue == 0 && (mnSnsAuthChecked & 1) != 1)
						onSnsAuthSelected(0);
					SnsPageManager.getInstance().setCurrentOptionValue(nMsgType, nValue);
					setSettingChangedValue(true);
				}
				else if (nMsgType != 2)
				{
					// list position -> option value
					int nOptValue = nValue;
					if (nMsgType == 1)
					{
						SnsPageItem pageItem = SnsPageManager.getInstance().getCurrentPageItem();
						if (pageItem != null)
						{
							// Remapping depends on the page's SNS type. Type 0 maps positions 0 to
							// 3 onto 3, 0, 1, 2. Types 3, 4/6 and 5 always store 4, 5 and 0. Types
							// 2 and 8 remap only position 1.
							switch (pageItem.mnSnsType)
							{
								case 0:
									if (nValue == 0)
										nOptValue = 3;
									else if (nValue == 1)
										nOptValue = 0;
									else if (nValue == 2)
										nOptValue = 1;
									else if (nValue == 3)
										nOptValue = 2;
									break;
								case 2:
									if (nValue == 1)
										nOptValue = 4;
									break;
								case 3:
									nOptValue = 4;
									break;
								case 4:
								case 6:
									nOptValue = 5;
									break;
								case 5:
									nOptValue = 0;
									break;
								case 8:
									if (nValue == 1)
										nOptValue = 2;
									break;
								default:
									break;
							}
						}
					}
					else if (nMsgType == 38)
					{
						// Positions 5, 6 and 7 rotate to 6, 7 and 5.
						if (nValue == 5)
							nOptValue = 6;
						else if (nValue == 6)
							nOptValue = 7;
						else if (nValue == 7)
							nOptValue = 5;
					}
					SnsPageManager.getInstance().setCurrentOptionValue(nMsgType, nOptValue);
					setSettingChangedValue(true);
					// Labels below are formatted from the stored value, not from the list
					// position.
					nValue = nOptValue;
				}

				// These types change the tab layout, so the tabs are rebuilt after this callback.
				if (nMsgType == 17 || nMsgType == 206)
				{
					mHandler.post( new Runnable() 
					{
						@Override
						public void run()
						{
							selectTap();
						}
					});
				}
				else if (nMsgType == 1)
				{
					mPrefSearchType.applyNewData(getOptionValueString(nMsgType, nValue));
					mPrefSearchQuery.applyNewData(getPageOptionValueString(2));
					mPrefPageName.applyNewData(getPageOptionValueString(16));
				}
				else if (nMsgType == 38)
					mPrefDpContents.applyNewData(getOptionValueString(nMsgType, nValue));
				else if (nMsgType == 5)
					mPrefFontSize.applyNewData(getOptionValueString(nMsgType, nValue));
				else if (nMsgType == 2)
					mPrefSearchQuery.applyNewData(getOptionValueString(nMsgType, nValue));
				break;
		}
	}

}
