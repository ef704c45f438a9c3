package fenrolix.com.taxilibrary;

/**
 * MVP：带销毁回调的 Presenter（界面销毁时调用 destory 释放监听）
 */
public interface BaseCommonPresenter {
    void start();

    void destory();
}
