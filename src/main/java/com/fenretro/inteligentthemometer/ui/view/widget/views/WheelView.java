package com.fenretro.inteligentthemometer.ui.view.widget.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fenretro.inteligentthemometer.ui.view.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: shows the visible items around the current one (the current item in the
 * middle), taken from a WheelViewAdapter. Dragging up or down moves the current item by one per
 * item height; a tap on an item reports it to the click listeners. Changes go to the changing
 * listeners, drags to the scrolling listeners.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean isCyclic = false;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    private float downY;
    private float lastY;
    private boolean scrolling;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        currentItem = 0;
        rebuild();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** animated is accepted for callers that ask for it; the wheel moves at once */
    public void setCurrentItem(int index, boolean animated) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    /** lays out the visible rows, the current item in the middle; empty rows pad the ends */
    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            int index = i;
            if (isCyclic && count > 0) {
                index = ((i % count) + count) % count;
            }
            View row;
            if (index >= 0 && index < count) {
                row = viewAdapter.getItem(index, null, this);
                row.setTag(index);
            } else {
                row = viewAdapter.getEmptyItem(null, this);
            }
            if (row != null) {
                addView(row);
            }
        }
    }

    private int itemHeight() {
        int h = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        return h > 0 ? h : Math.max(1, getHeight() / Math.max(1, visibleItems));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                scrolling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int step = itemHeight();
                float dy = event.getY() - lastY;
                if (Math.abs(dy) >= step) {
                    if (!scrolling) {
                        scrolling = true;
                        for (OnWheelScrollListener l : scrollingListeners) {
                            l.onScrollingStarted(this);
                        }
                    }
                    int items = (int) (dy / step);
                    // dragging down brings earlier items into the middle
                    setCurrentItem(currentItem - items);
                    lastY += items * step;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(event.getY() - downY) < itemHeight()) {
                    View row = rowAt(event.getY());
                    if (row != null && row.getTag() instanceof Integer) {
                        for (OnWheelClickedListener l : clickingListeners) {
                            l.onItemClicked(this, (Integer) row.getTag());
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private View rowAt(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
