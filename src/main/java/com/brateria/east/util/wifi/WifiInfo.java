/*
 * Plain holder for a single Wi-Fi entry's MAC address string.
 */
package com.brateria.east.util.wifi;

/**
 * wifi实体类
 *
 */
public class WifiInfo {

	public String mac;

}
