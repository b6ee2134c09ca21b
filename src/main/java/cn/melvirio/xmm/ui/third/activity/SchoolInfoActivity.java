/*
 * Serves two modes on one form: it creates a school when no schoolId arrives and edits that school
 * otherwise. Category and school data load through UpdateSchoolInfoPresenter, which calls back
 * into setSchoolInfo and setSchoolCategory to fill the form. Address and the three text sections
 * are edited in child activities and come back through onActivityResult. On submit, the fields are
 * checked and then media uploads one at a time: the video's cover frame, then the video, then each
 * local image, with each upload started from the previous one's uploadFileSuccess callback. The
 * last step calls add or update on the presenter, and success closes the screen with RESULT_OK.
 */
package cn.melvirio.xmm.ui.third.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.StringWheelDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.bean.JsonImgs;
import cn.melvirio.xmm.bean.SchoolCategory;
import cn.melvirio.xmm.bean.SchoolDetails;
import cn.melvirio.xmm.bean.SchoolInfo;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.presenter.UpdateSchoolInfoPresenter;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.UpdateSchoolInfoView;
import cn.melvirio.xmm.widget.MyPhotoPickerGridView;

import com.alibaba.fastjson.JSON;
import com.esay.ffmtool.FfmpegTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 学校资料，添加学校
 */
