/*
 * Inflates an item layout into a holder and offers typed lookup of its child views.
 */
package fenrolix.com.taxilibrary.view;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用 ViewHolder：用 itemLayoutId 加载条目布局，getView 按 id 查找子 View。
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(ViewGroup parent, @LayoutRes int itemLayoutId) {
        // attachToRoot is false because RecyclerView attaches the item itself; parent only
        // supplies the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        // Searches itemView on every call.
        return (V) itemView.findViewById(id);
    }
}
