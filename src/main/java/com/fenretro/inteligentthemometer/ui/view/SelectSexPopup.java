package com.fenretro.inteligentthemometer.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenretro.inteligentthemometer.R;

/**
 * Bottom menu for the sex: male, female or cancel. Every choice closes the menu first.
 */
public class SelectSexPopup extends PopupWindow implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;

    public SelectSexPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_select_sex, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        view.findViewById(R.id.tv_popup_male).setOnClickListener(this);
        view.findViewById(R.id.tv_popup_female).setOnClickListener(this);
        view.findViewById(R.id.tv_popup_cancel).setOnClickListener(this);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onItemClickListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_popup_male) {
            onItemClickListener.onMaleClick();
        } else if (id == R.id.tv_popup_female) {
            onItemClickListener.onFemaleClick();
        } else {
            onItemClickListener.onCancelClick();
        }
    }

    public interface OnItemClickListener {
        void onCancelClick();

        void onMaleClick();

        void onFemaleClick();
    }
}
