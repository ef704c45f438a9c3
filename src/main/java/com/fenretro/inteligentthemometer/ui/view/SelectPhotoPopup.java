/*
 * Builds the popup from popup_select_photo, routes all three rows to one onClick, and after
 * closing maps the tapped row to a listener method.
 */
package com.fenretro.inteligentthemometer.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenretro.inteligentthemometer.R;

/**
 * Bottom menu for a new head image: album, camera or cancel. Every choice closes the menu first.
 */
public class SelectPhotoPopup extends PopupWindow implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;

    public SelectPhotoPopup(Context context) {
        // The width matches the parent and the height wraps the three rows.
        super(LayoutInflater.from(context).inflate(R.layout.popup_select_photo, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        view.findViewById(R.id.tv_popup_local).setOnClickListener(this);
        view.findViewById(R.id.tv_popup_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_popup_cancel).setOnClickListener(this);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background is set so that touches outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Without a listener, a tap only closes the popup.
        if (onItemClickListener == null) {
            return;
        }
        // Any id other than the album or camera row, in practice the cancel row, goes to
        // onCancelClick.
        int id = v.getId();
        if (id == R.id.tv_popup_local) {
            onItemClickListener.onLocalClick();
        } else if (id == R.id.tv_popup_camera) {
            onItemClickListener.onCameraClick();
        } else {
            onItemClickListener.onCancelClick();
        }
    }

    public interface OnItemClickListener {
        void onCancelClick();

        void onLocalClick();

        void onCameraClick();
    }
}
