/*
 * A Parcelable record of one gallery item. The picker builds the grid from it and passes a video
 * back in the result. Fields are written and read in the same order (path, time, name, mimeType,
 * duration), so both sides must change together.
 */
package cn.melvirio.wximageselector.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册里的一张图片或一段视频
 */
public class Image implements Parcelable {

	private String path;// 本地路径
	private long time;// 添加时间 (秒)
	private String name;
	private String mimeType;
	private long duration;// 视频时长 (毫秒), 图片为 0

	public Image(String path, long time, String name, String mimeType, long duration) {
		this.path = path;
		this.time = time;
		this.name = name;
		this.mimeType = mimeType;
		this.duration = duration;
	}

	protected Image(Parcel in) {
		path = in.readString();
		time = in.readLong();
		name = in.readString();
		mimeType = in.readString();
		duration = in.readLong();
	}

	public String getPath() {
		return path;
	}

	public long getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	public String getMimeType() {
		return mimeType;
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * A file counts as video when its MIME type starts with "video", e.g. "video/mp4". A null type
	 * counts as a photo.
	 */
	public boolean isVideo() {
		return mimeType != null && mimeType.startsWith("video");
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeLong(time);
		dest.writeString(name);
		dest.writeString(mimeType);
		dest.writeLong(duration);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses CREATOR to rebuild an Image from a Parcel, through the Parcel constructor.
	 */
	public static final Creator<Image> CREATOR = new Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel in) {
			return new Image(in);
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};
}
