/*
 * Same three outcomes as NetworkCallback, but data is parsed as a list of the subclass's type
 * argument; the list is null when data is absent.
 */
package fenrolix.com.taxilibrary.network.biz;

import java.util.List;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;

/**
 * 返回数据为列表的网络请求回调，T 为列表元素类型
 */
public abstract class NetworkListCallback<T> {

    public abstract void onResponse(List<T> list, ResponseCommonParamsBean commonParams);

    public abstract void onErrorResponse(ResponseCommonParamsBean commonParams);

    public abstract void onErrorNetwork(String error);
}
