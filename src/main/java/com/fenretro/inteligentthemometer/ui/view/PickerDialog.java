/*
 * Base for picker dialogs: onCreate builds the layout in code as a vertical stack of a title, the
 * subclass's picker view from createPicker, and a row with cancel and OK buttons. Subclasses only
 * supply the picker and react in onOk. OK calls onOk before dismissing, so the picker can still be
 * read there.
 */
package com.fenretro.inteligentthemometer.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择对话框：标题、选择控件（子类给出）、取消 / 确定；确定时调用 onOk() 后关闭
 */
public abstract class PickerDialog extends Dialog {

    private final String title;

    protected PickerDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    /** 对话框中间的选择控件 */
    protected abstract View createPicker(Context context);

    /** 点了确定 */
    protected abstract void onOk();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The padding is in raw pixels, not dp, so it looks smaller on dense screens.
        root.setPadding(32, 32, 32, 32);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(18);
        root.addView(tvTitle);

        // Called from onCreate, which a Dialog runs once on first show; later shows reuse the same
        // picker.
        root.addView(createPicker(context));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling onOk, so the subclass state stays as it was.
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
                dismiss();
            }
        });
        // Zero width with a weight of 1 each splits the row evenly between the two buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }
}
