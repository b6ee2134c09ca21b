package cn.melvirio.aframework.view;

import cn.melvirio.aframework.bean.AppVersion;

/**
 * 版本检查结果
 */
public interface IVersionView extends IBaseView {

    /**
     * @param version 最新版本信息, 获取失败时为 null
     */
    void setVersion(AppVersion version);
}
