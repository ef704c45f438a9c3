/*
 * Sends every backend call through one Volley queue and turns each reply into a callback. Each
 * public method packs its arguments with params; post and request add the saved token and build
 * the rewritten url; send applies the timeout and queues the request. The listener parses the
 * reply with HandleResponseJson, picks the outcome and converts data into the type argument of the
 * caller's callback subclass. When BaseApplication supplies no queue, initContext must run before
 * the first request, because the fallback queue is made from the stored context.
 */
package fenrolix.com.taxilibrary.network.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fenrolix.com.taxilibrary.AccessLayerHost;
import fenrolix.com.taxilibrary.BaseApplication;
import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.BackendHost;
import fenrolix.com.taxilibrary.network.HandleResponseJson;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;

/**
 * 所有后台接口。每个方法是一次 POST（表单）到 http://{接入层host}/{方法名}，参数为方法参数和 token，
 * 返回 {"code":200,"errorStr":"","token":"","data":...}；code 200 之外为错误码（AppErrorEnums）。
 * 对象参数以 json 字段（fastjson）传送。回调在主线程。
 */
public class HttpService {

    private static final String TAG = "HttpService";
    /**
     * Each request waits at most 15 seconds and, with zero retries in send, fails after one
     * attempt.
     */
    private static final int TIMEOUT_MS = 15000;

    private static HttpService instance;
    /**
     * Holds the application context when one exists, so the singleton does not keep an activity.
     */
    private Context mContext;
    /**
     * Fallback queue, created on first use and only when BaseApplication provides none.
     */
    private RequestQueue mQueue;

    private HttpService() {
    }

    /**
     * Lazily creates the one shared instance; synchronized so that two first calls cannot make
     * two.
     */
    public static synchronized HttpService getInstance() {
        if (instance == null) {
            instance = new HttpService();
        }
        return instance;
    }

