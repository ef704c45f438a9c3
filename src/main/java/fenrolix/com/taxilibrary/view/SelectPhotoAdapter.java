/*
 * Supplies rows for a list of Bitmap items through BaseAdapter, inflating every row from the
 * item_suggest_add_photo layout as a single view type. Each CityHolder looks up its image view
 * once when it is created, and binding only attaches a click listener to that view.
 */
package fenrolix.com.taxilibrary.view;

import android.graphics.Bitmap;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fenrolix.com.taxilibrary.R;
import fenrolix.com.taxilibrary.activitys.BaseActivity;

public class SelectPhotoAdapter extends BaseAdapter<Bitmap, SelectPhotoAdapter.CityHolder>{

    private static final String TAG = "BusLineAdapter";

    private BaseActivity mActivity;
    private String selectCityName;

    public void setSelectCityName(String selectCityName) {
        this.selectCityName = selectCityName;
    }

    public SelectPhotoAdapter(BaseActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public int getCustomViewType(int position) {
        // Every position reports type 0, so createCustomViewHolder can ignore customViewType.
        return 0;
    }

    @Override
    public CityHolder createCustomViewHolder(ViewGroup parent, int customViewType) {
        return new CityHolder(parent, R.layout.item_suggest_add_photo);
    }

    @Override
    public void bindCustomViewHolder(CityHolder viewHolder, int position) {
        viewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    class CityHolder extends BaseHolder {
        public View root;
        public ImageView photo;


        public CityHolder(ViewGroup parent, @LayoutRes int itemLayoutId) {
            super(parent, itemLayoutId);
            // Resolved once per holder so that bindCustomViewHolder can reach the image through
            // the photo field without another lookup.
            photo = getView(R.id.iv_suggest_image_view);
        }
    }
}
