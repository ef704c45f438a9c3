/*
 * Sends the user to outside apps: Gaode or Baidu map navigation between two MyLocation points, and
 * JD or Taobao item pages, with a browser page when the shopping app is missing. Install state
 * lives in static flags. checkAppInstall fills them on a background thread, but checkNavMapdialog,
 * startJd and startTaobao each query again synchronously before use, so none depends on that
 * thread having finished. checkNavMapdialog is the navigation entry point and decides which start
 * method runs.
 */
package com.fenretro.inteligentthemometer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenretro.inteligentthemometer.R;

import fenrolix.com.taxilibrary.bean.MyLocation;
import fenrolix.com.taxilibrary.utils.basic.AppUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.net.URISyntaxException;

/**
 * <font style="color:red">Description:打开外部app工具类类</font>
 */

public class JumpThirdAppUtil {

    /**
     * Taobao item ids, meant as the commodityId for startTaobao, which puts them after "id=" in
     * the item URL.
     */
    public static final String TAOBAO_COMMODITY_TEMP = "554653544708";
    public static final String TAOBAO_COMMODITY_BLOOD_PRESSURE = "558650738619";
    public static final String TAOBAO_COMMODITY_BLOOD_GLUCOSE = "558521180450";//血糖

    /**
     * JD item ids; startJd places commodityId in the item page path or in the app link's skuId
     * field.
     */
    public static final String JD_COMMODITYID_BLOOD_PRESSURE = "1317992009";
    public static final String JD_COMMODITYID_BLOOD_GLUCOSE = "11940584871";//血糖


    /**
     * Each flag is overwritten both by the background check and by the method that rechecks it.
     */
    private static boolean taobaoInstall;
    private static boolean jdInstall;
    private static boolean gaodeInstall, baiduInstall;

    public static void checkAppInstall(final Context mContext) {
        // Runs the four package lookups off the calling thread; results reach the flags with no
        // callback, so callers cannot tell when they are set.
        new Thread() {
            @Override
            public void run() {
                super.run();
                gaodeInstall = AppUtils.isAvilible(mContext, "com.autonavi.minimap");
                baiduInstall = AppUtils.isAvilible(mContext, "com.baidu.BaiduMap");
                jdInstall = AppUtils.isAvilible(mContext, "com.jingdong.app.mall");
                taobaoInstall = AppUtils.isAvilible(mContext, "com.taobao.taobao");
            }
        }.start();
    }

