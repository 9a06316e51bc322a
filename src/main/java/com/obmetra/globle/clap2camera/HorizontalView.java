/*
 * Lays out one child per adapter item in a single row that can be wider than the view. setAdapter
 * builds all the children, onMeasure gives each child its natural width, and onLayout places them
 * edge to edge from the left padding. onTouchEvent either scrolls the row once the finger passes
 * the touch slop or maps a tap to the child under it.
 */
package com.obmetra.globle.clap2camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of the adapter's items, side by side from the left. A horizontal drag scrolls the row; a
 * tap on an item calls performItemClick, which reports it to the OnItemClickListener.
 */
public class HorizontalView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * mDownX decides between drag and tap; mLastX is where the last scroll step was measured from.
     */
    private float mDownX, mLastX;
    /**
     * Stays set until the next ACTION_DOWN, so a drag that returns to its start is not taken as a
     * tap.
     */
    private boolean mDragging;
    private final int mTouchSlop;

    public HorizontalView(Context context) {
        this(context, null);
    }

    public HorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Makes one child per item at once; the rows here are short, so views are not recycled.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        // The scroll resets so a shorter new row is not left scrolled past its end; a null adapter
        // leaves the row empty.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // An UNSPECIFIED width lets each child keep its natural width, so the row can overflow
            // the view, and that overflow is what dragging scrolls through.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Centres the child in the padded height: a 100 px tall row with 10 px padding on each
            // side gives a 64 px child top 10 + (100 - 20 - 64) / 2 = 18.
            int top = getPaddingTop() + (b - t - getPaddingTop() - getPaddingBottom() - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // The scroll is clamped to 0..max: content 500 px wide in a 320 px view gives
                    // max 180, so at scrollX 170 a 30 px leftward move asks for 200 and stops at
                    // 180.
                    int content = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() + getPaddingRight() : 0;
                    int max = Math.max(0, content - getWidth());
                    int x = getScrollX() + (int) (mLastX - event.getX());
                    scrollTo(Math.max(0, Math.min(max, x)), 0);
                    // mLastX moves only while dragging, so the first scroll step also covers the
                    // distance travelled before the slop was passed.
                    mLastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // Adding the scroll puts x in the children's coordinates: a tap at 40 with
                    // scrollX 180 checks 220.
                    int x = (int) event.getX() + getScrollX();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()) {
                            performItemClick(child, i, mAdapter.getItemId(i));
                            break;
                        }
                    }
                }
                return true;
        }
        return true;
    }
}
