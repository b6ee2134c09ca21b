/*
 * Converts a server version record into the framework's AppVersion, using a fixed title.
 */
package cn.melvirio.xmm.bean;

import cn.melvirio.aframework.bean.AppVersion;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppBanBenInfo implements Serializable {

    public String app_code; // 版本号
    public String app_banben; // 版本号
    public boolean is_qiangzhigengxin; // 强制更新
    public String app_url; // 安装包下载地址
    public String gengxin_content; // 更新内容

    public AppVersion getAppVersion() {
        AppVersion data = new AppVersion();
        data.AndroidTitle = "全新版本来袭";
        data.AndroidContents = this.gengxin_content;
        try {
            // app_banben becomes the numeric version. Any parse failure, such as null or "1.2",
            // falls back to 1.
            data.AndroidVersion = Integer.parseInt(this.app_banben);
        } catch (Exception e) {
            data.AndroidVersion = 1;
        }
        // app_code supplies the display version name.
        data.AndroidVersionName = this.app_code;
        data.AndroidIsUpdate = this.is_qiangzhigengxin;
        data.AndroidFilePath = this.app_url;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The update time is the local time of the conversion, not a value from the server.
        data.AndroidUpdTime = format.format(new Date());
        return data;
    }
}
