/*
 * Composes a school share from text and images. The school comes from a SchoolList extra, preset
 * texts are fetched from the presenter on first use, and picked images are cropped to 2:1 and
 * added to the grid as local file paths. Save checks for text and at least one image, then hands
 * the school, text and paths to SignInActivity under request 11, and a RESULT_OK there also closes
 * this screen. The upload chain of uploadFileSuccess and getUploadImgPath swaps local paths for
 * uploaded URLs one at a time before calling the presenter's shareSchool, and shareSchoolSuccess
 * then opens SignInActivity and closes.
 */
package cn.melvirio.xmm.ui.first.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseImageActivity;
import cn.melvirio.xmm.bean.JsonImgs;
import cn.melvirio.xmm.bean.SchoolList;
import cn.melvirio.xmm.bean.ShareContentList;
import cn.melvirio.xmm.dialog.ShareContentDialog;
import cn.melvirio.xmm.presenter.ShareSchoolPresenter;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.ShareSchoolView;
import cn.melvirio.xmm.widget.MyPhotoPickerGridView;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareSchoolActivity extends BaseImageActivity<ShareSchoolPresenter> implements ShareSchoolView {

    private TextView tv_school_name;
    private TextView tv_content;
    private EditText et_content;
    private TextView tv_image_count;
    private MyPhotoPickerGridView mPhotoPickerGridView;
    private TextView tv_save;

    /**
     * Read from the intent and may be null; in that case no name is shown and schoolId stays null.
     */
    private SchoolList school;
    private ShareContentDialog dialogContent;

    /**
     * Copied from the school in initData and sent with shareSchool.
     */
    private String schoolId;

    @Override
    public void initIntent(Intent intent) {
        school = (SchoolList) intent.getSerializableExtra("school");
        if (school == null) {
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black)
                .setTitle("编辑内容").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_share_school);
    }

    @Override
    public void initView() {
        super.initView();
        tv_school_name = findViewById(R.id.tv_school_name);
        tv_content = findViewById(R.id.tv_content);
        et_content = findViewById(R.id.et_content);
        tv_image_count = findViewById(R.id.tv_image_count);
        mPhotoPickerGridView = findViewById(R.id.mPhotoPickerGridView);
        tv_save = findViewById(R.id.tv_save);
    }

    @Override
    public void initData() {
        if (school != null) {
            schoolId = school.id;
            tv_school_name.setText(school.name);
        }
        mPhotoPickerGridView.setOnPhotoPickerListener(new MyPhotoPickerGridView.OnPhotoPickerListener() {
            @Override
            public void addImageSuccess() {
                // The counter shows the current count against 4, for example "（2/4）".
                tv_image_count.setText("（" + mPhotoPickerGridView.getPhotoPaths().size() + "/4）");
            }

            @Override
            public void delImageSuccess() {
                tv_image_count.setText("（" + mPhotoPickerGridView.getPhotoPaths().size() + "/4）");
            }

            @Override
            public void addVideoSuccess() {

            }

            @Override
            public void delVideoSuccess() {

            }
        });
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    // The first tap asks the presenter for presets. Because the dialog is built
                    // only for a non-empty list, an empty result leaves it null and the next tap
                    // fetches again.
                    if (dialogContent == null) {
                        mPresenter.getShareContentList();
                    } else {
                        dialogContent.showDialog();
                    }
                }
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSchool();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 is the SignInActivity launched by shareSchool, and its success closes this
        // screen too.
        if (requestCode == 11 && resultCode == RESULT_OK) {// 签到、分享成功
            finish();
        }
        // The cropped result is read back as a bitmap; getImageBitmap(Bitmap) saves it to a file
        // and adds that path to the grid.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {// 截取图片
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null && result.getUri() != null) {
                getImageBitmap(uriToBitmap(this, result.getUri()));
            }
        }
        // Request 2 returns picker paths under "select_result". Only the first path is cropped, at
        // a 2:1 aspect ratio, and the crop comes back with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // 获取选择器返回的数据
            ArrayList<String> selectList = data.getStringArrayListExtra("select_result");
            CropImage.activity(Uri.fromFile(new File(selectList.get(0)))).setAspectRatio(2, 1).start(this);
        }
    }

    @Override
    public ShareSchoolPresenter initPresenter() {
        return new ShareSchoolPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    /**
     * Paths for the current share; during uploading, entries are overwritten in place with
     * uploaded URLs.
     */
    private ArrayList<String> images;

    private void shareSchool() {
        // Text is checked first, then images, so a share with neither reports the missing text.
        if (AtyUtils.isTextEmpty(et_content)) {
            AtyUtils.showShort(mActivity, "请输入内容", false);
            return;
        }
        images = mPhotoPickerGridView.getPhotoPaths();
        if (images.size() == 0) {
            AtyUtils.showShort(mActivity, "请上传图片", false);
            return;
        }
        // The content is handed to SignInActivity under request 11 rather than uploaded here.
        startActivityForResult(new Intent(mActivity, SignInActivity.class).putExtra("school", school)
                .putExtra("share_desc", AtyUtils.getText(et_content))
                .putStringArrayListExtra("share_images", images), 11);
    }

    /**
     * Returns the first path at or after index whose local file exists, or null if none remain.
     * Already uploaded entries fail the exists check and are skipped; for example, [local A,
     * uploaded URL, local C] with index 1 returns C.
     */
    private String getUploadImgPath(int index) {
        if (index < images.size()) {
            for (int i = index; i < images.size(); i++) {
                String url = images.get(i);
                File file = new File(url);
                if (file.exists()) {
                    return url;
                }
            }
        }
        return null;
    }

    @Override
    public void uploadFileSuccess(int index, List<String> urlList) {
        // An index equal to the list size means every upload is done. Otherwise the returned URL
        // replaces the entry and the next local file is uploaded. For example, with two images,
        // success at 0 uploads image 1, and success at 1 finds nothing further and calls back with
        // size 2, which submits the share.
        if (index == images.size()) {
            dismissLoading();
            // The text and the image list, now URLs, are sent as JSON built by JsonImgs.
            mPresenter.shareSchool(schoolId, AtyUtils.getText(et_content), JsonImgs.getJsonImgs(images));
        } else {
            images.set(index, urlList.get(0));
            String filePath = getUploadImgPath(index + 1);
            if (filePath == null) {
                uploadFileSuccess(images.size(), null);
            } else {
                mPresenter.uploadPath(images.indexOf(filePath), filePath);
            }
        }
    }

    @Override
    public void setShareContentList(List<ShareContentList> datas) {
        if (datas != null && datas.size() > 0) {
            // A chosen preset replaces the current text outright.
            dialogContent = new ShareContentDialog(mActivity, new OnCallbackListener() {
                @Override
                public void onCallback(int type, Object... obj) {
                    et_content.setText((String) obj[0]);
                }
            });
            dialogContent.showShareContentDialog(datas);
        }
    }

    @Override
    public void shareSchoolSuccess() {
        // After a successful share, only the school is passed on to SignInActivity.
        startActivity(new Intent(mActivity, SignInActivity.class).putExtra("school", school));
        finish();
    }

    /**
     * Left empty; the crop path uses the bitmap-only overload below.
     */
    @Override
    public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {

    }

    @Override
    public void getImageBitmap(Bitmap imageBitmap) {
        // A null bitmap is ignored. Otherwise it is saved to a file because the grid holds file
        // paths, not bitmaps.
        if (imageBitmap != null) {
            ArrayList<String> paths = new ArrayList<>();
            // 同样将bitmap重新保存为local文件，返回file绝对路径
            paths.add(bitmapToFile(imageBitmap).getAbsolutePath());
            mPhotoPickerGridView.addPath(paths);
        }
    }
}
