/*
 * Shows the share users fetched from the server and lets the user add, edit and delete them.
 * initView runs initData, which creates the adapter and dialog, loads the list, and registers an
 * observer that reloads on member changes or login. It then runs initEvent. shareUserBeans backs
 * the adapter and is also sent to ShareUserEditActivity for its duplicate check. index records
 * which row's more button opened the shared EditFamilyUserDialog, and both its edit and delete
 * actions read that row. onDestroy unregisters the observer.
 */
package com.fenretro.inteligentthemometer.ui.my.shareuser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.FamilyUserEditTypeEnum;
import com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist.EditFamilyUserDialog;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.StatusBarCompat;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.ShareUserBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.impl.EventObserver;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import mqj.com.library_usercenter.ui.register.SelectCountryActivity;
import mqj.com.library_usercenter.utils.ErrorResponseUtil;

/**
 * 温度分享列表页
 */
public class ShareUserFragment extends BaseFragment {

    private static final String TAG = "ShareUserFragment";

    private ListView lv_shareuser;
    /**
     * Updated in place (clear, addAll, remove), so the adapter keeps reading the same list object.
     */
    private ArrayList<ShareUserBean> shareUserBeans = new ArrayList<ShareUserBean>();
    private MyAdapter myAdapter;
    /**
     * Kept so that onDestroy can unregister the same observer.
     */
    private EventObserver mObserver;
    /**
     * A single dialog serves every row; the row it acts on is stored in index.
     */
    private EditFamilyUserDialog editDialog;
    private MyClickListener mListener;

    /**
     * 代码创建Fragment对象
     */
    public static ShareUserFragment newInstance() {
        return new ShareUserFragment();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The listener is created first because the dialog is built with it.
        mListener = new MyClickListener();
        myAdapter = new MyAdapter();
        // The adapter is attached before the first fetch, so the response callback can call
        // notifyDataSetChanged on it.
        lv_shareuser.setAdapter(myAdapter);
        editDialog = new EditFamilyUserDialog(getActivity(), mListener);
        getServerShareUsers();

        //注册监听
        EventSubject.getInstance().registerObserver(mObserver = new EventObserver() {
            @Override
            public void onChange(String type, byte[] msg) {
                getServerShareUsers();
            }
        }, new String[]{"REFRESH_UI_FAMILYUSER_CHANGE", "SYSTEM_LOGING_SUCCESS"});//监听成员变更和登录成功
    }

    /**
     * 请求数据
     */
    private void getServerShareUsers() {
        // Every callback below calls dismissProgress, so the indicator closes on success and on
        // failure.
        showProgress();

        HttpService.getInstance().tempShareUserQuery(new NetworkListCallback<ShareUserBean>() {
            @Override
            public void onResponse(List<ShareUserBean> t, ResponseCommonParamsBean responseCommonParamsBean) {
                // A non-null reply replaces the list, even when empty; a null reply keeps what was
                // already shown.
                if (t != null) {
                    shareUserBeans.clear();
                    shareUserBeans.addAll(t);
                    myAdapter.notifyDataSetChanged();
                }
                dismissProgress();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean responseCommonParamsBean) {
                // On a server error the current list stays; the response may send the user to
                // login.
                ErrorResponseUtil.checkLoginAndStartLogin(getActivity(), responseCommonParamsBean);
                dismissProgress();
            }

            @Override
            public void onErrorNetwork(String s) {
                // On a network failure the current list stays and a toast is shown.
                ToastUtils.show(R.string.empty_button);
                dismissProgress();
            }
        });
    }



