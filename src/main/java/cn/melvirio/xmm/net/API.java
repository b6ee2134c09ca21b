/*
 * Holds the server endpoint addresses as static strings. Each one is built by appending a method
 * name to URL, which is IP plus "/ApiService.asmx/". All of them are computed once, when the class
 * is initialized. The xmm.api property therefore has to be set before anything first touches API;
 * changing it later leaves every field as it was. IMAGE_URL and VIDEO_URL are the only public
 * fields not built from IP.
 */
package cn.melvirio.xmm.net;

/**
 * IP is read at run time (system property xmm.api), so no endpoint is a compile-time constant:
 * callers read these fields at run time and a different host needs no rebuild.
 */
public final class API extends APIUtils {

    /**
     * Host root; URL and every endpoint constant below derive from it. The system property xmm.api
     * replaces it when set.
     */
    public static final String IP = System.getProperty("xmm.api", "https://api.school-app.example");
    /**
     * Shared prefix for every endpoint. If IP is host H, GetBannerList becomes
     * H/ApiService.asmx/GetBannerList. A trailing slash on the property value, as in "H/", would
     * yield "H//ApiService.asmx/". Static fields initialize in textual order, so this line must
     * stay after IP and before every endpoint. Otherwise a reference such as API.URL read during
     * initialization would still be null.
     */
    private static final String URL = IP + "/ApiService.asmx/";
    /**
     * Unlike the endpoints, this is a constant expression. Java copies its value into calling
     * classes when they compile, so changing it means recompiling those callers. Setting xmm.api
     * has no effect on it.
     */
    public static final String IMAGE_URL = "";
    /**
     * Same as IMAGE_URL: a compile-time constant, independent of IP and xmm.api.
     */
    public static final String VIDEO_URL = "";

