/*
 * Shows a menstrual-cycle calendar next to a live thermometer reading, and runs a once-a-day
 * temperature sync before readings are displayed. onCreate starts BlueConnectService for the WD12
 * device and registers for EventBus. onCreateView binds the views and forwards every local
 * "receiveMessage" broadcast to the presenter, which calls back through the WomenContract.View
 * methods with temperature, battery and connection status. Each onResume rebuilds the calendar
 * from the stored cycle start (women_jq_date), cycle length (women_jq_week) and period length
 * (women_jq_day), then decides whether a sync is needed. Sync progress arrives as TYPE_SYNC_TEMP
 * events counting 0 to 300, and readings stay hidden until isSyncComplite is set.
 */
package com.fenretro.inteligentthemometer.ui.woman;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.littlejie.circleprogress.DialProgress;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.ADBean;
import com.fenretro.inteligentthemometer.bean.TempRange;
import com.fenretro.inteligentthemometer.bean.TempRecord;
import com.fenretro.inteligentthemometer.model.SyncDateBean;
import com.fenretro.inteligentthemometer.model.TempModel;
import com.fenretro.inteligentthemometer.service.BlueConnectService;
import com.fenretro.inteligentthemometer.ui.temperature.device.PeripheralActivity;
import com.fenretro.inteligentthemometer.ui.view.adview.VerticalADView;
import com.fenretro.inteligentthemometer.ui.view.calendarView.DayPickerView;
import com.fenretro.inteligentthemometer.ui.view.calendarView.SimpleMonthAdapter;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusUtil;
import com.fenretro.inteligentthemometer.util.eventbus.EventType;
import com.fenretro.inteligentthemometer.util.eventbus.SyncEvent;
import com.fenretro.inteligentthemometer.util.thread.SyncThread;
import com.fenretro.inteligentthemometer.util.thread.WomenBaseDataThread;
import com.fenretro.temperaturepastelib.util.LogUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mqj.com.library_usercenter.ui.register.SelectCountryActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View side of WomenContract. setPresenter must run before onCreateView when the user is logged
 * in, and before any broadcast arrives, because both use mPresenter without a null check.
 */
