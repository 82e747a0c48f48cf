/*
 * Adds a category entry to the preference list that shows nothing. It inflates the same category
 * layout as the visible header but collapses the background frame to zero height. The constructor
 * stores title, width, density and orientation, but no title is bound, so the group has no visible
 * header.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;

public class SFPrefCategoryDummy extends PreferenceCategory {
	
	private Context mContext = null;
	private FrameLayout mfloPref = null;
	private TextView mtvTitle = null;
	private String mTitle = "";
	private int mnWidth = 0;
	private float mfDensity = 0;
	private boolean mbLandscape = false;
	
	public SFPrefCategoryDummy(Context context, String title, int width, float fDensity, boolean bIsLandscape) {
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
		
		final int nFImgHeight = Math.round(132.0f/DUI_RATIO);
		LayoutInflater layoutinflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mfloPref = (FrameLayout)layoutinflater.inflate(R.layout.pref_category, parent, false);
		FrameLayout flo_bg = (FrameLayout)mfloPref.findViewById(R.id.pref_title_bg);
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)flo_bg.getLayoutParams();
		// the dummy category takes no height
		param.height = 0;
		flo_bg.setLayoutParams(param);
		flo_bg.setBackgroundColor(Color.WHITE);
		
		return mfloPref;
	}
	
	/**
	 * Returns the frame made in onCreateView; it is null until that view has been created.
	 */
	public FrameLayout getPreferenceFrameLayout()
	{
		return mfloPref;
	}
	
}
