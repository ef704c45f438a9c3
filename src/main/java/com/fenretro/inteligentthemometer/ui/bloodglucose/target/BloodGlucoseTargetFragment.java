/*
 * Lists the eight blood glucose target bounds read from BloodGlucoseCache, each shown as its
 * number followed by mmol/L. Tapping a row starts BloodGlucoseTargetEditActivity with the current
 * bean and the enum value of that bound; when it returns RESULT_OK, initData reads the cache again
 * and redraws. The restore button sends the cache's default targets to the server. Only after
 * success does it store them in the cache, redraw and notify observers with the same key the edit
 * screen uses. The bean field is the shared state: initData replaces it, and the row listener
 * passes it to the editor.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.target;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseTargetBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseTargetEnum;
import com.fenretro.inteligentthemometer.ui.bloodglucose.model.BloodGlucoseCache;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.utils.common.CommonString;

public class BloodGlucoseTargetFragment extends BaseFragment {

    private final static String TAG = BloodGlucoseTargetFragment.class.getSimpleName();
    private LinearLayout limosisMinll, limosisMaxll, beforeMealMinll, beforeMealMaxll,
            afterMealMinll, afterMealMaxll, beforeSleepMinll, beforeSleepMaxll;
    private TextView limosisMinTv, limosisMaxTv, beforeMealMinTv, beforeMealMaxTv, afterMealMinTv,
            afterMealMaxTv, beforeSleepMinTv, beforeSleepMaxTv;
    private Button restoreBtn;
    /**
     * Snapshot of the cached target set taken by initData; the row listener hands it to the
     * editor, so it must be refreshed whenever the cache changes.
     */
    private BloodGlucoseTargetBean bean;
    /**
     * Appended with no space, so a bound of 4.4 is shown as "4.4mmol/L".
     */
    public static final String UNIT = "mmol/L";
    /**
     * Marks requests from the row listener so onActivityResult can match them; other codes are
     * ignored there.
     */
    private static final int REQUEST_CODE = 0x111;

    public static BloodGlucoseTargetFragment newInstance() {
        BloodGlucoseTargetFragment fragment = new BloodGlucoseTargetFragment();
        // The arguments bundle stays empty; the fragment takes all its data from
        // BloodGlucoseCache.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_blood_glucose_target;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.title_target_glucose;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    @Override
    protected void initView(View mRootView) {
        limosisMinll = (LinearLayout) mRootView.findViewById(R.id.ll_bloodglucose_target_limosis_min);
        limosisMaxll = (LinearLayout) mRootView.findViewById(R.id.ll_bloodglucose_target_limosis_max);
        beforeMealMinll = (LinearLayout) mRootView.findViewById(R.id.ll_bloodglucose_target_beforemeal_min);
        beforeMealMaxll = (LinearLayout) mRootView.findViewById(R.id.ll_bloodglucose_target_beforemeal_max);
        afterMealMinll = (LinearLayout) mRootView.findViewById(R.id.ll_bloodglucose_target_aftermeal_min);
        afterMealMaxll = (LinearLayout) mRootView.findViewById(R.id.ll_bloodglucose_target_aftermeal_max);
        beforeSleepMinll = (LinearLayout) mRootView.findViewById(R.id.ll_bloodglucose_target_beforesleep_min);
        beforeSleepMaxll = (LinearLayout) mRootView.findViewById(R.id.ll_bloodglucose_target_beforesleep_max);

        limosisMinTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_target_limosis_min);
        limosisMaxTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_target_limosis_max);
        beforeMealMinTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_target_beforemeal_min);
        beforeMealMaxTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_target_beforemeal_max);
        afterMealMinTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_target_aftermeal_min);
        afterMealMaxTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_target_aftermeal_max);
        beforeSleepMinTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_target_beforesleep_min);
        beforeSleepMaxTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_target_beforesleep_max);
        restoreBtn = (Button) mRootView.findViewById(R.id.btn_bloodglucose_target_restoredefault);

        // Listeners and data binding both need every view found above, so they run last; initData
        // also gives the row listener its first bean.
        initEvent();
        initData();
    }

    private void initData() {
        // Rebinding the field, not just the texts, keeps later row taps from sending old values to
        // the editor.
        this.bean = BloodGlucoseCache.INSTANCE.getTarget();
        limosisMinTv.setText(bean.getLimosisMin() + UNIT);
        limosisMaxTv.setText(bean.getLimosisMax() + UNIT);
        beforeMealMinTv.setText(bean.getBeforeMealMin() + UNIT);
        beforeMealMaxTv.setText(bean.getBeforeMealMax() + UNIT);
        afterMealMinTv.setText(bean.getAfterMealMin() + UNIT);
        afterMealMaxTv.setText(bean.getAfterMealMax() + UNIT);
        beforeSleepMinTv.setText(bean.getBeforeSleepMin() + UNIT);
        beforeSleepMaxTv.setText(bean.getBeforeSleepMax() + UNIT);
    }

    private void initEvent() {
        restoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults come from getTargetDefault for the server call and again for the cache
                // write, so the cache changes only when the server accepts.
                showProgressDialog();
                HttpService.getInstance().tempBloodGlucoseTargetSet(
                        BloodGlucoseCache.INSTANCE.getTargetDefault(), new NetworkCallback() {
                            @Override
                            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                                dismissProgressDialog();
                                BloodGlucoseCache.INSTANCE.saveTarget(BloodGlucoseCache.INSTANCE.getTargetDefault());
                                // Redraws from the cache just written and rebinds bean to the
                                // defaults.
                                initData();
                                EventSubject.getInstance().notifyObserver(
                                        "REFRESH_UI_BLOOD_GLUCOSE_TARGET_EDIT_SUCCESS",
                                        "".getBytes());
                            }

                            @Override
                            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                                dismissProgressDialog();
                                // Server errors show the message carried in the common params, and
                                // the cached targets stay as they were.
                                showError(commonParams.getErrorStr());
                            }

                            @Override
                            public void onErrorNetwork(String error) {
                                // Network failures use a fixed message and also leave the cache
                                // unchanged.
                                showError(CommonString.ERROR_NETWORK);
                                dismissProgressDialog();
                            }
                        });
            }
        });
        // All eight rows share one listener, which tells them apart by view id.
        limosisMinll.setOnClickListener(onClickListener);
        limosisMaxll.setOnClickListener(onClickListener);
        beforeMealMinll.setOnClickListener(onClickListener);
        beforeMealMaxll.setOnClickListener(onClickListener);
        afterMealMinll.setOnClickListener(onClickListener);
        afterMealMaxll.setOnClickListener(onClickListener);
        beforeSleepMinll.setOnClickListener(onClickListener);
        beforeSleepMaxll.setOnClickListener(onClickListener);
    }

    /**
     * Created as a field initializer, so it already exists when initView attaches it to the rows.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, BloodGlucoseTargetEditActivity.class);
            // Each row sends the whole bean plus the int value of its enum constant; the editor
            // reads both using the classes' simple names as keys.
            intent.putExtra(BloodGlucoseTargetBean.class.getSimpleName(), bean);
            switch (v.getId()) {
                case R.id.ll_bloodglucose_target_limosis_min:
                    intent.putExtra(BloodGlucoseTargetEnum.class.getSimpleName(),
                            BloodGlucoseTargetEnum.LIMOSISMIN.getValue());
                    break;
                case R.id.ll_bloodglucose_target_limosis_max:
                    intent.putExtra(BloodGlucoseTargetEnum.class.getSimpleName(),
                            BloodGlucoseTargetEnum.LIMOSISMAX.getValue());
                    break;
                case R.id.ll_bloodglucose_target_beforemeal_min:
                    intent.putExtra(BloodGlucoseTargetEnum.class.getSimpleName(),
                            BloodGlucoseTargetEnum.BEFOREMEALMIN.getValue());
                    break;
                case R.id.ll_bloodglucose_target_beforemeal_max:
                    intent.putExtra(BloodGlucoseTargetEnum.class.getSimpleName(),
                            BloodGlucoseTargetEnum.BEFOREMEALMAX.getValue());
                    break;
                case R.id.ll_bloodglucose_target_aftermeal_min:
                    intent.putExtra(BloodGlucoseTargetEnum.class.getSimpleName(),
                            BloodGlucoseTargetEnum.AFTERMEALMIN.getValue());
                    break;
                case R.id.ll_bloodglucose_target_aftermeal_max:
                    intent.putExtra(BloodGlucoseTargetEnum.class.getSimpleName(),
                            BloodGlucoseTargetEnum.AFTERMEALMAX.getValue());
                    break;
                case R.id.ll_bloodglucose_target_beforesleep_min:
                    intent.putExtra(BloodGlucoseTargetEnum.class.getSimpleName(),
                            BloodGlucoseTargetEnum.BEFORESLEEPMIN.getValue());
                    break;
                case R.id.ll_bloodglucose_target_beforesleep_max:
                    intent.putExtra(BloodGlucoseTargetEnum.class.getSimpleName(),
                            BloodGlucoseTargetEnum.BEFORESLEEPMAX.getValue());
                    break;
                // An unknown id adds no enum extra, and the editor then reads the default 0.
                default:
                    break;
            }
            // Started for a result so that onActivityResult can redraw once the editor saves.
            startActivityForResult(intent, REQUEST_CODE);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // Only RESULT_OK, which the editor sets after a successful save, triggers a
                // reload; backing out or a failed save leaves the display as it is.
                if (resultCode == Activity.RESULT_OK) {
                    initData();
                }
                break;
            default:
                break;
        }
    }
}
