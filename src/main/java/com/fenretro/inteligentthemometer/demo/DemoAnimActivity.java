/*
 * Shows an image and a button; each click builds a new shrink-and-grow scale animation and starts
 * it on the image, replacing whatever animation the image was running, so it pulses without end.
 */
package com.fenretro.inteligentthemometer.demo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.fenretro.inteligentthemometer.R;

public class DemoAnimActivity extends AppCompatActivity {

    ImageView iv;
    Animation heartAnimation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_anim);

        iv = (ImageView)findViewById(R.id.iv_demoanim);

        Button btn = (Button)findViewById(R.id.btn_demoanim);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Scales both axes from full size down to 70 percent, with the pivot at 0.5 of the
                // image's own width and height, so it shrinks toward its centre and not its
                // top-left corner.
                heartAnimation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);


                heartAnimation.setDuration(400);
                // REVERSE with INFINITE repeats plays each 400 ms pass backwards on the next pass
                // (shrink, then grow, then shrink), and the overshoot interpolator carries each
                // pass past its end value before it settles.
                heartAnimation.setRepeatMode(Animation.REVERSE);
                heartAnimation.setRepeatCount(Animation.INFINITE);
                heartAnimation.setInterpolator(new OvershootInterpolator());

                iv.startAnimation(heartAnimation);

            }
        });
    }
}
