package com.jallabex.snsboard.editor;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import com.jallabex.snsboard.controls.FontFolderAdapter;
import com.jallabex.snsboard.controls.FontSelectAdapter;
import com.jallabex.snsboard.controls.IDSelectAdapter;
import com.jallabex.snsboard.controls.SbTextValuePreference;
import com.jallabex.snsboard.controls.TouchInterceptor;
import com.jallabex.snsboard.data.IDSelectData;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class GeneralSettingActivity extends PreferenceActivity implements View.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceClickListener {

	private AbsListView mAbsListView;
	private SbTextValuePreference mPrefFontFolder;

	private float mfDensity;
	private int mnHeight;
	/**
	 * Pending values of the video popup. They are applied only through its OK button.
	 */
	private String mYouTubeAccountTmp;
	private String mYouTubePlNameTmp;
	private String mYouTubeUserIdTmp;
	private String mYouTubePlIdTmp;
	private int mnVideoTypeTmp;
	private int mnYouTubeQualityTmp;
	private boolean isInvisible;

	// popup adapter
	private PageAdapter mPageAdapter;
	private FontFolderAdapter mFontFolderAdapter;
	/**
	 * Current folder of the font folder browser, without a trailing slash except for the root "/".
	 * It is "" after OK or Cancel.
	 */
	private String mSelectFolderPath;

	private Handler mMainViewHandler;

	private AlertDialog mPopupOptDlg;

	private ArrayList<String> marFont;
	private ArrayList<String> marFontFolderList;

	private TextView mtvVidType;
	private TextView mtvVidAccount;
	private TextView mtvYouTubePl;
	private TextView mtvSelectPlTitle;
	private LinearLayout mlloAccount;
	private FrameLayout mlloAccountUd;
	private LinearLayout mlloSelectPl;
	private FrameLayout mlloSelectPlUd;
	private LinearLayout mlloCache;
	private FrameLayout mlloCacheUd;
	private Button mButtonOk;

	/**
	 * True while the font folder browser is at "/", where no ".." row is shown.
	 */
	private boolean mIsRoot;

	private IDSelectAdapter mIDSelectAdapter; // for rendering youtube playlist custom view
	private boolean mbUseEveryHourTmp;

	/**
	 * Builds and shows the option popup for the given type. Types 217, 218, 21, 219 and 220 go to
	 * their own builders before anything is built.
	 */
	private void popUpOptionDlg(final int type) {
		if (type == 217 || type == 218) {
			popUpOptionDlgPlVideo(type);
			return;
		}

		if (type == 21) {
			popUpOptionVideo(type);
			return;
		} else if (type == 219) {
			popUpOptionVideoPlaylist(type);
			return;
		} else if (type == 220) {
			popUpOptionYouTubePlaylistAdd(type);
			return;
		}
		SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
		AlertDialog.Builder builder = getAlertDialogBuildert();

		// Title
		int nValueCount = 0;
		LinearLayout tvPopupTitle;
		TextView tvTitle;
		Button btnGdBack;
		// Folder browsers use a title with a back button. It starts hidden because browsing starts
		// at the top folder.
		if (type == 226) {
			tvPopupTitle = (LinearLayout) View.inflate(GeneralSettingActivity.this, R.layout.popup_title_gd, null);
			tvTitle = (TextView) tvPopupTitle.findViewById(R.id.popup_title);
			if (tvTitle != null) {
				tvTitle.setText(GoogleDriveManager.getInstance().getCurrentFolderName());
			}

			btnGdBack = (Button) tvPopupTitle.findViewById(R.id.btn_popup_gd_back);
			if (btnGdBack != null) {
				btnGdBack.setVisibility(View.INVISIBLE);
			}

		} else if (type == 228) {
			tvPopupTitle = (LinearLayout) View.inflate(GeneralSettingActivity.this, R.layout.popup_title_gd, null);
			tvTitle = (TextView) tvPopupTitle.findViewById(R.id.popup_title);
			if (tvTitle != null) {
				tvTitle.setText(BaiduPanManager.getInstance().getCurrentFolderName());
			}

			btnGdBack = (Button) tvPopupTitle.findViewById(R.id.btn_popup_gd_back);
			if (btnGdBack != null) {
				btnGdBack.setVisibility(View.INVISIBLE);
			}

		} else {
			tvPopupTitle = (LinearLayout) View.inflate(GeneralSettingActivity.this, R.layout.popup_title, null);
			tvTitle = (TextView) tvPopupTitle.findViewById(R.id.popup_title);
			if (tvTitle != null) {
				tvTitle.setText(getPopUpTitle(type));
			}
			// A null back button marks every popup that is not a folder browser; later handlers
			// test it.
			btnGdBack = null;
		}
		builder.setCustomTitle(tvPopupTitle);

		// View
		if (type == 4) {
			// The list is reused across opens and cleared so the entries of an earlier open do not
			// repeat.
			if (marFont == null) {
				marFont = new ArrayList<String>();
			} else {
				marFont.clear();
			}

			fillOptionValueArray(type, marFont);

			nValueCount = marFont.size();
			// With no fonts a message is shown and no dialog is created, so mPopupOptDlg keeps its
			// previous value.
			if (nValueCount == 0) {
				popUpMessageDlg(-1, getString(R.string.font), getString(R.string.msg_no_font));
				return;
			}

			// Font files are listed from the "/FramePartners/Fonts/" folder under the storage
			// path.
			builder.setSingleChoiceItems(new FontSelectAdapter(GeneralSettingActivity.this.getApplicationContext(),
							marFont,
							SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/Fonts/"),
							getDefaultValueIndex(type),
							new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int item) {
		    		onPopUpOkFont(item);

		    		if (mPopupOptDlg != null) {
		    			mPopupOptDlg.dismiss();
		    			mPopupOptDlg = null;
		    		}
		    	}
		    });
		} else if (type == 39) {
			if (marFontFolderList == null) {
				marFontFolderList = new ArrayList<String>();
			} else {
				marFontFolderList.clear();
			}

			// set default path
			if (YouFrameUtils.isEmpty(SnsBoardSingleton.getInstance().mFontFolderPath)) {
				mSelectFolderPath = SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/";
			} else {
				mSelectFolderPath = SnsBoardSingleton.getInstance().mFontFolderPath;
			}

			// The trailing slash is trimmed so that lastIndexOf("/") finds the parent and "/" +
			// name does not double it. For example "/sdcard/FramePartners/" becomes
			// "/sdcard/FramePartners". The length check keeps the root "/" as it is.
			if (mSelectFolderPath.length() > 1 && mSelectFolderPath.endsWith("/")) {
				mSelectFolderPath = mSelectFolderPath.substring(0, mSelectFolderPath.length() - 1);
			}

			if (YouFrameUtils.isEmpty(mSelectFolderPath)) {
				mSelectFolderPath = "/";
			}

			// listFiles() returns null when the path is not a readable directory. The listing then
			// holds only "..", or nothing at the root.
			File folder = new File(mSelectFolderPath);
			if (folder.listFiles() != null) {
				for (final File fileEntry : folder.listFiles()) {
					if (fileEntry.isDirectory()) {
						marFontFolderList.add(fileEntry.getName());
					}
				}
			}

			// sort: order by abc
			Collections.sort(marFontFolderList, String.CASE_INSENSITIVE_ORDER);

			// add upper folder
			if (!mSelectFolderPath.equals("/")) {
				// ".." is inserted after sorting so it always sits at index 0. The click handler
				// treats position 0 as "up" whenever the folder is not the root.
				marFontFolderList.add(0,"..");
			}

			mFontFolderAdapter = new FontFolderAdapter(getApplicationContext(),
					marFontFolderList);

			// show upper folder menu when not in Root directory
			mIsRoot = (mSelectFolderPath.equals("/"))? true:false;
			mFontFolderAdapter.setIsRootFolder(mIsRoot);

            if (tvTitle != null) {
                tvTitle.setText(getPopUpTitle(type) + "   " + mSelectFolderPath);
            }
            final TextView tvFinalTitle = tvTitle;

			LinearLayout loFileRoot = (LinearLayout) View.inflate(GeneralSettingActivity.this, R.layout.popup_body_list, null);
	        ListView lvFontFolder = (ListView) loFileRoot.findViewById(R.id.list);

	        // set dialog list height
	        LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) lvFontFolder.getLayoutParams();
            // The folder list height is 60% of mnHeight.
            listParams.height = (int) (mnHeight * 0.60f);
            lvFontFolder.setLayoutParams(listParams);

	        lvFontFolder.setAdapter(mFontFolderAdapter);

	        lvFontFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

	                // go to upper folder
	                if (!mIsRoot && position == 0) {

	                	if (!mIsRoot && position == 0) {

		                    // The parent is everything before the last slash: "/sdcard/Fonts"
		                    // gives "/sdcard", and "/sdcard" gives "", which becomes "/".
		                    String parentPath = mSelectFolderPath.substring(0, mSelectFolderPath.lastIndexOf("/"));

		                    if (parentPath.isEmpty()) {
		                        parentPath = "/";
		                    }

		                    mSelectFolderPath = parentPath;

		                    // file scan
		                    if (marFontFolderList == null) {
		                        marFontFolderList = new ArrayList<String>();
		                    } else {
		                        marFontFolderList.clear();
		                    }

		                    File folder = new File(mSelectFolderPath);
		                    if (folder.listFiles() != null) {
		                        for (final File fileEntry : folder.listFiles()) {
		                            if (fileEntry.isDirectory()) {
		                                marFontFolderList.add(fileEntry.getName());
		                            }
		                        }
		                    }

		                    // sort: order by abc
		                    Collections.sort(marFontFolderList, String.CASE_INSENSITIVE_ORDER);

		                    // add upper folder
		                    if (!mSelectFolderPath.equals("/")) {
		                        marFontFolderList.add(0,"..");
		                    }

		                    // The checked index belongs to the previous listing, so it is cleared
		                    // before the new one is shown.
		                    mFontFolderAdapter.resetCheck();

		                    mIsRoot = (mSelectFolderPath.equals("/"))? true:false;
		                    mFontFolderAdapter.setIsRootFolder(mIsRoot);

		                    mFontFolderAdapter.notifyDataSetChanged();
		                }
	                } else {

		                // obtain selected directory path
		                mSelectFolderPath = mSelectFolderPath + ((mIsRoot)? "":"/") + marFontFolderList.get(position);

		                // file scan
		                if (marFontFolderList == null) {
		                    marFontFolderList = new ArrayList<String>();
		                } else {
		                    marFontFolderList.clear();
		                }

		                File folder = new File(mSelectFolderPath);
		                if (folder.listFiles() != null) {
		                    for (final File fileEntry : folder.listFiles()) {
		                        if (fileEntry.isDirectory()) {
		                            marFontFolderList.add(fileEntry.getName());
		                        }
		                    }
		                }

		                // sort: order by abc
		                Collections.sort(marFontFolderList, String.CASE_INSENSITIVE_ORDER);

		                // add upper folder
		                if (!mSelectFolderPath.equals("/")) {
		                    marFontFolderList.add(0,"..");
		                }

		                mFontFolderAdapter.resetCheck();

		                mIsRoot = (mSelectFolderPath.equals("/"))? true:false;
		                mFontFolderAdapter.setIsRootFolder(mIsRoot);

		                mFontFolderAdapter.notifyDataSetChanged();
	                }

                    if (tvFinalTitle != null) {
                        tvFinalTitle.setText(getPopUpTitle(type) + "   " + mSelectFolderPath);
                    }
	            }
	        });

	        builder.setView(loFileRoot);

			// select this folder to load fonts
			builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					if (mSelectFolderPath != null) {
					    // The saved path is the current folder plus the checked subfolder, ending
					    // in a slash. For example "/sdcard/FramePartners" + "/" + "Fonts" + "/".
					    // It goes to the singleton, to the "SnsBoard" shared preference
					    // "FontFolderPath" and to the preference row.
					    String fontPath = mSelectFolderPath + "/" + marFontFolderList.get(mFontFolderAdapter.getCheckedPath()) + "/";

                        SnsBoardSingleton.getInstance().mFontFolderPath = fontPath;

                        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(),
                                "SnsBoard",
                                "FontFolderPath",
                                fontPath);

                        mPrefFontFolder.applyNewData(fontPath);

	                    // Cleared after applying, as Cancel does. The next open of this popup
	                    // rebuilds the path from the singleton.
	                    mSelectFolderPath = "";
					}
				}
			});
		} else if (type == 211
			|| type == 212
			|| type == 214
			|| type == 215
			|| type == 222
			|| type == 223
			|| type == 224
			|| type == 226
			|| type == 227
			|| type == 228
				) {

			ArrayList<IDSelectData> idDataList = null;
			if (type == 211) {
				idDataList = YouTubeManager.getInstance().marPlaylistData;
			} else if (type == 212) {
				idDataList = YouTubeManager.getInstance().marUserData;
			} else if (type == 214) {
				idDataList = FacebookManager.getInstance().marUserData;
			} else if (type == 215) {
				idDataList = FacebookManager.getInstance().marUserData;
			} else if (type == 222) {
				idDataList = InstagramManager.getInstance().marUserData;
			} else if (type == 223) {
				idDataList = TwitterManager.getInstance().marUserData;
			} else if (type == 226) {
				idDataList = GoogleDriveManager.getInstance().marFolderData;
			} else if (type == 227) {
				idDataList = AttracttManager.getInstance().marTrackData;
			} else if (type == 228) {
				idDataList = BaiduPanManager.getInstance().marFolderData;
			} else if (type == 230) {
				idDataList = WeiboManager.getInstance().marTrackData;
			}

			// The title view is captured so the click and back handlers can show the current
			// folder.
			final TextView tvFinalTitle = tvTitle;

			builder.setSingleChoiceItems(mIDSelectAdapter = new IDSelectAdapter(
					GeneralSettingActivity.this.getApplicationContext(),
					idDataList, type),
					getDefaultValueIndex(type),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					// enter the Google Drive folder
					if (type == 226) {
						if (!GoogleDriveManager.getInstance().prepareMoveToSubFolder(item)) {
							return;
						}

						// change title
                        if (tvFinalTitle != null) {
                            tvFinalTitle.setText(GoogleDriveManager.getInstance().getCurrentFolderName());
                        }
                        if (btnGdBack != null) {
                            btnGdBack.setVisibility(View.VISIBLE);
                        }

                    	// Only folder browsers have a back button, so only they enable OK here.
                    	if (btnGdBack != null) {
                    		mButtonOk.setEnabled(true);
                    	}

						// 102 goes to the main handler before every background fetch started from
						// this method.
						mMainViewHandler.sendEmptyMessage(102);
						GoogleDriveManager.getInstance().startGetGoogleDriveFolderList();
						return;
					}

					// enter the Baidu Pan folder
					if (type == 228) {
						// Baidu Pan returns the new folder path and it is used as the title. An
						// empty path means the top level, as the back handler shows.
						String folderPath = BaiduPanManager.getInstance().prepareMoveToSubFolder(item);

						// change title
                        if (tvFinalTitle != null) {
                            tvFinalTitle.setText(folderPath);
                        }
                        if (btnGdBack != null) {
                            btnGdBack.setVisibility(View.VISIBLE);
                        }

                    	if (btnGdBack != null) {
                    		mButtonOk.setEnabled(true);
                    	}

						mMainViewHandler.sendEmptyMessage(102);
						BaiduPanManager.getInstance().startGetFtpFolderList(folderPath, false);
						return;
					}

					// with load more, if choice load_more
					if (type == 211 && item < YouTubeManager.getInstance().marPlaylistData.size()) {
						String plId = YouTubeManager.getInstance().getPlaylistId(item);
						if (plId != null && plId.equals("load_more")) {
							mMainViewHandler.sendEmptyMessage(102);
							YouTubeManager.getInstance().setNotifyHandler(mMainViewHandler);
							YouTubeManager.getInstance().startGetYouTubePlaylistThread(mYouTubeUserIdTmp, false, true);
							return;
						}
					}

					onPopUpOk(type, item);
					if (mPopupOptDlg != null) {
						mPopupOptDlg.dismiss();
						mPopupOptDlg = null;
					}
				}
			});

            if (btnGdBack != null) {

            	// Acts on ACTION_UP only and returns false, so the touch is not consumed. At the
            	// Drive root or an empty Baidu path, the back button hides and OK is disabled.
            	btnGdBack.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {

							if (type == 226) {
								if (!GoogleDriveManager.getInstance().prepareMoveToUpperFolder()) {
									return false;
								}

	                            if (tvFinalTitle != null) {
	                                tvFinalTitle.setText(GoogleDriveManager.getInstance().getCurrentFolderName());
	                            }
	                            if (btnGdBack != null) {
	                                btnGdBack.setVisibility(GoogleDriveManager.getInstance().isMyDrive() ? View.INVISIBLE : View.VISIBLE);
	                            }

	                        	if (mButtonOk != null) {
	                        		mButtonOk.setEnabled(!GoogleDriveManager.getInstance().isMyDrive());
	                        	}

	        					mMainViewHandler.sendEmptyMessage(102);
	        					GoogleDriveManager.getInstance().startGetGoogleDriveFolderList();

							} else if (type == 228) {
								String folderPath = BaiduPanManager.getInstance().prepareMoveToUpperFolder();

								if (tvFinalTitle != null) {
	                                tvFinalTitle.setText(folderPath);
	                            }
	                            if (btnGdBack != null) {
	                                btnGdBack.setVisibility(YouFrameUtils.isEmpty(folderPath) ? View.INVISIBLE : View.VISIBLE);
	                            }

	                        	if (mButtonOk != null) {
	                        		mButtonOk.setEnabled(!YouFrameUtils.isEmpty(folderPath));
	                        	}

	        					mMainViewHandler.sendEmptyMessage(102);
								BaiduPanManager.getInstance().startGetFtpFolderList(folderPath, false);
							}
						}

						return false;
					}
            	});
            }

			nValueCount = idDataList.size();

			// The folder browsers' OK always reports item 0, since it is not tied to a row.
			if (type == 226 || type == 228) {
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						onPopUpOk(type, 0);
					}
				});
			}
		} else if (type == 21) {
			// "" and -1 mark values not yet changed in this popup; the playlist click falls back
			// to the saved type while the pending type is -1.
			mYouTubePlNameTmp = "";
                        mYouTubePlIdTmp = "";
                        mnVideoTypeTmp = -1;
                        mnYouTubeQualityTmp = -1;
                        LinearLayout llVideo = (LinearLayout) View.inflate(GeneralSettingActivity.this,
                                        R.layout.popup_video, null);

                        // show playlist video
                        TextView tvTitleShowVideo = (TextView) llVideo.findViewById(R.id.show_video_title);
                        tvTitleShowVideo.setText(getString(R.string.show_video));

                        final CheckBox chkShow = (CheckBox) llVideo.findViewById(R.id.show_video_check);
                        // The platform's holo light check drawable is looked up by name in the
                        // framework resources.
                        int identifier = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                        chkShow.setButtonDrawable(identifier);
                        chkShow.setChecked(SnsBoardSingleton.getInstance().mbShowVideo ? true : false);
                        LinearLayout lloShowVideo = (LinearLayout) llVideo.findViewById(R.id.show_video);
                        lloShowVideo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        chkShow.setChecked(!chkShow.isChecked());
                                }
                        });

                        // video type
                        TextView tvTitleVideoType = (TextView) llVideo.findViewById(R.id.video_type_title);
                        tvTitleVideoType.setText(getString(R.string.video_type));
                        mtvVidType = (TextView) llVideo.findViewById(R.id.video_type_value);
                        mtvVidType.setText(getOptionValueString(210, SnsBoardSingleton.getInstance().mnVideoType));
                        LinearLayout lloVideoType = (LinearLayout) llVideo.findViewById(R.id.video_type);
                        lloVideoType.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        popUpOptionDlg(210);
                                }
                        });

                        // youtube account
                        TextView tvTitleYouTube = (TextView) llVideo.findViewById(R.id.youtube_popup_title);
                        tvTitleYouTube.setText(getString(R.string.youtube_account));


                        mYouTubeAccountTmp = SnsBoardSingleton.getInstance().mYouTubeAccount;
                        mYouTubeUserIdTmp = SnsBoardSingleton.getInstance().mYouTubeUserId;
                        mtvVidAccount = (TextView) llVideo.findViewById(R.id.video_account_value);
                        mtvVidAccount.setText(SnsBoardSingleton.getInstance().mYouTubeAccount);
                        mlloAccount = (LinearLayout) llVideo.findViewById(R.id.video_account);
                        mlloAccount.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        popUpTextEditDlg(213);
                                }
                        });
                        mlloAccountUd = (FrameLayout) llVideo.findViewById(R.id.flo_video_account_ud);  // underline

                        // select playlist
                        mtvSelectPlTitle = (TextView) llVideo.findViewById(R.id.select_popup_title);
                        mtvSelectPlTitle.setText(getString((SnsBoardSingleton.getInstance().mnVideoType == 1)
                                                        ? R.string.select_playlist : R.string.select_channel));
                        mtvYouTubePl = (TextView) llVideo.findViewById(R.id.select_popup_text_value);
                        // Video types 0 and 3 have no playlist row. Only type 1 shows the account
                        // and cache rows, and only type 1 is titled as a playlist rather than a
                        // channel.
                        boolean isPlaylist = SnsBoardSingleton.getInstance().mnVideoType != 0
                                        && SnsBoardSingleton.getInstance().mnVideoType != 3;
                        mtvYouTubePl.setText(isPlaylist ? SnsBoardSingleton.getInstance().mYouTubePlName : "");
                        mlloSelectPl = (LinearLayout) llVideo.findViewById(R.id.select_popup_llayout);
                        mlloSelectPl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        // Type 2, pending or saved, opens option list 40.
                                        // Otherwise an account is required, and the playlists of
                                        // mYouTubeUserIdTmp are fetched.
                                        if (((mnVideoTypeTmp == -1) && (SnsBoardSingleton.getInstance().mnVideoType == 2))
                                                || (mnVideoTypeTmp == 2)) {
                                                popUpOptionDlg(40);
                                        } else if (YouFrameUtils.isEmpty(mYouTubeAccountTmp)) {
                                                popUpMessageDlg(-1, getString(R.string.select_playlist), getString(R.string.pt_device_youtube));
                                        } else {
                                                mMainViewHandler.sendEmptyMessage(102);
                                                YouTubeManager.getInstance().setNotifyHandler(mMainViewHandler);
                                                YouTubeManager.getInstance().startGetYouTubePlaylistThread(mYouTubeUserIdTmp, false, false);
                                        }
                                }
                        });
                        mlloSelectPlUd = (FrameLayout) llVideo.findViewById(R.id.flo_select_popup_ud); // underline

                        // youtube quality
                        LinearLayout lloYouTubeQuality = (LinearLayout) llVideo.findViewById(R.id.llo_youtube_quality);
                        lloYouTubeQuality .setVisibility(View.GONE);
                        FrameLayout mlloYouTubeQualityUd = (FrameLayout) llVideo.findViewById(R.id.flo_youtube_quality_ud);  // underline
                        mlloYouTubeQualityUd.setVisibility(View.GONE);

                        // use cached data
                        TextView tvCache = (TextView) llVideo.findViewById(R.id.use_cached_data_title);
                        tvCache.setText(getString(R.string.use_cached_data));
                        final CheckBox chkCache = (CheckBox) llVideo.findViewById(R.id.use_cached_data_check);
                        identifier = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                        chkCache.setButtonDrawable(identifier);
                        chkCache.setChecked(SnsBoardSingleton.getInstance().mbUseCachedData);
                        mlloCache = (LinearLayout) llVideo.findViewById(R.id.use_cached_data);
                        mlloCache.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        chkCache.setChecked(!chkCache.isChecked());
                                }
                        });
                        mlloCacheUd = (FrameLayout) llVideo.findViewById(R.id.flo_cached_data_ud);  // underline

                        // Row visibility follows the saved video type, not the pending one.
                        if (SnsBoardSingleton.getInstance().mnVideoType != 1) {
                                if (mlloAccount != null) {
                                        mlloAccount.setVisibility(View.GONE);
                                }
                                if (mlloAccountUd != null) {
                                        mlloAccountUd.setVisibility(View.GONE);
                                }
                                if (mlloCache != null) {
                                        mlloCache.setVisibility(View.GONE);
                                }
                                if (mlloCacheUd != null) {
                                        mlloCacheUd.setVisibility(View.GONE);
                                }
                        }

                        if (!isPlaylist) {
                                if (mlloSelectPl != null) {
                                        mlloSelectPl.setVisibility(View.GONE);
                                }
                                if (mlloSelectPlUd != null) {
                                        mlloSelectPlUd.setVisibility(View.GONE);
                                }
                        }

                        // show sns video
                        TextView tvShowSnsVideo = (TextView) llVideo.findViewById(R.id.show_sns_video_title);
                        tvShowSnsVideo.setText(getString(R.string.show_sns_video));

                        final CheckBox chkSnsVideo = (CheckBox) llVideo.findViewById(R.id.show_sns_video_check);
                        identifier = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                        chkSnsVideo.setButtonDrawable(identifier);
                        chkSnsVideo.setChecked(SnsBoardSingleton.getInstance().mbShowSnsVideo ? true : false);
                        LinearLayout llShowSnsVideo = (LinearLayout) llVideo.findViewById(R.id.show_sns_video);
                        llShowSnsVideo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        chkSnsVideo.setChecked(!chkSnsVideo.isChecked());
                                }
                        });

                        builder.setView(llVideo);

                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                        onPopUpOkVideo(chkShow.isChecked(), chkCache.isChecked(), chkSnsVideo.isChecked(), mYouTubeAccountTmp, mYouTubeUserIdTmp);
                                }
                        });
		} else if (type == 13 || type == 24) {
			final LinearLayout llText = (LinearLayout) View.inflate(GeneralSettingActivity.this, R.layout.popup_text_value, null);

			// title
			String titleText = "";
			if (type == 13) {
				titleText = getString(R.string.always_show);
			} else if (type == 24) {
				titleText = getString(R.string.do_not_use_sleep_mode);
			}
			TextView tvScheduleTitle = (TextView) llText.findViewById(R.id.always_show_title);
			tvScheduleTitle.setText(titleText);

			if (type == 13) {
				titleText = getString(R.string.show_every_hour);
			} else if (type == 24) {
				titleText = getString(R.string.sleep_every_hour);
			}
			tvScheduleTitle = (TextView) llText.findViewById(R.id.every_hour_title);
			tvScheduleTitle.setText(titleText);

			// check button
			final SnsPageItem pageItem = SnsPageManager.getInstance().getCurrentPageItem();

			int identifier = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
			final CheckBox chkAlwaysShow = (CheckBox) llText.findViewById(R.id.always_show_check);
			chkAlwaysShow.setButtonDrawable(identifier);
			LinearLayout lloAlwaysShow = (LinearLayout) llText.findViewById(R.id.always_show);

			final CheckBox chkEveryHour = (CheckBox) llText.findViewById(R.id.every_hour_check);
			chkEveryHour.setButtonDrawable(identifier);
			LinearLayout lloEveryHour = (LinearLayout) llText.findViewById(R.id.every_hour);

			final TimePicker start_TimePkr = (TimePicker) llText.findViewById(R.id.start_time_picker);
			final TimePicker finish_timePkr = (TimePicker) llText.findViewById(R.id.finish_time_picker);

            boolean isAlwaysShowMode = true;
            boolean isUseScheduleEveryHour = true;
			if (type == 24) {
				// For sleep mode the first box is inverted: checked means sleep mode is off. For
				// type 13 the values come from the current page; without a page both boxes default
				// to checked.
				isAlwaysShowMode = !singleton.mbUseSleepMode;
                isUseScheduleEveryHour = singleton.mbUseSleepEveryHour;
			} else if (type == 13 && pageItem != null) {
				isAlwaysShowMode = pageItem.mbShowAlways;
                isUseScheduleEveryHour = pageItem.mbShowEveryHour;
			}
            // This must be set before the pickers get their first hour below and before their
            // listeners are attached, because both read it.
            mbUseEveryHourTmp = isUseScheduleEveryHour; // set default value
			chkAlwaysShow.setChecked(isAlwaysShowMode);
            chkEveryHour.setChecked(isUseScheduleEveryHour);

            // While "always" is checked the pickers are disabled. Both the box and its row keep
            // this in sync.
            start_TimePkr.setEnabled(!isAlwaysShowMode);
			finish_timePkr.setEnabled(!isAlwaysShowMode);

			chkAlwaysShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // disable or enable time picker
                    start_TimePkr.setEnabled(!chkAlwaysShow.isChecked());
                    finish_timePkr.setEnabled(!chkAlwaysShow.isChecked());
                }
            });

			lloAlwaysShow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chkAlwaysShow.setChecked(!chkAlwaysShow.isChecked());

					// disable or enable time picker
					start_TimePkr.setEnabled(!chkAlwaysShow.isChecked());
					finish_timePkr.setEnabled(!chkAlwaysShow.isChecked());
				}
			});

			chkEveryHour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // set value (the click has already toggled the box)
                    boolean useEveryHour = chkEveryHour.isChecked();
                    chkEveryHour.setChecked(useEveryHour);
                    mbUseEveryHourTmp = useEveryHour;

                    // initialize time
                    SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
                    SnsPageItem item = SnsPageManager.getInstance().getCurrentPageItem();

                    // Every-hour mode forces both pickers to hour 0. Leaving it restores the hours
                    // from getTimePickerValue.
                    int initHour = (useEveryHour)? 0 : singleton.getTimePickerValue(type, item, true, true);
                    start_TimePkr.setCurrentHour(initHour);
                    initHour = (!useEveryHour)? singleton.getTimePickerValue(type, item, false, true) : 0;
                    finish_timePkr.setCurrentHour(initHour);
				}
			});

			lloEveryHour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // set value
                    boolean useEveryHour = !chkEveryHour.isChecked();
                    chkEveryHour.setChecked(useEveryHour);
                    mbUseEveryHourTmp = useEveryHour;

                    // initialize time
                    SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
                    SnsPageItem item = SnsPageManager.getInstance().getCurrentPageItem();

                    int initHour = (useEveryHour)? 0 : singleton.getTimePickerValue(type, item, true, true);
                    start_TimePkr.setCurrentHour(initHour);
                    initHour = (!useEveryHour)? singleton.getTimePickerValue(type, item, false, true) : 0;
                    finish_timePkr.setCurrentHour(initHour);
				}
			});

			// start time
			start_TimePkr.setIs24HourView(true);
			start_TimePkr.setCurrentHour(mbUseEveryHourTmp? 0 : singleton.getTimePickerValue(type, pageItem, true, true));
			start_TimePkr.setCurrentMinute(singleton.getTimePickerValue(type, pageItem, true, false));
			start_TimePkr.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                    // check the use every time mode
                    if (mbUseEveryHourTmp) {

                        // the use every time mode == true, only 0 : x is valid time.
                        if (hourOfDay != 0) {
                            start_TimePkr.setCurrentHour(0);
                        }
                    }

                }
            });

			// finish time
			finish_timePkr.setIs24HourView(true);
			finish_timePkr.setCurrentHour(mbUseEveryHourTmp? 0 : singleton.getTimePickerValue(type, pageItem, false, true));
			finish_timePkr.setCurrentMinute(singleton.getTimePickerValue(type, pageItem, false, false));
            finish_timePkr.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                    // check the use every time mode
                    if (mbUseEveryHourTmp) {

                        // the use every time mode == true, only 0 : x is valid time.
                        if (hourOfDay != 0) {
                            finish_timePkr.setCurrentHour(0);
                        }
                    }

                }
            });

			// set view
			builder.setView(llText);

			// set event
			builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Times go out as minutes after midnight, hour * 60 + minute, so 13:45 becomes
					// 825. The ternary covers only the hour part, so in every-hour mode the minute
					// is still added: 0:15 becomes 15.
					onPopUpOkSchedule(type,
							chkAlwaysShow.isChecked(),
                            chkEveryHour.isChecked(),
							((chkEveryHour.isChecked())? 0 : start_TimePkr.getCurrentHour() * 60) + start_TimePkr.getCurrentMinute(),
                            ((chkEveryHour.isChecked())? 0 : finish_timePkr.getCurrentHour() * 60) + finish_timePkr.getCurrentMinute());
				}
			});
		} else if (type == 10) {
			ArrayList<String> options0 = new ArrayList<String>();
			ArrayList<Boolean> options1 = new ArrayList<Boolean>();

			// gather views
			ArrayList<SnsPageItem> arSnsPageItem = 	SnsPageManager.getInstance().marSnsPageItem;
			for (int i = 0; i < arSnsPageItem.size(); i++) {
				SnsPageItem item = arSnsPageItem.get(i);
				if (item != null) {
					options0.add(SnsPageManager.getInstance().getPageTitle(i, true));
					options1.add(Boolean.valueOf(item.mbShowPage));
				}
			}

			mPageAdapter = new PageAdapter(GeneralSettingActivity.this, R.layout.page_list_item, options0, options1);
			LinearLayout llPageShow = (LinearLayout) View.inflate(GeneralSettingActivity.this, R.layout.popup_page_show, null);
			ListView lvPageShow = (ListView)llPageShow.findViewById(R.id.page_list);
			lvPageShow.setAdapter(mPageAdapter);
			// 1 marks a page as shown and 0 as hidden, taken from mbShowPage.
			for (int i = 0; i < options1.size(); i++) {
				if (!options1.get(i).booleanValue()) {
					mPageAdapter.setCheckedAt(i, 0);
				} else {
					mPageAdapter.setCheckedAt(i, 1);
				}
			}

			FrameLayout loLocalWallpaper = (FrameLayout) llPageShow.findViewById(R.id.lo_center_screen);
			loLocalWallpaper.removeAllViews();

			// apply dragging manager
			int remove = (int)((mfDensity/2.0f) * 140.0f + 0.5f);
			ListView tempLv = new TouchInterceptor(this, remove);
			tempLv.setDividerHeight(0);
			// The drag list fills lo_center_screen at 70% of mnHeight and shares mPageAdapter with
			// the page_list view.
			loLocalWallpaper.addView(tempLv,
					new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							(int)(mnHeight * 0.7f)));

			// set event
			TouchInterceptor ti = (TouchInterceptor) tempLv;
			ti.setDropListener(new TouchInterceptor.DropListener() {
				public void drop(int from, int to) {
					isInvisible = false;

					for (int i = 0; i < arSnsPageItem.size(); i++) {
						// After a drop, titles are re-read from SnsPageManager by position, so the
						// list follows the page order the manager now holds.
						options0.set(i, SnsPageManager.getInstance().getPageTitle(i, true));
					}

					mPageAdapter.notifyDataSetChanged();
				}
			});

			ti.setDragEnable(true);

			isInvisible = false;
			mAbsListView = tempLv;
			tempLv.setAdapter(mPageAdapter);

			builder.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// OK rebuilds the visibility flags from the adapter in its current row order.
					options1.clear();
					for (int i = 0; i < mPageAdapter.getCount(); i++) {
						boolean fChecked = mPageAdapter.getChecked(i);
						options1.add(Boolean.valueOf(fChecked));
					}

					onPopUpOkPage(type, options1);
				}
			});

			builder.setView(llPageShow);
		} else if (type == 221) {
			ArrayList<Boolean> options1 = new ArrayList<Boolean>();

			// gather views
			SnsPageItem curItem = SnsPageManager.getInstance().getCurrentPageItem();
			for (int i = 0; i < SnsBoardSingleton.getInstance().marYouTubePlId.size(); i++) {
				// With no current page, or a page with no playlist list, every playlist starts
				// checked. Otherwise a playlist is checked only if the page lists its id.
				options1.add(Boolean.valueOf((curItem == null || YouFrameUtils.isEmpty(curItem.mYouTubePlaylists))? true : curItem.mYouTubePlaylists.contains(SnsBoardSingleton.getInstance().marYouTubePlId.get(i))));
			}

			// Names come from marYouTubePlName and flags are built by walking marYouTubePlId, so
			// both lists must share length and order.
			CharSequence []options0 = SnsBoardSingleton.getInstance().marYouTubePlName.toArray(new CharSequence[SnsBoardSingleton.getInstance().marYouTubePlName.size()]);
			boolean []selected = new boolean[options1.size()];
			for (int i = 0; i < options1.size(); i++) {
				selected[i] = options1.get(i).booleanValue();
			}
			builder.setMultiChoiceItems(options0, selected,
					new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int item, boolean checked) {
					// The bound check keeps a stray index from reaching options1.
					if (item < options1.size()) {
						options1.set(item, Boolean.valueOf(checked));
					}
				}
			});

			builder.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					onPopUpOkPage(type, options1);
				}
			});
		} else if (type == 41) {
			LinearLayout llContentsType = (LinearLayout) View.inflate(GeneralSettingActivity.this, R.layout.popup_contents_type, null);

			// check box
			int identifier = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");

			// text
			final CheckBox chkText = (CheckBox)llContentsType.findViewById(R.id.chk_type_text);
			chkText.setButtonDrawable(identifier);

			LinearLayout lloText = (LinearLayout) llContentsType.findViewById(R.id.llo_type_text);
			// The text row is clickable only on the wired board or insta-wall themes.
			if (SnsBoardSingleton.getInstance().isWiredBoardTheme()
				|| isInstaWallContentsTheme() ) {

				lloText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (SnsBoardSingleton.getInstance().isSocialBarTheme()) {
							return;
						}

						if (SnsBoardSingleton.getInstance().isSnsWallTheme()) {
							return;
						}

						chkText.setChecked(!chkText.isChecked());
					}
				});
			}

			// image
			final CheckBox chkImage = (CheckBox)llContentsType.findViewById(R.id.chk_type_image);
			chkImage.setButtonDrawable(identifier);

			LinearLayout lloImage = (LinearLayout) llContentsType.findViewById(R.id.llo_type_image);
			lloImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SnsBoardSingleton.getInstance().isSocialBarTheme()) {
						return;
					}

					if (SnsBoardSingleton.getInstance().isSnsWallTheme()) {
						return;
					}

					chkImage.setChecked(!chkImage.isChecked());
				}
			});

			// video
			final CheckBox chkVideo = (CheckBox)llContentsType.findViewById(R.id.chk_type_video);
			chkVideo.setButtonDrawable(identifier);

			LinearLayout lloVideo = (LinearLayout) llContentsType.findViewById(R.id.llo_type_video);
			lloVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SnsBoardSingleton.getInstance().isSocialBarTheme()) {
						return;
					}

					if (isNoBgVideoTheme()) {
						chkVideo.setChecked(!chkVideo.isChecked());
						return;
					}

					// While the background video is shown, the video type cannot be toggled except
					// on no-background-video themes; a message is shown instead.
					if (SnsBoardSingleton.getInstance().mbShowVideo) {
						popUpMessageDlg(-1, getString(R.string.contents_type), getString(R.string.msg_contents_type_vid));
						return;
					}

					chkVideo.setChecked(!chkVideo.isChecked());
				}
			});

			// set value
			SnsPageItem curItem = SnsPageManager.getInstance().getCurrentPageItem();
			if (curItem != null) {
				boolean isInstaWall = isInstaWallContentsTheme();
				// The insta-wall theme keeps its contents type in a separate field.
				int tempType = isInstaWall ? curItem.mnContentsTypeIw : curItem.mnContentsType;

				// bit 1: text, bit 2: image, bit 4: video
				int contentsType = 3;
				// On the SNS wall theme, a stored value missing text or image shows as 3, or 7
				// when the video bit is set. When both bits are present it falls through to the
				// last branch and keeps the stored value.
				if (SnsBoardSingleton.getInstance().isSnsWallTheme() && (tempType & 3) != 3) {
					if ((tempType & 4) == 4) {
						contentsType = 7;
					}
				} else if (SnsBoardSingleton.getInstance().isSocialBarTheme()) {
					// The social bar theme always needs the image bit, so a value without it
					// becomes 2, image only.
					if ((tempType & 2) != 2) {
						contentsType = 2;
					} else {
						contentsType = tempType;
					}
				} else if (isInstaWall
						&& (tempType & 2) != 2
						&& (tempType & 4) != 4) {

					// On the insta-wall theme, a value with neither image nor video shows both
					// checked.
					contentsType = 6;
				} else {
					contentsType = tempType;
				}

				// set value and event
				if (SnsBoardSingleton.getInstance().isSnsWallTheme()) {
					chkText.setChecked(true);
					chkText.setEnabled(false);

					chkImage.setChecked(true);
					chkImage.setEnabled(false);
				} else if (SnsBoardSingleton.getInstance().isSocialBarTheme()) {
					chkText.setChecked(false);
					chkText.setEnabled(false);
				} else if (isInstaWall) {
					// text
					chkText.setChecked((contentsType & 1) == 1);
					chkText.setEnabled(true);
				} else {
					if (SnsBoardSingleton.getInstance().isWiredFlatTheme()) {
						chkText.setChecked(false);
						chkText.setEnabled(false);
					} else if (SnsBoardSingleton.getInstance().isWiredBoardTheme()) {
						// text
						chkText.setChecked((contentsType & 1) == 1);
						chkText.setEnabled(true);
					} else {
						chkText.setChecked(true);
						chkText.setEnabled(false);
					}
				}

				// image
				chkImage.setChecked((contentsType & 2) == 2);

				// video
				boolean isChecked = ((contentsType & 4) == 4);
				// Video is shown unchecked while the background video is on, unless the theme has
				// no background video.
				chkVideo.setChecked(SnsBoardSingleton.getInstance().mbShowVideo && !isNoBgVideoTheme() ? false : isChecked);

				// special case
				if (SnsBoardSingleton.getInstance().isSocialBarTheme()) {
					// image
					chkImage.setChecked(true);
					chkImage.setEnabled(false);

					// video
					chkVideo.setChecked(false);
					chkVideo.setEnabled(false);
				}
			}

			// set view
			builder.setView(llContentsType);

			// set event
			builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					onPopUpOkContentsType(type,
							chkText.isChecked(),
							chkImage.isChecked(),
							chkVideo.isChecked());
				}
			});
		} else {
			ArrayList<String> options0 = new ArrayList<String>();
			// For the remaining types the index passed to onPopUpOk is the position in the list
			// fillOptionValueArray builds.
			fillOptionValueArray(type, options0);

			CharSequence[] options = options0.toArray(new CharSequence[options0.size()]);
			nValueCount = options0.size();
			builder.setSingleChoiceItems(options, getDefaultValueIndex(type),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					onPopUpOk(type, item);

					if (mPopupOptDlg != null) {
						mPopupOptDlg.dismiss();
						mPopupOptDlg = null;
					}

					// some choices open a follow-up popup
					if (type == 40 && item == 4) {
						popUpCustomChannel();

					} else if (type == 47 && item == 0) {
						popUpOptionDlg(48);

					} else if (type == 47 && item == 1) {
						popUpOptionDlg(49);

					} else if (type == 47 && item == 2) {
						popUpOptionDlg(50);

					} else if (type == 47 && item == 3) {
						popUpOptionDlg(55);

					} else if (type == 49 && item != 0) {
						popUpOptionDlg(51);

					} else if (type == 55 && item != 0) {
						popupIotPowerSleep(item);
					}

					// This check is separate from the chain above, so it runs whatever the other
					// follow-ups did.
					if (type == 37 && item == 0) {
						popUpOptionDlg(56);
					}
				}
			});
		}

		// Cancel clears the folder path, as the font folder OK does.
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				// remove path when dialog is canceled
				if (mSelectFolderPath != null) {
					mSelectFolderPath = "";
				}
			}
		});

		// mPopupOptDlg always holds the last popup shown. A popup opened from inside another, such
		// as 210 from the video popup, overwrites it.
		mPopupOptDlg = builder.create();
		mPopupOptDlg.show();

        // getButton returns the button only after show(), so this must follow it. mButtonOk is
        // what the folder click and back handlers enable or disable later.
        mButtonOk = mPopupOptDlg.getButton(DialogInterface.BUTTON_POSITIVE);
		// Once a font folder popup has been opened, mFontFolderAdapter stays set, so this runs for
		// later popups of any type too.
		if (mFontFolderAdapter != null) {
			mFontFolderAdapter.setOkButtomEnabled(mButtonOk, 0);
		}

		// folder popups start with the ok button disabled
		if (type == 226 || type == 228) {
			// Folder browsers start with OK disabled. Entering a subfolder enables it, and going
			// back to the top level disables it again.
			mButtonOk.setEnabled(false);
		}

		// nValueCount stays 0 for popups that do not count list rows.
		fitPopupHeight(mPopupOptDlg, nValueCount);
	}
}
