/*
 * Network operations for phone login: request a text or voice code, then log in with it, each
 * reporting through a callback.
 */
package mqj.com.library_usercenter.ui.login;

import fenrolix.com.taxilibrary.network.biz.NetworkCallback;

public interface ILoginModel {
    void getMessageCode(String phoneNumber, NetworkCallback callBack);
    void getVoiceCode(String phoneNumber, NetworkCallback callBack);
    void login(String phoneNumber, String messageCode, NetworkCallback callback);
}
