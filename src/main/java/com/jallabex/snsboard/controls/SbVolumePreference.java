/*
 * Shows a settings row with a title, a value label and a VolumeSlideBar slider built in code, for
 * an integer setting up to a given maximum. onCreateView inflates and sizes the row, adds the
 * slider and listens to it. Each move stores the value and relabels it through setValueText, a
 * finished move calls notifyChanged, and for setting types 6, 42, 57, 7 and 28 each move is also
 * broadcast. onBindView writes the title, label and slider position from the stored value, and
 * applyNewData changes that value from outside and rebinds.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.Preference;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;

public class SbVolumePreference extends Preference {
    Context mContext = null;
    private FrameLayout mfloPref = null;
    private TextView mtvTitle = null;
    private TextView mtvValue = null;
    private VolumeSlideBar mVolumeSlideBar = null;

    private float mfDensity;
    private int mnWidth;

    private boolean mbLandscape = false;
    private String mTitle = "";

    private int mnMax;
    int mnValue;
    /**
     * Setting type: selects the label format in setValueText and whether slider moves are
     * broadcast.
     */
    int mnType;
    private boolean mBottomLine = false;

    public SbVolumePreference(Context context, String title, int value, int nMax, boolean bLandscape, int nWidth, float fDensity, int type, boolean bLine) {
        super(context);
        // A row keeps what onCreateView set for this preference, so it is made anew for it, not
        // recycled from another preference of this class or only bound again after a change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setRecycleEnabled(false);
        mContext = context;

        mbLandscape = bLandscape;
        mTitle = title;
        mnValue = value;
        mnMax = nMax;
        mnWidth = nWidth;

        mfDensity = fDensity;
        mnType = type;

        mBottomLine = bLine;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        float DUI_RATIO = SnsBoardSingleton.getInstance().DUI_RATIO;
        int hPrefHeight = Math.round(147/DUI_RATIO);
        int hPaddingPref = Math.round(48/DUI_RATIO);

        LayoutInflater li = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        mfloPref = (FrameLayout)li.inflate(R.layout.pref_text_volume, parent, false);

        //Background
        FrameLayout flo = (FrameLayout)mfloPref.findViewById(R.id.flo_bg);
        FrameLayout.LayoutParams loparams = (FrameLayout.LayoutParams)flo.getLayoutParams();
        loparams.height = hPrefHeight;
        flo.setLayoutParams(loparams);
        flo.setBackgroundColor(0xFFF0F0F0);


        mtvTitle = (TextView)mfloPref.findViewById(R.id.pref_title);
        mtvTitle.setPadding(hPaddingPref, 0,0,0);
        mtvTitle.setTextSize(42/DUI_RATIO/mfDensity);
        mtvTitle.setTextColor(0xFF4D4D4D);
        mtvTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

        mtvValue = (TextView)mfloPref.findViewById(R.id.pref_txtvalue);
        mtvValue.setTextSize(42/DUI_RATIO/mfDensity);
        mtvValue.setTextColor(0xFF2B5266);

        // keep the parent from intercepting the slider's touches
        if (parent!=null )
        {
            parent.requestDisallowInterceptTouchEvent(true);
        }

        FrameLayout flo_seekbar = (FrameLayout)mfloPref.findViewById(R.id.flo_seekbar);
        // The slider takes about 39% of the row width and the row's full height, e.g. round(1080 *
        // 0.39166665) = 423 px for a 1080 px row.
        int width = Math.round(mnWidth * 0.39166665f);
        mVolumeSlideBar = new VolumeSlideBar(getContext(), width, hPrefHeight, mnMax);
        flo_seekbar.addView(mVolumeSlideBar);

        // The slider starts at the stored value; the label is set later in onBindView.
        mVolumeSlideBar.setPos(mnValue);

        // The slider is made in code rather than in the layout, and this id lets onBindView find
        // it again in the bound row on API 26 and later.
        mVolumeSlideBar.setId(R.id.volume_slide_bar);
        mVolumeSlideBar.setCustomEventListener(new VolumeSlideBar.OnCustomEventListener() {
            @Override
            public void onEvent(int value, boolean bFinish) {
                mnValue = value;
                setValueText(mnValue);

                // Only a finished move rebinds the row, so while dragging just the label changes
                // rather than the row being rebuilt on each step.
                if(bFinish) {
                    notifyChanged();
                }

                // The broadcast carries the type and current value and is sent on every move,
                // finished or not, so receivers also get intermediate values.
                if(mnType == 6 || mnType == 42 ||
                        mnType == 57 || mnType == 7 || mnType == 28) {
                    Intent iSlide = new Intent( "snsboard.mainview.ACTION_PREF_SLIDE_CHANGE" );
                    iSlide.putExtra("type", mnType);
                    iSlide.putExtra("value", mnValue);

                    mContext.sendBroadcast(iSlide);
                }
            }
        });

        FrameLayout flo_bottom = (FrameLayout)mfloPref.findViewById(R.id.flo_bottom);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)flo_bottom.getLayoutParams();
        params.height = Math.round(3/DUI_RATIO);
        params.gravity = Gravity.BOTTOM;
        flo_bottom.setLayoutParams(params);
        flo_bottom.setVisibility(mBottomLine ? View.VISIBLE : View.GONE);

        return mfloPref;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mtvTitle = (TextView) view.findViewById(R.id.pref_title);
            mtvValue = (TextView) view.findViewById(R.id.pref_txtvalue);
            mVolumeSlideBar = (VolumeSlideBar) view.findViewById(R.id.volume_slide_bar);
        }

        if (mtvTitle != null)
            mtvTitle.setText(mTitle);

        // Label and slider are both taken from mnValue, which a finished drag or applyNewData may
        // have changed since the view was made.
        setValueText(mnValue);

        if(mVolumeSlideBar != null) {
            mVolumeSlideBar.setPos(mnValue);
        }
    }

    /**
     * This is the same scaling as in SbTextValuePreference: landscape value 960 with nMax 10 gives
     * 960*10/1920 + 0.5 = 5.5, which casts to 5.
     */
    public int getCurrentVlaue(int value, int nMax) {
        if(mbLandscape) {
            return (int)(((float)value * nMax) / 1920f + 0.5f);
        } else {
            return (int)(((float)value * nMax) / 1080f + 0.5f);
        }
    }

    public FrameLayout getPreferenceFrameLayout() {
        return mfloPref;
    }

    /**
     * Stores the value and rebinds, which moves the slider and relabels it through onBindView.
     */
    public void applyNewData(int value, boolean bSaveData) {
        mnValue = value;
        notifyChanged();
    }

    /**
     * Returns early until onCreateView has found the label. Type 6 maps 0-1 to short, 2 to normal
     * and 3-4 to long, and any other value keeps normal.
     */
    final void setValueText(int value) {
        if(mtvValue == null) {
            return;
        }

        if(mnType == 6) {
            int resId = R.string.normal;

            if(value == 0 || value == 1) {
                resId = R.string.time_short;
            } else if(value == 2) {
                resId = R.string.normal;
            } else {
                if(value == 3 || value == 4) {
                    resId = R.string.time_long;
                }
            }

            mtvValue.setText(resId);
        } else if(mnType == 42) {
            // Type 42 shows seconds offset by two: value 3 shows 5 followed by the seconds string.
            String str = Integer.toString(value+2) + " " + mContext.getString(R.string.seconds);
            mtvValue.setText(str);
        } else if(mnType == 57){
            String str = Integer.toString(value) + " " + mContext.getString(R.string.seconds);
            mtvValue.setText(str);
        } else if(mnType == 7) {
            // Type 7 shows steps of ten starting at 10: value 4 gives (4 + 1) * 10 = 50.
            String str = Integer.toString((value + 1) * 10);
            mtvValue.setText(str);
        } else if(mnType == 28) {
            // Type 28 uses a text for 0 and otherwise steps of five: value 3 gives 15.
            if(value == 0) {
                mtvValue.setText(R.string.not_disaply);
            } else {
                String str = Integer.toString(value * 5);
                mtvValue.setText(str);
            }
        } else  {
            // Any other type shows the raw value, as type 57 does, though type 57 adds a seconds
            // suffix.
            String str = Integer.toString(value);
            mtvValue.setText(str);
        }
    }
}
