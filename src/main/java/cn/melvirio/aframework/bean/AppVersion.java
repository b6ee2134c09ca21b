package cn.melvirio.aframework.bean;

import java.io.Serializable;

/**
 * 应用版本信息
 */
public class AppVersion implements Serializable {

    public String AndroidTitle; // 更新标题
    public String AndroidContents; // 更新内容
    public int AndroidVersion; // 版本号(versionCode)
    public String AndroidVersionName; // 版本名称
    public boolean AndroidIsUpdate; // 是否强制更新
    public String AndroidFilePath; // 安装包下载地址
    public String AndroidUpdTime; // 更新时间 yyyy-MM-dd HH:mm:ss
}
