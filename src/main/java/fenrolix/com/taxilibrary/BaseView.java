/*
 * Smallest view contract; its only member injects the presenter of type T.
 */
package fenrolix.com.taxilibrary;

/**
 * MVP：View 基础接口
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
