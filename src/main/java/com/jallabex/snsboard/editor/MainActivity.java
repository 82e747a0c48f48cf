/*
 * Start screen that keeps the display on, reads screen width and orientation, creates a
 * FramePartners folder under the storage path and initializes CloudManager. It then sizes two
 * button backgrounds to the screen. Sizes are pixel values from a 1080-wide portrait or 1920-wide
 * layout, scaled by getCurrentVlaue to the real width. The list and setting buttons open
 * MainListActivity and GeneralSettingActivity.
 */
package com.jallabex.snsboard.editor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.jallabex.snsboard.cloud.CloudManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

public class MainActivity extends Activity
{
	/**
	 * Stays false unless the rotation check in onCreate finds 1 or 3. It picks the reference width
	 * and the entry animation.
	 */
	private boolean mbLandscape = false;
	private final int LIST_PAGE = 1000;
	private final int SETTING_PAGE = 1001;
	private float mfDensity;
	private int mnWidth;
	/** Init function **/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

    	getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
		setContentView(R.layout.activity_main);
		
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        mfDensity = metrics.density;
        mnWidth = metrics.widthPixels;
        
        int rotation = display.getRotation();
        Configuration config = getResources().getConfiguration();
        // After the adjustment, 1 or 3 set landscape and 2 or 4 clear it; any other value leaves
        // mbLandscape false.
        rotation = YouFrameUtils.getRealRotation(rotation, config);
        if(rotation == 1 || rotation == 3)
		    mbLandscape = true;
        else if(rotation == 2 || rotation == 4)
        	mbLandscape = false;
        
        String path = SnsBoardSingleton.getInstance().getStoragePath();
        // With no storage path the folder step is skipped entirely.
        if(path != null)
        {
        	String camera_path = path + "/FramePartners/";
            if(!YouFrameUtils.isDirectory(camera_path)) 
            	YouFrameUtils.CreateDirectory(camera_path);
        }
        
        //  Cloud framework initialize
        CloudManager cloudMgr = CloudManager.getInstance();
        // Given the application context, which outlives this activity.
        cloudMgr.init(getApplicationContext());
        
        // Runs last because it needs mnWidth and mbLandscape, set above.
        initViewUI();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// List pages that closed to move to the main screen (their drawer) stop here
		SnsBoardSingleton.getInstance().mbMoveToMain = false;
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/** Function implement **/
	public void initViewUI()
	{
		int width = mnWidth;
		// height is worked out from the screen width before width is reused for the scaled value.
		// Example, portrait 720 px wide: 112 scales to (int)(112*720/1080+0.5)=75, and 75*6.196429
		// gives 464; 684 scales to 456.
		int height = (int)(getCurrentVlaue(112, width)*6.196429f);
		width = getCurrentVlaue(684, width);
		FrameLayout list_btn_bg = (FrameLayout)findViewById(R.id.list_btn_bg);
		LayoutParams layout_listbg = (LayoutParams)list_btn_bg.getLayoutParams();
		layout_listbg.height = height;
		layout_listbg.width = width;
		list_btn_bg.setLayoutParams(layout_listbg);

		FrameLayout setting_btn_bg = (FrameLayout)findViewById(R.id.setting_btn_bg);
		LayoutParams layout_settingbg = (LayoutParams)setting_btn_bg.getLayoutParams();
		layout_settingbg.height = height;
		layout_settingbg.width = width;
		setting_btn_bg.setLayoutParams(layout_settingbg);
	}
	/**
	 * Scales a length from the reference layout width to the actual width; the added 0.5 rounds
	 * positive results to nearest. Example, landscape 1280 px: 684*1280/1920+0.5 = 456.5, giving
	 * 456.
	 */
	public int getCurrentVlaue(int defaultResolutionValue, int width) 
	{
		float fResolutionWidth = mbLandscape ? 1920.0f:1080.0f;
		return (int)((float)defaultResolutionValue*width/fResolutionWidth+0.5f);
	}
	
	/** UI callback function **/
	
	public void mOnClick(View btn)
	{
		switch(btn.getId())
		{
		case R.id.list_btn:
			{
				Intent i = new Intent(getBaseContext(), MainListActivity.class);
				i.putExtra("PageType", 0);
				startActivityForResult(i, LIST_PAGE);
				// Landscape slides in from the right and portrait from the bottom; the exit
				// animation is the same for both.
				overridePendingTransition(mbLandscape ? R.anim.right_slide_in:R.anim.bottom_silde_in,R.anim.lefe_slide_out);
			}
			break;
		case R.id.setting_btn:
			{
				Intent i = new Intent(getBaseContext(),GeneralSettingActivity.class);
				startActivityForResult(i, SETTING_PAGE);
				overridePendingTransition(mbLandscape ? R.anim.right_slide_in:R.anim.bottom_silde_in,R.anim.lefe_slide_out);
			}
			break;
		}
		
	}
	 /** Result function implement **/
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {
	 }
}
