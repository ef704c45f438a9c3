/*
 * Screen operations the login presenter drives: loading and error display, the no-code-received
 * button, phone and code input, and button enabling.
 */
package mqj.com.library_usercenter.ui.login;

public interface IloginView {
    void showLoginSuccess();
    void showFailedError(String msg);
    void showLoading();
    void hideLoading();
    void showNoReceiverBtn();
    void hideNoReceiverBtn();
    String getNumber();
    String getPhone();
    void setTestBtnEnable(boolean enable);
    void setPhone(String phone);
    void showSuccess();
}
