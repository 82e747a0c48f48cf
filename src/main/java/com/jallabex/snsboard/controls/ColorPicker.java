/*
 * Draws 20 fixed colour swatches in two rows of ten and marks the chosen one with a stretched
 * check bitmap. The chosen colour is read from and written back to option 8 of SnsPageManager.
 * initColorPicker must run before drawing or touch handling: it scales sizes from a 1920x1080
 * layout to the given screen and decodes the check bitmap. releaseView then recycles that bitmap.
 * In the non-main layout every column is shifted right by the top margin, both in drawing and in
 * hit testing.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.SnsPageManager;
import com.jallabex.snsboard.editor.partners.R;

public class ColorPicker extends View {
	/**
	 * ARGB colours: indices 0–9 form the first row and 10–19 the second.
	 */
	private final static int[] rgbCells = {0xffffff00, 0xfffdc689, 0xfff69679, 0xfff26522, 0xffed1c24, 0xffec008c, 0xff92278f, 0xffa800a8,
			0xff754c24, 0xff603913, 0xff6dcff6, 0xff5674b9, 0xff2e3192, 0xff0000ff, 0xff1b1464, 0xff007236,
			0xff8dc63f, 0xffffffff, 0xff707070, 0xff000000};
	
	private int m_nDeviceWidth = 1920;
    private int m_nDeviceHeight = 1080;
    private Paint mPaint = new Paint();
	/**
	 * Swatch width and height, top margin and gap, all in scaled pixels.
	 */
	private int unitX = 0;
	private int unitY = 0;
	private int mgnTop = 0;
	private int mgn = 0;
	/**
	 * -1 means no swatch is marked.
	 */
	private int mnSelIdx = -1;
	private Bitmap mBmpCheck = null;
	private Rect rcSrcCheck = null;
	private Rect rcDstCheck = null;
	private boolean mbMainView = true;
	
	public ColorPicker(Context context) {
		super(context);
	}
	
	/* Initialize view */
	public void initColorPicker(int _width, int _height, boolean _isMainView) {
		mbMainView = _isMainView;
		m_nDeviceWidth = _width;
		m_nDeviceHeight = _height;
		mPaint = new Paint();
		// For example, with an even rotation and height 720, 37 becomes (37/1080·720)+0.5 ≈ 25.17,
		// which is 25 pixels.
		unitX = getActualValue(37, false);
		unitY = getActualValue(36, false);
		mgnTop = getActualValue(mbMainView ? 8 : 5, false);
		mgn = getActualValue(9, false);
		// Runs without invalidating, because nothing has been drawn yet.
		updateColorIndex(false);
		mBmpCheck = BitmapFactory.decodeResource(getResources(), R.drawable.color_check);
		rcSrcCheck = new Rect();
		rcDstCheck = new Rect();
		rcSrcCheck.left = 0;
		rcSrcCheck.right = mBmpCheck.getWidth();
		rcSrcCheck.top = 0;
		rcSrcCheck.bottom = mBmpCheck.getHeight();
	}
	
	public void releaseView() {
		if (mBmpCheck != null) {
			mBmpCheck.recycle();
			mBmpCheck = null;
		}
	}
	
	public void updateColorIndex(boolean bInvalidate) {
		Object objCr = SnsPageManager.getInstance().getCurrentOptionValue(8);
		if (objCr != null) {
			// If the stored colour matches no cell, the previous selection stays.
			for (int i = 0; i < 20; i++) {
				if (rgbCells[i] == ((Integer)objCr).intValue()) {
					mnSelIdx = i;
					break;
				}
			}
		}
		if (bInvalidate)
			invalidate();
	}
	
	/* Calculate actual size value if device is portrait or landscape */
    private int getActualValue(int _v, boolean _bHeight)
    {
    	int nScaledSize = 0;
    	// Even rotations scale against height (1080), odd ones against width (1920); adding 0.5
    	// rounds to the nearest pixel.
    	if (SnsBoardSingleton.getInstance().mnRotation % 2 == 0)
    		nScaledSize = (int)(((float)_v / 1080.f) * (float)m_nDeviceHeight + 0.5f);
    	else
    		nScaledSize = (int)(((float)_v / 1920.f) * (float)m_nDeviceWidth + 0.5f);
    	
        return nScaledSize;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
    	if (evt.getAction() == MotionEvent.ACTION_DOWN) {
    		// Removes the same left offset that onDraw adds in the non-main layout.
    		int x = (int)evt.getX() - (mbMainView ? 0 : mgnTop);
    		int y = (int)evt.getY();
    		
    		// A touch hits a column when it falls within the swatch width of its pitch; for
    		// example, with unitX 25 and mgn 6 the pitch is 31, and x=70 gives 70%31=8, a hit in
    		// column 70/31=2.
    		if (x >= 0 && (x % (unitX + mgn)) <= unitX) {
    			int nRow = 0;
        		if (y >= mgnTop && y <= (mgnTop + unitY))
        			nRow = 0;
        		else if (y >= (mgnTop + unitY + mgn) && y <= (mgnTop + unitY + mgn + unitY))
        			nRow = 1;
        		else
        			nRow = -1; // Outside both rows
        			
    			if (nRow != -1) {
    				// For example, row 1 and column 2 give index 12.
    				mnSelIdx = nRow * 10 + x / (unitX + mgn); 
    				invalidate();
    				SnsPageManager.getInstance().setCurrentOptionValue(8, rgbCells[mnSelIdx]);
    			}
    		}
    	}
    	// Every touch is consumed, so the event is not passed on to parent views.
    	return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
    	int left, top;    	    	
    	
    	try {
	    	mPaint.setStyle(Paint.Style.FILL);
	    	
	    	for (int i = 0; i < 20; i++) {
	    		if (mbMainView)
	    			left = (unitX + mgn) * (i % 10);
	    		else
	    			left = (mgnTop + (unitX + mgn) * (i % 10));
	    		top = (mgnTop + (unitY + mgn) * (i / 10));
	    		
	    		mPaint.setColor(rgbCells[i]);		    		
	    		canvas.drawRect(left, top, left + unitX, top + unitY, mPaint);
	    		
	    		// Draw check image
	    		if (mBmpCheck != null && i == mnSelIdx) {
	    			rcDstCheck.left = left;
	    			// The check is stretched to cover the swatch plus its right gap, the top
	    			// margin above it and the gap below it.
	    			rcDstCheck.right = rcDstCheck.left + unitX + mgn;
	    			rcDstCheck.top = top - mgnTop;
	    			rcDstCheck.bottom = rcDstCheck.top + mgnTop + unitY + mgn;
	    			
	    			// These flags stay on the shared paint for all later swatches and frames.
	    			mPaint.setAntiAlias(true);
	    			mPaint.setFilterBitmap(true);
	    			mPaint.setDither(true);
	    			canvas.drawBitmap(mBmpCheck, rcSrcCheck, rcDstCheck, mPaint);
	    		}
	    	}
    	} catch(Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
    }
}
