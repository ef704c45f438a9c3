package com.fenretro.hosts;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the WeChat app (com.tencent.mm) on the Robolectric device, driven by the test:
 * install() puts a "WeChat" package with WeChat's signing certificate on the device (the opensdk checks it),
 * takeAuthRequest() reads the login request the app's IWXAPI.sendReq started, and authAnswer() builds the
 * intent WeChat would start in the app's .wxapi.WXEntryActivity with its SendAuth answer.
 * WeChat's web API (api.weixin.qq.com/sns/...) is answered by BackendStandIn.
 */
public final class WeChatAppStandIn {

    public static final String PACKAGE = "com.tencent.mm";
    private static final String TOKEN = "com.tencent.mm.openapi.token";
    private static final int SDK_VERSION = 638058496;

    private WeChatAppStandIn() {
    }

    /** Installs the WeChat package, signed with the certificate the opensdk expects. */
    public static void install(Context context) throws Exception {
        Class<?> comm = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm");
        Field f = comm.getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) f.get(null))};
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The SendAuth request the app last sent to WeChat, or null when it sent none. */
    public static SendAuth.Req takeAuthRequest(Application app) {
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        while ((intent = shadow.getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())
                    && intent.getExtras() != null) {
                return new SendAuth.Req(intent.getExtras());
            }
        }
        return null;
    }

    /** The intent WeChat starts in the app after a login request: errCode ERR_OK with the code, or a refusal. */
    public static Intent authAnswer(Context app, SendAuth.Req req, int errCode, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = errCode == BaseResp.ErrCode.ERR_OK ? code : null;
        resp.state = req == null ? null : req.state;
        resp.transaction = req == null ? null : req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=app";
        Intent intent = new Intent();
        intent.setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
        intent.putExtras(bundle);
        intent.putExtra("_wxapi_command_type", resp.getType());
        intent.putExtra("wx_token_key", TOKEN);
        intent.putExtra("_mmessage_sdkVersion", SDK_VERSION);
        intent.putExtra("_mmessage_appPackage", PACKAGE);
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_checksum", checksum(content, SDK_VERSION, PACKAGE));
        return intent;
    }

    /** The opensdk's own message checksum (the same function WeChat's side uses). */
    private static byte[] checksum(String content, int sdkVersion, String pkg) throws Exception {
        Method m = Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class);
        return (byte[]) m.invoke(null, content, sdkVersion, pkg);
    }
}
