/*
 * A ListView that lets the user reorder rows by dragging them from a strip at the left edge. On
 * touch down inside that strip, onInterceptTouchEvent copies the row into a bitmap and floats it
 * in a separate window through startDragging. onTouchEvent then moves that window with the finger,
 * asks the DragListener whether the target row may change, and on release removes the window and
 * hands the start and end positions to the DropListener. While the floating copy sits near the top
 * or bottom edge, a Timer ticks every 100 ms on the UI thread to scroll the list and pick the
 * target row again. A drag starts only after setDragEnable(true) and with at least one listener
 * set.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Timer;
import java.util.TimerTask;

public class TouchInterceptor extends ListView {
    private View mDragView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private int mDragPos;      // which item is being dragged
    private int mFirstDragPos; // where was the dragged item originally
    private int mDragPoint;    // at what offset inside the item did the user grab it
    private int mCoordOffset;  // the difference between screen coordinates and coordinates in this view
    private DragListener mDragListener;
    private DropListener mDropListener;
    /**
     * mItemHeight is the grabbed row's height and mHeight the list's height when the drag began;
     * both set the edge-scroll thresholds.
     */
    private int mItemHeight, mHeight;
    /**
     * Non-null only while edge scrolling; each tick runs on the Timer's own thread and goes
     * through mHandler to reach the thread that built this view.
     */
    private Timer mTimer;
    private Handler mHandler;
    /**
     * Horizontal screen position given to the floating drag window; it never follows the finger.
     */
    private int mnInitPosX = 0;
    /**
     * Touches with x below this width start a drag; touches further right go to normal list
     * handling.
     */
    private int mWidthDragger; // dragger(손잡이)의 폭
    /**
     * False from construction, so no drag starts until setDragEnable(true) is called.
     */
    private boolean isDragEnable;
    private Bitmap mDragBitmap;
    
    
    public TouchInterceptor(Context context, int dragWidth) {
        super(context);
        // A zero hint turns off the solid-colour scrolling cache, so a non-opaque background still
        // shows while scrolling.
        setCacheColorHint(0);
        mHandler = new Handler();         
        mWidthDragger = dragWidth;
        isDragEnable = false;
    }

    public void setInitPosX(int posx) {
        mnInitPosX = posx;
    }

    /**
     * Indexes are relative to the first visible row; past the last child getChildAt returns null,
     * which is how the visibility loops below stop.
     */
    public View getChildAtEx(int index) {
        return getChildAt(index);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down event is examined here, and the superclass result is always returned; once
        // mDragView is set, onTouchEvent takes over the gesture.
        if (mDragListener != null || mDropListener != null) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                int itemnum = pointToPosition(x, y);
                if (itemnum == INVALID_POSITION) {
                    break;
                }
                // Adapter position minus the first visible position gives the child index; each
                // row must be a ViewGroup for this cast.
                ViewGroup item = (ViewGroup) getChildAtEx(itemnum - getFirstVisiblePosition());
                // Example: a row top at 120, a touch at view y 150 and raw y 400 give mDragPoint
                // 30 and mCoordOffset 250.
                mDragPoint = y - item.getTop();
                mCoordOffset = ((int)ev.getRawY()) - y;                
                mItemHeight = item.getHeight();
                if (isDragEnable == true) {
                    if (x < mWidthDragger) {
                        item.setDrawingCacheEnabled(true);
                        // Create a copy of the drawing cache so that it does not get recycled
                        // by the framework when the list tries to clean up memory
                        Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
                        // startDragging reads mDragPoint and mCoordOffset, so both must be set
                        // before this call.
                        startDragging(bitmap, y);
                        mDragPos = itemnum;
                        item.setDrawingCacheEnabled(false);                         
                        // Hides the real row so only the floating copy shows; the row under the
                        // target is hidden the same way while dragging.
                        item.setVisibility(View.INVISIBLE);                  
                        mFirstDragPos = mDragPos;
                        mHeight = getHeight();
                    }
                    else {
                        // With mDragView null, onTouchEvent leaves this gesture to the normal list
                        // handling.
                        mDragView = null;
                    }
                }
                else {
                    mDragView = null;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    /**
     * Works like pointToPosition but uses the children's hit rectangles, scanning from the last
     * child, and returns an adapter position or INVALID_POSITION.
     */
    private int myPointToPosition(int x, int y) {
        Rect frame = new Rect();       
        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAtEx(i);
            child.getHitRect(frame);            
            if (frame.contains(x, y)) {
                   return getFirstVisiblePosition() + i;
            }
        }        
        return INVALID_POSITION;
    }
    
    /**
     * Same scan as myPointToPosition, but returns the child view itself, or null when no child
     * contains the point.
     */
    private View myPointToView( int x, int y )
    {
        Rect frame = new Rect();        
        final int count = getChildCount();
        for ( int i = count - 1; i >= 0; i-- )
        {
            final View child = getChildAtEx( i );
            child.getHitRect( frame );
            if ( frame.contains( x, y ) )
            {
                return child;
            }
        }
        return null;
    }
    
    
    /**
     * Probes at x 0 the row under the centre of the floating copy: y minus mDragPoint is the
     * copy's top, plus half a row height; y 300, mDragPoint 30 and height 80 give probe y 310.
     */
    private View getViewForPosition( int y ) {
        return myPointToView( 0, y - mDragPoint + mItemHeight / 2 );        
    }
    
    /**
     * Same probe as getViewForPosition, returning an adapter position or INVALID_POSITION.
     */
    private int getItemForPosition(int y) {
        return myPointToPosition(0, y - mDragPoint + mItemHeight / 2);        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Handles events only while a floating copy exists; otherwise the list behaves normally.
        if ((mDragListener != null || mDropListener != null) && mDragView != null) {
            int action = ev.getAction(); 
            switch (action) {
			case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
            	// Stopping the timer first also clears isTimerStart, so a tick already posted
            	// returns without scrolling.
            	timerStop();
                Rect r = new Rect();
                mDragView.getDrawingRect(r);    
                stopDragging();
                // The drop is reported only when mDragPos is a real adapter position.
                if (mDropListener != null && mDragPos >= 0 && mDragPos < getCount()) {
                    mDropListener.drop(mFirstDragPos, mDragPos);
                }
                // Shows every child again, stopping when getChildAtEx returns null past the last
                // one.
                for (int i=0; true; i++) {
                	View v = getChildAtEx( i );
                	if ( v == null ) break;
                	v.setVisibility( View.VISIBLE );
	            }
            } return true;
            // Down stops any scroll timer and then falls through to the move handling.
            case MotionEvent.ACTION_DOWN:
				timerStop();           
            case MotionEvent.ACTION_MOVE:                
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                dragView( x, y );
                int itemnum = getItemForPosition(y);
                if (itemnum >= 0) {
                    if(action == MotionEvent.ACTION_DOWN || itemnum != mDragPos) {
                    	if( action == MotionEvent.ACTION_MOVE && ((mDragPos - 2) > itemnum && (mDragPos + 2) < itemnum) ) break;
                        if (action == MotionEvent.ACTION_DOWN || itemnum != mDragPos) {
                            if (mDragListener != null) {
                            	// A false reply leaves mDragPos unchanged and also skips the
                            	// edge-scroll check for this event.
                            	if( mDragListener.drag(mDragPos, itemnum) == false) break;
                            }
                            mDragPos = itemnum;
                            // Turns the new target into a child index so that only that child is
                            // hidden and all others are shown.
                            int iPos = mDragPos - getFirstVisiblePosition();
                            for (int i=0; true; i++) {
                            	View v = getChildAtEx( i );
                            	if ( v == null ) break;
                            	v.setVisibility( (i == iPos) ? View.INVISIBLE : View.VISIBLE  );
    	            		}                       
                        }
                    }
                    adjustScrollTimer( y );                    
                }
                break;
            }
            // Every event is consumed while a floating copy exists, even actions not handled
            // above.
            return true;
        }
        return super.onTouchEvent(ev);
    }
    
    /**
     * With mHeight 800 and row height 80, the timer runs while the copy's centre is above 80 or
     * below 720 and stops in between. A running timer is left alone, so constant moves do not
     * restart its 100 ms delay.
     */
    private void adjustScrollTimer(int y) {
        int movePos = y - mDragPoint + mItemHeight / 2;
        if ( movePos > mHeight - mItemHeight) {
        	if(isTimerStart == true ) {
        		return;
        	}
        	timerStart();            
        }
        else if (movePos < mItemHeight) {
        	if(isTimerStart == true ) {
        		return;
        	}
        	timerStart();
        }                
        else {
        	timerStop();
        }         
    }     

    /**
     * Runs on each timer tick. It shows all children, scrolls by a quarter row height, chooses the
     * target again through the DragListener, and hides the child now under the copy.
     */
    private void adjustScroll(int y) {
        int movePos = y - mDragPoint + mItemHeight / 2;
        if (movePos > mHeight - mItemHeight) {
            for( int i=0; true; i++ ) {
                View v = getChildAtEx( i );
                if ( v == null ) break;
                v.setVisibility( View.VISIBLE  );
            }
            int pos = getFirstVisiblePosition() + 1;
            View v1 = getChildAtEx( 1 );
            // Placing the second visible row a quarter row higher moves the content up; the
            // top-edge branch places it a quarter row lower.
            if( v1 != null ) setSelectionFromTop( pos, v1.getTop() - mItemHeight / 4 );
            int itemnum = getItemForPosition( y );
            if ( itemnum >= 0 ) {
                if ( itemnum != mDragPos ) {
                    if (mDragListener == null || mDragListener.drag( mDragPos, itemnum )) {
                        mDragPos = itemnum;
                    }
                }
            }                        
            // After scrolling, the copy's centre may sit over a different child, so that child is
            // hidden.
            View dragger = getViewForPosition( y );
            if ( dragger != null ) dragger.setVisibility( View.INVISIBLE );
        }
        else if (movePos < mItemHeight) {
            for( int i=0; true; i++ ) {
                View v = getChildAtEx( i );
                if ( v == null ) break;
                v.setVisibility( View.VISIBLE  );
            }
            int pos = getFirstVisiblePosition() + 1;     
            View v1 = getChildAtEx( 1 );
            if( v1 != null ) setSelectionFromTop( pos, v1.getTop() + mItemHeight / 4 );
            int itemnum = getItemForPosition( y );
            if ( itemnum >= 0 ) {
                if ( itemnum != mDragPos ) {
                    if (mDragListener == null || mDragListener.drag( mDragPos, itemnum )) {
                        mDragPos = itemnum;
                    }
                }
            }            
            View dragger = getViewForPosition( y );
            if ( dragger != null ) dragger.setVisibility( View.INVISIBLE );
        }       
    }

    
    /**
     * True between timerStart and timerStop; adjustScrollTimer and every tick read it.
     */
    private boolean isTimerStart;
    /**
     * Any running timer is replaced, and the first tick comes 100 ms after the start.
     */
    private void timerStart() {
    	if( mTimer != null) {
    		timerStop();
    	}
	    mTimer = new Timer();
	    TimerTask task = new TimerTask() {
	    	public void run() {
	    		mHandler.post(new Runnable() {
	    			public void run() {	    				
	    				if(isTimerStart == false) {
	    					return;
	    				}
	    				// Inverts the formula in dragView to recover the finger's view y from the
	    				// window position, so scrolling continues while the finger is still.
	    				int y = mWindowParams.y + mDragPoint - mCoordOffset;
	                    adjustScroll( y );
	    			}
	    		});
	    	}
	    };
	    mTimer.schedule( task, 100, 100 ); 
	    isTimerStart = true;
    }
    
    /**
     * May be called with no timer running; it then only clears the flag.
     */
    private void timerStop() {
    	if( mTimer != null ) {
    		mTimer.cancel();
    		mTimer.purge();
    	}
    	mTimer = null;
    	isTimerStart = false;
    }
      
    private void startDragging(Bitmap bm, int y) {
        mWindowParams = new WindowManager.LayoutParams();
        mWindowParams.gravity = Gravity.TOP;
        mWindowParams.x = mnInitPosX;
        // The window's top is the row's screen top: finger view y minus the grab offset plus the
        // view-to-screen offset.
        mWindowParams.y = y - mDragPoint + mCoordOffset;

        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so touches keep reaching the list beneath the floating
        // copy.
        mWindowParams.flags = 
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        	| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.windowAnimations = 0;
        
        ImageView v = new ImageView(getContext());
        v.setBackgroundColor( 0xa0a0a0a0 );
        v.setImageBitmap(bm);  
        mDragBitmap = bm;
        
        mWindowManager = (WindowManager) getContext().getSystemService( "window" );
        mWindowManager.addView(v, mWindowParams);
        mDragView = v;
    }
    
    private void dragView(int x, int y) {        
        // Only the vertical position follows the finger; x stays at mnInitPosX.
        mWindowParams.y = y - mDragPoint + mCoordOffset;                
        mWindowManager.updateViewLayout(mDragView, mWindowParams);
    }
    
    private void stopDragging() {
        WindowManager wm = (WindowManager) getContext().getSystemService( "window" );
        // With mDragView null afterwards, onTouchEvent goes back to normal list handling.
        wm.removeView(mDragView);
        mDragView = null;
        if ( mDragBitmap != null ) {
    		mDragBitmap = null;
        }
    }
       
    /**
     * Takes effect at the next touch down; a drag already under way is not affected.
     */
    public void setDragEnable(boolean enable) {
    	isDragEnable = enable;
    }    

    public interface DragListener {
        /**
         * Returning false vetoes moving the target from `from` to `to`; during edge scrolling a
         * false reply just keeps the old target.
         */
        boolean drag( int from, int to );
    }
        
    public void setDragListener( DragListener l ) {
        mDragListener = l;
    }

    public interface DropListener {
        /**
         * Called at most once per gesture, with the adapter position where the drag began and the
         * final target.
         */
        void drop( int from, int to );
    }

    public void setDropListener( DropListener l ) {
        mDropListener = l;
    }

}
