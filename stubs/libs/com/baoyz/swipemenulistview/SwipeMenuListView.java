// Stand-in for com.baoyz.swipemenulistview (SwipeMenuListView library, not served here): only the members the app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows open a menu (built by the {@link SwipeMenuCreator}) when swiped sideways; tapping a menu
 * button reports row position and button index to the {@link OnMenuItemClickListener}. One row is open at a time;
 * a tap on another row, or a listener returning false, closes it.
 */
public class SwipeMenuListView extends ListView {

    /** swipe from right to left to open; the menu sits at the right end of the row */
    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        /** @return false to close the menu after the tap, true to keep it open */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mDirection = DIRECTION_LEFT;
    private int mOpenPosition = INVALID_POSITION;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDownRow = INVALID_POSITION;
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    /**
     * The direction only sets which way a swipe must go to open; in this stub the buttons stay at
     * the row's right end either way, while the library lays the menu out on the left for
     * DIRECTION_RIGHT.
     */
    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** adapter position of the row under (x, y), or INVALID_POSITION */
    private int rowAt(float x, float y) {
        int listPosition = pointToPosition((int) x, (int) y);
        if (listPosition == INVALID_POSITION) {
            return INVALID_POSITION;
        }
        View child = getChildAt(listPosition - getFirstVisiblePosition());
        return child instanceof MenuLayout ? ((MenuLayout) child).position : INVALID_POSITION;
    }

    /** true once the finger has moved far enough sideways, in the opening direction */
    private boolean isOpeningSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        return -dx * mDirection > mTouchSlop && Math.abs(dx) > Math.abs(dy);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownRow = rowAt(mDownX, mDownY);
        mSwiping = false;
        // In this stub an open row closes only when a new touch lands on another row or a button's
        // listener returns false; swiping the open row back does nothing, while the library closes
        // it on a reverse swipe.
        if (mOpenPosition != INVALID_POSITION && mDownRow != mOpenPosition) {
            setOpenPosition(INVALID_POSITION);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownRow != INVALID_POSITION && isOpeningSwipe(ev)) {
                    mSwiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && mDownRow != INVALID_POSITION && isOpeningSwipe(ev)) {
                    mSwiping = true;
                    // the list's own tap/scroll tracking of this gesture ends here
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // The row opens on release once the finger is past the touch slop in the
                    // opening direction, more sideways than vertical; the library follows the
                    // finger instead and opens only on a fling or a swipe beyond half the menu
                    // width.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && isOpeningSwipe(ev)) {
                        setOpenPosition(mDownRow);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setOpenPosition(int position) {
        mOpenPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuLayout) {
                ((MenuLayout) child).setOpen(((MenuLayout) child).position == mOpenPosition);
            }
        }
    }

    /** one row: the app's own row view, then the menu buttons (hidden while closed) */
    private class MenuLayout extends LinearLayout {
        final SwipeMenu menu;
        final LinearLayout menuView;
        View content;
        int position = INVALID_POSITION;

        MenuLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            menu = new SwipeMenu(context);
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            menuView.setOrientation(HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                menuView.addView(createButton(items.get(i), i));
            }
            menuView.setVisibility(GONE);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        private View createButton(SwipeMenuItem item, final int index) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            if (item.getBackground() != null) {
                button.setBackground(item.getBackground());
            }
            button.setLayoutParams(new LayoutParams(item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT,
                    item.getHeight() > 0 ? item.getHeight() : LayoutParams.MATCH_PARENT));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = mOnMenuItemClickListener != null
                            && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        setOpenPosition(INVALID_POSITION);
                    }
                }
            });
            return button;
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }

        void setOpen(boolean open) {
            // Opening and closing just switch the button strip's visibility, so the content
            // narrows beside it at once; the library slides the content aside with an animation to
            // reveal the menu.
            menuView.setVisibility(open ? VISIBLE : GONE);
        }
    }

    /** wraps the app's adapter so that every row carries its menu */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuLayout row = convertView instanceof MenuLayout ? (MenuLayout) convertView : new MenuLayout(getContext());
            row.setContent(mAdapter.getView(position, row.content, parent));
            row.position = position;
            row.setOpen(position == mOpenPosition);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
