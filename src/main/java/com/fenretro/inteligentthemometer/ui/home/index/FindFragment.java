/*
 * Discovery screen: a list of health categories under a header, with two banner images for nearby
 * hospitals and stores. onCreateView lets AbsFragment set up the dialogs, inflates its own layout,
 * sizes the widgets in initView and wires the banner clicks in initEvent. Each onViewCreated shows
 * the progress dialog and requests categories through HttpService. The callback parses the JSON
 * reply into classifyBeenList, which the adapter holds by reference, so clearing, refilling and
 * notifying redraws the list. Tapping a row opens HealthInfoActivity for that category, and the
 * banners open NearbyActivity when logged in and SelectCountryActivity otherwise.
 */
package com.fenretro.inteligentthemometer.ui.home.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.HealthClassifyBean;
import com.fenretro.inteligentthemometer.ui.discovery.healthinfo.HealthInfoActivity;
import com.fenretro.inteligentthemometer.ui.discovery.nearby.NearbyActivity;
import com.fenretro.inteligentthemometer.ui.discovery.nearby.NearbyEnum;
import com.fenretro.inteligentthemometer.util.MyLogUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.view.RecyclerViewHeader;

import java.util.ArrayList;
import java.util.List;

import mqj.com.library_usercenter.ui.register.SelectCountryActivity;

/**
 * 发现fragment
 */
