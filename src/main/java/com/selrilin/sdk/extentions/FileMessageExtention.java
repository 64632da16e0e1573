/*
 * Describes a media, location or link attachment carried as an x element in the
 * jabber:x:fileMessageExtention namespace. Callers build it with one of two constructors and fill
 * the optional fields through setters. toXML then writes a fileType child followed by one child
 * per field that holds a value. Numeric fields use -1 (or -10000 for coordinates) and strings use
 * null or empty to mean unset, and unset fields are left out of the XML.
 */
package com.selrilin.sdk.extentions;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class FileMessageExtention implements PacketExtension {

	public static final String ELEMENT_NAME = "x";

	public static final String NAMESPACE = "jabber:x:fileMessageExtention";

	public static final String FILELENGTH = "fileLength";

	public static final String ICONURL = "iconUrl";

	public static final String FILETYPE = "fileType";

	public static final String FILENAME = "fileName";

	public static final String ORIGINAL = "original_link"; // 原始路径

	public static final String MIDDLE = "middle_link";// 中等质量路径

	public static final String SMALL = "small_link";// 最低质量路径

	public static final String DURATION = "duration";

	public static final String WIDTH = "width";

	public static final String HEIGHT = "height";

	public static final String LATITUDE = "latitude";

	public static final String LONGITUDE = "longitude";

	public static final String LOCATION_DESC = "location_desc";

	public static final String TITLE = "title";

	public static final String WEBSITE = "webSite";

	public static final String SUMMARY = "summary";

	public static final String MEASURE = "measure";
	/**
	 * Numeric fields start at -1, which toXML treats as unset, so a real value of -1 cannot be
	 * sent.
	 */
	private long fileLength = -1;// 文件大小

	private String fileName; // 文件名

	/**
	 * Written only when changed from -1 through setDuration.
	 */
	private int duration = -1;// 播放时间

	private int fileType = -1;// 文件类型

	private String original_link; // 原始路径

	private String small_link;// 最低质量路径

	private String middle_link;// 中等质量路径

	/**
	 * Width and height both start at -1 and are only sent together.
	 */
	private int width = -1; // 图片宽度

	private int height = -1; // 图片高度

	// 位置

	private double latitude = -10000; // 纬度

	/**
	 * Coordinates start at -10000, below any valid degree value. toXML sends them only when both
	 * are greater than that.
	 */
	private double longitude = -10000; // 经度

	private String locationDesc; // 位置描述

	// link

	private String title;

	private String webSite;

	private String summary;

	private String iconUrl;

	/**
	 * Used for file-like attachments. Links, size, dimensions and location are set afterwards
	 * through setters, before toXML is called.
	 */
	public FileMessageExtention(String fileName, int fileType) {
		this.fileName = fileName;
		this.fileType = fileType;
	}

	/**
	 * Used for link previews: fileType is fixed at 13, and all media and location fields keep
	 * their unset defaults.
	 */
	public FileMessageExtention(String title, String webSite, String summary,
			String iconUrl) {
		this.title = title;
		this.webSite = webSite;
		this.summary = summary;
		this.iconUrl = iconUrl;
		this.fileType = 13;
	}

	public int getDuration() {
		return duration;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	public String getFileName() {
		return fileName;
	}

	public int getHeight() {
		return height;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getLocationDesc() {
		return locationDesc;
	}

	public String getMiddle_link() {
		return middle_link;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public String getOriginal_link() {
		return original_link;
	}

	public String getSmall_link() {
		return small_link;
	}

	public int getWidth() {
		return width;
	}

	public double getlongitude() {
		return longitude;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLocationDesc(String locationDesc) {
		this.locationDesc = locationDesc;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMiddle_link(String middle_link) {
		this.middle_link = middle_link;
	}

	public void setOriginal_link(String original_link) {
		this.original_link = original_link;
	}

	public void setSmall_link(String small_link) {
		this.small_link = small_link;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public String toXML() {
		final StringBuilder builder = new StringBuilder();
		builder.append("<").append(getElementName());
		builder.append(" xmlns=\"").append(getNamespace()).append("\">");

		// fileType is always written, even when it still holds -1.
		builder.append("<" + FILETYPE + ">").append(fileType)
				.append("</" + FILETYPE + ">");

		// String fields are skipped when null or empty, per TextUtils.isEmpty, and escaped when
		// present.
		if (!TextUtils.isEmpty(fileName)) {
			builder.append("<" + FILENAME + ">")
					.append(StringUtils.escapeForXML(fileName))
					.append("</" + FILENAME + ">");
		}
		if (!TextUtils.isEmpty(original_link)) {
			builder.append("<" + ORIGINAL + ">").append(StringUtils.escapeForXML(original_link))
					.append("</" + ORIGINAL + ">");
		}

		if (!TextUtils.isEmpty(middle_link)) {
			builder.append("<" + MIDDLE + ">").append(StringUtils.escapeForXML(middle_link))
					.append("</" + MIDDLE + ">");
		}

		if (!TextUtils.isEmpty(small_link)) {
			builder.append("<" + SMALL + ">").append(StringUtils.escapeForXML(small_link))
					.append("</" + SMALL + ">");
		}

		// fileLength is written as a raw number with no escaping, so only non-default values
		// appear.
		if (fileLength != -1) {
			builder.append("<" + FILELENGTH + ">").append(fileLength)
					.append("</" + FILELENGTH + ">");
		}

		if (duration != -1) {
			builder.append("<" + DURATION + ">").append(duration)
					.append("</" + DURATION + ">");
		}

		// Width and height go out only as a pair. If either is -1, neither is written, e.g. width
		// 640 with height unset emits nothing.
		if (width != -1 && height != -1) {
			builder.append("<" + WIDTH + ">").append(width)
					.append("</" + WIDTH + ">");
			builder.append("<" + HEIGHT + ">").append(height)
					.append("</" + HEIGHT + ">");
		}

		// Latitude and longitude are likewise paired. A value of 0.0 is still sent, because the
		// check is only against the -10000 default.
		if (latitude > -10000 && longitude > -10000) {
			builder.append("<" + LATITUDE + ">").append(latitude)
					.append("</" + LATITUDE + ">");
			builder.append("<" + LONGITUDE + ">").append(longitude)
					.append("</" + LONGITUDE + ">");
		}
		// Unlike the other strings, locationDesc is tested only for null, so an empty description
		// still produces an empty location_desc element.
		if (locationDesc != null) {
			builder.append("<" + LOCATION_DESC + ">")
					.append(StringUtils.escapeForXML(locationDesc))
					.append("</" + LOCATION_DESC + ">");
		}

		// The link fields come last, and the order of these blocks fixes the child order in the
		// output.
		if (!TextUtils.isEmpty(title)) {
			builder.append("<" + TITLE + ">")
					.append(StringUtils.escapeForXML(title))
					.append("</" + TITLE + ">");
		}
		if (!TextUtils.isEmpty(webSite)) {
			builder.append("<" + WEBSITE + ">")
					.append(StringUtils.escapeForXML(webSite))
					.append("</" + WEBSITE + ">");
		}
		if (!TextUtils.isEmpty(summary)) {
			builder.append("<" + SUMMARY + ">")
					.append(StringUtils.escapeForXML(summary))
					.append("</" + SUMMARY + ">");
		}
		if (!TextUtils.isEmpty(iconUrl)) {
			builder.append("<" + ICONURL + ">")
					.append(StringUtils.escapeForXML(iconUrl))
					.append("</" + ICONURL + ">");
		}

		builder.append("</").append(getElementName()).append(">");
		return builder.toString();
	}

}
