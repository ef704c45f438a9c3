/*
 * Loads a family member's blood pressure records page by page through HttpService and feeds them
 * to the view. start triggers the first request only once. Each later getData call, prompted by
 * the view's scroll listener, requests pageNo and appends a non-empty result to bpList before
 * handing the whole list back. An empty page ends paging, and the error callbacks report the
 * message. When ErrorResponseUtil.checkLogin says so, the error callback also sends the user to
 * login and closes the screen.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.recordlist;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.BloodPressureBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;

import java.util.ArrayList;
import java.util.List;

import mqj.com.library_usercenter.utils.ErrorResponseUtil;

public class BloodPressureRecordListPresenter implements BloodPressureRecordListContract.Presenter {

    private final String TAG = getClass().getSimpleName();

    private BloodPressureRecordListContract.View mView;

    private FamilyUserBean mUserBean;

    /**
     * frist guards the single initial load. pageNo advances only after a non-empty page, so a
     * failed request retries the same page. moreData turns false at the first empty page.
     */
    private boolean frist = true;
    private int pageNo = 1;
    private boolean moreData = true;

    /**
     * Holds every record loaded so far. Example: pages of 20 and 5 records leave 25 entries, with
     * pageNo at 3.
     */
    private List<BloodPressureBean> bpList = new ArrayList<>();

    public BloodPressureRecordListPresenter(BloodPressureRecordListContract.View mView, FamilyUserBean mUserBean) {
        this.mView = mView;
        // The view keeps the only reference to this presenter through setPresenter.
        mView.setPresenter(this);
        this.mUserBean = mUserBean;
    }

    @Override
    public void start() {
        if (frist) {
            getData();
            frist = false;
        }
    }

    @Override
    public void getData() {
        // With no member, nothing is requested and no view callback runs.
        if(mUserBean != null) {
            if (moreData) {
                mView.showProgress();
                HttpService.getInstance().tempBolldPressureList(mUserBean.getId(), pageNo, new NetworkListCallback<BloodPressureBean>() {
                    @Override
                    public void onResponse(List<BloodPressureBean> list, ResponseCommonParamsBean commonParams) {
                        mView.dismissProgress();
                        if (list != null && list.size() > 0) {
                            pageNo++;
                            bpList.addAll(list);
                            mView.refreshData(bpList);
                        } else {
                            moreData = false;
                            mView.noMoreData(true);
                        }
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        mView.dismissProgress();
                        mView.showLoadDataError(commonParams.getErrorStr());
                        // The error is shown before the login check, so it also appears when the
                        // screen then closes.
                        if (ErrorResponseUtil.checkLogin(commonParams)) {
                            mView.showLogin();
                            mView.finish();
                        }
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        mView.dismissProgress();
                        mView.showLoadDataError(error);
                    }
                });
            } else {
                // Paging has already ended, so this only lets the view reset its loading state,
                // without a toast.
                mView.noMoreData(false);
            }
        }
    }
}
