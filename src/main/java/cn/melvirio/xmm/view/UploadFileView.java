/*
 * Shared upload contract, where the int type tells implementers which upload the returned strings
 * answer.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IBaseView;

import java.util.List;

public interface UploadFileView extends IBaseView {

    public void uploadFileSuccess(int type, List<String> data);
}
