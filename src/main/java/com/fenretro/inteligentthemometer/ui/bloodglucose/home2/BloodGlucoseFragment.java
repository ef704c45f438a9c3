/*
 * Drives the glucose meter screen. Its buttons send users who are not logged in to the country
 * selection screen. A measurement either reuses the first device LeProxy reports as connected, or
 * scans BLE for up to 10 s for a device whose name contains a fixed fragment. After a connection
 * it turns hex command strings from BleDataUtils into bytes and writes them through LeProxy.
 * LeProxy's local broadcasts go unchanged to the presenter, which calls back into the View methods
 * here. The address field is shared by the scan callback, startTest and every send path, and a
 * stored first-use flag keeps the main buttons disabled until the first-measure button is tapped.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.home2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ble.api.DataUtil;
import com.littlejie.circleprogress.DialProgress;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.ADBean;
import com.fenretro.inteligentthemometer.bean.FamilyUserEditTypeEnum;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.record.BloodGlucoseRecordActivity;
import com.fenretro.inteligentthemometer.ui.bloodglucose.result.BloodGlucoseResultActivity;
import com.fenretro.inteligentthemometer.ui.bloodglucose.target.BloodGlucoseTargetActivity;
import com.fenretro.inteligentthemometer.ui.bloodpressure.utils.LeProxy;
import com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist.SelectFamilyUserActivity;
import com.fenretro.inteligentthemometer.ui.view.adview.VerticalADView;
import com.fenretro.inteligentthemometer.util.BleDataUtils;
import com.fenretro.inteligentthemometer.util.JumpThirdAppUtil;
import com.fenretro.inteligentthemometer.util.MyLogUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.TimeUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.Date;
import java.util.List;

import mqj.com.library_usercenter.ui.register.SelectCountryActivity;

public class BloodGlucoseFragment extends BaseFragment implements
				BloodGlucoseContract.View {
  private static final String TAG = BloodGlucoseFragment.class
      .getSimpleName();
  private View btnBuy;
  private View btnMeasure;
  private View btnRecord;
  private View btnTarget;

  private ImageView stepIv, sketchMapIv;

  private DialProgress progressBar;
  private TextView laststatusTv, lastvalueTv, lastMealTv, lasttimeTv;

  private TextView countDownTv, guidTitleTv, guidDescTv;
  private TextView targetTv;
  private TextView weekCountTv;

  private LinearLayout testRootll;
  private RelativeLayout countRootRl;

  private RelativeLayout rlFirstUse;
  private VerticalADView adView;

  /**
   * The LeProxy singleton, which the activity supplied with the BleService binder.
   */
  private LeProxy mLeProxy;

  /**
   * Set through setPresenter. It is read by the receiver, onActivityResult, onResume and
   * onDestroy, so it must be set before any of these run.
   */
  BloodGlucoseContract.Presenter presenter;

  private final BroadcastReceiver mLocalReceiver = new
      BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          presenter.onBlueToothConnect(intent);
        }
      };

  /**
   * Identifies the family-user selection result in onActivityResult.
   */
  private static final int REUQEST_CODE = 17;

  private BluetoothAdapter mBluetoothAdapter;

  /**
   * 10 * 1000 = 10000 ms, the longest a scan runs before the timeout runnable fires.
   */
  private int SCAN_TIME = 10 * 1000;
  private Handler handler = new Handler();
  /**
   * Posted only by startTest's scan path. It stops the scan, hides the dialog and shows the
   * not-found toast. A matching device or onDestroy cancels it first.
   */
  private Runnable scanRunnable = new Runnable() {
    @Override
    public void run() {
      mBluetoothAdapter.stopLeScan(mLeScanCallback);
      dismissProgressDialog();
      ToastUtils.show(getResources()
                        .getString(R.string.not_found_bloodglucose));
    }
  };


  private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

    @Override
    public void onLeScan(BluetoothDevice device, int rssi,
                         byte[] scanRecord) {
      Log.e("onLeScan------", "  name " + device.getName() +
          "  getAddress  " + device
          .getAddress() + "    " + rssi + "    " + scanRecord
      );
      // Checks the name for null first because unnamed devices report null. Scanning stops at
      // once, so only the first matching device is used.
      if (device.getName() != null && device.getName().contains
          ("Bioland-BGM")) {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        // Clears the pending timeout runnable, along with anything else posted on this handler.
        handler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
        showProgressDialog(getResources().getString(R.string
                                                .connecting));
        Log.e("连接中------", "  name " + device.getName());
        // Kept for later commands, such as those in getInfoPackge and showResult.
        address = device.getAddress();
        // The returned flag is only logged, and no error is shown when it is false.
        boolean isconnect = mLeProxy.connect(address, false);

        Log
            .e("连接中---111---", "   " + isconnect);
      }
    }
  };

  /**
   * Only these action strings reach mLocalReceiver. An action broadcast under any other string is
   * never forwarded to the presenter.
   */
  private IntentFilter makeFilter() {
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter
        .addAction(".LeProxy.ACTION_GATT_CONNECTED");
    intentFilter
        .addAction(".LeProxy.ACTION_GATT_DISCONNECTED");
    intentFilter
        .addAction(".LeProxy.ACTION_CONNECT_ERROR");
    intentFilter
        .addAction(".LeProxy.ACTION_CONNECT_TIMEOUT");
    intentFilter
        .addAction(".LeProxy.ACTION_GATT_SERVICES_DISCOVERED");
    intentFilter
        .addAction(".LeProxy.ACTION_RSSI_AVAILABLE");
    intentFilter
        .addAction(".LeProxy.ACTION_DATA_AVAILABLE");
    return intentFilter;
  }

  @Override public void setPresenter(BloodGlucoseContract.Presenter
                                         presenter) {
    this.presenter = presenter;
  }

  public static BloodGlucoseFragment newInstance() {
    BloodGlucoseFragment fragment = new BloodGlucoseFragment();
    // The arguments bundle is empty and nothing here reads it.
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final BluetoothManager bm = (BluetoothManager) getActivity()
        .getSystemService(Context.BLUETOOTH_SERVICE);
    mBluetoothAdapter = bm.getAdapter();
    mLeProxy = LeProxy.getInstance();
    // Registered in onCreate and unregistered in onDestroy, so broadcasts still arrive while the
    // fragment is paused.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalReceiver, makeFilter());
  }


  @Override protected int getContentViewId() {
    return R.layout.fragment_bloodglucose;
  }

  @Override protected int getTitleStringId() {
    return R.string.index_menu4;
  }

  @Override protected boolean lightTheme() {
    return false;
  }

  @Override protected void initView(View mRootView) {

    progressBar = (DialProgress) mRootView.findViewById(R.id
                                                       .progress_bar);
    laststatusTv = (TextView) mRootView.findViewById(R.id
                                                       .tv_bloodglucose_laststatus);
    lastvalueTv = (TextView) mRootView.findViewById(R.id
                                                       .tv_bloodglucose_lastvalue);
    lastMealTv = (TextView) mRootView.findViewById(R.id
                                                       .tv_bloodglucose_meal);
    lasttimeTv = (TextView) mRootView.findViewById(R.id
                                                       .tv_bloodglucose_lasttime);

    stepIv = (ImageView) mRootView.findViewById(R.id.iv_bloodglucose_step);
    sketchMapIv = (ImageView) mRootView.findViewById(R.id
                                                         .iv_bloodglucose_sketch_map);

    countDownTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_countdown);
    guidTitleTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_guid_title);
    guidDescTv = (TextView) mRootView.findViewById(R.id
                                                      .tv_bloodglucose_guid_desc);

    targetTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_target);
    weekCountTv = (TextView) mRootView.findViewById(R.id
                                                         .tv_bloodglucose_weekcount);

    testRootll = (LinearLayout) mRootView.findViewById(R.id
                                                           .ll_bloodglucose_test_root);
    countRootRl = (RelativeLayout) mRootView.findViewById(R.id
                                                              .rl_bloodglucose_countdown_root);

    rlFirstUse = (RelativeLayout) mRootView.findViewById(R.id
                                                             .rl_first_use);

    btnBuy = mRootView.findViewById(R.id.btn_bloodglucose_buy);
    btnBuy.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Opens the purchase link through JumpThirdAppUtil with a fixed id. No login check applies
        // here.
        JumpThirdAppUtil.startTaobao(mContext, "558521180450");
      }
    });
    btnMeasure = (View) mRootView.findViewById(R.id
                                                    .btn_bloodglucose_measure);
    btnMeasure.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
            // When not logged in, the country selection screen opens instead of a measurement.
            // Target, record and the menu use the same gate.
            if(DeviceInfo.isLogin)
        startTest();
            else
              getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
      }
    });

    mRootView.findViewById(R.id.btn_bloodglucose_measure_first).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The flag is stored before the login check, so the first-use overlay stays hidden on the
        // next resume even if the user was sent to log in.
        PreferencesUtils.putBoolean("SPLASH_GLUCOSE", true);
        if (DeviceInfo.isLogin) {
          startTest();
        } else {
          getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
        }
      }
    });

    btnTarget = mRootView.findViewById(R.id
                                          .rl_bloodglucose_target);
    btnTarget.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
            if(DeviceInfo.isLogin)
        startActivity(new Intent(mContext,
                                 BloodGlucoseTargetActivity
                                     .class));
            else
              getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
      }
    });

    btnRecord = mRootView.findViewById(R.id
                                           .rl_bloodglucose_record);
    btnRecord.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
            if(DeviceInfo.isLogin)
        BloodGlucoseRecordActivity.showRecord(mContext,
                                              FamilyUserCache
                                                  .getInstance().getGlucoseUser());
            else
              getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
      }
    });
    // menu
    rightTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
            if(DeviceInfo.isLogin) {
              // Passes the current glucose user and FamilyUserCache.TYPE_GLUCOSE to the selection
              // screen and expects the answer under REUQEST_CODE.
              Intent intent = new Intent(mContext,
                        SelectFamilyUserActivity.class);
              intent.putExtra(FamilyUserEditTypeEnum.FLAG,
                                                       FamilyUserEditTypeEnum.SELECT
                                                           .getValue());
              intent.putExtra("FamilyUserBean",
                                                       FamilyUserCache
                                                           .getInstance()
                                                           .getGlucoseUser());
              intent.putExtra("FamilyUserBean_TYPE",
                                                       FamilyUserCache.TYPE_GLUCOSE);
              startActivityForResult(intent, REUQEST_CODE);
            }
            else
              getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
      }
    });

    initADView();
  }

  private void initADView() {
    // mRootView here is the root view field from the base class.
    adView = (VerticalADView) mRootView.findViewById(R.id.adview);
  }

  /**
   * 提示消失后开始测量
   */
  @Override
  public void onTipDismiss() {
    super.onTipDismiss();
    // Starts the same measurement path as the measure buttons, without their login check.
    startTest();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REUQEST_CODE) {
      // -1 is Activity.RESULT_OK. Only a confirmed selection makes the presenter reload the user.
      if(resultCode == -1){
        presenter.familyUserChange();
      }
    }
  }


  @Override public void initFamilyUserHead() {
    // When not logged in, rightTv keeps whatever text it already had.
    if (DeviceInfo.isLogin) {
      String nickname = FamilyUserCache.getInstance().getGlucoseUser().getNickname();
      rightTv.setText(nickname);
    }
  }

  /**
   * Null until a scan match or startTest's reuse of a connected device sets it. Sends made before
   * then pass a null address to LeProxy.
   */
  private String address;

  /**
   * 测量
   */
  private void startTest() {
    // The searching dialog stays up until the scan timeout, a scan match or other code dismisses
    // it.
    showProgressDialog(getResources().getString(R.string
                                                    .seach_bluetooth));
    List<BluetoothDevice> connectedDevices = mLeProxy.getConnectedDevices();
    // The first connected device is reused and no scan starts, so the timeout runnable is not
    // posted on this path.
    if(connectedDevices != null && connectedDevices.size() > 0){
      address = connectedDevices.get(0).getAddress();
      onConnect(address);
    }else {
      mBluetoothAdapter.startLeScan(mLeScanCallback);// 开始搜索
      handler.postDelayed(scanRunnable, SCAN_TIME);
    }

  }

  private void send(String address, String cate) {
    // Decoding is switched off before every write.
    mLeProxy.setDecode(false);

    String inputStr = BleDataUtils.getCommondData(cate);

    // An empty string from BleDataUtils means no bytes are written.
    if (inputStr.length() > 0) {
      final byte[] data = DataUtil.hexToByteArray(inputStr);

      // The last argument is false, and the result is only logged.
      boolean issend = mLeProxy.send(address, data, false);


      MyLogUtil.e("-----------", inputStr + " -> " + DataUtil
          .byteArrayToHex(data)
                                      + "      address  " +
                                      address + "     ---->" +
                                      issend);
    }
  }

  /**
   * 连接之后向设备发送第一条指令
   */
  @Override public void onConnect(final String address) {
    // Waits 1000 ms on a background thread before the first command. If interrupted, the command
    // is not sent.
    new Thread(new Runnable() {
      @Override public void run() {
        try {
          Thread.sleep(1000);
          // The command goes out on the background thread, not the main thread.
          send(address, "5A0A00");
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  @Override public void getInfoPackge() {
    // Uses the address from the latest connection or scan match.
    send(address, "5A0A03");
  }

  /**
   * 展示最后一次记录
   */
  @Override
  public void refreshLastRecordView(BloodGlucoseRecordBean
                                        recordBean, String vlueScope) {
    // With no record, the dial drops to 0 and the texts clear, except the value text, which shows
    // the not-measured string.
    if (recordBean == null) {
      progressBar.setValue(0);
      laststatusTv.setText("");
      lastMealTv.setText("");
      lastvalueTv.setText(mContext.getResources().getString(R
                                                                .string.notmeasure));
      lasttimeTv.setText("");
    } else {
      // The same glucose value drives both the dial and the value text.
      progressBar.setValue(recordBean.getGlucose());
      laststatusTv.setText(recordBean.getValueScopeEnum()
                               .getNameResource());
      lastMealTv.setText(recordBean.getMealEnum().getName());
      lastvalueTv.setText("" + recordBean.getGlucose());
      lasttimeTv.setText(TimeUtils.MINUTE_DATE_FORMAT.format
                             (new Date(recordBean.getCreatTime())));
    }
    // The target text is set in both branches, even when no record exists.
    targetTv.setText(vlueScope);
  }

  @Override public void refreshWeekCount(int weekCount) {
    weekCountTv.setText("" + weekCount);
  }

  @Override public void showResult(float value, FamilyUserBean mUserBean) {
    // The record gets the current time as its creation time before the result screen opens.
    BloodGlucoseRecordBean recordBean = new BloodGlucoseRecordBean(
        mUserBean.getId(), value);
    recordBean.setCreatTime(System.currentTimeMillis());
    BloodGlucoseResultActivity.showMeasureResultView(mContext, true, recordBean);
    // Resets the screen and allows back presses before the closing command is sent.
    showInitialView();
    send(address, "5A0A05");
  }

  @Override public void showInitialView() {
    testRootll.setVisibility(View.GONE);
    // Allows the host activity's onBackPressed to act again.
    backable(true);
  }

  @Override public void showAD(List<ADBean> list) {
    adView.setList(list);
  }

  @Override public void closeAD() {
    adView.close();
  }

  @Override
  public void onResume() {
      super.onResume();
    // The default is false, so on a first visit the overlay shows and the four main buttons stay
    // unclickable until the first-measure button stores true.
    if (PreferencesUtils.getBoolean("SPLASH_GLUCOSE", false)) {
      rlFirstUse.setVisibility(View.GONE);
      setClickable(true);
    } else {
      rlFirstUse.setVisibility(View.VISIBLE);
      setClickable(false);
    }
    initFamilyUserHead();
    // The presenter starts on every resume, after the header has been refreshed.
    presenter.start();
  }

  /**
   * Covers only the four main buttons. The menu and first-measure buttons are left as they are.
   */
  private void setClickable(boolean clickable){
    btnBuy.setClickable(clickable);
    btnMeasure.setClickable(clickable);
    btnTarget.setClickable(clickable);
    btnRecord.setClickable(clickable);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter is torn down before the receiver is unregistered.
    presenter.destory();
    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocalReceiver);
    if (mBluetoothAdapter != null) {
      mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }
    // Keeps a pending scan timeout from running after the fragment is destroyed.
    handler.removeCallbacksAndMessages(null);
  }

  private void backable(boolean back){
    // Does nothing when the fragment is detached. Otherwise the cast expects the host to be
    // BloodGlucoseActivity.
    if(getActivity() != null) {
      ((BloodGlucoseActivity) getActivity()).backable(back);
    }
  }
}
