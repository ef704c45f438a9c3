/*
 * Edits one of eight blood glucose target bounds: a minimum or maximum for limosis, before meal,
 * after meal and before sleep. The caller passes the whole target bean and an int naming the
 * bound, and initData maps that int through BloodGlucoseTargetEnum and prefills the field with the
 * current value. A TextWatcher keeps the input to one decimal place. The save button checks the
 * text for emptiness, zero, the 0 to 34 range and ordering against the paired bound. A valid value
 * is written into the bean, which saveTarget sends to the server; only on success is it cached,
 * announced through EventSubject and returned as RESULT_OK.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.target;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseTargetBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseTargetEnum;
import com.fenretro.inteligentthemometer.ui.bloodglucose.model.BloodGlucoseCache;

import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import mqj.com.library_usercenter.utils.ErrorResponseUtil;

public class BloodGlucoseTargetEditActivity extends BaseActivity {

    private EditText valueEt;
    private Button saveBtn;
    /**
     * Full target set received from the caller; the save handler changes one bound in it, and
     * saveTarget sends the whole object, not just that bound.
     */
    private BloodGlucoseTargetBean bean;
    /**
     * Which bound this screen edits; set once in initData and read by both the prefill switch and
     * the save switch.
     */
    private BloodGlucoseTargetEnum targetEnum;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_blood_glucose_target_edit;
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
    protected void init() {
        // Views must be found before listeners attach, and initData runs after initEvent, so the
        // prefilled text also passes through the decimal watcher.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            this.bean = intent.getParcelableExtra(BloodGlucoseTargetBean.class.getSimpleName());
            // The fragment adds this extra for each of its eight rows; without it the lookup
            // receives 0.
            this.targetEnum = BloodGlucoseTargetEnum.valueOf(intent.getIntExtra(
                    BloodGlucoseTargetEnum.class.getSimpleName(), 0));
            // Prefills the field with the current value of the chosen bound, turned into text by
            // string concatenation.
            switch (this.targetEnum) {
                case LIMOSISMIN:
                    this.valueEt.setText(bean.getLimosisMin() + "");
                    break;
                case LIMOSISMAX:
                    this.valueEt.setText(bean.getLimosisMax() + "");
                    break;
                case BEFOREMEALMIN:
                    this.valueEt.setText(bean.getBeforeMealMin() + "");
                    break;
                case BEFOREMEALMAX:
                    this.valueEt.setText(bean.getBeforeMealMax() + "");
                    break;
                case AFTERMEALMIN:
                    this.valueEt.setText(bean.getAfterMealMin() + "");
                    break;
                case AFTERMEALMAX:
                    this.valueEt.setText(bean.getAfterMealMax() + "");
                    break;
                case BEFORESLEEPMIN:
                    this.valueEt.setText(bean.getBeforeSleepMin() + "");
                    break;
                case BEFORESLEEPMAX:
                    this.valueEt.setText(bean.getBeforeSleepMax() + "");
                    break;
                default:
                    break;
            }
            this.valueEt.setSelection(this.valueEt.getText().length());// 光标移到最后
        }
    }

    private void initView() {
        valueEt = (EditText) findViewById(R.id.et_blood_glucose_target_value);
        saveBtn = (Button) findViewById(R.id.btn_blood_glucose_target_save);
    }

    private void initEvent() {
        // Each change made to s inside afterTextChanged runs this watcher again, so the fixes
        // below settle one step at a time.
        valueEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading "." becomes "0."; at most one decimal digit is kept
                String value = s.toString();
                int index = value.indexOf(".");
                if (index >= 0) {
                    if (index == 0) {
                        // Typing "." alone becomes "0."; the insert runs the watcher again, which
                        // now finds the dot at index 1 with no decimals and leaves it.
                        s.insert(0, "0");
                        return;
                    }
                    // Digits after the dot are length - index - 1; for "5.67" that is 4 - 1 - 1 =
                    // 2, so the character at index 3 is removed, leaving "5.6".
                    if (value.length() - index - 1 > 1) {
                        s.delete(index + 2, index + 3);
                    }
                }
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String valueStr = valueEt.getText().toString();
                // Checks run in this order: empty text, a zero spelling, unparseable text, the 0
                // to 34 range, then the pairing rule for the selected bound.
                if (TextUtils.isEmpty(valueStr)) {
                    showTypeError(getResources().getString(R.string.bloodglucose_illgal));
                } else if (valueStr.equals("0") || valueStr.equals("0.0") || valueStr.equals("0.")) {
                    showTypeError(getResources().getString(R.string.bloodglucose_value_0));
                } else {
                    float value;
                    try {
                        // Text that Float cannot parse is reported as illegal and stops the save.
                        value = Float.valueOf(valueStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showTypeError(getResources().getString(R.string.bloodglucose_illgal));
                        return;
                    }
                    // Both ends are inclusive, so 0 and 34 pass here, although the zero spellings
                    // above never reach this check.
                    if (value < 0 || value > 34) {
                        showTypeError(getResources().getString(R.string.bloodglucose_illgal));
                    } else {
                        // A minimum must be strictly below its period's maximum and a maximum
                        // strictly above its minimum; with limosis max 7.0, entering 7.0 as
                        // limosis min is rejected while 6.9 is set and saved.
                        switch (targetEnum) {
                            case LIMOSISMIN:
                                if (value >= bean.getLimosisMax()) {
                                    showTypeError(getResources().getString(R.string.bigthanbig_illgal));
                                } else {
                                    bean.setLimosisMin(value);
                                    saveTarget();
                                }
                                break;
                            case LIMOSISMAX:
                                if (value <= bean.getLimosisMin()) {
                                    showTypeError(getResources().getString(R.string.minthanmin_illgal));
                                } else {
                                    bean.setLimosisMax(value);
                                    saveTarget();
                                }
                                break;
                            case BEFOREMEALMIN:
                                if (value >= bean.getBeforeMealMax()) {
                                    showTypeError(getResources().getString(R.string.bigthanbig_illgal));
                                } else {
                                    bean.setBeforeMealMin(value);
                                    saveTarget();
                                }
                                break;
                            case BEFOREMEALMAX:
                                if (value <= bean.getBeforeMealMin()) {
                                    showTypeError(getResources().getString(R.string.minthanmin_illgal));
                                } else {
                                    bean.setBeforeMealMax(value);
                                    saveTarget();
                                }
                                break;
                            case AFTERMEALMIN:
                                if (value >= bean.getAfterMealMax()) {
                                    showTypeError(getResources().getString(R.string.bigthanbig_illgal));
                                } else {
                                    bean.setAfterMealMin(value);
                                    saveTarget();
                                }
                                break;
                            case AFTERMEALMAX:
                                if (value <= bean.getAfterMealMin()) {
                                    showTypeError(getResources().getString(R.string.minthanmin_illgal));
                                } else {
                                    bean.setAfterMealMax(value);
                                    saveTarget();
                                }
                                break;
                            case BEFORESLEEPMIN:
                                if (value >= bean.getBeforeSleepMax()) {
                                    showTypeError(getResources().getString(R.string.bigthanbig_illgal));
                                } else {
                                    bean.setBeforeSleepMin(value);
                                    saveTarget();
                                }
                                break;
                            case BEFORESLEEPMAX:
                                if (value <= bean.getBeforeSleepMin()) {
                                    showTypeError(getResources().getString(R.string.minthanmin_illgal));
                                } else {
                                    bean.setBeforeSleepMax(value);
                                    saveTarget();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a progress dialog and sends the whole bean; every callback dismisses the dialog.
     */
    private void saveTarget() {
        showProgressDialog();
        HttpService.getInstance().tempBloodGlucoseTargetSet(bean, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // The cache is written only after the server accepts, and the fragment redraws
                // from this cache on RESULT_OK, so it shows the stored value.
                BloodGlucoseCache.INSTANCE.saveTarget(bean);
                // Observers registered for this key are notified with an empty byte array as
                // payload.
                EventSubject.getInstance().notifyObserver(
                        "REFRESH_UI_BLOOD_GLUCOSE_TARGET_EDIT_SUCCESS",
                        "".getBytes());
                // RESULT_OK makes BloodGlucoseTargetFragment.onActivityResult redraw from the
                // cache.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // When the login check returns false, a login error is shown and the screen stays
                // open; otherwise it finishes without RESULT_OK, so the caller does not reload.
                if (!ErrorResponseUtil.checkLoginAndStartLogin(mContext, commonParams)) {
                    showTypeError(mContext.getString(R.string.text_err_login));
                    return;
                }
                finish();
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgressDialog();
                // On network failure the screen stays open with the entered value, so save can be
                // pressed again.
                showTypeError(mContext.getString(R.string.text_err_net));
            }
        });
    }

    /**
     * All validation and request errors appear as long toasts.
     */
    private void showTypeError(String error) {
        ToastUtils.showLong(error);
    }
}
