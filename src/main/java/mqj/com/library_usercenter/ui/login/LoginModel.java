/*
 * Implements the login model by forwarding each call unchanged to the shared HttpService instance,
 * fetched once in the constructor, so the caller's callback receives the server's reply directly
 * with no handling here.
 */
package mqj.com.library_usercenter.ui.login;

import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;

public class LoginModel implements ILoginModel{
    private HttpService mService;
    public LoginModel(){
        mService = HttpService.getInstance();

    }
    @Override
    public void getMessageCode(String phoneNumber, NetworkCallback callBack) {
        mService.loginMessageCode(phoneNumber, callBack);
    }

    @Override
    public void getVoiceCode(String phoneNumber, NetworkCallback callBack) {
        mService.loginVoiceCode(phoneNumber, callBack);
    }

    @Override
    public void login(String phoneNumber, String messageCode, NetworkCallback callback) {
        mService.loginWithMessage(phoneNumber,messageCode,callback);
    }


}
