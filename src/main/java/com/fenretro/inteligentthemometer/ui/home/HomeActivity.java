/*
 * Hosts a four-tab home screen built from fragments stacked in one container, where picking a
 * radio button hides every fragment and shows one. onCreate sets up the device id, dialogs, status
 * bar and tabs. When the user is logged in, it starts a background upload thread and sends the
 * stored push token. It then asks the server for the newest version and shows an update dialog; a
 * forced update closes the activity when back is pressed. UploadTemp turns each data folder's
 * readings from today into thirteen hourly comma-joined strings and uploads them with the current
 * hour.
 */
package com.fenretro.inteligentthemometer.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.ChartRecord;
import com.fenretro.inteligentthemometer.bean.TempRecord;
import com.fenretro.inteligentthemometer.model.TempModel;
import com.fenretro.inteligentthemometer.ui.home.index.FindFragment;
import com.fenretro.inteligentthemometer.ui.home.index.MineFragment;
import com.fenretro.inteligentthemometer.ui.home.index.ShopFragment;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.StatusBarCompat;
import com.fenretro.inteligentthemometer.util.thread.FileUploadTread;
import com.fenretro.statusbarutil.StatusBarUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.AppUpdate;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.RecentlyUploadUserTempsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.FileUtils;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeActivity extends AppCompatActivity {
    private static final String TAG = "HomeActivity";
    private Activity mContext;
    /**
     * Time of the last back press, used by onKeyDown. It starts at 0, so the first press is always
     * more than 2000 ms later and only shows the toast.
     */
    private long mExitTime;
    private RadioGroup mTabRg;
    private ShopFragment shopFragment;
    /**
     * Index 0 to 3 of the selected tab. Set by the tab listener and by onNewIntent.
     */
    private int currentIndex = 0;
    /**
     * Both the first and the second tab use ShopFragment. This one is created with false, while
     * shopFragment is created with true.
     */
    private ShopFragment homeFragment;

    private FindFragment findFragment;

    private MineFragment mineFragment;

    private FragmentManager fragmentManager;

    /**
     * Filled in initView with the four tab buttons, in tab order.
     */
    private RadioButton[] tab_rb = new RadioButton[4];
    private ProgressDialog progressDialog;
    protected AlertDialog.Builder mAlertDialog;
    /**
     * Created in onCreate and replaced by the dialog that showAlertDialog actually shows.
     */
    private Dialog dialog;
    /**
     * Written by checkVersion before the dialog is shown and read by its key listener. True means
     * pressing back on the update dialog finishes the activity.
     */
    private boolean isForce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the tab views. progressDialog and
        // mAlertDialog must exist before checkVersion, because its callbacks use them.
        setContentView(R.layout.activity_index);
        mContext = this;
        checkPermission();
        progressDialog = new ProgressDialog(this);
        mAlertDialog = new AlertDialog.Builder(this);
        dialog = mAlertDialog.create();
        setStatusBar();
        initView();

        // The upload thread only starts for a logged-in user. The version check below runs either
        // way.
        if (DeviceInfo.isLogin) {
            FileUploadTread td = new FileUploadTread();
            td.start();
        }
        checkVersion();

        //上传设备信息
        if (DeviceInfo.isLogin) {
            sendRegistrationToServer();
        }
    }


    private void checkPermission() {
        DeviceInfo.getInstance().initDeviceId();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10001 is handled, and only the first grant result is checked. A grant
        // runs initDeviceId again; an empty or denied result just shows the refusal toast.
        switch (requestCode) {
            case 10001:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.show("同意");
                    DeviceInfo.getInstance().initDeviceId();
                } else {
                    ToastUtils.show("拒绝");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 将token上报至服务器
     */
    private void sendRegistrationToServer() {
        String deviceToken;
        int type;
        // With no phone number, the DEVICE_TOKEN preference is sent as type 2. Otherwise the
        // DEVICE_TOKEN_JPUSH preference is sent as type 3.
        if (TextUtils.isEmpty(DeviceInfo.phone)) {
            deviceToken = PreferencesUtils.getString("DEVICE_TOKEN");
            type = 2;
        } else {
            deviceToken = PreferencesUtils.getString("DEVICE_TOKEN_JPUSH");
            type = 3;
        }
        // A null or empty token skips the request entirely. Every callback below only logs the
        // result code or error.
        if (!TextUtils.isEmpty(deviceToken)) {
            HttpService.getInstance().sendDeviceToken(deviceToken, type, new NetworkCallback() {
                @Override
                public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                    Log.e(TAG, "上传成功" + commonParams.getCode());
                }

                @Override
                public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                    Log.e(TAG, "上传失败" + commonParams.getCode());

                }

                @Override
                public void onErrorNetwork(String err) {
                    Log.e(TAG, "上传失败" + err);

                }
            });
        }
    }


    private void checkVersion() {
        // Every outcome dismisses the progress dialog. A dialog is only built when a newer version
        // comes back.
        HttpService.getInstance().update(new NetworkCallback<AppUpdate>() {
            @Override
            public void onResponse(AppUpdate object
                    , ResponseCommonParamsBean commonParams) {

                dismissProgressDialog();

                //当版本号大于自身版本号时做提示更新操作
                if (object != null && object.getVersion() > DeviceInfo.vcode) {
                    //正常提示下载
                    LogUtil.e(TAG, "版本更新: " + object.toString());
                    // The message joins the new-version text, the version name, the content label
                    // and the server's description. The positive button opens an update web page
                    // in the browser.
                    mAlertDialog.setMessage(getResources().
                            getString(R.string.new_version) + object.getVName() + getResources().
                            getString(R.string.new_version_content) + object.getDescription())
                            .setPositiveButton(getResources().
                                    getString(R.string.update_now), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            Intent intent = new Intent();
                                    /* 指定intent的访问地址 */
                            intent.setData(Uri.parse("http://m.pp.cn/detail.html?appid=7871937&ch_src=pp_dev&ch=default"));
                                    /* 指定intent的Action是android.intent.action.VIEW */
                            intent.setAction("android.intent.action.VIEW");
                                    /* 指定intent的类别是"android.intent.category.DEFAULT" */
                            intent.addCategory("android.intent.category.DEFAULT");
                                    /* 指定intent的类别是"android.intent.category.BROWSABLE" */
                            intent.addCategory("android.intent.category.BROWSABLE");
                            // Exceptions are caught so that a device with no app able to handle
                            // the VIEW intent does not crash.
                            try {
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // 强制更新
                    if (object.getUpdateForce() == 1) {
                        if (object.getLowestVersion() > DeviceInfo.vcode) {
                            isForce = true;
                        } else {
                            mAlertDialog.setNegativeButton(
                                    getResources().getString(R.string.update_next), null);
                            isForce = false;
                        }
                    }// 不强制更新
                    else {
                        mAlertDialog.setNegativeButton(getResources().
                                getString(R.string.update_next), null);
                        isForce = false;
                    }
                    showAlertDialog();
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                LogUtil.e(TAG, "版本更新: " + commonParams.toString());
                dismissProgressDialog();
            }

            @Override
            public void onErrorNetwork(String err) {
                LogUtil.e(TAG, "版本更新: " + err.toString());
                // A network failure is reported to the user as a network error.
                ToastUtils.show(getResources().getString(R.string.text_err_net));
                dismissProgressDialog();
            }
        });
    }

    public void showAlertDialog() {
        // The server reply can arrive after the activity is closing. Showing a dialog on a
        // finishing or destroyed activity is skipped here.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // show() creates and displays a dialog from the builder, and the result replaces the
        // dialog field.
        dialog = mAlertDialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // Back dismisses the dialog and, for a forced update, also finishes the activity.
        // Returning true consumes every key event, not just back.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    if (isForce) {
                        dialog.dismiss();
                        mContext.finish();
                    } else {

                        dialog.dismiss();
                    }
                }
                return true;
            }
        });
    }

    public void dismissProgressDialog() {
        // Dismisses only a progress dialog that is showing on an activity that is neither
        // finishing nor destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (mContext != null) {
                if (!mContext.isFinishing()) {
                    if (!mContext.isDestroyed()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }

    protected void setStatusBar() {
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A missing "index" extra gives 0, which selects the first tab. Values 0 to 3 check the
        // matching button, which fires the tab listener and swaps fragments. Any other value is
        // stored in currentIndex but leaves the tab unchanged.
        currentIndex = intent.getIntExtra("index", 0);
        switch (currentIndex) {
            case 0:
                mTabRg.check(R.id.tab_rb_1);
                break;
            case 1:
                mTabRg.check(R.id.tab_rb_2);
                break;
            case 2:
                mTabRg.check(R.id.tab_rb_3);
                break;
            case 3:
                mTabRg.check(R.id.tab_rb_4);
                break;
            default:
                break;
        }
        super.onNewIntent(intent);
    }

    protected void initView() {
        tab_rb[0] = (RadioButton) findViewById(R.id.tab_rb_1);
        tab_rb[1] = (RadioButton) findViewById(R.id.tab_rb_2);
        tab_rb[2] = (RadioButton) findViewById(R.id.tab_rb_3);
        tab_rb[3] = (RadioButton) findViewById(R.id.tab_rb_4);
        // The first tab's ShopFragment is created with false, the second's with true.
        homeFragment = ShopFragment.newInstance(false);
        shopFragment = ShopFragment.newInstance(true);
        findFragment = new FindFragment();
        mineFragment = new MineFragment();

        fragmentManager = getFragmentManager();
        // All four fragments are added to tab_content in one transaction. Three are hidden,
        // leaving homeFragment visible, and each gets a tag. Later tab switches only hide and show
        // these fragments and never replace them.
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .add(R.id.tab_content, mineFragment, MineFragment.class.getSimpleName())
                .hide(mineFragment)
                .add(R.id.tab_content, findFragment, FindFragment.class.getSimpleName())
                .hide(findFragment)
                .add(R.id.tab_content, shopFragment, ShopFragment.class.getSimpleName())
                .hide(shopFragment)
                .add(R.id.tab_content, homeFragment, "IndexFragment");
        try {
            // commitAllowingStateLoss lets the commit go through even after state has been saved.
            // Any exception is printed and swallowed.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
        mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // hideAllFragment returns an uncommitted transaction with every fragment hidden.
                // Each case adds one show, commits, sets the status bar to opaque black and
                // records the tab index.
                FragmentTransaction transaction = hideAllFragment();
                switch (checkedId) {
                    case R.id.tab_rb_1:
                        currentIndex = 0;
                        // A fragment is only created here if its field is null. Otherwise the
                        // instance added in initView is reused.
                        if (homeFragment == null) {
                            homeFragment = ShopFragment.newInstance(false);
                        }
                        transaction.show(homeFragment);
                        transaction.commitAllowingStateLoss();
                        StatusBarCompat.compat(mContext, 0xFF000000);
                        break;
                    case R.id.tab_rb_2:
                        currentIndex = 1;
                        if (shopFragment == null) {
                            shopFragment = ShopFragment.newInstance(true);
                        }
                        transaction.show(shopFragment);
                        transaction.commitAllowingStateLoss();
                        StatusBarCompat.compat(mContext, 0xFF000000);
                        break;
                    case R.id.tab_rb_3:
                        currentIndex = 2;
                        if (findFragment == null) {
                            findFragment = new FindFragment();
                        }
                        transaction.show(findFragment);
                        transaction.commitAllowingStateLoss();
                        StatusBarCompat.compat(mContext, 0xFF000000);
                        break;
                    case R.id.tab_rb_4:
                        currentIndex = 3;
                        if (mineFragment == null) {
                            mineFragment = new MineFragment();
                        }
                        transaction.show(mineFragment);
                        transaction.commitAllowingStateLoss();
                        StatusBarCompat.compat(mContext, 0xFF000000);
                        break;

                    default:
                        break;
                }
            }
        });
        // Checking the first button fires the listener above, so the first tab is shown and
        // currentIndex becomes 0.
        mTabRg.check(R.id.tab_rb_1);
    }

    private FragmentTransaction hideAllFragment() {
        // Hides each non-null fragment but does not commit. The caller must show one fragment and
        // commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (shopFragment != null) {
            transaction.hide(shopFragment);
        }
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        return transaction;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back twice within 2000 ms sends the task to the background instead of finishing. For
            // example, presses at 10000 and 11500 differ by 1500, so the second press calls
            // moveTaskToBack. Returning true consumes the back key either way.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, getResources().getString(R.string.press_the_exit_again), Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                moveTaskToBack(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These empty overrides skip super, so the framework writes and restores no view or fragment
     * state for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }
    /**
     * Names of the folders that have readings from today, in the same order as listAll. Both are
     * rebuilt by the upload thread.
     */
    ArrayList<String> namesHasDate;
    ArrayList<List<TempRecord>> listAll;
    private void UploadTemp() {

        // All reading, file work and the network call run on a new thread. This keeps them off the
        // UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                //测温上传
                Calendar c = Calendar.getInstance();
                // The hour when the run starts is sent to tempUpload as a string.
                int hour = c.get(Calendar.HOUR_OF_DAY);
                ArrayList<String> names = getAllFileNames(); //获得全部文件夹名字的集合
                namesHasDate = new ArrayList<>();

                listAll = new ArrayList<List<TempRecord>>();
                for (int i = 0; i < names.size(); i++) {
                    // Only folders with at least one reading from today are kept. namesHasDate and
                    // listAll grow together, so index i refers to the same folder in both.
                    List<TempRecord> list = TempModel.getInstance().getTodayTemps(names.get(i)); //获得根据传入数据返回的所有测温记录的查询结果

                    if (list.size() > 0) {
                        listAll.add(list);
                        namesHasDate.add(names.get(i));
                    }

                }
                Date date = new Date();
                // Local hour of day from the deprecated Date.getHours. It picks which 13-hour
                // window of minute slots is built.
                int hours = date.getHours();

                ArrayList<ChartRecord> chartRecordArrayList;
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                // Before 13:00 there are 13 × 60 = 780 slots running forward from 00:00 to 12:59
                // today. Each key is the date as yyyyMMdd plus a two-digit hour and minute, for
                // example hour 9 and minute 5 give "0905" after the date.
                if (hours < 13) {
                    chartRecordArrayList = new ArrayList<>();
                    for (int j = 0; j < 13; j++) {
                        String hourStr;
                        if (j < 10) {
                            hourStr = "0" + j;
                        } else {
                            hourStr = j + "";
                        }
                        for (int k = 0; k < 60; k++) {
                            String minStr;
                            if (k < 10) {
                                minStr = "0" + k + "";
                            } else {
                                minStr = k + "";
                            }
                            ChartRecord ca = new ChartRecord();
                            ca.setTemp((float) -1);
                            ca.setX(df.format(date).toString() + hourStr + minStr);
                            chartRecordArrayList.add(ca);
                        }
                    }
                } else {
                    chartRecordArrayList = new ArrayList<>();
                    // From 13:00 on, there are 780 slots stepping back one minute at a time, keyed
                    // yyyyMMddHHmm. At 15:30, for example, the first slot is 15:29 and the last is
                    // 02:30.
                    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHHmm");
                    Calendar nowTime = Calendar.getInstance();
                    for (int i = 0; i < 13 * 60; i++) {
                        nowTime.add(Calendar.MINUTE, -1);
                        ChartRecord ca = new ChartRecord();
                        ca.setTemp((float) -1);
                        ca.setX(df1.format(nowTime.getTime()));
                        chartRecordArrayList.add(ca);
                    }
                }
                // Each folder gets its own copy of the slots, with -1 marking a minute that has no
                // reading.
                ArrayList<ArrayList<ChartRecord>> chartRecordFinal = new ArrayList<>();
                for (int i = 0; i < listAll.size(); i++) {
                    ArrayList<ChartRecord> folderRecords = new ArrayList<>();
                    for (ChartRecord slot : chartRecordArrayList) {
                        ChartRecord ca = new ChartRecord();
                        ca.setTemp((float) -1);
                        ca.setX(slot.getX());
                        folderRecords.add(ca);
                    }

                    for (int j = 0; j < folderRecords.size(); j++) {
                        for (int p = 0; p < listAll.get(i).size(); p++) {
                            // A reading fills a slot when its time, turned into a string, equals
                            // the slot key. If several readings share a key, the last one in the
                            // list wins.
                            if (folderRecords.get(j).getX().equals(listAll.get(i).get(p).getTime() + "")) {
                                folderRecords.get(j).setTemp(listAll.get(i).get(p).getTemp());
                            }
                        }
                    }
                    chartRecordFinal.add(folderRecords);
                }

                ArrayList<ArrayList<String>> tempList = new ArrayList<>(); //最终得到的二维数组
                // Each folder's 780 slots are cut into 13 blocks of 60. Blocks are taken from the
                // last to the first, and each block is read back to front. The result is 13
                // strings per folder.
                for (int i = 0; i < chartRecordFinal.size(); i++) {
                    ArrayList<String> tempItem = new ArrayList<>();
                    for (int j = 12; j > -1; j--) {
                        StringBuffer sb = new StringBuffer();
                        List<ChartRecord> ch = chartRecordFinal.get(i).subList(j * 60, j * 60 + 60);
                        MyLogUtil.i("" + ch.size());
                        for (int p = ch.size() - 1; p > -1; p--) {
                            sb.append(ch.get(p).getTemp() + ",");
                        }
                        // Each block always holds 60 values, so the buffer is never empty. Cutting
                        // the last character removes the trailing comma, for example "-1.0,36.5,"
                        // becomes "-1.0,36.5".
                        tempItem.add(sb.toString().substring(0, sb.toString().length() - 1));
                    }
                    tempList.add(tempItem);
                }

                MyLogUtil.i("待上传集合size:" + tempList.size());
                ArrayList<RecentlyUploadUserTempsBean> uploadDate = new ArrayList<RecentlyUploadUserTempsBean>();

                // tempList was built in listAll order, so tempList.get(i) belongs to
                // namesHasDate.get(i).
                for (int i = 0; i < listAll.size(); i++) {
                    RecentlyUploadUserTempsBean bean = new RecentlyUploadUserTempsBean();
                    try {
                        // The folder name must parse as an integer id. If it does not, that
                        // folder's directory is deleted and it is left out of the upload.
                        bean.setId(Integer.parseInt(namesHasDate.get(i)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FileUtils.deleteDirectory(TempModel.DATA_DIR + namesHasDate.get(i) + File.separator);

                        continue;
                    }
                    ArrayList<String> listTemps = new ArrayList<String>();

                    for (int j = 0; j < tempList.get(i).size(); j++) {
                        listTemps.add(tempList.get(i).get(j));
                    }
                    bean.setTemp(listTemps);
                    uploadDate.add(bean);
                }


                // Sends every bean together with the start hour. The callbacks only log, and a
                // null response object logs nothing.
                HttpService.getInstance().tempUpload(uploadDate, hour + "", new NetworkCallback() {

                    @Override
                    public void onResponse(Object object,
                                           ResponseCommonParamsBean commonParams) {
                        if (object != null) {
                            MyLogUtil.i("上传temp返回Code：" + commonParams.getCode());
                            MyLogUtil.i(object.toString());

                        }
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        MyLogUtil.i(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String err) {
                        MyLogUtil.i(err);
                    }
                });
            }
        };

        thread.start();


    }

    /*
     * 获取数据目录下所有文件夹的名字
     */
    private ArrayList<String> getAllFileNames() {
        // Returns only subdirectory names of DATA_DIR, in the order listFiles gives them.
        // listFiles returns null when DATA_DIR is not a readable directory, and the result is then
        // an empty list.
        ArrayList<String> fileNames = new ArrayList<>();
        File dir = new File(TempModel.DATA_DIR);
        File[] files = dir.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {    //文件夹名
                    fileNames.add((files[i]).getName());
                }
            }
        }
        return fileNames;
    }

}
