/*
 * Lists a caller-owned list of IDSelectData as folder_select_li rows. The text size is scaled by
 * the UI ratio and density read once from SnsBoardSingleton. For type 217, applyCheckChange writes
 * the check state into the item itself and refreshes, so the shared list carries the state back to
 * its owner.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.jallabex.snsboard.data.IDSelectData;
import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;

import java.util.ArrayList;

/**
 * Rows of a manager's result list (users, playlists, folders, tracks) by title. The video list
 * (type 217) is a check list: each row shows whether its item is enabled.
 */
public class IDSelectAdapter extends BaseAdapter
{
	private Context mContext = null;
	/**
	 * Kept by reference, so changes the caller makes to the list show after notifyDataSetChanged.
	 */
	private ArrayList<IDSelectData> marIdData = null;
	private int mType = 0;
	private float DUI_RATIO = 1.0f;
	private float mfDensity = 1.0f;

	public IDSelectAdapter(Context context, ArrayList<IDSelectData> arIdData, int type)
	{
		mContext = context;
		marIdData = arIdData;
		mType = type;
		// Read once at construction, so a later change in the singleton does not reach this
		// adapter.
		DUI_RATIO = SnsBoardSingleton.getInstance().DUI_RATIO;
		mfDensity = SnsBoardSingleton.getInstance().DUI_DENSITY;
	}

	@Override
	public int getCount() {
		return marIdData == null ? 0 : marIdData.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null, which getView and applyCheckChange both tolerate.
		if (marIdData != null && position >= 0 && position < marIdData.size())
			return marIdData.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The row's item takes the new check state and the list shows it. */
	public void applyCheckChange(int position, boolean bChecked)
	{
		IDSelectData data = (IDSelectData) getItem(position);
		if (data != null)
			data.enabled = bChecked;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.folder_select_li, parent, false);

		IDSelectData data = (IDSelectData) getItem(position);
		ImageView checkBox = (ImageView) convertView.findViewById(R.id.check_box);
		if (mType == 217) {
			checkBox.setVisibility(View.VISIBLE);
			// check_box_s marks an enabled item and check_box_n any other; a null item shows
			// unchecked.
			checkBox.setImageResource(data != null && data.enabled ? R.drawable.check_box_s : R.drawable.check_box_n);
		} else {
			checkBox.setVisibility(View.GONE);
		}

		CheckedTextView textView = (CheckedTextView) convertView.findViewById(R.id.id_select_text);
		textView.setText(data == null ? "" : data.item_title);
		// Float division, then rounding: with DUI_RATIO 2 and density 2, 46 / 2 / 2 = 11.5, which
		// rounds to 12.
		textView.setTextSize(Math.round(46 / DUI_RATIO / mfDensity));
		return convertView;
	}
}
