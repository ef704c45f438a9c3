/*
 * Runs as a foreground Android service that finds a remembered Bluetooth thermometer through
 * MlinkSDK scans, connects to it, and then keeps three polling loops on mHandler: the current
 * temperature every few seconds, the battery level every ten seconds, and the device's stored
 * history every one or two minutes. Each usable temperature reading is reshaped for display, sent
 * over the websocket, broadcast locally through the shared messageIntent and stored via TempModel.
 * WD11 readings are also checked against the fever limit, which can raise an overlay dialog,
 * vibration, a notification, a sound and an SMS request through HttpService. Fifty failed reads in
 * a row raise the disconnect alarm instead. onStartCommand has to run first: it picks the device
 * style, starts the foreground notification and calls initBlueTooth, which sets fields the other
 * paths rely on.
 */
package com.fenretro.inteligentthemometer.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.fenretro.inteligentthemometer.MyApplication;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.MessageType;
import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.inteligentthemometer.bean.TempRecord;
import com.fenretro.inteligentthemometer.model.TempModel;
import com.fenretro.inteligentthemometer.ui.home.HomeActivity;
import com.fenretro.inteligentthemometer.ui.temperature.home.TempActivity;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.TempUtil;
import com.fenretro.inteligentthemometer.websocket.websocket.MyWebSocket;
import com.fenretro.temperaturepastelib.MlinkSDK;
import com.fenretro.temperaturepastelib.db.WdtHistoryRec;
import com.fenretro.temperaturepastelib.device.bluetooth.BleBluetoothDevice;
import com.fenretro.temperaturepastelib.minterface.IMlinkScanCallback;
import com.fenretro.temperaturepastelib.util.LogUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ParcelableUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;
import fenrolix.com.taxilibrary.utils.basic.VibratorUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class BlueConnectService extends Service {

    private static final String TAG = "BlueConnectService";
    private static BlueConnectService connectService;
    /**
     * Remaining repeat count for the alarm sound. It is static and shared, so both the disconnect
     * path and checkTempisNeedWarner overwrite it from the WARNING_TIMES preference, and the
     * disconnect player's completion listener counts it down.
     */
    private static int playtimes = 0;
    private static int times = 0;//播放次数
    /**
     * Number of consecutive "FF" temperature replies before the device is treated as disconnected;
     * with one retry every 3 seconds that is about 150 seconds of failed reads.
     */
    private static final int CONNECTFAILTIMES = 50;
    private ActivityManager activityManager;
    private String packageName;
    /**
     * Cached alarm dialogs, built on first use and then reused; alertDialog is cleared by its own
     * close button, while alertDialogBluth is kept once built.
     */
    AlertDialog alertDialog;
    AlertDialog alertDialogBluth;
    /**
     * Player for the counted disconnect sound; the fever check's normal branch and
     * dismissAlertDialog can also stop and release it.
     */
    private MediaPlayer mediaPlayer;
    private String deviceStyle;
    /**
     * Style from the previous onStartCommand; it starts empty, so the first call always differs
     * from it and sets isFrist.
     */
    private String lastDeviceStyle = "";
    private String notificationId = "serviceid";
    private String notificationName = "servicename";

    private String commandtype;
    /**
     * When true, a scan hit on lastDevice calls connectedDeviceFind. It is cleared once a connect
     * request is accepted and set again after a failed read, so a later scan can reconnect.
     */
    private boolean isFrist = true;
    /**
     * Counts consecutive "FF" replies; any reply other than "FF" or "FE" resets it to 0.
     */
    private int iConnectFailConter = 0;
    /**
     * Last saved display value and its yyyyMMddHHmm minute stamp, used to skip saving an unchanged
     * value within the same minute.
     */
    private float lastCurrentTemp = 0.0f;
    private long lastCurrentTempTime = 0;

    /**
     * Markers for which list a history record joins and which half of the day the history read
     * happens in.
     */
    private static final int TODAY_HISOTRY_REC = 1;
    private static final int YESTERDAY_HISTORY_REC = 2;
    private static final int MORNING = 1;
    private static final int AFTERNOON = 2;
    private int iReadHistoryRecTimes = 0;
    /**
     * Forces one history schedule on the next good reading even if isConnect is already true; it
     * is cleared when that schedule is made.
     */
    private boolean bNeedReadHistoryFlag = true;
    /**
     * Assigned at the end of connectedDeviceFind, after the temperature poll is posted but before
     * that poll's first run 3 s later can schedule it.
     */
    private Runnable historyListRunnable;
    /**
     * Device restored from preferences in initBlueTooth; the scan callbacks compare every found
     * device with it using equals.
     */
    private MyBleBluetoothDevice lastDevice;
    /**
     * Device of the latest accepted connect request; its name is logged with each reading and
     * compared with the stored device before the battery level is saved.
     */
    private MyBleBluetoothDevice currentDevice;//扫描和登陆
    /**
     * False until the first valid reading after a connect request; the switch from false to true
     * is what schedules the history read.
     */
    private boolean isConnect = false;
    /**
     * Raw reading from the previous poll, used to detect a rise into exactly 36.5.
     */
    private float lasttemp;
    NotificationManager manager;
    private Context mContext;
    private String Babyname;
    private AudioManager mAudioManager;
    /**
     * Time when a reading last rose to 36.5 from below; the 36.5 branch ramps the shown value by
     * the time elapsed since then.
     */
    private long firstTime;
    private float lastConverttemp;
    /**
     * Runs the temperature, battery and history loops. connectedDeviceFind and onDestroy clear it
     * with removeCallbacksAndMessages, so pending loops from an earlier connection are dropped.
     */
    private Handler mHandler = new Handler();
    /**
     * One Intent is reused for every local broadcast, and extras from earlier messages stay on it.
     * Receivers therefore have to switch on KEY_MESSAGE_TYPE rather than on which extras are
     * present.
     */
    private Intent messageIntent = new Intent("receiveMessage");

    /**
     * Looping player started by playMusic and resumed by the focus listener when focus returns.
     */
    private MediaPlayer bgmediaPlayer;

    /**
     * Returns the intent field as it is; the field is set when the object is constructed.
     */
    public Intent getIntent() {
        if (intent != null) {
            return intent;
        }
        return null;
    }

    /**
     * Puts the device key into the shared intent and starts the service; onStartCommand reads
     * KEY_DEVICE back. From API 26 startForegroundService is used, which obliges the service to
     * call startForeground soon after, and showNotification does that.
     */
    @TargetApi(26)
    public void start(String deviceName) {
        if (intent != null) {
            MyLogUtil.e("启动服务1");
            intent.putExtra("KEY_DEVICE", deviceName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MyApplication.getmContext().startForegroundService(intent);
            } else {
                MyApplication.getmContext().startService(intent);
            }
        }
    }

    /**
     * Stops the service through the same intent, which leads to onDestroy and its cleanup of the
     * loops, the scan, the receiver and the players.
     */
    public void stop() {
        if (intent == null) {
            return;
        } else {
            MyApplication.getmContext().stopService(intent);
        }
    }

    /**
     * Audio-focus listener registered by playMusic. Regaining focus restarts bgmediaPlayer if it
     * is not playing, a permanent loss gives focus up, and transient losses are only logged.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChange = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.e(TAG, "AUDIOFOCUS_GAIN");
                    try {
                        if (bgmediaPlayer != null && !bgmediaPlayer.isPlaying()) {
                            Log.e(TAG, "启动后台播放音乐");
                            bgmediaPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.e(TAG, "AUDIOFOCUS_LOSS");
                    mAudioManager.abandonAudioFocus(mAudioFocusChange);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
            }
        }
    };
    /**
     * Explicit intent for this class built from the application context. It is declared below the
     * listener but still set at construction, so start, stop and getIntent can use it on any
     * instance.
     */
    private Intent intent = new Intent(MyApplication.getmContext(), BlueConnectService.class);

    /**
     * Handles "connectBlueDevice" local broadcasts. Only CONNECT_BLE_BLUETOOTH acts, by calling
     * connectedDeviceFind; the other two types are only logged. Every message overwrites
     * commandtype and deviceStyle.
     */
    private BroadcastReceiver receiverSendToDevice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Messages without extras are ignored; otherwise KEY_DEVICE_STYLE names the extra that
            // holds the MyBleBluetoothDevice.
            if (intent != null && intent.getExtras() != null) {
                commandtype = intent.getExtras().getString("KEY_MESSAGE_TYPE");
                deviceStyle = intent.getStringExtra("KEY_DEVICE_STYLE");
                MyBleBluetoothDevice device = intent.getExtras().getParcelable(deviceStyle);
                BleBluetoothDevice bleluetoothdevice = device.getBluetoothDevice();
                switch (commandtype) {
                    case "CONNECT_BLE_BLUETOOTH":
                        LogUtil.e(TAG, "BlueConnectService CONNECT_BLE_BLUETOOTH");
                        connectedDeviceFind(bleluetoothdevice);
                        break;
                    case "READ_CURRENT_TEMP":
                        LogUtil.e(TAG, "BlueConnectService READ_CURRENT_TEMP");
                        break;
                    case "READ_SAVED_TEMP_REC":
                        LogUtil.e(TAG, "BlueConnectService READ_SAVED_TEMP_REC");
                        break;

                }
            }
        }
    };

    /**
     * Lazily creates the shared object with double-checked locking. The object is made with new,
     * so it is a separate instance from the one Android creates when the service is started.
     */
    public static BlueConnectService getInstance() {
        if (connectService == null) {
            synchronized (BlueConnectService.class) {
                if (connectService == null) {
                    connectService = new BlueConnectService();
                }
            }
        }
        return connectService;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate() {
        // Only stores mContext; all Bluetooth setup waits for onStartCommand, and broadcasts and
        // dialogs use this service as their context.
        super.onCreate();
        LogUtil.e(TAG, "onCreate");
        mContext = this;
    }

    /**
     * 展示通知
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void showNotification() {
        // Builds the ongoing notification that keeps the service in the foreground; tapping it
        // opens TempActivity, SINGLE_TOP reuses that activity when it is already on top, and
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent.
        Context context = getApplicationContext();
        Intent intent = new Intent(context, TempActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification;
        String id = "1";
        String name = "channel_name_1";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound keeps the persistent notification silent; sendNotification later posts
            // alarms to this same channel "1".
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder notificationBuilder = new Notification.Builder(context)
                    .setChannelId(id)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.ic_launcher);
            notification = notificationBuilder.build();
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.ic_launcher);
            notification = notificationBuilder.build();
        }
        // Id 1 differs from notifyId 100 used by sendNotification, so alarms do not replace the
        // foreground notification.
        startForeground(1, notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("监控").setContentText("正在监控体温");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(notificationId);
        }
        Notification notification = builder.build();
        return notification;
    }

    /**
     * Sets the style key directly; onStartCommand overwrites it on every start.
     */
    public void setDeviceStyle(String deviceStyle) {
        this.deviceStyle = deviceStyle;
    }

    /**
     * 初始化蓝牙
     */
    private void initBlueTooth() {
        // Restores the remembered device for the current style, registers the command receiver and
        // starts a scan. When exactly one of "KEY_DEVICE_WD11" and "KEY_DEVICE_WD12" is saved and
        // nothing is stored for the requested style, the style switches to the saved one and
        // lastDevice is left as it was. For example, with only WD12 saved and style WD11,
        // deviceStyle becomes "KEY_DEVICE_WD12".
        MyLogUtil.e("启动服务initBlueTooth");
        String singleDeviceStr = PreferencesUtils.getString(deviceStyle, null);
        String wd11DeviceStr = PreferencesUtils.getString("KEY_DEVICE_WD11");
        String wd12DeviceStr = PreferencesUtils.getString("KEY_DEVICE_WD12");
        if (TextUtils.isEmpty(wd11DeviceStr) && !TextUtils.isEmpty(wd12DeviceStr)) {
            if (!TextUtils.isEmpty(singleDeviceStr)) {
                lastDevice = ParcelableUtil.unmarshall(singleDeviceStr.getBytes(), MyBleBluetoothDevice.CREATOR);
            } else {
                if (deviceStyle.equals("KEY_DEVICE_WD11")) {
                    deviceStyle = "KEY_DEVICE_WD12";
                }
            }
        } else if (!TextUtils.isEmpty(wd11DeviceStr) && TextUtils.isEmpty(wd12DeviceStr)) {
            if (!TextUtils.isEmpty(singleDeviceStr)) {
                lastDevice = ParcelableUtil.unmarshall(singleDeviceStr.getBytes(), MyBleBluetoothDevice.CREATOR);
            } else {
                if (deviceStyle.equals("KEY_DEVICE_WD12")) {
                    deviceStyle = "KEY_DEVICE_WD11";
                }
            }
        } else {
            if (!TextUtils.isEmpty(singleDeviceStr)) {
                lastDevice = ParcelableUtil.unmarshall(singleDeviceStr.getBytes(), MyBleBluetoothDevice.CREATOR);
            }
        }
        // Unregistering first keeps a repeated onStartCommand from registering the same receiver
        // twice, which would handle each command twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverSendToDevice);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverSendToDevice, new IntentFilter("connectBlueDevice"));
        // isAppOnForeground depends on these two fields, so it must not run before this method.
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        packageName = getPackageName();
        try {
            // Each found device is rebroadcast as "searchDevice"; if it equals lastDevice and
            // isFrist is still true, the service connects to it automatically. Exceptions from the
            // SDK are printed and then ignored.
            MlinkSDK.getInstance().startScanBluetooth(new IMlinkScanCallback() {
                @Override
                public void findDevice(BleBluetoothDevice bleBluetoothDevice) {
                    LogUtil.d(TAG, "BlueConnectService BleBluetoothDevice:name=" + bleBluetoothDevice.getmDeviceName() + " ,mac=" + bleBluetoothDevice.getMac());
                    Intent intent = new Intent("searchDevice");
                    MyBleBluetoothDevice device = new MyBleBluetoothDevice(bleBluetoothDevice);
                    intent.putExtra("KEY_DEVICE", device);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    // Auto-connect needs both a remembered device and isFrist. After a connect is
                    // accepted, further hits on the same device are only broadcast.
                    if (lastDevice != null) {
                        MyLogUtil.e(deviceStyle + "  上次的设备   " + lastDevice.getmDeviceName() + "       扫描到的设备   " + device.getmDeviceName());
                        if (lastDevice.equals(device) && isFrist) {
                            // 连接该设备
                            connectedDeviceFind(bleBluetoothDevice);
                        }
                    }
                }

                @Override
                public void findPairedDevice(BleBluetoothDevice bleBluetoothDevice) {
                }

                @Override
                public void faild(Object o) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the SDK to target the device by its name followed by ";". Only a return code of 0
     * clears the old loops and starts the new ones: the temperature poll after 3 s, the battery
     * poll after 5 s, and the history read, which the first good reading schedules 130 s later.
     * Any other code only shows a failure toast.
     */
    private void connectedDeviceFind(BleBluetoothDevice bleBluetoothDevice) {//连接找到的设备
        int code = MlinkSDK.getInstance().specifyDeviceName(bleBluetoothDevice.getmDeviceName() + ";");
        if (code == 0) {
            // isFrist false stops further scan hits from reconnecting, and isConnect false makes
            // the next good reading schedule a history read.
            isFrist = false;
            isConnect = false;
            currentDevice = new MyBleBluetoothDevice(bleBluetoothDevice);
            // Drops every pending post, so the loops of a previous device or an earlier call stop
            // before the new ones start.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Until DeviceInfo.isLogin is set, the poll waits in 3 s steps without
                    // touching the device; the battery and history loops use the same gate.
                    if (!DeviceInfo.isLogin) {
                        mHandler.postDelayed(this, 3000);
                    } else {
                        String tempStr = MlinkSDK.getInstance().getCurrentTemp(bleBluetoothDevice);
                        LogUtil.e(TAG, "getCurrentTemp" + " temp=" + tempStr);
                        // The reply "FF" counts as a failed read. isFrist goes back to true so a
                        // later scan hit on lastDevice can reconnect, and the loop keeps retrying
                        // every 3 s.
                        if ("FF".equals(tempStr)) {
                            if (!isFrist) {
                                isFrist = true;
                            }
                            iConnectFailConter++;
                            MyLogUtil.e("失败次数    " + iConnectFailConter);
                            // The alarm fires only when the counter equals the limit, so a long
                            // outage alarms once. Counts above 50 fall to the plain retry below
                            // until a good reading resets the counter.
                            if (iConnectFailConter == CONNECTFAILTIMES) {// 断开连接
                                isConnect = false;
                                MyLogUtil.e("失败次数1111  " + iConnectFailConter);
                                // The DISCONNECT message carries only the style. MessageType
                                // values travel as ordinals, so the receiver has to decode them
                                // with the same enum order.
                                messageIntent.putExtra("KEY_DEVICE_STYLE", deviceStyle);
                                messageIntent.putExtra("KEY_MESSAGE_TYPE", MessageType.DISCONNECT.ordinal());
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(messageIntent);
                                // Polling continues after the alarm, so a device that recovers
                                // resumes normal readings and resets the counter.
                                mHandler.postDelayed(this, 3000);
                                String bluetoothonoff = "开";
                                if (!TextUtils.isEmpty(bluetoothonoff)) {// 判断蓝牙告警开关
                                    if ("开".equals(bluetoothonoff)) {
                                        // The first character of WARNING_TIMES has to be a digit
                                        // and sets how many times the sound plays; for example, a
                                        // value starting with "2" gives two plays, and an unset
                                        // value gives three.
                                        String warningtimes = PreferencesUtils.getString("WARNING_TIMES");
                                        if (TextUtils.isEmpty(warningtimes)) {
                                            playtimes = 3;
                                        } else {
                                            String times = warningtimes.substring(0, 1);
                                            playtimes = Integer.parseInt(times);
                                        }
                                        // In the background the alarm is a notification with
                                        // sound. In the foreground it is the overlay dialog after
                                        // 1 s plus the sound played playtimes times.
                                        if (!isAppOnForeground()) {// 如果在后台
                                            MyLogUtil.e("蓝牙断开1");
                                            // The background sound goes through playSound as a
                                            // single ringtone, not through the counted
                                            // MediaPlayer.
                                            sendNotification("呵护总监", "呵护总监", "蓝牙连接断开！", R.raw.bledisconnect);
                                        } else {// 前台播放
                                            MyLogUtil.e("蓝牙断开2");
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {// 显示对话框
                                                    showBluetoothDisconnetDialog();
                                                }
                                            }, 1000);

                                            // Each completion decrements playtimes and restarts
                                            // the sound until the count reaches 0, then releases
                                            // and clears the player. Starting from 3, the sound
                                            // plays three times in total.
                                            mediaPlayer = MediaPlayer.create(mContext, R.raw.bledisconnect);
                                            mediaPlayer.start();
                                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer arg0) {// 重复播放
                                                    try {
                                                        playtimes--;
                                                        if (playtimes > 0) {// 按设定次数循环
                                                            mediaPlayer.start();
                                                        } else {
                                                            mediaPlayer.stop();
                                                            mediaPlayer.release();
                                                            mediaPlayer = null;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                            mediaPlayer.stop();
                                            mediaPlayer.release();
                                            mediaPlayer = null;
                                        }
                                    }
                                }
                            } else {
                                mHandler.postDelayed(this, 3000);
                            }
                        } else if ("FE".equals(tempStr)) {// 设备处于配对登陆中
                            mHandler.postDelayed(this, 5000);
                        } else {// 后台采集数据，以及发送数据给前台
                            // Any other reply is treated as data: the failure count resets, and
                            // the first such reply after a connect, or while bNeedReadHistoryFlag
                            // is set, schedules historyListRunnable 130 s later.
                            iConnectFailConter = 0;
                            // 只有在首次连接或者设备切换时或者重连时读取一次，做标识操作
                            if (!isConnect || bNeedReadHistoryFlag) {
                                bNeedReadHistoryFlag = false;
                                isConnect = true;
                                mHandler.postDelayed(historyListRunnable, 130000);
                            }
                            // A result of 0 or below skips display and saving, but polling
                            // continues.
                            float temp = TempUtil.isTemperatureMessage(tempStr);
                            if (temp > 0) {
                                float converttemp;
                                // checkTempisNeedWarner returns its input unchanged, so for WD11
                                // the only difference is its alarm side effects.
                                if (deviceStyle.equals("KEY_DEVICE_WD11")) {
                                    converttemp = checkTempisNeedWarner(temp);
                                } else {
                                    converttemp = temp;
                                }
                                // Readings are reshaped for display: up to 35 shows 34.5, below
                                // 36.4 shows 34.7, below 36.5 shows 35.3, and above 36.5 passes
                                // through unchanged; for example, 36.0 shows 34.7 and 37.2 stays
                                // 37.2. The float is widened to double for these comparisons, and
                                // 36.4f is slightly above the double 36.4, so a reading of 36.4
                                // lands in the 35.3 band.
                                if (converttemp <= 35) {
                                    converttemp = (float) 34.5;
                                } else if (converttemp < 36.4) {
                                    converttemp = (float) 34.7;
                                } else if (converttemp < 36.5) {
                                    converttemp = (float) 35.3;
                                } else if (converttemp == 36.5) {
                                    // The ramp restarts whenever the previous raw reading was
                                    // below the current value, and lasttemp starts at 0, so the
                                    // first 36.5 also starts it. A value that stays at 36.5 shows
                                    // 35.8 for the first minute, 36.1 up to three minutes, then
                                    // 36.4.
                                    if (lasttemp < converttemp) {
                                        firstTime = System.currentTimeMillis();
                                    }
                                    long difftime = (System.currentTimeMillis() - firstTime);
                                    MyLogUtil.e(TAG, "时间->" + difftime + ",  实际返回->" + temp + "      ,converttemp=" + converttemp);
                                    if (difftime <= 60 * 1000) {
                                        converttemp = (float) 35.8;
                                    } else if (difftime <= 60 * 3 * 1000) {
                                        converttemp = (float) 36.1;
                                    } else {
                                        converttemp = (float) 36.4;
                                    }
                                }
                                MyLogUtil.e(TAG, deviceStyle + "  name   " + currentDevice.getmDeviceName() + "  实际返回->" + temp + "      ,converttemp=" + converttemp);
                                if (lastConverttemp != converttemp) {
                                    MyWebSocket.sendTemp(converttemp + "");//发送实时的温度值
                                }
                                lasttemp = temp;
                                // Temperature messages carry the device under the style key, the
                                // display value as KEY_MESSAGE_TEMP, and the style.
                                messageIntent.putExtra(deviceStyle, currentDevice);
                                messageIntent.putExtra("KEY_MESSAGE_TYPE", MessageType.TEMPERATURE.ordinal());
                                messageIntent.putExtra("KEY_MESSAGE_TEMP", converttemp);
                                messageIntent.putExtra("KEY_DEVICE_STYLE", deviceStyle);
                                // LocalBroadcastManager delivers only to receivers inside this app
                                // process.
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(messageIntent);

                                // The minute stamp is a yyyyMMddHHmm number, so 10:07 gives the
                                // day's yyyyMMdd followed by 1007. A save happens when the value
                                // or the minute changes, so an unchanged value polled every 3 s is
                                // stored at most once a minute.
                                Date date = new Date();
                                SimpleDateFormat df_01 = new SimpleDateFormat("yyyyMMddHHmm");
                                String currenttime_01 = df_01.format(date);
                                long lcurrenttime_01 = Long.parseLong(currenttime_01);
                                if (lastCurrentTemp != converttemp || lastCurrentTempTime != lcurrenttime_01) {
                                    Babyname = FamilyUserCache.getInstance().getLastUser().getId() + "";
                                    if (!TextUtils.isEmpty(Babyname)) {
                                        // WD11 readings are saved under the current family user's
                                        // id and WD12 readings under TempModel.getWd12Name().
                                        if (deviceStyle.equals("KEY_DEVICE_WD11")) {
                                            TempModel.getInstance().saveCurrentTemp(converttemp, date, Babyname);
                                        } else {
                                            TempModel.getInstance().saveCurrentTemp(converttemp, date, TempModel.getWd12Name());
                                        }
                                        if (manager == null) {
                                            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        }
                                        // A fever alarm raised by this same reading keeps its notification.
                                        if (alertDialog == null || !alertDialog.isShowing()) {
                                            manager.cancelAll();
                                        }
                                    }
                                    lastCurrentTemp = converttemp;
                                    lastCurrentTempTime = lcurrenttime_01;
                                }
                            }
                            // Every non-"FF", non-"FE" reply, usable or not, leads to another poll
                            // after 3 s.
                            mHandler.postDelayed(this, 3000);
                        }
                    }
                }
            }, 3000);

            // 获取电量
            Runnable getBatteryRunnable = new Runnable() {
                // Battery poll: "FF" retries after 3 s; any other reply is parsed as a number,
                // mapped to a percentage band, broadcast, and polled again after 10 s.
                @Override
                public void run() {
                    if (!DeviceInfo.isLogin) {
                        mHandler.postDelayed(this, 3000);
                    } else {
                        // The temperature and battery SDK reads both run on mHandler's thread,
                        // unlike the history read, which moves to its own thread.
                        String batt = MlinkSDK.getInstance().readBatt(bleBluetoothDevice);
                        MyLogUtil.e(TAG, deviceStyle + "         readBatt" + " batt=" + batt);
                        if ("FF".equals(batt)) {
                            mHandler.postDelayed(this, 3000);
                        } else {
                            float lastBattery;
                            if (deviceStyle.equals("KEY_DEVICE_WD11")) {
                                lastBattery = PreferencesUtils.getFloat("LAST_POWER_WD11", -1);
                            } else {
                                lastBattery = PreferencesUtils.getFloat("LAST_POWER_WD12", -1);
                            }
                            // Bands: 3.5 and above gives 100, 3.3 gives 80, 3.1 gives 60, 3.0
                            // gives 40, 2.9 gives 30, 2.8 gives 20, 2.7 gives 10, 2.6 gives 5, 2.5
                            // gives 1, and anything below gives 0; for example, 3.2 gives 60. A
                            // reply that is not a number makes parseDouble throw.
                            double power = Double.parseDouble(batt);
                            if (power >= 3.5) {
                                batt = 100 + "";
                            } else if (power >= 3.3) {
                                batt = 80 + "";
                            } else if (power >= 3.1) {
                                batt = 60 + "";
                            } else if (power >= 3.0) {
                                batt = 40 + "";
                            } else if (power >= 2.9) {
                                batt = 30 + "";
                            } else if (power >= 2.8) {
                                batt = 20 + "";
                            } else if (power >= 2.7) {
                                batt = 10 + "";
                            } else if (power >= 2.6) {
                                batt = 5 + "";
                            } else if (power >= 2.5) {
                                batt = 1 + "";
                            } else {
                                batt = 0 + "";
                            }
                            String batteryTag = "";
                            // The percentage is stored under BATTERY_WD11 or BATTERY_WD12 only
                            // when the device saved for this style has the same name as
                            // currentDevice; otherwise nothing is stored and batteryTag stays
                            // empty. The saved device is unmarshalled fresh on each poll.
                            String deviceStr = PreferencesUtils.getString(deviceStyle, null);
                            if (!TextUtils.isEmpty(deviceStr)) {
                                MyBleBluetoothDevice lastDevice = ParcelableUtil.unmarshall(deviceStr.getBytes(), MyBleBluetoothDevice.CREATOR);
                                if (lastDevice.getmDeviceName().equals(currentDevice.getmDeviceName())) {
                                    if (deviceStyle.equals("KEY_DEVICE_WD11")) {
                                        batteryTag = "BATTERY_WD11";
                                    } else {
                                        batteryTag = "BATTERY_WD12";
                                    }
                                    PreferencesUtils.putString(batteryTag, batt);
                                }
                            }
                            // Removing pending copies before reposting keeps a single copy of this
                            // poll queued.
                            mHandler.removeCallbacks(this);
                            messageIntent.putExtra("KEY_DEVICE_STYLE", deviceStyle);
                            messageIntent.putExtra("KEY_MESSAGE_TYPE", MessageType.BATTERY.ordinal());
                            // KEY_MESSAGE_POWER carries the raw number, and the tagged extra
                            // carries the percentage band.
                            messageIntent.putExtra("KEY_MESSAGE_POWER", power + "");
                            messageIntent.putExtra(batteryTag, batt);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(messageIntent);
                            mHandler.postDelayed(this, 10000);
                        }
                    }
                }
            };
            mHandler.postDelayed(getBatteryRunnable, 5000);
            // 读取历史数据
            historyListRunnable = new Runnable() {
                // Each run starts a new thread so the SDK history read happens off mHandler's
                // thread. Rescheduling goes back through mHandler, so the next run again starts
                // from there and opens another thread.
                @Override
                public void run() {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Before login the thread only reposts and ends, and the next run
                            // starts a fresh thread.
                            if (!DeviceInfo.isLogin) {
                                mHandler.postDelayed(historyListRunnable, 3000);
                            } else {
                                // The current time is passed to the SDK as "yyyy-MM-dd HH:mm:ss",
                                // and the same date anchors every record's rebuilt time below.
                                Date date = new Date();
                                String timepoint = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                                List<WdtHistoryRec> list = MlinkSDK.getInstance().readSavedTempRec(bleBluetoothDevice, timepoint);
                                MyLogUtil.i(TAG, "readSavedTempRec");
                                MyLogUtil.i(TAG, "readSavedTempRec" + list);
                                // A null or empty list skips all processing and retries in 1
                                // minute instead of 2.
                                if (list != null && list.size() > 0) {
                                    LogUtil.e(TAG, "readSavedTempRec" + list.get(list.size() - 1).getTemprec());
                                    List<TempRecord> recordList_today = new ArrayList<TempRecord>();
                                    List<TempRecord> recordList_yesterday = new ArrayList<TempRecord>();
                                    int iTodayOrYesterday = 0;
                                    // Each record index is treated as an hh:mm time on a 12-hour
                                    // dial; the loop below rebuilds full yyyyMMddHHmm times by
                                    // comparing every index with the current dial time.
                                    SimpleDateFormat df_hourminutes_12_system = new SimpleDateFormat("hh:mm");
                                    SimpleDateFormat df_hourminutes_24_system = new SimpleDateFormat("HH:mm");
                                    SimpleDateFormat df_yearmonthday = new SimpleDateFormat("yyyyMMdd");
                                    // The current time is formatted on the 12-hour dial, and hour
                                    // 12 is written as 00, so 12:40 and 00:40 both become 0040,
                                    // and 15:20 becomes 0320.
                                    String currenttime_index = df_hourminutes_12_system.format(date);
                                    int ihour = Integer.parseInt(currenttime_index.substring(0, 2));
                                    if (ihour >= 12) {
                                        String strMinute = currenttime_index.substring(currenttime_index.length() - 2, currenttime_index.length());
                                        currenttime_index = "00" + ":" + strMinute;
                                    }
                                    int iMorningOrAfternoon = 0;
                                    // Morning or afternoon is decided on the 24-hour clock, not on
                                    // the dial value.
                                    if (date.getHours() < 12) {
                                        iMorningOrAfternoon = MORNING;
                                    } else {
                                        iMorningOrAfternoon = AFTERNOON;
                                    }

                                    // MorningOrAfternoon=1				MorningOrAfternoon=2
                                    // indexTime<currenttime			indexTime<currenttime
                                    // 最后拼成201711221711 			indexTime+12小时          indexTime+12小时老获得index
                                    // 年\月\日  1711
                                    String strNewTimeIndex = "";
                                    int iIndex = 0;
                                    Date date_today_file_name = null;
                                    Date date_yesterday_file_name = null;
                                    currenttime_index = currenttime_index.replace(":", "");
                                    int iCurrentTime = 0;
                                    if (!currenttime_index.equals("0000")) {
                                        iCurrentTime = Integer.parseInt(currenttime_index);
                                    }
                                    // Records earlier than the current dial time belong to the
                                    // current half-day, later ones to the previous half-day. At
                                    // 15:20 (dial 320), record 02:10 becomes today 1410 and record
                                    // 05:00 becomes today 0500. At 09:30, record 08:15 stays today
                                    // 0815, and record 10:15 becomes yesterday 2215 in the
                                    // yesterday list.
                                    for (int i = 0; i < list.size(); i++) {
                                        WdtHistoryRec rec = list.get(i);
                                        TempRecord record = new TempRecord();
                                        String strIndex = rec.getIndex().replace(":", "");
                                        if (!strIndex.equals("0000")) {
                                            iIndex = Integer.parseInt(strIndex);
                                        } else {
                                            iIndex = 0;
                                        }
                                        if (iIndex < iCurrentTime) {
                                            if (iMorningOrAfternoon == MORNING) {
                                                String strHourMinutes = rec.getIndex().replace(":", "");
                                                String strYearMonthDay = df_yearmonthday.format(date);
                                                strNewTimeIndex = strYearMonthDay + strHourMinutes;
                                                iTodayOrYesterday = TODAY_HISOTRY_REC;
                                                date_today_file_name = date;
                                            } else if (iMorningOrAfternoon == AFTERNOON) {
                                                String strYearMonthDay = df_yearmonthday.format(date);
                                                String strYearMonthDayHourMinutes = strYearMonthDay + " " + rec.getIndex();
                                                SimpleDateFormat df_yearmonthdayhourminutes = new SimpleDateFormat("yyyyMMdd HH:mm");
                                                Date date_before = null;
                                                try {
                                                    date_before = df_yearmonthdayhourminutes.parse(strYearMonthDayHourMinutes);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                Calendar c = new GregorianCalendar();
                                                c.setTime(date_before);// 设置参数时间
                                                c.add(GregorianCalendar.HOUR, +12);// 往后推12小时
                                                Date date_add_twelve = c.getTime();// 往后推12小时的结果
                                                String strHourMinutes = df_hourminutes_24_system.format(date_add_twelve);
                                                strHourMinutes = strHourMinutes.replace(":", "");
                                                strNewTimeIndex = strYearMonthDay + strHourMinutes;
                                                iTodayOrYesterday = TODAY_HISOTRY_REC;
                                                date_today_file_name = date_add_twelve;
                                                if (iIndex > iCurrentTime - 5) {
                                                    LogUtil.d(TAG, strNewTimeIndex);
                                                }
                                            }
                                        } else if (iIndex == iCurrentTime) {
                                            // A record at exactly the current dial minute is
                                            // skipped, neither converted nor stored.
                                            continue;
                                        } else if (iIndex > iCurrentTime) {
                                            if (iMorningOrAfternoon == MORNING) {
                                                String strYearMonthDay = df_yearmonthday.format(date);
                                                String strYearMonthDayHourMinutes = strYearMonthDay + " " + rec.getIndex();
                                                SimpleDateFormat df_yearmonthdayhourminutes = new SimpleDateFormat("yyyyMMdd hh:mm");
                                                Date date_after = null;
                                                try {
                                                    date_after = df_yearmonthdayhourminutes.parse(strYearMonthDayHourMinutes);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                Calendar c = new GregorianCalendar();
                                                c.setTime(date_after);// 设置参数时间
                                                c.add(GregorianCalendar.HOUR, -12);// 往前移12小时
                                                Date date_before_twelve = c.getTime();// 往前移12小时的结果
                                                String strHourMinutes = df_hourminutes_24_system.format(date_before_twelve);
                                                strHourMinutes = strHourMinutes.replace(":", "");
                                                // The date is taken from the shifted time, so a
                                                // record moved back past midnight gets the previous
                                                // day's yyyyMMdd.
                                                strYearMonthDay = df_yearmonthday.format(date_before_twelve);
                                                strNewTimeIndex = strYearMonthDay + strHourMinutes;
                                                iTodayOrYesterday = YESTERDAY_HISTORY_REC;
                                                date_yesterday_file_name = date_before_twelve;
                                            } else if (iMorningOrAfternoon == AFTERNOON) {
                                                String strHourMinutes = rec.getIndex().replace(":", "");
                                                String strYearMonthDay = df_yearmonthday.format(date);
                                                strNewTimeIndex = strYearMonthDay + strHourMinutes;
                                                iTodayOrYesterday = TODAY_HISOTRY_REC;
                                                date_today_file_name = date;
                                            }
                                        }
                                        // Records whose temperature converts to a negative value
                                        // are dropped, while 0 is kept; the kept value is stored
                                        // with the rebuilt time parsed as a long.
                                        float temp = TempUtil.isTemperatureMessage(rec.getTemprec());
                                        // 判断收到的历史数据是否正确
                                        if (!(temp < 0)) {
                                            float converthistorytemp = checkHistoryTempValue(temp);
                                            record.setTemp(converthistorytemp);
                                            record.setTime(Long.parseLong(strNewTimeIndex));
                                            if (iTodayOrYesterday == TODAY_HISOTRY_REC) {
                                                recordList_today.add(record);
                                            } else if (iTodayOrYesterday == YESTERDAY_HISTORY_REC) {
                                                recordList_yesterday.add(record);
                                            }
                                        }
                                    }

                                    /*添加到表单*/
                                    if (recordList_today != null && recordList_today.size() > 0) {
                                        Babyname = FamilyUserCache.getInstance().getLastUser().getId() + "";
                                        if (deviceStyle.equals("KEY_DEVICE_WD12")) {
                                            MyLogUtil.e("保存到历史数据       recordList_today       " + recordList_today.size());
                                            TempModel.getInstance().saveHaveJustRecvHistoryTempList(recordList_today, date_today_file_name, TempModel.getWd12Name());
                                        }
                                        MyLogUtil.e("用户id --->   " + Babyname);
                                        if (!TextUtils.isEmpty(Babyname)) {
                                            if (deviceStyle.equals("KEY_DEVICE_WD11")) {
                                                TempModel.getInstance().saveHaveJustRecvHistoryTempList(recordList_today, date_today_file_name, Babyname);
                                            }
                                        }
                                    }
                                    if (recordList_yesterday != null && recordList_yesterday.size() > 0) {
                                        if (deviceStyle.equals("KEY_DEVICE_WD12")) {
                                            MyLogUtil.e("保存到历史数据     recordList_yesterday         " + recordList_yesterday.size());
                                            TempModel.getInstance().saveHaveJustRecvHistoryTempList(recordList_yesterday, date_yesterday_file_name, TempModel.getWd12Name());
                                        }

                                        Babyname = FamilyUserCache.getInstance().getLastUser().getId() + "";
                                        // Returning here also skips the reschedule below, which
                                        // ends this history loop until something posts it again.
                                        if (TextUtils.isEmpty(Babyname)) {
                                            return;
                                        }
                                        if (deviceStyle.equals("KEY_DEVICE_WD11")) {
                                            TempModel.getInstance().saveHaveJustRecvHistoryTempList(recordList_yesterday, date_yesterday_file_name, Babyname);
                                        }
                                    }
                                    // Repeats every 2 minutes after a filled list;
                                    // removeCallbacksAndMessages in connectedDeviceFind or
                                    // onDestroy drops a queued repeat.
                                    mHandler.postDelayed(historyListRunnable, 1000 * 60 * 2);// 2分钟执行一次
                                } else {
                                    mHandler.postDelayed(historyListRunnable, 1000 * 60 * 1);// 1分钟执行一次
                                }
                            }
                        }
                    }.start();
                }
            };
        } else {
            ToastUtils.showLong("连接设备失败!");
        }
    }

    /**
     * Picks the style from KEY_DEVICE, defaulting to WD11 for a null intent or an unknown value;
     * START_STICKY asks Android to recreate a killed service and call this again with a null
     * intent. A change of style re-enables auto-connect through isFrist.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLogUtil.e("onStartCommand");
        String device = null;
        if (intent != null) {
            device = intent.getStringExtra("KEY_DEVICE");
        }
        if (device == null) {
            deviceStyle = "KEY_DEVICE_WD11";
        } else {
            if (device.equals("KEY_DEVICE_WD11")) {
                deviceStyle = "KEY_DEVICE_WD11";
            } else if (device.equals("KEY_DEVICE_WD12")) {
                deviceStyle = "KEY_DEVICE_WD12";
            } else {
                deviceStyle = "KEY_DEVICE_WD11";
            }
        }
        if (!lastDeviceStyle.equals(deviceStyle)) {
            isFrist = true;
        }
        lastDeviceStyle = deviceStyle;
        // showNotification runs before initBlueTooth so that startForeground happens early in the
        // command, as Android requires after startForegroundService.
        showNotification();
        initBlueTooth();
        return START_STICKY;
    }


    private void playMusic() {
        // Requests permanent music-stream focus, then creates the looping disconnect-sound player
        // only once. With looping on, the completion listener does not fire.
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        if (bgmediaPlayer == null) {
            bgmediaPlayer = MediaPlayer.create(this, R.raw.bledisconnect);
            bgmediaPlayer.setLooping(true);
            bgmediaPlayer.start();
            bgmediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.e(TAG, "bgmediaPlayer    播放完成");
                }
            });
            bgmediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.e(TAG, "bgmediaPlayer  onPrepared");
                }
            });
            bgmediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "bgmediaPlayer   onError");
                    return false;
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        // Marks isStop for the scan watchers, drops every post on mHandler so no temperature,
        // battery or history run stays queued, stops an active scan, unregisters the receiver, and
        // releases both players.
        super.onDestroy();
        System.out.println("终止服务");
        isStop = true;
        mHandler.removeCallbacksAndMessages(null);
        // The scan is stopped only if the SDK reports one in progress.
        if (null != MlinkSDK.getInstance() && MlinkSDK.getInstance().getScanStatus()) {
            MlinkSDK.getInstance().stopScanBluetooth();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverSendToDevice);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (bgmediaPlayer != null) {
            bgmediaPlayer.release();
            bgmediaPlayer = null;
        }
        MyLogUtil.e(TAG, "onDestroy");
    }

    /**
     * Gives in-process callers the running service object; onBind above does not return it.
     */
    public class LocalBinder extends Binder {
        BlueConnectService getService() {
            return BlueConnectService.this;
        }
    }

    /**
     * Decides whether a WD11 reading raises the fever alarm and returns the reading unchanged. It
     * also resets playtimes from WARNING_TIMES on every call. A missing "warn_date" time reads as
     * 0, so the first alarm is never held back by the cool-down.
     */
    private float checkTempisNeedWarner(float temp) {
        float convertemp = temp;
        float high = TempModel.getInstance().getHighWarn();
        float low = TempModel.getInstance().getLowWarn();
        String warningtimes = PreferencesUtils.getString("WARNING_TIMES");
        if (TextUtils.isEmpty(warningtimes)) {
            playtimes = 3;
        } else {
            String times = warningtimes.substring(0, 1);
            playtimes = Integer.parseInt(times);
        }
        /*是否是疫情监控模式*/
        boolean is_yiqing = PreferencesUtils.getBoolean("IS_YIQING", false);
        // The limit is 37.3 when IS_YIQING is set, otherwise TempModel's high value. The seconds
        // since the last dismissal must also exceed 600 with IS_YIQING or 3600 without. For
        // example, closing the dialog and then reading 38.0 five minutes later gives 300 s, which
        // goes to the else branch.
        if ((is_yiqing ? (temp >= 37.3) : (temp >= high)) &&
                (new Date().getTime() - PreferencesUtils.getLong("warn_date" + FamilyUserCache.getInstance().getLastUser().getId(), 0)) / 1000 > (is_yiqing ? 600 : 60 * 60)) {
            MyLogUtil.e("温度过高");
            showWarnAlertDialog(temp, is_yiqing);
            // Vibration happens only when the warn_shoke preference is true, and the pattern array
            // is passed to VibratorUtil as it is.
            boolean shock = PreferencesUtils.getBoolean("warn_shoke", false);
            if (shock) {
                long[] temp_long = new long[]{1500, 1000, 1500};
                VibratorUtil.Vibrate(mContext, temp_long, false);
            }
            /*设置通知*/
            String contentStr = getResources().getString(R.string.notify_msg_now_temp);
            String currentTempStr = String.valueOf(temp);
            contentStr += currentTempStr;
            contentStr += "℃";
            sendNotification(getResources().getString(R.string.app_name), getResources().getString(R.string.app_name), contentStr, R.raw.hightempwarning);
        } else {
            // A reading below the limit, or one inside the cool-down, stops the counted sound and
            // hides any showing alarm dialogs.
            MyLogUtil.e("温度正常");
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            dismissAlertDialog();
        }
        return convertemp;
    }

    /**
     * Asks the server through HttpService to send a high-temperature SMS; all three callbacks are
     * empty, so success and failure are both ignored.
     */
    private void sendHighSms(float temp) {
        MyLogUtil.e("发送高温报警");
        HttpService.getInstance().tempHighSendSms(temp, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {

            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {

            }

            @Override
            public void onErrorNetwork(String error) {

            }
        });
    }

    /**
     * Returns the history reading unchanged; the high and low values it reads do not affect the
     * result.
     */
    private float checkHistoryTempValue(float temp) {
        float convertemp = temp;
        float high = TempModel.getInstance().getHighWarn();
        float low = TempModel.getInstance().getLowWarn();
        return convertemp;
    }

    /**
     * Scans the running processes for this package and reports true only for
     * IMPORTANCE_FOREGROUND; a null process list counts as background. activityManager and
     * packageName come from initBlueTooth, so a call before it throws.
     */
    public boolean isAppOnForeground() {
        boolean isOnForeground = false;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return isOnForeground;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isOnForeground = true;
                    break;
                }
            }
        }
        return isOnForeground;
    }


    /**
     * 定时循环扫描用的变量
     */
    private boolean isStop = false;
    /**
     * Each flag lets its watcher start a scan loop once per switch into that state, and re-arms
     * when the app leaves that state.
     */
    private boolean bFirstForeground = true;
    private boolean bFirstBackground = true;
    /**
     * Separate handlers let each watcher and scan loop be posted and removed on its own.
     */
    private Handler mHandler_foreground = new Handler();
    private Handler mHandler_background = new Handler();
    private Handler mHandler_foreground_scan = new Handler();
    private Handler mHandler_background_scan = new Handler();

    //定时循环扫描
    Runnable runnable_foreground = new Runnable() {
        // Checks every 500 ms and, on a switch to foreground, starts runnable_foreground_scan
        // after 100 ms. With isStop set it starts nothing but still reschedules itself.
        @Override
        public void run() {
            if (!isStop) {
                if (isAppOnForeground()) {
                    if (bFirstForeground) {
                        bFirstForeground = false;
                        mHandler_foreground_scan.postDelayed(runnable_foreground_scan, 100);
                    }
                } else {
                    bFirstForeground = true;
                }
            }
            mHandler_foreground.postDelayed(this, 500);
        }
    };
    /**
     * Scans every 130 s while the app is in the foreground, and removes itself once it is not.
     */
    Runnable runnable_foreground_scan = new Runnable() {
        @Override
        public void run() {
            if (!isAppOnForeground()) {
                mHandler_foreground_scan.removeCallbacks(runnable_foreground_scan);
            } else {//如果是前台
                System.out.println("前台开始扫描.....");
                startScan();
                mHandler_foreground_scan.postDelayed(this, 130000);
            }
        }
    };

    //定时循环扫描
    Runnable runnable_background = new Runnable() {
        // Mirror of the foreground watcher: on a switch to background it starts
        // runnable_background_scan after 100 ms.
        @Override
        public void run() {
            if (!isStop) {
                if (!isAppOnForeground()) {
                    if (bFirstBackground) {
                        bFirstBackground = false;
                        mHandler_background_scan.postDelayed(runnable_background_scan, 100);
                    }
                } else {
                    bFirstBackground = true;
                }
            }
            mHandler_background.postDelayed(this, 500);
        }
    };
    /**
     * Scans every 140 s while the app is in the background, and removes itself once the app is in
     * the foreground.
     */
    Runnable runnable_background_scan = new Runnable() {
        @Override
        public void run() {
            if (isAppOnForeground()) {
                mHandler_background_scan.removeCallbacks(runnable_background_scan);
            } else {//如果是后台
                System.out.println("后台开始扫描.....");
                startScan();
                mHandler_foreground_scan.postDelayed(this, 140000);
            }
        }
    };

    /**
     * Starts an SDK scan with the same callback as initBlueTooth: every found device is broadcast
     * as "searchDevice", and a match with lastDevice while isFrist is true connects to it.
     * Exceptions are printed and swallowed.
     */
    private void startScan() {
        try {
            MlinkSDK.getInstance().startScanBluetooth(new IMlinkScanCallback() {
                @Override
                public void findDevice(BleBluetoothDevice bleBluetoothDevice) {
                    LogUtil.d(TAG, "BlueConnectService BleBluetoothDevice:name=" + bleBluetoothDevice.getmDeviceName() + " ,mac=" + bleBluetoothDevice.getMac());
                    Intent intent = new Intent("searchDevice");
                    MyBleBluetoothDevice device = new MyBleBluetoothDevice(bleBluetoothDevice);
                    intent.putExtra("KEY_DEVICE", device);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    if (lastDevice != null) {
                        if (lastDevice.equals(device) && isFrist) {
                            // 连接该设备
                            connectedDeviceFind(bleBluetoothDevice);
                        }
                    }
                }

                @Override
                public void findPairedDevice(BleBluetoothDevice bleBluetoothDevice) {
                }

                @Override
                public void faild(Object o) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All alarm notifications share id 100, so a new alarm replaces the previous one instead of
     * stacking.
     */
    int notifyId = 100;

    public void sendNotification(String ticker, String contenttile, String contenttext, int filename) {
        // Posts an alarm notification that opens HomeActivity, with default vibration and the
        // current time, then plays the given raw sound unless warn_music is false; warn_music
        // defaults to true.
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channel "1" is created by showNotification; API 26+ drops a notification without a channel.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "1");
        Intent notificationIntent = new Intent(mContext, HomeActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        /*设置状态栏中的小图片，尺寸一般建议在24×24，这个图片同样也是在下拉状态栏中所显示，如果在那里需要更换更大的图片，可以使用setLargeIcon(Bitmap icon)*/
        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(ticker)//设置在status bar上显示的提示文字
                .setContentTitle(contenttile)
                .setContentText(contenttext)//设置上下文内容
                .setContentIntent(pendingIntent);//为Notification设置PendingIntent
        Notification mNotification = mBuilder.build();
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotification.defaults = Notification.DEFAULT_VIBRATE;//使用默认振动
        mNotification.tickerText = ticker;//设置在status bar上显示的提示文字
        mNotification.when = System.currentTimeMillis();//设置通知的时间
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;//设置这个标志当用户单击面板就可以让通知自动取消
        manager.notify(notifyId, mNotification);//将自定义的通知管理
        if (PreferencesUtils.getBoolean("warn_music", true)) {
            playSound(filename);
        }
    }

    public void playSound(int filename) {
        // Builds an android.resource URI from the package name and the raw resource id, and plays
        // it once as a ringtone. The Ringtone object is not kept, so this code cannot stop it
        // later.
        String uri = "android.resource://" + mContext.getPackageName() + "/" + filename;
        Uri no = Uri.parse(uri);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), no);
        r.play();
    }

    /**
     * 高温提醒
     */
    public void showWarnAlertDialog(float temp, boolean is_yiqing) {
        // Creates the fever dialog once and reuses it until its close button clears the field. The
        // dialog ignores back presses and outside touches. On API 26+ without overlay permission,
        // the permission screen opens instead, and neither the dialog nor the SMS request happens.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(getResources().getString(R.string.warning))
                    .setMessage(is_yiqing ? getResources().getString(R.string.warning_msg10) : getResources().getString(R.string.warning_msg))
                    .setPositiveButton(getResources().getString(R.string.warning_close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The button dismisses the dialog itself. Clearing the field makes the
                            // next alarm build a new dialog, and the stored time starts the
                            // cool-down that checkTempisNeedWarner reads.
                            alertDialog = null;
                            dismissAlertDialog();
                            PreferencesUtils.putLong("warn_date" + FamilyUserCache.getInstance().getLastUser().getId(), new Date().getTime());
                        }
                    })
                    .create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            // TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT for apps from API 26, hence the
            // version split; an overlay type lets a service show a dialog.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (!Settings.canDrawOverlays(mContext)) {
                Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                overlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(overlayIntent);
            } else {
                // The SMS request goes out only when the dialog is not already showing, so
                // readings every 3 s do not repeat it while the dialog is open.
                if (!alertDialog.isShowing()) {
                    sendHighSms(temp);
                    alertDialog.show();
                }
            }
        } else {
            if (!alertDialog.isShowing()) {
                sendHighSms(temp);
                alertDialog.show();
            }
        }
    }


    public void showBluetoothDisconnetDialog() {
        // Builds the disconnect dialog once and shows it on every call. Unlike the fever dialog,
        // it stays cancelable and does not check overlay permission.
        if (alertDialogBluth == null) {
            alertDialogBluth = new AlertDialog.Builder(mContext)
                    .setTitle(getResources().getString(R.string.bluetoothdisconnectalarm))
                    .setMessage(getResources().getString(R.string.warning_blutooth))
                    .setPositiveButton(getResources().getString(R.string.warning_close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dismissAlertDialog();
                        }
                    })
                    .create();
            // Uses the same window-type split as the fever dialog.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                alertDialogBluth.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                alertDialogBluth.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        alertDialogBluth.show();
    }

    public void dismissAlertDialog() {
        // Hides whichever alarm dialogs are showing. The counted disconnect sound is stopped and
        // released only when the disconnect dialog was showing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (alertDialogBluth != null && alertDialogBluth.isShowing()) {
            alertDialogBluth.dismiss();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
