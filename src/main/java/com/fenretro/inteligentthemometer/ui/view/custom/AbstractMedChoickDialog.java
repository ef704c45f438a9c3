/*
 * Builds a dialog without a window title from a fixed layout holding a title label, a ListView, an
 * add-time label and a finish label, and forwards clicks on the two labels to DialogInterface
 * listeners that the caller sets. The constructor stores the context and rows and then calls
 * initView, so an override of initView runs before subclass fields are initialised. Subclasses
 * fill mListView afterwards.
 */
package com.fenretro.inteligentthemometer.ui.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;

import java.util.List;
import java.util.Map;

public class AbstractMedChoickDialog extends Dialog implements
		View.OnClickListener {

	/**
	 * Rows handed in at construction and left for subclasses to give to their adapter.
	 */
	protected List<Map<String, Object>> mList;
	protected Context mContext;

	protected TextView mTVTitle;

	protected View mParentView;
	protected View mRootView;
	protected ListView mListView;
	protected ScrollView scrollView_list;
	protected TextView mSettingFinish;
	protected TextView mAddTimeTextView;
	protected ScrollView mScrollView;

	/**
	 * Null until set; each click handler checks for null before calling.
	 */
	protected DialogInterface.OnClickListener mSettingFinshClickListener;
	protected DialogInterface.OnClickListener mAddTimeClickListener;

	protected DialogInterface.OnClickListener mTogBtnListener;

	public AbstractMedChoickDialog(Context context, List<Map<String, Object>> list,
			boolean cancel) {
		super(context);
		mContext = context;
		mList = list;
		
		initView(mContext, cancel);

	}

	protected void initView(Context context, boolean cancel) {

		// Must come before setContentView, which Android enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pop_medication_listview_layout);

		mRootView = findViewById(R.id.rootView);
		mRootView
				.setBackgroundDrawable(new ColorDrawable(65280));
		mTVTitle = (TextView) this.findViewById(R.id.title_left);

		mAddTimeTextView = (TextView) this.findViewById(R.id.title_addtime);
		// Both labels report to onClick below, which tells them apart by id.
		mAddTimeTextView.setOnClickListener(this);

		mSettingFinish = (TextView) this.findViewById(R.id.custom_dialog_ok);
		mSettingFinish.setOnClickListener(this);

		mListView = (ListView) this.findViewById(R.id.listView);
		scrollView_list = (ScrollView) this.findViewById(R.id.scrollView_list);
		
		Window dialogWindow = this.getWindow();
		dialogWindow.getAttributes();
	}

	/**
	 * Overloads Dialog.setTitle for String arguments and writes the layout's title label instead
	 * of the hidden window title.
	 */
	public void setTitle(String title) {
		mTVTitle.setText(title);
	}

	public void setOnSettingFinishButtonListener(
			android.content.DialogInterface.OnClickListener l) {
		mSettingFinshClickListener = l;
	}
	
	public void setOnAddTimeTextViewListener(
			android.content.DialogInterface.OnClickListener l) {
		mAddTimeClickListener = l;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_addtime:
			onTextViewAddTime();
			break;
		case R.id.custom_dialog_ok:
			onTextViewSettingFinish();
			break;
		default:
			break;
		}

	}

	protected void onTextViewSettingFinish() {
		// Dismiss is requested first, so the listener, which receives this dialog and 0, runs
		// after the dialog has started closing; add-time, by contrast, leaves the dialog open.
		dismiss();
		if (mSettingFinshClickListener != null) {
			mSettingFinshClickListener.onClick(this, 0);
		}
	}
	
	protected void onTextViewAddTime() {
		if (mAddTimeClickListener != null) {
			mAddTimeClickListener.onClick(this, 0);
		}
	}


}
