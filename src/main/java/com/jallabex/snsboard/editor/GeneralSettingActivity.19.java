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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.jallabex.snsboard.controls.SbTextValuePreference;
import com.jallabex.snsboard.controls.SearchQueryAdapter;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;
import java.util.ArrayList;

// Settings screen; the methods here build the popup dialogs for the video, live stream channel
// and YouTube playlist options.
@SuppressWarnings("deprecation")
public class GeneralSettingActivity extends PreferenceActivity implements
	View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	private String mYouTubePlNameTmp;
	private String mYouTubePlIdTmp;
	private String mYouTubeUserIdTmp;
	private String mYouTubeAccountTmp;
	private int mnVideoTypeTmp;
	private int mnYouTubeQualityTmp;
	private String mYouTubeEnabledVideosTmp;
	private boolean mbYtPlVidFromPlList;
	private boolean mbAllYtPlVidFromPlList;
	private SearchQueryAdapter mSearchQueryAdapter;
	private ListView mPlayListView;
	private Handler mMainViewHandler;
	private TextView mtvVidType;
	private TextView mtvVidAccount;
	private TextView mtvYouTubePl;
	private TextView mtvYouTubeQuality;
	private TextView mtvSelectPlTitle;
	private FrameLayout mlloVideoTypeUd;
	private LinearLayout mlloSelectPl;
	private LinearLayout mlloYtQuality;
	private LinearLayout mlloCache;
	private FrameLayout mlloSelectPlUd;
	private FrameLayout mlloCacheUd;
	private FrameLayout mlloYtQualityUd;
	private AlertDialog mPopupOptDlg;
	private AlertDialog mPopupPlDlg;
	private Button mButtonAdd;

	private SbTextValuePreference mPrefVideo;
	
	private AlertDialog mPopupInputDlg;

	/**
	 * Live stream channel input. OK replaces the pending name and id only when both fields are
	 * non-empty. Otherwise the earlier pending values stay unchanged.
	 */
	public void popUpCustomChannel() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		LinearLayout title = (LinearLayout)View.inflate(this, R.layout.popup_title, null);
		TextView tv = (TextView)title.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(R.string.live_stream);
		}

		builder.setCustomTitle(title);
		
		LinearLayout custom = (LinearLayout)View.inflate(this, R.layout.popup_channel_edit, null);
        final EditText edtChnName = (EditText)custom.findViewById(R.id.edit_ch_name);
        final EditText edtChnId = (EditText)custom.findViewById(R.id.edit_ch_id);
		builder.setView(custom);

		builder.setNegativeButton(getResources().getString(R.string.cancel), 
				                  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}});
		

		builder.setPositiveButton(getResources().getString(R.string.ok), 
								  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = edtChnName.getText().toString();
				String id = edtChnId.getText().toString();

				if (!YouFrameUtils.isEmpty(name)
					&& !YouFrameUtils.isEmpty(id)) {
					mYouTubePlNameTmp = name;
					mYouTubePlIdTmp = id;

			        if (mtvYouTubePl != null) {
			            mtvYouTubePl.setText(mYouTubePlNameTmp);
			        }
				}
				
				// The reference is cleared so a later call starts from a fresh dialog.
				if (mPopupInputDlg != null) {
					mPopupInputDlg.dismiss();
					mPopupInputDlg = null;
				}
			}
		});

	    mPopupInputDlg = builder.create();
	    mPopupInputDlg.show();
	}

    /**
     * Builds the video options dialog. Nothing reaches the singleton or the preferences until OK
     * calls onPopUpOkVideo.
     */
    private void popUpOptionVideo(int type) 
    {
    	// -1 means "not changed in this dialog", so onPopUpOkVideo keeps the stored video type and
    	// quality unless a sub dialog replaced these.
    	mnVideoTypeTmp = -1;
    	mnYouTubeQualityTmp = -1;
    	AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		LinearLayout title = (LinearLayout)View.inflate(this, R.layout.popup_title, null);
		TextView tv = (TextView)title.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(getPopUpTitle(type));
		}

		builder.setCustomTitle(title);

    	LinearLayout custom = (LinearLayout)View.inflate(this, R.layout.popup_video_opt, null);
        TextView textView;
        LinearLayout rLayout;

        textView = (TextView)custom.findViewById(R.id.show_video_title);
        textView.setText(getString(R.string.show_video));
        
        final CheckBox chkShow = (CheckBox)custom.findViewById(R.id.show_video_check);
        // The holo check drawable is looked up by name in the system resources. getIdentifier
        // returns 0 when no such drawable exists.
        Resources res = Resources.getSystem();
        int resId = res.getIdentifier("btn_check_holo_light", "drawable", "android");
        chkShow.setButtonDrawable(resId);
        chkShow.setChecked(SnsBoardSingleton.getInstance().mbShowVideo);

        rLayout = (LinearLayout)custom.findViewById(R.id.show_video);
        // Tapping anywhere on the row flips the check box, not only the box itself.
        rLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chkShow.setChecked(chkShow.isChecked() ? false : true);
			}});
    
        textView = (TextView)custom.findViewById(R.id.video_type_title);
        textView.setText(getString(R.string.video_type));
        mtvVidType = (TextView)custom.findViewById(R.id.video_type_value);
        mtvVidType.setText(getOptionValueString(210, SnsBoardSingleton.getInstance().mnVideoType));

    	rLayout = (LinearLayout)custom.findViewById(R.id.video_type);
        rLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popUpOptionDlg(210);
			}
		});
        
        mlloVideoTypeUd = (FrameLayout)custom.findViewById(R.id.flo_video_type_ud);
        
        mtvSelectPlTitle = (TextView)custom.findViewById(R.id.select_popup_title);
        mtvSelectPlTitle.setText(getString(R.string.select_channel));

        mtvYouTubePl = (TextView)custom.findViewById(R.id.select_popup_text_value);
        // The channel name is shown only when the saved type is 2. For other types the row starts
        // blank.
        mtvYouTubePl.setText(
        		SnsBoardSingleton.getInstance().mnVideoType == 2
        		? SnsBoardSingleton.getInstance().mYouTubePlName : "");
        
    	mlloSelectPl = (LinearLayout)custom.findViewById(R.id.select_popup_llayout);
    	mlloSelectPl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popUpOptionDlg(40);         
			}
		});
    	mlloSelectPlUd = (FrameLayout)custom.findViewById(R.id.flo_select_popup_ud);
        
        textView = (TextView)custom.findViewById(R.id.youtube_quality_title);
        textView.setText(getString(R.string.youtube_quality));

        mtvYouTubeQuality = (TextView)custom.findViewById(R.id.youtube_quality_value);
        mtvYouTubeQuality.setText(getOptionValueString(216, SnsBoardSingleton.getInstance().mnYouTubeQuality));
        
    	mlloYtQuality = (LinearLayout)custom.findViewById(R.id.llo_youtube_quality);
    	mlloYtQuality.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popUpOptionDlg(216);
			}
		});
        
    	mlloYtQualityUd = (FrameLayout)custom.findViewById(R.id.flo_youtube_quality_ud);
        
        textView = (TextView)custom.findViewById(R.id.use_cached_data_title);
        textView.setText(getString(R.string.use_cached_data));
        final CheckBox chkCache = (CheckBox)custom.findViewById(R.id.use_cached_data_check);
        res = Resources.getSystem();
        resId = res.getIdentifier("btn_check_holo_light", "drawable", "android");
        chkCache.setButtonDrawable(resId);
        chkCache.setChecked(SnsBoardSingleton.getInstance().mbUseCachedData);

        mlloCache = (LinearLayout)custom.findViewById(R.id.use_cached_data);
        mlloCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chkCache.setChecked(chkCache.isChecked() ? false : true);
			}});
        
        mlloCacheUd = (FrameLayout)custom.findViewById(R.id.flo_cached_data_ud);
        
        // Row visibility follows the saved singleton type, not a type picked in this dialog.
        // Quality and cache rows show only for type 1, and the channel row only for type 2.
        if (SnsBoardSingleton.getInstance().mnVideoType != 1) {
        	if (mlloYtQuality != null) {
            	mlloYtQuality.setVisibility(View.GONE);
        	}
        	if (mlloYtQualityUd != null) {
        		mlloYtQualityUd.setVisibility(View.GONE);
        	}
        }
        if (SnsBoardSingleton.getInstance().mnVideoType != 1) {
            if (mlloCache != null) {
            	mlloCache.setVisibility(View.GONE);
            }
            if (mlloCacheUd != null) {
            	mlloCacheUd.setVisibility(View.GONE);
            }
        }
        if (SnsBoardSingleton.getInstance().mnVideoType != 2) {
        	if (mlloSelectPl != null) {
            	mlloSelectPl.setVisibility(View.GONE);
        	}
        	if (mlloSelectPlUd != null) {
        		mlloSelectPlUd.setVisibility(View.GONE);
        	}
        }
        // The divider under the video type row is hidden for types 0 and 3.
        if (SnsBoardSingleton.getInstance().mnVideoType == 0
        	|| SnsBoardSingleton.getInstance().mnVideoType == 3) {
        	if (mlloVideoTypeUd != null) {
        		mlloVideoTypeUd.setVisibility(View.GONE);
        	}
        }

        builder.setView(custom);

		builder.setPositiveButton(getResources().getString(R.string.ok), 
								  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This dialog has no SNS video control, so every OK here saves ShowSnsVideo as
				// false.
				onPopUpOkVideo(chkShow.isChecked(), chkCache.isChecked(), false);
			}});
        builder.setNegativeButton(getResources().getString(R.string.cancel), 
                  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}});
        mPopupOptDlg = builder.create();
        mPopupOptDlg.show();
    }
    
    /**
     * Add-playlist dialog, opened over the playlist list. mPlayListView must already be set by
     * popUpOptionYouTubePlaylist, because the Add handler rebinds it.
     */
    private void popUpOptionYouTubePlaylistAdd(int type) 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		
		LinearLayout title = (LinearLayout)View.inflate(this, R.layout.popup_title, null);
		TextView tv = (TextView)title.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(getPopUpTitle(type));
		}

		builder.setCustomTitle(title);
		
		// Clears the pending selection and forces the pending video type to 1, with quality
		// unchanged (-1).
		mYouTubePlNameTmp = "";
		mYouTubePlIdTmp = "";
		mnVideoTypeTmp = 1;
		mnYouTubeQualityTmp = -1;

        LinearLayout custom = (LinearLayout)View.inflate(this, R.layout.popup_video_pl, null);
        TextView tv0 = (TextView)custom.findViewById(R.id.youtube_popup_title);
        tv0.setText(getString(R.string.youtube_account));
        
        // The account and user id are copied so the account editor (213) can change them without
        // touching the singleton.
        mYouTubeAccountTmp = SnsBoardSingleton.getInstance().mYouTubeAccount;
        mYouTubeUserIdTmp = SnsBoardSingleton.getInstance().mYouTubeUserId;
        mtvVidAccount = (TextView)custom.findViewById(R.id.video_account_value);
        mtvVidAccount.setText(SnsBoardSingleton.getInstance().mYouTubeAccount);

    	LinearLayout lLayout = (LinearLayout)custom.findViewById(R.id.video_account);
    	lLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popUpTextEditDlg(213);
			}
		});
        
        tv0 = (TextView)custom.findViewById(R.id.select_popup_title);
        tv0.setText(getString(R.string.select_playlist));
        
        mtvYouTubePl = (TextView)custom.findViewById(R.id.select_popup_text_value);
        mtvYouTubePl.setText("");
        
    	lLayout = (LinearLayout)custom.findViewById(R.id.select_popup_llayout);
    	lLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The playlist fetch needs an account, so an empty account only shows a message.
				if (YouFrameUtils.isEmpty(mYouTubeAccountTmp)) {
					popUpMessageDlg(-1, getString(R.string.select_playlist),
									getString(R.string.pt_device_youtube));
				} else {
					// Message 102 is sent before the fetch thread starts, and the handler is
					// registered before the thread can report back.
					mMainViewHandler.sendEmptyMessage(102);
					YouTubeManager.getInstance().setNotifyHandler(mMainViewHandler);
					YouTubeManager.getInstance().startGetYouTubePlaylistThread(
							mYouTubeUserIdTmp, false, false);
				}
			}
    	});
        
        builder.setView(custom);

		builder.setPositiveButton(getResources().getString(R.string.add), 
								  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onPopUpOkYouTubePlaylistAdd();
				
				// The list is rebuilt from the singleton after onPopUpOkYouTubePlaylistAdd, so it
				// shows the playlist just added.
				ArrayList<String> sListArrayName;
				sListArrayName = new ArrayList<String>();
				int i;

				SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
				for (i = 0; i < singleton.marYouTubePlName.size(); i++) {
					sListArrayName.add(i, singleton.marYouTubePlName.get(i));
				}
				
		        mSearchQueryAdapter = new SearchQueryAdapter(getApplicationContext(), 
		        											 sListArrayName,
		        											 219);
		        mPlayListView.setAdapter(mSearchQueryAdapter);
		        mSearchQueryAdapter.notifyDataSetChanged();
				setSettingChangedValue(true);
			}});
        builder.setNegativeButton(getResources().getString(R.string.cancel), 
                  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}});
        mPopupPlDlg = builder.create();
        mPopupPlDlg.show();
        // getButton returns the button only after show(). Add stays disabled until a playlist is
        // picked.
        mButtonAdd = mPopupPlDlg.getButton(AlertDialog.BUTTON_POSITIVE);
        mButtonAdd.setEnabled(false);
    }

    /**
     * Saved playlist list. The title bar holds an add button, and picking a row loads that
     * playlist's videos.
     */
    private void popUpOptionYouTubePlaylist(int type) 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		
		LinearLayout title = (LinearLayout)View.inflate(this, R.layout.popup_title_add, null);
		TextView tv = (TextView)title.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(getPopUpTitle(type));
		}

	    final Button popupAddBtn = (Button)title.findViewById(R.id.popup_add_btn);
		popupAddBtn.setBackgroundResource(R.drawable.add_nor);
		// The button swaps drawables to show it is pressed. Returning false leaves the event
		// unconsumed.
		popupAddBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int e = event.getAction();
				if (e == MotionEvent.ACTION_DOWN) {
					popupAddBtn.setBackgroundResource(R.drawable.add_sel);
				} else if (e == MotionEvent.ACTION_UP) {
					popupAddBtn.setBackgroundResource(R.drawable.add_nor);
					// The add flow opens on release, not on press.
					popUpOptionDlg(220);
				}
				return false;
			}
		});
		
		builder.setCustomTitle(title);

        LinearLayout custom = (LinearLayout)View.inflate(this, R.layout.popup_video_list, null);
    	mPlayListView = (ListView)custom.findViewById(R.id.video_list);
        ArrayList<String> sListArrayName = new ArrayList<String>();
        ArrayList<String> sListArrayResId = new ArrayList<String>();	    	
		int i;
    	
		SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
		// Names and ids are parallel lists. marYouTubePlId must hold at least as many entries as
		// marYouTubePlName.
		for (i = 0; i < singleton.marYouTubePlName.size(); i++) {
			sListArrayName.add(i, singleton.marYouTubePlName.get(i));
		    sListArrayResId.add(i, singleton.marYouTubePlId.get(i));
		}
    	    	
    	mSearchQueryAdapter = new SearchQueryAdapter(getApplicationContext(), sListArrayName, type);
		mPlayListView.setAdapter(mSearchQueryAdapter);
		mPlayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The stored playlists are reloaded and copied again on each tap. pos is then
				// checked against both copies, since the lists may have changed since the adapter
				// was built.
				loadYouTubePlaylistArray();
				
				ArrayList<String> listArrayName = new ArrayList<String>();
			    ArrayList<String> listArrayResId = new ArrayList<String>();	    	
				int i;
		    	
				SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
				for (i = 0; i < singleton.marYouTubePlName.size(); i++) {
					listArrayName.add(i, singleton.marYouTubePlName.get(i));
				    listArrayResId.add(i, singleton.marYouTubePlId.get(i));
				}
				
				if (pos < listArrayName.size()
				     && pos < listArrayResId.size()) {
					// Only type 219 acts on a tap. Other types ignore it.
					if (type == 219) {
						mYouTubePlIdTmp = listArrayResId.get(pos);
						// A playlist with an empty id is skipped silently.
						if (YouFrameUtils.isEmpty(mYouTubePlIdTmp)) {
							return;
						}
						
						// Enabled videos are stored per playlist and user under the key from
						// YouTubeManager.getPlId. "" is used when nothing is saved.
						mYouTubeEnabledVideosTmp = YouFrameUtils.getSharedPreferencesStringValue(
				    			getApplicationContext(), "SnsBoard", 
				    			YouTubeManager.getPlId(mYouTubePlIdTmp, mYouTubeUserIdTmp), "");

						// Marks the coming video info as coming from a single playlist pick, not
						// from all playlists.
						mbYtPlVidFromPlList = true;
						mbAllYtPlVidFromPlList = false;
						mMainViewHandler.sendEmptyMessage(102);
						YouTubeManager.getInstance().setNotifyHandler(mMainViewHandler);
						YouTubeManager.getInstance().startGetYouTubePlVideoInfoThread(
								mYouTubePlIdTmp, mYouTubeUserIdTmp, mYouTubeEnabledVideosTmp);
					}
				}
			}
		});
        
        builder.setView(custom);

		builder.setPositiveButton(getResources().getString(R.string.ok), 
								  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mPrefVideo != null) {
					mPrefVideo.applyNewData(getPageOptionValueString(21));
				}
			}});
        
        mPopupPlDlg = builder.create();
        mPopupPlDlg.show();
        
        // With no saved playlists, go straight to the add dialog
        if (SnsBoardSingleton.getInstance().marYouTubePlName.size() == 0) {
        	popUpOptionYouTubePlaylistAdd(type);
        }
    }
    
    /**
     * Validates, then copies the pending values to the singleton and saves each one under
     * "SnsBoard". Returns before any change if a type 2 selection has no channel.
     */
    private void onPopUpOkVideo(boolean bShowVideo, boolean bUseCachedData, boolean bShowSnsVideo) 
    {
		SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();

		// A playlist video type needs a selected channel
    	if ( (mnVideoTypeTmp == -1
    		    && singleton.mnVideoType == 2
    		    && (YouFrameUtils.isEmpty(singleton.mYouTubePlName)
    		    	|| YouFrameUtils.isEmpty(singleton.mYouTubePlId)))
    		 || (mnVideoTypeTmp == 2
    		    && (YouFrameUtils.isEmpty(mYouTubePlNameTmp) || YouFrameUtils.isEmpty(mYouTubePlIdTmp)))) {
		    	popUpMessageDlg(-1, getString(R.string.live_stream), 
		    					getString(R.string.msg_no_selected_channel));
    			return;
    	}
		
		// -1 keeps the saved type. The type is written to preferences either way.
		if (mnVideoTypeTmp != -1) {
			singleton.mnVideoType = mnVideoTypeTmp;
		}
    	YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", 
    											   "VideoType", singleton.mnVideoType);
    	
		singleton.mbShowVideo = bShowVideo;
		YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", 
													   "ShowVideo", singleton.mbShowVideo);
		singleton.mbUseCachedData = bUseCachedData;
		YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", 
							   "UseCachedData", singleton.mbUseCachedData);
		singleton.mbShowSnsVideo = bShowSnsVideo;
		YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", 
													   "ShowSnsVideo", singleton.mbShowSnsVideo);
		
		// -1 keeps the saved quality. The quality is written to preferences either way.
		if (mnYouTubeQualityTmp != -1) {
			singleton.mnYouTubeQuality = mnYouTubeQualityTmp;
		}
    	YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", 
    			"YouTubeDownloadQuality", singleton.mnYouTubeQuality);

    	// Only type 2 stores a channel. Each part is replaced only when its pending value is
    	// non-empty, so an empty pending value keeps the saved one.
    	if (singleton.mnVideoType == 2) {
	        if (!(YouFrameUtils.isEmpty(mYouTubePlNameTmp))) {
	    		singleton.mYouTubePlName = mYouTubePlNameTmp;
	        }
	        if (!(YouFrameUtils.isEmpty(mYouTubePlIdTmp))) {
	    		singleton.mYouTubePlId = mYouTubePlIdTmp;
	        }
	        
	    	YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", 
	    			"YouTubePlName", singleton.mYouTubePlName);
	    	YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", 
	    			"YouTubePlId", singleton.mYouTubePlId);
    	}

		// Refreshes the video summary (page option 21) on the settings screen.
		mPrefVideo.applyNewData(getPageOptionValueString(21));
		
		// Marks the settings as changed.
		setSettingChangedValue(true);
    }
}
