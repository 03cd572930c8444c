/*
 * Result of the version check. It extends SysRes with the version strings and download URLs for
 * each platform. Every accessor names its JSON key explicitly, because the Java method names do
 * not match the upper-case keys.
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 获取版本检查所返回的对象结果
 */
public class CheckUpdateRes extends SysRes {
	private String IOSVersion;
	private String IOSUrl;
	private String AndroidVersion;
	private String AndroidUrl;
	private String AppStoreUrl;

	/**
	 * IOS版本号
	 */
	@JsonProperty("IOSVersion")
	public String getIosVersion() {
		return IOSVersion;
	}

	/**
	 * The setter repeats the key so that reading and writing both use IOSVersion. Without it,
	 * Jackson would take the name iosVersion from setIosVersion and never fill the field.
	 */
	@JsonProperty("IOSVersion")
	public void setIosVersion(String iosVersion) {
		IOSVersion = iosVersion;
	}

	/**
	 * IOS下载地址
	 */
	@JsonProperty("IOSUrl")
	public String getIosUrl() {
		return IOSUrl;
	}

	@JsonProperty("IOSUrl")
	public void setIosUrl(String iosUrl) {
		IOSUrl = iosUrl;
	}

	/**
	 * 安卓版本号
	 */
	@JsonProperty("AndroidVersion")
	public String getAndroidVersion() {
		return AndroidVersion;
	}

	@JsonProperty("AndroidVersion")
	public void setAndroidVersion(String androidVersion) {
		AndroidVersion = androidVersion;
	}

	/**
	 * 安卓下载地址
	 */
	@JsonProperty("AndroidUrl")
	public String getAndroidUrl() {
		return AndroidUrl;
	}

	@JsonProperty("AndroidUrl")
	public void setAndroidUrl(String androidUrl) {
		AndroidUrl = androidUrl;
	}

	/**
	 * AppStore URL
	 */
	@JsonProperty("AppStoreUrl")
	public String getAppStoreUrl() {
		return AppStoreUrl;
	}

	@JsonProperty("AppStoreUrl")
	public void setAppStoreUrl(String appStoreUrl) {
		AppStoreUrl = appStoreUrl;
	}

}
