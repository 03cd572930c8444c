package com.brateria.east.widget;

/**
 * Gallery子项
 * 
 */
public class GalleryItem {

}
