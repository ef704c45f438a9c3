/*
 * Shows a scrolling list of commodities under a header that is either an image banner alone or a
 * banner plus a grid of menu shortcuts, chosen by a flag passed through newInstance and read in
 * onCreate. initView builds the list, attaches the header and starts two network requests: one for
 * the banner images, which falls back to two bundled drawables on failure, and one for the goods
 * list, which is copied into a list shared with the nested adapter. The banner outcome is kept in
 * isNetErr and later lets a user who is not logged in open the massage screens. A failed goods
 * load is retried with a progress dialog each time the fragment becomes visible again, until a
 * load succeeds. Tapping a purchasable row asks for confirmation and then opens a third-party shop
 * app.
 */
package com.fenretro.inteligentthemometer.ui.home.index;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenretro.inteligentthemometer.MyApplication;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.CommodityBean;
import com.fenretro.inteligentthemometer.bean.HealthClassifyBean;
import com.fenretro.inteligentthemometer.bean.RedirectShopEnum;
import com.fenretro.inteligentthemometer.ui.bloodpressure.home.BloodPressureActivity;
import com.fenretro.inteligentthemometer.ui.discovery.healthinfo.HealthInfoActivity;
import com.fenretro.inteligentthemometer.ui.massager.MassagerActivity;
import com.fenretro.inteligentthemometer.ui.massager.program.ProgramActivity;
import com.fenretro.inteligentthemometer.ui.temperature.home.TempActivity;
import com.fenretro.inteligentthemometer.ui.woman.WomenActivity;
import com.fenretro.inteligentthemometer.util.GlideImageLoader;
import com.fenretro.inteligentthemometer.util.JumpThirdAppUtil;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.youth.banner.Banner;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;
import fenrolix.com.taxilibrary.utils.common.CommonString;
import fenrolix.com.taxilibrary.view.RecyclerViewHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mqj.com.library_usercenter.ui.register.SelectCountryActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopFragment extends BaseFragment implements View.OnClickListener{

    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    /**
     * Set true when the banner request fails and false when it succeeds; onClick reads it so the
     * massage shortcut skips the login screen while the banner could not be fetched.
     */
    private boolean isNetErr =false;
    /**
     * Same list instance the adapter holds, so loads must clear and refill it in place rather than
     * assign a new list, or the adapter would keep showing the old rows.
     */
    private List<CommodityBean> commodList=new ArrayList<>();
    /**
     * Cleared by the first initData call, which lets onHiddenChanged tell a retry apart from the
     * load already started in initView.
     */
    private boolean isFrist=true;
    /**
     * Set only on a successful goods load and never cleared, so once true no further reloads
     * happen on visibility changes.
     */
    private boolean getDataSuccess;
    private Banner banner;
    /**
     * Argument key under which newInstance stores the header choice.
     */
    private static final String SHOP = "SHOW_HEAD";
    /**
     * True selects the banner-only header, false the menu header; stays true when the fragment was
     * built without arguments.
     */
    private boolean shop = true;

    @Override
    protected int getTitleStringId() {
        return 0;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void initView(View mRootView) {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_shop);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mAdapter = new RecyclerViewAdapter(mContext,commodList);
        mRecyclerView.setAdapter(mAdapter);
        if (shop) {
            RecyclerViewHeader header = RecyclerViewHeader.fromXml(mContext, R.layout.layout_head_shop);
            header.attachTo(mRecyclerView);
            banner = (Banner) mRootView.findViewById(R.id.banner);
            initBanner();
        }else{
            RecyclerViewHeader header = RecyclerViewHeader.fromXml(mContext, R.layout.layout_head_home);
            header.attachTo(mRecyclerView);
            // Every menu entry routes to this fragment's onClick, which tells them apart by view
            // id.
            mRootView.findViewById(R.id.ll_menu_tiwen).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_menu_nvxing).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_menu_xy3).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_menu_xt4).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_menu_massage).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_menu_yunying).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_menu_yangsheng).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_menu_jianfei).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_menu_yinshi).setOnClickListener(this);
            banner = (Banner) mRootView.findViewById(R.id.banner);
            initBanner();
        }
        initData(false);
    }

    /**
     * Maps the device locale to the numeric language code the banner request takes: zh-CN gives 1,
     * zh-TW or zh-HK gives 2, and anything else, such as en-US, gives 3.
     */
    private void initBanner() {
        String language = Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry();
        MyLogUtil.e(language);
        if (language.equals("zh-CN")){
            language="1";
        }else if (language.equals("zh-TW")||language.equals("zh-HK")){
            language="2";
        }else{
            language="3";
        }
        final List<String> imgUrls = new ArrayList<>();
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // Height is derived from the screen width in integer arithmetic; a width of 1080 gives
        // 1080*39/75 = 42120/75 = 561, dropping the fraction.
        params.height = DeviceInfo.width*39/75;

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        // The callback captures imgUrls, so it must be final; the language string is always one of
        // the three digits set above, so parseInt cannot fail here.
        HttpService.getInstance().getBanner(Integer.parseInt(language),new NetworkCallback() {
            @Override
            public void onResponse(Object response, ResponseCommonParamsBean commonParams) {
                MyLogUtil.e(response.toString());
                isNetErr=false;
                // Cleared before parsing so a repeated response does not append to earlier URLs.
                imgUrls.clear();
                try {
                    JSONArray jsonArray = new JSONArray(response.toString());
                    for (int i = 0; i <jsonArray.length() ; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String imgUrl = jsonObject.getString("imgUrl");
                        imgUrls.add(imgUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Images are set before start so the banner begins with the parsed list.
                banner.setImages(imgUrls);
                banner.start();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
               // Any server-side or network failure shows the bundled images instead and marks the
               // network as failed.
               initLocalBanner();
            }
            @Override
            public void onErrorNetwork(String error) {
               initLocalBanner();
            }
        });
    }

    /**
     * Passes drawable resource ids instead of URL strings to the same banner, and sets isNetErr
     * for onClick.
     */
    private void initLocalBanner() {
        isNetErr = true;
        List<Integer> imgUrls = new ArrayList<>();
        imgUrls.add(R.drawable.banner1);
        imgUrls.add(R.drawable.banner2);
        banner.setImages(imgUrls);
        banner.start();
    }

    /**
     * isJugde true shows a progress dialog for the duration of the request; it is false from
     * initView and true from onHiddenChanged. Each callback dismisses the dialog, and the two
     * error paths show a toast but leave getDataSuccess false so a later unhide retries.
     */
    private void initData(boolean isJugde) {
        if(isJugde){
            showProgressDialog();
        }
        HttpService.getInstance().tempGoodsList(1,new NetworkListCallback<CommodityBean>() {
            @Override
            public void onResponse(List<CommodityBean> commodityBeans, ResponseCommonParamsBean commonParams) {
                getDataSuccess=true;
                LogUtil.e(TAG,commodityBeans.toString());
                if (commodList!=null)
                    commodList.clear();
                // Refilling the shared list and notifying the adapter redraws all rows; an empty
                // response leaves the list empty.
                commodList.addAll(commodityBeans);
                mAdapter.notifyDataSetChanged();
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                LogUtil.e(TAG,commonParams.toString());
                dismissProgressDialog();
                ToastUtils.showLong(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                LogUtil.e(TAG,error);
                dismissProgressDialog();
                ToastUtils.showLong(CommonString.ERROR_NETWORK);
            }
        });
        // Runs as soon as the request is issued, before any response arrives.
        isFrist=false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            if (!getDataSuccess&&!isFrist) {
                initData(true);
            }
        }
    }

    /**
     * Stores the header choice in the arguments bundle, which onCreate reads back.
     */
    public static ShopFragment newInstance(boolean shop) {
        ShopFragment shopFragment = new ShopFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOP, shop);
        shopFragment.setArguments(bundle);
        return shopFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getBoolean returns false when arguments exist but lack the key.
            shop = getArguments().getBoolean(SHOP);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, HealthInfoActivity.class);
        switch (v.getId()){
            case R.id.ll_menu_tiwen:
                // Device screens need a login; without one the country selection screen opens
                // instead. The stored device style is written before the temperature screen is
                // started.
                if (DeviceInfo.isLogin) {
                    PreferencesUtils.putString("KEY_DEVICE_STYLE", "KEY_DEVICE_WD11");
                    intent = new Intent(mContext, TempActivity.class);
                }else {
                    intent = getLoginIntent();
                }

                break;
            case R.id.ll_menu_nvxing:
                if (DeviceInfo.isLogin){
                    PreferencesUtils.putString("KEY_DEVICE_STYLE", "KEY_DEVICE_WD12");
                    intent = new Intent(mContext, WomenActivity.class);
                }else {
                    intent = getLoginIntent();
                }

                break;
            case R.id.ll_menu_xy3:
                if (DeviceInfo.isLogin){
                    intent = new Intent(mContext, BloodPressureActivity.class);
                }else {
                    intent = getLoginIntent();
                }
                break;
            case R.id.ll_menu_xt4:
                HealthClassifyBean bean1 = new HealthClassifyBean();
                bean1.setTitle(getResources().getString(R.string.index_menu_lr));
                // The id set on each HealthClassifyBean is passed unchanged to HealthInfoActivity
                // under the HealthClassifyBean key.
                bean1.setId(1);
                intent.putExtra("HealthClassifyBean",bean1);

                break;
            case R.id.ll_menu_massage:
                // The massage entry is also opened without login when the banner request failed;
                // the target screen depends on MyApplication.isSelected().
                if (DeviceInfo.isLogin){
                    if (MyApplication.isSelected()) {
                        intent = new Intent(mContext, MassagerActivity.class);
                    } else {
                        intent = new Intent(mContext, ProgramActivity.class);
                    }
                }else {
                    if (isNetErr){
                        if (MyApplication.isSelected()) {
                            intent = new Intent(mContext, MassagerActivity.class);
                        } else {
                            intent = new Intent(mContext, ProgramActivity.class);
                        }
                    }else {
                        intent = getLoginIntent();
                    }
                }

                break;
            case R.id.ll_menu_yunying:
                HealthClassifyBean bean2 = new HealthClassifyBean();
                bean2.setTitle(getResources().getString(R.string.index_menu5));
                bean2.setId(8);
                intent.putExtra("HealthClassifyBean",bean2);
                break;
            case R.id.ll_menu_yangsheng:
                HealthClassifyBean bean3 = new HealthClassifyBean();
                bean3.setTitle(getResources().getString(R.string.index_menu6));
                bean3.setId(10);
                intent.putExtra("HealthClassifyBean",bean3);
                break;
            case R.id.ll_menu_jianfei:
                HealthClassifyBean bean4 = new HealthClassifyBean();
                bean4.setTitle(getResources().getString(R.string.index_menu_hz));
                bean4.setId(2);
                intent.putExtra("HealthClassifyBean",bean4);
                break;
            case R.id.ll_menu_yinshi:
                HealthClassifyBean bean5 = new HealthClassifyBean();
                bean5.setTitle(getResources().getString(R.string.index_menu8));
                bean5.setId(3);
                intent.putExtra("HealthClassifyBean",bean5);
                break;

        }
        startActivity(intent);
    }

    /**
     * Every login-gated entry in onClick uses this intent, which opens the country selection
     * screen.
     */
    private Intent getLoginIntent() {
            Intent intent = new Intent(mContext, SelectCountryActivity.class);
        return intent;
    }

    /**
     * Static, so it holds no reference to the fragment; it gets the context and the shared list
     * through its constructor.
     */
    private static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private List<CommodityBean> list;
        private Context mContext;
        public RecyclerViewAdapter(Context mContext,List<CommodityBean> list) {
            this.mContext=mContext;
            this.list=list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_shop, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final CommodityBean bean = getValueAt(position);
            holder.nameTv.setText(bean.getName());
            final double discountPrice = bean.getDiscountPrice();
            if (discountPrice != 0&&bean.getId()!=0) {
                holder.disPriceTv.setVisibility(View.VISIBLE);
                holder.priceTv.setVisibility(View.VISIBLE);
                holder.iv_go_buy.setImageResource(R.drawable.store_btn_buy);
                holder.mView.setClickable(true);
            } else {
                holder.disPriceTv.setVisibility(View.INVISIBLE);
                holder.priceTv.setVisibility(View.INVISIBLE);
                holder.iv_go_buy.setImageResource(R.drawable.store_btn_buy_no);
                holder.mView.setClickable(false);
            }
            // Text is set even when hidden; a discount price of 99.5 shows as ¥99.5 through
            // double-to-string concatenation.
            holder.disPriceTv.setText("¥"+discountPrice);
            holder.priceTv.setText("" + bean.getPrice());
            holder.salesTv.setText(mContext.getResources().getString(R.string.sales)+bean.getSales());
            Glide.with(mContext)
                    .load(bean.getImgUrl())
                    .placeholder(R.drawable.def_img_s)
                    .into(holder.imgIv);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener repeats the purchasable check, so taps on other rows open
                    // nothing.
                    if (discountPrice != 0&&bean.getId()!=0) {
                        new AlertDialog.Builder(mContext)
                                .setTitle("提示") //设置标题
                                .setMessage("是否跳转到淘宝？") //设置内容
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //点击确定执行相应的操作
                                        RedirectShopEnum redirect = RedirectShopEnum.valueOf(bean.getRedirect());
                                        if (redirect==RedirectShopEnum.TAOBAO){
                                            JumpThirdAppUtil.startTaobao(mContext,bean.getRedirectId());
                                        }else {
                                            JumpThirdAppUtil.startJd(mContext,bean.getRedirectId());
                                        }
                                    }
                                })
                                .setPositiveButton("取消", null)//设置一个PositiveButton
                                .create()//创建
                                .show();//显示
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so its size follows every refill made by the
            // fragment.
            return list.size();
        }

        public CommodityBean getValueAt(int position) {
            return list.get(position);
        }

        /**
         * Looks up each row's child views once at inflation, so binding does not search the view
         * tree again.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView nameTv;
            public final TextView disPriceTv;
            public final TextView priceTv;
            public final TextView salesTv;
            public final ImageView imgIv;
            public final ImageView iv_go_buy;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                nameTv = (TextView) view.findViewById(R.id.tv_shop_item_name);
                disPriceTv = (TextView) view.findViewById(R.id.tv_shop_item_discountprice);
                imgIv = (ImageView) view.findViewById(R.id.iv_shop_item);
                priceTv = (TextView) view.findViewById(R.id.tv_shop_item_price);
                salesTv = (TextView) view.findViewById(R.id.tv_shop_item_sales);
                iv_go_buy = (ImageView) view.findViewById(R.id.iv_go_buy);
            }
        }
    }


}