public class FindFragment extends AbsFragment {
    private static final String TAG = "FindFragment";
    private RecyclerView recyclerView;
    private ImageView hospIv, storeIv;
    /**
     * The adapter holds this same list object, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<HealthClassifyBean> classifyBeenList = new ArrayList<>();
    private RecyclerViewAdapter adapter;

    /**
     * Thirteen category entries as a JSON array, each with description, id, keywords, name, seq,
     * title and imgUrl fields; seq values repeat and are not in order.
     */
    private static final String classifyArrayStr = "[\n" +
            "        {\n" +
            "            \"description\": \"减肥瘦身,美丽一生,减肥资讯 瘦身资讯 ,减肥瘦身健康知识,减肥瘦身信息专题\",\n" +
            "            \"id\": 11,\n" +
            "            \"keywords\": \"减肥瘦身\",\n" +
            "            \"name\": \"减肥瘦身\",\n" +
            "            \"seq\": 1,\n" +
            "            \"title\": \"减肥瘦身\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_jfss.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"女性保养 女性健康资讯 女性生活 女性健康 注意女性健康 女性专题 女性健康网\",\n" +
            "            \"id\": 5,\n" +
            "            \"keywords\": \"女性保养\",\n" +
            "            \"name\": \"女性保养\",\n" +
            "            \"seq\": 3,\n" +
            "            \"title\": \"女性保养\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_nxby.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"孕婴手册 孕妇健康 怀孕健康知识 育儿健康 孕婴专题 孕婴健康专题\",\n" +
            "            \"id\": 6,\n" +
            "            \"keywords\": \"孕婴手册\",\n" +
            "            \"name\": \"孕婴手册\",\n" +
            "            \"seq\": 5,\n" +
            "            \"title\": \"孕婴手册\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_yysc.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"健康饮食 食品健康 饮食健康 生活饮食 食品知识   饮食专题 \",\n" +
            "            \"id\": 3,\n" +
            "            \"keywords\": \"健康饮食\",\n" +
            "            \"name\": \"健康饮食\",\n" +
            "            \"seq\": 7,\n" +
            "            \"title\": \"健康饮食\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_ysjk.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"老人健康 老人护理 老人生活 长寿知识 老人专题\",\n" +
            "            \"id\": 1,\n" +
            "            \"keywords\": \"老人健康\",\n" +
            "            \"name\": \"老人健康\",\n" +
            "            \"seq\": 8,\n" +
            "            \"title\": \"老人健康\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_lrjk.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"孩子健康 孩子教育 孩子生活 孩子成长 孩子健康专题\",\n" +
            "            \"id\": 2,\n" +
            "            \"keywords\": \"孩子健康\",\n" +
            "            \"name\": \"孩子健康\",\n" +
            "            \"seq\": 8,\n" +
            "            \"title\": \"孩子健康\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_hzjk.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"四季养生 春节养生 夏季养生 秋季养生 冬季养生 养生健康知识 养生专题 \",\n" +
            "            \"id\": 10,\n" +
            "            \"keywords\": \"四季养生\",\n" +
            "            \"name\": \"四季养生\",\n" +
            "            \"seq\": 10,\n" +
            "            \"title\": \"四季养生\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_sjys.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"夫妻关系 夫妻情感 两性情感 健康情感 夫妻生活 夫妻专题 两性专题\",\n" +
            "            \"id\": 13,\n" +
            "            \"keywords\": \"夫妻情感\",\n" +
            "            \"name\": \"夫妻情感\",\n" +
            "            \"seq\": 5,\n" +
            "            \"title\": \"夫妻情感\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_fqqg.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"男性健康 男性健康知识 男性健康资讯 男性专题 男性健康专题\",\n" +
            "            \"id\": 4,\n" +
            "            \"keywords\": \"男性健康\",\n" +
            "            \"name\": \"男性健康\",\n" +
            "            \"seq\": 4,\n" +
            "            \"title\": \"男性健康\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_nxjk.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"私密生活 两性健康 两性健康知识 两性专题 性生活知识 私密资讯 \",\n" +
            "            \"id\": 7,\n" +
            "            \"keywords\": \"私密生活\",\n" +
            "            \"name\": \"私密生活\",\n" +
            "            \"seq\": 2,\n" +
            "            \"title\": \"私密生活\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_smsh.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"医疗护理 生活健康  预防疾病 疾病治疗 医疗知识 护理知识 \",\n" +
            "            \"id\": 12,\n" +
            "            \"keywords\": \"医疗护理\",\n" +
            "            \"name\": \"医疗护理\",\n" +
            "            \"seq\": 7,\n" +
            "            \"title\": \"医疗护理\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_ylhl.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"育儿宝典 婴儿护理 教育 健康知识 育儿知识 \",\n" +
            "            \"id\": 8,\n" +
            "            \"keywords\": \"育儿宝典\",\n" +
            "            \"name\": \"育儿宝典\",\n" +
            "            \"seq\": 6,\n" +
            "            \"title\": \"育儿宝典\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_yebd.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"心理健康 心理疾病 心理医疗 心理咨询 健康知识 \",\n" +
            "            \"id\": 9,\n" +
            "            \"keywords\": \"心理健康\",\n" +
            "            \"name\": \"心理健康\",\n" +
            "            \"seq\": 11,\n" +
            "            \"title\": \"心理健康\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_xljk.png\"\n" +
            "        }\n" +
            "    ]";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Called for its side effects: it sets mContext and the dialogs that initView, the adapter
        // and showProgressDialog rely on. Its returned view is ignored.
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing false lets the layout take its params from container without attaching to it,
        // because the fragment manager attaches the returned root itself.
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        initView(view);
        initEvent();
        // This view, not AbsFragment's view field, becomes the fragment's root.
        return view;
    }

    @Override
    protected void init() {

    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_find);
        // The header is inflated from its own layout and attached below, after the layout manager
        // and the adapter are in place.
        final RecyclerViewHeader header = RecyclerViewHeader.fromXml(mContext, R.layout.layout_head_find);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new RecyclerViewAdapter(mContext, classifyBeenList);
        recyclerView.setAdapter(adapter);
        header.attachTo(recyclerView);

        // Banner height keeps an 11:36 ratio against DeviceInfo.width less 30, with integer
        // division rounding down before the multiply. For a width of 1080: 1050 / 36 = 29, and 29
        // * 11 = 319.
        int width = DeviceInfo.width;
        int height = ((width - 30) / 36) * 11;
        //附近医院与便利店
        hospIv = (ImageView) view.findViewById(R.id.iv_find_nearby_hosp);
        // Both banners get the same computed height; their widths come from the layout.
        ViewGroup.LayoutParams lp = hospIv.getLayoutParams();
        lp.height = height;
        hospIv.setLayoutParams(lp);
        storeIv = (ImageView) view.findViewById(R.id.iv_find_nearby_store);
        ViewGroup.LayoutParams lp2 = storeIv.getLayoutParams();
        lp2.height = height;
        storeIv.setLayoutParams(lp2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, after super has called init() the first time. The progress
        // dialog exists because onCreateView ran earlier.
        showProgressDialog();
        initData();
    }

    private void initData() {
        HttpService.getInstance().getFind(new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                // All three callbacks dismiss the progress dialog first, so it comes down
                // whichever way the request ends.
                dismissProgressDialog();

                MyLogUtil.e("发现------\n" + object.toString());
                // Parses the response text as a JSON array of HealthClassifyBean. The shared list
                // is cleared before refilling, so a repeated load shows only the latest reply and
                // never duplicates entries.
                List<HealthClassifyBean> list = JSON.parseArray(object.toString(), HealthClassifyBean.class);
                classifyBeenList.clear();
                classifyBeenList.addAll(list);
                // Notifies the whole data set because every item may have changed.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // Errors are only logged, and the list keeps its previous contents, which are
                // empty on the first load.
                MyLogUtil.e(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgressDialog();
                MyLogUtil.e(error);
            }
        });
    }

    private void initEvent() {
        hospIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at click time, so logging in after the view was built takes
                // effect on the next tap.
                if(DeviceInfo.isLogin){
                    Intent intent = new Intent(mContext, NearbyActivity.class);
                    // The NearbyFlag extra carries HOSP's value here; the store banner sends
                    // STORE's value under the same key.
                    intent.putExtra("NearbyFlag", NearbyEnum.HOSP.getValue());
                    mContext.startActivity(intent);
                }else{
                    // Started through the fragment rather than through mContext as in the
                    // logged-in branch.
                    startActivity(new Intent(mContext, SelectCountryActivity.class));
                }
            }
        });
        storeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DeviceInfo.isLogin){
                    Intent intent = new Intent(mContext, NearbyActivity.class);
                    intent.putExtra("NearbyFlag", NearbyEnum.STORE.getValue());
                    mContext.startActivity(intent);
                }else{
                    startActivity(new Intent(mContext, SelectCountryActivity.class));
                }
            }
        });
    }

    /**
     * Static nested class, so it holds no reference to the fragment. It reads the list it was
     * given directly, so changes to that list show up once a notify method is called.
     */
    private static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private Context mContext;
        private List<HealthClassifyBean> list;

        public RecyclerViewAdapter(Context mContext, List<HealthClassifyBean> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_find_healthclassify, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final HealthClassifyBean bean = getValueAt(position);
            holder.titleTv.setText(bean.getTitle());
            holder.descriptionTv.setText(bean.getDescription());
            // Clearing cancels any Glide load still bound to a recycled holder, so a row without a
            // URL does not show an earlier row's image.
            if (TextUtils.isEmpty(bean.getImgUrl()))
                Glide.clear(holder.iv);
            else
                Glide.with(mContext).load(bean.getImgUrl()).placeholder(R.drawable.def_img_l).into(holder.iv);

            // The listener is replaced on every bind and captures the bean for this position, so a
            // recycled row opens the category it currently shows.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HealthInfoActivity.class);
                    // The bean travels as an intent extra, which this putExtra overload accepts
                    // only for Serializable or Parcelable types.
                    intent.putExtra("HealthClassifyBean", bean);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list's current size, so the count follows whatever initData last
            // loaded.
            return list.size();
        }

        public HealthClassifyBean getValueAt(int position) {
            // List.get throws IndexOutOfBoundsException for a position outside the list, so
            // callers must stay within getItemCount().
            return list.get(position);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView titleTv, descriptionTv;
            public final ImageView iv;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                titleTv = (TextView) view.findViewById(R.id.tv_find_item_title);
                descriptionTv = (TextView) view.findViewById(R.id.tv_find_item_description);
                iv = (ImageView) view.findViewById(R.id.iv_find_item);
                ViewGroup.LayoutParams params = iv.getLayoutParams();
                // Image height is half of DeviceInfo.width minus 10, set once per holder. For a
                // width of 1080 it is 1080 / 2 - 10 = 530.
                params.height = DeviceInfo.width / 2 - 10;
                iv.setLayoutParams(params);
            }
        }
    }
}
