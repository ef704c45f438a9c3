package com.fenretro.inteligentthemometer.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenretro.inteligentthemometer.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner 图片加载器：网络图片地址或本地 drawable id 都交给 Glide 加载
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).placeholder(R.drawable.def_img_l).into(imageView);
    }
}
