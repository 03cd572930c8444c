/*
 * Declares an empty activity with no layout or behaviour of its own.
 */
package com.brateria.east.activity;

import android.app.Activity;

public class TopicMain extends Activity {
}
