/*
 * Holds two text fields from the app configuration: registration rules and privacy policy.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class AppConfig implements Serializable {

    public String registeRule; // 注册规则
    public String policy; // 隐私政策
}
