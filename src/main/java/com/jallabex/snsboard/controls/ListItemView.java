package com.jallabex.snsboard.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallabex.snsboard.editor.partners.R;

/**
 * A list row made from a layout (page_list_item, ssid_list_item); the layout's root hangs in this
 * FrameLayout, so its FrameLayout.LayoutParams can be changed by the adapters.
 */
public class ListItemView extends FrameLayout
{
	private TextView mTitle = null;

	public ListItemView(Context context, int layout)
	{
		super(context);
		LayoutInflater.from(context).inflate(layout, this, true);
		// the row's title: page_text_sns in the SSID rows, page_text in the page rows
		mTitle = (TextView) findViewById(R.id.page_text_sns);
		if (mTitle == null)
			mTitle = (TextView) findViewById(R.id.page_text);
	}

	public String getTitle() {
		return mTitle == null ? null : mTitle.getText().toString();
	}

	public void setTitle(String title) {
		if (mTitle != null)
			mTitle.setText(title);
	}
}
