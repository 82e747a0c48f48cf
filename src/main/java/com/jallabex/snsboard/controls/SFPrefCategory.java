/*
 * Builds a settings category header: a white bar whose height, title margin and padding, text size
 * and bottom divider are all derived from the singleton's DUI_RATIO. onCreateView lays the header
 * out and keeps the title view in a field, and onBindView then writes the stored title into it.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceCategory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;

public class SFPrefCategory extends PreferenceCategory {
	
	private Context mContext = null;
	private FrameLayout mfloPref = null;
	private TextView mtvTitle = null;
	private String mTitle = "";
	private int mnWidth = 0;
	private float mfDensity = 0;
	private boolean mbLandscape = false;
	
	public SFPrefCategory(Context context, String title, int width, float fDensity, boolean bIsLandscape) {
		super(context);
		mContext = context;
		mTitle = title; 
		mnWidth = width;
		mfDensity = fDensity;
		mbLandscape = bIsLandscape;		
	}
	
	@Override
	protected View onCreateView(ViewGroup parent)
	{
		final SnsBoardSingleton single_inst = SnsBoardSingleton.getInstance();		
		final float DUI_RATIO = single_inst.DUI_RATIO;

		// At a ratio of 1.0 the header is 132 px high, the title sits 46 px from the left and 53
		// px from the top, and the divider is 2 px high.
		final int nFImgHeight = Math.round((float)(132/DUI_RATIO));

		LayoutInflater layoutinflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mfloPref = (FrameLayout)layoutinflater.inflate(R.layout.pref_category, parent, false);
		FrameLayout flo_bg = (FrameLayout)mfloPref.findViewById(R.id.pref_title_bg);
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)flo_bg.getLayoutParams();
			param.height = nFImgHeight;
			flo_bg.setLayoutParams(param);
		
		flo_bg.setBackgroundColor(Color.WHITE);
		
	    mtvTitle = (TextView)mfloPref.findViewById(R.id.pref_title);		         		    
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mtvTitle.getLayoutParams();
        params.leftMargin = Math.round(46.0f/DUI_RATIO);
        mtvTitle.setLayoutParams(params);
        mtvTitle.setPadding(0, Math.round((53.0f)/DUI_RATIO), 0, 0);     
        
        // Dividing by density turns the pixel size into the scaled pixels setTextSize expects; 46
        // px at density 2.0 gives 23.
        final float txt_size = (46/DUI_RATIO)/mfDensity;
		mtvTitle.setTextSize(txt_size);
    	mtvTitle.setTextColor(-16537100);
		
		FrameLayout flo_bottom = (FrameLayout)mfloPref.findViewById(R.id.flo_bottom);
		FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams)flo_bottom.getLayoutParams();
			param2.height = Math.round(2.0f/DUI_RATIO);
			flo_bottom.setLayoutParams(param2);
			flo_bottom.setBackgroundColor(-5329234);
			
		
		return mfloPref;
	}
	
	//--------------------------------------------------
	// 기능: 현재 값을 구함.   
	//--------------------------------------------------
	public int getCurrentVlaue( int current_value, int cuurent_percent )
	{
		// Rounds half up after scaling by the axis base: in landscape 960 * 540 / 1920 = 270, in
		// portrait 540 * 100 / 1080 = 50.
		if( mbLandscape )
		{
			return (int)(((float)current_value*cuurent_percent)/1920.0f + 0.5f);
		}
		else
		{
			return (int)(((float)current_value*cuurent_percent)/1080.0f + 0.5f);	
		}
	}
			
	@Override
	protected void onBindView(View view) { 
		super.onBindView(view);
		
		// From Android O the title is looked up in the view being bound, so the text lands on that
		// view rather than the one kept from onCreateView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mtvTitle = (TextView) view.findViewById(R.id.pref_title);
		}
		
		// The title is written on each bind.
		if( mtvTitle != null  )
		{
			mtvTitle.setText(mTitle);
		}
	}
	
	public FrameLayout getPreferenceFrameLayout()
	{
		return mfloPref;
	}

	
}
