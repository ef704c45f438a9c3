/*
 * Shows a full-screen ad image before the home screen and acts as the view half of the contract,
 * while HomeAdPresenter does the fetching and timing. On create it wires up the skip label and the
 * image. It then builds the presenter, which fetches the ad and calls back into showAD, setLink or
 * startHomeActivity. The countdown starts only after Glide has delivered the image, and the isShow
 * flag lets later resumes restart it. Skipping, a failed image load, a finished countdown or a
 * rejected ad all end in startHomeActivity, which closes this screen.
 */
package com.fenretro.inteligentthemometer.ui.ad.homead;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.ad.webview.ADWebActivity;
import com.fenretro.inteligentthemometer.ui.home.HomeActivity;

public class HomeAdActivity extends AppCompatActivity implements Contract.View {

    private ImageView ivAd;
    private Contract.Presenter mPresenter;
    private TextView tvSkip;
    private ProgressBar progressBar;

    private String link = "";
    /**
     * Set only once the image has loaded. Until then, resuming must not start the countdown, so a
     * pending or failed load never shows a ticking skip label.
     */
    private boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_ad);

        tvSkip = (TextView) findViewById(R.id.tv_skip);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears pending ticks first, so the countdown cannot call startHomeActivity a
                // second time after the skip.
                mPresenter.onDestroy();
                startHomeActivity();
            }
        });

        ivAd = (ImageView) findViewById(R.id.iv_ad_home);

        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown while the ad's page is open. This screen stays underneath,
                // and returning to it restarts the countdown through onResume because isShow is
                // already true.
                mPresenter.onDestroy();
                Intent intent = new Intent(HomeAdActivity.this, ADWebActivity.class);
                // Still empty if the image is tapped before setLink has run.
                intent.putExtra("link", link);
                startActivity(intent);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        mPresenter = new HomeAdPresenter(this);

        mPresenter.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isShow){
            mPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown while the screen is hidden; onResume restarts it from the seconds left.
        mPresenter.onDestroy();
    }

    @Override
    public void showAD(String url) {
        Glide.with(this).load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        // Returning false leaves failure handling to Glide; isShow stays false, so
                        // the countdown does not start and the home screen opens at once.
                        startHomeActivity();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar.setVisibility(View.GONE);
                        isShow = true;
                        // Starts the countdown from the showTime value that the presenter stored
                        // before it requested the image.
                        mPresenter.onResume();
                        return false;
                    }
                }).into(ivAd);
    }

    @Override
    public void noShowAd() {

        startHomeActivity();
    }

    @Override
    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public void startHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes the ad screen from the back stack, so pressing back from home does not
        // return here.
        finish();
    }

    @Override
    public void setTime(int time) {
        tvSkip.setText("跳过" + time);
    }

    @Override
    public void setPresenter(Contract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
