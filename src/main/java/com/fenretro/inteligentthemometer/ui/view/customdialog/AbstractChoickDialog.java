package com.fenretro.inteligentthemometer.ui.view.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;

import java.util.List;

/**
 * Base dialog with a title, a finish button and a list of strings; the same layout as the
 * medication dialog (ui.view.custom.AbstractMedChoickDialog), without its add-time link.
 * The views exist when a subclass constructor body runs.
 */
public class AbstractChoickDialog extends Dialog implements View.OnClickListener {

    protected Context mContext;
    protected List<String> mList;
    protected ListView mListView;
    protected TextView mTVTitle;
    protected TextView mSettingFinish;

    protected DialogInterface.OnClickListener mSettingFinshClickListener;

    public AbstractChoickDialog(Context context, List<String> list, boolean cancel) {
        super(context);
        mContext = context;
        mList = list;
        initView(mContext, cancel);
    }

    protected void initView(Context context, boolean cancel) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_medication_listview_layout);
        setCancelable(cancel);
        mTVTitle = (TextView) findViewById(R.id.title_left);
        findViewById(R.id.title_addtime).setVisibility(View.GONE);
        mSettingFinish = (TextView) findViewById(R.id.custom_dialog_ok);
        mSettingFinish.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listView);
    }

    public void setTitle(String title) {
        mTVTitle.setText(title);
    }

    public void setOnSettingFinishButtonListener(DialogInterface.OnClickListener l) {
        mSettingFinshClickListener = l;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom_dialog_ok) {
            dismiss();
            if (mSettingFinshClickListener != null) {
                mSettingFinshClickListener.onClick(this, 0);
            }
        }
    }
}
