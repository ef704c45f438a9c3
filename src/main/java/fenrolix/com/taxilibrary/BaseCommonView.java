/*
 * MVP view contract that adds error display and a loading indicator, with or without a message, to
 * presenter injection.
 */
package fenrolix.com.taxilibrary;

/**
 * MVP：带错误提示和加载框的 View（BaseFragment 已实现 setPresenter 以外的方法）
 */
public interface BaseCommonView<T> {
    void setPresenter(T presenter);

    void showError(String error);

    void showProgressDialog();

    void showProgressDialog(String msg);

    void dismissProgressDialog();
}