    public void initContext(Context context) {
        // Falls back to the given context when it has no application context; a null context
        // throws.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // ------------------------------------------------------------------ 登录、用户

    /** 获取短信验证码 */
    public void loginMessageCode(String phone, NetworkCallback callback) {
        post("loginMessageCode", params("phone", phone), callback);
    }

    /** 获取语音验证码 */
    public void loginVoiceCode(String phone, NetworkCallback callback) {
        post("loginVoiceCode", params("phone", phone), callback);
    }

    /** 验证码登录，返回 token（公共参数）和用户信息 */
    public void loginWithMessage(String phone, String code, NetworkCallback callback) {
        post("loginWithMessage", params("phone", phone, "code", code), callback);
    }

    /** QQ(type 2)/微信(type 3) 登录 */
    public void loginWithQQorWX(String openid, String nickname, String sex, String headimgurl, String type,
                                String language, NetworkCallback callback) {
        // params drops any null value, so a missing nickname or headimgurl is not sent at all,
        // rather than sent as the text null.
        post("loginWithQQorWX", params("openid", openid, "nickname", nickname, "sex", sex,
                "headimgurl", headimgurl, "type", type, "language", language), callback);
    }

    /** 上传推送 device token */
    public void sendDeviceToken(String deviceToken, int appType, NetworkCallback callback) {
        // Numbers go out as their String.valueOf text; for example, appType 2 is sent as 2.
        post("sendDeviceToken", params("deviceToken", deviceToken, "appType", appType), callback);
    }

    /** 修改用户信息，key: nickname / sex / birthday / headimgurl */
    public void updateUserInfo(String key, String value, NetworkCallback callback) {
        post("updateUserInfo", params("key", key, "value", value), callback);
    }

    /** 注销账号 */
    public void zhuXiaoUser(NetworkCallback callback) {
        // Empty params: the form carries only the token, if one is saved.
        post("zhuXiaoUser", params(), callback);
    }

    /** 版本更新信息 */
    public void update(NetworkCallback callback) {
        post("update", params(), callback);
    }

    /** 意见反馈 */
    public void suggest(String content, NetworkCallback callback) {
        post("suggest", params("content", content), callback);
    }

    // ------------------------------------------------------------------ 首页、发现、广告

    public void getBanner(int language, NetworkCallback callback) {
        post("getBanner", params("language", language), callback);
    }

    public void tempGoodsList(int page, NetworkListCallback callback) {
        post("tempGoodsList", params("page", page), callback);
    }

    public void getFind(NetworkCallback callback) {
        post("getFind", params(), callback);
    }

    public void tempInformationList(int classifyId, int size, NetworkListCallback callback) {
        post("tempInformationList", params("classifyId", classifyId, "size", size), callback);
    }

    /** 广告，position: 1 开屏 2 体温 3 女性 4 血压 5 血糖 */
    public void getAD(int position, NetworkCallback callback) {
        post("getAD", params("position", position), callback);
    }

    // ------------------------------------------------------------------ 家庭成员、分享联系人

    public void tempFamilyUserQuery(NetworkListCallback callback) {
        post("tempFamilyUserQuery", params(), callback);
    }

    public void tempFamilyUserAdd(Object familyUserBean, NetworkCallback callback) {
        // The whole bean is sent as one json form field. fastjson writes it from its getters, so a
        // FamilyUserBean also sends UI-only fields such as select.
        post("tempFamilyUserAdd", params("json", JSON.toJSONString(familyUserBean)), callback);
    }

    public void tempFamilyUserEdit(Object familyUserBean, NetworkCallback callback) {
        post("tempFamilyUserEdit", params("json", JSON.toJSONString(familyUserBean)), callback);
    }

    public void tempFamilyUserDelete(int id, NetworkCallback callback) {
        post("tempFamilyUserDelete", params("id", id), callback);
    }

    public void tempShareUserQuery(NetworkListCallback callback) {
        post("tempShareUserQuery", params(), callback);
    }

    public void tempShareUserAdd(Object shareUserBean, NetworkCallback callback) {
        post("tempShareUserAdd", params("json", JSON.toJSONString(shareUserBean)), callback);
    }

    public void tempShareUserEdit(Object shareUserBean, NetworkCallback callback) {
        post("tempShareUserEdit", params("json", JSON.toJSONString(shareUserBean)), callback);
    }

    public void tempShareUserDelete(int id, NetworkCallback callback) {
        post("tempShareUserDelete", params("id", id), callback);
    }

    // ------------------------------------------------------------------ 体温

    /** 上传最近 13 个小时的体温，每个成员 13 行，每行 60 个逗号分隔的值；hour 为当前小时 */
    public void tempUpload(List<?> uploadList, String hour, NetworkCallback callback) {
        // The list goes out as a single json text field, with hour as a separate form field.
        post("tempUpload", params("json", JSON.toJSONString(uploadList), "hour", hour), callback);
    }

    /** 下载某成员某天的体温（24 行，每行一小时） */
    public void tempDownload(int familyUserId, String date, NetworkListCallback callback) {
        post("tempDownload", params("familyUserId", familyUserId, "date", date), callback);
    }

    /** 高温报警短信 */
    public void tempHighSendSms(float temp, NetworkCallback callback) {
        // A float is sent as Java's float text; for example, 38.5f becomes 38.5.
        post("tempHighSendSms", params("temp", temp), callback);
    }

    // ------------------------------------------------------------------ 血压

    public void tempBloodPressureAdd(int familyUserId, int systolic, int diastolic, int heartRate,
                                     NetworkCallback callback) {
        post("tempBloodPressureAdd", params("familyUserId", familyUserId, "systolic", systolic,
                "diastolic", diastolic, "heartRate", heartRate), callback);
    }

    /** 分页查询血压记录（每页 20 条，最新的在前） */
    public void tempBolldPressureList(int familyUserId, int pageNo, NetworkListCallback callback) {
        // pageNo goes out as given; page size and order are set by the server.
        post("tempBolldPressureList", params("familyUserId", familyUserId, "pageNo", pageNo), callback);
    }

    /** 按时间段查询血压记录 */
    public void tempBooldPressureList(int familyUserId, String start, String end, NetworkListCallback callback) {
        post("tempBooldPressureList", params("familyUserId", familyUserId, "start", start, "end", end), callback);
    }

    // ------------------------------------------------------------------ 血糖

    public void tempBloodGlucoseRecordAdd(Object recordBean, NetworkCallback callback) {
        post("tempBloodGlucoseRecordAdd", params("json", JSON.toJSONString(recordBean)), callback);
    }

    public void tempBloodGlucoseRecordEdit(Object recordBean, NetworkCallback callback) {
        post("tempBloodGlucoseRecordEdit", params("json", JSON.toJSONString(recordBean)), callback);
    }

    public void tempRecordAdd(int familyUserId, float glucose, int meal, int medicine, String backup,
                              NetworkCallback callback) {
        // backup may be null, in which case params leaves it out of the form.
        post("tempRecordAdd", params("familyUserId", familyUserId, "glucose", glucose, "meal", meal,
                "medicine", medicine, "backup", backup), callback);
    }

    public void tempBloodGlucoseRecordList(int familyUserId, String start, String end, NetworkListCallback callback) {
        post("tempBloodGlucoseRecordList", params("familyUserId", familyUserId, "start", start, "end", end), callback);
    }

    public void tempBloodGlucoseTargetSet(Object targetBean, NetworkCallback callback) {
        post("tempBloodGlucoseTargetSet", params("json", JSON.toJSONString(targetBean)), callback);
    }

    public void tempBloodGlucoseTargetQuery(NetworkCallback callback) {
        post("tempBloodGlucoseTargetQuery", params(), callback);
    }

    // ------------------------------------------------------------------ 女性

    public void uploadWomenBasetemp(String temp, String date, NetworkCallback callback) {
        post("uploadWomenBasetemp", params("temp", temp, "date", date), callback);
    }

    public void sendWomenTag(NetworkCallback callback) {
        post("sendWomenTag", params(), callback);
    }

    // ------------------------------------------------------------------ 按摩

    public void getSite(String language, NetworkCallback callback) {
        post("getSite", params("language", language), callback);
    }

    public void getSiteSymptomInfo(int nameFlag, int language, NetworkCallback callback) {
        post("getSiteSymptomInfo", params("nameFlag", nameFlag, "language", language), callback);
    }

    public void getProgramByPos(int pos, int pageNo, NetworkCallback callback) {
        post("getProgramByPos", params("pos", pos, "pageNo", pageNo), callback);
    }

    public void saveLog(int logCategory, int logNameFlag, int logUniqueRefId, NetworkCallback callback) {
        post("saveLog", params("logCategory", logCategory, "logNameFlag", logNameFlag,
                "logUniqueRefId", logUniqueRefId), callback);
    }

    public void diyUseAdd(int id, NetworkCallback callback) {
        post("diyUseAdd", params("id", id), callback);
    }

    // ------------------------------------------------------------------ 其它地址

    /**
     * GET 任意地址（如微信接口），原样返回内容
     */
    public void getRep(String url, final NetworkCallback callback) {
        // When backend.host is set, only the host is swapped; the original path and query stay.
        String target = BackendHost.rewrite(url);
        LogUtil.d(TAG, "GET " + target);
        // No token or form fields are added, and the reply is not expected to have the code and
        // data wrapper.
        StringRequest request = new StringRequest(Request.Method.GET, target, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any reply that arrives counts as success, so the callback gets a code 200 bean
                // built here, with an empty errorStr and a null token.
                ResponseCommonParamsBean commonParams = new ResponseCommonParamsBean();
                commonParams.setCode(HandleResponseJson.CODE_SUCCESS);
                commonParams.setErrorStr("");
                Object value;
                try {
                    // The whole body is converted: a callback typed String gets the text as is,
                    // and a callback typed with a bean gets it parsed. Parse failures become
                    // onErrorNetwork.
                    value = convert(response, callback);
                } catch (RuntimeException e) {
                    callback.onErrorNetwork(String.valueOf(e.getMessage()));
                    return;
                }
                // Called outside the try, so an exception thrown by the callback itself is not
                // turned into onErrorNetwork.
                callback.onResponse(value, commonParams);
            }
        }, networkError(callback));
        send(request);
    }

    // ------------------------------------------------------------------ 内部

    private static Map<String, String> params(Object... pairs) {
        // LinkedHashMap keeps the argument order, which also shows in the POST log line.
        Map<String, String> map = new LinkedHashMap<>();
        // Reads name/value pairs. A trailing unpaired name is ignored and null values are skipped;
        // for example, params("a", 1, "b", null) gives {a=1}.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put(String.valueOf(pairs[i]), String.valueOf(pairs[i + 1]));
            }
        }
        return map;
    }

    private static String url(String method) {
        return BackendHost.rewrite("http://" + AccessLayerHost.getInstance().getHttpHost() + "/" + method);
    }

    /**
     * Outcome order: an unparsable reply goes to onErrorNetwork through parse, and a non-200 code
     * goes to onErrorResponse. A data conversion failure goes to onErrorNetwork; otherwise
     * onResponse gets the converted data and the reply's common fields.
     */
    private void post(String method, Map<String, String> params, final NetworkCallback callback) {
        request(method, params, callback, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HandleResponseJson json = parse(response, callback);
                if (json == null) {
                    return;
                }
                if (!json.isSuccess()) {
                    callback.onErrorResponse(json.getCommonParams());
                    return;
                }
                Object value;
                try {
                    // Conversion runs inside try, so data whose shape does not fit the callback's
                    // type is reported instead of thrown on the main thread.
                    value = convert(json.getDataString(), callback);
                } catch (RuntimeException e) {
                    callback.onErrorNetwork(String.valueOf(e.getMessage()));
                    return;
                }
                // Outside the try, so exceptions from the callback's own onResponse propagate and
                // are not reported as network errors.
                callback.onResponse(value, json.getCommonParams());
            }
        });
    }

    /**
     * List variant with the same outcomes as the single-object post, but data is parsed as a list
     * whose element type comes from the callback subclass.
     */
    private void post(String method, Map<String, String> params, final NetworkListCallback callback) {
        request(method, params, callback, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HandleResponseJson json = parse(response, callback);
                if (json == null) {
                    return;
                }
                if (!json.isSuccess()) {
                    callback.onErrorResponse(json.getCommonParams());
                    return;
                }
                List value;
                try {
                    String data = json.getDataString();
                    // Finds the element type from the subclass; for example, new
                    // NetworkListCallback<ShareUserBean>(){} gives ShareUserBean.class, and
                    // parseArray builds that list.
                    Type type = typeArgument(callback.getClass(), NetworkListCallback.class);
                    // Missing data yields a null list, not an empty one.
                    if (data == null) {
                        value = null;
                    } else if (type instanceof Class) {
                        value = JSON.parseArray(data, (Class<?>) type);
                    } else if (type != null) {
                        // A generic element such as List<String> is wrapped as List<List<String>>
                        // for parseObject.
                        value = JSON.parseObject(data, new ParameterizedTypeImpl(new Type[]{type}, null, List.class));
                    } else {
                        // When no type argument is found, as with a raw callback, the elements
                        // stay fastjson's generic objects.
                        value = JSON.parseArray(data);
                    }
                } catch (RuntimeException e) {
                    callback.onErrorNetwork(String.valueOf(e.getMessage()));
                    return;
                }
                callback.onResponse(value, json.getCommonParams());
            }
        });
    }

    /**
     * Adds the token into the caller's map; params builds a new map per call, so tokens never
     * carry between requests.
     */
    private void request(String method, final Map<String, String> params, Object callback,
                         Response.Listener<String> listener) {
        String token = DeviceInfo.getToken();
        // A missing or empty token is left out of the form entirely.
        if (token != null && token.length() > 0) {
            params.put("token", token);
        }
        String target = url(method);
        LogUtil.d(TAG, "POST " + target + " " + params);
        // getParams returns the same map, so Volley form-encodes exactly what was logged.
        StringRequest request = new StringRequest(Request.Method.POST, target, listener, networkError(callback)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        send(request);
    }

    private void send(StringRequest request) {
        // A 15 s timeout, 0 retries and a backoff multiplier of 1, so a POST is never resent
        // automatically.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        queue().add(request);
    }

    private RequestQueue queue() {
        // The application's shared queue is used whenever it exists; only otherwise is the private
        // queue used.
        BaseApplication app = BaseApplication.getInstance();
        RequestQueue queue = app != null ? app.getQueue() : null;
        if (queue != null) {
            return queue;
        }
        if (mQueue == null) {
            // Needs mContext from initContext; created once and then reused.
            mQueue = Volley.newRequestQueue(mContext);
        }
        return mQueue;
    }

    /** 解析外层 json；不是 json 时按网络错误回调并返回 null */
    private static HandleResponseJson parse(String response, Object callback) {
        // Non-object or empty replies throw in HandleResponseJson and are reported through the
        // same error path as a transport failure.
        try {
            return new HandleResponseJson(response);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "bad response: " + response);
            // Wrapping the failure in a VolleyError lets one listener handle both cases, so the
            // callback sees message text that begins with "bad response".
            networkError(callback).onErrorResponse(new VolleyError("bad response: " + e.getMessage()));
            return null;
        }
    }

    private static Response.ErrorListener networkError(final Object callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A VolleyError may carry no message; toString then gives at least its class name.
                String message = error.getMessage() != null ? error.getMessage() : error.toString();
                LogUtil.e(TAG, "network error: " + message);
                // The callback is untyped so that both callback families share this listener; any
                // other object gets only the log line.
                if (callback instanceof NetworkCallback) {
                    ((NetworkCallback) callback).onErrorNetwork(message);
                } else if (callback instanceof NetworkListCallback) {
                    ((NetworkListCallback) callback).onErrorNetwork(message);
                }
            }
        };
    }

    /** data 转成回调的泛型类型；无泛型、Object、String 时为 json 文本 */
    private static Object convert(String data, NetworkCallback callback) {
        // For example, NetworkCallback<FamilyUserBean> parses data into that class, while
        // NetworkCallback<String> or a raw callback receives the json text unchanged. Null data
        // passes through as null.
        Type type = typeArgument(callback.getClass(), NetworkCallback.class);
        if (data == null || type == null || type == Object.class || type == String.class) {
            return data;
        }
        return JSON.parseObject(data, type);
    }

    /** 回调子类（通常是匿名类）写给 base 的泛型参数，拿不到时为 null */
    private static Type typeArgument(Class<?> c, Class<?> base) {
        // Walks up from the callback's class until it finds the class whose direct superclass is
        // base with a type argument, so deeper subclasses also work.
        while (c != null && c != base && c != Object.class) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType && ((ParameterizedType) superType).getRawType() == base) {
                Type t = ((ParameterizedType) superType).getActualTypeArguments()[0];
                // A type variable or wildcard, as from a generic subclass that passes T on, cannot
                // be resolved here and gives null.
                return (t instanceof Class || t instanceof ParameterizedType) ? t : null;
            }
            c = c.getSuperclass();
        }
        // Reached when c is base itself or no parameterized base is found, as with a raw anonymous
        // callback.
        return null;
    }
}
