/*
 * Smallest presenter contract; start is its only method.
 */
package fenrolix.com.taxilibrary;

/**
 * MVP：Presenter 基础接口
 */
public interface BasePresenter {
    void start();
}
