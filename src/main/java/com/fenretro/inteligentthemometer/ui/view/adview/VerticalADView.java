package com.fenretro.inteligentthemometer.ui.view.adview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.fenretro.inteligentthemometer.bean.ADBean;

import java.util.List;

/**
 * 竖向轮播广告条：setList 显示广告图片并上下轮播，点击打开广告链接；close 隐藏
 */
public class VerticalADView extends ViewFlipper {

    /** 广告未给出显示时长时，每张停留的秒数 */
    private static final int DEFAULT_SHOW_SECONDS = 3;

    public VerticalADView(Context context) {
        super(context);
        init();
    }

    public VerticalADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(500);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(500);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setList(List<ADBean> list) {
        stopFlipping();
        removeAllViews();
        if (list == null || list.isEmpty()) {
            close();
            return;
        }
        int seconds = DEFAULT_SHOW_SECONDS;
        for (final ADBean bean : list) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(bean.getPicPath())) {
                Glide.with(getContext()).load(bean.getPicPath()).into(iv);
            }
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(bean.getPicLink())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getPicLink()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                }
            });
            addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (bean.getShowTime() > 0) {
                seconds = bean.getShowTime();
            }
        }
        setVisibility(VISIBLE);
        if (list.size() > 1) {
            setFlipInterval(seconds * 1000);
            startFlipping();
        }
    }

    public void close() {
        stopFlipping();
        setVisibility(GONE);
    }
}
