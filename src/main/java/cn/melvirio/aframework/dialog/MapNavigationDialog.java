/*
 * Offers navigation from a start point to a destination in whichever of three map apps are
 * installed. showMapNavigationDialog stores both points and addresses in fields and shows one
 * entry per installed app, or only a toast when none is installed. onClick later reads those
 * fields to build an app-specific URI and launches it with an intent bound to that app's package.
 * Two of the apps get coordinates converted by bd09ToGcj02.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;

import java.util.Locale;

/**
 * 地图导航：列出手机上已安装的地图应用（百度、高德、腾讯），点击后打开该应用从起点导航到终点。
 * 传入的坐标是百度坐标（bd09ll），高德和腾讯需要转换为国测局坐标（gcj02）
 */
public class MapNavigationDialog extends BaseDialog {

    private static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    private static final String PACKAGE_GAODE = "com.autonavi.minimap";
    private static final String PACKAGE_TENCENT = "com.tencent.map";

    private View tv_map_baidu, tv_map_gaode, tv_map_tencent;
    private double fromLat, fromLng, toLat, toLng;
    private String fromAddress, toAddress;

    public MapNavigationDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.af_dialog_map_navigation, null);
        tv_map_baidu = view.findViewById(R.id.af_tv_map_baidu);
        tv_map_gaode = view.findViewById(R.id.af_tv_map_gaode);
        tv_map_tencent = view.findViewById(R.id.af_tv_map_tencent);
        tv_map_baidu.setOnClickListener(this);
        tv_map_gaode.setOnClickListener(this);
        tv_map_tencent.setOnClickListener(this);
        view.findViewById(R.id.af_tv_map_cancel).setOnClickListener(this);
        return initBottomInputMethodDialog(view, context);
    }

    /**
     * 显示可用的地图应用；一个都没有安装时提示
     */
    public void showMapNavigationDialog(double fromLat, double fromLng, String fromAddress,
                                        double toLat, double toLng, String toAddress) {
        this.fromLat = fromLat;
        this.fromLng = fromLng;
        // Null addresses become "" so that Uri.encode and the format calls below never receive
        // null.
        this.fromAddress = fromAddress == null ? "" : fromAddress;
        this.toLat = toLat;
        this.toLng = toLng;
        this.toAddress = toAddress == null ? "" : toAddress;
        boolean baidu = isInstalled(PACKAGE_BAIDU);
        boolean gaode = isInstalled(PACKAGE_GAODE);
        boolean tencent = isInstalled(PACKAGE_TENCENT);
        if (!baidu && !gaode && !tencent) {
            AtyUtils.showShort(context, "您的手机未安装地图应用", false);
            return;
        }
        tv_map_baidu.setVisibility(baidu ? View.VISIBLE : View.GONE);
        tv_map_gaode.setVisibility(gaode ? View.VISIBLE : View.GONE);
        tv_map_tencent.setVisibility(tencent ? View.VISIBLE : View.GONE);
        showDialog();
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every click, including the cancel entry, which falls through to the
        // final else and starts nothing.
        dismissDialog();
        String uri;
        String packageName;
        if (v.getId() == R.id.af_tv_map_baidu) {
            packageName = PACKAGE_BAIDU;
            // Locale.US keeps the decimal separator a dot in %f. A locale that writes a comma
            // would corrupt the comma-separated coordinate pairs. %f prints six decimal places.
            uri = String.format(Locale.US, "baidumap://map/direction?origin=latlng:%f,%f|name:%s"
                            + "&destination=latlng:%f,%f|name:%s&coord_type=bd09ll&mode=driving&src=%s",
                    fromLat, fromLng, Uri.encode(fromAddress), toLat, toLng, Uri.encode(toAddress),
                    context.getPackageName());
        } else if (v.getId() == R.id.af_tv_map_gaode) {
            packageName = PACKAGE_GAODE;
            // The Baidu branch passes the input coordinates unchanged as bd09ll, while this branch
            // and the Tencent one convert both points first. from[0] is latitude and from[1] is
            // longitude.
            double[] from = bd09ToGcj02(fromLat, fromLng);
            double[] to = bd09ToGcj02(toLat, toLng);
            uri = String.format(Locale.US, "amapuri://route/plan/?sourceApplication=%s&slat=%f&slon=%f&sname=%s"
                            + "&dlat=%f&dlon=%f&dname=%s&dev=0&t=0",
                    context.getPackageName(), from[0], from[1], Uri.encode(fromAddress),
                    to[0], to[1], Uri.encode(toAddress));
        } else if (v.getId() == R.id.af_tv_map_tencent) {
            packageName = PACKAGE_TENCENT;
            double[] from = bd09ToGcj02(fromLat, fromLng);
            double[] to = bd09ToGcj02(toLat, toLng);
            uri = String.format(Locale.US, "qqmap://map/routeplan?type=drive&from=%s&fromcoord=%f,%f"
                            + "&to=%s&tocoord=%f,%f&referer=%s",
                    Uri.encode(fromAddress), from[0], from[1], Uri.encode(toAddress), to[0], to[1],
                    context.getPackageName());
        } else {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Binding the intent to the chosen package keeps another app that handles the same scheme
        // from receiving it.
        intent.setPackage(packageName);
        // NEW_TASK lets startActivity work when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AtyUtils.showShort(context, "打开地图失败", false);
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 百度坐标 bd09 → 国测局坐标 gcj02，返回 {lat, lng}
     */
    private static double[] bd09ToGcj02(double lat, double lng) {
        // Works as a polar correction. It shifts the point, takes its radius and angle, nudges
        // each by a small sin or cos term, then converts back. y comes from latitude, so sin gives
        // the latitude and cos gives the longitude.
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