    // 获取banner列表
    public static final String GetBannerList = URL + "GetBannerList";
    // 开大卡小卡列表
    public static final String GetDaKaList = URL + "GetDaKaList";
    // 获取分享广播内容列表
    public static final String GetFenXiangGuangBoContentList = URL + "GetFenXiangGuangBoContentList";
    // 获取大卡小卡展示信息
    public static final String GetDaKaShowInfo = URL + "GetDaKaShowInfo";
    // 获得学校分类列表
    public static final String GetSchoolTypeList = URL + "GetSchoolTypeList";
    // 获得学校类型列表
    public static final String GetSchoolTypeList2 = URL + "GetSchoolTypeList2";
    // 获取大图广告
    public static final String GetBigAd = URL + "GetBigAd";
    // 获取小图广告
    public static final String GetSmallAd = URL + "GetSmallAd";
    // 获取广告详情
    public static final String GetAdDetail = URL + "GetAdDetail";
    // 获取课程详情
    public static final String GetKeChengDetail = URL + "GetKeChengDetail";
    // 获取banner详情
    public static final String GetBannerDetail = URL + "GetBannerDetail";
    // 获取学校列表
    public static final String GetSchoolList = URL + "GetSchoolList";
    // 获取学校详情
    public static final String GetSchoolDetail = URL + "GetSchoolDetail";
    // 获取学校信息列表
    public static final String GetSchoolInfoList = URL + "GetSchoolInfoList";
    // 查看学校最新动态
    public static final String GetSchoolDongTai = URL + "GetSchoolDongTai";
    // 获取学校课程列表
    public static final String GetSchoolKeChengList = URL + "GetSchoolKeChengList";
    // 学校简介
    public static final String GetSchoolAbout = URL + "GetSchoolAbout";
    // 学校老师
    public static final String GetSchoolTeacher = URL + "GetSchoolTeacher";
    // 收藏学校
    public static final String ShouCangSchool = URL + "ShouCangSchool";
    // 收藏课程
    public static final String ShouCangKeCheng = URL + "ShouCangKeCheng";
    // 添加课程
    public static final String AddKeCheng = URL + "AddKeCheng";
    // 发送短信验证码
    public static final String Sendsmscode = URL + "Sendsmscode";
    // 发送注册短信验证码
    public static final String SendRegSmscode = URL + "SendRegSmscode";
    // 用户注册
    public static final String UserRegister = URL + "UserRegister";
    // 用户登录
    public static final String UserLogin = URL + "UserLogin";
    // 用户短信快捷登录
    public static final String UserSmsLogin = URL + "UserSmsLogin";
    // 微信登录
    public static final String WxLogin = URL + "WxLogin";
    // 绑定手机号
    public static final String BindPhone = URL + "BindPhone";
    // 绑定微信号
    public static final String BindWx = URL + "BindWx";
    // 绑定合伙人信息
    public static final String BindHeHuoRenInfo = URL + "BindHeHuoRenInfo";
    // 忘记密码
    public static final String ForgetPwd = URL + "ForgetPwd";
    // 设置支付密码
    public static final String SetPayPwd = URL + "SetPayPwd";
    // 重置支付密码
    public static final String ResetPayPwd = URL + "ResetPayPwd";
    // 添加学校信息
    public static final String AddSchoolInfo = URL + "AddSchoolInfo";
    // 意见反馈
    public static final String AddYiJian = URL + "AddYiJian";
    // 用户打卡
    public static final String UserDaKa = URL + "UserDaKa";
    // 上传图片
    public static final String UpLoadImgFile = URL + "UpLoadImgFile";
    // 上传视频
    public static final String UploadVideoFile = URL + "UploadVideoFile";
    // 校方课程管理列表
    public static final String GetSchoolKeChengGuanLiList = URL + "GetSchoolKeChengGuanLiList";
    // 获取我的收藏课程列表
    public static final String GetMyShouCangKeChengList = URL + "GetMyShouCangKeChengList";
    // 获取我的收藏学校列表
    public static final String GetMyShouCangSchoolList = URL + "GetMyShouCangSchoolList";
    // 获取课程详细信息
    public static final String GetKeChengInfoDetail = URL + "GetKeChengInfoDetail";
    // 编辑修改学校信息
    public static final String EditSchoolinfo = URL + "EditSchoolinfo";
    // 我的课程列表
    public static final String GetMyKeChengList = URL + "GetMyKeChengList";
    // 上架课程
    public static final String SetUpKeCheng = URL + "SetUpKeCheng";
    // 下架课程
    public static final String SetDownKeCheng = URL + "SetDownKeCheng";
    // 课程排序
    public static final String SetKeChengSortNum = URL + "SetKeChengSortNum";
    // 删除课程
    public static final String DeleteKeCheng = URL + "DeleteKeCheng";
    // 购买课程
    public static final String BuyKeCheng = URL + "BuyKeCheng";
    // 获取最新版本信息
    public static final String GetAppBanBenInfo = URL + "GetAppBanBenInfo";
    // 获取合伙人介绍
    public static final String GetHeHuoRenJieShao = URL + "GetHeHuoRenJieShao";
    // 获取合伙人权益列表
    public static final String GetHeHuoRenQuanYiList = URL + "GetHeHuoRenQuanYiList";
    // 获取合伙人权益介绍
    public static final String GetHeHuoRenQuanYiJieShao = URL + "GetHeHuoRenQuanYiJieShao";
    // 购买合伙人
    public static final String BuyHeHuoRen = URL + "BuyHeHuoRen";
    // 新手视频指南
    public static final String GetNoviceTutorial = URL + "GetNoviceTutorial";
    // 学校打卡
    public static final String SchoolDaKa = URL + "SchoolDaKa";
    // 用户打卡课程列表
    public static final String GetUserDakaKeChengList = URL + "GetUserDakaKeChengList";
    // 用户打卡学校列表
    public static final String GetUserDaKaSchoolList = URL + "GetUserDaKaSchoolList";
    // 合伙人打卡
    public static final String HeHuoRenDaKa = URL + "HeHuoRenDaKa";
    // 获取成功用户列表
    public static final String GetSuccessUserList = URL + "GetSuccessUserList";
    // 获取潜在用户列表
    public static final String GetQianZaiUserList = URL + "GetQianZaiUserList";
    // 获取用户的个人信息
    public static final String GetUserInfoDetail = URL + "GetUserInfoDetail";
    // 修改用户个人信息
    public static final String EditUserInfo = URL + "EditUserInfo";
    /**
     * Built from URL like its neighbours. The appended text is sent exactly as written, so it must
     * match the server's method name in spelling and case.
     */
    public static final String GetZuoRiZhiXingList = URL + "GetZuoRiZhiXingList";
    // 用户余额信息
    public static final String GetUserBalance = URL + "GetUserBalance";
    // 用户收益记录
    public static final String GetUserShouYiLogList = URL + "GetUserShouYiLogList";
    // 获取合伙人说明
    public static final String GetHeHuoRenWord = URL + "GetHeHuoRenWord";
    // 获取合伙人价格
    public static final String GetHeHuoRenPrice = URL + "GetHeHuoRenPrice";
    // 获取最低提现金额
    public static final String GetTiXianMinAmount = URL + "GetTiXianMinAmount";
    // 获取提现说明
    public static final String GetTiXianAbout = URL + "GetTiXianAbout";
    // 用户申请提现
    public static final String UserShenQingTiXian = URL + "UserShenQingTiXian";
    // 用户提现记录
    public static final String GetUserTiXianLogList = URL + "GetUserTiXianLogList";
    // 获取支付协议
    public static final String GetPayXieYiInfo = URL + "GetPayXieYiInfo";
    // 学校打卡信息
    public static final String GetSchoolDaKaInfo = URL + "GetSchoolDaKaInfo";
    // 学校申请提现
    public static final String SchoolShenQingTiXian = URL + "SchoolShenQingTiXian";
    // 获取学校订单列表
    public static final String GetSchoolDingDanList = URL + "GetSchoolDingDanList";
    // 获取学校订单详情
    public static final String GetSchoolDingDanDetail = URL + "GetSchoolDingDanDetail";
    // 获取学校收益记录
    public static final String GetSchoolShouYiLog = URL + "GetSchoolShouYiLog";
    // 获得学校提现记录
    public static final String GetSchoolTiXianLog = URL + "GetSchoolTiXianLog";
    // 获取学校账户余额
    public static final String GetSchoolBalanceInfo = URL + "GetSchoolBalanceInfo";
    // 获取用户的消费记录
    public static final String GetUserXiaoFeiLogList = URL + "GetUserXiaoFeiLogList";
    // 用户协议
    public static final String GetUserXieYiInfo = URL + "GetUserXieYiInfo";
    // 关于我们
    public static final String GetAboutUs = URL + "GetAboutUs";
    // 隐私协议
    public static final String GetYinSiXieYiInfo = URL + "GetYinSiXieYiInfo";
    // 商务电话
    public static final String GetShangWuTel = URL + "GetShangWuTel";
    // 是否设置过支付密码
    public static final String IsSetPayPwd = URL + "IsSetPayPwd";
    // 校验支付密码是否正确
    public static final String UserPayPwdYanZheng = URL + "UserPayPwdYanZheng";
    // 获取学校信息(根据用户ID)
    public static final String GetSchoolInfoByUserId = URL + "GetSchoolInfoByUserId";
    // 获取学校信息(根据学校ID)
    public static final String GetSchoolInfoBySchoolId = URL + "GetSchoolInfoBySchoolId";
    // 我的开卡
    public static final String user_daka_index = URL + "user_daka_index";
    // 我的开卡列表
    public static final String user_daka_list = URL + "user_daka_list";
    // 我的合伙人
    public static final String user_hehuoren_index = URL + "user_hehuoren_index";
    /**
     * Shares the user_hehuoren_ prefix with user_hehuoren_index above and differs only in its
     * suffix. The whole name, suffix included, is part of the request path.
     */
    public static final String user_hehuoren_ls_list = URL + "user_hehuoren_ls_list";
    /**
     * Sibling of the line above with a different suffix; the two are separate server methods, not
     * aliases.
     */
    public static final String user_hehuoren_tj_list = URL + "user_hehuoren_tj_list";
    // 我的商家
    public static final String user_shangjia_index = URL + "user_shangjia_index";
    // 商家开卡列表
    public static final String user_shangjia_daka_list = URL + "user_shangjia_daka_list";
    /**
     * Starts an _index / _ls_list pair, the same pattern as the user_hehuoren_ endpoints. Each
     * field still holds a full address built from URL.
     */
    public static final String user_shidai_index = URL + "user_shidai_index";
    /**
     * The list half of the user_shidai_ pair; the index and list endpoints are separate server
     * methods.
     */
    public static final String user_shidai_ls_list = URL + "user_shidai_ls_list";
    /**
     * Same _index / _ls_list pattern again, under the user_shengdai_ prefix.
     */
    public static final String user_shengdai_index = URL + "user_shengdai_index";
    /**
     * The list half of the user_shengdai_ pair, built from URL like every other endpoint.
     */
    public static final String user_shengdai_ls_list = URL + "user_shengdai_ls_list";
    /**
     * Has no user_ prefix, unlike the lower-case endpoints above it. The string is still appended
     * to URL unchanged, so its case must match the server.
     */
    public static final String huashu_list = URL + "huashu_list";
    // 可预约学校列表
    public static final String school_appoint_list = URL + "school_appoint_list";
}
