/*
 * Builds a cancelable dialog that lists every meal from BloodGlucoseMealEnum.getMealStatusAll, one
 * inflated row each. Tapping a row reports the meal to the optional listener and closes the
 * dialog. The show and dismiss overrides act only when the context exists, is not a finishing
 * activity, and the dialog is in the opposite state.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.result;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseMealEnum;

import java.util.List;

/**
 * 餐食对话框
 */
public class MealSelectDialog extends Dialog {
    private static final String TAG = "CheckCodeDialog";
    private Context mContext;
    private LinearLayout rootLinear;
    private EventListener mEventListener;

    public MealSelectDialog(Context context, @Nullable EventListener eventListener) {
        super(context, R.style.SimpleDialogStyle);
        this.mEventListener = eventListener;
        // With a null context no layout is set and mContext stays null, so show never displays
        // anything.
        if (context != null) {
            setCancelable(true);
            rootLinear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_dialog_meal_select, null, false);
            setContentView(rootLinear);
            mContext = context;
            initView();
        }
    }

    private void initView() {
        List<BloodGlucoseMealEnum> list = BloodGlucoseMealEnum.getMealStatusAll();
        if (list != null) {
            for (final BloodGlucoseMealEnum mealEnum : list) {
                // Inflating with rootLinear as parent gives the row correct layout params, and
                // attachToRoot false leaves adding it to the explicit addView call.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_meal, rootLinear, false);
                TextView tv = (TextView) view.findViewById(R.id.tv_result_dialog_meal);
                tv.setText(mealEnum.getName());
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener may be null; the dialog still closes after a tap.
                        if (mEventListener != null) {
                            mEventListener.onSelect(mealEnum);
                        }
                        dismiss();
                    }
                });
                rootLinear.addView(view);
            }
        }
    }

    public interface EventListener {
        void onSelect(BloodGlucoseMealEnum mealEnum);
    }

    @Override
    public void show() {
        // A finishing activity can no longer host a window, and an already visible dialog needs no
        // second show.
        if (mContext != null && !(mContext instanceof Activity && ((Activity) mContext).isFinishing()) && !isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Dismisses only a showing dialog whose context is still usable, mirroring the checks in
        // show.
        if (mContext != null && !(mContext instanceof Activity && ((Activity) mContext).isFinishing()) && isShowing()) {
            super.dismiss();
        }
    }
}
