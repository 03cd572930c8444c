/*
 * Adds two coordinate strings to SysRes. The annotations bind them to the JSON keys "Latitude" and
 * "Longitude", so the reply must use those capitalised names. The values stay strings and are
 * never parsed to numbers here.
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/*
    {"ResponseCode":"0","Latitude":"30.27","Longitude":"120.15"}
 */

/**
 * 根据wifi和基站信息定位的返回类型；坐标为字符串，与Constant.Latitude/Longitude一致
 */
public class LocationRes extends SysRes {

	private String Latitude;
	private String Longitude;

	@JsonProperty("Latitude")
	public String getLatitude() {
		return Latitude;
	}

	@JsonSetter("Latitude")
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	@JsonProperty("Longitude")
	public String getLongitude() {
		return Longitude;
	}

	@JsonSetter("Longitude")
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
}