public class WomenFragment extends Fragment implements WomenContract.View {
    private WomenContract.Presenter mPresenter;
    private static final String TAG = "WomenFragment";
    @BindView(R.id.iv_back)
    ImageView ivTitleBack;
    @BindView(R.id.adview)
    VerticalADView adView;
    @BindView(R.id.tv_first_connect)
    TextView tvFirstConnect;
    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.tv_power)
    TextView tvPower;
    @BindView(R.id.progress_bar)
    DialProgress progressBar;

    @BindView(R.id.rl_nor)
    RelativeLayout rlNor;
    @BindView(R.id.ll_temp)
    LinearLayout llTemp;
    @BindView(R.id.line)
    TextView line;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    /**
     * Released in onDestroyView; bound views must not be touched after that.
     */
    Unbinder unbinder;
    /**
     * Reused by every click and dialog that opens another activity.
     */
    Intent intent;

    @BindView(R.id.calendar_view)
    DayPickerView calendarView;
    /**
     * Built in initCalender. setStartCalender reads yearStart and monthStart from it, so every
     * get*Days method must run after it is assigned.
     */
    private DayPickerView.DataModel dataModel;

    /**
     * Each list is cleared and refilled on every rebuild, so the same instance is handed to the
     * calendar again rather than a new one.
     */
    ArrayList<SimpleMonthAdapter.CalendarDay> ycjqDays;
    ArrayList<SimpleMonthAdapter.CalendarDay> plDays;
    /**
     * One ovulation day per cycle. Filled by setPlDay or getPLDay, and read again by the menu
     * click to build the "M/D" strings.
     */
    ArrayList<SimpleMonthAdapter.CalendarDay> plDay;
    ArrayList<SimpleMonthAdapter.CalendarDay> jqDays;

    @BindView(R.id.cb_start)
    CheckBox cbStart;
    @BindView(R.id.tv_device_connect)
    TextView tvDeviceConnect;
    @BindView(R.id.tv_temp_unit)
    TextView tvTempUnit;
    @BindView(R.id.tv_power_disc)
    TextView tv_power_disc;
    @BindView(R.id.tv_async)
    TextView tvAsync;
    @BindView(R.id.ll_async)
    LinearLayout llAsync;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.rl_first_use)
    RelativeLayout rlFirstUse;
    @BindView(R.id.ll_power)
    LinearLayout llPower;
    @BindView(R.id.iv_title_share)
    ImageView ivTitleShare;
    @BindView(R.id.tv_title)
    TextView tvTitle;


    /**
     * After each show, showAlertDialog replaces this with a fresh builder, so messages and buttons
     * from an earlier dialog do not carry over.
     */
    protected AlertDialog.Builder mAlertDialog;
    protected AlertDialog mDialog;
    /**
     * Runs on the thread that created it in onCreate. handleMessage updates bound views, so
     * messages must not arrive before onCreateView or after onDestroyView.
     */
    private Handler mHandler;
    /**
     * While posted, this sends message 0 and reposts itself every 1000 ms, driving handleMessage
     * once per second until the handler's callbacks are removed.
     */
    private Runnable r;
    private Calendar plCa;
    /**
     * Tick counter for the handler path, incremented once per message 0.
     */
    private int ms;
    /**
     * Number of days past today that predictions extend. It is computed in initCalender, and
     * setPLDays and setPlDay also use it to shift their start date backwards.
     */
    private int addMonth;
    /**
     * When true, initCalender uses the plDays and plDay lists the presenter filled through
     * setPLDays and setPlDay, instead of computing them from preferences.
     */
    private boolean isGetPlDay = false;
    /**
     * Gates temperatureChange. It becomes true when the sync reaches 300 or when checkSync1 or
     * checkSync decide no sync is needed. Nothing shown resets it to false.
     */
    private boolean isSyncComplite = false;
    private boolean isStart = false;
    private Intent blueConnectIntent;
    private Thread thread;
    /**
     * Unit text loaded from TEMPERATURE_UINT, defaulting to ℃. temperatureChange compares it with
     * R.string.fahrenheit to choose conversion and scale.
     */
    private String tempUints;

    @Override
    public void setPresenter(WomenContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Service start and EventBus registration happen once per fragment instance, before any
        // view exists.
        BlueConnectService.getInstance().start("KEY_DEVICE_WD12");
        EventBusUtil.register(this);
        // Created in onCreate with the no-argument constructor, so it is bound to the calling
        // thread's looper, and the view updates in handleMessage run there.
        mHandler = new Handler() {
            // Read once when the handler is built, then prefixed to the percentage on every tick.
            String async = getResources().getString(R.string.notify_women_temp);
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    progressBar.setValue(0);
                    // Integer division maps ticks 0 to 300 onto 0 to 100 percent; for example,
                    // tick 150 shows 50%.
                    tvAsync.setText(async + ms / 3 + "%");
                    MyLogUtil.e("" + ms);
                    // At tick 240, which is 80%, the base-temperature data thread starts once.
                    if (ms == 240) {
                        new WomenBaseDataThread().start();
                    }
                    // At tick 300 the normal layout returns and today's date is saved with the
                    // current uid under SYNC_DATE. checkSync compares that record on later resumes
                    // to skip a second sync on the same day.
                    if (ms == 300) {
                        rlNor.setVisibility(View.VISIBLE);
                        llAsync.setVisibility(View.GONE);
                        ToastUtils.show(R.string.async_women_temp_final);
                        // Clearing all callbacks also drops the self-reposting runnable, so the
                        // ticks stop here.
                        mHandler.removeCallbacksAndMessages(null);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        String syncDate = format.format(new Date());
                        PreferencesUtils.putObject("SYNC_DATE", new SyncDateBean(true, syncDate, DeviceInfo.uid), false);
                    }
                    ms++;
                }
            }
        };
        r = new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
                mHandler.postDelayed(this, 1000);
            }
        };



        // Posts one TYPE_SYNC_TEMP event per second for ticks 0 through 300 inclusive, which is
        // 301 events. The local ms shadows the field. If sleep is interrupted, ms++ is skipped and
        // the same tick is sent again.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int ms = 0;
                while (!(ms > 300)) {
                    try {

                        EventBusEvent<SyncEvent> event = new EventBusEvent<>(EventType.TYPE_SYNC_TEMP);
                        SyncEvent syncEvent = new SyncEvent(ms);
                        event.setData(syncEvent);
                        EventBusUtil.sendEvent(event);

                        Thread.sleep(1000);
                        ms++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * MAIN thread mode delivers on the UI thread whatever thread posted the event. EventBus
     * matches by class and generic types are erased, so every EventBusEvent arrives here and the
     * code check filters out the others.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncTemp(EventBusEvent<SyncEvent> event) {
        if (event.getCode() != EventType.TYPE_SYNC_TEMP) {
            return;
        }
        String async = getResources().getString(R.string.notify_women_temp);
        int ms = event.getData().getProgress();
        progressBar.setValue(0);
        tvAsync.setText(async + ms / 3 + "%");
        MyLogUtil.e("" + ms);
        if (ms == 240) {
            new WomenBaseDataThread().start();
        }
        // Unlike the handler path, this also sets isSyncComplite, so readings start to show, and
        // clears isNeedSync, so refreshStatus will not start the sync again.
        if (ms == 300) {
            isSyncComplite = true;
            isNeedSync = false;
            rlNor.setVisibility(View.VISIBLE);
            llAsync.setVisibility(View.GONE);
            ToastUtils.show(R.string.async_women_temp_final);
            mHandler.removeCallbacksAndMessages(null);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String syncDate = format.format(new Date());
            PreferencesUtils.putObject("SYNC_DATE", new SyncDateBean(true, syncDate, DeviceInfo.uid), false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_women, container, false);
        // Views must be bound before initDate, which writes to them immediately.
        unbinder = ButterKnife.bind(this, view);
        // Matched by the unregister in onDestroyView. Each received intent goes to
        // mPresenter.blueToothCallback.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("receiveMessage"));
        initDate();
        // The presenter only starts for a logged-in user; otherwise the screen shows no device
        // data.
        if (DeviceInfo.isLogin) {
            mPresenter.start();
        }
        return view;
    }


    /**
     * SPLASH_WOMEN is set only by the first-connect button. Until then only the first-use panel is
     * made visible, and the other panels keep whatever visibility they already have.
     */
    private void initView() {
        if (PreferencesUtils.getBoolean("SPLASH_WOMEN", false)) {
            rlFirstUse.setVisibility(View.GONE);
            rlNor.setVisibility(View.VISIBLE);
            llAsync.setVisibility(View.GONE);
        } else {
            rlFirstUse.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void isGetPlDay(boolean isPl) {
        isGetPlDay = isPl;

    }


    @Override
    public void setYcPlDays(Calendar startDate) {
        startDate.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week"));
    }

    @Override
    public void setYcPlDay(Calendar startDate) {


    }

    @Override
    public void setPLDays(Calendar startPl) {
        if (plDays == null) {
            plDays = new ArrayList<>();
        } else {
            plDays.clear();
        }
        startPl.add(Calendar.DAY_OF_YEAR, -addMonth);

        // Days of the window before ovulation: cycle minus period minus 14, clamped to 0–5. For
        // example, a 28-day cycle with a 5-day period gives 9, clamped to 5; a 21-day cycle with a
        // 5-day period gives 2.
        int intervalTime = PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day") - 14;
        if (intervalTime <= 0) {
            intervalTime = 0;
        } else if (intervalTime > 5) {
            intervalTime = 5;
        }
        Calendar endPlCa2 = Calendar.getInstance();
        endPlCa2.add(Calendar.DAY_OF_YEAR, addMonth);
        MyLogUtil.e("排卵期数量     " + sdf.format(startPl.getTime())+"          "+sdf.format(endPlCa2.getTime()));
        // Each pass adds intervalTime days counting back from the anchor, then the 4 days after
        // it; the anchor day itself is never added. With intervalTime 5 and anchor day 14, that is
        // days 9–13 and 15–18.
        while (startPl.before(endPlCa2)) {
            for (int i = 0; i < intervalTime; i++) {
                startPl.add(Calendar.DATE, -1);
                plDays.add(new SimpleMonthAdapter.CalendarDay(startPl));
            }
            for (int i = 0; i < intervalTime; i++) {
                startPl.add(Calendar.DATE, 1);
            }
            for (int i = 0; i < 4; i++) {
                startPl.add(Calendar.DATE, 1);
                plDays.add(new SimpleMonthAdapter.CalendarDay(startPl));
            }
            // Rewinding the 4 days returns to the anchor, and one cycle length moves to the next
            // anchor.
            startPl.add(Calendar.DATE, -4);
            startPl.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week"));

        }
        MyLogUtil.e("排卵期数量     " + plDays.size());
    }

    @Override
    public void setPlDay(Calendar startPl) {
        if (plDay == null) {
            plDay = new ArrayList<>();
        } else {
            plDay.clear();
        }
        startPl.add(Calendar.DAY_OF_YEAR, -addMonth);
        int AddPlDay = 0;

        Calendar endPlCa2 = Calendar.getInstance();
        endPlCa2.add(Calendar.DAY_OF_YEAR, addMonth);
        while (startPl.before(endPlCa2)) {
            plDay.add(new SimpleMonthAdapter.CalendarDay(startPl));
            startPl.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week"));
            AddPlDay++;
        }
        // Subtracts the same number of cycles the loop added, leaving the caller's Calendar at the
        // shifted start; the addMonth shift is not undone.
        startPl.add(Calendar.DATE, -PreferencesUtils.getInt("women_jq_week") * AddPlDay);
        MyLogUtil.e("排卵日数量     " + plDay.size());


    }



    /**
     * Sets up the title bar, the empty-temperature dial and the unit. It also creates a first
     * dialog so showAlertDialog's null check passes, and opens the settings screen if the cycle
     * was never configured.
     */
    private void initDate() {
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String today=spf.format(now);
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        tvTitle.setText(getString(R.string.index_menu2));
        ivMenu.setVisibility(View.VISIBLE);
        ivTitleShare.setBackgroundDrawable(getResources().getDrawable(R.drawable.nxgj_ico_setting));

        addProrgress(0, getResources().getString(R.string.notemperature));

        // On first run ℃ is saved as well, so later reads and the settings screen see the same
        // unit.
        String tempuint = PreferencesUtils.getString("TEMPERATURE_UINT");
        if (!TextUtils.isEmpty(tempuint)) {
            tempUints = tempuint;
        } else {
            tempUints = "℃";
            PreferencesUtils.putString("TEMPERATURE_UINT", "℃");
        }
        tvTempUnit.setText(tempUints);
        mAlertDialog = new AlertDialog.Builder(getActivity());

        mDialog = mAlertDialog.create();

        if (!PreferencesUtils.getBoolean("women_is_setting", false)) {
            // Request code 2000 is what onActivityResult checks for.
            startActivityForResult(new Intent(getActivity(), WomenSettingActivity.class), 2000);
        }
        cbStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply whose women_is_setting extra is false closes the host activity.
        // Any other result code, such as a cancel, leaves the screen open.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            boolean isSetting = data.getBooleanExtra("women_is_setting", false);
            if (!isSetting) {
                getActivity().finish();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the user to set up the cycle. "Later" finishes the host activity, and "set now" opens
     * WomenSettingActivity without waiting for a result.
     */
    protected void showTips() {
        mAlertDialog.setMessage(getResources().getString(R.string.notify_setting_menstruation))
                .setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getActivity().finish();
                    }
                }).setPositiveButton(getResources().getString(R.string.setting_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                intent = new Intent(getActivity(), WomenSettingActivity.class);
                startActivity(intent);
            }
        });
        showAlertDialog();
    }

    private boolean isNeedSync = false;

    /**
     * Does nothing while the host activity is missing, finishing or destroyed. It dismisses any
     * dialog already showing before showing the builder's dialog, then starts a new builder for
     * the next call.
     */
    public void showAlertDialog() {
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                mDialog = mAlertDialog.show();
                mAlertDialog = new AlertDialog.Builder(getActivity());
            }
        }
    }

    /**
     * addMonth is the span of predictions in days. The stored start is advanced by whole cycles
     * past today, then further cycles are added while the start falls before the month after next.
     * With today in month 2, a 28-day cycle and the next start in month 2: starts in months 2 and
     * 3 pass (28, 56), month 4 stops the loop, and one extra cycle gives 84.
     */
    private void initCalender() {
        if (PreferencesUtils.getBoolean("women_is_setting")) {
            addMonth = 0;
            int jqWeek = PreferencesUtils.getInt("women_jq_week");//月经周期
            String date = PreferencesUtils.getString("women_jq_date");
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.set(Integer.parseInt(date.split("-")[0]), Integer.parseInt(date.split("-")[1]) - 1, Integer.parseInt(date.split("-")[2]));//开始计算月经周期的日期
            while (endCalendar.before(Calendar.getInstance())) {
                endCalendar.add(Calendar.DATE, jqWeek);//如果比今天日期小则直接加一个月经周期
            }
            // The second clause handles a start in the following year by adding 12 to its month:
            // with today in month 11 and the start in month 0 of next year, 0+12−11−2 = −1, so the
            // loop continues.
            while ((endCalendar.get(Calendar.MONTH) - Calendar.getInstance().get(Calendar.MONTH) - 2 < 0 && endCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) ||
                    ((Calendar.getInstance().get(Calendar.YEAR)) < endCalendar.get(Calendar.YEAR) && endCalendar.get(Calendar.MONTH) + 12 - Calendar.getInstance().get(Calendar.MONTH) - 2 < 0)

                    ) {
                addMonth += jqWeek;
                endCalendar.add(Calendar.DATE, jqWeek);
            }
            addMonth += jqWeek;//多加一个月经周期
        }
        // The four months shown run from two months before the current month through the month
        // after it. monthStart can be negative in January or February; lenient Calendar.set in
        // setStartCalender rolls that into the previous year.
        dataModel = new DayPickerView.DataModel();
        dataModel.yearStart = Calendar.getInstance().get(Calendar.YEAR);
        dataModel.monthStart = Calendar.getInstance().get(Calendar.MONTH) - 2;
        dataModel.monthCount = 4;
        dataModel.leastDaysNum = 1;
        dataModel.mostDaysNum = 10;

        if (PreferencesUtils.getBoolean("women_is_setting", false)) {
            // These calls must follow the dataModel fields above, because setStartCalender reads
            // yearStart and monthStart.
            dataModel.jingqiDays = getJQDays();

            dataModel.jingqiyuceDays = getYCJQDays();
            if (isGetPlDay) {
                dataModel.pailuanDays = plDays;
                dataModel.pailuanDay = plDay;
            } else {
                dataModel.pailuanDays = getPLDays();
                dataModel.pailuanDay = getPLDay();
            }
            calendarView.setParameter(dataModel, null);
            calendarView.scrollToPosition(2);
        }
    }

    /**
     * Past periods: from the stored start (moved back by setStartCalender to the first day shown),
     * women_jq_day consecutive days for each cycle, up to and including today, because the end is
     * tomorrow.
     */
    private ArrayList<SimpleMonthAdapter.CalendarDay> getJQDays() {
        if (jqDays == null) {
            jqDays = new ArrayList<>();
        } else {
            jqDays.clear();
        }
        String date = PreferencesUtils.getString("women_jq_date");
        Calendar endJqCa = Calendar.getInstance();
        // The stored string is split into year, month and day; the month is reduced by 1 because
        // Calendar months start at 0. The time of day stays as now.
        endJqCa.set(Integer.parseInt(date.split("-")[0]), Integer.parseInt(date.split("-")[1]) - 1, Integer.parseInt(date.split("-")[2]));//开始计算月经周期的日期
        setStartCalender(endJqCa);
        Calendar todayDate = Calendar.getInstance();
        // The end is tomorrow, so a period starting today is included. Once a period starts before
        // that, all of its women_jq_day days are added, even ones after today.
        todayDate.add(Calendar.DATE, 1);
        while (endJqCa.before(todayDate)) {
            for (int i = 0; i < PreferencesUtils.getInt("women_jq_day"); i++) {
                jqDays.add(new SimpleMonthAdapter.CalendarDay(endJqCa));
                endJqCa.add(Calendar.DATE, 1);

            }
            // Undoes the period days, then steps one cycle; with a 28-day cycle and a 5-day
            // period, days 0–4, 28–32, 56–60 and so on are marked.
            endJqCa.add(Calendar.DATE, -PreferencesUtils.getInt("women_jq_day"));
            endJqCa.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week"));
        }

        return jqDays;
    }

    /**
     * Predicted periods start at the first cycle start after now (from getNextTime) and continue
     * until today plus addMonth. Each adds women_jq_day consecutive days, one cycle apart.
     */
    private ArrayList<SimpleMonthAdapter.CalendarDay> getYCJQDays() {
        if (ycjqDays == null) {
            ycjqDays = new ArrayList<>();
        } else {
            ycjqDays.clear();
        }
        Calendar cal = Calendar.getInstance();
        Calendar startJqCa = getNextTime(cal);//开始排月经的日期
        Calendar endJqCa2 = Calendar.getInstance();//结束预测排月经的日期
        endJqCa2.add(Calendar.DAY_OF_YEAR, addMonth);
        while (startJqCa.before(endJqCa2)) {
            // A start that is still before the present moment is pushed forward one cycle before
            // its days are added.
            if (startJqCa.before(Calendar.getInstance())) {
                startJqCa.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week"));
            }

            for (int i = 0; i < PreferencesUtils.getInt("women_jq_day"); i++) {
                ycjqDays.add(new SimpleMonthAdapter.CalendarDay(startJqCa));
                startJqCa.add(Calendar.DATE, 1);
            }
            startJqCa.add(Calendar.DATE, -PreferencesUtils.getInt("women_jq_day"));
            startJqCa.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week"));
        }


        return ycjqDays;
    }

    /**
     * The window's anchor is 14 days before the next period: start plus cycle minus 14, which is
     * day 14 for a 28-day cycle. The days around it are added as in setPLDays, from the first
     * shown month until today plus addMonth. With intervalTime 0, only the 4 days after each
     * anchor remain.
     */
    private ArrayList<SimpleMonthAdapter.CalendarDay> getPLDays() {


        if (plDays == null) {
            plDays = new ArrayList<>();
        } else {
            plDays.clear();
        }

        int intervalTime = PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day") - 14;
        if (intervalTime <= 0) {
            intervalTime = 0;
        } else if (intervalTime > 5) {
            intervalTime = 5;
        }


        String date = PreferencesUtils.getString("women_jq_date");
        Calendar startPlCa = Calendar.getInstance();
        startPlCa.set(Integer.parseInt(date.split("-")[0]), Integer.parseInt(date.split("-")[1]) - 1, Integer.parseInt(date.split("-")[2]));//开始计算月经周期的日期
        setStartCalender(startPlCa);
        startPlCa.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week") - 14);//开始排卵的日期
        Calendar endPlCa2 = Calendar.getInstance();//结束预测的日期
        endPlCa2.add(Calendar.DAY_OF_YEAR, addMonth);
        while (startPlCa.before(endPlCa2)) {
            for (int i = 0; i < intervalTime; i++) {
                startPlCa.add(Calendar.DATE, -1);
                plDays.add(new SimpleMonthAdapter.CalendarDay(startPlCa));
            }
            for (int i = 0; i < intervalTime; i++) {
                startPlCa.add(Calendar.DATE, 1);
            }
            for (int i = 0; i < 4; i++) {
                startPlCa.add(Calendar.DATE, 1);
                plDays.add(new SimpleMonthAdapter.CalendarDay(startPlCa));
            }
            startPlCa.add(Calendar.DATE, -4);
            startPlCa.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week"));

        }
        MyLogUtil.e("women排卵期  " + plDays.size());
        return plDays;
    }

    private ArrayList<SimpleMonthAdapter.CalendarDay> getPLDay() {
        // Unlike getPLDays, a negative interval is not clamped. A 21-day cycle with an 8-day
        // period gives −1, and the list comes back empty.
        int intervalTime = PreferencesUtils.getInt("women_jq_week") - PreferencesUtils.getInt("women_jq_day") - 14;

        if (plDay == null) {
            plDay = new ArrayList<>();
        } else {
            plDay.clear();
        }
        if (intervalTime < 0) {
            return plDay;
        } else {
            String date = PreferencesUtils.getString("women_jq_date");
            Calendar startPlCa = Calendar.getInstance();
            startPlCa.set(Integer.parseInt(date.split("-")[0]), Integer.parseInt(date.split("-")[1]) - 1, Integer.parseInt(date.split("-")[2]));//开始计算月经周期的日期
            setStartCalender(startPlCa);
            startPlCa.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week") - 14);//开始排卵的日期

            Calendar endPlCa2 = Calendar.getInstance();//结束预测的日期
            endPlCa2.add(Calendar.DAY_OF_YEAR, addMonth);
            // One anchor day per cycle, the same day getPLDays leaves out of its window.
            while (startPlCa.before(endPlCa2)) {
                plDay.add(new SimpleMonthAdapter.CalendarDay(startPlCa));
                startPlCa.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week"));
            }
            return plDay;
        }
    }

    /**
     * Moves the stored cycle start back by whole cycles until it is on or before the first day the
     * calendar shows, so the earlier months get their periods and ovulation days too.
     */
    private void setStartCalender(Calendar calendars) {
        int jqWeek = PreferencesUtils.getInt("women_jq_week");
        Calendar firstShown = Calendar.getInstance();
        // Day 1 of the first shown month; the time of day stays as now. For example, a stored
        // start 60 days after that first day with a 28-day cycle steps back to 32, then 4, then
        // −24, and stops there.
        firstShown.set(dataModel.yearStart, dataModel.monthStart, 1);
        // The jqWeek > 0 check stops the loop from running forever when the cycle length is 0 or
        // unset.
        while (jqWeek > 0 && calendars.after(firstShown)) {
            calendars.add(Calendar.DATE, -jqWeek);
        }
    }

    public void showAD(List<ADBean> list) {
        adView.setList(list);
    }

    public void closeAD() {
        adView.close();
    }

    /**
     * Sets the dial value and the text together, so the two stay in step.
     */
    public void addProrgress(int iProgress, String strTemp) {
        progressBar.setValue(iProgress);
        tvTemp.setText(strTemp);
    }

    /**
     * The calendar and sync state are rebuilt on every resume, so changes saved in
     * WomenSettingActivity show when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        initView();
        initCalender();
        checkSync1();
    }

    @Override
    public void temperatureChange(TempRange tempRange, String retTemp) {
        LogUtil.i(retTemp);
        // Readings are dropped until the sync is complete or judged unnecessary.
        if (isSyncComplite) {
            if (TextUtils.isEmpty(retTemp)) {
                addProrgress(0, getString(R.string.notemperature));
                return;
            }
            if (tempUints.equals(getResources().getString(R.string.fahrenheit))) {
                // Celsius to Fahrenheit is 9C/5+32, formatted to one decimal. US symbols keep '.'
                // as the decimal separator, so the value parses back in any locale.
                float fcurrnttemp = Float.parseFloat(retTemp);
                double convertcurtemp = ((9 * fcurrnttemp) / 5) + 32;
                DecimalFormat decimalFormat = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
                retTemp = decimalFormat.format(convertcurtemp);
            }

            tvTemp.setText(retTemp);


            if (TextUtils.isEmpty(retTemp)) {
                addProrgress(0, getResources().getString(R.string.notemperature));
            } else {
                float currenttemp = Float.valueOf(retTemp);
                if (tempUints.equals(getResources().getString(R.string.fahrenheit))) {

                    // The dial covers 96.4–107.6 °F: the rounded difference over 11.2 gives
                    // percent. For example, 98.6 gives 2.2 × 1000 / 112 ≈ 19.6, cast to 19.
                    if (currenttemp <= 96.4f) {
                        addProrgress(0, "" + currenttemp);
                    } else {

                        double diff = currenttemp - 96.4f;
                        diff = Math.abs(diff);
                        DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                        String diffStr = df.format(diff);
                        if (!diffStr.equals("0.0")) {
                            float diffnew = Float.parseFloat(diffStr);
                            float ipro = (diffnew * 10 * 100) / 112;
                            addProrgress((int) ipro, "" + currenttemp);
                        }
                    }
                } else {

                    // The dial covers 35.8–42.0 °C: the rounded difference over 6.2 gives percent.
                    // For example, 37.0 gives 1.2 × 1000 / 62 ≈ 19.4, cast to 19, matching the
                    // Fahrenheit scale.
                    if (currenttemp <= 35.8f) {
                        addProrgress(0, "" + currenttemp);
                    } else {

                        double diff = currenttemp - 35.8f;
                        diff = Math.abs(diff);
                        DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                        String diffStr = df.format(diff);
                        if (!diffStr.equals("0.0")) {
                            float diffnew = Float.parseFloat(diffStr);
                            float ipro = (diffnew * 10 * 100) / 62;
                            addProrgress((int) ipro, "" + currenttemp);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void deviceConnect(String devicesName) {
        LogUtil.e("TempF", "deviceConnect");
        // After a connection, the button offers to connect a different device.
        tvDeviceConnect.setText(getString(R.string.connect_new_device));
    }

    @Override
    public void deviceDisConnect() {
        LogUtil.e("TempAF", "deviceConnect");
        tvDeviceConnect.setText(getString(R.string.text_connect));
        tvTemp.setText("暂无");
    }

    @Override
    public void showBattery(String power) {
        tv_power_disc.setText(R.string.device_power);
        // A reading of "0" or "--" is shown as "--"; any other value gets a percent sign.
        if (power.equals("0") || power.equals("--")) {
            tvPower.setText("--");
        } else {

            tvPower.setText(power + "%");

        }

    }

    /**
     * 设备连接及取消连接的状态刷新
     *
     * @param devName 连接的设备名
     * @param msg     刷新的状态
     */
    @Override
    public void refreshStatus(String devName, String msg) {
        // When the status is connected and a sync is still pending, the shared SyncThread is
        // started if it is not already running, and the sync layout replaces the normal one. A
        // disconnected status clears the handler's pending work. The status strings are compared
        // literally.
        if (!TextUtils.isEmpty(devName) && msg.equals("已连接")) {
            if (isNeedSync && !isSyncComplite) {
                // A Java Thread may only be started once, so the isAlive check keeps a running
                // sync thread from being started again.
                if (!SyncThread.getInstance().isAlive()) {
                    SyncThread.getInstance().start();
                }
                rlNor.setVisibility(View.GONE);
                llAsync.setVisibility(View.VISIBLE);

            }
        } else if (!TextUtils.isEmpty(devName) && msg.equals("未连接")) {
            mHandler.removeCallbacksAndMessages(null);

        } else if (!TextUtils.isEmpty(devName) && msg.equals("连接中")) {

        }


    }

    @Override
    public void showConnectDeviceView() {
    }

    @Override
    public void refreshUI(String devName, String msg) {
        // Resets battery and temperature to their placeholders.
        tvPower.setText("--");
        tvTemp.setText(getString(R.string.notemperature));
    }



    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents are dropped while the fragment is detached, since the presenter's callbacks
            // write to this fragment's views.
            if (getActivity() == null) {
                return;
            }
            mPresenter.blueToothCallback(intent);

        }
    };

    /**
     * Used only to format dates in setPLDays log output.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 是否需要同步
     */
    private void checkSync1() {
        if (!PreferencesUtils.getBoolean("WOMEN_IS_FIRST", false)) {
            PreferencesUtils.putBoolean("WOMEN_IS_FIRST", true);
        } else {
            Calendar instance = Calendar.getInstance();
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            String devId = TempModel.getWd12Name();
            List<TempRecord> dayTemps = TempModel.getInstance().getSpecifyDayTemps(devId, instance.getTime());
            if (SyncThread.getInstance().isAlive()) {
                isNeedSync = true;
            } else {
                float baseTemp = WomanJQUtils.getInstance().getEveryDayBaseTemp(dayTemps);
                if (hour > 6 && hour <= 21) {
                    if (baseTemp > 30) {
                        isNeedSync = false;
                    } else {
                        isNeedSync = true;
                    }
                } else {
                    isNeedSync = false;
                }
            }
            if (isNeedSync) {
                checkSync();
            } else {
                isSyncComplite = true;
            }
        }
    }

    /**
     * A sync is needed when there is no saved record, the saved uid differs, today's year, month
     * or day is greater (checked in that order), or the saved record is not marked as synced. If
     * none of these holds, isSyncComplite is set; this method never clears it.
     */
    private void checkSync() {
        SyncDateBean syncDate = (SyncDateBean) PreferencesUtils.getObject("SYNC_DATE");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = format.format(new Date());
        if (syncDate == null) {
            isNeedSync = true;
        } else if (!syncDate.getUid().equals(DeviceInfo.uid)) {
            isNeedSync = true;
        } else {
            String[] syncTime = syncDate.getDate().split("-");
            String[] toddyTime = todayDate.split("-");
            if (Integer.parseInt(toddyTime[0]) > Integer.parseInt(syncTime[0])) {
                isNeedSync = true;
            } else if (Integer.parseInt(toddyTime[1]) > Integer.parseInt(syncTime[1])) {
                isNeedSync = true;
            } else if (Integer.parseInt(toddyTime[2]) > Integer.parseInt(syncTime[2])) {
                isNeedSync = true;
            } else {
                if (!syncDate.isSync()) {
                    isNeedSync = true;
                } else {
                    isNeedSync = false;
                }
            }
        }

        if (!isNeedSync) {
            isSyncComplite = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending handler work is removed before the views are unbound, so no tick writes to a
        // released view.
        mHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        unbinder.unbind();
        EventBusUtil.unRegister(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_show_base_temp, R.id.tv_first_connect, R.id.tv_device_connect,
            R.id.iv_title_share, R.id.iv_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_device_connect: {
                if (DeviceInfo.isLogin) {
                    intent = new Intent(getActivity(), PeripheralActivity.class);
                    intent.putExtra("KEY_DEVICE", "KEY_DEVICE_WD12");
                    startActivity(intent);
                } else {
                    getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
                }
            }
            break;

            case R.id.tv_show_base_temp: {
                intent = new Intent(getActivity(), WomenBaseTempActivity.class);
                intent.putExtra("IS_SYNC_COMPLITE", isSyncComplite);
                startActivity(intent);
            }
            break;

            case R.id.tv_first_connect: {
                if (DeviceInfo.isLogin) {
                    intent = new Intent(getActivity(), PeripheralActivity.class);
                    intent.putExtra("KEY_DEVICE", "KEY_DEVICE_WD12");
                    // Marking SPLASH_WOMEN here makes initView hide the first-use panel on the
                    // next resume.
                    PreferencesUtils.putBoolean("SPLASH_WOMEN", true);
                    startActivity(intent);
                } else {
                    getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
                }


            }
            break;
            case R.id.iv_menu: {
                if (DeviceInfo.isLogin) {
                    if (PreferencesUtils.getBoolean("women_is_setting", false)) {


                        // Each ovulation day is turned into "month/day" with the month converted
                        // from 0-based; for example, Calendar month 0 day 5 becomes "1/5".
                        ArrayList<String> onylPlDay = new ArrayList<>();
                        for (int i = 0; i < plDay.size(); i++) {
                            Calendar calendar = plDay.get(i).getCalendar();
                            onylPlDay.add((calendar.get(Calendar.MONTH) + 1 + "/" + calendar.get(Calendar.DAY_OF_MONTH)));
                        }


                        intent = new Intent(getActivity(), WomenAnalysisActivity2.class);
                        intent.putExtra("jingqi", calendarView.getJQDays());
                        intent.putParcelableArrayListExtra("pldays", calendarView.getPlDays());
                        intent.putExtra("safe", calendarView.getSafeDays());
                        intent.putStringArrayListExtra("plday", onylPlDay);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), WomenSettingActivity.class);
                        startActivity(intent);
                    }
                } else {
                    getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
                }

            }
            break;
            case R.id.iv_title_share: {
                intent = new Intent(getActivity(), WomenSettingActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Overwrites the given Calendar's date with the stored cycle start, keeping its time of day.
     * It then adds whole cycles until the date is strictly after now and returns the same object.
     */
    private Calendar getNextTime(Calendar endJqCa) {
        String date = PreferencesUtils.getString("women_jq_date");
        endJqCa.set(Integer.parseInt(date.split("-")[0]), Integer.parseInt(date.split("-")[1]) - 1, Integer.parseInt(date.split("-")[2]));//开始计算月经周期的日期

        Calendar todayCal = Calendar.getInstance();
        while (endJqCa.before(todayCal) || endJqCa.equals(todayCal)) {
            endJqCa.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week"));
        }
        return endJqCa;
    }

    /**
     * One cycle after getNextTime's result; the argument is changed in place and returned.
     */
    private Calendar getNext2Time(Calendar endJqCa) {

        Calendar endJqCa2 = getNextTime(endJqCa);
        endJqCa2.add(Calendar.DATE, PreferencesUtils.getInt("women_jq_week"));

        return endJqCa2;
    }


}
