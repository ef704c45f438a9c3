package fenrolix.com.taxilibrary.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import fenrolix.com.taxilibrary.R;

/**
 * 外壳 Activity：自己没有标题栏，onCreate 时取一次 getFragment()，放进自己的布局
 * （R.layout.activity_base_shuck 的 R.id.fl_shuck_content），界面由该 Fragment 绘制。
 */
public abstract class BaseShuckActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected Activity mContext;

    /** 本页面显示的 Fragment，onCreate 中调用一次 */
    protected abstract BaseFragment getFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_base_shuck);
        BaseFragment fragment = getFragment();
        if (fragment != null) {
            // replace: after a restart the restored copy gives way to the fragment made just now
            getFragmentManager().beginTransaction().replace(R.id.fl_shuck_content, fragment).commit();
        }
    }
}
