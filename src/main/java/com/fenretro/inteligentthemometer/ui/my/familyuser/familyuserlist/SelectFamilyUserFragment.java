/*
 * Shows the account's family members in a swipeable list loaded from the server, and lets the user
 * pick, edit, add or delete one. newInstance stores the mode, the preselected member and a
 * measurement type in static fields before the fragment exists. initView builds the list and
 * adapter, then initData reads the mode from the host intent, fetches the members and registers an
 * observer that refetches on change or login events. In select mode, tapping a row saves that
 * member to FamilyUserCache, returns it to the host activity as a RESULT_OK result and finishes
 * it. Deleting, from the swipe menu or the row's dialog, goes through a confirmation, clears cache
 * slots pointing at the member, calls the server and refetches.
 */
package com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.FamilyUserEditTypeEnum;
import com.fenretro.inteligentthemometer.ui.my.familyuser.familyuseredit.FamilyUserEditActivity;
import com.fenretro.inteligentthemometer.ui.view.CircleImageView;
import com.fenretro.inteligentthemometer.util.StatusBarCompat;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.bean.temp.Relation;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.impl.EventObserver;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.utils.basic.MyUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mqj.com.library_usercenter.ui.register.SelectCountryActivity;
import mqj.com.library_usercenter.utils.ErrorResponseUtil;

public class SelectFamilyUserFragment extends BaseFragment {

    private static final String TAG = "ShareUserFragment";

    /**
     * Backing list for MyAdapter; each non-null server reply replaces the reference, so the
     * adapter always reads through this field rather than keeping its own copy.
     */
    private List<FamilyUserBean> familyUserBeans = new ArrayList<>();
    private MyAdapter myAdapter;
    private EventObserver mObserver;
    private SwipeMenuListView swipeMenuListView;
    /**
     * These static fields are written by newInstance and read by every instance of this class, so
     * whatever was set last applies to the next fragment shown.
     */
    private static FamilyUserBean selectFamilyUserBean;
    private static FamilyUserEditTypeEnum familyUserDetailType = FamilyUserEditTypeEnum.SELECT;
    /**
     * Chooses the fragment and row layouts, the light-theme flag and the "isMainTheme" extra
     * passed to the editor; newInstance overloads without this argument keep the previous value.
     */
    private static boolean isMainTheme = true;


    private EditFamilyUserDialog editDialog;
    private MyClickListener mListener;
    /**
     * Position of the row the more dialog or a delete acts on; MyClickListener reads it when the
     * edit or delete button is pressed.
     */
    private int deleteIndex;
    /**
     * Measurement type for the selection; compared with FamilyUserCache.TYPE_GLUCOSE and
     * TYPE_PRESSURE to decide where the chosen member is stored.
     */
    private static int type;

    /**
     * Fills the static fields instead of a Bundle, then returns a plain new instance; nothing is
     * read back until initView runs.
     */
    public static SelectFamilyUserFragment newInstance(FamilyUserEditTypeEnum mEditType, FamilyUserBean selectFamilyUserBean, int type) {
        familyUserDetailType = mEditType;
        SelectFamilyUserFragment.selectFamilyUserBean = selectFamilyUserBean;
        SelectFamilyUserFragment.type = type;
        SelectFamilyUserFragment fragment = new SelectFamilyUserFragment();
        return fragment;
    }

    public static SelectFamilyUserFragment newInstance(FamilyUserEditTypeEnum mEditType, FamilyUserBean selectFamilyUserBean, int type, boolean isMainTheme) {
        familyUserDetailType = mEditType;
        SelectFamilyUserFragment.selectFamilyUserBean = selectFamilyUserBean;
        SelectFamilyUserFragment.type = type;
        SelectFamilyUserFragment.isMainTheme = isMainTheme;
        SelectFamilyUserFragment fragment = new SelectFamilyUserFragment();
        return fragment;
    }

