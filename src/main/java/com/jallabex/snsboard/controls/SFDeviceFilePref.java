/*
 * Builds a settings row with two white blocks, one to download the log file and one to download
 * the settings file. It reuses the control-icon layout and the same DUI_RATIO-scaled sizes, with a
 * shorter panel holding one row. A tap on either block creates a new Intent with the
 * device-control action and broadcasts it with "type" 6 or 7. onCreateView builds and stores the
 * views; setViewShow and getPreferenceFrameLayout act on them only after that.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.Preference;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;

public class SFDeviceFilePref extends Preference {

    private FrameLayout mfloPref = null;

    private Context mContext;

    private int     mValue;
    private boolean mbLandscape     = false;
    private int     mnPageType      = 0;
    private int mnWidth;
    private float mfDensity;

    private boolean     mBottomLine   = false;

    private FrameLayout mFLayoutBg = null;

    private FrameLayout mFRogLayout = null;
    private FrameLayout mFSettingLayoutBg = null;

    protected SnsBoardSingleton singleton = null;
    protected SFCardItemData mDeviceData = null;

    /**
     * Only stores the arguments and captures the singleton; the view fields stay null until
     * onCreateView runs.
     */
    public SFDeviceFilePref(Context context, int value, boolean landscape, int width, float density, boolean bottomLine) {
        super(context);

        mContext = context;

        mValue      = value;
        mbLandscape = landscape;
        mnWidth     = width;
        mfDensity   = density;

        mBottomLine   = bottomLine;

        singleton = SnsBoardSingleton.getInstance();
        mDeviceData = singleton.mCardItemData;
    }

    /**
     * Same inflate-then-build sequence as the control-icon row, but only blocks 01 and 02 are
     * configured. With no inflater it builds nothing and returns what mfloPref already holds,
     * which is null on the first call.
     */
    protected View onCreateView(ViewGroup parent) {

        float fRatio = SnsBoardSingleton.getInstance().DUI_RATIO;

        // 392 fits a single row: at ratio 1 the blocks span from 69 to 69+257 = 326.
        int nHeight     = Math.round(392/fRatio);
        int nMargin1    = Math.round(46/fRatio);
        int nMargin2    = Math.round(6/fRatio);
        int nMargin3    = Math.round(69/fRatio);
        int nMargin4    = Math.round(72/fRatio);
        int nBlockWidth = Math.round(193/fRatio);
        int nTextHeight = Math.round(142/fRatio);
        int nTextWidth  = Math.round(193/fRatio);
        int nBlockHeight   = Math.round(257/fRatio);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater != null){
            // Reuses pref_control_icon, so the casts to FrameLayout.LayoutParams depend on that
            // layout's structure.
            mfloPref = (FrameLayout)inflater.inflate(R.layout.pref_control_icon, parent, false);

            if(mfloPref != null) {
                mFLayoutBg = (FrameLayout)mfloPref.findViewById(R.id.flo_bg);
                FrameLayout.LayoutParams imgLparams = (FrameLayout.LayoutParams) mFLayoutBg.getLayoutParams();
                imgLparams.height = nHeight;
                mFLayoutBg.setLayoutParams(imgLparams);
                mFLayoutBg.setBackgroundColor(Color.WHITE);

                mFRogLayout = (FrameLayout)mfloPref.findViewById(R.id.flo_image_text_01);
                imgLparams = (FrameLayout.LayoutParams) mFRogLayout.getLayoutParams();
                imgLparams.height  = nBlockHeight;
                imgLparams.width   = nTextWidth;
                imgLparams.setMargins(nMargin1, nMargin3, 0, 0);
                mFRogLayout.setLayoutParams(imgLparams);
                mFRogLayout.setBackgroundColor(Color.WHITE);
                // A click listener, unlike the touch handling of the control row, gives no
                // pressed-icon swap and fires only when the press ends within the block. A new
                // Intent per click keeps the two blocks' extras apart.
                mFRogLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("snsboard.prefdevview.ACTION_CONTROL_DEVICE_IC");
                        intent.putExtra("type", 6);      // 6 : download log file
                        mContext.sendBroadcast(intent);
                    }
                });


                // Icon at round(60/fRatio) from the left and label at round(130/fRatio) from the
                // top, the same geometry as each control-row block.
                ImageView ivWeek = new ImageView(mContext);
                FrameLayout.LayoutParams fpParams = new FrameLayout.LayoutParams(nMargin4, nMargin4);
                fpParams.leftMargin = Math.round(60/fRatio);
                mFRogLayout.addView(ivWeek, fpParams);
                ivWeek.setBackgroundResource(R.drawable.ic_logfile_download);

                TextView tvWeek = new TextView(mContext);
                fpParams = new FrameLayout.LayoutParams(nBlockWidth, nTextHeight);
                fpParams.topMargin = Math.round(130/fRatio);
                mFRogLayout.addView(tvWeek, fpParams);
                tvWeek.setText(R.string.logfile_download);
                tvWeek.setTextColor(0xFF727171);
                tvWeek.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                mFSettingLayoutBg = (FrameLayout)mfloPref.findViewById(R.id.flo_image_text_02);
                imgLparams = (FrameLayout.LayoutParams) mFSettingLayoutBg.getLayoutParams();
                imgLparams.height  = nBlockHeight;
                imgLparams.width   = nTextWidth;
                // Second block sits one block width plus the gap to the right: 46+193+6 = 245 at
                // ratio 1.
                imgLparams.setMargins(nMargin1+nBlockWidth+nMargin2, nMargin3, 0, 0);
                mFSettingLayoutBg.setLayoutParams(imgLparams);
                mFSettingLayoutBg.setBackgroundColor(Color.WHITE);
                mFSettingLayoutBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("snsboard.prefdevview.ACTION_CONTROL_DEVICE_IC");
                        intent.putExtra("type", 7);      // 7 : download setting file
                        mContext.sendBroadcast(intent);
                    }
                });

                ImageView ivDaily = new ImageView(mContext);
                fpParams = new FrameLayout.LayoutParams(nMargin4, nMargin4);
                fpParams.leftMargin = Math.round(60/fRatio);
                mFSettingLayoutBg.addView(ivDaily, fpParams);
                ivDaily.setBackgroundResource(R.drawable.ic_settingfile_download);

                TextView tvDaily = new TextView(mContext);
                fpParams = new FrameLayout.LayoutParams(nBlockWidth, nTextHeight);
                fpParams.topMargin = Math.round(130/fRatio);
                mFSettingLayoutBg.addView(tvDaily, fpParams);
                tvDaily.setText(R.string.settig_download);
                tvDaily.setTextColor(0xFF727171);
                tvDaily.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            }
        }

        return mfloPref;
    }

    /**
     * Null until onCreateView has run.
     */
    public FrameLayout getPreferenceFrameLayout() {
        return mfloPref;
    }

    /**
     * Has no effect before onCreateView; GONE also removes the panel's space from the row.
     */
    public void setViewShow(boolean show) {
        if(mFLayoutBg != null) {
            mFLayoutBg.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
