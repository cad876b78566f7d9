/*
 * Carries one video's SD url, HD url and title across intents or bundles as a Parcelable.
 * writeToParcel and the private Parcel constructor must write and read the three strings in the
 * same order. The only constructor is private, so new instances come from CREATOR, which rebuilds
 * them from a parcel.
 */
package io.vov.vitamio.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频列表构造器
 */
public class VideoListParcableBean implements Parcelable {

	private String path;// sd地址
	private String HDpath;// hd地址
	private String title;// 标题

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order path, HDpath, title must match the reads in the Parcel constructor, or the
		// fields swap on unparcelling.
		out.writeString(path);
		out.writeString(HDpath);
		out.writeString(title);
	}

	public static final Parcelable.Creator<VideoListParcableBean> CREATOR = new Parcelable.Creator<VideoListParcableBean>() {

		@Override
		public VideoListParcableBean createFromParcel(Parcel in) {
			return new VideoListParcableBean(in);
		}

		@Override
		public VideoListParcableBean[] newArray(int size) {
			return new VideoListParcableBean[size];
		}
	};

	/**
	 * Nulls round-trip, because writeString and readString both carry null.
	 */
	private VideoListParcableBean(Parcel in) {
		path = in.readString();
		HDpath = in.readString();
		title = in.readString();
	}
	
	@Override
	public int describeContents() {
		// Zero signals that no file descriptors are among the contents.
		return 0;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getHDpath() {
		return HDpath;
	}

	public void setHDpath(String hDpath) {
		HDpath = hDpath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "VideoListBean{" +
				"path='" + path + '\'' +
				", HDpath='" + HDpath + '\'' +
				", title='" + title + '\'' +
				'}';
	}
}
