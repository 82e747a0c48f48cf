package com.jallabex.snsboard.controls;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

/**
 * The saved setting files of a folder, each row with a delete button. The button only asks: it
 * broadcasts snsboard.mainview.ACTION_SAVEFILE_REMOVE with the row ("SaveFileSelectRemove"), and
 * the screen calls removeList once the user confirms.
 */
public class LoadDataSelectAdapter extends BaseAdapter
{
	public static final String ACTION_SAVEFILE_REMOVE = "snsboard.mainview.ACTION_SAVEFILE_REMOVE";

	private Context mContext = null;
	private ArrayList<String> marFileName = null;
	private String mFolderPath = null;

	/** type: the dialog the list belongs to (225, the load dialog). */
	public LoadDataSelectAdapter(Context context, ArrayList<String> arFileName, String folderPath, int type)
	{
		mContext = context;
		marFileName = arFileName;
		mFolderPath = folderPath;
	}

	@Override
	public int getCount() {
		return marFileName == null ? 0 : marFileName.size();
	}

	@Override
	public Object getItem(int position) {
		if (marFileName != null && position >= 0 && position < marFileName.size())
			return marFileName.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Deletes the row's file from the folder and the row from the list. */
	public void removeList(int position)
	{
		if (marFileName == null || position < 0 || position >= marFileName.size())
			return;
		YouFrameUtils.removeFile(mFolderPath + marFileName.remove(position));
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.popup_search_query_list, parent, false);

		TextView textView = (TextView) convertView.findViewById(R.id.search_text);
		textView.setText(YouFrameUtils.getFilenameNoExt(marFileName.get(position)));

		final ImageView imageRemove = (ImageView) convertView.findViewById(R.id.img_remove);
		imageRemove.setImageResource(R.drawable.delete_n);
		imageRemove.setTag(position);
		imageRemove.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int nAction = event.getAction();
				imageRemove.setImageResource(nAction == MotionEvent.ACTION_DOWN ? R.drawable.delete_s : R.drawable.delete_n);
				// false: the click below still comes
				return false;
			}
		});
		imageRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ACTION_SAVEFILE_REMOVE);
				intent.putExtra("SaveFileSelectRemove", (Integer) v.getTag());
				mContext.sendBroadcast(intent);
			}
		});
		return convertView;
	}
}
