/*
 * Shows a tappable list of test actions, one per row, and runs the matching action when a row is
 * tapped. getTitlesList supplies the row labels and onListItemClick switches on the tapped
 * position, so a label's index is the only link to its action. Most rows make one HttpService
 * request with an anonymous callback that logs the result, dismisses the shared ProgressDialog
 * and, on error, shows a toast. Rows that need an account first pass through good(), and some
 * responses write ids into testFamilyUserId and testShareUserId, which later rows send. The
 * Bluetooth row registers mReceiver, and onDestroy undoes that registration.
 */
package com.fenretro.inteligentthemometer.demo;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseMealEnum;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseTargetBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.result.MealSelectDialog;
import com.fenretro.inteligentthemometer.ui.bloodpressure.BloodPressureTestActivity;
import com.fenretro.inteligentthemometer.ui.home.HomeActivity;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.Gender;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.DownloadUserTempBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.bean.temp.RecentlyUploadUserTempsBean;
import fenrolix.com.taxilibrary.bean.temp.Relation;
import fenrolix.com.taxilibrary.bean.temp.ShareUserBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.TimeUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Android ListActivity, so the framework supplies the ListView and routes each tap to
 * onListItemClick with the row position; no layout is inflated here.
 */
public class TempNetworkActivity extends ListActivity {
    /**
     * Log tag passed to every LogUtil.e call in this class, including the calls inside the
     * anonymous callbacks and inside mReceiver.
     */
    private static final String TAG = "TempNetworkActivity";

    /**
     * One dialog for the whole screen. It is created in onCreate and dismissed by every request
     * callback and by the rows that open another activity, so all rows share it rather than each
     * owning one.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Row labels come from getTitlesList in list order, and
        // android.R.layout.simple_list_item_1 renders each as a single text line. The position
        // handed to onListItemClick is therefore the index into that list.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getTitlesList()));

        // Created in onCreate, before any tap can arrive, so the callbacks that dismiss it always
        // find the field set.
        dialog = new ProgressDialog(this);
    }

    /**
     * Builds the 29 row labels, positions 0 to 28. The order is the contract with the switch in
     * onListItemClick: inserting or removing a label here moves every later row onto a different
     * case unless the case numbers are shifted to match.
     */
    private List<String> getTitlesList() {
        List<String> titles = new ArrayList<>();
        // Position 0 opens HomeActivity; positions 1 to 3 are the code requests and the login that
        // unlocks the rows gated by good().
        titles.add("主界面");
        titles.add("短信验证码");
        titles.add("语音验证码");
        titles.add("登录");
        titles.add("检查版本更新");
        titles.add("意见反馈");
        titles.add("增加家庭用户");
        titles.add("编辑家庭用户");
        titles.add("获取家庭用户");
        titles.add("删除家庭用户");
        // Position 10 is the temperature upload whose payload is built inside case 10.
        titles.add("上传温度数据");
        titles.add("获取温度数据");
        titles.add("上传血压记录");
        titles.add("获取血压记录");
        titles.add("健康资讯");
        // Position 15 opens BloodPressureTestActivity, and position 16 runs the Bluetooth enable
        // and discovery steps.
        titles.add("蓝牙测试");
        titles.add("蓝牙搜索测试");
        titles.add("测试动画");
        titles.add("增加共享用户");
        titles.add("编辑共享用户");
        titles.add("获取共享用户");
        titles.add("删除共享用户");
        titles.add("发送高温短信");
        // Position 23 shows MealSelectDialog and makes no network call.
        titles.add("测试选择框");
        // Positions 24 to 28 are the blood glucose rows. Unlike most other request rows, their
        // cases do not call good() first.
        titles.add("上传血糖记录");
        titles.add("编辑血糖记录");
        titles.add("获取血糖记录");
        titles.add("设置血糖目标");
        titles.add("获取血糖目标");
        return titles;
    }

