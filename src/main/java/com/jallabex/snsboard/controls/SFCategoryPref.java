/*
 * Builds a category header row for a preference screen: a white band with a thin grey top line, a
 * title on the left and an arrow image on the right that points up or down. onCreateView inflates
 * pref_control_category, sizes each part from design pixel values divided by the shared DUI_RATIO,
 * and keeps references to the title and arrow views. onBindView only writes the title into that
 * kept view. setArrowBtnUp stores the arrow state, updates the arrow if the view already exists,
 * and calls notifyChanged so the list rebinds the row.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.preference.Preference;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;

//-----------------------------------------------------------
// Category header preference with an up/down arrow icon
public class SFCategoryPref extends Preference {
    private Context mContext = null;
    private FrameLayout mfloPref = null;
    private TextView mtvTitle = null;
    private String mTitle = "";
    /**
     * Arrow direction, read when the view is created and written by setArrowBtnUp.
     */
    private boolean mbArrowBtnUp = false;
    private boolean mbLandscape = false;
    private FrameLayout mFLayoutBg = null;
    private ImageView mivIcon = null;
    private int mnWidth = 0;
    private float mfDensity = 0;

//-----------------------------------------------------------
    public SFCategoryPref(Context c, String title, int width, float density,boolean landscape)
    {
        super(c);
        // A row keeps what onCreateView set for this preference, so it is made anew for it, not
        // recycled from another preference of this class or only bound again after a change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setRecycleEnabled(false);
        mContext = c;
        mTitle = title;
        mnWidth = width;
        mfDensity = density;
        mbLandscape = landscape;
    }

//-----------------------------------------------------------
    @Override
    protected View onCreateView(ViewGroup parent)
    {
        // Each size is a design value in pixels divided by DUI_RATIO. Example: with a ratio of 1.5
        // the band is round(162 / 1.5) = 108 px and the arrow icon round(72 / 1.5) = 48 px.
        float fRatio = SnsBoardSingleton.getInstance().DUI_RATIO;
        final int TOP_LINE_HEIGHT = Math.round(3 / fRatio);
        final int CATEGORY_HEIGHT = Math.round(162 / fRatio);
        final int LEFT_TEXT_MARGIN = Math.round(46 / fRatio);
        final int TOP_TEXT_MARGIN = Math.round(53 / fRatio);
        final int RIGHT_ICON_SIZE = Math.round(72 / fRatio);
        final int RIGHT_ICON_RIGHT_MARGIN = Math.round(48 / fRatio);
        final int RIGHT_ICON_TOP_MARGIN = Math.round(36 / fRatio);
        //-------------------------------
        final float TEXT_SIZE = (float) 46 / fRatio / mfDensity;

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mfloPref = (FrameLayout)inflater.inflate(R.layout.pref_control_category,  parent, false);

        if (mfloPref != null) {
            mFLayoutBg = (FrameLayout) mfloPref.findViewById(R.id.flo_bg);
            FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) mFLayoutBg.getLayoutParams();
            flParams.height = CATEGORY_HEIGHT;
            mFLayoutBg.setLayoutParams(flParams);
            mFLayoutBg.setBackgroundColor(Color.WHITE);

            FrameLayout flTop = (FrameLayout) mfloPref.findViewById(R.id.flo_top);
            flParams = (FrameLayout.LayoutParams) flTop.getLayoutParams();
            flParams.height = TOP_LINE_HEIGHT;
            flTop.setLayoutParams(flParams);
            flTop.setBackgroundColor(0xFFAEAEAE);

            mtvTitle = (TextView) mfloPref.findViewById(R.id.pref_title);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mtvTitle.getLayoutParams();
            params.leftMargin = LEFT_TEXT_MARGIN;
            mtvTitle.setPadding(0, TOP_TEXT_MARGIN, 0, 0);
            mtvTitle.setLayoutParams(params);
            // setTextSize takes scaled pixels, so the pixel value 46 / ratio was divided by
            // density; with ratio 1.5 and density 2 that is about 15.3 sp, near 30.7 px at the
            // default font scale.
            mtvTitle.setTextSize(TEXT_SIZE);
            mtvTitle.setTextColor(0xFF03A9F4);

            // The arrow is not in the layout file; it is added in code to the root frame as a
            // square pinned to the right with top and right margins, and its drawable follows
            // mbArrowBtnUp at creation time.
            mivIcon = new ImageView(mContext);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                    RIGHT_ICON_SIZE, RIGHT_ICON_SIZE);
            imageParams.rightMargin = RIGHT_ICON_RIGHT_MARGIN;
            imageParams.topMargin = RIGHT_ICON_TOP_MARGIN;
            imageParams.gravity = Gravity.RIGHT;
            mfloPref.addView(mivIcon, imageParams);
            mivIcon.setBackgroundResource(mbArrowBtnUp ? R.drawable.control_pref_iocn_up : R.drawable.control_pref_iocn_down);
        }
        return mfloPref;
    }

//-----------------------------------------------------------
    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);
        if(mtvTitle != null) {
            // Writes into the title view kept from onCreateView, not into the view argument, so
            // the title reaches the row only while that kept view is the one on screen.
            mtvTitle.setText(mTitle);
        }
    }

//-----------------------------------------------------------
    public FrameLayout getPreferenceFrameLayout()
    {
        return mfloPref;
    }

//-----------------------------------------------------------
    public void setArrowBtnUp(boolean btnup)
    {
        mbArrowBtnUp = btnup;
        // mivIcon is only assigned in onCreateView; before that, the state is applied on creation.
        if (mivIcon != null) {
            mivIcon.setBackgroundResource(mbArrowBtnUp ? R.drawable.control_pref_iocn_up : R.drawable.control_pref_iocn_down);
        }
        // notifyChanged asks the hosting list to rebind the row, so a view created after this call
        // also picks up the new arrow state.
        notifyChanged();
    }
}
