package cn.melvirio.xmm.share;

import android.graphics.Bitmap;

/**
 * 分享内容，字段与 ShareSDK 的 ShareParams 对应
 */
public class ShareData {

	public String title;// 标题
	public String text;// 内容
	public String imagePath;// 本地图片路径
	public String imageUrl;// 网络图片地址
	public Bitmap imageData;// 图片
	public String url;// 链接

	public ShareData(String title, String text, String imagePath, String imageUrl, Bitmap imageData, String url) {
		this.title = title;
		this.text = text;
		this.imagePath = imagePath;
		this.imageUrl = imageUrl;
		this.imageData = imageData;
		this.url = url;
	}
}
