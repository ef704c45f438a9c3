/*
 * Holds the access-layer host as a lazily created singleton that is also the callback for the host
 * request. The constructor sets the built-in default HTTP host. A successful response replaces the
 * HTTP and HTTPS hosts with the server's URL and sets isGetHost. It then broadcasts
 * SYSTEM_UPDATE_HOST and stores the response as JSON in preferences. The web page URLs are static
 * strings fixed once, when the class loads.
 */
package fenrolix.com.taxilibrary;

import com.alibaba.fastjson.JSON;

import fenrolix.com.taxilibrary.bean.AccessTaxiHostBean;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.observer.Notify;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接入层配置类
 * 
 */
public class AccessLayerHost extends NetworkCallback<AccessTaxiHostBean> {
	private static final String TAG = "AccessLayerHost";
	/**
	 * Default host, used until a response arrives. It carries no scheme prefix.
	 */
	public static final String HTTP="203.0.113.10:8080/http";
	private static AccessLayerHost host;
	/**
	 * Also decides which preferences key onHostGetSuccess writes to.
	 */
	private static boolean isDebug = true; // 是否是测试接口
	
	private String httpHost;
	private String httpsHost;
	private String defaultHttpsHost;

	/**
	 * Evaluated once at class load with the initial isDebug value. Later calls to
	 * getInstance(boolean) do not change this field or the URL constants built from it.
	 */
	public static String WEB_HOST_PASSENGER = isDebug ? "203.0.113.20:8080" : "203.0.113.20:8080";
	public static String WEB_HOST_DRIVER = isDebug ? "203.0.113.30:20001" : "host-b.example:20001";

	public static final String WEB_PASSENGER_AGREEMENT = "http://" + WEB_HOST_PASSENGER + "/dcarePage/agreement.html";//协议
	public static final String WEB_PASSENGER_HELP = "https://" + WEB_HOST_PASSENGER + "/page/Operateflow.html";//乘客帮助
	public static final String WEB_PASSENGER_PAYFLOW = "https://" + WEB_HOST_PASSENGER + "/page/Payflow.html";//支付流程
	public static final String WEB_PASSENGER_COMMENT_PROBLEM = "https://" + WEB_HOST_PASSENGER + "/page/Problem.html";//评论问题
	public static final String WEB_DRIVER_HELP = "https://" + WEB_HOST_DRIVER + "/page/driver.html";
	public static final String WEB_Driver_AGREEMENT = "https://" + WEB_HOST_DRIVER + "/page/agreement.html";
	public static final String WEB_AGREEMENT_PAY = "https://" + WEB_HOST_PASSENGER + "/page/recharge.html";  //充值协议
	public static final String WEB_ABOUT = "https://" + WEB_HOST_PASSENGER + "/page/about.html";
	public static final String WEB_VOUCHER_EXPLAN = "https://" + WEB_HOST_PASSENGER + "/page/coupon.html";
	/**
	 * False until onResponse has run, unless a caller sets it.
	 */
	private boolean isGetHost;

	public boolean isGetHost() {
		return isGetHost;
	}

	public void setGetHost(boolean getHost) {
		isGetHost = getHost;
	}
	private AccessLayerHost() {
		setDefault();
	}
	
	/**
	 * Overwrites isDebug on every call, even when the instance already exists. The flag reaches
	 * setDefault only on the call that creates the instance, but it always affects the preferences
	 * key used by later saves.
	 */
	public static AccessLayerHost getInstance(boolean debug) {
		isDebug = debug;
		if (host == null) {
			host = new AccessLayerHost();
		}
		return host;
	}
	
	public static AccessLayerHost getInstance() {
		if (host == null) {
			host = new AccessLayerHost();
		}
		return host;
	}
	/**
	 * 设置默认host
	 */
	private void setDefault() {
		LogUtil.e(TAG,"isdebug="+isDebug);
		if (isDebug) {
			setHttpHost(HTTP);
		} else {
			setHttpHost(HTTP);
		}
	}
	
	@Override
	public void onResponse(AccessTaxiHostBean object, ResponseCommonParamsBean commonParams) {
		
		// Both hosts get the same URL. The response and its access server are expected to be
		// non-null.
		setHttpHost(object.getAccessServer().getUrl());
		setHttpsHost(object.getAccessServer().getUrl());
		String jsonStr = JSON.toJSONString(object);
		// The hosts are set before listeners are notified. isGetHost becomes true only after the
		// notification and the save.
		onHostGetSuccess(jsonStr);
		isGetHost = true;
	}
	
	/**
	 * Errors are ignored: the hosts keep their current values and isGetHost stays as it was.
	 */
	@Override
	public void onErrorResponse(ResponseCommonParamsBean commonParams) {
		
	}

	@Override
	public void onErrorNetwork(String error) {
		
	}

	/**
	 * 成功获取到host通知外界
	 */
	private void onHostGetSuccess(String jsonStr){
		Notify.getInstance().notifyChange("SYSTEM_UPDATE_HOST");
		try {
			JSONObject object = new JSONObject(jsonStr);
			// Timestamp in milliseconds. The key carries the debug flag, for example "ACCESS_HOST"
			// + true gives "ACCESS_HOSTtrue", so debug and release copies are stored separately.
			object.put("lastSaveTime", System.currentTimeMillis());
			PreferencesUtils.putString("ACCESS_HOST"+isDebug, object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getHttpHost() {
		return httpHost;
	}

	public void setHttpHost(String httpHost) {
		this.httpHost = httpHost;
	}

	public String getHttpsHost() {
		return httpsHost;
	}

	public void setHttpsHost(String httpsHost) {
		this.httpsHost = httpsHost;
	}

	/**
	 * Assigned only through its setter, so it is null until a caller sets it.
	 */
	public String getDefaultHttpsHost() {
		return defaultHttpsHost;
	}

	public void setDefaultHttpsHost(String defaultHttpsHost) {
		this.defaultHttpsHost = defaultHttpsHost;
	}
	
}
