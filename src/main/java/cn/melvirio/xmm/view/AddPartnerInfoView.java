/*
 * Adds one success callback on top of the file-upload view contract.
 */
package cn.melvirio.xmm.view;

public interface AddPartnerInfoView extends UploadFileView {

	public void addPartnerInfoSuccess();
}
