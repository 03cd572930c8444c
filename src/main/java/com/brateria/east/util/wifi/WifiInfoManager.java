/*
 * Builds a list of nearby Wi-Fi access point addresses for Wi-Fi based location. getWifiInfo asks
 * WifiManager for the current connection first and then for the latest scan results. Every address
 * passes through addMac, which drops empty or placeholder values and any address already listed,
 * compared without regard to case. Order is kept, so a connected access point comes first when
 * there is one.
 */
package com.brateria.east.util.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.brateria.east.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集手机周围的Wifi热点（当前连接的热点在前，然后是扫描结果），用于按Wifi定位
 */
public class WifiInfoManager {

	/**
	 * 返回热点MAC地址列表，同一地址只出现一次；Wifi不可用或没有权限时返回空列表
	 */
	public ArrayList<WifiInfo> getWifiInfo(Context context) {
		ArrayList<WifiInfo> wifiList = new ArrayList<WifiInfo>();
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return wifiList;
		}
		// A SecurityException from either call stops collection but keeps the addresses already
		// added, so the caller may get only the connected one.
		try {
			// 当前连接的热点
			android.net.wifi.WifiInfo connection = wifiManager.getConnectionInfo();
			if (connection != null) {
				addMac(wifiList, connection.getBSSID());
			}
			// 最近一次扫描到的热点
			List<ScanResult> results = wifiManager.getScanResults();
			if (results != null) {
				for (ScanResult result : results) {
					addMac(wifiList, result.BSSID);
				}
			}
		} catch (SecurityException e) {
			Log.w("getWifiInfo: no permission", e);
		}
		Log.i("wifi count:" + wifiList.size());
		return wifiList;
	}

	private void addMac(ArrayList<WifiInfo> wifiList, String mac) {
		// 未连接时系统给出空值或全零地址
		if (mac == null || mac.equals("") || mac.equals("00:00:00:00:00:00")
				|| mac.equals("02:00:00:00:00:00")) {
			return;
		}
		// A linear scan keeps duplicates out, and the first spelling seen wins.
		for (WifiInfo info : wifiList) {
			if (info.mac.equalsIgnoreCase(mac)) {
				return;
			}
		}
		WifiInfo info = new WifiInfo();
		info.mac = mac;
		wifiList.add(info);
	}
}
