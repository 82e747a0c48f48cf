/*
 * Draws a horizontal slider from three bitmaps (a gray track, a blue fill and a round thumb) and
 * turns touch positions into an integer position from 0 to _nProgMax. loadSlidebarBitmap scales
 * the bitmaps to the width and height given to the constructor and derives the margins that onDraw
 * and doTouchEvent share. Dragging updates _nProgPos, redraws, and reports the position to the
 * listener with a flag that is true only when the finger lifts. The bitmaps are recycled when the
 * view leaves the window and are loaded again by the next onDraw.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.jallabex.snsboard.editor.partners.R;

public class SFVolumeSlideBar extends View {

    int mnWidth, mnHeight;

    Bitmap mBmpProgBg, mBmpProg, mBmpProgCircle;

    int _nProgPos = 0;
    int _nProgMin = 0, _nProgMax = 15;

    int mnBgBarW = 0, mnBgMgnLeft = 0, mnBgMgnTop = 0;
    int mnThumbMgnLeft = 0, mnThumbMgnTop = 0;

    Rect rcSrc, rcDst;
    OnCustomEventListener mListener;

    /**
     * w and h are the view size in pixels that every bitmap size is taken from, and n_vol becomes
     * the maximum position. The bitmaps are built here, before any layout.
     */
    public SFVolumeSlideBar(Context context, int w, int h, int n_vol) {
        super(context);
        mnWidth = w;
        mnHeight = h;
        _nProgMax = n_vol;

        loadSlidebarBitmap();

        rcSrc = new Rect();
        rcDst = new Rect();

    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mBmpProgCircle != null) {
            mBmpProgCircle.recycle();
            mBmpProgCircle = null;
        }

        if (mBmpProgBg != null) {
            mBmpProgBg.recycle();
            mBmpProgBg = null;
        }

        if (mBmpProg != null) {
            mBmpProg.recycle();
            mBmpProg = null;
        }
    }

    public void loadSlidebarBitmap() {
        Bitmap bmpTmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.progressbar_circle);
        // The thumb is a square half the view height, placed a quarter of the height from the top
        // so it is centred vertically: with h 80 it is 40 px at y 20. createScaledBitmap may
        // return its input when the size already matches, so the source is recycled only if a new
        // bitmap came back.
        mBmpProgCircle = Bitmap.createScaledBitmap(bmpTmp, (int) (mnHeight * 0.5f + 0.5f), (int) (mnHeight * 0.5f + 0.5f), true);
        if (bmpTmp != mBmpProgCircle) {
            bmpTmp.recycle();
        }
        mnThumbMgnTop = (int) (mnHeight * 0.25f + 0.5f);
        mnThumbMgnLeft = 0;

        // The track is one thumb width shorter than the view and starts half a thumb in, so the
        // thumb centre can reach both ends: with w 400 it is 360 px from x 20 to 380. Its height
        // is a fifth of h (16 px) at y 32, which centres it on the thumb's centre at y 40.
        mnBgBarW = mnWidth - mBmpProgCircle.getWidth();
        int nBgBarH = (int) (mnHeight * 0.2f + 0.5f);

        bmpTmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.progressbar_gray);
        mBmpProgBg = Bitmap.createScaledBitmap(bmpTmp, mnBgBarW, nBgBarH, true);
        if (bmpTmp != mBmpProgBg) {
            bmpTmp.recycle();
        }

        Bitmap bmpSel = BitmapFactory.decodeResource(this.getResources(), R.drawable.sf_progressbar_blue);
        mBmpProg = Bitmap.createScaledBitmap(bmpSel, mnBgBarW, nBgBarH, true);
        if (bmpSel != mBmpProg) {
            bmpSel.recycle();
        }

        mnBgMgnTop = (int) (mnHeight * 0.4f);
        mnBgMgnLeft = mBmpProgCircle.getWidth() / 2;
    }

    public void setCustomEventListener(OnCustomEventListener listener) {
        mListener = listener;
    }

    public void setPos(int nPos) {
        // Since _nProgMin stays 0 in this class, the factor is 1 and the call only rounds and
        // clamps nPos to 0.._nProgMax. It does not invalidate, so the new position is drawn on the
        // next redraw.
        _nProgPos = (int) ((float) nPos * _nProgMax / (_nProgMax - _nProgMin) + 0.5f);
        if (_nProgPos < 0) {
            _nProgPos = 0;
        }
        if (_nProgPos > _nProgMax) {
            _nProgPos = _nProgMax;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // ACTION_DOWN is not handled, but true is still returned, which keeps the move and up
        // events of the gesture coming to this view.
        int nTouch = motionEvent.getAction();
        int nPos = (int) motionEvent.getX();

        switch (nTouch) {
            case MotionEvent.ACTION_MOVE:
                doTouchEvent(nPos, false);
                break;
            case MotionEvent.ACTION_UP:
                doTouchEvent(nPos, true);
                break;
        }
        return true;
    }

    private void doTouchEvent(int nPos, boolean isTouchUp) {
        // x is measured from the left track edge: anything left of it gives 0, and anything past
        // the track width gives _nProgMax. In between, with track left 20, width 360 and max 15, x
        // 200 gives 180 * 15 / 360 + 0.5 = 8.0, so 8.
        if ((nPos - mnBgMgnLeft) <= 0) {
            _nProgPos = 0;
        } else if ((nPos - mnBgMgnLeft) >= mnBgBarW) {
            _nProgPos = _nProgMax;
        } else {
            // map the touch offset on the bar to a position in [0, _nProgMax]
            _nProgPos = (int) ((nPos - mnBgMgnLeft) * (float) _nProgMax / (float) mnBgBarW + 0.5f);
        }

        invalidate();
        if (mListener != null) {
            mListener.onEvent(_nProgPos, isTouchUp);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // After onDetachedFromWindow has recycled the bitmaps, they are rebuilt here, so the view
        // draws again when it is attached again.
        if (mBmpProgBg == null || mBmpProg == null || mBmpProgCircle == null) {
            loadSlidebarBitmap();
        }

        if (mBmpProgBg == null || mBmpProg == null || mBmpProgCircle == null) {
            return;
        }

        try {

            // The fill width is the position's share of the track: 8 / 15 of 360 gives 192 px. The
            // fill bitmap is drawn into a box cut to that width, so it is squeezed rather than
            // cropped.
            int nProgW = (int) (_nProgPos * (float) mBmpProg.getWidth() / _nProgMax + 0.5f);

            rcSrc.set(0, 0, mBmpProgBg.getWidth(), mBmpProgBg.getHeight());
            rcDst.set(
                    mnBgMgnLeft,
                    mnBgMgnTop,
                    mnBgMgnLeft + mBmpProgBg.getWidth(),
                    mnBgMgnTop + mBmpProgBg.getHeight());
            canvas.drawBitmap(mBmpProgBg, rcSrc, rcDst, null);

            rcSrc.set(0, 0, mBmpProg.getWidth(), mBmpProg.getHeight());
            rcDst.set(
                    mnBgMgnLeft,
                    mnBgMgnTop, mnBgMgnLeft + mBmpProg.getWidth(),
                    mnBgMgnTop + mBmpProg.getHeight());
            if (nProgW < mBmpProg.getWidth()) {
                rcDst.right = rcDst.left + nProgW;
            }
            canvas.drawBitmap(mBmpProg, rcSrc, rcDst, null);

            rcSrc.set(0, 0, mBmpProgCircle.getWidth(), mBmpProgCircle.getHeight());
            rcDst.set(
                    0,
                    mnThumbMgnTop,
                    mBmpProgCircle.getWidth(),
                    mnThumbMgnTop + mBmpProgCircle.getHeight());
            // The thumb's left edge sits at the fill width, and the track starts half a thumb in,
            // so the thumb's centre lines up with the end of the fill. At position 0 the thumb
            // stays at x 0.
            if (nProgW > 0) {
                if (nProgW > mBmpProg.getWidth()) {
                    rcDst.left = mBmpProg.getWidth();
                } else {
                    rcDst.left = nProgW;
                }
                rcDst.right = rcDst.left + mBmpProgCircle.getWidth();
            }
            canvas.drawBitmap(mBmpProgCircle, rcSrc, rcDst, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public interface OnCustomEventListener {
        void onEvent(int nPos, boolean isTouchUp);
    }

}