    /**
     * 跳转百度导航
     *
     * @param mContext        上下文
     * @param currentLoaction 出发地当前位置
     * @param targetLocation  目的地位置
     */
    public static void startBaiduNav(Context mContext, MyLocation currentLoaction, MyLocation targetLocation) {
        // Any null argument makes this a silent no-op.
        if (currentLoaction == null || targetLocation == null || mContext == null) {
            return;
        }
        Intent intent = null;
        try {
            // Intent.getIntent parses an intent: URI whose trailing #Intent section sets the bdapp
            // scheme and the Baidu map package; origin and destination are lat,lon pairs, and the
            // destination is named by getBuild().
            intent = Intent.getIntent("intent://map/direction?origin=latlng:"
                    + currentLoaction.getLat()
                    + ","
                    + currentLoaction.getLon()
                    + "|name:我的位置&destination=latlng:"
                    + targetLocation.getLat()
                    + ","
                    + targetLocation.getLon()
                    + "|name:"
                    + targetLocation.getBuild()
                    + "&mode=driving&region="
                    + "深圳"
                    + "&src=fenrolix#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            // Only a URISyntaxException is caught; within this class the method is reached only
            // after the Baidu map is found installed.
            mContext.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转高德导航
     *
     * @param mContext        上下文
     * @param currentLoaction 出发地当前位置
     * @param targetLocation  目的地位置
     */
    public static void startGaodeNav(Context mContext, MyLocation currentLoaction, MyLocation targetLocation) {
        if (currentLoaction == null || targetLocation == null || mContext == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("androidamap://route?sourceApplication=fenrolix&slat=" + currentLoaction.getLat() + "&slon=" + currentLoaction.getLon() + "&sname=我的位置&dlat=" + targetLocation.getLat() + "&dlon=+" + targetLocation.getLon() + "&dname=" + targetLocation.getBuild() + "&dev=0&m=0&t=2"));
        // Setting the package limits resolution to the Gaode app, so no other handler is offered.
        intent.setPackage("com.autonavi.minimap");
        mContext.startActivity(intent);
    }

    /**
     * 判断是否安装导航地图
     * 如果两个地图都已安装，则弹框选择
     *
     * @param mContext        上下文
     * @param currentLoaction 出发地当前位置
     * @param targetLocation  目的地位置
     */
    public static void checkNavMapdialog(final Context mContext, final MyLocation currentLoaction, final MyLocation targetLocation) {
        // Destination is checked first, so with both points null only the destination toast
        // appears.
        if (targetLocation == null) {
            ToastUtils.showLong("目的地不能为空!");
            return;
        } else if (currentLoaction == null) {
            ToastUtils.showLong("出发地不能为空!");
            return;
        }
        // Rechecks both map apps now rather than relying on flags from checkAppInstall, which may
        // not be set yet.
        gaodeInstall = AppUtils.isAvilible(mContext, "com.autonavi.minimap");
        baiduInstall = AppUtils.isAvilible(mContext, "com.baidu.BaiduMap");
        if (baiduInstall && gaodeInstall) {
            String[] items = {"高德", "百度"};
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("请选择导航地图");
            builder.setIcon(R.mipmap.ic_launcher);
            final String[] finalItems = items;
            // Picking an item dismisses the dialog and launches; the handler matches by label
            // text, so renaming an entry in items means updating these strings too.
            builder.setSingleChoiceItems(items, items.length, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (finalItems[which].equals("百度")) {
                        dialog.dismiss();
                        startBaiduNav(mContext, currentLoaction, targetLocation);
                    } else if (finalItems[which].equals("高德")) {
                        dialog.dismiss();
                        // Calls gcjLocation() on both points before the Gaode launch and
                        // baiduLocation() right after, because startGaodeNav reads the same
                        // MyLocation objects the caller holds.
                        currentLoaction.gcjLocation();
                        targetLocation.gcjLocation();
                        startGaodeNav(mContext, currentLoaction, targetLocation);
                        currentLoaction.baiduLocation();
                        targetLocation.baiduLocation();
                    }
                }
            });
            // The listener is empty because AlertDialog dismisses itself when a button is clicked.
            builder.setPositiveButton(mContext.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.create().show();
        } else if (gaodeInstall) {
            startGaodeNav(mContext, currentLoaction, targetLocation);

        } else if (baiduInstall) {
            startBaiduNav(mContext, currentLoaction, targetLocation);
        } else {
            ToastUtils.showLong("您暂未下载任何地图应用，无法选择导航");

        }

    }

    public static void startJd(Context context, String commodityId) {
        if (context == null) {
            return;
        }
        jdInstall = AppUtils.isAvilible(context, "com.jingdong.app.mall");
        if (!jdInstall) {
            Intent intent = new Intent();
            // No JD app: open the item web page in a browser; a failure to start is caught and
            // logged.
            intent.setData(Uri.parse("https://item.jd.com/" + commodityId + ".html"));
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // App link for the installed JD app, with commodityId carried as skuId; no package is
            // set, so whatever app claims the openapp.jdmobile scheme resolves it.
            String url = "openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22" + commodityId + "%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void startTaobao(Context context, String commodityId) {
        // A null or empty id returns before any lookup, so no blank item page opens.
        if (context == null || TextUtils.isEmpty(commodityId)) {
            return;
        }
        taobaoInstall = AppUtils.isAvilible(context, "com.taobao.taobao");
        if (taobaoInstall) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("https://item.taobao.com/item.htm?id=" + commodityId);
            intent.setData(uri);
            // Targets the Taobao detail activity by class name; if starting it throws, the catch
            // falls back to the web page.
            intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                startTaobaoHtml(context, Uri.parse("https://item.taobao.com/item.htm?id=" + commodityId));
            }
        } else {
            startTaobaoHtml(context, Uri.parse("https://item.taobao.com/item.htm?id=" + commodityId));
        }
    }

    /**
     * Opens the URI in a browsable activity; failure is only logged, so the user sees nothing.
     */
    private static void startTaobaoHtml(Context context, Uri parse) {
        Intent intent = new Intent();
        intent.setData(parse);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
