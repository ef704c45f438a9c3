/*
 * Base fragment that builds its root view when attached, creates shared progress and alert dialogs
 * when the view is created, and runs a subclass's init() once. onAttach fills the public view
 * field from getViewId() or getRootView(). onCreateView then sets mContext and the dialogs and
 * returns that field, and onViewCreated calls init() only the first time. The dialog helpers read
 * mContext and mDialog, so onCreateView must run before any of them is called.
 */
package com.fenretro.inteligentthemometer.ui.home.index;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenretro.inteligentthemometer.R;

public abstract class AbsFragment extends Fragment {

    public  View view;
    protected Activity mContext;
    protected ProgressDialog mProgressDialog;
    protected AlertDialog mDialog;
    protected AlertDialog.Builder mAlertDialog;
    /**
     * Set on the first onViewCreated and never cleared, so init() runs at most once per instance
     * even when the view is created again.
     */
    protected boolean isInited;
    //****初始化操作

    protected abstract void init();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public ViewGroup getView() {
        // Casts the root, so a subclass whose root is not a ViewGroup gets a ClassCastException
        // here.
        return (ViewGroup) super.getView();
    }

    protected int getViewId() {
        return 0;
    }

    /**
     * Consulted only when getViewId() returns 0; with this default, view stays null.
     */
    protected View getRootView(Context context) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onAttach; a subclass that inflates its own layout can call
        // this just for the dialog setup and return its own view.
        mContext= getActivity();
        mProgressDialog=new ProgressDialog(getActivity());
        mAlertDialog=new AlertDialog.Builder(getActivity());
        // mDialog starts as an unconfigured dialog, so the show and dismiss helpers always have a
        // dialog to test.
        mDialog=mAlertDialog.create();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // Builds the root only while view is null, so a fragment attached again keeps the same
        // view.
        if(view==null){
            if (getViewId() == 0) {
                view = getRootView(activity);
            } else {
                view = View.inflate(activity, getViewId(), null);
            }
        }
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Reports every context menu item as handled.
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isInited) {
            isInited = true;
            init();
        }
    }

    protected void showProgressDialog() {
        // Skips showing while the activity is finishing or destroyed; any exception from show() is
        // only printed.
        if (mProgressDialog!=null && !mProgressDialog.isShowing()
                && mContext!=null && !mContext.isFinishing()
                && !mContext.isDestroyed() )
        {

            mProgressDialog.setMessage(getResources().getString(R.string.loding));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(true);

            try {
                mProgressDialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    protected void dismissProgressDialog() {
        if ( mProgressDialog!=null && mProgressDialog.isShowing()
                && mContext!=null && !mContext.isFinishing()
                && !mContext.isDestroyed() )
        {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows whatever has been set on mAlertDialog, closing any dialog already up. It then swaps in
     * a fresh builder, so the builder must be configured again before each call. It also
     * dereferences mContext, which is set only in onCreateView.
     */
    public void showAlertDialog() {
        if (getActivity()!=null && !getActivity().isDestroyed()
                && !mContext.isFinishing()
                && mDialog!=null ){
            if(mDialog.isShowing()){
                mDialog.dismiss();
            }
            mDialog=mAlertDialog.show();
            mAlertDialog=new AlertDialog.Builder(getActivity());
        }

    }

    public void dismissAlertDialog() {
        if (getActivity()!=null && !getActivity().isDestroyed()
                && !mContext.isFinishing()
                && mDialog.isShowing() ){
            // mDialog is not null-checked here, so this relies on onCreateView having run.
            mDialog.dismiss();
        }
    }

}
