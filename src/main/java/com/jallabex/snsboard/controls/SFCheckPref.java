/*
 * Builds a preference row with a title on the left and an on/off toggle image on the right, and
 * holds its checked state in mbChecked. setCheckedEx, toggleCheckedEx and updateTitle change the
 * stored state and call notifyChanged so the list rebinds the row; onBindView then writes the
 * title and, only when mbApplyAllStyle is false, shows the on or off image to match. When
 * mbApplyAllStyle is true, onCreateView hides both toggle images and binding leaves them hidden,
 * so the state is only read back through getCheckedEx. Sizes are design pixel values divided by
 * the shared DUI_RATIO, and getCurrentVlaue scales a value against a 1920 or 1080 base.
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
// Switch style preference with checkbox
public class SFCheckPref extends Preference {
    private FrameLayout mfloPref = null;
    private TextView mtvTitle = null;
    private ImageView mivCheckOn = null;
    private ImageView mivCheckOff = null;
    private String mTitle = "";
    private boolean mbChecked = false;
    private boolean mbLandscape = false;
    private boolean mbBottomLine = false;	// bottom separation line
    /**
     * When true the toggle images are hidden and updateCheckButton does nothing.
     */
    private boolean mbApplyAllStyle = true;
    private int mnWidth = 0;
    private float mfDensity = 0;

//-----------------------------------------------------------
    public SFCheckPref(Context c, String title, boolean check, boolean landscape,int width,float density,boolean bottom_line,boolean bApplyAllStyle)
    {
        super(c);
        mTitle = title;
        mbChecked = check;
        mbLandscape = landscape;
        mnWidth = width;
        mfDensity = density;
        mbBottomLine = bottom_line;
        mbApplyAllStyle = bApplyAllStyle;

    }

//-----------------------------------------------------------
    public void setCheckedEx(boolean checked)
    {
        // notifyChanged triggers a rebind, and onBindView is where the new state reaches the
        // toggle images.
        mbChecked = checked;
        notifyChanged();
    }

    public void toggleCheckedEx()
    {
        mbChecked = !mbChecked;
        notifyChanged();
    }

//-----------------------------------------------------------
    public boolean getCheckedEx()
    {
        return mbChecked;
    }

//-----------------------------------------------------------
// refresh Title guide message
    public void updateTitle(String title)
    {
        mTitle = title;
        notifyChanged();
    }

//-----------------------------------------------------------
// retrieve view
    public FrameLayout getPreferenceFrameLayout()
    {
        return mfloPref;
    }

