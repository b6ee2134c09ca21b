/*
 * Compresses local files one after another, then uploads the results in a single request. The
 * request goes to the video endpoint when index is -1 and to the image endpoint otherwise. The
 * path and single-file overloads only build a File list for the list overload. That overload
 * copies the files into the fileList field, and compressFile walks them through Luban callbacks
 * while filling compressList. Because both lists are fields, an upload started before the previous
 * one finishes compressing clears and refills them.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.wximageselector.luban.Luban;
import cn.melvirio.wximageselector.luban.OnCompressListener;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.UploadFileView;

import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadFilePresenter extends BasePresenter {

	protected UploadFileView mUploadFileView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof UploadFileView) {
			mUploadFileView = (UploadFileView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mUploadFileView != null) {
			mUploadFileView = null;
		}
	}

	public void uploadPath(final int index, String filePath) {
		uploadFile(index, new File(filePath));
	}

	/**
	 * Paths whose file does not exist are dropped; if none remain, the list overload gets an empty
	 * list and does nothing.
	 */
	public void uploadPath(final int index, List<String> filePahts) {
		if (filePahts != null && filePahts.size() > 0) {
			List<File> files = new ArrayList<File>();
			for (int i = 0; i < filePahts.size(); i++) {
				File f = new File(filePahts.get(i));
				if (f != null && f.exists()) {
					files.add(f);
				}
			}
			uploadFile(index, files);
		}
	}

	/**
	 * A null or missing file is ignored without any callback to the view.
	 */
	public void uploadFile(final int index, File mFile) {
		if (mFile != null && mFile.exists()) {
			List<File> mFileList = new ArrayList<File>();
			mFileList.add(mFile);
			uploadFile(index, mFileList);
		}
	}

	// index -1 uploads a video, anything else uploads images
	public void uploadFile(final int index, List<File> mFileList) {
		if (mFileList != null && mFileList.size() > 0) {
			if (fileList == null) {
				fileList = new ArrayList<File>();
			}
			fileList.clear();
			fileList.addAll(mFileList);

			// Starting at position 0 shows the loading text; this callback runs once every file
			// has been handled.
			compressFile(0, new OnCallbackListener() {
				@Override
				public void onCallback(int type, Object... values) {
					if (mUploadFileView != null) {
						String url;
						Map<String, String> params;
						if (index == -1) {
							url = API.UploadVideoFile;
							params = API.getParams("UploadVideoFile");
						} else {
							url = API.UpLoadImgFile;
							params = API.getParams("UpLoadImgFile");
						}
						// index is passed back unchanged in uploadFileSuccess, so the view can
						// match the returned strings to its request; a null or empty result is not
						// reported.
						ZmOkGo.upload(url, params, "file", compressList).tag(mUploadFileView.getRequestTag()).execute(new OkGoDatasListener<String>(mUploadFileView, "文件上传", 2, "上传失败，请稍后再试！", String.class) {

							@Override
							public void onDatasResponse(List<String> datas) {
								if (datas != null && datas.size() > 0 && mUploadFileView != null) {
									mUploadFileView.uploadFileSuccess(index, datas);
								}
							}

							@Override
							public void onError(Response<String> response) {
								// Dismisses the view's loading state after the parent listener's
								// own error handling has run.
								super.onError(response);
								if (mUploadFileView != null) {
									mUploadFileView.dismissLoading();
								}
							}
						});
					}
				}
			});
		}
	}

	private List<File> fileList, compressList;

	/**
	 * Handles fileList[position], and the Luban callback recurses with position + 1, so files are
	 * processed strictly in order. A compressed file is appended on success and the original on
	 * error, so compressList matches fileList in length and order. For example, with three files
	 * where the second fails, it ends as [compressed 0, original 1, compressed 2]. At position ==
	 * fileList.size(), loading is dismissed and the callback receives that count and the list.
	 */
	private void compressFile(final int position, final OnCallbackListener callbackListener) {
		if (position == fileList.size()) {
			if (mUploadFileView != null) {
				mUploadFileView.dismissLoading();
			}
			if (callbackListener != null) {
				callbackListener.onCallback(position, compressList);
			}
		} else {
			if (position == 0) {
				if (mUploadFileView != null) {
					mUploadFileView.showLoading("正在压缩文件...");
				}
				if (compressList == null) {
					compressList = new ArrayList<File>();
				}
				compressList.clear();
			}
			Luban.with(AfApplication.appContext).load(fileList.get(position)).setTargetDir(API.getCacheDir(AfApplication.appContext)).setCompressListener(new OnCompressListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(File file) {
					AtyUtils.i("压缩文件成功", file.getAbsolutePath());
					compressList.add(file);
					compressFile(position + 1, callbackListener);
				}

				@Override
				public void onError(Throwable e) {
					AtyUtils.i("压缩文件失败", e.toString());
					// fall back to the original file when compression fails
					compressList.add(fileList.get(position));
					compressFile(position + 1, callbackListener);
				}
			}).launch();
		}
	}
}
