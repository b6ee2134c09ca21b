/*
 * Edits the signed-in user's profile. It loads the current data through UpdateUserInfoPresenter
 * and lets the user change the avatar, nickname, sex and real name, which are saved from the title
 * bar menu. A picked image is cropped to a square, decoded to a bitmap and written to a file.
 * Saving first uploads that file, or reuses the existing avatar URL, and only then sends the
 * profile update; on success the screen closes. Phone and pay password are changed in other
 * activities whose results return through onActivityResult, and WeChat binding runs through
 * ShareSDK authorisation callbacks that end in presenter.bindWx.
 */
package cn.melvirio.xmm.ui.fourth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.StringWheelDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseImageActivity;
import cn.melvirio.xmm.bean.UserInfo;
import cn.melvirio.xmm.bean.UserSchoolList;
import cn.melvirio.xmm.event.UserEvent;
import cn.melvirio.xmm.presenter.UpdateUserInfoPresenter;
import cn.melvirio.xmm.share.ShareSdkUtils;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.UpdateUserInfoView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zm.bus.event.BusProvider;

/**
 * Two labels also act as state: an empty WeChat label means not bound and an empty pay-password
 * label means not set, and onClick branches on that text.
 */
public class UserInfoActivity extends BaseImageActivity<UpdateUserInfoPresenter> implements
        UpdateUserInfoView, View.OnClickListener, PlatformActionListener {

    private ImageView iv_user_avatar;
    private EditText et_nick_name;
    private TextView tv_user_sex;
    private EditText et_real_name;
    private TextView tv_user_phone;
    private TextView tv_user_wx;
    private TextView tv_pay_pwd;

    /**
     * Sex code shown in tv_user_sex, with 0 女, 1 男 and 2 保密 as mapped in setUserInfo; -1 means
     * nothing chosen yet and blocks saving.
     */
    private int sex = -1;
    private StringWheelDialog dialogSex;
    /**
     * Holds the cropped avatar written by bitmapToFile and stays null until an image is picked;
     * when it is non-null, saving uploads it, and onDestroy deletes it.
     */
    private File avatarFile = null;

    private UserInfo user;
    /**
     * Avatar URL from the loaded profile, used as the avatar when no new file has been picked.
     */
    private String avatar;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setBackImage(R.drawable.back_black)
                .setTitle("个人资料")
                .setMenuText("保存")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        // FastClickUtil drops rapid repeat taps so one tap cannot send the save
                        // twice.
                        if (!FastClickUtil.isFastClick()) {
                            updateUserInfo();
                        }
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_info);
    }

    @Override
    public void initView() {
        super.initView();
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        et_nick_name = (EditText) findViewById(R.id.et_nick_name);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        et_real_name = (EditText) findViewById(R.id.et_real_name);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_user_wx = (TextView) findViewById(R.id.tv_user_wx);
        tv_pay_pwd = (TextView) findViewById(R.id.tv_pay_pwd);

        iv_user_avatar.setOnClickListener(this);
        tv_user_sex.setOnClickListener(this);
        tv_user_phone.setOnClickListener(this);
        tv_user_wx.setOnClickListener(this);
        tv_pay_pwd.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The load is asynchronous and its result arrives in setUserInfo.
        mPresenter.getUserInfo(mActivity);
    }

    @Override
    public UpdateUserInfoPresenter initPresenter() {
        return new UpdateUserInfoPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    /**
     * Presenter callback with the profile: it fills every field and caches the user so that later
     * results (phone, pay password, WeChat) can update it, while a null profile leaves the form
     * empty.
     */
    @Override
    public void setUserInfo(UserInfo data) {
        this.user = data;
        if (user != null) {
            avatar = user.avatar;
            // Appending "" hands the loader a String even when avatar is null, and default_avatar
            // is the placeholder.
            AfApplication.imageLoader.loadImage(user.avatar + "", iv_user_avatar, R.drawable.default_avatar);
            et_nick_name.setText(user.nickname);

            sex = user.sex;
            // A code outside 0 to 2 is still stored in sex but leaves the label unchanged.
            switch (sex) {
                case 0:
                    tv_user_sex.setText("女");
                    break;
                case 1:
                    tv_user_sex.setText("男");
                    break;
                case 2:
                    tv_user_sex.setText("保密");
                    break;
            }

            et_real_name.setText(user.realname);
            tv_user_phone.setText(user.phone);
            // Only presence matters here: any non-empty openid shows the bound text, otherwise the
            // label stays empty, which onClick reads as unbound.
            tv_user_wx.setText(TextUtils.isEmpty(user.openid) ? "" : "已绑定");
            tv_pay_pwd.setText(TextUtils.isEmpty(user.paypwd) ? "" : "已设置");
        }
    }

    @Override
    public void setUserSchoolList(List<UserSchoolList> datas) {

    }

    @Override
    public void onClick(View v) {
        // A single throttle covers every clickable view.
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.iv_user_avatar:
                    // dialogUpload belongs to BaseImageActivity, and the picked image comes back
                    // through getImageBitmap(Uri, String, Bitmap).
                    dialogUpload.showDialog();
                    break;
                case R.id.tv_user_sex:
                    // The dialog is built and filled on the first tap only, and later taps show
                    // the same instance again.
                    if (dialogSex == null) {
                        dialogSex = new StringWheelDialog(mActivity, new OnCallbackListener() {

                            @Override
                            public void onCallback(int type, Object... obj) {
                                // The callback's first value becomes the sex code and its second
                                // the label text; the list order below, 女, 男, 保密, matches codes 0,
                                // 1 and 2 read in setUserInfo.
                                sex = (int) obj[0];
                                String sexStr = (String) obj[1];
                                tv_user_sex.setText(sexStr);
                            }
                        }, 1);

                        List<String> list = new ArrayList<String>();
                        list.add("女");
                        list.add("男");
                        list.add("保密");
                        dialogSex.showStringWheelDialog("请选择性别", list);
                    } else {
                        dialogSex.showDialog();
                    }
                    break;
                case R.id.tv_user_phone:
                    // onActivityResult matches request code 11 to read the new phone.
                    startActivityForResult(new Intent(mActivity, BindPhoneActivity.class), 11);
                    break;
                case R.id.tv_user_wx:
                    // An empty label means not bound, so authorisation starts with this activity
                    // as the listener; once bound, unbinding is refused with a toast.
                    if (AtyUtils.isTextEmpty(tv_user_wx)) {
                        ShareSdkUtils.thirdLogin(3, this);
                    } else {
                        AtyUtils.showShort(mActivity, "暂不支持解绑微信", false);
                    }
                    break;
                case R.id.tv_pay_pwd:
                    // The set and change screens share request code 12, so a single branch in
                    // onActivityResult handles either.
                    if (AtyUtils.isTextEmpty(tv_pay_pwd)) {
                        startActivityForResult(new Intent(mActivity, SetPayPwdActivity.class), 12);
                    } else {
                        startActivityForResult(new Intent(mActivity, UpdatePayPwdActivity1.class), 12);
                    }
                    break;
            }
        }
    }

    /**
     * Receives the cropped bitmap, shows it and writes it to avatarFile, replacing any earlier
     * pick; a null bitmap changes nothing.
     */
    @Override
    public void getImageBitmap(Bitmap imageBitmap) {
        if (imageBitmap != null) {
            iv_user_avatar.setImageBitmap(imageBitmap);
            avatarFile = bitmapToFile(imageBitmap);
        }
    }

    /**
     * Called after the user picks an image, which is not used directly but opened in the cropper
     * at a 1:1 ratio; the crop result comes back in onActivityResult.
     */
    @Override
    public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
        // 剪切头像
        CropImage.activity(imageUri).setAspectRatio(1, 1).start(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop result is handled without checking resultCode, and a crop that yields no result
        // or no URI is skipped.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {// 剪切结果
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null && result.getUri() != null) {
                getImageBitmap(uriToBitmap(this, result.getUri()));
            }
        }

        // Phone and pay-password results apply only when the user has loaded; otherwise the
        // returned values are dropped.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 11:
                    if (user != null) {
                        user.phone = data.getStringExtra("phone");
                        tv_user_phone.setText(user.phone);
                    }
                    break;
                case 12:
                    if (user != null) {
                        user.paypwd = data.getStringExtra("pwd");
                        // This follows the same rule as setUserInfo: an empty returned pwd clears
                        // the label, so the next tap opens the set screen.
                        tv_pay_pwd.setText(TextUtils.isEmpty(user.paypwd) ? "" : "已设置");
                    }
                    break;
            }
        }
    }

    /**
     * 修改用户信息
     */
    private void updateUserInfo() {
        // Checks run in the order avatar, nickname, sex, real name, and the first one that fails
        // shows a toast and stops the save; the avatar passes with either a new file or an
        // existing URL.
        if (avatarFile == null && TextUtils.isEmpty(avatar)) {
            AtyUtils.showShort(mActivity, "请上传头像", false);
        } else if (AtyUtils.isTextEmpty(et_nick_name)) {
            AtyUtils.showShort(mActivity, "请输入昵称", false);
        } else if (sex == -1) {
            AtyUtils.showShort(mActivity, "请选择性别", false);
        } else if (AtyUtils.isTextEmpty(et_real_name)) {
            AtyUtils.showShort(mActivity, "请输入真实姓名", false);
        } else {
            // With no new file, the stored URL goes straight to uploadFileSuccess with index 1, so
            // both branches reach the same update call; for example, an unchanged avatar "a.png"
            // gives urlList ["a.png"].
            if (avatarFile == null) {
                List<String> urlList = new ArrayList<>();
                urlList.add(avatar);
                uploadFileSuccess(1, urlList);
            } else {
                showLoading("正在上传头像...");
                // Index 1 tags this upload, and uploadFileSuccess acts only on index 1, where the
                // loading shown here is dismissed.
                mPresenter.uploadFile(1, avatarFile);
            }
        }
    }

    /**
     * The nickname and real name are read from the form at this moment, so edits made while the
     * upload runs are included.
     */
    @Override
    public void uploadFileSuccess(int index, List<String> urlList) {
        if (index == 1) {
            dismissLoading();
            // The first URL in the list is the avatar.
            mPresenter.updateUserInfo(urlList.get(0), AtyUtils.getText(et_nick_name), sex, AtyUtils.getText(et_real_name));
        }
    }

    @Override
    public void updateUserInfoSuccess() {
        // UserEvent(1) goes out on the bus for other subscribers, and RESULT_OK tells the caller
        // that the profile changed.
        BusProvider.getInstance().post(new UserEvent(1));
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the file that bitmapToFile wrote for the avatar.
        if (avatarFile != null) {
            avatarFile.delete();
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only ACTION_USER_INFOR is handled. runOnUiThread keeps view work on the main thread whatever
        // thread calls back.
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissLoading();
                    AtyUtils.showShort(mActivity, "取消授权", false);
                }
            });
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Even on error, a stored platform user id counts as authorised and binding goes ahead;
        // otherwise a failure toast is shown.
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissLoading();
                    if(platform != null && platform.getDb() != null && !TextUtils.isEmpty(platform.getDb().getUserId())){
                        toThirdLogin(platform);
                    } else {
                        AtyUtils.showShort(mActivity, "授权失败", false);
                    }
                }
            });
        }
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // On success, binding starts at once from the platform's stored account data.
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissLoading();
                    AtyUtils.showShort(mActivity, "授权成功，正在绑定...", false);
                    toThirdLogin(platform);
                }
            });
        }
    }

    /**
     * 第三方登录
     */
    private void toThirdLogin(Platform platform) {
        // Reads the platform's stored account, and only a Wechat platform leads to a presenter
        // call, bindWx with the user id and name; a null platform or missing presenter does
        // nothing.
        if (platform != null) {
            PlatformDb platDB = platform.getDb();//获取数平台数据DB
            String userId = platDB.getUserId();
            String nickName = platDB.getUserName();
            String iconUrl = platDB.getUserIcon();
            String gender = platDB.getUserGender();
            AtyUtils.i("第三方登录", userId);
            if (mPresenter != null) {
                if (TextUtils.equals(QQ.NAME, platform.getName())) {

                } else if (TextUtils.equals(Wechat.NAME, platform.getName())) {
                    mPresenter.bindWx(userId, nickName);
                } else if (TextUtils.equals(SinaWeibo.NAME, platform.getName())) {

                }
            }
        }
    }

    /**
     * Updates the cached user and stores the openid and name in SpUtils under user_wx_id and
     * user_wx_name, which UserWalletActivity reads to decide whether withdrawing needs binding
     * first; none of this happens if user is null.
     */
    @Override
    public void bindWxSuccess(String openId, String wxName) {
        if (user != null) {
            user.openid = openId;
            SpUtils.putData(mActivity, "user_wx_id", openId);
            SpUtils.putData(mActivity, "user_wx_name", wxName);
            tv_user_wx.setText("已绑定");
        }
    }
}
