/*
 * Upload contract that receives share content choices and a school-share completion callback.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.xmm.bean.ShareContentList;

import java.util.List;

public interface ShareSchoolView extends UploadFileView {

	public void setShareContentList(List<ShareContentList> data);

	public void shareSchoolSuccess();
}
