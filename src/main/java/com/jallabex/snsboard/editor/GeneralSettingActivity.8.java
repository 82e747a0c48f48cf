package com.jallabex.snsboard.editor;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.SnsSettingXmlParser;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

/**
 * Preference screen that writes its values into the "SnsBoard" shared preferences and reloads the
 * screen after a reset or after a contents file is applied.
 */
public class GeneralSettingActivity extends PreferenceActivity
        implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    private Handler mHandler;
    private String mFileName;

    private boolean mbLandscape;

    private String msdCardPath;

    private int m_nDeviceHeight;
    private int m_nDeviceWidth;


    /**
     * Caps a list dialog at 90% of a device dimension; it only ever shrinks the window and never
     * enlarges it. A null dialog or a zero count leaves it untouched.
     */
    private void fitPopupHeight(AlertDialog dlg, int cnt) {
        if(dlg == null) return;
        if(cnt == 0) return;

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightItem = (int)typedValue.getDimension(metrics);

        int heightLimit = 0;
        if(mbLandscape)
            heightLimit = m_nDeviceHeight;
        else
            heightLimit = m_nDeviceWidth;

        // Integer math truncates, e.g. 1080 * 9 / 10 = 972.
        heightLimit = (heightLimit * 9) / 10;

        // Two extra item heights are reserved beyond the rows. With 48 px items and 20 rows, 48 *
        // 22 = 1056 is over 972, so the height becomes 972.
        int calHeight = heightItem * (cnt + 2);
        if(calHeight > heightLimit) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dlg.getWindow().getAttributes());
            lp.height = heightLimit;
            dlg.getWindow().setAttributes(lp);
        }

    }


    // 초기화
    public void clearSettingData() {

        // Defaults must be written before the pages are dropped and the screen reloaded, so the
        // reload reads the reset values.
        setDefaultData();

        SnsPageManager.getInstance().pageRemoveAll();
        // The reload is posted through mHandler rather than called inline, so it runs after the
        // current message on the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onApplyLoadSetting();
            }
        });
    }

    /**
     * Resets every setting to its default. The keys must match the ones the readers use exactly,
     * because a renamed key is silently treated as a separate setting.
     */
    public void setDefaultData() {

        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsFileName", "");
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsMemo", "");

        // 동영상기본이미지
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "VidDftImgLand", "");
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "VidDftImgPort", "");

        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "PicDftImgLand", "");
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "PicDftImgPort", "");

        // 야간모드
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseSleepMode", false);
        // Sleep times are minutes after midnight: 22*60 = 1320 (22:00) and 8*60 = 480 (08:00). The
        // default window therefore crosses midnight.
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "SleepStart", 22*60);
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "SleepEnd", 8*60);

        // contents region
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "ContentsRegion", 0);

        // 비디오보여주기
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowVideo", false);

        // Sns Video
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowSnsVideo", false);

        // 비디오 캐쉬 사용
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseCachedData", false);

        // 동영상형태
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "VideoType", 0);

        // Sns Video
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubeUserId", "");
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubePlId", "");
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubeAccount", "");
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubePlName", "");

        // 사진 보여주기
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowPic", true);

        // 이미지 비디오 위에 보여주기
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowImgOverVideo", false);

        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "AutoRead", true);

        // 테마
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "Theme", 7);

        // 인스타위자드
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenL", 0);
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenT", 0);
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenW", 1080);
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenH", 1080);

        // 폴라로이드 크기
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "PolaroidSize", 1);
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowInstaTag", true);
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowInstaInfo", true);
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowPageInfo", true);

        // 이미지 처리 방식
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowImageSquare", true);

        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowIwThumbnail", true);

        // 이미지 전환
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "ImageTransition", 0);

        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UsePicStack", true);

        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseStackGray", true);

        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ImgFitScreen", true);

        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "VidFitScreen", true);

        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "AutoPlay", true);

        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "YouTubeDownloadQuality", 1);

        // 노출순서 설정
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "DisplayPriority", 0);

        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "DpPriorityPageOpt", 0);

        // 자동업데이트
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "AutoUpdate", true);

        //IOT Sensor
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IotSensorOpt", 0);

        //IOT Button Sensor Value
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "ButtonSensorOpt", 0);

        //IOT Motion Sensor Value
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "MotionSensorOpt", 0);

        //IOT Door Sensor Value
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "DoorSensorOpt", 0);

        //IOT 전원 Sensor Value
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "PowerSensorOpt", 0);

        // IOT Motion Sensor Idle Time
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "MotionSensorIdleTime", 5);

        // IOT Power Sensor 포트
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "IotPowerPort", "0");

        // IOT Power Sleep Delay
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IotPowerSleepDelay", 60);

        // IOT Power Wakeup Delay
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IotPowerWakeupDelay", 0);

        // brandWall 설정
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "BrandWallLayoutX", 3);
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "BrandWallLayoutY", 3);
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "BrandWallFolderId", "");
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "randWallFolderName", "");

        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "YouTubePlCnt", 0);
    }

    /**
     * Does nothing outside remote control mode. In that mode it parses the file off the calling
     * thread.
     */
    private void onLoadContents(String contentsPath) {

        // 연동 모드에서만 설정파일이 적용된다.
        if (SnsBoardSingleton.getInstance().mbRemoteControl == false) {
            return;
        }

        // The path is built relative to msdCardPath, and contentsPath is appended without a
        // separator of its own.
        mFileName = msdCardPath + "/FramePartners/Contents/" + contentsPath;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                SnsSettingXmlParser xmlParser = new SnsSettingXmlParser();

                if (xmlParser.parse(mFileName)) {

                    // Settings are stored on the worker thread. Only the screen refresh below goes
                    // through mHandler.
                    xmlParser.applyParsedSetting(getBaseContext());

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onApplyLoadSetting();
                        }
                    });
                } else {
                    // On a parse failure nothing is applied and the screen is not reloaded.
                    DebugLog.elog("error");
                }
            }
        });
        thread.start();
    }


    /**
     * Scales iPref by difValue against a 1920 reference in landscape or 1080 otherwise, rounding
     * to the nearest integer. For example, landscape 960 * 1280 / 1920 = 640, and portrait 540 *
     * 720 / 1080 = 360.
     */
    public int getCurrentVlaue(int iPref, int difValue)
    {
        int nRetValue = 0;
        if(mbLandscape == true)
        {
            // The product is computed in float, so it cannot overflow int. Adding 0.5 before
            // truncation rounds half up only for non-negative results; negative results are
            // rounded toward zero instead.
            nRetValue = (int)(((float)iPref * difValue / 1920 ) + 0.5f);

        }else
        {
            nRetValue = (int)(((float)iPref * difValue / 1080 ) + 0.5f);
        }

        return nRetValue;
    }
}