    /**
     * Runs from initView after the adapter is set, because the fetch callback calls
     * myAdapter.notifyDataSetChanged.
     */
    private void initData() {
        if (getActivity() != null && getActivity().getIntent() != null) {
            // The intent extra overrides the mode given to newInstance; with no extra the mode
            // falls back to SELECT.
            familyUserDetailType = FamilyUserEditTypeEnum.valueof(getActivity().getIntent().getIntExtra(FamilyUserEditTypeEnum.FLAG, FamilyUserEditTypeEnum.SELECT.getValue()));
            if (familyUserDetailType == FamilyUserEditTypeEnum.QUERY) {
                setTitle(R.string.mine_family);
            }
        }
        mListener = new MyClickListener();
        // The dialog forwards its button clicks to mListener, which dispatches on view id.
        editDialog = new EditFamilyUserDialog(getActivity(), mListener);
        getServerFamliyUsers();
        // The observer is kept in mObserver so onDestroy can unregister it; either event type
        // triggers a full refetch.
        EventSubject.getInstance().registerObserver(mObserver = new EventObserver() {
            @Override
            public void onChange(String eventType, byte[] data) {
                getServerFamliyUsers();
            }
        }, new String[]{"REFRESH_UI_FAMILYUSER_CHANGE", "SYSTEM_LOGING_SUCCESS"});

    }


