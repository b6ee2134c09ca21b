package cn.melvirio.wximageselector.luban;

import java.io.File;

/**
 * 压缩回调, 都在主线程
 */
public interface OnCompressListener {

	/**
	 * 开始压缩
	 */
	void onStart();

	/**
	 * 压缩完成 (不需压缩时就是原文件)
	 */
	void onSuccess(File file);

	/**
	 * 压缩出错
	 */
	void onError(Throwable e);
}
