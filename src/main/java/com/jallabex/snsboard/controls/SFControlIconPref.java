/*
 * Builds a settings row of seven device-control buttons on a white panel: five blocks in a top row
 * and two in a second row, each with an icon above a grey label. Every size is a design-pixel
 * constant divided by the shared DUI_RATIO scale. Each block's touch listener swaps its icon to a
 * pressed drawable on touch down and restores it on up or cancel. On up it also broadcasts one
 * shared Intent whose integer extra "type" selects the command. onCreateView builds and stores the
 * views, so setViewShow and getPreferenceFrameLayout only act on them after it has run.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.Preference;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;

public class SFControlIconPref extends Preference {

    /**
     * Root of the inflated layout. It is null until onCreateView runs, and each later call
     * replaces it with a fresh inflation.
     */
    private FrameLayout mfloPref = null;

    private Context mContext;

    private int     mValue;
    private boolean mbLandscape     = false;
    private int     mnPageType      = 0;
    private int mnWidth;
    private float mfDensity;

    private boolean     mBottomLine   = false;

    /**
     * Outer white panel whose height is set in onCreateView; setViewShow toggles its visibility.
     */
    private FrameLayout mFLayoutBg = null;

    /**
     * Block containers found by id in the inflated layout, one per command, in id order 01 to 07.
     */
    private FrameLayout mFRebootLayout = null;
    private FrameLayout mFSleepSLayoutBg = null;
    private FrameLayout mFSleepELayoutBg = null;
    private FrameLayout mFRestartLayoutBg = null;
    private FrameLayout mFMemoryLayoutBg = null;
    private FrameLayout mFScreenLayoutBg = null;
    private FrameLayout mFRefreshLayoutBg = null;

    /**
     * Icons created in code and added to the matching block. The touch listeners read these fields
     * at touch time to swap between the normal and pressed drawables.
     */
    private ImageView mivRebootImage = null;
    private ImageView mivSleepSImage = null;
    private ImageView mivSleepEImage = null;
    private ImageView mivRestartImage = null;
    private ImageView mivMemoryImage = null;
    private ImageView mivScreenImage = null;
    private ImageView mivRefreshImage = null;

    /**
     * Shared app singleton and the card item data reference it held at construction time.
     */
    protected SnsBoardSingleton singleton = null;
    protected SFCardItemData mDeviceData = null;

    /**
     * Only stores the arguments and captures the singleton. No views are built here, so every view
     * field stays null until the Preference framework calls onCreateView.
     */
    public SFControlIconPref(Context context, int value, boolean landscape, int width, float density, boolean bottomLine) {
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
     * Builds every block by the same steps: find the container by id, size and place it, attach
     * the touch listener, then add the icon and the label. When no inflater is available, nothing
     * is built and the method returns whatever mfloPref already holds, which is null on the first
     * call.
     */
    protected View onCreateView(ViewGroup parent) {

        // Layout values are design pixels divided by this ratio and rounded; with a ratio of 1.5,
        // 193 becomes round(128.67) = 129. The ratio must be non-zero, since 46/0f is Infinity and
        // Math.round turns that into Integer.MAX_VALUE.
        float fRatio = SnsBoardSingleton.getInstance().DUI_RATIO;

        // Panel height covering both rows. At ratio 1 the second row starts at 46+257+69 = 372 and
        // ends at 372+257 = 629, inside 692.
        int nHeight     = Math.round(692/fRatio);
        int nMargin1    = Math.round(46/fRatio);
        // nMargin2 is the gap between neighbouring blocks in a row; nMargin4 is the side of the
        // square icon.
        int nMargin2    = Math.round(6/fRatio);
        int nMargin3    = Math.round(69/fRatio);
        int nMargin4    = Math.round(72/fRatio);
        int nBlockWidth = Math.round(193/fRatio);
        int nTextHeight = Math.round(142/fRatio);
        int nTextWidth  = Math.round(193/fRatio);
        int nBlockHeight   = Math.round(257/fRatio);

        // getSystemService can return null, hence the check that skips all view building.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater != null){
            // attachToRoot is false, so the framework adds the returned view itself. The casts to
            // FrameLayout.LayoutParams below rely on flo_bg and each block having a FrameLayout
            // parent in pref_control_icon; otherwise they throw ClassCastException.
            mfloPref = (FrameLayout)inflater.inflate(R.layout.pref_control_icon, parent, false);

            // One Intent is shared by all seven listeners. Each ACTION_UP overwrites its "type"
            // extra just before sending, so the extra always matches the block just released.
            // Types 6 and 7 are not sent here; SFDeviceFilePref sends those on the same action.
            final Intent intentReboot = new Intent("snsboard.prefdevview.ACTION_CONTROL_DEVICE_IC");

            if(mfloPref != null) {
                mFLayoutBg = (FrameLayout)mfloPref.findViewById(R.id.flo_bg);
                // getLayoutParams returns the view's own params object, so it is edited in place
                // and then set back so the view lays out again.
                FrameLayout.LayoutParams imgLparams = (FrameLayout.LayoutParams) mFLayoutBg.getLayoutParams();
                imgLparams.height = nHeight;
                mFLayoutBg.setLayoutParams(imgLparams);
                mFLayoutBg.setBackgroundColor(Color.WHITE);

                mFRebootLayout = (FrameLayout)mfloPref.findViewById(R.id.flo_image_text_01);
                imgLparams = (FrameLayout.LayoutParams) mFRebootLayout.getLayoutParams();
                imgLparams.height  = nBlockHeight;
                imgLparams.width   = nTextWidth;
                // First block of the top row, with left nMargin1 and top nMargin3. Each following
                // block in the row shifts right by nBlockWidth+nMargin2, the block width plus the
                // gap.
                imgLparams.setMargins(nMargin1, nMargin3, 0, 0);
                mFRebootLayout.setLayoutParams(imgLparams);
                mFRebootLayout.setBackgroundColor(Color.WHITE);
                // Returning true consumes the whole gesture, which is what lets the view receive
                // ACTION_UP after ACTION_DOWN. ACTION_MOVE is ignored, so lifting the finger
                // anywhere after a press on the block still sends the command. Only ACTION_CANCEL,
                // for example when a scrolling parent takes over the gesture, restores the icon
                // without sending.
                mFRebootLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Compared only against single-pointer constants; a second finger's
                        // pointer-down or pointer-up value matches no case and falls through
                        // unhandled.
                        int eventaction = event.getAction();

                        switch (eventaction ) {
                            case MotionEvent.ACTION_DOWN:
                                // mivRebootImage is assigned below, after this listener is
                                // attached. That order works because the field is read only when a
                                // touch arrives, after onCreateView has finished.
                                mivRebootImage.setBackgroundResource(R.drawable.ic_reboot_sel);
                                break;

                            case MotionEvent.ACTION_MOVE:
                                break;

                            case MotionEvent.ACTION_UP:
                                mivRebootImage.setBackgroundResource(R.drawable.ic_reboot_n);
                                intentReboot.putExtra("type", 0);      // 0 : reboot
                                // Plain sendBroadcast with no receiver permission, so every
                                // receiver registered for this action gets the command.
                                mContext.sendBroadcast(intentReboot);
                                break;

                            case MotionEvent.ACTION_CANCEL:
                                mivRebootImage.setBackgroundResource(R.drawable.ic_reboot_n);
                                break;
                        }
                        return true;
                    }
                });

                mivRebootImage = new ImageView(mContext);
                // The icon is nMargin4 square, placed at the block's top and inset
                // round(60/fRatio) from its left. With a 193-wide block and a 72 icon at ratio 1,
                // (193-72)/2 = 60.5, so the icon sits almost centred.
                FrameLayout.LayoutParams gimgLparams = new FrameLayout.LayoutParams(nMargin4, nMargin4);
                gimgLparams.leftMargin = Math.round(60/fRatio);
                mFRebootLayout.addView(mivRebootImage , gimgLparams);
                mivRebootImage.setBackgroundResource(R.drawable.ic_reboot_n);

                // The label spans the full block width and starts round(130/fRatio) from the top,
                // 58 design pixels below the icon's bottom edge at 72. The grey text colour is
                // given as opaque ARGB.
                TextView tvWeek = new TextView(mContext);
                FrameLayout.LayoutParams fpParams = new FrameLayout.LayoutParams(nBlockWidth, nTextHeight);
                fpParams.topMargin = Math.round(130/fRatio);
                mFRebootLayout.addView(tvWeek, fpParams);
                tvWeek.setText(R.string.reboot);
                tvWeek.setTextColor(0xFF727171);
                tvWeek.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                mFSleepSLayoutBg = (FrameLayout)mfloPref.findViewById(R.id.flo_image_text_02);
                imgLparams = (FrameLayout.LayoutParams) mFSleepSLayoutBg.getLayoutParams();
                imgLparams.height  = nBlockHeight;
                imgLparams.width   = nTextWidth;
                // Second block: at ratio 1 its left edge is 46+193+6 = 245.
                imgLparams.setMargins(nMargin1+nBlockWidth+nMargin2, nMargin3, 0, 0);
                mFSleepSLayoutBg.setLayoutParams(imgLparams);
                mFSleepSLayoutBg.setBackgroundColor(Color.WHITE);
                mFSleepSLayoutBg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int eventaction = event.getAction();

                        switch ( eventaction ) {
                            case MotionEvent.ACTION_DOWN:
                                mivSleepSImage.setBackgroundResource(R.drawable.ic_sleep_s_sel);
                                break;

                            case MotionEvent.ACTION_MOVE:
                                break;

                            case MotionEvent.ACTION_UP:
                                mivSleepSImage.setBackgroundResource(R.drawable.ic_sleep_s_n);
                                intentReboot.putExtra("type", 1);      // 1 : start sleep
                                mContext.sendBroadcast(intentReboot);
                                break;

                            case MotionEvent.ACTION_CANCEL:
                                mivSleepSImage.setBackgroundResource(R.drawable.ic_sleep_s_n);
                                break;
                        }
                        return true;
                    }
                });

                mivSleepSImage = new ImageView(mContext);
                gimgLparams = new FrameLayout.LayoutParams(nMargin4, nMargin4);
                gimgLparams.leftMargin = Math.round(60/fRatio);
                mFSleepSLayoutBg.addView(mivSleepSImage , gimgLparams);
                mivSleepSImage.setBackgroundResource(R.drawable.ic_sleep_s_n);

                TextView tvSchedule = new TextView(mContext);
                fpParams = new FrameLayout.LayoutParams(nBlockWidth, nTextHeight);
                fpParams.topMargin = Math.round(130/fRatio);
                mFSleepSLayoutBg.addView(tvSchedule, fpParams);
                tvSchedule.setText(R.string.start_sleep);
                tvSchedule.setTextColor(0xFF727171);
                tvSchedule.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                mFSleepELayoutBg = (FrameLayout)mfloPref.findViewById(R.id.flo_image_text_03);
                imgLparams = (FrameLayout.LayoutParams) mFSleepELayoutBg.getLayoutParams();
                imgLparams.height  = nBlockHeight;
                imgLparams.width   = nTextWidth;
                // Third block: left = nMargin1 + 2*(nBlockWidth+nMargin2), which is 46+2*199 = 444
                // at ratio 1.
                imgLparams.setMargins(nMargin1+(nBlockWidth+nMargin2)*2, nMargin3, 0, 0);
                mFSleepELayoutBg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int eventaction = event.getAction();

                        switch ( eventaction ) {
                            case MotionEvent.ACTION_DOWN:
                                mivSleepEImage.setBackgroundResource(R.drawable.ic_sleep_e_sel);
                                break;

                            case MotionEvent.ACTION_MOVE:
                                break;

                            case MotionEvent.ACTION_UP:
                                mivSleepEImage.setBackgroundResource(R.drawable.ic_sleep_e_n);
                                intentReboot.putExtra("type", 2);      // 2 : finish sleep
                                mContext.sendBroadcast(intentReboot);
                                break;

                            case MotionEvent.ACTION_CANCEL:
                                mivSleepEImage.setBackgroundResource(R.drawable.ic_sleep_e_n);
                                break;
                        }
                        return true;
                    }
                });

                mivSleepEImage = new ImageView(mContext);
                gimgLparams = new FrameLayout.LayoutParams(nMargin4, nMargin4);
                gimgLparams.leftMargin = Math.round(60/fRatio);
                mFSleepELayoutBg.addView(mivSleepEImage , gimgLparams);
                mivSleepEImage.setBackgroundResource(R.drawable.ic_sleep_e_n);

                TextView tvDaily = new TextView(mContext);
                fpParams = new FrameLayout.LayoutParams(nBlockWidth, nTextHeight);
                fpParams.topMargin = Math.round(130/fRatio);
                mFSleepELayoutBg.addView(tvDaily, fpParams);
                tvDaily.setText(R.string.finish_sleep);
                tvDaily.setTextColor(0xFF727171);
                tvDaily.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                mFRestartLayoutBg = (FrameLayout)mfloPref.findViewById(R.id.flo_image_text_04);
                imgLparams = (FrameLayout.LayoutParams) mFRestartLayoutBg.getLayoutParams();
                imgLparams.height  = nBlockHeight;
                imgLparams.width   = nTextWidth;
                // Fourth block, at 46+3*199 = 643 at ratio 1.
                imgLparams.setMargins(nMargin1+(nBlockWidth+nMargin2)*3, nMargin3, 0, 0);
                mFRestartLayoutBg.setLayoutParams(imgLparams);
                mFRestartLayoutBg.setBackgroundColor(Color.WHITE);
                mFRestartLayoutBg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int eventaction = event.getAction();

                        switch ( eventaction ) {
                            case MotionEvent.ACTION_DOWN:
                                mivRestartImage.setBackgroundResource(R.drawable.ic_restart_sel);
                                break;

                            case MotionEvent.ACTION_MOVE:
                                break;

                            case MotionEvent.ACTION_UP:
                                mivRestartImage.setBackgroundResource(R.drawable.ic_restart_n);
                                intentReboot.putExtra("type", 3);      // 3 : restart
                                mContext.sendBroadcast(intentReboot);
                                break;

                            case MotionEvent.ACTION_CANCEL:
                                mivRestartImage.setBackgroundResource(R.drawable.ic_restart_n);
                                break;
                        }
                        return true;
                    }
                });

                mivRestartImage = new ImageView(mContext);
                gimgLparams = new FrameLayout.LayoutParams(nMargin4, nMargin4);
                gimgLparams.leftMargin = Math.round(60/fRatio);
                mFRestartLayoutBg.addView(mivRestartImage , gimgLparams);
                mivRestartImage.setBackgroundResource(R.drawable.ic_restart_n);

                TextView tvTemp = new TextView(mContext);
                fpParams = new FrameLayout.LayoutParams(nBlockWidth, nTextHeight);
                fpParams.topMargin = Math.round(130/fRatio);
                mFRestartLayoutBg.addView(tvTemp, fpParams);
                tvTemp.setText(R.string.restart);
                tvTemp.setTextColor(0xFF727171);
                tvTemp.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                mFMemoryLayoutBg = (FrameLayout)mfloPref.findViewById(R.id.flo_image_text_05);
                imgLparams = (FrameLayout.LayoutParams) mFMemoryLayoutBg.getLayoutParams();
                imgLparams.height  = nBlockHeight;
                imgLparams.width   = nTextWidth;
                // Fifth and last top-row block, at 46+4*199 = 842 and ending at 842+193 = 1035 at
                // ratio 1.
                imgLparams.setMargins(nMargin1+(nBlockWidth+nMargin2)*4, nMargin3, 0, 0);
                mFMemoryLayoutBg.setLayoutParams(imgLparams);
                mFMemoryLayoutBg.setBackgroundColor(Color.WHITE);
                mFMemoryLayoutBg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int eventaction = event.getAction();

                        switch ( eventaction ) {
                            case MotionEvent.ACTION_DOWN:
                                mivMemoryImage.setBackgroundResource(R.drawable.ic_memory_sel);
                                break;

                            case MotionEvent.ACTION_MOVE:
                                break;

                            case MotionEvent.ACTION_UP:
                                mivMemoryImage.setBackgroundResource(R.drawable.ic_memory_n);
                                intentReboot.putExtra("type", 4);      // 4 : memory reset
                                mContext.sendBroadcast(intentReboot);
                                break;

                            case MotionEvent.ACTION_CANCEL:
                                mivMemoryImage.setBackgroundResource(R.drawable.ic_memory_n);
                                break;
                        }
                        return true;
                    }
                });

                mivMemoryImage = new ImageView(mContext);
                gimgLparams = new FrameLayout.LayoutParams(nMargin4, nMargin4);
                gimgLparams.leftMargin = Math.round(60/fRatio);
                mFMemoryLayoutBg.addView(mivMemoryImage , gimgLparams);
                mivMemoryImage.setBackgroundResource(R.drawable.ic_memory_n);

                TextView tvHumi = new TextView(mContext);
                fpParams = new FrameLayout.LayoutParams(nBlockWidth, nTextHeight);
                fpParams.topMargin = Math.round(130/fRatio);
                mFMemoryLayoutBg.addView(tvHumi, fpParams);
                tvHumi.setText(R.string.memory_reset2);
                tvHumi.setTextColor(0xFF727171);
                tvHumi.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                mFScreenLayoutBg = (FrameLayout)mfloPref.findViewById(R.id.flo_image_text_06);
                imgLparams = (FrameLayout.LayoutParams) mFScreenLayoutBg.getLayoutParams();
                imgLparams.height  = nBlockHeight;
                imgLparams.width   = nTextWidth;
                // The second row restarts at the left margin. Its top,
                // nMargin1+nBlockHeight+nMargin3, is the first row's top of 69 plus one block
                // height of 257 plus a gap of 46, giving 372 at ratio 1.
                imgLparams.setMargins(nMargin1, nMargin1+nBlockHeight+nMargin3, 0, 0);
                mFScreenLayoutBg.setLayoutParams(imgLparams);
                mFScreenLayoutBg.setBackgroundColor(Color.WHITE);
                mFScreenLayoutBg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int eventaction = event.getAction();

                        switch ( eventaction ) {
                            case MotionEvent.ACTION_DOWN:
                                mivScreenImage.setBackgroundResource(R.drawable.ic_screen_sel);
                                break;

                            case MotionEvent.ACTION_MOVE:
                                break;

                            case MotionEvent.ACTION_UP:
                                mivScreenImage.setBackgroundResource(R.drawable.ic_screen_n);
                                intentReboot.putExtra("type", 5);      // 5 : screen capture
                                mContext.sendBroadcast(intentReboot);
                                break;

                            case MotionEvent.ACTION_CANCEL:
                                mivScreenImage.setBackgroundResource(R.drawable.ic_screen_n);
                                break;
                        }
                        return true;
                    }
                });

                mivScreenImage = new ImageView(mContext);
                gimgLparams = new FrameLayout.LayoutParams(nMargin4, nMargin4);
                gimgLparams.leftMargin = Math.round(60/fRatio);
                mFScreenLayoutBg.addView(mivScreenImage , gimgLparams);
                mivScreenImage.setBackgroundResource(R.drawable.ic_screen_n);

                TextView tvRefresh = new TextView(mContext);
                fpParams = new FrameLayout.LayoutParams(nBlockWidth, nTextHeight);
                fpParams.topMargin = Math.round(130/fRatio);
                mFScreenLayoutBg.addView(tvRefresh, fpParams);
                tvRefresh.setText(R.string.screen_capture2);
                tvRefresh.setTextColor(0xFF727171);
                tvRefresh.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                mFRefreshLayoutBg = (FrameLayout)mfloPref.findViewById(R.id.flo_image_text_07);
                imgLparams = (FrameLayout.LayoutParams) mFRefreshLayoutBg.getLayoutParams();
                imgLparams.height  = nBlockHeight;
                imgLparams.width   = nTextWidth;
                // Second block of the second row, at the same left offset as the top row's second
                // block so it lines up under it.
                imgLparams.setMargins(nMargin1+nBlockWidth+nMargin2, nMargin1+nBlockHeight+nMargin3, 0, 0);
                mFRefreshLayoutBg.setLayoutParams(imgLparams);
                mFRefreshLayoutBg.setBackgroundColor(Color.WHITE);
                mFRefreshLayoutBg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int eventaction = event.getAction();

                        switch ( eventaction ) {
                            case MotionEvent.ACTION_DOWN:
                                mivRefreshImage.setBackgroundResource(R.drawable.ic_refresh_sel);
                                break;

                            case MotionEvent.ACTION_MOVE:
                                break;

                            case MotionEvent.ACTION_UP:
                                mivRefreshImage.setBackgroundResource(R.drawable.ic_refresh_n);
                                intentReboot.putExtra("type", 8);      // 8 : refresh content
                                mContext.sendBroadcast(intentReboot);
                                break;

                            case MotionEvent.ACTION_CANCEL:
                                mivRefreshImage.setBackgroundResource(R.drawable.ic_refresh_n);
                                break;
                        }
                        return true;
                    }
                });

                mivRefreshImage = new ImageView(mContext);
                gimgLparams = new FrameLayout.LayoutParams(nMargin4, nMargin4);
                gimgLparams.leftMargin = Math.round(60/fRatio);
                mFRefreshLayoutBg.addView(mivRefreshImage , gimgLparams);
                mivRefreshImage.setBackgroundResource(R.drawable.ic_refresh_n);

                TextView tvControl = new TextView(mContext);
                fpParams = new FrameLayout.LayoutParams(nBlockWidth, nTextHeight);
                fpParams.topMargin = Math.round(130/fRatio);
                mFRefreshLayoutBg.addView(tvControl, fpParams);
                tvControl.setText(R.string.refresh_content);
                tvControl.setTextColor(0xFF727171);
                tvControl.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            }
        }

        // The same object that getPreferenceFrameLayout returns afterwards.
        return mfloPref;
    }

    /**
     * Returns the root built by the latest onCreateView call, or null before the first one.
     */
    public FrameLayout getPreferenceFrameLayout() {
        return mfloPref;
    }

    /**
     * GONE hides the white panel and frees its space; VISIBLE restores it. Before onCreateView has
     * run there is no panel, so the call does nothing and is not remembered for later.
     */
    public void setViewShow(boolean show) {
        if(mFLayoutBg != null) {
            mFLayoutBg.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
