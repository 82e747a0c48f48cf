/*
 * A horizontal slider drawn from three scaled bitmaps: a grey track, a blue fill clipped to the
 * current value, and a round thumb. Touch moves and lifts turn the x coordinate into a value from
 * 0 to the given maximum and pass it to an OnCustomEventListener, with done true only on lift. The
 * bitmaps are sized from the width and height given at construction, freed on detach and rebuilt
 * at the next draw.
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

public class VolumeSlideBar extends View {
	Bitmap mBmpProgCircle, mBmpProgBg , mBmpProg;
	/**
	 * _nProgPos is kept within 0.._nProgMax; the minimum is never changed from 0.
	 */
	int _nProgPos = 0, _nProgMin = 0, _nProgMax = 15;
	/**
	 * mnBgBarW is the track width: view width minus the thumb width, so the thumb fits at either
	 * end.
	 */
	int mnWidth, mnHeight, mnBgBarW = 0;
	int mnBgMgnLeft = 0, mnBgMgnTop = 0;
	int mnThumbMgnLeft = 0, mnThumbMgnTop = 0;
	OnCustomEventListener mListener;
	Rect rcSrc, rcDst;

	public VolumeSlideBar(Context context, int w, int h, int max) {
		super(context);

		mnWidth = w;
		mnHeight = h; 
		
		_nProgMax = max;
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
		//채움원은 슬라이드바 높이의 50% 크기로 생성
		Bitmap _bitFill = BitmapFactory.decodeResource(getResources(),
				R.drawable.progressbar_circle);
		// Thumb diameter is half the height, rounded: height 40 gives 20.
		mBmpProgCircle = Bitmap.createScaledBitmap(_bitFill, (int) (mnHeight * 0.5f + 0.5f), (int) (mnHeight * 0.5f + 0.5f), true);

		// createScaledBitmap can return its source when no scaling is needed, so the decoded
		// bitmap is recycled only when it is a separate object.
		if (_bitFill != mBmpProgCircle) {
			_bitFill.recycle();
		}
		//채움원은 y트리거의 중간 정렬
		mnThumbMgnTop = (int) (mnHeight * 0.25f + 0.5f);
		mnThumbMgnLeft = 0;
		mnBgBarW = mnWidth - mBmpProgCircle.getWidth();

		// Track height is 20% of the view height: height 40 gives 8.
		int _bg_h = (int)(mnHeight * 0.2f+ 0.5f);

		//Slidebar 배경
		Bitmap _bitBar = BitmapFactory.decodeResource(getResources(), R.drawable.progressbar_gray); 
		mBmpProgBg = Bitmap.createScaledBitmap(_bitBar, mnBgBarW, _bg_h, true);
		if (_bitBar != mBmpProgBg) {
			_bitBar.recycle();
		}
		
		Bitmap _bitProg = BitmapFactory.decodeResource(getResources(), R.drawable.progressbar_blue);
		mBmpProg = Bitmap.createScaledBitmap(_bitProg, mnBgBarW, _bg_h, true);
		if (_bitProg != mBmpProg) {
			_bitProg.recycle();
		}
		
		//Slidebar 게이지 마진
		mnBgMgnTop = (int)(mnHeight * 0.4f);
		// Shifting the track in by half a thumb width lets the thumb centre reach both ends; width
		// 200 and thumb 20 give a track from x 10 to 190.
		mnBgMgnLeft = (int)mBmpProgCircle.getWidth() / 2;
	}

	public interface OnCustomEventListener {
		void onEvent(int position, boolean done);
	}

	public void setCustomEventListener(OnCustomEventListener l) {
		mListener = l;
	}

	public void setPos(int pos) {
		//volume이 최대값
		_nProgPos = (int) ((float)pos * _nProgMax / (_nProgMax - _nProgMin) + 0.5f);
		if(_nProgPos < 0)
			_nProgPos = 0;
		if(_nProgPos > _nProgMax)
			_nProgPos = _nProgMax;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();

		// Down is ignored, moves report with done false and lift reports with done true; every
		// event is consumed.
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			doTouchEvent(x, false);
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			doTouchEvent(x, true);
			break;
		}
		return true;
	}

	private void doTouchEvent(int x, boolean isEndTouch)
	{
		int _x = x - mnBgMgnLeft;
		if(_x <= 0) {
			_nProgPos = 0;
		} else if(_x >= mnBgBarW) {
			_nProgPos = _nProgMax;
		} else {
			// Track left 10, width 180 and max 15: x 100 gives _x 90 and 90*15/180+0.5, so 8.
			_nProgPos = (int) ((float)_x * _nProgMax / mnBgBarW + 0.5f);
		}
		invalidate();
		
		if(mListener != null)
			mListener.onEvent(_nProgPos, isEndTouch);
	}

	@Override
	public void onDraw(Canvas g) {
		// Bitmaps freed on detach are rebuilt here on the next draw.
		if(mBmpProgBg == null || mBmpProg == null || mBmpProgCircle == null) {
			loadSlidebarBitmap();
		}

		if(mBmpProgBg == null || mBmpProg == null || mBmpProgCircle == null) { //오류 처리..
			return;
		}

		try {
			// Fill width in proportion to the value: 180*8/15+0.5 gives 96.
			int fillPos_W = (int) ((float)mBmpProg.getWidth() * _nProgPos / _nProgMax + 0.5f);
			
			//배경draw
			rcSrc.set(0, 0, mBmpProgBg.getWidth(), mBmpProgBg.getHeight());
			rcDst.set(mnBgMgnLeft, mnBgMgnTop, mnBgMgnLeft + mBmpProgBg.getWidth(), mnBgMgnTop + mBmpProgBg.getHeight());
			g.drawBitmap(mBmpProgBg, rcSrc, rcDst, null);
			
			//채움바
			rcSrc.set(0, 0, mBmpProg.getWidth(), mBmpProg.getHeight());
			rcDst.set(mnBgMgnLeft, mnBgMgnTop, mnBgMgnLeft + mBmpProg.getWidth(), mnBgMgnTop + mBmpProg.getHeight());
			if(fillPos_W < mBmpProg.getWidth())
				rcDst.right = rcDst.left + fillPos_W;
			g.drawBitmap(mBmpProg, rcSrc, rcDst, null);
			
			//채움원
			rcSrc.set(0, 0, mBmpProgCircle.getWidth(), mBmpProgCircle.getHeight());
			rcDst.set(0, mnThumbMgnTop, mBmpProgCircle.getWidth(), mnThumbMgnTop + mBmpProgCircle.getHeight());
			// The thumb's left edge sits at the fill width; because the track starts half a thumb
			// in, fill 96 puts the thumb centre at x 106, the fill's end.
			if(fillPos_W > 0){
				if(fillPos_W > mBmpProg.getWidth()) {
					rcDst.left = mBmpProg.getWidth();
				} else {
					rcDst.left = fillPos_W;					
				}
				rcDst.right = rcDst.left + mBmpProgCircle.getWidth();
			}
			
			g.drawBitmap(mBmpProgCircle, rcSrc, rcDst, null);			

		} catch (Exception e) {
			e.printStackTrace();
		}				
	}
}