    /**
     * Shows progress before the request; each of the three callbacks dismisses it, so every reply
     * path ends the spinner.
     */
    private void getServerFamliyUsers() {
        showProgress();
        HttpService.getInstance().tempFamilyUserQuery(new NetworkListCallback<FamilyUserBean>() {
            @Override
            public void onResponse(List<FamilyUserBean> list, ResponseCommonParamsBean commonParams) {
                // A null reply leaves the previous list and adapter untouched, and an empty reply
                // clears the members shown.
                if (list != null && list.size() > 0) {
                    familyUserBeans = list;
                    // Only a non-empty list is written to FamilyUserCache.
                    FamilyUserCache.getInstance().saveFamilyUserBeanList(list);
                    // In SELECT mode with a preselected member whose id is positive, the first
                    // member is labelled ME and the matching member is marked selected and
                    // labelled OTHER. Example: ids [1, 5, 9] with selected id 5 gives item 0
                    // relation ME and item id 5 selected with relation OTHER; with selected id 1,
                    // item 0 ends as OTHER because the loop runs after the ME label.
                    if (familyUserDetailType == FamilyUserEditTypeEnum.SELECT) {
                        if (selectFamilyUserBean != null) {
                            if (selectFamilyUserBean.getId() > 0) {
                                familyUserBeans.get(0).setRelation(Relation.ME.getName());
                                for (FamilyUserBean bean : familyUserBeans) {
                                    if (bean.getId() == selectFamilyUserBean.getId()) {
                                        bean.setSelect(true);
                                        bean.setRelation(Relation.OTHER.getName());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    myAdapter.notifyDataSetChanged();
                } else if (list != null) {
                    familyUserBeans = list;
                    myAdapter.notifyDataSetChanged();
                }
                dismissProgress();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                ErrorResponseUtil.checkLoginAndStartLogin(getActivity(), commonParams);
                dismissProgress();
            }

            @Override
            public void onErrorNetwork(String errorMsg) {
                // On a network failure the list and adapter stay as they were; only a toast is
                // shown.
                ToastUtils.show(R.string.empty_button);
                dismissProgress();
            }
        });
    }

    /**
     * rightTv is given the "add" label in initView; tapping it starts the add flow.
     */
    private void initEvent() {
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the user is sent to SelectCountryActivity instead of the editor.
                if (!DeviceInfo.isLogin && getActivity() != null) {
                    getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
                } else {
                    // Four loaded members is the limit: with 4 or more a snackbar shows; with 3
                    // the editor opens with only the theme extra, no member and no edit-type flag,
                    // unlike showUserDetail.
                    if (familyUserBeans != null && familyUserBeans.size() >= 4) {
                        Snackbar.make(rightTv, getResources().getString(R.string.add_user_limit_tips), Snackbar.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(getActivity(), FamilyUserEditActivity.class);
                        intent.putExtra("isMainTheme", isMainTheme);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        // Read when the view is created, so the static isMainTheme must already be set by
        // newInstance.
        return isMainTheme ? R.layout.fragment_select_familyuser : R.layout.fragment_select_familyuser_other;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.mine_share_check;
    }

    @Override
    protected boolean lightTheme() {
        // The light theme is used exactly when the main theme is not.
        return isMainTheme ? false : true;
    }

    @Override
    public void initView(View rootView) {
        setHasOptionsMenu(true);
        rightTv.setText(getResources().getString(R.string.add2));
        swipeMenuListView = (SwipeMenuListView) rootView.findViewById(R.id.swipemenulistview_listview);
        // Each row gets one delete item 55dp wide and 69dp high, with a red background and white
        // 15-size title.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 创建侧滑菜单
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // 设置背景
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xDB, 0x44, 0x5C)));
                // 设置宽度
                deleteItem.setWidth(MyUtil.dp2px(getActivity(), 55));
                deleteItem.setHeigh(MyUtil.dp2px(getActivity(), 69));
                // 设置标题
                deleteItem.setTitle(getString(R.string.delete));
                // 设置颜色
                deleteItem.setTitleColor(Color.WHITE);
                // 设置大小
                deleteItem.setTitleSize(15);
                // 添加到菜单
                menu.addMenuItem(deleteItem);
            }
        };
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The positive button is labelled cancel and does nothing; the OK action sits on
                // the negative button and calls deletePssenger with the swiped position.
                new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.delete_familyuser_confrimation)).setPositiveButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePssenger(position);
                    }
                }).create().show();
                // Returning false lets SwipeMenuListView close the open menu after the click.
                return false;
            }
        });
        // 设置创建器
        swipeMenuListView.setMenuCreator(creator);
        // 设置方向（左滑或者右滑）
        swipeMenuListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // The adapter must exist before initData, since the first fetch reply notifies it.
        myAdapter = new MyAdapter();
        swipeMenuListView.setAdapter(myAdapter);
        initData();
        initEvent();
        // Tints the status bar opaque black on every view creation.
        StatusBarCompat.compat(mContext, 0xFF000000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops refresh events from fetching after the fragment is gone.
        EventSubject.getInstance().removeObserver(mObserver);
    }

    /**
     * 打开家庭成员编辑界面
     *
     * @param selectedBean 要编辑的家庭成员
     */
    private void showUserDetail(final FamilyUserBean selectedBean) {
        Intent intent=new Intent(getActivity(), FamilyUserEditActivity.class);

        intent.putExtra("FamilyUserBean", selectedBean);
        intent.putExtra(FamilyUserEditTypeEnum.FLAG, FamilyUserEditTypeEnum.EDIT.getValue());
        intent.putExtra("isMainTheme", isMainTheme);
        getActivity().startActivity(intent);
    }

    /**
     * Refuses, with a toast, the cache's default user and any member whose relation is ME; both
     * checks use FamilyUserBean.equals and String.equals.
     */
    private void deletePssenger(int pos) {
        FamilyUserBean bean=familyUserBeans.get(pos);
        if (bean.equals(FamilyUserCache.getInstance().getDefaultUser())){
            ToastUtils.showLong(getResources().getString(R.string.cannot_delete_default));
        }else if (Relation.ME.getName().equals(bean.getRelation())){
            ToastUtils.showLong(getResources().getString(R.string.cannot_delete_me));
        }else {
            // Each FamilyUserCache slot (temperature, pressure, glucose) holding this member is
            // cleared before the request is sent, so it is cleared whatever the server replies.
            if (bean.equals(FamilyUserCache.getInstance().getLastUser())){
                FamilyUserCache.getInstance().deleteUser(FamilyUserCache.TYPE_TEMPERATURE);
            }
            if (bean.equals(FamilyUserCache.getInstance().getPressureUser())){
                FamilyUserCache.getInstance().deleteUser(FamilyUserCache.TYPE_PRESSURE);
            }
            if (bean.equals(FamilyUserCache.getInstance().getGlucoseUser())){
                FamilyUserCache.getInstance().deleteUser(FamilyUserCache.TYPE_GLUCOSE);
            }
            showProgress();
            deleteIndex = pos;
            HttpService.getInstance().tempFamilyUserDelete(bean.getId(), new NetworkCallback() {
                @Override
                public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                    // Removes the bean itself rather than the index, then refetches so the list
                    // matches the server again.
                    familyUserBeans.remove(bean);
                    ToastUtils.show(getResources().getString(R.string.delete_success));
                    myAdapter.notifyDataSetChanged();
                    dismissProgress();
                    getServerFamliyUsers();
                }

                @Override
                public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                    ErrorResponseUtil.checkLoginAndStartLogin(getActivity(), commonParams);
                    dismissProgress();
                }

                @Override
                public void onErrorNetwork(String errorMsg) {
                    ToastUtils.show(R.string.empty_button);
                    dismissProgress();
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Reads familyUserBeans on every call, so notifyDataSetChanged alone picks up a replaced list.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return familyUserBeans.size();
        }

        @Override
        public FamilyUserBean getItem(int position) {
            return familyUserBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates the themed row layout only when no recycled view is given; the ViewHolder
            // is stored in the view's tag for reuse.
            if (convertView == null) {
                if (isMainTheme) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_familyuser, parent, false);
                } else {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_familyuser_other, parent, false);
                }
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(getItem(position).getNickname());
            // In QUERY mode the select icon is removed from layout; otherwise it is VISIBLE for
            // the selected member and INVISIBLE, keeping its space, for the rest.
            if (familyUserDetailType == FamilyUserEditTypeEnum.QUERY) {
                viewHolder.iv_select.setVisibility(View.GONE);
            } else {
                if (familyUserBeans.get(position).isSelect()){
                    viewHolder.iv_select.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.iv_select.setVisibility(View.INVISIBLE);
                }
            }
            // The avatar path is stored in preferences under DeviceInfo.phone concatenated with
            // the member id, e.g. phone "123" and id 7 give key "1237"; an empty result shows the
            // default image.
            String path=PreferencesUtils.getString(DeviceInfo.phone+getItem(position).getId(),"");
            if (!TextUtils.isEmpty(path)){
                File file=new File(path);
                // Only an existing regular file is loaded through Glide; a failure there is
                // printed and the row keeps whatever image it had.
                if (file.isFile()){
                    try {
                        Glide.with((Activity)mContext).load(file).dontAnimate().placeholder(R.drawable.my_photo_default).into(viewHolder.iv_head);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    viewHolder.iv_head.setImageResource(R.drawable.my_photo_default);
                }
            }else {
                viewHolder.iv_head.setImageResource(R.drawable.my_photo_default);
            }

            // Listeners are rebound on every call because recycled views would otherwise keep an
            // old position.
            viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserDetail(familyUserBeans.get(position));
                }
            });

            viewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the row in deleteIndex before the dialog opens, since the dialog's
                    // buttons do not carry a position.
                    deleteIndex = position;
                    editDialog.show();
                }
            });
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // QUERY mode opens the editor; the other modes make a single selection and
                    // return it.
                    if (familyUserDetailType == FamilyUserEditTypeEnum.QUERY) {
                        showUserDetail(getItem(position));
                    } else {
                        // Clearing every flag before setting the tapped one leaves exactly one
                        // selected member.
                        for (FamilyUserBean bean : familyUserBeans) {
                            bean.setSelect(false);
                        }
                        getItem(position).setSelect(true);
                        myAdapter.notifyDataSetChanged();

                        if (getActivity() != null) {
                            FamilyUserBean selectBean = getItem(position);

                            //保存到缓存中，不区分类型，只要是选择了都保存
                            FamilyUserCache.getInstance().saveLastUser(selectBean, type);

                            // Glucose and pressure types stop after the typed cache save; any
                            // other type also writes the id and nickname to preferences and calls
                            // the one-argument saveLastUser.
                            if (type == FamilyUserCache.TYPE_GLUCOSE || type == FamilyUserCache.TYPE_PRESSURE) {
                                //血压仪、血糖仪操作，只存到缓存中，其他的就存到SP中去
                                FamilyUserCache.getInstance().saveLastUser(selectBean, type);
                            } else {
                                PreferencesUtils.putString("BABY_NAME", selectBean.getId() + "");
                                PreferencesUtils.putString("BABY_NIKENAME", selectBean.getNickname());

                                //存在最后一次用户
                                FamilyUserCache.getInstance().saveLastUser(selectBean);
                            }

                            // The chosen member goes back to the host activity as a RESULT_OK
                            // result under "FamilyUserBean", then that activity finishes.
                            Intent intent = new Intent();
                            intent.putExtra("FamilyUserBean",selectBean);
                            getActivity().setResult(Activity.RESULT_OK,intent);
                            getActivity().finish();
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Returns the longest nickname length over all members, or 0 for an empty list.
         */
        public int getMaxSize() {
            int max = 0;
            for (FamilyUserBean passengerBean : familyUserBeans) {
                if (passengerBean.getNickname().length() > max) {
                    max = passengerBean.getNickname().length();
                }
            }
            return max;
        }

        /**
         * Adds four spaces per character of difference, plus one when max is 6: max 6 and curr 4
         * give 2 × 4 + 1 = 9 spaces; curr not less than max adds none from the loop.
         */
        public String suppleString(int max, int curr) {
            int supple = max - curr;
            StringBuilder spaceStringBuilder = new StringBuilder();
            for (int i = 0; i < supple; i++) {
                spaceStringBuilder.append("    ");
            }
            if (max == 6) {
                spaceStringBuilder.append(" ");
            }
            return spaceStringBuilder.toString();
        }

        /**
         * Holds the row's views, found once per inflated row.
         */
        class ViewHolder {
            View rootView;
            TextView tv_name;
            LinearLayout iv_more;
            ImageView iv_select;
            ImageView iv_edit;
            CircleImageView iv_head;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.tv_name = (TextView) rootView.findViewById(R.id.tv_slectfamilyuser_nickname);
                this.iv_more = (LinearLayout) rootView.findViewById(R.id.iv_selectfamilyuser__more);
                this.iv_select = (ImageView) rootView.findViewById(R.id.iv_selectfamilyuser_select);
                this.iv_edit = (ImageView) rootView.findViewById(R.id.iv_selectfamilyuser_edit);
                this.iv_head= (CircleImageView) rootView.findViewById(R.id.iv_selectfamilyuser_head);
            }
        }
    }

    /**
     * Handles the more dialog's buttons; both edit and delete act on the member at deleteIndex.
     */
    class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.view_edit_tv_edit) {
                //编辑
                showUserDetail(familyUserBeans.get(deleteIndex));
                editDialog.dismiss();
            } else if (id == R.id.view_edit_tv_delete) {
                // The dialog is closed before the same cancel/OK confirmation used by the swipe
                // menu appears.
                editDialog.dismiss();
                new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.delete_familyuser_confrimation)).setPositiveButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePssenger(deleteIndex);
                    }
                }).create().show();
            }
            // Checked separately from the branches above, so tapping this view only closes the
            // dialog if it is still showing.
            if (id == R.id.edit_passenger_rl) {
                if (editDialog.isShowing()) {
                    editDialog.dismiss();
                }
            }
        }
    }
}