    /**
     * Phone number shared by rows 1, 2 and 3, so changing it changes the number for both code
     * requests and for the login.
     */
    private String phone = "13800000001";
    /**
     * Family user id sent by rows 7 and 9 to 13. It starts at 1 and is replaced by the responses
     * of rows 6, 8 and 18, so which record these rows touch depends on which rows were tapped
     * before.
     */
    private int testFamilyUserId = 1;
    /**
     * Share user id sent by rows 19 and 21. It starts at 1, and only the response of row 20
     * replaces it.
     */
    private int testShareUserId = 1 ;
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Dispatches on the row index from getTitlesList. Each request row starts one asynchronous
        // HttpService call and returns at once; the result arrives later in the callback, which is
        // where the shared id fields are updated.
        switch (position) {
            case 0:
                // Navigation rows start the activity and dismiss the shared dialog; no request is
                // made.
                startActivity(new Intent(this, HomeActivity.class));
                dialog.dismiss();
                break;
            case 1:
                // Every NetworkCallback here has the same three outcomes. onResponse handles
                // success, onErrorResponse handles a server reply that reports an error and toasts
                // its getErrorStr, and onErrorNetwork handles a request that failed without a
                // server answer and toasts that error text.
                HttpService.getInstance().loginMessageCode(phone, new NetworkCallback() {
                    @Override
                    public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                        // For the code requests the reply is only logged; no field is updated.
                        LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                        dialog.dismiss();
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 2:
                // Same flow as row 1, with loginVoiceCode as the only difference.
                HttpService.getInstance().loginVoiceCode(phone, new NetworkCallback() {
                    @Override
                    public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                        dialog.dismiss();
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 3:
                // Logs in with the shared phone and a fixed code string. This row is the only
                // place in the class that calls setIsLogin(true), so the rows gated by good() stay
                // blocked until it succeeds.
                HttpService.getInstance().loginWithMessage(phone, "1803", new NetworkCallback() {
                    @Override
                    public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                        dialog.dismiss();

                        // A positive code counts as success. Any other code leaves token, uid and
                        // login state as they were, even though onResponse was called.
                        if (commonParams.getCode() > 0) {
                            // The token comes from the common params, not from the data object, so
                            // it is stored before the JSON parse and kept even if that parse
                            // fails.
                            DeviceInfo.getInstance().setToken(commonParams.getToken());
                            try {
                                // The string form of the data object is parsed as JSON to read
                                // userId; optString returns an empty string instead of throwing
                                // when the key is missing.
                                JSONObject dataObj = new JSONObject(object.toString());
                                String userId = dataObj.optString("userId");
                                DeviceInfo.getInstance().setUid(userId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the try block whether or not userId was parsed, so the
                            // login flag depends only on the positive code.
                            DeviceInfo.getInstance().setIsLogin(true);
                        }

                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();
                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 4:
                // Version check; the reply is only logged.
                HttpService.getInstance().update(new NetworkCallback() {
                    @Override
                    public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                        dialog.dismiss();
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 5:
                // Sends a fixed feedback text; the reply is only logged.
                HttpService.getInstance().suggest("测试反馈一下", new NetworkCallback() {
                    @Override
                    public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                        dialog.dismiss();
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 6:
                // Requests that act on account data first pass good(). When it fails, the method
                // returns before any bean is built or request sent, and the dialog is left alone.
                if (!good()){
                    return;
                }
                // Fixed test profile for the new family member; the name, date string and numbers
                // go into the bean exactly as written.
                FamilyUserBean mBean = new FamilyUserBean("nickname", Gender.MALE,
                        "2010-05-05 00:00:00", 165, 50, Relation.DAUGHTER);
                HttpService.getInstance().tempFamilyUserAdd(mBean, new NetworkCallback() {
                    @Override
                    public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                        dialog.dismiss();
                        // On success the new record's id is read back so that later rows act on
                        // it. optInt returns 0 when familyUserId is missing or not a number, so
                        // such a reply sets testFamilyUserId to 0 instead of leaving it unchanged.
                        if (object != null) {
                            try {
                                JSONObject dateObj = new JSONObject(object.toString());
                                testFamilyUserId = dateObj.optInt("familyUserId");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 7:
                if (!good()){
                    return;
                }
                FamilyUserBean mBean2 = new FamilyUserBean("editNickname", Gender.FEMALE,
                        "2010-05-05 00:00:00", 180, 70, Relation.OTHER);
                // Edits whichever record testFamilyUserId names at tap time: 1 on a fresh screen,
                // otherwise the id from the latest row 6, 8 or 18 response.
                mBean2.setId(testFamilyUserId);
                HttpService.getInstance().tempFamilyUserEdit(mBean2, new NetworkCallback() {
                    @Override
                    public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                        dialog.dismiss();
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 8:
                if (!good()){
                    return;
                }
                // Lists the family users; the typed callback receives FamilyUserBean elements
                // directly.
                HttpService.getInstance().tempFamilyUserQuery(new NetworkListCallback<FamilyUserBean>() {
                            @Override
                            public void onResponse(List<FamilyUserBean> list, ResponseCommonParamsBean commonParams) {
                                LogUtil.e(TAG, "list = " + list + " ,commonParams" + commonParams);
                                dialog.dismiss();
                                // Takes the id of the last element: a list with ids [4, 7, 9] sets
                                // the field to 9. A null or empty list leaves the previous id in
                                // place.
                                if (list != null && list.size() > 0) {
                                    testFamilyUserId = list.get(list.size() - 1).getId();
                                }
                            }

                            @Override
                            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                                LogUtil.e(TAG, "commonParams = " + commonParams);
                                dialog.dismiss();

                                ToastUtils.showLong(commonParams.getErrorStr());
                            }

                            @Override
                            public void onErrorNetwork(String error) {
                                LogUtil.e(TAG, "error = " + error);
                                dialog.dismiss();

                                ToastUtils.showLong(error);

                            }
                        });
                break;
            case 9:
                if (!good()){
                    return;
                }
                // Deletes by testFamilyUserId. The field is not reset afterwards, so a following
                // edit or delete sends the same id unless row 6 or row 8 runs first.
                HttpService.getInstance().tempFamilyUserDelete(testFamilyUserId, new NetworkCallback() {
                    @Override
                    public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                        dialog.dismiss();
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 10:
                if (!good()){
                    return;
                }
                // Builds 13 identical comma-separated strings of 60 readings each.
                ArrayList<String> tempsList = new ArrayList<>();
                for (int i = 0; i < 13; i++) {
                    StringBuilder temp = new StringBuilder();
                    for (int j = 0; j < 60; j++) {
                        // Reading j is (3600 + j) / 100f, so j = 0 gives 36.0, j = 1 gives 36.01
                        // and j = 59 gives 36.59. Dividing by a float keeps the decimals that
                        // integer division would drop.
                        temp.append((3600 + j) / 100f).append(",");
                    }
                    String tempStr = temp.toString();
                    // Removes the trailing comma appended after the 60th value. temp.length()
                    // equals tempStr.length() here because tempStr was just copied from temp.
                    tempStr = tempStr.substring(0, temp.length() - 1);
                    tempsList.add(tempStr);
                }

                // One upload bean carries all 13 strings and the current family user id. It is
                // wrapped in a one-element list because tempUpload takes a list.
                RecentlyUploadUserTempsBean bean = new RecentlyUploadUserTempsBean();
                bean.setTemp(tempsList);

                bean.setId(testFamilyUserId);
                ArrayList<RecentlyUploadUserTempsBean> beans = new ArrayList<>();
                beans.add(bean);
                // The second argument is a fixed string, passed along with the list as written.
                HttpService.getInstance().tempUpload(beans, "11", new NetworkCallback() {
                    @Override
                    public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                        dialog.dismiss();
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 11:
                if (!good()){
                    return;
                }
                // Downloads the readings of the current family user for the day of
                // System.currentTimeMillis(), as formatted by TimeUtils.getDay.
                HttpService.getInstance().tempDownload(testFamilyUserId, TimeUtils.getDay(System.currentTimeMillis()), new NetworkListCallback<DownloadUserTempBean>() {
                    @Override
                    public void onResponse(List<DownloadUserTempBean> list, ResponseCommonParamsBean commonParams) {
                        // Only the size of the first entry's temperature list is logged. A null or
                        // empty list skips the logging but still dismisses the dialog.
                        if (list != null && list.size() > 0) {
                            List<String> tempList = list.get(0).getTempList();
                            LogUtil.e(TAG, "list.size = " + tempList.size());
                        }
                        dialog.dismiss();

                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });

                break;
            case 12:
                if (!good()){
                    return;
                }
                // Adds a record for the current family user with the fixed numbers 130, 80 and 60,
                // in the order tempBloodPressureAdd declares its parameters.
                HttpService.getInstance().tempBloodPressureAdd(testFamilyUserId, 130, 80, 60, new NetworkCallback() {
                    @Override
                    public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                        dialog.dismiss();

                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });

                break;
            case 13:
                if (!good()){
                    return;
                }
                // Raw NetworkListCallback, so the list elements are untyped here and only printed
                // through toString. The 1 is passed as written.
                HttpService.getInstance().tempBolldPressureList(testFamilyUserId, 1, new NetworkListCallback() {
                    @Override
                    public void onResponse(List list, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "list = " + list + " ,commonParams" + commonParams);
                        dialog.dismiss();
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 14:
                // There is no good() check in this case, so the request is sent even before login.
                // The arguments 1 and 6 are passed as written.
                HttpService.getInstance().tempInformationList(1, 6, new NetworkListCallback() {
                    @Override
                    public void onResponse(List list, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "list = " + list + " ,commonParams" + commonParams);
                        dialog.dismiss();
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 15:
                startActivity(new Intent(this, BloodPressureTestActivity.class));
                dialog.dismiss();
                break;
            case 16:
                // Bluetooth row. A null default adapter means the device has no Bluetooth, and the
                // row then does nothing.
                final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    //是否支持蓝牙
                    if (!mBluetoothAdapter.isEnabled()) {
                        //要开启蓝牙
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Asks the user to turn Bluetooth on, with request code 0. Discovery is
                        // not started on this path, so the row must be tapped again once Bluetooth
                        // is on.
                        startActivityForResult(intent, 0);
                    } else {
                        //已经打开蓝牙
                        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                        //寻找所有配对的蓝牙
                        if (pairedDevices.size() > 0) {
                            for (BluetoothDevice device : pairedDevices) {
                                // Bonded devices are only logged by name and address; they are not
                                // kept anywhere.
                                LogUtil.e(TAG, "oldDevice = " + device.getName() + "\n" + device.getAddress());
                            }
                        }
                        // This action string is the value of BluetoothDevice.ACTION_FOUND, and
                        // mReceiver checks the action again before it reads the device.
                        IntentFilter filter = new IntentFilter("android.bluetooth.device.action.FOUND");
                        // The flag stops repeat taps from registering mReceiver again and tells
                        // onDestroy that an unregister is owed.
                        if (!discovering) {
                            registerReceiver(mReceiver, filter);
                            discovering = true;
                        }
                        // Called on every tap that reaches this branch. Each device found arrives
                        // as an ACTION_FOUND broadcast handled by mReceiver.
                        mBluetoothAdapter.startDiscovery();
                    }
                }
                break;
            case 17:
                startActivity(new Intent(this, DemoAnimActivity.class));
                dialog.dismiss();
                break;
            case 18:
                if (!good()){
                    return;
                }
                // Adds a share user with a fixed name and phone number.
                ShareUserBean mUserBean = new ShareUserBean("haha","13800000002");
                HttpService.getInstance().tempShareUserAdd(mUserBean, new NetworkCallback() {
                    @Override
                    public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                        dialog.dismiss();
                        // The reply's familyUserId is read into testFamilyUserId, the field used
                        // by the family user rows; testShareUserId keeps its value. As in row 6, a
                        // missing key gives 0.
                        if (object != null) {
                            try {
                                JSONObject dateObj = new JSONObject(object.toString());
                                testFamilyUserId = dateObj.optInt("familyUserId");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 19:
                if (!good()){
                    return;
                }
                ShareUserBean mShareBean = new ShareUserBean("测试用户2","13800000003");
                // Edits the share record named by testShareUserId, which only row 20 changes from
                // its start value of 1.
                mShareBean.setId(testShareUserId);
                HttpService.getInstance().tempShareUserEdit(mShareBean, new NetworkCallback() {
                    @Override
                    public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                        dialog.dismiss();
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 20:
                if (!good()){
                    return;
                }
                HttpService.getInstance().tempShareUserQuery(new NetworkListCallback<ShareUserBean>() {
                    @Override
                    public void onResponse(List<ShareUserBean> list, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "list = " + list + " ,commonParams" + commonParams);
                        dialog.dismiss();
                        // Takes the id of the first element, whereas row 8 takes the last. A null
                        // or empty list leaves testShareUserId as it was.
                        if (list != null && list.size() > 0) {
                            testShareUserId = list.get(0).getId();
                        }
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 21:
                if (!good()){
                    return;
                }
                // Deletes the share user named by testShareUserId; the field keeps that id
                // afterwards.
                HttpService.getInstance().tempShareUserDelete(testShareUserId, new NetworkCallback() {
                    @Override
                    public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                        dialog.dismiss();
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 22:
                if (!good()){
                    return;
                }
                // Sends the fixed value 38.5f to tempHighSendSms; the reply is only logged.
                HttpService.getInstance().tempHighSendSms(38.5f, new NetworkCallback() {
                    @Override
                    public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                        dialog.dismiss();
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            case 23:
                // Shows a meal picker. The listener only logs the value of the chosen enum; no
                // request is made and the dialog is not dismissed.
                new MealSelectDialog(this, new MealSelectDialog.EventListener() {
                    @Override
                    public void onSelect(BloodGlucoseMealEnum mealEnum) {
                        LogUtil.e(TAG, "mealEnum = " + mealEnum.getValue());
                    }
                }).show();
                break;
            case 24:
                // The bean is only a holder here. tempRecordAdd receives its five values as
                // separate arguments read back through the getters, not the bean itself.
                final BloodGlucoseRecordBean recordBean = new BloodGlucoseRecordBean();
                recordBean.setMeal(1);
                recordBean.setBackup("我是备注1");
                recordBean.setMedicine(1);
                recordBean.setFamilyUserId(1);
                recordBean.setGlucose(4.1f);

                HttpService.getInstance().tempRecordAdd(recordBean.getFamilyUserId(), recordBean.getGlucose(), recordBean.getMeal(),
                        recordBean.getMedicine(), recordBean.getBackup(), new NetworkCallback() {
                            @Override
                            public void onResponse(final Object object, ResponseCommonParamsBean commonParams) {
                                LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                                dialog.dismiss();
                            }

                            @Override
                            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                                LogUtil.e(TAG, "commonParams = " + commonParams);
                                dialog.dismiss();

                                ToastUtils.showLong(commonParams.getErrorStr());
                            }

                            @Override
                            public void onErrorNetwork(String error) {
                                LogUtil.e(TAG, "error = " + error);
                                dialog.dismiss();

                                ToastUtils.showLong(error);

                            }
                        });
                break;
            case 25:
                // Unlike row 24, the edit call takes the whole bean. setId(12) picks the record to
                // change; it is a fixed value, not taken from any earlier response.
                final BloodGlucoseRecordBean recordBean1 = new BloodGlucoseRecordBean();
                recordBean1.setMeal(3);
                recordBean1.setBackup("3我是备注3");
                recordBean1.setMedicine(2);
                recordBean1.setFamilyUserId(1);
                recordBean1.setGlucose(10.2f);
                recordBean1.setId(12);

                HttpService.getInstance().tempBloodGlucoseRecordEdit(recordBean1, new NetworkCallback() {
                            @Override
                            public void onResponse(final Object object, ResponseCommonParamsBean commonParams) {
                                LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                                dialog.dismiss();
                            }

                            @Override
                            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                                LogUtil.e(TAG, "commonParams = " + commonParams);
                                dialog.dismiss();

                                ToastUtils.showLong(commonParams.getErrorStr());
                            }

                            @Override
                            public void onErrorNetwork(String error) {
                                LogUtil.e(TAG, "error = " + error);
                                dialog.dismiss();

                                ToastUtils.showLong(error);

                            }
                        });
                break;
            case 26:
                // Lists the glucose records of family user 1 between two fixed timestamp strings,
                // start first. The raw callback leaves the list elements untyped.
                HttpService.getInstance().tempBloodGlucoseRecordList(1, "2017-09-08 00:00:00",
                        "2017-09-16 00:00:00", new NetworkListCallback() {
                            @Override
                            public void onResponse(final List list, ResponseCommonParamsBean commonParams) {
                                LogUtil.e(TAG, "object = " + list + " ,commonParams" + commonParams);
                                dialog.dismiss();
                            }

                            @Override
                            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                                LogUtil.e(TAG, "commonParams = " + commonParams);
                                dialog.dismiss();

                                ToastUtils.showLong(commonParams.getErrorStr());
                            }

                            @Override
                            public void onErrorNetwork(String error) {
                                LogUtil.e(TAG, "error = " + error);
                                dialog.dismiss();

                                ToastUtils.showLong(error);

                            }
                        });
                break;
            case 27:
                // Four min/max target pairs, each min below its max: three pairs span 3.9 to 7.9
                // and the after-meal pair spans 6.1 to 11.1. The whole bean is sent by
                // tempBloodGlucoseTargetSet.
                final BloodGlucoseTargetBean recordBean2 = new BloodGlucoseTargetBean();
                recordBean2.setLimosisMin(3.9f);
                recordBean2.setLimosisMax(7.9f);
                recordBean2.setAfterMealMin(6.1f);
                recordBean2.setAfterMealMax(11.1f);
                recordBean2.setBeforeMealMin(3.9f);
                recordBean2.setBeforeMealMax(7.9f);
                recordBean2.setBeforeSleepMin(3.9f);
                recordBean2.setBeforeSleepMax(7.9f);

                HttpService.getInstance().tempBloodGlucoseTargetSet(recordBean2, new NetworkCallback() {

                            @Override
                            public void onResponse(final Object object, ResponseCommonParamsBean commonParams) {
                                LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                                dialog.dismiss();
                            }

                            @Override
                            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                                LogUtil.e(TAG, "commonParams = " + commonParams);
                                dialog.dismiss();

                                ToastUtils.showLong(commonParams.getErrorStr());
                            }

                            @Override
                            public void onErrorNetwork(String error) {
                                LogUtil.e(TAG, "error = " + error);
                                dialog.dismiss();

                                ToastUtils.showLong(error);

                            }
                        });
                break;
            case 28:
                // Reads the targets back. The untyped reply is only logged, so it can be compared
                // with what row 27 sent.
                HttpService.getInstance().tempBloodGlucoseTargetQuery(new NetworkCallback() {
                    @Override
                    public void onResponse(final Object object, ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "object = " + object + " ,commonParams" + commonParams);
                        dialog.dismiss();
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        LogUtil.e(TAG, "commonParams = " + commonParams);
                        dialog.dismiss();

                        ToastUtils.showLong(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String error) {
                        LogUtil.e(TAG, "error = " + error);
                        dialog.dismiss();

                        ToastUtils.showLong(error);

                    }
                });
                break;
            // Positions past 28 have no label, so this branch is not reached from the list.
            default:
                break;
        }
    }

    // 未登录时提示先登录
    private boolean good(){
        // Reads the static DeviceInfo.isLogin directly. The toast is the only feedback, and a
        // false return makes the caller leave onListItemClick without sending a request.
        if (!DeviceInfo.isLogin) {
            ToastUtils.showLong("请先登录");
            return false;
        }
        return true;
    }

    /** True once row 16 has registered mReceiver and started discovery; both end in onDestroy. */
    private boolean discovering;

    @Override
    protected void onDestroy() {
        // Undoes only what row 16 set up: unregistering a receiver that was never registered
        // throws IllegalArgumentException, so the flag guards both calls. The flag is set only on
        // the branch where the default adapter was non-null.
        if (discovering) {
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            unregisterReceiver(mReceiver);
        }
        // super.onDestroy runs last, after the receiver has been released while the activity is
        // still a valid Context.
        super.onDestroy();
    }

    // 创建一个 BroadcastReceiver 对象，当发现新设备时，调用 onReceive 方法
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // A field initializer, so mReceiver exists from construction, before onCreate and before
        // any tap on row 16 registers it. onReceive runs once per broadcast delivered to it.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action check keeps any other broadcast from reaching getParcelableExtra.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Found devices are only logged by name and address, like the bonded ones in row
                // 16; nothing is stored.
                LogUtil.e(TAG, "findDevice = " + device.getName() + "\n" + device.getAddress());
            }
        }
    };
}
