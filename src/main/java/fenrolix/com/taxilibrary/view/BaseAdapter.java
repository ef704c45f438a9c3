/*
 * Maps RecyclerView's view-type, holder-creation and binding calls one-to-one onto abstract
 * methods, and takes the item count from mData.
 */
package fenrolix.com.taxilibrary.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import fenrolix.com.taxilibrary.activitys.BaseActivity;

/**
 * 通用 RecyclerView 适配器：数据列表 + 子类给出的条目类型、Holder 创建和绑定。
 */
public abstract class BaseAdapter<T, H extends BaseHolder> extends RecyclerView.Adapter<H> {

    protected BaseActivity mActivity;
    /**
     * The item count comes from this list. Subclasses that change it must call a notify method
     * themselves, because nothing here does.
     */
    protected List<T> mData = new ArrayList<T>();

    public BaseAdapter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public abstract int getCustomViewType(int position);

    /**
     * customViewType is a value that getCustomViewType returned for some position.
     */
    public abstract H createCustomViewHolder(ViewGroup parent, int customViewType);

    public abstract void bindCustomViewHolder(H viewHolder, int position);

    @Override
    public int getItemViewType(int position) {
        return getCustomViewType(position);
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCustomViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        bindCustomViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
