package com.jallabex.snsboard.controls;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Horizontal strip of adapter views (the tab bars), laid out left to right at their own width and
 * scrolled by drag or fling. Every item is a real child view, so the callers find an item by the id
 * their adapter gives it (its position); a tap on an item goes to the OnItemClickListener.
 */
public class HorizontialListView extends AdapterView<ListAdapter>
{
	private ListAdapter mAdapter = null;
	private int mnScrollX = 0;
	private int mnMaxX = 0;
	private boolean mbNewItemAdded = false;
	private Scroller mScroller;
	private GestureDetector mGesture;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			initValue();
			requestLayout();
			invalidate();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollStripTo(mnScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mScroller.fling(mnScrollX, 0, (int) -velocityX, 0, 0, mnMaxX, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mDataObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mDataObserver);
		initValue();
		requestLayout();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView() {
		// no selection of its own: the adapters mark the selected tab
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Back to the start: no scroll offset, the items are made anew at the next layout. */
	public void initValue()
	{
		mnScrollX = 0;
		mnMaxX = 0;
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
	}

	/** With true, the next layout scrolls to the end so that the item just added shows. */
	public void setNewItemAdded(boolean bAdded) {
		mbNewItemAdded = bAdded;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		fillItems();

		int nHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childHeightSpec = nHeightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		int nMaxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			nMaxHeight = Math.max(nMaxHeight, child.getMeasuredHeight());
		}
		if (nHeightMode != MeasureSpec.EXACTLY)
			setMeasuredDimension(getMeasuredWidth(), nMaxHeight + getPaddingTop() + getPaddingBottom());
	}

	/** One child per adapter item, in order; the old children are handed back as convert views. */
	private void fillItems()
	{
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++)
			old[i] = getChildAt(i);
		removeAllViewsInLayout();
		if (mAdapter == null)
			return;

		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null)
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addViewInLayout(child, -1, params, true);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		int nTotal = 0;
		for (int i = 0; i < getChildCount(); i++)
			nTotal += getChildAt(i).getMeasuredWidth();
		mnMaxX = Math.max(0, nTotal + getPaddingLeft() + getPaddingRight() - (right - left));
		if (mbNewItemAdded) {
			mbNewItemAdded = false;
			mnScrollX = mnMaxX;
		}
		scrollStripTo(mnScrollX);
	}

	/** Places the children at scroll offset x, kept within the strip. */
	private void scrollStripTo(int x)
	{
		mnScrollX = Math.max(0, Math.min(x, mnMaxX));
		int nLeft = getPaddingLeft() - mnScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(nLeft, getPaddingTop(), nLeft + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			nLeft += child.getMeasuredWidth();
		}
		invalidate();
	}

	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset()) {
			scrollStripTo(mScroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The strip sees every touch, also those over items that handle touches themselves, so
		// that a drag anywhere scrolls it.
		boolean bHandled = mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev) || bHandled;
	}
}
