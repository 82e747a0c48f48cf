/*
 * Shows a list of strings as rows, each with a tappable check image, a single-line name and an
 * edit label, and keeps a 0/1 check flag for every row. Tapping a row's check image flips that
 * row's flag and swaps the image at once. View tags pack a tag type into the upper 16 bits and the
 * row index into the lower 16 bits, so click handlers can tell which row a view belongs to.
 * releaseAdapter empties both the names and the flags.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.partners.R;

import java.util.ArrayList;

public class CheckEditAdapter extends BaseAdapter {
	
	/* Array adapter tag type and value separation code */
	public final static int EDTAG_MASK = 0xffff0000;
	public final static int EDTAG_VALUE_MASK = 0xffff;
	public final static int EDTAG_GROUP_RENAME = 0x7ff10000;
	public final static int EDTAG_GROUP_DELETE = 0x7ff20000;
	public final static int EDTAG_ENTRY_RENAME = 0x7ff30000;
	public final static int EDTAG_ENTRY_EDIT = 0x7ff60000;
	public final static int EDTAG_ENTRY_DELETE = 0x7ff40000;
	public final static int EDTAG_SELECT_ALL = 0x7ff50000;

	private LayoutInflater mInflater = null;
	/**
	 * Copy of the caller's strings; arChecked holds the flag for each entry at the same index, and
	 * the constructor fills both lists together.
	 */
	private ArrayList<String> arItem = null;
	private ArrayList<Integer > arChecked = null;	
	
	/* Constructor */
	public CheckEditAdapter(Context context, ArrayList<String> _arItem)
    {
    	mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    	arItem = new ArrayList<String>();
    	arChecked = new ArrayList<Integer>();
    	
    	if (_arItem != null) {
    		for (int i = 0; i < _arItem.size(); i++) {
    			arItem.add(_arItem.get(i));
    			arChecked.add(0); // Check default off
    		}
    	}
    }
    
    /**
     * Any nonzero value becomes 0 and 0 becomes 1; an index past the end is ignored.
     */
    public void toggleCheck(int _idx) {
    	if (_idx < arChecked.size()) {
    		arChecked.set(_idx, arChecked.get(_idx) == 0 ? 1 : 0);
    	}
    }
    
    /* Get number of rows */
    public int getCount() {
        return arItem.size();
    }
    /* Get Item at specific position */
    public String getItem(int position)
    {             
    	// An out-of-range position gives an empty string instead of throwing.
    	if (position >= 0 && position < arItem.size())
    		return arItem.get(position);
    	else
    		return "";
    }
    /* Get Check state at specific position */
    public int getCheckedAt(int position)
    {             
    	// An out-of-range position reads as unchecked (0).
    	if (position >= 0 && position < arChecked.size())
    		return arChecked.get(position);
    	else
    		return 0;
    }
    /* Set Check state at specific position */
    public void setCheckedAt(int position, int _nState)
    {             
    	// An out-of-range position is ignored; any nonzero state is drawn as checked.
    	if (position >= 0 && position < arChecked.size())
    		arChecked.set(position, _nState);
    }
    
    public void releaseAdapter() {
    	if (arItem != null)
    		arItem.clear();
    	if (arChecked != null)
    		arChecked.clear();
    }
    
    /* Get Item id at specific position */
    public long getItemId(int position)
    {
        return position;
    }
    
    /* Get view component at specific position */
    public View getView(int position, View convertView, ViewGroup parent)
    {             	    	
    	ImageView imgCheck = null;
        TextView tvName = null, tvLikePlate = null;
        
        // A recycled row is reused, and every tag and listener below is set again so it matches
        // the new position.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.check_edit_li, parent, false);
        
    	imgCheck = (ImageView)convertView.findViewById(R.id.img_check); // Get imageview
      	if (imgCheck != null) {
      		imgCheck.setImageResource((getCheckedAt(position) == 0) ? R.drawable.viewer_check_nbtn : R.drawable.viewer_check_sbtn); // Set background
      		imgCheck.setClickable(true);
      		// The listener reads the row index from this tag, not from the position at build time,
      		// so a reused view always acts on its current row.
      		imgCheck.setTag(EDTAG_SELECT_ALL | position);
      		imgCheck.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int tag = (Integer)v.getTag();
					int nTagType = tag & EDTAG_MASK;
					
					if (nTagType == EDTAG_SELECT_ALL) {
						int idx = tag & EDTAG_VALUE_MASK;
						// Flips the flag and updates this image directly, so the list does not
						// need to rebuild its rows.
						int nstChk = (getCheckedAt(idx) == 0) ? 1 : 0;
						((ImageView)v).setImageResource((nstChk == 0) ? R.drawable.viewer_check_nbtn : R.drawable.viewer_check_sbtn);
						setCheckedAt(idx, nstChk);
					}
				}
			});
      	}
        	
        tvName = (TextView)convertView.findViewById(R.id.tv_select_name); // Get Name component
        if (tvName != null) {
            tvName.setText(arItem.get(position));
            tvName.setSingleLine(true);
            tvName.setEllipsize(TextUtils.TruncateAt.END);
        }    
        
        tvLikePlate = (TextView)convertView.findViewById(R.id.tv_edit);
        if (tvLikePlate != null) {
        	// Only the tag is set here; any click handling for the edit label relies on this tag
        	// to find its row.
        	tvLikePlate.setTag(EDTAG_ENTRY_EDIT | position);
        }
        
        convertView.setId(position);
        return convertView;
    }
}
