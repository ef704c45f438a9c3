/*
 * Application class that publishes itself through a static field. In onCreate it initializes the
 * utility singletons with its own context and creates the shared Volley request queue. Callers opt
 * in to two receivers: one turns connectivity broadcasts into SYSTEM_NETWORK_ERROR or
 * SYSTEM_NETWORK_OK events, and the other forwards "action_repeat_time" broadcasts as
 * SYSTEM_REPEAT_TIME. MultiDex is installed in attachBaseContext, which runs before onCreate.
 */
package fenrolix.com.taxilibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.Notify;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.MyUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

public class BaseApplication extends MultiDexApplication {

	private static final String TAG = "BaseApplication";
	/**
	 * Null until onCreate runs.
	 */
	public static BaseApplication baseApplication;
	private BroadcastReceiver repeatReceiver;
	public Context mContext;
	/**
	 * Last known connectivity. It is seeded in initUtils and updated on each connectivity
	 * broadcast.
	 */
	public static boolean networkState = false;
	public RequestQueue mQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		baseApplication = this;
		mContext = this;
		// Utilities are initialized before the request queue is created.
		initUtils();
		//		初始化volley请求队列
		mQueue = Volley.newRequestQueue(getApplicationContext());
	}

	/**
	 * Only returns the static field, so it gives null if called before onCreate.
	 */
	public static synchronized BaseApplication getInstance() {
		return baseApplication;
	}

	public RequestQueue getQueue() {
		return mQueue;
	}

	/**
	 * 初始化工具类
	 */
	private void initUtils() {
		MyUtil.init(this);
		PreferencesUtils.init(this);
		ToastUtils.init(this);
		HttpService.getInstance().initContext(this);
		DeviceInfo.initContext(this);
		// Seeded after MyUtil.init has received the context.
		networkState = MyUtil.isNetworkConnected();
	}

	/**
	 * 动态注册网络变化广播
	 */
	public void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Must be paired with unRegisterNetworkReceiver. Unregistering a receiver that is not
		// registered throws IllegalArgumentException on Android.
		registerReceiver(networkChangeReceiver, filter);
	}

	/**
	 * 解注册
	 */
	public void unRegisterNetworkReceiver() {
		unregisterReceiver(networkChangeReceiver);
	}

	public void registerRepeatReceiver() {
		// Each call creates a new receiver and overwrites the repeatReceiver field.
		IntentFilter filterRepeat = new IntentFilter("action_repeat_time");
		repeatReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Notify.getInstance().notifyChange("SYSTEM_REPEAT_TIME");
			}
		};
		registerReceiver(repeatReceiver, filterRepeat);
	}

	/**
	 * 网络改变了
	 */
	private void networkChange() {
		LogUtil.d(TAG , "network changed");

		boolean current = MyUtil.isNetworkConnected();
		// A change from connected to disconnected sends ERROR. Every connected broadcast sends OK,
		// even if the network was already up. A disconnected broadcast while already offline sends
		// nothing. Example: previous true and current false gives ERROR.
		if (!current && networkState) {
			// 网络断开了
			Notify.getInstance().notifyChange("SYSTEM_NETWORK_ERROR");
		} else if (current) {
			// 网络可用
			Notify.getInstance().notifyChange("SYSTEM_NETWORK_OK");
		}
		// Updated only after notifying, so the check above compares against the previous state.
		networkState = current;
		LogUtil.sd(TAG,"current network = " + networkState);
	}

	/**
	 * 监听网络变化广播
	 */
	private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				networkChange();
			}
		}
	};

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs here so that secondary dex files are loaded before onCreate touches classes inside
		// them.
		MultiDex.install(this);
	}
}
