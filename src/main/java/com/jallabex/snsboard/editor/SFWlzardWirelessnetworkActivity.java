/*
 * Shows the wizard step that asks whether to add another wireless network. The step has a white
 * panel with a title and two tappable rows. On release, both rows save the pending SSID name, type
 * and password from the singleton as a group of three entries in singleton.marWzdSsidData. The OK
 * row then clears the pending fields and opens SFWizardNetworkActivity so another network can be
 * entered. The cancel row opens the SNS selection page. The mbSsidAdded flag stops the same
 * pending network from being saved twice across these taps.
 */
package com.jallabex.snsboard.editor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;

public class SFWlzardWirelessnetworkActivity extends SFWizardActivity {

	FrameLayout mfloLayCancel;
	FrameLayout mfloLayOk;
	/**
	 * Set true only after the cancel row saves the pending network and reset by the OK row. For
	 * example, after cancel, a return from the SNS page, and cancel again, the second tap appends
	 * nothing.
	 */
	private boolean mbSsidAdded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the base class sees this page's type; the cancel
		// handler checks this same value before navigating.
		mnPageType = 10496;
		super.onCreate(savedInstanceState);

		updateTitleText();
		
		// Here pageChange runs before initViewMainUI, so the page switch happens before the panel
		// and its rows are sized.
		pageChange();

