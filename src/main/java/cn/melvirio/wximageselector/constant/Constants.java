package cn.melvirio.wximageselector.constant;

public interface Constants {
	String MAX_SELECT_COUNT = "max_select_count";// 最大选择图片数量
	String IS_IMAGE = "is_image";// 是否是图片
	String IS_CAMERA = "is_camera";// 是否是拍照
	String IS_VIDEO = "is_video";// 是否是视频
	String IS_SINGLE = "is_single";// 是否单选
	String IS_CONFIRM = "is_confirm";// 是否是确定按钮
	String VIDEO_DURATION = "video_duration";// 视频可拍摄秒数
	String POSITION = "position";// 图片预览位置
	/**
	 * Keep these three codes distinct from one another so a returned request can be matched to its
	 * code.
	 */
	int RESULT_CODE = 0x12;// 返回码
	int CAMERA_CODE = 0x13;// 拍照
	int VIDEO_CODE = 0x14;// 拍视频
}
