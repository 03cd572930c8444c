package com.brateria.east.util.wifi;

	/**
	 * Plain holder for one cell tower's identity; every field starts as null or 0 until a caller
	 * assigns it.
	 */
	public class CellIDInfo {
		
		public String mobileCountryCode;//MCC
	    public String mobileNetworkCode;//MNC
	    public int  locationAreaCode;//ID LAC 位置区域码
	    public int cellId;//CELLID 基站ID
	    public String radioType;//无线网络类型

		public CellIDInfo() {
	    	
		}
	}
