/*
 * Backs a single-choice list of font file names, drawing each row in its own font through the
 * platform's single-choice row layout with a radio check mark. Each file name is resolved to a
 * full path by the singleton and loaded as a typeface for that row, while the shown text is the
 * name without its extension. The folder passed in is stored but not read by the shown code.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

public class FontSelectAdapter  extends BaseAdapter {
    private Context mContext = null;
    private ArrayList<String> marFont = null;
    private String mFontFolder = null;
    
    private float DUI_RATIO = 1.0f;
    private float DUI_RATIO_SCR = 1.0f;
    private float DUI_RATIO_SCRDPI = 1.0f;
    private float mfDensity;

    /**
     * The list is kept by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    public FontSelectAdapter(Context context,ArrayList<String> arFont, String fontFolder) {
        SnsBoardSingleton KBoardT = SnsBoardSingleton.getInstance();
        DUI_RATIO = KBoardT.DUI_RATIO;
        DUI_RATIO_SCR = KBoardT.DUI_RATIO_SCR;
        DUI_RATIO_SCRDPI = KBoardT.DUI_RATIO_SCRDPI;
        mfDensity = KBoardT.DUI_DENSITY;
        mContext = context;
        marFont = arFont;
        mFontFolder = fontFolder;
    }

    @Override
    public int getCount() {
	    if (marFont == null) {return 0;}
        return marFont.size();
    }
    @Override
    public Object getItem(int position) {
        if (marFont != null && position >= 0 && position < marFont.size()) {
            return marFont.get(position);
        }
        return null;
    }
    @Override
    public long getItemId(int position) {
        return (long)position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                android.R.layout.select_dialog_singlechoice, parent, false);
        }
        if (convertView != null) {
            CheckedTextView textView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            String fontFileName = marFont.get(position);
            String fontFullPath = SnsBoardSingleton.getInstance().getExistingFontPath(fontFileName);
            // A missing or unreadable font file makes createFromFile throw; the error is logged
            // and the row is still filled in with its name, colour and size.
            try {
                textView.setTypeface(Typeface.createFromFile( fontFullPath ));
            }catch (Exception e) {
                DebugLog.elog(e.toString());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setTextColor(0xFF646464);
            } else {
                textView.setTextColor(0xFFFFFFFF);
            }

            textView.setText(YouFrameUtils.getFilenameNoExt(fontFileName));
            // Same sizing rule as the folder list, e.g. ratio 2.0 and density 1.0 give 46 / 2 / 1
            // = 23 sp.
            int nTextSize = Math.round((float) 46 / DUI_RATIO / mfDensity);
            textView.setTextSize(nTextSize);
            // The radio image is looked up by name in the system resources; getIdentifier returns
            // 0 when no such drawable exists on the device.
            int radioBoxResource = Resources.getSystem().getIdentifier("btn_radio_holo_light", "drawable", "android");
            textView.setCheckMarkDrawable(radioBoxResource);
        }

        
        return convertView;
    }

}
