/*
 * First-use guide that shows a sequence of full-screen images in a NoScroolViewPager. Tapping an
 * image moves to the next one, and tapping the last image starts the stored intent to HomeActivity
 * and closes the guide. initIds fills imageIds and startIntent, then initImages builds one view
 * per id, and the adapter then pages over that list.
 */
package com.fenretro.inteligentthemometer.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.home.HomeActivity;
import com.fenretro.inteligentthemometer.ui.view.NoScroolViewPager;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity{

    private NoScroolViewPager viewPager;
    private int[] imageIds;
    private Context context;
    private List<ImageView> images = new ArrayList<ImageView>();
    private Intent startIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set before setContentView so the guide draws without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        context = this;
        // A missing SPLASH_TAG extra falls back to SPLASH_FIRST_USE.
        String tag = getIntent().getStringExtra("SPLASH_TAG");
        if(tag == null) tag = "SPLASH_FIRST_USE";

        initIds(tag);

        viewPager = (NoScroolViewPager) findViewById(R.id.view_pager);
        // The images are built before the adapter is set because getCount reads the size of the
        // images list.
        initImages();
        viewPager.setAdapter(new MyPagerAdapter());
    }

    private void initIds(String tag) {
        // 首次使用的引导页（SPLASH_FIRST_USE），看完进入主页
        imageIds = new int[]{R.drawable.rest_guide1, R.drawable.rest_guide2};
        startIntent = new Intent(this, HomeActivity.class);
    }

    private void initImages() {
        for (int i = 0; i < imageIds.length; i++) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(imageIds[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With two guide images, a tap on index 1 starts startIntent and finishes the
                    // activity, and a tap on index 0 moves to index 1.
                    if(viewPager.getCurrentItem() == imageIds.length - 1) {
                        startActivity(startIntent);
                        finish();
                    }
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            });
            images.add(iv);
        }
    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        /**
         * The view itself is returned as the page key, which is what the identity check in
         * isViewFromObject expects.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position));
            return images.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images.get(position));
        }

    }
}
