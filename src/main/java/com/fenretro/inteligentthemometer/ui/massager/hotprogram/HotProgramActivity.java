/*
 * Loads a paged ranking of programs for one position and feeds it to HotAdapter, with
 * pull-to-refresh and loading of the next page when the footer scrolls into view. Each request
 * takes a sequence number and a page number. Only the response to the newest request changes
 * state, and a failure hands its page number back so the same page is requested again. A page
 * shorter than 20 entries marks the end of the list, and the loading flag blocks scroll-triggered
 * requests while one is in flight.
 */
package com.fenretro.inteligentthemometer.ui.massager.hotprogram;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.massager.base.MsgBaseActivity;
import com.fenretro.inteligentthemometer.ui.massager.model.DIYProgramBean;
import com.fenretro.inteligentthemometer.util.MyLogUtil;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 热门榜单
 */

public class HotProgramActivity extends MsgBaseActivity {
    private RecyclerView recyclerView;
    private HotAdapter adapter;
    /**
     * Starts empty and is copied by the adapter, so it never receives loaded entries.
     */
    private ArrayList<DIYProgramBean> diyBeans = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    /**
     * Updated on every scroll and read when scrolling stops.
     */
    private int lastVisibleItem;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Position sent with every request; stays 0 when the intent carries no POSITION extra.
     */
    private int pos;
    /**
     * Next page to request, starting at 1.
     */
    private int pageNo = 1;
    /**
     * Bumped on each request; a response whose number no longer matches is ignored.
     */
    private int requestSeq;
    private boolean loading;

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.title_top);
    }

    @Override
    protected String setRightTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hot_program;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String stringExtra = intent.getStringExtra("POSITION");
            if (!TextUtils.isEmpty(stringExtra)) {
                // A non-numeric extra throws NumberFormatException here.
                pos = Integer.parseInt(stringExtra);
            }
        }
        loadData();
    }

    private void loadData() {
        final int seq = ++requestSeq;
        // Post-increment: with pageNo at 1 this requests page 1 and leaves pageNo at 2.
        final int page = pageNo++;
        loading = true;
        HttpService.getInstance().getProgramByPos(pos, page, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                // A pull-to-refresh issued while this request was pending has taken a newer
                // number, so this older result is dropped.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                MyLogUtil.e(object.toString());
                refreshLayout.setRefreshing(false);

                Gson gson = new Gson();
                List<DIYProgramBean> diyProgramBeans = gson.fromJson(object.toString(), new TypeToken<List<DIYProgramBean>>() {
                }.getType());
                // Set before updateData so the footer rebinds with the end-of-list text; 12
                // entries set it, exactly 20 do not.
                if (diyProgramBeans.size() < 20) {
                    adapter.setNoMoreData(true);
                }
                adapter.updateData(diyProgramBeans);
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                onLoadFailed(seq, page);
            }

            @Override
            public void onErrorNetwork(String error) {
                onLoadFailed(seq, page);
            }
        });
    }

    private void onLoadFailed(int seq, int page) {
        if (seq != requestSeq) {
            return;
        }
        loading = false;
        // Restores the page counter, so a failed page 3 is requested again next time instead of
        // page 4.
        pageNo = page;
        refreshLayout.setRefreshing(false);
        ToastUtils.show(R.string.text_err_net);
    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setProgressViewEndTarget(true, 400);
        // The spinner started here is stopped when the current request completes.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and the end flag before loading so the first page starts a fresh
                // list.
                pageNo = 1;
                adapter.clearData();
                adapter.setNoMoreData(false);
                loadData();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new HotAdapter(mContext, diyBeans);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MyLogUtil.e("最后一个可见      " + lastVisibleItem + "           " + adapter.getItemCount());
                    // Fires only when the footer is the last visible row: with 21 rows the footer
                    // sits at position 20, so a lastVisibleItem of 20 triggers the next page.
                    if ((lastVisibleItem + 1) == adapter.getItemCount() && !adapter.isNoMoreData() && !loading) {
                        loadData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }
}
