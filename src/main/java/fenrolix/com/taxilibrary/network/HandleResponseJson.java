/*
 * Wraps one raw reply. The constructor parses it once, copies the three common fields into a
 * ResponseCommonParamsBean and keeps data untouched. HttpService then checks isSuccess before
 * turning getDataString into its callback's type.
 */
package fenrolix.com.taxilibrary.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;

/**
 * 解析接口返回的 json：{"code":200,"errorStr":"","token":"...","data":...}
 */
public class HandleResponseJson {

    /** 成功的返回码，其它都是错误码（见 AppErrorEnums） */
    public static final int CODE_SUCCESS = 200;

    private ResponseCommonParamsBean commonParams;
    private Object data;

    /**
     * @throws com.alibaba.fastjson.JSONException 返回内容不是 json 对象
     */
    public HandleResponseJson(String json) {
        JSONObject object = JSON.parseObject(json);
        if (object == null) {
            throw new com.alibaba.fastjson.JSONException("empty response");
        }
        commonParams = new ResponseCommonParamsBean();
        // getIntValue gives 0 when code is missing, so such a reply counts as failed.
        commonParams.setCode(object.getIntValue("code"));
        commonParams.setErrorStr(object.getString("errorStr"));
        commonParams.setToken(object.getString("token"));
        data = object.get("data");
    }

    public ResponseCommonParamsBean getCommonParams() {
        return commonParams;
    }

    public boolean isSuccess() {
        return commonParams.getCode() == CODE_SUCCESS;
    }

    public Object getData() {
        return data;
    }

    /**
     * data 的 json 文本；data 是字符串时就是该字符串本身
     */
    public String getDataString() {
        if (data == null) {
            return null;
        }
        if (data instanceof String) {
            return (String) data;
        }
        // Objects and arrays are written back to JSON text so they can be parsed again into a
        // typed class; for example, data holding an object with a=1 comes back as that object's
        // json text.
        return JSON.toJSONString(data);
    }
}