//-----------------------------------------------------------
    private void updateCheckButton()
    {
        // Exactly one image is visible, on when checked and off otherwise; the other is INVISIBLE,
        // so it still keeps its space in the layout.
        if(!mbApplyAllStyle) {
            if (mivCheckOn != null) {
                mivCheckOn.setVisibility(mbChecked ? View.VISIBLE : View.INVISIBLE);
            }
            if (mivCheckOff != null) {
                mivCheckOff.setVisibility(mbChecked ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

//-----------------------------------------------------------
    @Override
    protected View onCreateView(ViewGroup parent)
    {
        float fRatio = SnsBoardSingleton.getInstance().DUI_RATIO;
        final int BG_HEIGHT  = Math.round(147f / fRatio);
        final int MARGIN = Math.round(48f / fRatio);
        //-------------------------------
        mbBottomLine = false;
        //-------------------------------
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // mbBottomLine was cleared just above, so the bottom padding and line views below are
        // always set invisible, whatever the constructor received.
        mfloPref = (FrameLayout) inflater.inflate(R.layout.pref_check,  parent, false);
        // Background color
        FrameLayout floBg = (FrameLayout) mfloPref.findViewById(R.id.flo_bg);
        FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams)floBg.getLayoutParams();
        flParams.height = BG_HEIGHT;
        floBg.setLayoutParams(flParams);
        floBg.setBackgroundColor(Color.WHITE);

        mtvTitle = (TextView)mfloPref.findViewById(R.id.pref_title);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mtvTitle.getLayoutParams();
        params.leftMargin = MARGIN;
        // The title takes half the width passed in, less its left margin. Example: width 1080 and
        // ratio 1 give 1080 / 2 - 48 = 492 px.
        params.width = mnWidth / 2 - MARGIN;
        mtvTitle.setLayoutParams(params);
        // Pixels divided by density to suit setTextSize's scaled-pixel unit; ratio 1 and density 3
        // give 14 sp.
        float text_size = (float)42 / fRatio / mfDensity;
        mtvTitle.setTextSize(text_size);
        mtvTitle.setTextColor(0xFF4D4D4D);
        mtvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        //-------------------------------------------
        // 체크박스와 문구_on/off를 호출하는 곳
        mivCheckOn = (ImageView)mfloPref.findViewById(R.id.pref_check_on);
        mivCheckOn.setImageResource(R.drawable.pref_toggle_on);

        mivCheckOff = (ImageView)mfloPref.findViewById(R.id.pref_check_off);
        mivCheckOff.setImageResource(R.drawable.pref_toggle_off);
        //-----------------------------------------------------------------------

        final int CHECKPD_RIGHT_MARGIN = Math.round(48f / fRatio);
        FrameLayout fPd = (FrameLayout)mfloPref.findViewById(R.id.pref_check_pd);
        // Right padding on the toggle's holder keeps the toggle the same 48-unit distance from the
        // edge as the title's left margin.
        fPd.setPadding(
                0, 0,
                CHECKPD_RIGHT_MARGIN, 0);

        //-------------------------------------------
        // 체크박스가 생기는 곳
        final int CHECKBG_WIDTH = Math.round(142f / fRatio);
        final int CHECKBG_HEIGHT = Math.round(72f / fRatio);

        FrameLayout fFrameLayoutCheck = (FrameLayout)mfloPref.findViewById(R.id.pref_check_bg);
        FrameLayout.LayoutParams paramsCheckBG = (FrameLayout.LayoutParams) fFrameLayoutCheck.getLayoutParams();
        // The toggle background is sized to 142 by 72 design units; with ratio 2 that is 71 by 36
        // px.
        paramsCheckBG.width = CHECKBG_WIDTH;
        paramsCheckBG.height = CHECKBG_HEIGHT;

        fFrameLayoutCheck.setLayoutParams(paramsCheckBG);
        //------------------------------------------------------------------------

        // --------------------------------------------------------------------------------------
        // bottom line
        final int BOTTOM_LINE_HEIGHT = Math.round(3f / fRatio);

        FrameLayout flBottomPd = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom_pd);
        if(!mbBottomLine)
            flBottomPd.setVisibility(View.INVISIBLE);

        FrameLayout flBottom = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom);
        flParams = (FrameLayout.LayoutParams) flBottom.getLayoutParams();
        flBottom.setLayoutParams(flParams);
        if(!mbBottomLine)
            flBottom.setVisibility(View.INVISIBLE);

        FrameLayout flBottomLine = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom);
        FrameLayout.LayoutParams flParamsForBottomLine = (FrameLayout.LayoutParams) flBottomLine.getLayoutParams();
        // This is the same flo_bottom view as flBottom; it is given a 3-unit height and dropped to
        // the bottom of its parent.
        flParamsForBottomLine.height = BOTTOM_LINE_HEIGHT;
        flParamsForBottomLine.gravity = Gravity.BOTTOM;
        flBottomLine.setLayoutParams(flParamsForBottomLine);
        if(!mbBottomLine)
            flBottomLine.setVisibility(View.INVISIBLE);

        // With the all-style flag set both toggle images are hidden here, and onBindView never
        // shows them again.
        if(!mbApplyAllStyle) {
            updateCheckButton();
        } else {
            mivCheckOn.setVisibility(View.INVISIBLE);
            mivCheckOff.setVisibility(View.INVISIBLE);
        }

        return mfloPref;
    }

//-----------------------------------------------------------
    @Override
    public void onBindView(View view)
    {
        super.onBindView(view);
        //-----------------------
        if(Build.VERSION.SDK_INT >= 26) {// Oreo Follows
            mtvTitle = (TextView)view.findViewById(R.id.pref_title);
            mivCheckOn = (ImageView)view.findViewById(R.id.pref_check_on);
            mivCheckOff = (ImageView)view.findViewById(R.id.pref_check_off);
        }
        //-----------------------
        // 변수갱신을 함에 필요한 코드
        if(mtvTitle != null) {
            mtvTitle.setText(mTitle);
        }
        if(!mbApplyAllStyle) {
            updateCheckButton();
        }
    }

    //---------------------------------------------------------------
    public int getCurrentVlaue(int value, int base) {
        // Scales a design value against a 1920 reference in landscape or 1080 in portrait, adding
        // 0.5 before the int cast so non-negative results round half up. Example: value 48 with
        // base 720 in portrait gives 32, and value 100 with base 1280 in landscape gives 66.67,
        // then 67.
        if(mbLandscape)
            return (int)((float)value * base / 1920 + 0.5f);
        else
            return (int)((float)value * base / 1080 + 0.5f);
    }
    //---------------------------------------------------------------

}
