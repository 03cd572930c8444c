/*
 * Holds a JSON reply made of a response code, response content and a list of Smiles entries. It
 * repeats SysRes's two fields instead of extending it, so a change to SysRes's keys does not reach
 * this class.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class SmileVo {
	
	private String ResponseCode;
	private String ResponseContent;
	private List<Smiles> Smiles;
	@JsonProperty("ResponseCode")
	public String getResponseCode() {
		return ResponseCode;
	}
	@JsonProperty("ResponseContent")
	public String getResponseContent() {
		return ResponseContent;
	}
	@JsonSetter("ResponseCode")
	public void setResponseCode(String responseCode) {
		ResponseCode = responseCode;
	}
	@JsonSetter("ResponseContent")
	public void setResponseContent(String responseContent) {
		ResponseContent = responseContent;
	}
	@JsonProperty("Smiles")
	public List<Smiles> getSmiles() {
		return Smiles;
	}
	@JsonSetter("Smiles")
	public void setSmiles(List<Smiles> smiles) {
		Smiles = smiles;
	}
	 
}
