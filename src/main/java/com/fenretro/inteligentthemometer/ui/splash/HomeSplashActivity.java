/*
 * Launch screen that asks for consent before the app starts. onCreate reads the stored isCanUse
 * flag. If it is already true, the screen initializes the app and goes straight to HomeActivity.
 * If not, it shows a panel whose text has two coloured, tappable policy titles. Agreeing stores
 * the flag, initializes the app and opens home. Cancelling only closes the screen.
 */
package com.fenretro.inteligentthemometer.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.home.HomeActivity;
import com.fenretro.inteligentthemometer.ui.my.usehelp.WebViewActivity;
import com.fenretro.inteligentthemometer.util.InitHelper;

import fenrolix.com.taxilibrary.utils.ScreenUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeSplashActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private RadioGroup pointRoot;
    private int[] imageIds;
    private Context context;
    private TextView mTvContent;
    private List<ImageView> images = new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_splash);

        context = this;

        // Cancel stores nothing, so the consent panel appears again on the next launch.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before init and navigation, so later launches take the direct
                // path below without asking again.
                PreferencesUtils.putBoolean("isCanUse",true);
                InitHelper.init(getApplicationContext());
                startActivity(new Intent(context, HomeActivity.class));
                finish();
            }
        });
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvContent.setText(getSpannable());
        // LinkMovementMethod is needed for the ClickableSpans to receive taps; without it the
        // titles are coloured but do nothing.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // The default is false, so a first run shows rl_use. InitHelper.init runs only after
        // consent, on either path.
        boolean isUse = PreferencesUtils.getBoolean("isCanUse",false);
        if (isUse){
            InitHelper.init(getApplicationContext());
            startActivity(new Intent(context, HomeActivity.class));
            finish();
        } else {
            findViewById(R.id.rl_use).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Span offsets are char indices into the sentence. 4..15 covers the first bracketed title, 《
     * at 4 through 》 at 14. 16..24 covers the second title, indices 16 to 23. The colour and click
     * spans share these ranges, so any change to the text means moving them.
     */
    private SpannableString getSpannable(){
        SpannableString spanStr = new SpannableString("你可阅读《隐私政策和用户协议》和《极光隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF16FDCE")),4,15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF16FDCE")),16,24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Without the super call the default link styling is skipped, so the underline
                // stays off and the colour comes from the ForegroundColorSpan.
                ds.setUnderlineText(false);    //去掉下划线
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeSplashActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://203.0.113.10:8080/http/useragree.html");
                intent.putExtra("name", "服务协议与隐私政策");
                startActivity(intent);
            }
        },4, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);    //去掉下划线
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeSplashActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://www.jiguang.cn/license/privacy");
                intent.putExtra("name", "极光隐私政策");
                startActivity(intent);
            }
        },16, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * Builds one full-size ImageView for each entry in imageIds and a matching 5dp radio dot whose
     * id equals its page index, so dots and pages line up by position.
     */
    private void initImages() {
        for (int i = 0; i < imageIds.length; i++) {
            ImageView iv = new ImageView(context);
            setImageResource(iv,imageIds[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With two images, index 1 is the last page. A tap there records
                    // SPLASH_FIRST_USE and opens home, and a tap on an earlier page moves on one
                    // page.
                    if (viewPager.getCurrentItem() == imageIds.length - 1) {
                        PreferencesUtils.putBoolean("SPLASH_FIRST_USE", true);
                        startActivity(new Intent(HomeSplashActivity.this, HomeActivity.class));
                        finish();
                    }
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            });
            images.add(iv);

            RadioButton rb = new RadioButton(context);
            rb.setBackground(getResources().getDrawable(R.drawable.point_bg));
            rb.setId(i);
            pointRoot.addView(rb);
            // The params are read after addView because the RadioGroup only assigns its
            // LinearLayout-based params when the view is added, and before that getLayoutParams
            // returns null.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rb.getLayoutParams();
            lp.height = ScreenUtil.dp2px(context, 5);
            lp.width = ScreenUtil.dp2px(context, 5);
            lp.leftMargin = ScreenUtil.dp2px(context, 5);
            rb.setLayoutParams(lp);
        }
    }

    /**
     * RGB_565 uses two bytes per pixel instead of four and drops alpha. A 1080×1920 image needs
     * about 4.1 MB instead of 8.3 MB.
     */
    private void setImageResource(ImageView iv, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(resId), null, opt);
        BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
        iv.setImageDrawable(bd);
    }

    public void comeon(View view) {
        PreferencesUtils.putBoolean("SPLASH_FIRST_USE", true);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Each page is a prebuilt ImageView. instantiateItem adds and returns the view itself, so
     * isViewFromObject is an identity check and destroyItem removes the same view by position.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView child = images.get(position);
            container.addView(child);
            return child;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images.get(position));
        }

    }
}
