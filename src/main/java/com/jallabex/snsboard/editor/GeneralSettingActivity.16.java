package com.jallabex.snsboard.editor;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameFontUtils;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class GeneralSettingActivity extends PreferenceActivity
			implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
			Preference.OnPreferenceClickListener {

	/**
	 * Names of saved contents folders, sorted case-insensitively. Filled only for option 36.
	 */
	private ArrayList<String> marSaveData;
	/**
	 * Font names, sorted case-insensitively. Positions in this list are reported as the font
	 * selection.
	 */
	private ArrayList<String> marFont;


	// Fills sarArray with the selectable values of the given option type.
	// Font and saved-contents options fill marFont / marSaveData instead.
	private void fillOptionValueArray(int nOptionType, ArrayList<String> sarArray) {
		switch(nOptionType) {
		case 22: {
			sarArray.add(getString(R.string.instawall));
			sarArray.add(getString(R.string.wired_board));
			sarArray.add(getString(R.string.wired_board_flat));
			sarArray.add(getString(R.string.nfc_reader));
			sarArray.add(getString(R.string.socialbar));
			sarArray.add(getString(R.string.coverflow));
			sarArray.add(getString(R.string.card));
			sarArray.add(getString(R.string.snswall));		
			sarArray.add(getString(R.string.brandwall));
			sarArray.add(getString(R.string.led_wall_4k));
			sarArray.add(getString(R.string.video_only));
			sarArray.add(getString(R.string.image_only));
			sarArray.add(getString(R.string.image_only_flip));
			sarArray.add(getString(R.string.blackboard) + " (" + getString(R.string.port_only) + ")");
			sarArray.add(getString(R.string.leather) + " (" + getString(R.string.port_only) + ")");
			sarArray.add(getString(R.string.subtitle_left) + " (" + getString(R.string.land_only) + ")");
			sarArray.add(getString(R.string.subtitle_right) + " (" + getString(R.string.land_only) + ")");
			sarArray.add(getString(R.string.festival_led));
			sarArray.add(getString(R.string.festival_led) + "2");
			sarArray.add(getString(R.string.festival_led) + "5");
			break;
		}

		case 4: {
			//refresh font list
			YouFrameFontUtils.fillFontArray(marFont, false, true, SnsBoardSingleton.getInstance().getStoragePath());
			YouFrameFontUtils.addCustomFontArray(marFont, false, true, SnsBoardSingleton.getInstance().mFontFolderPath);
			// Sorting must match the order getDefaultValueIndex walks, because the selected font
			// is reported as a position in marFont.
			Collections.sort(marFont, String.CASE_INSENSITIVE_ORDER);
			break;
		}
		case 2: {
			sarArray.add("search_1");
			sarArray.add("search_2");
			sarArray.add("search_3");
			sarArray.add("search_4");
			sarArray.add("search_5");
			break;
		}
		case 5:
		// Options 5 and 29 share the small, normal, large list. The selection for option 29 comes
		// from mnPolaroidSize.
		case 29: {
			sarArray.add(getString(R.string.small));
			sarArray.add(getString(R.string.normal));
			sarArray.add(getString(R.string.large));
			break;
		}
		case 6: {
			sarArray.add(getString(R.string.time_short));
			sarArray.add(getString(R.string.normal));
			sarArray.add(getString(R.string.time_long));
			break;
		}
		case 7: {
			// Values run 10, 20 up to 100.
			for (int nIdx=0; nIdx<10; nIdx++) {
				sarArray.add(String.format("%d", (nIdx + 1) * 10));
			}
			break;
		}
		case 28: {
			// Values run 5, 10 up to 25, followed by a not-display entry at position 5.
			for (int nIdx=0; nIdx<5; nIdx++) {
				sarArray.add(String.format("%d", (nIdx + 1) * 5));
			}
			sarArray.add(getString(R.string.not_disaply));
			break;
		}
		case 13: {
			sarArray.add(getString(R.string.always_show));
			break;
		}
		case 14: {
			sarArray.add(getString(R.string.global));
			break;
		}
		case 15: {
			sarArray.add(getString(R.string.twitter));
			sarArray.add(getString(R.string.facebook));
			sarArray.add(getString(R.string.intagram));
			break;
		}
		case 17: {
			sarArray.add(getString(R.string.twitter));
			sarArray.add(getString(R.string.facebook));
			sarArray.add(getString(R.string.intagram));
			sarArray.add(getString(R.string.google_drive));
			sarArray.add(getString(R.string.attract));
			sarArray.add(getString(R.string.baidu_cloud));
			break;
		}
		case 206: {
			sarArray.add(getString(R.string.not_use));
			sarArray.add(getString(R.string.use_white_filter));
			sarArray.add(getString(R.string.use_black_filter));
			SnsPageItem item = SnsPageManager.getInstance().getCurrentPageItem();
			// Hashtag filters are offered only when the current page has SNS type 2 and search
			// type 0.
			if ((item != null) && (item.mnSnsType == 2) && (item.mnSearchType == 0)) 
			{
				sarArray.add(getString(R.string.use_hashtag_filter));
				sarArray.add(getString(R.string.use_hashtag_filter_black));
			}
			break;
		}
		case 40: {
			sarArray.add("SPC 2015");
			sarArray.add("SPC Test");
			sarArray.add("News Y");
			sarArray.add("Arirang TV");
			sarArray.add(getString(R.string.custom_channel));
			break;
		}
		case 41: {
			sarArray.add(getString(R.string.text));
			sarArray.add(getString(R.string.image));
			sarArray.add(getString(R.string.video));
			break;
		}
		case 56: {
			sarArray.add(getString(R.string.show_all_contents));
			// Position 0 shows all contents, and position n means n minutes, from 1 to 30.
			sarArray.add("1 " + getString(R.string.minute));
			for (int nIdx=2; nIdx<=30; nIdx++) {
				sarArray.add(nIdx + " " + getString(R.string.minutes));
			}
			break;
		}
		case 55: {
			sarArray.add(getString(R.string.not_use));
			sarArray.add(getString(R.string.power_on_when_screen_off));
			sarArray.add(getString(R.string.power_off_when_screen_off));
			sarArray.add(getString(R.string.power_off_when_sleepmode));
			break;
		}
		case 36:
			
				// Option 36 has no braces, so strContentsPath and filePathList share the scope of
				// the whole switch. It fills marSaveData, not sarArray, and the list is replaced
				// on every call.
				marSaveData = new ArrayList<String>();
			String strContentsPath = SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/Contents/";
		 
				// If the contents folder is missing, the method returns with marSaveData empty
				// rather than null.
				if (!YouFrameUtils.isDirectory(strContentsPath)) return;
				String[] filePathList = (new File(strContentsPath)).list();
				if(filePathList!=null)
				for (int nIdx=0; nIdx<filePathList.length; nIdx++) {
					marSaveData.add(filePathList[nIdx]);
				}
				// Folder names are sorted case-insensitively, so a list position refers to this
				// sorted order, not to the order the file system returns.
				Collections.sort(marSaveData, String.CASE_INSENSITIVE_ORDER);
					break;
		case 37: {
			sarArray.add(getString(R.string.page));
			sarArray.add(getString(R.string.time));
			sarArray.add(getString(R.string.random));
			sarArray.add(getString(R.string.video));		
			break;
		}
		case 38: {
			sarArray.add(getString(R.string.today));
			sarArray.add(getString(R.string.within_3day));
			sarArray.add(getString(R.string.within_1week));
			sarArray.add(getString(R.string.within_2weeks));
			sarArray.add(getString(R.string.within_1month));
			sarArray.add(getString(R.string.within_3month));
			sarArray.add(getString(R.string.within_6month));
			sarArray.add(getString(R.string.display_all));
			break;
		}	
		case 47: {
			sarArray.add(getString(R.string.button_sensor));
			sarArray.add(getString(R.string.motion_sensor));
			sarArray.add(getString(R.string.door_sensor));
			sarArray.add(getString(R.string.power_sensor));
			break;
		}
		case 48: {
			sarArray.add(getString(R.string.not_use));
			break;
		}
		case 49: {
			sarArray.add(getString(R.string.not_use));
			sarArray.add(getString(R.string.screen_off_motion_idle));
			sarArray.add(getString(R.string.screen_off_motion_detect));
			break;
		}
		case 50: {
			sarArray.add(getString(R.string.not_use));
			sarArray.add(getString(R.string.screen_off_door_opened));
			break;
		}
		case 51: {
			sarArray.add(" 5 sec");
			sarArray.add("10 sec");
			sarArray.add("15 sec");
			sarArray.add("20 sec");
			sarArray.add("25 sec");
			sarArray.add("30 sec");
			sarArray.add("35 sec");
			sarArray.add("40 sec");
			sarArray.add("45 sec");
			sarArray.add("50 sec");
			sarArray.add("55 sec");
			sarArray.add("60 sec");
			break;
		}
		case 52: {
			sarArray.add(getString(R.string.fade_inout));
			sarArray.add(getString(R.string.flip));
			sarArray.add(getString(R.string.scroll_to_top));
			sarArray.add(getString(R.string.scroll_to_bottom));
			sarArray.add(getString(R.string.scroll_to_left));
			sarArray.add(getString(R.string.scroll_to_right));
			sarArray.add(getString(R.string.random));
			break;
		}
		case 1: {
			SnsPageItem item = SnsPageManager.getInstance().getCurrentPageItem();
			// The search terms offered depend on the SNS type of the current page. A null page
			// uses the last branch.
			if((item != null) && item.mnSnsType == 1){
				sarArray.add(getString(R.string.timeline_page)); 
				sarArray.add(getString(R.string.post_timeline_page));
			}
			else if ((item != null) && (item.mnSnsType == 2)) {
				sarArray.add(getString(R.string.page));
				sarArray.add(getString(R.string.location));
				sarArray.add(getString(R.string.search_for));
			}
			else if ((item != null) && (item.mnSnsType == 3)) {
				sarArray.add(getString((R.string.location)));
			}
			else if ((item != null) && (item.mnSnsType == 4)) {
				sarArray.add(getString((R.string.folder)));
			}
			else if ((item != null) && (item.mnSnsType == 5)) {
				sarArray.add(getString((R.string.track)));
			}
			else if ((item != null) && (item.mnSnsType == 8)) {
				sarArray.add(getString((R.string.profile)));
				sarArray.add(getString((R.string.search_for)));
			}
			else if ((item != null) && (item.mnSnsType == 6)) {
				sarArray.add(getString((R.string.folder)));
			}
			else {
				sarArray.add(getString(R.string.tweet_reply));
				sarArray.add(getString(R.string.tweet_from));
				sarArray.add(getString(R.string.mention_to));
				sarArray.add(getString(R.string.search_for));
			}
			break;
		}
		case 21: {
			sarArray.add(getString(R.string.show_video_options));
			break;		
		
		}
		case 210:
		{ 
			sarArray.add(getString(R.string.local_video));
			sarArray.add(getString(R.string.youtube_video));
			sarArray.add(getString(R.string.hdmi_input));
			sarArray.add(getString(R.string.live_stream));
			break;
		}
		case 216: {
			sarArray.add("1080p (" + getString(R.string.no_audio) + ")");
			sarArray.add("720p");
			sarArray.add(getString(R.string.low_res));
			break;
		}
		// Unknown option types leave sarArray unchanged.
		default:
			break;
		}
	}

	// Returns the index of the currently selected value of the given option type, or -1 if none.
	private int getDefaultValueIndex(int nOptionType) {
		Object val;

		switch (nOptionType) {  
		case 22: {
			// theme id -> position in the theme list
			switch (SnsBoardSingleton.getInstance().mnTheme) {
			// Theme 0 selects position 6, the card entry, and theme 7 selects position 0,
			// instawall.
			case 0: return 6;
			case 1: return 15;
			case 2: return 16;
			case 3: return 10;
			case 4: return 13;
			case 5: return 14;
			case 6: return 1;
			case 7: return 0;
			case 8: return 11;
			case 9: return 17;
			case 10: return 18;
			case 11: return 19;
			case 12: return 12;
			case 13: return 7;
			case 14: return 8;
			case 16: return 5;
			case 17: return 9;
			case 18: return 2;
			case 19: return 4;
			case 20: return 3;
			} 
			// Theme ids without a case here, such as 15, are returned unchanged as the list
			// position.
			return SnsBoardSingleton.getInstance().mnTheme;
		}

		case 4: {
			val = SnsPageManager.getInstance().getCurrentOptionValue(nOptionType);
			if ((val == null) || YouFrameUtils.isEmpty((String)val) || (marFont == null)) return -1;
			for (int nIdx=0; nIdx<marFont.size(); nIdx++) {
				// The stored font name is compared without regard to case, matching the
				// case-insensitive sort.
				if (((String)val).equalsIgnoreCase(marFont.get(nIdx))) {
					return nIdx;
				}
			}
			return -1;
		}

		case 29: { 
			return SnsBoardSingleton.getInstance().mnPolaroidSize;
		}

		case 40:
		case 47:
		case 212:
		case 214:
		case 215:
		{ 
			return -1;
		}

		case 48: {
			return SnsBoardSingleton.getInstance().mnButtonSensorOpt;
		}

		case 222:
		case 223:
		case 224: {
			return -1;
		}
		
		case 49: {
			return SnsBoardSingleton.getInstance().mnMotionSensorOpt;
		}

		case 50: {
			return SnsBoardSingleton.getInstance().mnDoorSensorOpt;
		}

		case 55:
			return SnsBoardSingleton.getInstance().mnPowerSensorOpt;

		case 51:
			// Idle time in seconds becomes a position in the 5-second list of option 51: 5 gives
			// 0, and 60 gives 11.
			return SnsBoardSingleton.getInstance().mnMotionSensorIdleTime / 5 - 1;

		case 52: {
			return SnsBoardSingleton.getInstance().mnImageTransition;
		}
		case 210:{
			int nType = SnsBoardSingleton.getInstance().mnVideoType;
			switch(nType){
			case 2:
				// Stored types 2 and 3 are in the opposite order from the list, so stored 2
				// selects live stream at position 3, and stored 3 selects HDMI input at position
				// 2.
				nType = 3;
				break;
			case 3:
				nType = 2; 
				break;
			}
			return nType;
		}
		case 226:
		case 227:
		case 228: {
			return -1;
		}

		case 216: {
			return SnsBoardSingleton.getInstance().mnYouTubeQuality;
		}
		case 56:
			return SnsBoardSingleton.getInstance().mnDpPriorityPageOpt;
			
		case 37:
			return SnsBoardSingleton.getInstance().mnDisplayPriority;
		case 14:
			return SnsBoardSingleton.getInstance().mnContentsRegion;
			
		case 211: {
			return YouTubeManager.getInstance().getMatchedPlaylistIdIdx(SnsBoardSingleton.getInstance().mYouTubePlId);
		}
		}

		// Every option type that reaches this point must have an Integer stored value. Any other
		// type makes the cast throw ClassCastException.
		val = SnsPageManager.getInstance().getCurrentOptionValue(nOptionType);
		if (val == null) return -1;
		int nValue = (Integer) val;

		if (nOptionType == 17) {
			switch(nValue) {
			// Stored source 3 has no entry in the list of option 17. Sources 4 to 6 shift down one
			// place to google drive, attract and baidu cloud.
			case 3: return -1;
			case 4: return 3;
			case 5: return 4;
			case 6: return 5;
			case 8: return 6;
			}
			return nValue;
		}

		if (nOptionType == 1) {
			// stored search type -> position in the search term list of the current page
			SnsPageItem item = SnsPageManager.getInstance().getCurrentPageItem();
			if ((item != null) && (item.mnSnsType == 0)) {
				switch(nValue) {
				// For SNS type 0 the list starts with tweet reply, so stored 3 is position 0 and
				// stored 0 to 2 move up one place.
				case 0: return 1;
				case 1: return 2;
				case 2: return 3;
				case 3: return 0;
				}
			}
			else if ((item != null) && (item.mnSnsType == 2)) {
				switch(nValue) {
				// For SNS type 2 the list is page, location, search, so stored 4 (location) is
				// position 1.
				case 0: return 0;
				case 2: return 2;
				case 4: return 1;
				}
			}
			else if ((item != null) && ((item.mnSnsType == 3) || (item.mnSnsType == 4) || (item.mnSnsType == 5))) {
				return 0;
			}
			else if ((item != null) && (item.mnSnsType == 8)) {
				switch(nValue) {
				// For SNS type 8 the list is profile, search, so stored 2 is position 1.
				case 0: return 0;
				case 2: return 1;
				}
			}
			else if ((item != null) && (item.mnSnsType == 6)) {
				return 0;
			}
		}
		else if (nOptionType == 38) {
			switch(nValue) {
			// Display-all is stored as 5 but listed last at position 7. Stored 6 and 7 move down
			// to positions 5 and 6.
			case 5: return 7;
			case 6: return 5;
			case 7: return 6;
			}
		}

		// Stored values with no mapping above are returned as the list position, unchanged.
		return nValue;
	}

	private void popUpTextEditDlg(final int nType) {

		popUpCustomInput(nType);
	}
 	 
}
