package com.jallabex.snsboard.editor;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import com.jallabex.snsboard.controls.SbTextValuePreference;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

/**
 * Settings screen that builds the summary text and dialog titles for numbered options. The values
 * come from the current page in SnsPageManager and from SnsBoardSingleton.
 */
public class GeneralSettingActivity extends PreferenceActivity implements
		View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private SbTextValuePreference mPrefFontType;

	// Builds the summary text shown for a page option.
	private String getPageOptionValueString(int nOptId) {
		SnsBoardSingleton sg = SnsBoardSingleton.getInstance();
		String strValue = "";
		
		SnsPageItem page;
		Object optCurVal;
		
		// These ids take their text from the current page or the singleton, not from the stored
		// option value. They return here, before getCurrentOptionValue is called.
		switch(nOptId) {
		case 10:
			return "";
		case 13:
			page = SnsPageManager.getInstance().getCurrentPageItem();
			if (page == null)
				return "";
			
			if (!page.mbShowPage) {
				strValue = getString(R.string.not_disaply);
			} else if (page.mbShowAlways) {
				strValue = getString(R.string.always_show);
			} else {
				strValue = page.mbShowEveryHour ? getString(R.string.every_hour) + " " : "";
				// Start and end are minutes since midnight: 570 and 1080 give "09:30 ~ 18:00".
				strValue += String.format("%02d:%02d ~ %02d:%02d",
					page.mnShowStart / 60, page.mnShowStart % 60,
					page.mnShowEnd / 60, page.mnShowEnd % 60);
			}
			
			return strValue;
		case 16:
			return SnsPageManager.getInstance().getCurrentPageTitle();
		case 24:
			if (!sg.mbUseSleepMode) {
				strValue = getString(R.string.not_use);
			} else {
				strValue = sg.mbUseSleepEveryHour ? getString(R.string.every_hour) + " " : "";
				// Same minutes-since-midnight format as the page schedule: 1380 and 420 give
				// "23:00 ~ 07:00".
				strValue += String.format("%02d:%02d ~ %02d:%02d",
					sg.mnSleepStart / 60, sg.mnSleepStart % 60,
					sg.mnSleepEnd / 60, sg.mnSleepEnd % 60);
			}
			return strValue;
		case 21:
			if (!sg.mbShowVideo) {
				strValue = getString(R.string.not_disaply);
			} else if (sg.mnVideoType == 0) {
				strValue = getString(R.string.local_video);
			} else if (sg.mnVideoType == 2) {
				strValue = getString(R.string.live_stream);
			} else if (sg.mnVideoType == 3) {
				strValue = getString(R.string.hdmi_input);
			} else if (SnsBoardSingleton.getInstance().marYouTubePlName.size() == 0){
				strValue = getString(R.string.msg_no_added_yt_pl);			
			} else {
				strValue = getString(R.string.youtube_video);
			}
			return strValue;
		case 39:
			if (sg.mFontFolderPath != null)
				strValue = sg.mFontFolderPath;
			else
				strValue = "";
			
			return strValue;
		}
		
		
		optCurVal = SnsPageManager.getInstance().getCurrentOptionValue(nOptId);
		
		// A missing stored value gives an empty label for every id handled below.
		if (optCurVal == null)
			return "";
		
		switch(nOptId) {
		case 1:
		case 5:
		case 6:
		case 7:
		case 17:
		case 28:
		case 38:
		case 41:
		case 58:
		case 206:
			// For these ids the stored value must be an Integer. Any other type throws
			// ClassCastException at this cast.
			return getOptionValueString(nOptId, (Integer) optCurVal);
		case 2:
		case 3:
		case 208:
			// For these ids the stored value must be a String, which is shown as is.
			return (String) optCurVal;
		case 4:
			String fontAbsPath = (String) optCurVal;
			
			// An empty path means no custom font was chosen, and the preview font is left
			// unchanged.
			if (fontAbsPath.isEmpty())
				strValue = getString(R.string.default_value);
			else {
				// The preference may not be bound yet. When it is, the summary lookup also updates
				// its preview font.
				if (mPrefFontType != null) {
					mPrefFontType.applyNewFont(SnsBoardSingleton.getInstance().getExistingFontPath(fontAbsPath));
				}
				strValue = YouFrameUtils.getFilenameNoExt(YouFrameUtils.getFilenameFromPath(fontAbsPath));
			}
			return strValue;
		default:
			return "";
		}
	}
	
	// Builds the display text for an option id and its stored integer value.
	private String getOptionValueString(int nOptId, int nOptVal) {
		String strValue = "";

		switch(nOptId) {
		case 1:
			{
				SnsPageItem page = SnsPageManager.getInstance().getCurrentPageItem();
				// With no current page, -1 falls through to the final else and gets the tweet
				// labels.
				int nSnsType = page != null ? page.mnSnsType : -1;
				
				// What option 1 means depends on the page's SNS type. A value not listed for that
				// type leaves the label empty.
				if (nSnsType == 1) {
					if (nOptVal == 0)
						strValue = getString(R.string.timeline_page);
					else if (nOptVal == 1)
						strValue = getString(R.string.post_timeline_page);
					else if (nOptVal == 2)
						strValue = getString(R.string.search_for);
				}
				else if (nSnsType == 2) {
					if (nOptVal == 0)
						strValue = getString(R.string.page);
					else if (nOptVal == 2)
						strValue = getString(R.string.search_for);
					else if (nOptVal == 4)
						strValue = getString(R.string.location);
				}
				else if (nSnsType == 3) {
					if (nOptVal == 4)
						strValue = getString(R.string.location);
				}
				else if (nSnsType == 4) {
					if (nOptVal == 5)
						strValue = getString(R.string.folder);
				}
				else if (nSnsType == 5) {
					if (nOptVal == 0)
						strValue = getString(R.string.track);
				}
				else if (nSnsType == 8) {
					if (nOptVal == 0)
						strValue = getString(R.string.profile);
					else if (nOptVal == 2)
						strValue = getString(R.string.search_for);
				}
				else if (nSnsType == 6) {
					if (nOptVal == 5)
						strValue = getString(R.string.folder);
				}
				else {
					if (nOptVal == 0)
						strValue = getString(R.string.tweet_from);
					else if (nOptVal == 1)
						strValue = getString(R.string.mention_to);
					else if (nOptVal == 2)
						strValue = getString(R.string.search_for);
					else if (nOptVal == 3)
						strValue = getString(R.string.tweet_reply);
				}
			}
			break;
		case 2:
			if (nOptVal == 0) {
				// These are fixed keys, not localized resources.
				strValue = "search_1";
			} else if (nOptVal == 1) {
				strValue = "search_2";
			} else if (nOptVal == 2) {
				strValue = "search_3";
			} else if (nOptVal == 3) {
				strValue = "search_4";
			} else if (nOptVal == 4) {
				strValue = "search_5";
			}
			break;
		case 5:
		case 29:
			if (nOptVal == 0)
				strValue = getString(R.string.small);
			else if (nOptVal == 1)
				strValue = getString(R.string.normal);
			else if (nOptVal == 2)
				strValue = getString(R.string.large);
			break;
		case 6:
			if (nOptVal == 0)
				strValue = getString(R.string.time_short);
			else if (nOptVal == 1)
				strValue = getString(R.string.normal);
			else if (nOptVal == 2)
				strValue = getString(R.string.time_long);
			break;
		case 7:
			// Concatenation runs left to right, so nOptVal + 1 is added as an int before "0" is
			// appended: 0 gives "10", 2 gives "30".
			strValue = nOptVal + 1 + "0";
			break;
		case 13:
		case 16:
			// Ids 13 and 16 are answered by the first switch in getPageOptionValueString before
			// any stored value is read, so this call returns without coming back here.
			return getPageOptionValueString(nOptId);
		case 14:
			if (nOptVal == 0)
				strValue = getString(R.string.global);
			else if (nOptVal == 1)
				strValue = getString(R.string.korea);
			else if (nOptVal == 2)
				strValue = getString(R.string.usa);
			else if (nOptVal == 3)
				strValue = getString(R.string.japan);
			break;
		case 15:
		case 17:
			if (nOptVal == 0)
				strValue = getString(R.string.twitter);
			else if (nOptVal == 1)
				strValue = getString(R.string.facebook);
			else if (nOptVal == 2)
				strValue = getString(R.string.intagram);
			else if (nOptVal == 3)
				strValue = getString(R.string.siksin);
			else if (nOptVal == 4)
				strValue = getString(R.string.google_drive);
			else if (nOptVal == 5)
				strValue = getString(R.string.attract);
			else if (nOptVal == 6)
				strValue = getString(R.string.baidu_cloud);
			else if (nOptVal == 8)
				strValue = getString(R.string.weibo);
			break;
		case 21:
			if (nOptVal == 0)
				strValue = getString(R.string.show_video_options);
			else if (nOptVal == 1)
				strValue = getString(R.string.youtube_account);
			else if (nOptVal == 2)
				strValue = getString(R.string.select_playlist);
			break;
		case 22:
			if (nOptVal == 0)
				strValue = getString(R.string.card);
			else if (nOptVal == 1)
				strValue = getString(R.string.subtitle_left);
			else if (nOptVal == 2)
				strValue = getString(R.string.subtitle_right);
			else if (nOptVal == 3)
				strValue = getString(R.string.video_only);
			else if (nOptVal == 4)
				strValue = getString(R.string.blackboard);
			else if (nOptVal == 5)
				strValue = getString(R.string.leather);
			else if (nOptVal == 6)
				strValue = getString(R.string.wired_board);
			else if (nOptVal == 7)
				strValue = getString(R.string.instawall);
			else if (nOptVal == 8)
				strValue = getString(R.string.image_only);
			else if (nOptVal == 9)
				strValue = getString(R.string.festival_led);
			else if (nOptVal == 10)
				strValue = getString(R.string.festival_led) + "2";
			else if (nOptVal == 11)
				strValue = getString(R.string.festival_led) + "5";
			else if (nOptVal == 12)
					strValue = getString(R.string.image_only_flip);
			else if (nOptVal == 13)
				strValue = getString(R.string.snswall);
			else if (nOptVal == 14)
				strValue = getString(R.string.brandwall);
			else if (nOptVal == 16)
				strValue = getString(R.string.coverflow);
			else if (nOptVal == 17)
				strValue = getString(R.string.led_wall_4k);
			else if (nOptVal == 18)
				strValue = getString(R.string.wired_board_flat);
			else if (nOptVal == 19)
				strValue = getString(R.string.socialbar);
			else if (nOptVal == 20)
				strValue = getString(R.string.nfc_reader);
			break;
		case 28:
			// Values 0 to 4 show counts in steps of five (0 gives "5", 4 gives "25"). Values of 5
			// or more mean the comment is not displayed.
			if (nOptVal >= 5)
				strValue = getString(R.string.not_disaply);
			else
				strValue = "" + (nOptVal + 1) * 5;
			break;
		case 37:
			if (nOptVal == 0) {
				int nPagePrio = SnsBoardSingleton.getInstance().mnDpPriorityPageOpt;
				// The minute suffix is added only when the page priority option is positive. Zero
				// or less shows the bare page label.
				if (nPagePrio == 1) {
					strValue = " (1 " + getString(R.string.minute) + ")";
				} else if (nPagePrio > 1) {
					strValue = " (" + nPagePrio + " " + getString(R.string.minutes) + ")";
				}
				strValue = getString(R.string.page) + strValue;
			} else if (nOptVal == 1) {
				strValue = getString(R.string.time);
			} else if (nOptVal == 2) {
				strValue = getString(R.string.random);
			} else if (nOptVal == 3) {
				strValue = getString(R.string.video);
			}
			break;
		case 38:
			if (nOptVal == 0) {
				strValue = getString(R.string.today);
			} else if (nOptVal == 1) {
				strValue = getString(R.string.within_3day);
			} else if (nOptVal == 2) {
				strValue = getString(R.string.within_1week);
			} else if (nOptVal == 3) {
				strValue = getString(R.string.within_2weeks);
			} else if (nOptVal == 4) {
				strValue = getString(R.string.within_1month);
			} else if (nOptVal == 5) {
				strValue = getString(R.string.display_all);
			} else if (nOptVal == 6) {
				strValue = getString(R.string.within_3month);
			} else if (nOptVal == 7) {
				strValue = getString(R.string.within_6month);
			} 
			break;
		case 41:
			{
				boolean bInstaWall = isInstaWallContentsTheme();
				boolean bNoBgVideo = isNoBgVideoTheme();
				
				// For themes without a background video, a value with neither the image bit (2)
				// nor the video bit (4) set is shown as 6, image and video. Only the local copy
				// changes; the stored option is untouched.
				if (bNoBgVideo) {
					// Bit 1 is text, bit 2 is image and bit 4 is video. Any combination may be
					// set.
					if (!((nOptVal & 2) == 2 || (nOptVal & 4) == 4))
						nOptVal = 6; //image and video
				}
				
				String strDelim;
				
				// Theme checks run in this order. The first match decides how the text part is
				// built.
				if (SnsBoardSingleton.getInstance().isSnsWallTheme()) {
					strValue += getString(R.string.text) + ", " + getString(R.string.image);
				} else if (SnsBoardSingleton.getInstance().isSocialBarTheme()) {
					strValue = "";
				} else if (bInstaWall) {
					strValue += "" + ((nOptVal & 1) == 1 ? getString(R.string.text) : "");
				} else if (SnsBoardSingleton.getInstance().isWiredFlatTheme()){
					strValue = "";
				} else if (!SnsBoardSingleton.getInstance().isWiredBoardTheme() || ((nOptVal & 1) == 1))
					strValue += "" + getString(R.string.text);

				// The delimiter is worked out again before each append so the label never starts
				// with ", ".
				strDelim = strValue.length() == 0 ? "" : ", ";
				// The SNS wall theme already shows text and image above, so the image bit is
				// ignored there.
				if (!SnsBoardSingleton.getInstance().isSnsWallTheme() && ((nOptVal & 2) == 2)) {
					strValue += "" + strDelim + getString(R.string.image);
				}
				
				strDelim = strValue.length() == 0 ? "" : ", ";
				// Video is listed only when the theme is not social bar and either page video is
				// off or the theme has no background video.
				if (!SnsBoardSingleton.getInstance().isSocialBarTheme() && (!SnsBoardSingleton.getInstance().mbShowVideo || isNoBgVideoTheme()) && ((nOptVal & 4) == 4)) {
					strValue += "" + strDelim + getString(R.string.video);
				}
			}
			break;
		case 47:
			// Bit flags are listed in a fixed order: 5 gives button sensor, then door sensor. A
			// value of 0 shows "not use".
			if ((nOptVal & 1) == 1)
				strValue += (YouFrameUtils.isEmpty(strValue) ? "" : ", ") + getString(R.string.button_sensor);
			if ((nOptVal & 2) == 2)
				strValue += (YouFrameUtils.isEmpty(strValue) ? "" : ", ") + getString(R.string.motion_sensor);
			if ((nOptVal & 4) == 4)
				strValue += (YouFrameUtils.isEmpty(strValue) ? "" : ", ") + getString(R.string.door_sensor);
			if ((nOptVal & 8) == 8)
				strValue += (YouFrameUtils.isEmpty(strValue) ? "" : ", ") + getString(R.string.power_sensor);
			
			if (YouFrameUtils.isEmpty(strValue))
				strValue = getString(R.string.not_use);
			break;
		case 52:
			if (nOptVal == 0)
				strValue = getString(R.string.fade_inout);
			else if (nOptVal == 1)
				strValue = getString(R.string.flip);
			else if (nOptVal == 2)
				strValue = getString(R.string.scroll_to_top);
			else if (nOptVal == 3)
				strValue = getString(R.string.scroll_to_bottom);
			else if (nOptVal == 4)
				strValue = getString(R.string.scroll_to_left);
			else if (nOptVal == 5)
				strValue = getString(R.string.scroll_to_right);
			else if (nOptVal == 6)
				strValue = getString(R.string.random);
			break;
		case 56:
			if (nOptVal == 0)
				strValue = getString(R.string.show_all_contents);
			else if (nOptVal == 1)
				strValue = "1 " + getString(R.string.minute);
			else
				strValue = nOptVal + " " + getString(R.string.minutes);
				
			break;
		case 58:
			{
				// Values below 1 are shown as 5 seconds.
				if (nOptVal < 1)
					nOptVal = 5;
				
				// The value is in seconds. The hours field appears only from one hour up: 3725
				// gives "01:02:05", 90 gives "01:30".
				int nHour = nOptVal / 3600;
				if (nHour >= 1) {
					strValue = String.format("%02d:%02d:%02d", nHour, (nOptVal % 3600) / 60, nOptVal % 60);
				} else {
					strValue = String.format("%02d:%02d", nOptVal / 60, nOptVal % 60);
				}
			}
			break;
		case 206:
			if (nOptVal == 0) {
				strValue = getString(R.string.not_use);
			} else if (nOptVal == 1) {
				strValue = getString(R.string.use_white_filter);
			} else if (nOptVal == 2) {
				strValue = getString(R.string.use_black_filter);
			} else if (nOptVal == 3) {
				strValue = getString(R.string.use_hashtag_filter);
			} else if (nOptVal == 4) {
				strValue = getString(R.string.use_hashtag_filter_black);
			}
			break;
		case 210:
			if (nOptVal == 0) {
				strValue = getString(R.string.local_video);
			} else if (nOptVal == 1) {
				strValue = getString(R.string.youtube_video);
			} else if (nOptVal == 2) {
				strValue = getString(R.string.live_stream);
			} else if (nOptVal == 3) {
				strValue = getString(R.string.hdmi_input);
			}
			break;
		case 216:
			if (nOptVal == 0)
				strValue = "1080p (" + getString(R.string.no_audio) + ")";
			else if (nOptVal == 1)
				strValue = "720p";
			else if (nOptVal == 2)
				strValue = getString(R.string.low_res);
			break;
		default:
			break;
		}
		return strValue;
	}

	// Picks the dialog title for an option id; unknown ids give an empty title.
	private String getPopUpTitle(int nOptId) {
		// Ids 212, 214, 222 and 223 break without setting an id, so they keep this select-user
		// title.
		int nResId = R.string.select_user;

		switch(nOptId) {
		case 1:
			nResId = R.string.search_type;
			break;
		case 2:
			nResId = R.string.search_query;
			break;
		case 3:
			nResId = R.string.search_filter;
			break;
		case 4:
			nResId = R.string.font_name;
			break;
		case 5:
			nResId = R.string.font_size;
			break;
		case 6:
		case 58:
			nResId = R.string.dp_time;
			break;
		case 7:
			nResId = R.string.dp_count;
			break;
		case 10:
			nResId = R.string.page_display;
			break;
		case 13:
			nResId = R.string.display_schedule;
			break;
		case 14:
			nResId = R.string.region;
			break;
		case 15:
			nResId = R.string.sns_service_authentic;
			break;
		case 16:
			nResId = R.string.page_name;
			break;
		case 17:
			nResId = R.string.select_sns;
			break;
		case 18:
			nResId = R.string.device_id;
			break;
		case 19:
			nResId = R.string.device_name;
			break;
		case 20:
			nResId = R.string.remote_control_id;
			break;
		case 21:
			nResId = R.string.video;
			break;
		case 22:
			nResId = R.string.template;
			break;
		case 24:
			nResId = R.string.sleep_mode;
			break;
		case 28:
			nResId = R.string.number_comment;
			break;
		case 29:
			nResId = R.string.polaroid_size;
			break;
		case 36:
			nResId = R.string.load_btn;
			break;
		case 37:
			nResId = R.string.display_priority;
			break;
		case 38:
			nResId = R.string.display_period;
			break;
		case 39:
			nResId = R.string.font_folder;
			break;
		case 40:
			nResId = R.string.live_stream;
			break;
		case 41:
			nResId = R.string.contents_type;
			break;
		case 47:
			nResId = R.string.iot_sensor;
			break;
		case 48:
			nResId = R.string.button_sensor;
			break; 
		case 49:
		case 51:
			nResId = R.string.motion_sensor;
			break; 
		case 50:
			nResId = R.string.door_sensor;
			break; 
		case 52:
			nResId = R.string.image_transition;
			break;
		case 53:
			nResId = R.string.layout;
			break;
		case 54:
			nResId = R.string.brand_img_folder;
			break;
		case 55:
			nResId = R.string.power_sensor;
			break; 
		case 56:
			nResId = R.string.page;
			break;
		case 101:
			nResId = R.string.page_lock;
			break;
		case 206:
			nResId = R.string.search_filter_opt;
			break;
		case 210:
			nResId = R.string.video_type;
			break;
		case 211:
			nResId = R.string.select_playlist;
			break;
		case 212:
		case 214:
			break;
		case 213:
			nResId = R.string.youtube_account;
			break;
		case 215:
			nResId = R.string.select_page;
			break;
		case 216:
			nResId = R.string.youtube_quality;
			break;
		case 217:
			nResId = R.string.select_video;
			break;
		case 219:
		case 221:
			nResId = R.string.playlist;
			break;
		case 222:
		case 223:
			break;
		case 224:
			nResId = R.string.select_location;
			break;
		case 227:
			nResId = R.string.select_track;
			break;
		default:
			return "";
		}
		return getString(nResId);
	}
}