public class SchoolInfoActivity extends BaseActivity<UpdateSchoolInfoPresenter> implements UpdateSchoolInfoView,
        View.OnClickListener, FfmpegTool.ImageDecodeing {

    /**
     * An empty or missing schoolId selects add mode: the title and menu text change, extra
     * sections show and are validated, and submission goes to addSchoolInfo instead of
     * updateSchoolInfo.
     */
    private String schoolId;

    private MyPhotoPickerGridView mPhotoPickerGridView;

    @Override
    public void initIntent(Intent intent) {
        schoolId = intent.getStringExtra("schoolId");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black)
                .setTitle(TextUtils.isEmpty(schoolId) ? "添加学校" : "学校资料")
                .setMenuText(TextUtils.isEmpty(schoolId) ? "发布" : "保存").setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View v) {
                        // Each submit starts an asynchronous upload chain, so rapid repeat taps
                        // are dropped.
                        if (!FastClickUtil.isFastClick()) {
                            updateSchoolInfo();
                        }
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_school_info);
    }

    private ScrollView mScrollView;

    @Override
    public void initView() {
        super.initView();
        // Registers this activity as the frame-decode callback so that sucessOne runs after a
        // frame is pulled from the video; onDestroy clears it.
        ffmpegTool = FfmpegTool.getInstance(mActivity);
        ffmpegTool.setImageDecodeing(this);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);

        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        ll_school_user = (LinearLayout) findViewById(R.id.ll_school_user);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_user_phone = (EditText) findViewById(R.id.et_user_phone);
        et_bank_no = (EditText) findViewById(R.id.et_bank_no);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_category = (TextView) findViewById(R.id.tv_category);

        tv_data1 = (TextView) findViewById(R.id.tv_data1);
        tv_data2 = (TextView) findViewById(R.id.tv_data2);
        tv_data3 = (TextView) findViewById(R.id.tv_data3);
        et_content = (EditText) findViewById(R.id.et_content);
        et_course = (EditText) findViewById(R.id.et_course);
        ll_school_other = (LinearLayout) findViewById(R.id.ll_school_other);
        et_content_other = (EditText) findViewById(R.id.et_content_other);

        mPhotoPickerGridView = (MyPhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
        mPhotoPickerGridView.setOnPhotoPickerListener(new MyPhotoPickerGridView.OnPhotoPickerListener() {

            @Override
            public void addVideoSuccess() {
                video = mPhotoPickerGridView.getVideoPath();
            }

            @Override
            public void addImageSuccess() {

            }

            @Override
            public void delVideoSuccess() {

            }

            @Override
            public void delImageSuccess() {

            }
        });
        // Edit mode makes the bank number read-only by removing its key listener and hides the
        // contact and other-info sections; updateSchoolInfo skips checking those sections in the
        // same mode.
        if (!TextUtils.isEmpty(schoolId)) {
            et_bank_no.setKeyListener(null);// 设置其不可被编辑
            ll_school_user.setVisibility(View.GONE);
            ll_school_other.setVisibility(View.GONE);
        }

        tv_category.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_data1.setOnClickListener(this);
        tv_data2.setOnClickListener(this);
        tv_data3.setOnClickListener(this);
    }

    @Override
    public UpdateSchoolInfoPresenter initPresenter() {
        return new UpdateSchoolInfoPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // Details are fetched only when editing. Categories are always fetched, which fills
        // categoryList for the category picker.
        if (!TextUtils.isEmpty(schoolId)) {
            mPresenter.getSchoolInfo(schoolId);
        }
        mPresenter.getSchoolCategory();
    }

    private SchoolDetails dataBean;
    private SchoolInfo dataInfo;

    @Override
    public void setSchoolInfo(SchoolDetails data) {
        // Kept so updateSchoolInfo can reuse the existing cover and video URLs when the video in
        // the picker is not a local file.
        dataBean = data;
        if (dataBean == null) {
            return;
        }
        dataBean.formatVideo();// 转换学校视频和banner
        dataInfo = dataBean.schoolinfo;
        if (dataInfo != null) {
            et_name.setText(dataInfo.name);
            et_phone.setText(dataInfo.kefu_tel);
            et_bank_no.setText(dataInfo.banknum);

            // These values also seed ChooseAddressActivity; an empty lat or lon becomes 0.
            name = dataInfo.name;
            address = dataInfo.address;
            lat = TextUtils.isEmpty(dataInfo.lat) ? 0 : Double.parseDouble(dataInfo.lat);
            lng = TextUtils.isEmpty(dataInfo.lon) ? 0 : Double.parseDouble(dataInfo.lon);
            tv_address.setText(address);

            et_content.setText(dataInfo.sub_name);
            et_course.setText(dataInfo.kecheng_about);
        }
        SchoolCategory category = dataBean.schooltype;
        if (category != null) {
            categoryId = category.id;
            tv_category.setText(category.name);
        }
        // Each non-empty list is stored as JSON text, the form handed to AddSchoolDataActivity and
        // sent on submit; an empty or null list leaves the field as it was.
        if (dataBean.schooljianjielist != null && dataBean.schooljianjielist.size() > 0) {
            data1 = JSON.toJSONString(dataBean.schooljianjielist);
        }
        if (dataBean.schooldongtailist != null && dataBean.schooldongtailist.size() > 0) {
            data2 = JSON.toJSONString(dataBean.schooldongtailist);
        }
        if (dataBean.schooljiaoshilist != null && dataBean.schooljiaoshilist.size() > 0) {
            data3 = JSON.toJSONString(dataBean.schooljiaoshilist);
        }
        if (!TextUtils.isEmpty(dataBean.videoUrl)) {
            // These are remote addresses, so at submit File.exists is false for them and they are
            // reused rather than uploaded again.
            mPhotoPickerGridView.setVideo(dataBean.videoUrl + "");
            mPhotoPickerGridView.setVideoImage(dataBean.videoImage + "");
        }
        if (dataBean.banners != null && dataBean.banners.size() > 0) {
            ArrayList<String> photos = new ArrayList<>();
            for (int i = 0; i < dataBean.banners.size(); i++) {
                photos.add(dataBean.banners.get(i) + "");
            }
            mPhotoPickerGridView.addPath(photos);
        }
    }

    private List<SchoolCategory> categoryList;

    @Override
    public void setSchoolCategory(List<SchoolCategory> datas) {
        // Copies entries from index 1 onward, so 4 received entries give 3 choices; with one entry
        // or none, nothing is added and tapping the category does nothing.
        if (categoryList == null) {
            categoryList = new ArrayList<SchoolCategory>();
        }
        if (datas != null && datas.size() > 1) {
            for (int i = 1; i < datas.size(); i++) {
                categoryList.add(datas.get(i));
            }
        }
    }

    /**
     * name, address, lat and lng come from the address picker (request code 3); name here is the
     * place name, separate from school_name.
     */
    private String name = "", address = "";
    private double lat, lng;

    private LinearLayout ll_school_user;
    private LinearLayout ll_school_other;

    private EditText et_name, et_phone;
    private EditText et_user_name, et_user_phone;
    private EditText et_bank_no;
    private TextView tv_address, tv_category;
    private String categoryId;
    private StringWheelDialog dialogCategory;

    private TextView tv_data1, tv_data2, tv_data3;
    private String data1, data2, data3;

    private EditText et_content, et_course;
    private EditText et_content_other;

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_category:
                if (categoryList == null || categoryList.size() <= 0) {
                    return;
                }
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < categoryList.size(); i++) {
                    list.add(categoryList.get(i).name);
                }
                // The dialog is built on the first tap with the names present then, and later taps
                // only show it again. In the callback, params[0] is the position in categoryList
                // and params[1] the shown name.
                if (dialogCategory == null) {
                    dialogCategory = new StringWheelDialog(mActivity, new OnCallbackListener() {

                        @Override
                        public void onCallback(int type, Object... params) {
                            int position = (Integer) params[0];
                            String name = (String) params[1];
                            tv_category.setText(name);
                            categoryId = categoryList.get(position).id;
                        }
                    }, 0);
                    dialogCategory.showStringWheelDialog("学校分类", list);
                } else {
                    dialogCategory.showDialog();
                }
                break;
            case R.id.tv_address:
                // Request code 3; onActivityResult writes the returned place back into these
                // fields and the address label.
                startActivityForResult(new Intent(mActivity, ChooseAddressActivity.class).putExtra("name", name)
                        .putExtra("address", address).putExtra("lat", lat).putExtra("lng", lng), 3);
                break;
            case R.id.tv_data1:
                // Request codes 4, 5 and 6 send type 1, 2 or 3 with the matching section's current
                // JSON; the edited text comes back under the "data" extra.
                startActivityForResult(new Intent(mActivity, AddSchoolDataActivity.class).putExtra("type", 1)
                        .putExtra("data", data1), 4);
                break;
            case R.id.tv_data2:
                startActivityForResult(new Intent(mActivity, AddSchoolDataActivity.class).putExtra("type", 2)
                        .putExtra("data", data2), 5);
                break;
            case R.id.tv_data3:
                startActivityForResult(new Intent(mActivity, AddSchoolDataActivity.class).putExtra("type", 3)
                        .putExtra("data", data3), 6);
                break;
        }
    }

    private String user_name, user_phone;
    private String bank_no, phone;

    private String content, course;
    private String content_other;

    private String video;
    private ArrayList<String> images;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without an intent changes nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // Codes 1 and 2 are passed to the photo picker grid unchanged.
                case 1:
                case 2:
                    mPhotoPickerGridView.onActivityResult(requestCode, resultCode, data);
                    break;
                case 3:
                    name = data.getStringExtra("name");
                    address = data.getStringExtra("address");
                    lat = data.getDoubleExtra("lat", 0);
                    lng = data.getDoubleExtra("lng", 0);
                    tv_address.setText(address);
                    break;
                case 4:
                    data1 = data.getStringExtra("data");
                    break;
                case 5:
                    data2 = data.getStringExtra("data");
                    break;
                case 6:
                    data3 = data.getStringExtra("data");
                    break;
            }
        }
    }

    /**
     * The submit values live in fields because the final presenter call happens later in
     * uploadFileSuccess, after the asynchronous uploads.
     */
    private String school_name;

    /**
     * Checks the fields in order and stops at the first failure with a toast. The order is name,
     * phone, contact name and phone (add mode only), bank number, address, category, other info
     * (add mode only), then media.
     */
    private void updateSchoolInfo() {
        school_name = AtyUtils.getText(et_name);
        if (TextUtils.isEmpty(school_name)) {
            AtyUtils.showShort(mActivity, "请输入学校名称", false);
            return;
        }
        phone = AtyUtils.getText(et_phone);
        if (TextUtils.isEmpty(phone)) {
            AtyUtils.showShort(mActivity, "请输入客服电话", false);
            return;
        }
        if (TextUtils.isEmpty(schoolId)) {
            user_name = AtyUtils.getText(et_user_name);
            if (TextUtils.isEmpty(user_name)) {
                AtyUtils.showShort(mActivity, "请输入联系人姓名", false);
                return;
            }
            user_phone = AtyUtils.getText(et_user_phone);
            if (TextUtils.isEmpty(user_phone)) {
                AtyUtils.showShort(mActivity, "请输入联系人电话", false);
                return;
            }
        }
        bank_no = AtyUtils.getText(et_bank_no);
        if (TextUtils.isEmpty(bank_no)) {
            AtyUtils.showShort(mActivity, "请输入银行卡号", false);
            return;
        }
        if (TextUtils.isEmpty(address)) {
            AtyUtils.showShort(mActivity, "请选择学校地址", false);
            return;
        }
        if (TextUtils.isEmpty(categoryId)) {
            AtyUtils.showShort(mActivity, "请选择学校分类", false);
            return;
        }
        // Sections never filled become empty strings, so the presenter never receives null for
        // them.
        if (TextUtils.isEmpty(data1)) {
            data1 = "";
        }
        if (TextUtils.isEmpty(data2)) {
            data2 = "";
        }
        if (TextUtils.isEmpty(data3)) {
            data3 = "";
        }
        // Content and course are optional and are read without a check.
        content = AtyUtils.getText(et_content);
        course = AtyUtils.getText(et_course);
        if (TextUtils.isEmpty(schoolId)) {
            content_other = AtyUtils.getText(et_content_other);
            if (TextUtils.isEmpty(content_other)) {
                AtyUtils.showShort(mActivity, "请输入其他信息", false);
                return;
            }
        }

        video = mPhotoPickerGridView.getVideoPath();
        images = mPhotoPickerGridView.getPhotoPaths();
        // At least a video or one image is required.
        if (TextUtils.isEmpty(video) && images.size() == 0) {
            AtyUtils.showShort(mActivity, "请上传学校轮播图", false);
            return;
        }

        // With no video, images upload directly and the video URLs stay empty. A local video file
        // first has a frame decoded for its cover. Otherwise the URLs already on the school are
        // reused.
        if (TextUtils.isEmpty(video)) {
            uploadImgs();
        } else {
            File file = new File(video);
            if (file.exists()) {
                // The frame is written under the app cache directory and arrives in sucessOne.
                ffmpegTool.decodToImageWithCall(video, API.getCacheDir(mActivity),
                        0, 1);
            } else {
                videoImageUrl = dataBean.videoImage;
                videoUrl = dataBean.videoUrl;
                uploadImgs();
            }
        }
    }

    /**
     * Both URLs start empty, so add and update receive empty strings when no video is given.
     */
    private FfmpegTool ffmpegTool;
    private String videoImageUrl = "";
    private String videoUrl = "";

    /**
     * Uploads the decoded frame under the marker index -2, which uploadFileSuccess takes as the
     * cover step.
     */
    @Override
    public void sucessOne(String imagePath, int widthInt) {
        showLoading("正在上传视频封面...");
        mPresenter.uploadPath(-2, imagePath);
    }

    /**
     * index -2 means the cover is done, so the video uploads next as -1. index -1 means the video
     * is done, so images start. index equal to images.size() marks that all images are done, so
     * the form is submitted. Any other index is an image position. Example: images = [remote URL,
     * /a.jpg, /b.jpg]. /a.jpg uploads as 1, then /b.jpg as 2, then no local path is left and the
     * call with 3 submits.
     */
    @Override
    public void uploadFileSuccess(int index, List<String> imgs) {
        if (index == -2) {
            dismissLoading();
            videoImageUrl = imgs.get(0);
            showLoading("正在上传视频...");
            mPresenter.uploadPath(-1, video);
        } else if (index == -1) {
            dismissLoading();
            videoUrl = imgs.get(0);
            uploadImgs();// 开始上传图片
        } else if (index == images.size()) {
            dismissLoading();// 图片上传完成
            if (TextUtils.isEmpty(schoolId)) {
                mPresenter
                        .addSchoolInfo(school_name, phone, bank_no, user_name, user_phone, address, lat, lng,
                                categoryId, data1, data2, data3, content, course, content_other, videoImageUrl,
                                videoUrl, JsonImgs.getJsonImgs(images));
            } else {
                mPresenter.updateSchoolInfo(schoolId, school_name, phone, bank_no, address, lat, lng, categoryId,
                        data1, data2, data3, content, course, videoImageUrl, videoUrl, JsonImgs.getJsonImgs(images));
            }
        } else {
            // The local path is replaced by the server URL so JsonImgs receives only remote
            // addresses; the search then resumes at the next position.
            images.set(index, imgs.get(0));// 替换服务器返回的图片地址
            String path = getUploadImgPath(index + 1);
            if (path == null) {
                uploadFileSuccess(images.size(), null);
            } else {
                // The upload index is the path's first position in images, found with indexOf.
                mPresenter.uploadPath(images.indexOf(path), path);
            }
        }
    }

    @Override
    public void addSchoolInfoSuccess() {
        // Add and update successes both close the screen with RESULT_OK and an empty intent.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void updateSchoolInfoSuccess() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * 开始上传图片
     */
    private void uploadImgs() {
        // Starts at position 0; when no image is local, it goes straight to submission through the
        // images.size() marker without showing a loading message.
        String path = getUploadImgPath(0);
        if (path == null) {
            uploadFileSuccess(images.size(), null);
        } else {
            showLoading("正在上传图片...");
            mPresenter.uploadPath(images.indexOf(path), path);
        }
    }

    /**
     * 获取需要上传的照片地址，null表示没有需要上传的图片
     */
    private String getUploadImgPath(int position) {
        // A path counts as needing upload only if it exists as a local file, so remote URLs are
        // skipped. With [URL, /a.jpg], position 0 returns /a.jpg and position 2 returns null.
        if (position < images.size()) {
            for (int i = position; i < images.size(); i++) {
                String path = images.get(i);
                File file = new File(path);
                if (file.exists()) {
                    return path;
                }
            }
        }
        return null;
    }

    /**
     * On exit, the frame callback is taken off the shared FfmpegTool, and a local video whose
     * name starts with clip_ is deleted. Other videos and remote addresses are left alone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ffmpegTool.setImageDecodeing(null);
        if (!TextUtils.isEmpty(video)) {
            File file = new File(video);
            if (file.exists() && file.getName().startsWith("clip_")) {
                file.delete();
            }
        }
    }
}
