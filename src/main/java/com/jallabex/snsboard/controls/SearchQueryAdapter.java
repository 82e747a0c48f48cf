/*
 * Shows a list of strings where each row has a text and a button at its right edge, and works in
 * one of several modes chosen by the type number passed to the constructor. When the type is 221,
 * the button toggles a 0/1 check flag for the row, and those flags are kept in arChecked. With any
 * other type, the button asks for the row to be removed. Type 213 drops the string and rewrites
 * the saved query keys. Type 219 and type 3 only broadcast the index to a receiver. Any other type
 * just drops the string. removeVideo and savePlayList work on the singleton's parallel playlist
 * name and id lists, save them to SharedPreferences and then apply them through SnsPageManager.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.SnsPageManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

public class SearchQueryAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Holds the caller's list by reference, so removePlayList shortens the caller's list as well.
	 */
	private ArrayList<String> marSearchString = null;
	private int mType = 0;
	private View mView = null;
	private Bitmap[] mBmpCheck = null;
	/**
	 * Scale factors are copied once from the singleton. Design sizes in getView are divided by
	 * DUI_RATIO, so with a ratio of 1.5 the row height of 147 becomes 98 px.
	 */
	private float DUI_RATIO = 1.0f;
    private float DUI_RATIO_SCR = 1.0f;
    private float DUI_RATIO_SCRDPI = 1.0f;
    protected SnsBoardSingleton singleton = null;
    protected float mfDensity;
    /**
     * Holds one 0/1 check flag per string, sized when the adapter is built. getCheckedAt and
     * setCheckedAt ignore any position outside it.
     */
    private ArrayList<Integer> arChecked;
    	
	public SearchQueryAdapter(Context context, ArrayList<String> arstring, int type){
		mContext = context;
		marSearchString = arstring;
		mType = type;
		arChecked = new ArrayList<Integer>();
		for(int i = 0; i < marSearchString.size(); i++)
			arChecked.add(0);

		singleton = SnsBoardSingleton.getInstance();
        DUI_RATIO       = singleton.DUI_RATIO;
        DUI_RATIO_SCR   = singleton.DUI_RATIO_SCR;
        DUI_RATIO_SCRDPI= singleton.DUI_RATIO_SCRDPI;
        mfDensity       = singleton.DUI_DENSITY;
        
	}

	@Override
	public int getCount() {
		if(marSearchString == null)
			return 0;
		else
			return marSearchString.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		if(marSearchString == null)
			return null;
    	if(0 <= position && position < marSearchString.size())
    		return marSearchString.get(position);
    	return null;
	}
	
	public int getCheckedAt(int position) {
		if(0 <= position && position < arChecked.size())
			return arChecked.get(position);
		return 0;
	}
	public void setCheckedAt(int position, int value) {
		if(0 <= position && position < arChecked.size())
			arChecked.set(position, value);
	}
	public boolean setRemoveList() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// mView keeps the last row returned. savePlayList takes its Context from it, so getView
		// must have run at least once before savePlayList is called.
		mView = convertView;
		if(mView == null){
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.popup_search_query_list, parent, false);
		}
			
		if(mView != null){
			int nHeight = Math.round(147/ DUI_RATIO);
			int nLeftMargin 		= Math.round(48/ DUI_RATIO);
			int nLeftRightMargin 		= Math.round(28/ DUI_RATIO);
			int nRemoveWidth = Math.round(109/ DUI_RATIO);
			int nRemoveHeight	 	= Math.round(109/ DUI_RATIO);
			
			//set height
	        FrameLayout flo = (FrameLayout)mView.findViewById(R.id.layout_bg);
	        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) flo.getLayoutParams();
	        lp.height	= nHeight;
	        flo.setLayoutParams(lp);         
	        
	        //set top 
	        flo = (FrameLayout)mView.findViewById(R.id.flo_top);
	        lp = (FrameLayout.LayoutParams) flo.getLayoutParams();
	        lp.height = Math.round(3/DUI_RATIO);
	        lp.gravity = Gravity.TOP;
	        flo.setLayoutParams(lp);   
	        flo.setBackgroundColor(0xffd8d8d8);
	            
	        //text bg
	        flo = (FrameLayout)mView.findViewById(R.id.page_text_bg);
	        lp = (FrameLayout.LayoutParams) flo.getLayoutParams();
	        lp.height 		= Math.round(147 / DUI_RATIO); 
	        lp.leftMargin	= nLeftMargin;
	        // Leaves room on the right for the button. At a ratio of 1 that is 24 + 109 + 28 = 161
	        // px.
	        lp.rightMargin 	= nLeftMargin / 2 + nRemoveWidth + nLeftRightMargin;
	        flo.setLayoutParams(lp);
	        
	        //Remove Button bg
	        flo = (FrameLayout) mView.findViewById(R.id.img_remove_bg);
	        lp = (FrameLayout.LayoutParams) flo.getLayoutParams();
	        lp.width  		= nRemoveWidth;
	        lp.height		= nRemoveHeight;
	        lp.rightMargin 			= nLeftMargin / 2;
	        // Centres the button vertically: (147 - 109) / 2 = 19 px at a ratio of 1.
	        lp.topMargin 			= Math.round((nHeight - nRemoveHeight) / 2.0f);
	        flo.setLayoutParams(lp);
	        
	        //set bottom 
	        flo = (FrameLayout)mView.findViewById(R.id.flo_bottom);
	        lp = (FrameLayout.LayoutParams) flo.getLayoutParams();
	        lp.height = Math.round(3 / DUI_RATIO);
	        lp.gravity = Gravity.BOTTOM;
	        flo.setLayoutParams(lp);
	        flo.setBackgroundColor(0xffffff);

	        TextView tv = (TextView)mView.findViewById(R.id.search_text);
			if (Build.VERSION.SDK_INT >= 16 ) {
		        tv.setTextColor(0xff646464); 
			}else{
				tv.setTextColor(Color.WHITE); 
			}
			// setTextSize takes sp, so dividing the pixel size by the density gives about
			// 42/DUI_RATIO px at the normal font scale.
			tv.setTextSize(42 / DUI_RATIO / mfDensity);
			
			tv.setText(marSearchString.get(position));
			tv.setSingleLine(true);
			
			ImageView imageviewRemove = (ImageView)mView.findViewById(R.id.img_remove);
			imageviewRemove.setClickable(true);
			// The position is stored as the tag on every bind, so a recycled row's listener reads
			// the position of the row it now shows.
			imageviewRemove.setTag(position);
			if(mType == 221){
				imageviewRemove.setImageResource(getCheckedAt(position) == 1 ? R.drawable.check_box_s : R.drawable.check_box_n);
				// Both bitmaps are indexed by the flag value, so onClick can draw
				// mBmpCheck[nNewValue] directly.
				mBmpCheck = new Bitmap[2];
				mBmpCheck[0] = BitmapFactory.decodeResource(mView.getResources(), R.drawable.check_box_n);
				mBmpCheck[1] = BitmapFactory.decodeResource(mView.getResources(), R.drawable.check_box_s);
				
				imageviewRemove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips the stored flag: 1 becomes 0, and anything else becomes 1.
						int nTag = (Integer)v.getTag();
						int nValue = getCheckedAt(nTag);
						int nNewValue = 0;
						if(nValue == 1)
							nNewValue = 0;
						else
							nNewValue = 1;
			
						ImageView imageviewRemove = (ImageView)v;
						imageviewRemove.setImageBitmap(mBmpCheck[nNewValue]);
						setCheckedAt(nTag, nNewValue);
					}
					
				});
				
			}else{
				imageviewRemove.setImageResource(R.drawable.delete_n);
				// Swaps in the pressed drawable while the finger is down. It returns false, so the
				// click listener still fires.
				imageviewRemove.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						 switch (event.getAction())
			             {
			                 case MotionEvent.ACTION_DOWN:
			                	 imageviewRemove.setImageResource(R.drawable.delete_s);
			                     break; 
			                 case MotionEvent.ACTION_MOVE:
			                     imageviewRemove.setImageResource(R.drawable.delete_n);
			                     break;
			                 case MotionEvent.ACTION_CANCEL:
			                 case MotionEvent.ACTION_UP:
			                	 imageviewRemove.setImageResource(R.drawable.delete_n);
			                     break;
			                 default:
			                     break;
			             }
				         return false;
					}
				});
				imageviewRemove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int nTag = (Integer)v.getTag();
						if(mType == 213){
							removePlayList(nTag);
							// Rewrites keys 0 to size-1 from the shortened list and then stores
							// the new count. For example, removing index 1 from [a, b, c] writes
							// YouTubeQuery0=a, YouTubeQuery1=c and a count of 2.
							for(int ii = 0; ii < marSearchString.size(); ii++){
								YouFrameUtils.setSharedPreferencesStringValue(v.getContext(), "SnsBoard",
										"YouTubeQuery" + ii, marSearchString.get(ii));
							}
							YouFrameUtils.setSharedPreferencesIntValue(v.getContext(), "SnsBoard",
									"YouTubeQueryCnt", marSearchString.size());
						}else if(mType == 219){
							removeBroadcast(nTag);
			
						}else if(mType == 3){
							// This mode leaves the list untouched and sends only the index to
							// whatever receives the action.
							Intent intent = new Intent("snsboard.mainview.ACTION_REMOVE_SEARCH_FILTER");
							intent.putExtra("RemoveIdx", nTag);
				            mContext.sendBroadcast(intent);

						}else{
							removePlayList(nTag);
						}
					}
				});
			}
		}
		
		return mView;
	}
	
	/**
	 * Leaves the removal to the receiver of the action, passing the index as an extra.
	 */
	private void removeBroadcast(int nIndex){
		Intent intent = new Intent("snsboard.mainview.ACTION_YOUTUBE_REMOVE_PLAYLIST");
		intent.putExtra("YouTubeListSelectRemove", nIndex);
        mContext.sendBroadcast(intent);
	}
	/**
	 * Removes the same index from both parallel lists, but only when the index is in range and the
	 * lists have equal length, so names and ids stay paired. It then saves them.
	 */
	public void removeVideo(int nIndex){
		SnsBoardSingleton sbs = SnsBoardSingleton.getInstance();

		if(nIndex < 0 || nIndex >= sbs.marYouTubePlName.size())
			return;
		if(sbs.marYouTubePlName.size() != sbs.marYouTubePlId.size())
			return;
		SnsBoardSingleton.getInstance().marYouTubePlName.remove(nIndex);
		SnsBoardSingleton.getInstance().marYouTubePlId.remove(nIndex);
		savePlayList();
	}
	
	/**
	 * Out-of-range indices are ignored. notifyDataSetChanged makes the list redraw without the
	 * removed row.
	 */
	public void removePlayList(int nIndex){
		if(nIndex < 0 || nIndex >= marSearchString.size())
			return;
		marSearchString.remove(nIndex);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Saves the count and then one name key and one id key per index. It does nothing when the two
	 * lists differ in length. Afterwards it asks SnsPageManager to apply the current playlist.
	 */
	public void savePlayList(){
		SnsBoardSingleton sbs = SnsBoardSingleton.getInstance();
		if(sbs.marYouTubePlName.size() != sbs.marYouTubePlId.size())
			return;

		YouFrameUtils.setSharedPreferencesIntValue(mView.getContext(), "SnsBoard",
				"YouTubePlCnt", sbs.marYouTubePlName.size());
		for(int i = 0; i < sbs.marYouTubePlName.size(); i++){
			YouFrameUtils.setSharedPreferencesStringValue(mView.getContext(), "SnsBoard",
					"YouTubePlName" + i, sbs.marYouTubePlName.get(i));
			YouFrameUtils.setSharedPreferencesStringValue(mView.getContext(), "SnsBoard",
					"YouTubePlId" + i, sbs.marYouTubePlId.get(i));
		}
		
		SnsPageManager.getInstance().applyCurrentYoutubePlaylist();
	}
}
