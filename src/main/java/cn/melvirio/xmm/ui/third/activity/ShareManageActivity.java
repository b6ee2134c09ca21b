/*
 * Publishes an activity post for a school: shows the school's details, takes text and pictures
 * from a picker, and on publish uploads the local pictures one by one before sending the post. The
 * upload chain runs shareActivity → getUploadImgPath → presenter.uploadPath, and each reported
 * upload in uploadFileSuccess swaps that slot's local path in images for the returned URL and
 * starts the next one. Once no local file is left, uploadFileSuccess is called with images.size()
 * as index, and the post is sent with the images as JSON. On success a ShareDialog is shown and
 * the screen closes when that dialog is dismissed.
 */
package cn.melvirio.xmm.ui.third.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.bean.JsonImgs;
import cn.melvirio.xmm.bean.SchoolShareInfo;
import cn.melvirio.xmm.bean.SignInShareData;
import cn.melvirio.xmm.dialog.ShareDialog;
import cn.melvirio.xmm.presenter.ShareManagePresenter;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.ShareManageView;
import cn.melvirio.xmm.widget.MyPhotoPickerGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享（创建）活动
 */
public class ShareManageActivity extends BaseActivity<ShareManagePresenter> implements ShareManageView {

    private ImageView iv_user_avatar;
    private TextView tv_school_name, tv_join_time, tv_use_time, tv_image_count;
    private EditText et_content;
    private MyPhotoPickerGridView mPhotoPickerGridView;
    /**
     * Required; initIntent closes the screen when it is missing.
     */
    private String schoolId;
    /**
     * Filled from the picker at publish time; entries begin as local file paths and are replaced
     * in place by uploaded URLs, so the final list is what gets published.
     */
    private ArrayList<String> images;

    @Override
    public void initIntent(Intent intent) {
        schoolId = intent.getStringExtra("schoolId");
        if (TextUtils.isEmpty(schoolId)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black)
                .setTitle("活动分享").setMenuText("发布")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        if (!FastClickUtil.isFastClick()) {
                            shareActivity();
                        }
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_share_manage);
    }

    @Override
    public void initView() {
        super.initView();
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        tv_join_time = (TextView) findViewById(R.id.tv_join_time);
        tv_use_time = (TextView) findViewById(R.id.tv_use_time);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_image_count = (TextView) findViewById(R.id.tv_image_count);
        mPhotoPickerGridView = (MyPhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
        mPhotoPickerGridView.setOnPhotoPickerListener(new MyPhotoPickerGridView.OnPhotoPickerListener() {
            @Override
            public void addImageSuccess() {
                // Shows the count against 4, for example three pictures give "（3/4）".
                tv_image_count.setText("（" + mPhotoPickerGridView.getPhotoPaths().size() + "/" + 4 + "）");
            }

            @Override
            public void delImageSuccess() {
                tv_image_count.setText("（" + mPhotoPickerGridView.getPhotoPaths().size() + "/" + 4 + "）");
            }

            @Override
            public void addVideoSuccess() {

            }

            @Override
            public void delVideoSuccess() {

            }
        });
    }

    @Override
    public ShareManagePresenter initPresenter() {
        return new ShareManagePresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getSchoolShareInfo(schoolId);
    }

    @Override
    public void setSchoolShareInfo(SchoolShareInfo data) {
        if (data != null) {
            // Concatenating with "" turns a null avatar into the string "null" instead of passing
            // null to the loader.
            AfApplication.imageLoader.loadImage("" + data.avatar, iv_user_avatar, R.drawable.default_avatar);
            tv_school_name.setText(data.schoolname);
            tv_join_time.setText(data.schooltime);
            tv_use_time.setText(data.schooldays + "天");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on so the picker can take in the pictures it asked for.
        mPhotoPickerGridView.onActivityResult(requestCode, resultCode, data);
    }

    private void shareActivity() {
        // Text is checked before pictures, and the first failed check shows a toast and stops.
        if (AtyUtils.isTextEmpty(et_content)) {
            AtyUtils.showShort(mActivity, "请输入活动内容", false);
            return;
        }
        images = mPhotoPickerGridView.getPhotoPaths();
        if (images.size() == 0) {
            AtyUtils.showShort(mActivity, "请上传活动图片", false);
            return;
        }
        // Only entries that name an existing file need uploading; entries that are not local
        // files, such as URLs set by an earlier upload, are skipped.
        String path = getUploadImgPath(0);
        if (path == null) {
            // With nothing to upload, images.size() is passed as the index that means "all done",
            // and the post is sent directly.
            uploadFileSuccess(images.size(), null);
        } else {
            showLoading("正在上传图片...");
            // The position is sent along so the reply can say which slot to replace.
            mPresenter.uploadPath(images.indexOf(path), path);
        }
    }

    /**
     * Scans from index onward and returns the first path that names an existing file, or null. For
     * example, for [url, /sdcard/a.jpg, url], a call with 0 returns /sdcard/a.jpg.
     */
    private String getUploadImgPath(int index) {
        if (index < images.size()) {
            for (int i = index; i < images.size(); i++) {
                String path = images.get(i);
                File file = new File(path);
                if (file.exists()) {
                    return path;
                }
            }
        }
        return null;
    }

    @Override
    public void uploadFileSuccess(int index, List<String> urlList) {
        // index equal to the list size means every upload is finished.
        if (index == images.size()) {
            dismissLoading();
            mPresenter.shareActivity(schoolId, AtyUtils.getText(et_content), JsonImgs.getJsonImgs(images));
        } else {
            // Only the first URL in urlList goes into the slot.
            images.set(index, urlList.get(0));
            // The search goes on after this slot. With local files at 0 and 1: upload 0, reply 0,
            // find 1, upload 1, reply 1, nothing from 2, so the call with 2 publishes.
            String path = getUploadImgPath(index + 1);
            if (path == null) {
                uploadFileSuccess(images.size(), null);
            } else {
                mPresenter.uploadPath(images.indexOf(path), path);
            }
        }
    }

    @Override
    public void shareActivitySuccess(SignInShareData data) {
        // With null data no dialog is shown and the screen stays open.
        if (data != null) {
            ShareDialog dialog = new ShareDialog(mActivity);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing on dismiss ends the screen however the dialog is closed.
                    finish();
                }
            });
            dialog.showShareDialog(data.share_title, data.share_content, data.share_img, data.share_url);
        }
    }
}
