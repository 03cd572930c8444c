/*
 * Declares an empty class with no fields or methods.
 */
package com.brateria.east.wxapi;

public class WXEntryActivity {
}
