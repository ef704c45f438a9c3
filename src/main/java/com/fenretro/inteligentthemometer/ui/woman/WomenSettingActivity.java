/*
 * Collects three period settings: period length in days, cycle length in days and the start date
 * of the last period. The values come from two popup lists and a date picker, prefilled from
 * preferences. Saving checks that all three are set, writes them with the women_is_setting flag,
 * sends a tag request to the server and finishes. Every exit path (save, the back icon and the
 * back key) returns RESULT_OK with a women_is_setting extra, so the caller can tell whether
 * settings exist.
 */
package com.fenretro.inteligentthemometer.ui.woman;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.DatePicker;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.view.ChangeBirthDialog;
import com.fenretro.inteligentthemometer.ui.view.ChooseDayNumDialog;
import com.fenretro.inteligentthemometer.ui.view.ChooseDaysPopupWindow;
import com.fenretro.inteligentthemometer.util.BaseWdtActivity;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.statusbarutil.StatusBarUtil;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Function:女性设置 Description:女性设置
 */
public class WomenSettingActivity extends BaseWdtActivity {
    private static final String TAG = WomenSettingActivity.class.getSimpleName();
    ChooseDayNumDialog chooseDayNumDialog;
    ChangeBirthDialog dateDialog;
    @BindView(R.id.iv_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_title_share)
    ImageView ivTitleShare;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.tv_jq_day)
    TextView tvJqDay;
    @BindView(R.id.tv_jq_week)
    TextView tvJqWeek;
    @BindView(R.id.tv_jq_date)
    TextView tvJqDate;
    @BindView(R.id.ll_jq_days)
    RelativeLayout llJqDays;
    @BindView(R.id.ll_jq_week)
    RelativeLayout llJqWeek;
    @BindView(R.id.ll_jq_day)
    LinearLayout llJqDay;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    private ChooseDaysPopupWindow jqDaysPopWindow, jqWeekPopWindow;
    private ArrayList<String> jqDays = new ArrayList();
    private ArrayList<String> jqWeek = new ArrayList();
    private boolean isDaysFirst = true, isWeekFirst = true;

    /**
     * Last period date, held as year, month and day joined by hyphens. A null or empty value means
     * no date was chosen and blocks saving.
     */
    String lastTime;
    /**
     * Period length and cycle length in days. 0 means not chosen, and saving is refused while
     * either is 0.
     */
    int jqDay = 0;
    int weekDay = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_women_setting);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.gray), 0);
        ivTitleBack.setBackground(getResources().getDrawable(R.drawable.select_ico_back));
        tvTitle.setText(getResources().getString(R.string.jingqi_setting));
        ivTitleShare.setVisibility(View.GONE);
        for (int i = 2; i <= 7; i++) {
            jqDays.add(i + "");
        }

        for (int i = 20; i <= 35; i++) {
            jqWeek.add(i + "");
        }
        initView();
        initDate();
    }

    private void initView() {
        jqDaysPopWindow = new ChooseDaysPopupWindow(WomenSettingActivity.this);
        jqWeekPopWindow = new ChooseDaysPopupWindow(WomenSettingActivity.this);

        final List<String> daysData = new ArrayList<>();
        final List<String> weekData = new ArrayList<>();
        // Period lengths offered are 3 to 7 and cycle lengths 20 to 45, both inclusive, because
        // the loop upper bounds are exclusive.
        for (int i = 3; i < 8; i++) {
            daysData.add("" + i);
        }

        for (int i = 20; i < 46; i++) {
            weekData.add("" + i);
        }

        jqDaysPopWindow.setDatas(daysData);
        jqWeekPopWindow.setDatas(weekData);

        jqDaysPopWindow.setOnItemSelectListner(new ChooseDaysPopupWindow.OnItemSelectListner() {
            @Override
            public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
                // The index is looked up in the same list the popup was given, so the shown text
                // and the parsed number always match the chosen entry.
                tvJqDay.setText(daysData.get(position));
                jqDay = Integer.parseInt(daysData.get(position));
            }
        });

        jqWeekPopWindow.setOnItemSelectListner(new ChooseDaysPopupWindow.OnItemSelectListner() {
            @Override
            public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
                tvJqWeek.setText(weekData.get(position));
                weekDay = Integer.parseInt(weekData.get(position));
            }
        });

    }

    private void initDate() {
        // A stored 0, or no stored value, counts as unset. The field stays blank and the number
        // stays at 0.
        if (PreferencesUtils.getInt("women_jq_day", 0) != 0) {
            tvJqDay.setText("" + PreferencesUtils.getInt("women_jq_day"));
            jqDay = PreferencesUtils.getInt("women_jq_day");
        }
        if (PreferencesUtils.getInt("women_jq_week", 0) != 0) {
            tvJqWeek.setText("" + PreferencesUtils.getInt("women_jq_week"));
            weekDay = PreferencesUtils.getInt("women_jq_week");
        }

        // An empty stored date leaves lastTime null, so saving stays blocked until a date is
        // picked.
        if (!TextUtils.isEmpty(PreferencesUtils.getString("women_jq_date"))) {
            tvJqDate.setText("" + PreferencesUtils.getString("women_jq_date"));
            lastTime = PreferencesUtils.getString("women_jq_date");
        }


    }

    @OnClick({R.id.iv_back, R.id.ll_jq_week, R.id.ll_jq_day, R.id.ll_jq_days, R.id.ll_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_jq_days:
                jqDaysPopWindow.showAsDropDown(findViewById(R.id.ll_jq_days), 1000, 0);
                break;
            // The back icon returns whatever flag is already stored. Leaving without saving
            // therefore reports true only if an earlier save happened.
            case R.id.iv_back:
                Intent intent1 = new Intent();
                if (PreferencesUtils.getBoolean("women_is_setting", false)) {
                    intent1.putExtra("women_is_setting", true);
                } else {
                    intent1.putExtra("women_is_setting", false);
                }
                setResult(RESULT_OK, intent1);
                finish();
                break;
            case R.id.ll_jq_week:
                jqWeekPopWindow.showAsDropDown(findViewById(R.id.ll_jq_week), 1000, 0);
                break;
            case R.id.ll_jq_day:
                DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);
                picker.setTitleText(getResources().getString(R.string.jingqi_day_disc));
                // Years offered run from 2016 to the current year.
                picker.setRange(2016, Calendar.getInstance().get(Calendar.YEAR));
                if (TextUtils.isEmpty(tvJqDate.getText())) {
                    // Calendar months are zero-based while the picker takes 1 to 12, hence the +1.
                    picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                } else {
                    String birthdayStr = tvJqDate.getText().toString();
                    // The shown date is split on hyphens into year, month and day. Fewer than
                    // three parts or non-numeric text throws and takes the fallback below.
                    String[] birthdayStrs = birthdayStr.split("-");

                    // 已保存的日期无法解析时回退到今天
                    try {
                        picker.setSelectedItem(Integer.valueOf(birthdayStrs[0]), Integer.valueOf(birthdayStrs[1]), Integer.valueOf(birthdayStrs[2]));
                    } catch (Exception e) {
                        e.printStackTrace();
                        picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

                    }

                }
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        String birthdayStr = year + "-" + month + "-" + day;
                        // getInstance keeps the current time of day, so the comparisons below work
                        // on whole days. The month is shifted back to zero-based.
                        Calendar selectDate = Calendar.getInstance();
                        selectDate.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
                        // Future dates are rejected. Today is accepted because selectDate was
                        // created just before the instance it is compared with.
                        if (selectDate.after(Calendar.getInstance())) {
                            ToastUtils.show(getResources().getString(R.string.jingqi_day_right));
                        } else if ((Calendar.getInstance().getTimeInMillis() - selectDate.getTimeInMillis()) / (24L * 60 * 60 * 1000) > 45) {
                            ToastUtils.show(getResources().getString(R.string.jingqi_day_of_45));
                        } else {
                            tvJqDate.setText(birthdayStr);
                            lastTime = birthdayStr;
                        }


                    }
                });
                picker.show();
                break;
            case R.id.ll_save:
                // The checks run in this order. The first missing value shows its message and
                // returns, keeping the screen open.
                if (jqDay == 0) {
                    ToastUtils.show(getResources().getString(R.string.select_menstruation_duration));
                    return;
                } else if (weekDay == 0) {
                    ToastUtils.show(getResources().getString(R.string.select_menstruation_days));
                    return;
                } else if (TextUtils.isEmpty(lastTime)) {
                    ToastUtils.show(getResources().getString(R.string.select_menstruation_last));
                    return;
                }
                // These keys are shared with WomenPresenter.start, which reads women_is_setting to
                // decide whether to use period data and reads women_jq_week as the cycle length.
                PreferencesUtils.putInt("women_jq_day", jqDay);
                PreferencesUtils.putInt("women_jq_week", weekDay);
                PreferencesUtils.putString("women_jq_date", lastTime);
                PreferencesUtils.putBoolean("women_is_setting", true);

                // The request is asynchronous and its callbacks only log. The activity finishes
                // without waiting, and a failed request does not undo the local save.
                save2Service();
                Intent intent = new Intent();
                intent.putExtra("women_is_setting", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 保存标签到服务器
     */

    private void save2Service() {
        Set<String> tags = new HashSet<>();
        tags.add("women");
        HttpService.getInstance().sendWomenTag(new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                MyLogUtil.e("发送成功" + commonParams.getCode());
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                MyLogUtil.e("发送失败" + commonParams.getCode());
            }

            @Override
            public void onErrorNetwork(String error) {
                MyLogUtil.e(error);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same result as the back icon, then passes the key on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("women_is_setting", PreferencesUtils.getBoolean("women_is_setting", false));
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