    /**
     * 初始化事件
     */
    private void initEvent() {
        lv_shareuser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The selection icon is set on the tapped row view only; no position is recorded.
                view.findViewById(R.id.iv_selectfamilyuser_select).setVisibility(View.VISIBLE);
            }
        });

        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录处理
                if (DeviceInfo.isLogin == false && getActivity() != null) {
                    getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
                } else {
                    //最多只能添加三个
                    if (shareUserBeans != null && shareUserBeans.size() >= 3) {
                        Snackbar.make(lv_shareuser, getResources().getString(R.string.add_shareuser_limit_tips), Snackbar.LENGTH_LONG).show();
                    } else {
                        // No edit-mode flag or bean is passed, so ShareUserEditActivity falls back
                        // to ADD with a new bean.
                        Intent intent = new Intent(getActivity(), ShareUserEditActivity.class);
                        intent.putParcelableArrayListExtra("SHARE_USER_LIST", shareUserBeans);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_shareuser;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.mine_share;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    public void initView(View view) {
        setHasOptionsMenu(true);
        rightTv.setText(getResources().getString(R.string.add2));
        // lv_shareuser must be set here before initData attaches the adapter, and rightTv must be
        // labelled before initEvent adds its listener.
        lv_shareuser = view.findViewById(R.id.lv_familyuser);
        initData();
        initEvent();
        StatusBarCompat.compat(mContext, Color.BLACK);
    }


    /**
     * Reads shareUserBeans directly, so list changes appear only after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shareUserBeans.size();
        }

        @Override
        public ShareUserBean getItem(int i) {
            return shareUserBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the row position as the item id.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // New rows are inflated and get a ViewHolder tag; recycled rows reuse the tag's cached
            // views.
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.item_shareuser, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tv_name.setText(getItem(position).getNickNanme());
            // Shows the phone number unless it equals the empty string; for example, phone "" with
            // a mail address set shows the mail address.
            viewHolder.tv_phone.setText((getItem(position).getPhone()).equals("") ?
                    getItem(position).getMail() : getItem(position).getPhone());

            // Listeners are reset on every bind so that a recycled row acts on its current
            // position.
            viewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the row so the dialog's edit and delete actions target it.
                    index = position;
                    editDialog.show();
                }
            });
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUserDetail(getItem(position));
                }
            });
            MyLogUtil.e(getItem(position).toString());
            return view;
        }

        /**
         * Caches the row's child views so getView avoids repeated findViewById calls.
         */
        class ViewHolder {
            View rootView;
            TextView tv_name;
            TextView tv_phone;
            LinearLayout iv_more;

            public ViewHolder(View view) {
                rootView = view;
                tv_name = view.findViewById(R.id.tv_shareuser_nickname);
                iv_more = view.findViewById(R.id.iv_selectfamilyuser__more);
                tv_phone = view.findViewById(R.id.tv_shareuser_phone);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that later events no longer reload a destroyed fragment.
        EventSubject.getInstance().removeObserver(mObserver);
    }

    /**
     * Opens the edit screen in EDIT mode with the member and the full list; that screen removes
     * the member from its own copy before checking duplicates.
     */
    private void showUserDetail(ShareUserBean mBean) {
        Intent intent = new Intent(getActivity(), ShareUserEditActivity.class);
        intent.putExtra(ShareUserBean.FLAG, mBean);
        intent.putExtra(FamilyUserEditTypeEnum.FLAG, FamilyUserEditTypeEnum.EDIT.getValue());
        intent.putParcelableArrayListExtra("SHARE_USER_LIST", shareUserBeans);
        getActivity().startActivity(intent);
    }


    /**
     * Handles clicks on the views of EditFamilyUserDialog, told apart by view id.
     */
    class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();

            if (id == R.id.view_edit_tv_edit) {
                // Edits the member whose more button opened the dialog.
                showUserDetail(shareUserBeans.get(index));
                editDialog.dismiss();
            } else if (id == R.id.view_edit_tv_delete) {
                editDialog.dismiss();
                // The positive slot carries the cancel label and does nothing; the negative slot
                // carries OK and runs deletePssenger.
                new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.delete_shareuser_confrimation))
                        .setPositiveButton(getResources().getString(android.R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deletePssenger();
                            }
                        })
                        .create()
                        .show();
            }

            // Checked for every id, separately from the chain above; this view closes the dialog
            // if it is open.
            if (id == R.id.edit_passenger_rl) {
                if (editDialog.isShowing()) {
                    editDialog.dismiss();
                }
            }
        }
    }

    /**
     * Set by each row's more button and read by the edit and delete actions; it starts at 0.
     */
    private int index;

    /**
     * Deletes the member at index on the server. On success it removes that same member from the
     * list, if it is still there.
     */
    private void deletePssenger() {
        // Captured before the request so that the success callback removes this object even if
        // index changes while the request runs.
        final ShareUserBean bean = shareUserBeans.get(index);
        showProgress();
        HttpService.getInstance().tempShareUserDelete(bean.getId(), new NetworkCallback() {
            @Override
            public void onResponse(Object o, ResponseCommonParamsBean responseCommonParamsBean) {
                // Removal depends on ShareUserBean.equals. The list is updated locally; no reload
                // or change event is posted.
                shareUserBeans.remove(bean);
                ToastUtils.show(getResources().getString(R.string.delete_success));
                myAdapter.notifyDataSetChanged();
                dismissProgress();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean responseCommonParamsBean) {
                // On a server error the list stays unchanged; the response may send the user to
                // login.
                ErrorResponseUtil.checkLoginAndStartLogin(getActivity(), responseCommonParamsBean);
                dismissProgress();
            }

            @Override
            public void onErrorNetwork(String s) {
                // On a network failure the member stays in the list and a toast is shown.
                ToastUtils.show(R.string.empty_button);
                dismissProgress();
            }
        });
    }


}
