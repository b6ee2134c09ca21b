/*
 * Collects a partner application: five text fields plus three photos (business licence, ID card
 * front, ID card back), then submits them through AddPartnerInfoPresenter. Tapping a photo slot
 * records which slot is active in imageType and asks the host BaseImageActivity to pick a picture;
 * the activity then hands the result back through getImageBitmap. On confirm, the form is checked
 * and the three photos are uploaded one after another, with each upload's success starting the
 * next. After the third photo's URL arrives, the text fields and the three URLs are sent together.
 * Success stores audit state "2" locally and posts a UserEvent.
 */
package cn.melvirio.xmm.ui.second.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseFragment;
import cn.melvirio.xmm.base.BaseImageActivity;
import cn.melvirio.xmm.event.UserEvent;
import cn.melvirio.xmm.presenter.AddPartnerInfoPresenter;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.AddPartnerInfoView;

import java.util.List;

import zm.bus.event.BusProvider;

public class AddPartnerInfoFragment extends BaseFragment<AddPartnerInfoPresenter> implements AddPartnerInfoView, View.OnClickListener {

    /**
     * Builds the fragment with the isFinish flag stored in its arguments bundle under "isFinish".
     */
    public static AddPartnerInfoFragment getInstance(boolean isFinish) {
        AddPartnerInfoFragment fragment = new AddPartnerInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFinish", isFinish);
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isFinish;// 是否结束
    private EditText et_name, et_phone, et_bank_no, et_school, et_content;
    private TextView tv_confirm;
    private ImageView iv_license, iv_idcard1, iv_idcard2;
    /**
     * Written by onClick before the picker opens and read later by getImageBitmap, so it must
     * still name the tapped slot when the picture comes back; its initial value 0 matches no case,
     * so a picture delivered before any tap is dropped.
     */
    private int imageType;// 选择图片的类型（营业执照:1，身份证正面:2，身份证反面:3）
    /**
     * Null until a picture is picked for the slot; picking again overwrites it, and addPartnerInfo
     * refuses to submit while any of the three is empty.
     */
    private String imagePath1;// 营业执照本地路径
    private String imagePath2;// 身份证正面本地路径
    private String imagePath3;// 身份证反面本地路径
    /**
     * Filled in during the chained upload and sent to the server only after all three are set.
     */
    private String imageUrl1;// 营业执照上传路径
    private String imageUrl2;// 身份证正面上传路径
    private String imageUrl3;// 身份证反面上传路径

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_partner_info, container, false);
    }

    @Override
    public void initView(View view) {
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_bank_no = (EditText) view.findViewById(R.id.et_bank_no);
        et_school = (EditText) view.findViewById(R.id.et_school);
        et_content = (EditText) view.findViewById(R.id.et_content);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        iv_license = (ImageView) view.findViewById(R.id.iv_license);
        iv_idcard1 = (ImageView) view.findViewById(R.id.iv_idcard1);
        iv_idcard2 = (ImageView) view.findViewById(R.id.iv_idcard2);

        iv_license.setOnClickListener(this);
        iv_idcard1.setOnClickListener(this);
        iv_idcard2.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Debounces taps, so a rapid double tap cannot open two pickers or start two submissions.
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_license:
                imageType = 1;
                ((BaseImageActivity) getActivity()).uploadPic();
                break;
            case R.id.iv_idcard1:
                imageType = 2;
                ((BaseImageActivity) getActivity()).uploadPic();
                break;
            case R.id.iv_idcard2:
                imageType = 3;
                ((BaseImageActivity) getActivity()).uploadPic();
                break;
            case R.id.tv_confirm:
                addPartnerInfo();
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void notifyData() {

    }

    @Override
    public AddPartnerInfoPresenter initPresenter() {
        return new AddPartnerInfoPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    /**
     * Routes a picked picture to the slot chosen by the last tap. For example, after tapping
     * iv_idcard1, imageType is 2, so the path goes to imagePath2 and the bitmap is shown in
     * iv_idcard1.
     */
    public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
        switch (imageType) {
            case 1:
                imagePath1 = imagePath;
                iv_license.setImageBitmap(imageBitmap);
                break;
            case 2:
                imagePath2 = imagePath;
                iv_idcard1.setImageBitmap(imageBitmap);
                break;
            case 3:
                imagePath3 = imagePath;
                iv_idcard2.setImageBitmap(imageBitmap);
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and shows a toast only for the first missing one. Only
     * when all eight are present does it start the first of the three uploads.
     */
    private void addPartnerInfo() {
        if (AtyUtils.isTextEmpty(et_name)) {
            AtyUtils.showShort(mActivity, "请输入姓名", false);
        } else if (AtyUtils.isTextEmpty(et_phone)) {
            AtyUtils.showShort(mActivity, "请输入电话", false);
        } else if (AtyUtils.isTextEmpty(et_bank_no)) {
            AtyUtils.showShort(mActivity, "请输入银行卡号", false);
        } else if (AtyUtils.isTextEmpty(et_school)) {
            AtyUtils.showShort(mActivity, "请输入学校名称", false);
        } else if (AtyUtils.isTextEmpty(et_content)) {
            AtyUtils.showShort(mActivity, "请输入其他信息", false);
        } else if (TextUtils.isEmpty(imagePath1)) {
            AtyUtils.showShort(mActivity, "请上传营业执照", false);
        } else if (TextUtils.isEmpty(imagePath2)) {
            AtyUtils.showShort(mActivity, "请上传身份证正面", false);
        } else if (TextUtils.isEmpty(imagePath3)) {
            AtyUtils.showShort(mActivity, "请上传身份证反面", false);
        } else {
            showLoading("正在上传图片...");
            // Starts the upload chain at index 1; uploadFileSuccess continues it with 2 and 3.
            mPresenter.uploadPath(1, imagePath1);
        }
    }

    @Override
    public void uploadFileSuccess(int index, List<String> urlList) {
        switch (index) {
            case 1:
                imageUrl1 = urlList.get(0);
                mPresenter.uploadPath(2, imagePath2);
                break;
            case 2:
                imageUrl2 = urlList.get(0);
                mPresenter.uploadPath(3, imagePath3);
                break;
            case 3:
                dismissLoading();
                imageUrl3 = urlList.get(0);
                mPresenter.addPartnerInfo(AtyUtils.getText(et_name), AtyUtils.getText(et_phone), AtyUtils.getText(et_bank_no), AtyUtils.getText(et_school), AtyUtils.getText(et_content), imageUrl1, imageUrl2, imageUrl3);
                break;
        }
    }

    @Override
    public void addPartnerInfoSuccess() {
        // Stores audit state "2", which AddPartnerSuccessFragment falls back to when it gets no
        // state argument, so it then shows the "under review" text.
        SpUtils.putData(mActivity, "user_audit_state", "2");
        BusProvider.getInstance().post(new UserEvent(2));
        if (isFinish) {
        }
    }

}