		initViewMainUI();
		
		
	}
	
	protected void initViewMainUI(){
		
		FrameLayout.LayoutParams params; 
		// The constants are design pixels divided by DUI_RATIO. The two control rows sit at 385
		// and 604 from the top and are 95 high, which leaves a 124 gap between them.
		final int nTextLeftRight = 27; 
		final int nFrameKReadyHeight = 893; 
		final int nFrameKReadyTopMargin = 555;
		final int nFreamKReadyStatuViewHeight = 260;
		final int nFreamKReadyTitleTextSize = 74;
		final float nFreamKReadyTitleLineSpartSize = 150.3f;
		
		final int nFreamKReadyOKTopMargin =385;
		final int nFreamKReadyControlViewHeight = 95;
		final int nFreamKReadyControlTextSize = 53;
		
		final int nFreamKReadyNoTopMargin =604;  

		 // The panel's padding plus the title's own margins inset the title text by 27 design
		 // pixels twice on each side.
		 params = (LayoutParams) mfloFrameKReady.getLayoutParams();
     	 params.height = Math.round((nFrameKReadyHeight) / DUI_RATIO);
  		 params.topMargin= Math.round((nFrameKReadyTopMargin) / DUI_RATIO);
  		 mfloFrameKReady.setLayoutParams(params);
  		 mfloFrameKReady.setBackgroundColor(Color.WHITE);
 		 mfloFrameKReady.setFocusable(true);
		 mfloFrameKReady.setFocusableInTouchMode(true);
		 mfloFrameKReady.setPadding(Math.round(nTextLeftRight / DUI_RATIO), 0, Math.round(nTextLeftRight / DUI_RATIO), 0);
			 
		 //TV 1
		 final TextView tvWirelessAdd = new TextView(this);
		 // The title TextView is created in code rather than taken from the layout; gravity 0x30
		 // (Gravity.TOP) pins it to the panel's top edge.
		 FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(nFreamKReadyStatuViewHeight / DUI_RATIO));
		 params2.gravity= 0x30; 
		 params2.setMargins(Math.round(nTextLeftRight / DUI_RATIO), 0, Math.round(nTextLeftRight / DUI_RATIO), 0);
		 mfloFrameKReady.addView(tvWirelessAdd, params2);

		 // With a multiplier of 0 passed to setLineSpacing, each title line's height comes only
		 // from this added amount, about 150 design pixels per line.
		 final int nTextLineSpartSize = Math.round((nFreamKReadyTitleLineSpartSize) / DUI_RATIO);
		 
		 // Unlike the other pages, the scaled size is rounded to a whole number before it is
		 // passed to setTextSize.
		 tvWirelessAdd.setTextSize(Math.round(nFreamKReadyTitleTextSize / DUI_RATIO / mfDensity));  
		 tvWirelessAdd.setText(R.string.network_wireless_add);
		 tvWirelessAdd.setTextColor(Color.BLACK);
		 tvWirelessAdd.setLineSpacing(nTextLineSpartSize,0f);
		 tvWirelessAdd.setGravity(0x31);
		 
		 mfloLayOk = (FrameLayout) findViewById(R.id.framek_ready_ok_bg);
	     
		 params = (LayoutParams) mfloLayOk.getLayoutParams();
		 params.height = Math.round((nFreamKReadyControlViewHeight) / DUI_RATIO);
		 params.topMargin= Math.round((nFreamKReadyOKTopMargin) / DUI_RATIO);
		 mfloLayOk.setLayoutParams(params);
		 mfloLayOk.setBackgroundColor(Color.WHITE);
		 mfloLayOk.setPadding(Math.round(nTextLeftRight / DUI_RATIO), 0, Math.round(nTextLeftRight / DUI_RATIO), 0);
		 mfloLayOk.setClickable(true);
		
		 final TextView tvFrameKReadyOK = new TextView(this);
		 params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(nFreamKReadyControlViewHeight / DUI_RATIO));
		 // Gravity 0x11 is Gravity.CENTER, so the label is centred both ways within the row.
		 params2.gravity= 0x11; 
		 params2.setMargins(Math.round(nTextLeftRight / DUI_RATIO), 0, Math.round(nTextLeftRight / DUI_RATIO), 0);
		 mfloLayOk.addView(tvFrameKReadyOK, params2);
		 tvFrameKReadyOK.setTextSize(Math.round(nFreamKReadyControlTextSize / DUI_RATIO / mfDensity));  
		 tvFrameKReadyOK.setText(R.string.wizard_ready_ok);
		 tvFrameKReadyOK.setGravity(0x11);
		 tvFrameKReadyOK.setTextColor(0xFF03A9F4);
		 
		 // Pressing turns the OK label black and releasing restores the blue colour, which gives
		 // touch feedback without a separate pressed drawable.
		 mfloLayOk.setOnTouchListener(new View.OnTouchListener() {
			 
			    public boolean onTouch(View v, MotionEvent event) {
			    	final int action = event.getAction();
			    	if(action == MotionEvent.ACTION_UP ) {
			    		tvFrameKReadyOK.setTextColor(0xFF03A9F4);
	                } else if(action == MotionEvent.ACTION_DOWN ) {
		                tvFrameKReadyOK.setTextColor(Color.BLACK);
	        		}
	                
	        		if(action == MotionEvent.ACTION_UP) {
	        			tvFrameKReadyOK.setTextColor(0xFF03A9F4);
	        			// The pending network is appended as three consecutive entries (name,
	        			// type, password), so readers of marWzdSsidData must take it in groups of
	        			// three. It is skipped when the cancel row has already saved it.
	        			if(!mbSsidAdded) {
	        				singleton.marWzdSsidData.add(singleton.mWzdSsidName);
	        				singleton.marWzdSsidData.add(singleton.mWzdSsidType);
	        				singleton.marWzdSsidData.add(singleton.mWzdSsidPass);
	        			}
	        			
	        			// The pending fields and the flag are cleared so the next network page
	        			// starts empty and its network can be saved again.
	        			singleton.mWzdSsidName = null;
	        			singleton.mWzdSsidType = null;
	        			singleton.mWzdSsidPass = null;
	        			mbSsidAdded = false;
	        			
	        			Intent intent = new Intent(getBaseContext(), SFWizardNetworkActivity.class);           
	        			// Request code 9216 identifies this launch; the slide animation matches
	        			// the one used when the SNS page is opened.
	        			startActivityForResult(intent, 9216);
		           		overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
	        			
	                }
			    	
			        // Returning false leaves the event unconsumed, so the row's normal click
			        // handling still runs after the colour changes.
			        return false;
			    }
		    }); 
		 
		 mfloLayCancel = (FrameLayout) findViewById(R.id.framek_ready_cancel_bg);
	     params = (LayoutParams) mfloLayCancel.getLayoutParams();
		 params.height = Math.round((nFreamKReadyControlViewHeight) / DUI_RATIO);
		 params.topMargin= Math.round((nFreamKReadyNoTopMargin) / DUI_RATIO);
		 mfloLayCancel.setLayoutParams(params);
		 mfloLayCancel.setBackgroundColor(Color.WHITE);
		 mfloLayCancel.setPadding(Math.round(nTextLeftRight / DUI_RATIO), 0, Math.round(nTextLeftRight / DUI_RATIO), 0);
		 mfloLayCancel.setClickable(true);
		 
		 final TextView tvFrameKReadyCancel = new TextView(this);
		 params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(nFreamKReadyControlViewHeight / DUI_RATIO));
		 params2.gravity= 0x11; 
		 params2.setMargins(Math.round(nTextLeftRight / DUI_RATIO), 0, Math.round(nTextLeftRight / DUI_RATIO), 0);
		 mfloLayCancel.addView(tvFrameKReadyCancel, params2);
		 tvFrameKReadyCancel.setTextSize(Math.round(nFreamKReadyControlTextSize / DUI_RATIO / mfDensity));  
		 tvFrameKReadyCancel.setText(R.string.wizard_ready_no);
		 tvFrameKReadyCancel.setTextColor(0xFF434343);
		 tvFrameKReadyCancel.setSingleLine(true);
		 tvFrameKReadyCancel.setGravity(0x11);
         
		 // The cancel row reverses the colours: it turns blue while pressed and black on release.
		 // All work is wrapped so that any exception is only logged.
		 mfloLayCancel.setOnTouchListener(new View.OnTouchListener() {
			 
			    public boolean onTouch(View v, MotionEvent event) {
	        		try {
			    		final int action = event.getAction();
	
		        		if(action == MotionEvent.ACTION_UP) {
		                    tvFrameKReadyCancel.setTextColor(Color.BLACK);
		        		} else if(action == MotionEvent.ACTION_DOWN){
		        			tvFrameKReadyCancel.setTextColor(0xFF03A9F4);
		        		}
		        		
		        		if(action == MotionEvent.ACTION_UP) {
		                    tvFrameKReadyCancel.setTextColor(Color.BLACK);
		                    if(!mbSsidAdded) {
		                    	singleton.marWzdSsidData.add(singleton.mWzdSsidName);
		                    	singleton.marWzdSsidData.add(singleton.mWzdSsidType);
		                    	singleton.marWzdSsidData.add(singleton.mWzdSsidPass);
		                    	// Marking the network as saved keeps repeated cancel taps, or a
		                    	// later OK tap, from appending it again.
		                    	mbSsidAdded = true;
		                    }
		                    
		                    // Navigation to the SNS page happens only while this page's type is
		                    // still 10496 and the panel exists; otherwise the release only saves
		                    // the network.
		                    if(mnPageType == 10496 && mfloFrameKReady != null) {  
		                    	Intent i = new Intent(getBaseContext(), SFWizardSNSSelectActivity.class);     
		                        startActivityForResult(i, 9984);
		                        overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
		                    } 
		        		}
		        		
	        		} catch (Exception e) {
	        			// The exception is logged and the handler still returns false, so the page
	        			// stays open.
	        			DebugLog.elog("mfloLayCancel onTouch "  + e.toString());
	        		} 
	        		
				
	        		return false;
			    }
		    }); 
		 
		// The base class's Next button and label are hidden because this step moves on only
		// through the OK and cancel rows.
		mbtnNext.setVisibility(View.INVISIBLE);
		mtvNext.setVisibility(View.INVISIBLE);
	}
	

}
