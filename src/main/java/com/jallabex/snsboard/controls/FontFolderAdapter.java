/*
 * Backs a list of folder names in which each row shows a check box image and the name, and at most
 * one row is checked at a time. Check states live in arChecked, parallel to mFolderName by index.
 * A tap on a box flips its state through setCheckedAt, which clears every other row. It then
 * enables or disables the stored OK button to match, and records the position as the selected path
 * if it is now checked. notifyDataSetChanged then redraws all rows, so the cleared boxes lose
 * their mark.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;

import java.util.ArrayList;

public class FontFolderAdapter extends BaseAdapter {
    private Context mContext = null;
    private ArrayList<String> mFolderName = null;
    private int[] mBmpCheck = null;
    private Button mOkButtom = null;
    private boolean mIsRoot = false;
    /**
     * Index of the last row that became checked by a tap; stays -1 until then, and is not reset
     * when that row is later unchecked.
     */
    private int mSelectPath =-1;//number path user is selected only one

    private float DUI_RATIO = 1.0f;
    private float DUI_RATIO_SCR = 1.0f;
    private float DUI_RATIO_SCRDPI = 1.0f;
    private float mfDensity;

    /**
     * One entry per folder, 0 for unchecked and 1 for checked; getView uses it as an index into
     * mBmpCheck, so only 0 and 1 may be stored.
     */
    private ArrayList<Integer> arChecked;


    public FontFolderAdapter(Context context, ArrayList<String> folderName) {

        // The scaling factors are copied once here as plain floats, so later changes on the
        // singleton do not reach this adapter.
        SnsBoardSingleton KBoardT = SnsBoardSingleton.getInstance();
        DUI_RATIO = KBoardT.DUI_RATIO;
        DUI_RATIO_SCR = KBoardT.DUI_RATIO_SCR;
        DUI_RATIO_SCRDPI = KBoardT.DUI_RATIO_SCRDPI;
        mfDensity = KBoardT.DUI_DENSITY;

        mContext = context;
        mFolderName = folderName;

        // one check state per folder item
        arChecked= new ArrayList<Integer>();
        for ( int i=0 ; i<this.mFolderName.size() ; i++ ) {
            arChecked.add( 0 );
        }
        // Index 0 is the unchecked image and index 1 the checked one, matching the values kept in
        // arChecked.
        mBmpCheck = new int[2];
        mBmpCheck[0] = R.drawable.check_box_n;
        mBmpCheck[1] = R.drawable.check_box_s;
    }
    @Override
    public int getCount() {
        if (mFolderName == null) {return 0;}
        return mFolderName.size();
    }
    @Override
    public Object getItem(int position) {
        if (mFolderName != null && position >= 0 && position < mFolderName.size()) {
            return mFolderName.get(position);
        }
        return null;
    }
    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    /**
     * Only the name list grows; arChecked keeps its old size until resetCheck, and getCheckedAt
     * reports 0 for the new positions meanwhile.
     */
    public void addItem(String str) {
        if ( mFolderName != null ) {
            mFolderName.add(str);
        }
    }
    public void setItem(int nPos, String str) {
        if ( mFolderName != null ) {
            mFolderName.set(nPos, str);
        }
    }

    /**
     * Clears all rows before setting one, so passing 0 unchecks everything and an out-of-range
     * position simply leaves all rows cleared.
     */
    public void setCheckedAt ( int nPos, int nChecked ) {

        // only one item can be checked at a time
        for ( int k=0 ; k<arChecked.size() ; k++ ) {
            arChecked.set(k,0);
        }
        if ( nPos >= 0 && nPos < arChecked.size() ) {
            this.arChecked.set(nPos,nChecked);
        }
    }
    public int getCheckedAt ( int nPos ) {
        if ( nPos >= 0 && nPos < arChecked.size() ) {
            return this.arChecked.get(nPos);
        }
        return 0;
    }

    public boolean getChecked ( int nPos ) {
        if ( getCheckedAt(nPos) == 1 ) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the state list to match the current folder count, with every row unchecked.
     */
    public void resetCheck() {
        if ( arChecked==null ) {
            arChecked = new ArrayList<Integer>();
        }
        else {
            arChecked.clear();
        }
        for ( int i=0 ; i<mFolderName.size() ; i++ ) {
            arChecked.add( 0 );
        }
    }

    public int getCheckedPath()
    {
        return mSelectPath;
    }

    /**
     * Flips one row without clearing the others, unlike setCheckedAt; the position must be in
     * range because it is not tested here.
     */
    public void setChecked ( int nPos ) {
        if ( arChecked.get(nPos) == 1 ) {
            arChecked.set( nPos, 0);
        }
        else {
            arChecked.set(nPos, 1);
        }
    }

    public void setIsRootFolder (boolean isRoot) {
        mIsRoot = isRoot;
    }

    @Override
    public View getView(final  int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.folder_select_li, parent, false);
        }
        if (convertView != null) {
            final ImageView checkBox = (ImageView) convertView.findViewById(R.id.check_box);
            int nChecked = getCheckedAt(position);
            checkBox.setImageResource(mBmpCheck[nChecked]);
            checkBox.setTag(Integer.valueOf(position) );
            // When not at the root, the first row gets no visible box, though its state is still
            // drawn and its click handler still set.
            if ( mIsRoot == false && position == 0 ) {
                checkBox.setVisibility(View.INVISIBLE);
            }
            else {
                checkBox.setVisibility(View.VISIBLE);
            }
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View buttonView) {
                    // Reads the row from the tag set above and flips its state; e.g. tapping
                    // unchecked row 3 clears all others, checks row 3, enables the OK button and
                    // makes 3 the selected path.
                    int pos = (Integer) buttonView.getTag();
                    int newChecked = getCheckedAt(pos);
                    newChecked = newChecked == 1 ? 0 : 1;
                    if ( newChecked == 0 ) {
                        checkBox.setImageResource(R.drawable.check_box_n);
                    }
                    else {
                        checkBox.setImageResource(R.drawable.check_box_s);
                    }
                    setCheckedAt(pos, newChecked);
                    setOkButtomEnabled(mOkButtom, pos);

                    setSelectPath(pos);
                    notifyDataSetChanged();
                    return;
                }
            });
            CheckedTextView textView = (CheckedTextView) convertView.findViewById(R.id.id_select_text);
            textView.setSingleLine(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setTextColor(0xFF646464);
            } else {
                textView.setTextColor(0xFFFFFFFF);
            }
            textView.setText(mFolderName.get(position));
            // Size in sp shrinks with the ratio and the density, e.g. ratio 1.0 and density 2.0
            // give 46 / 1 / 2 = 23.
            int nTextSize = Math.round((float) 46 / DUI_RATIO / mfDensity);
            textView.setTextSize(nTextSize);
        }

        return convertView;
    }

    /**
     * Keeps the first non-null button it is given and ignores later ones; the button is enabled
     * only while the given row is checked.
     */
    public void setOkButtomEnabled(Button okButton, int position) {
        if (mOkButtom == null) {
            mOkButtom = okButton;
        }
        if (mOkButtom != null) {
            mOkButtom.setEnabled(getChecked(position));
        }
    }

    public void setSelectPath ( int nPos ) {
        if ( getCheckedAt(nPos) == 1) {
            mSelectPath = nPos;
        }
    }
}
