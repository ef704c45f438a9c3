/*
 * Wraps a RecyclerView and this header in a new FrameLayout, and reserves the header's height
 * above the first row through an item decoration. It moves the header up by the list's scroll
 * offset, so the header scrolls with the content. The header's layout listener keeps headerHeight
 * current and re-runs the decorations when it changes. That listener and the scroll listener both
 * reposition the header.
 */
package fenrolix.com.taxilibrary.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * RecyclerView 的头部：fromXml 加载头部布局，attachTo(recyclerView)（在 setLayoutManager 之后调用）
 * 把列表和头部放进一个占据列表原位置的 FrameLayout，头部叠在列表顶部，列表的第一行让出头部的高度，头部随列表一起滚动。头部中的 View 可从页面根布局 findViewById 找到。
 */
public class RecyclerViewHeader extends FrameLayout {

    private RecyclerView recyclerView;
    /**
     * Starts at 0, so the first row gets no gap until the header's first layout.
     */
    private int headerHeight;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public static RecyclerViewHeader fromXml(Context context, @LayoutRes int layoutRes) {
        RecyclerViewHeader header = new RecyclerViewHeader(context);
        LayoutInflater.from(context).inflate(layoutRes, header, true);
        return header;
    }

    public void attachTo(RecyclerView recycler) {
        if (recycler.getLayoutManager() == null) {
            throw new IllegalStateException("attachTo() must be called after the RecyclerView has a LayoutManager");
        }
        this.recyclerView = recycler;
        // the list and the header share a FrameLayout that takes the list's place in its parent
        ViewGroup parent = (ViewGroup) recycler.getParent();
        int index = parent.indexOfChild(recycler);
        ViewGroup.LayoutParams params = recycler.getLayoutParams();
        // The list is removed first because a View can have only one parent. The wrapper then
        // takes the list's index and layout params.
        parent.removeViewAt(index);
        FrameLayout wrapper = new FrameLayout(recycler.getContext());
        parent.addView(wrapper, index, params);
        wrapper.addView(recycler, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the list, so the header is drawn above it.
        wrapper.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        recycler.addItemDecoration(new HeaderDecoration());
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                syncPosition();
            }
        });
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;
                // Only a height change invalidates the decorations, since that makes every row's
                // offsets be recomputed.
                if (height != headerHeight) {
                    headerHeight = height;
                    recyclerView.invalidateItemDecorations();
                }
                syncPosition();
            }
        });
    }

    /** 头部跟随列表的滚动距离上移 */
    private void syncPosition() {
        // An offset of 120 px gives translationY -120, which keeps the header fixed to the list's
        // content top.
        setTranslationY(-recyclerView.computeVerticalScrollOffset());
    }

    private boolean isFirstRow(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position, such as ones being removed, get no offset.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // In a grid every item in the first row needs the gap: with 3 spans, positions 0, 1
            // and 2 get it.
            return position < ((GridLayoutManager) manager).getSpanCount();
        }
        return position == 0;
    }

    private class HeaderDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, isFirstRow(parent, view) ? headerHeight : 0, 0, 0);
        }
    }
}
