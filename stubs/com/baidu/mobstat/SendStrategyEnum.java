/* Stand-in for Baidu mobstat's SendStrategyEnum (an analytics SDK no registry serves). */
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
