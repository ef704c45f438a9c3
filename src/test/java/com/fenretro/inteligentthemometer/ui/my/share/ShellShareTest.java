/*
 * Checks that ShareActivity hands a picture file to WeChat and to QQ. Before each test, a 300 by
 * 200 blue PNG is written to the app cache, and its absolute path is put into the start intent
 * under ShareFragment.FILE_ABSOLUTE_PATH. The WeChat test rebuilds the request sent to the package
 * of WeChatAppStandIn into a SendMessageToWX.Req and inspects it. The QQ test marks QQ as
 * installed in the package manager, takes the request with QQAppStandIn.takeRequest, and answers
 * it through the activity's result path.
 */
package com.fenretro.inteligentthemometer.ui.my.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenretro.hosts.QQAppStandIn;
import com.fenretro.hosts.WeChatAppStandIn;
import com.fenretro.inteligentthemometer.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellShareTest {

    private Intent share;
    private String path;

    @Before
    public void picture() throws Exception {
        // A real, decodable PNG is written so that the WeChat request can carry non-empty image
        // and thumbnail bytes.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        path = file.getAbsolutePath();
        share = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(ShareFragment.FILE_ABSOLUTE_PATH, path);
    }

    @Test
    public void thePictureGoesToAWeChatFriend() throws Exception {
        // setup() takes the activity through create, start and resume, so its buttons can be
        // clicked.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        activity.findViewById(R.id.ll_share_dialog_wechat_friend).performClick();
        // Without WeChat installed, the screen only shows the check_wechat toast and stays open.
        assertEquals(activity.getString(R.string.check_wechat), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        WeChatAppStandIn.install(activity);
        activity.findViewById(R.id.ll_share_dialog_wechat_friend).performClick();
        Intent sent = null;
        Intent next;
        // Drains every started intent and keeps the last one aimed at the WeChat package; any
        // other starts are ignored.
        while ((next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            if (WeChatAppStandIn.PACKAGE.equals(next.getComponent().getPackageName())) {
                sent = next;
            }
        }
        assertNotNull("request sent to WeChat", sent);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle rebuilds the request from the intent extras, so the assertions see the fields
        // the SDK put there.
        req.fromBundle(sent.getExtras());
        // WXSceneSession is the one-to-one chat scene, which matches the friend button.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        assertTrue(req.message.thumbData.length > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePictureGoesToAQQFriend() throws Exception {
        // Registering a package under the QQ package name makes the package manager report QQ as
        // installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = Tencent.QQ_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        activity.findViewById(R.id.ll_share_dialog_qq_friend).performClick();
        // The QQ share passes the file path rather than the bytes, under imageLocalUrl in the
        // KEY_PARAMS bundle.
        ShadowActivity.IntentForResult request = QQAppStandIn.takeRequest(activity);
        assertNotNull("request sent to QQ", request);
        assertEquals(path, request.intent.getBundleExtra(Tencent.KEY_PARAMS).getString("imageLocalUrl"));

        // A ret of 0 in the KEY_RESPONSE JSON is the answer the screen must turn into the
        // share_success toast before it finishes.
        Intent answer = new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"ret\":0}");
        // receiveResult finds the request made with this intent and delivers the answer to
        // onActivityResult with that request's code.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
