/*
 * Shows a full-width dialog anchored to the bottom of the screen with an edit item, a delete item
 * and one layout row. All three are wired to the single click listener given to the constructor,
 * so that listener must tell them apart by view id. onCreate builds and styles the window, then
 * attaches the listener, then calls initData.
 */
package com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;

public class EditFamilyUserDialog extends AlertDialog {

	private static final String TAG = "StationsDialog";
	private TextView view_edit_tv_edit;
	private TextView view_edit_tv_delete;
	private View.OnClickListener mListener;
	private RelativeLayout edit_passenger_rl;

	public EditFamilyUserDialog(Context context, View.OnClickListener listener) {
		super(context);
		mListener = listener;
	}

	/**
	 * This constructor leaves mListener null, so initEvent attaches no handler and clicks on the
	 * three views do nothing.
	 */
	protected EditFamilyUserDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initEvent, because initEvent uses the views that initView looks
		// up; in the other order it would fail on null fields.
		initView();
		initEvent();
		initData();
	}

	private void initEvent() {
		view_edit_tv_edit.setOnClickListener(mListener);
		view_edit_tv_delete.setOnClickListener(mListener);
		edit_passenger_rl.setOnClickListener(mListener);
	}

	private void initView() {
		setContentView(R.layout.view_edit_information);

		Window window = getWindow();

		WindowManager.LayoutParams windowparams = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);

		final Rect rect = new Rect();
		final View view = window.getDecorView();
		view.getWindowVisibleDisplayFrame(rect);

		windowparams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The default dialog background is replaced with a transparent one, so only the layout's
		// own content is drawn.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// Writing the width into windowparams has no effect until the attributes are set back on
		// the window here.
		window.setAttributes(windowparams);
		view_edit_tv_edit = (TextView) findViewById(R.id.view_edit_tv_edit);
		view_edit_tv_delete = (TextView) findViewById(R.id.view_edit_tv_delete);
		edit_passenger_rl = (RelativeLayout) findViewById(R.id.edit_passenger_rl);

	}

	private void initData() {
	}
}
