/*
 * Names three server error codes; getCode gives the number to compare with
 * ResponseCommonParamsBean.getCode.
 */
package fenrolix.com.taxilibrary.network;

/**
 * 服务器返回的错误码
 */
public enum AppErrorEnums {
    APP_TOKEN_INVALID(1001),//token失效
    APP_CODE_WRONG(1002),//验证码错误
    APP_CODE_TIMEOUT(1003);//验证码过期

    private int code;

    AppErrorEnums(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
