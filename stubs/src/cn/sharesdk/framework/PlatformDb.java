// 替身 (stand-in): ShareSDK 3.x 的平台账号信息，由替身 Platform 在授权或获取用户信息成功后填写。
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId, userName, userIcon, userGender;

    void set(String userId, String userName, String userIcon, String userGender) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.userGender = userGender;
    }

    /**
     * Only the user id counts here; ShareSDK checks the token and its expiry instead.
     */
    public boolean isValid() {
        return userId != null && userId.length() > 0;
    }

    public void removeAccount() {
        set(null, null, null, null);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /**
     * "m" 男，"f" 女，null 未知
     */
    public String getUserGender() {
        return userGender;
    }
}
