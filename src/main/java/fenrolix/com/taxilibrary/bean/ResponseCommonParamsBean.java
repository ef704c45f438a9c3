/*
 * Plain holder for the three top-level fields of a reply; HandleResponseJson fills one from each
 * parsed reply, and HttpService passes it to the callbacks.
 */
package fenrolix.com.taxilibrary.bean;

/**
 * 接口返回的公共参数：code、errorStr、token
 */
public class ResponseCommonParamsBean {
    private int code;
    private String errorStr;
    private String token;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorStr() {
        return errorStr;
    }

    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // A null errorStr or token prints as the word null.
        return "{code=" + code + ", errorStr=" + errorStr + ", token=" + token + "}";
    }
}
