/*
 * Shows a row of five dots that fill in from left to right and then empty from left to right,
 * repeating while the view is attached. initView must run before startLoadingAni, since it creates
 * the dot images. startLoadingAni hides them and schedules a step every 700 ms on the handler, and
 * each step fades the dots over 200 ms according to a counter taken modulo 10. Detaching from the
 * window or calling stopLoadingAni cancels the pending step.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;

public class FpLoadingView extends FrameLayout {
    protected Context mContext;
    /**
     * Bound to the looper of the thread that builds the view, so every step runs on that thread.
     */
    protected Handler mHandler = new Handler();
    protected boolean mbDetached = false;
    private ImageView[] mivPageDot = new ImageView[5];

    private DotAniStepRunnable mDotAniStepRunnable = new DotAniStepRunnable();
    /**
     * Step counter; it only increases and is reduced modulo 10 when used.
     */
    private int mnDotAniCnt = 0;

    public FpLoadingView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mbDetached = true;

        if ( mHandler != null && mDotAniStepRunnable != null ) {
            mHandler.removeCallbacks(mDotAniStepRunnable);
        }
    }

    public void initView(FrameLayout.LayoutParams lp, int widthPx, int heightPx, int margin) {
        setLayoutParams(lp);

        final int grayWidth = widthPx;
        final int grayHeight = heightPx;
        final int grayMargin = margin;

        for ( int i=0 ; i<5 ; i++ ) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(grayWidth, grayHeight);
            // Dots sit side by side, e.g. width 20 and margin 5 put them at left offsets 0, 25,
            // 50, 75 and 100.
            flp.leftMargin = (grayWidth+grayMargin) * i;
            FrameLayout flOff = new FrameLayout(mContext);
            addView(flOff, flp);
            flOff.setBackgroundResource(R.drawable.fp_loading_dot_grey);

            mivPageDot[i] = new ImageView(mContext);
            mivPageDot[i].setScaleType(ImageView.ScaleType.FIT_XY);
            mivPageDot[i].setImageResource(R.drawable.fp_loading_dot);
            flOff.addView(mivPageDot[i]);
            // Each coloured dot starts invisible over its grey background and is only revealed by
            // the animation.
            mivPageDot[i].setAlpha(0f);
        }
    }

    public void startLoadingAni() {
        for ( int i=0 ; i<5 ; i++ ) {
            if ( mivPageDot[i] != null ) {
                mivPageDot[i].setAlpha(0f);
            }
        }
        mnDotAniCnt = 0;
        if ( mHandler != null && mDotAniStepRunnable != null ) {
            // Removing first keeps only one step pending when start is called again while already
            // running.
            mHandler.removeCallbacks(mDotAniStepRunnable);
            mHandler.postDelayed(mDotAniStepRunnable,700);
        }
    }
    public void stopLoadingAni() {
        if ( mHandler != null && mDotAniStepRunnable != null ) {
            mHandler.removeCallbacks(mDotAniStepRunnable);
        }
    }

    private void onDotAniStepRunnable(int cnt) {
        cnt = cnt % 10;
        for ( int i=0 ; i<5 ; i++ ) {
            if ( mivPageDot[i] != null ) {
                // first half of the cycle fills dots in, second half empties them
                boolean bFadeIn;
                // With cnt 0 to 4, dots 0 through cnt are shown, e.g. cnt 2 shows dots 0 to 2;
                // with cnt 5 to 9, dots 0 through cnt-5 are hidden, e.g. cnt 7 hides 0 to 2 and
                // keeps 3 and 4.
                if ( cnt<5 ) {
                    bFadeIn = cnt < i ? false : true;
                }
                else {
                    bFadeIn = i <= cnt-5 ? false : true;
                }
                mivPageDot[i].animate().alpha(bFadeIn?1f:0f).setDuration(200L).setListener(null);
            }
        }
    }

    private class DotAniStepRunnable implements Runnable {
        @Override
        public void run() {
            // After detach no further step runs or is posted, which ends the loop.
            if (mbDetached) return;

            try {
                onDotAniStepRunnable(mnDotAniCnt++);
            }
            catch ( Exception ex ) {
                DebugLog.elog("onDotAniStepRunnable() "+ex.toString());
            }
            if ( mHandler != null && mDotAniStepRunnable != null ) {
                mHandler.removeCallbacks(mDotAniStepRunnable);
                mHandler.postDelayed(mDotAniStepRunnable, 700);
            }
        }
    }

}
