package com.brateria.east.activity;

/**
 * Holds the custom permission name as a constant so code and manifest use the same string.
 */
public final class Manifest {
    public static final class permission {
        /** Required permission name for the sample location SDK API service
        		   This is a valid value of the "android:name" attribute for the
        		   <permission> element in AndroidManifest.xml  */
        	public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
