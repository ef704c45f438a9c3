/*
 * For each request, HttpService calls one method: onResponse for code 200, onErrorResponse for
 * other codes, and onErrorNetwork for transport, parse or conversion failures.
 */
package fenrolix.com.taxilibrary.network.biz;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;

/**
 * 网络请求回调，T 为返回数据 data 的类型（由子类的泛型参数决定）
 */
public abstract class NetworkCallback<T> {

    public abstract void onResponse(T object, ResponseCommonParamsBean commonParams);

    public abstract void onErrorResponse(ResponseCommonParamsBean commonParams);

    public abstract void onErrorNetwork(String error);
}
