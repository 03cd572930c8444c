/*
 * Backs a focus gallery that seems to scroll without end. It reports a very large item count and
 * maps each position back onto the real list with a modulo. Each row shows a topic title over a
 * background image. The layout is tagged with the image URL, so an image that finishes later can
 * find the view still showing it. Images come from an AsyncImageLoader, which may return a bitmap
 * at once or call back after loading.
 */
package com.brateria.east.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brateria.east.activity.R;
import com.brateria.east.controller.AsyncDownImage;
import com.brateria.east.controller.AsyncImageLoader;
import com.brateria.east.data.vo.Topics_Index_FocusVo;
import com.brateria.east.widget.CustomGallery;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private Context context;

	private List<Topics_Index_FocusVo> list;

	private Topics_Index_FocusVo topic;

	private ViewHolder viewHolder;

	private ImageView imageView;
	
	/** Large virtual item count so the gallery appears to scroll endlessly. */
	private int MAXSIZE = 80000;

	/** Number of real focus items. */
	private int count;

	private CustomGallery customGallery;

	private AsyncImageLoader asyncImageLoader;
	
	private AsyncDownImage asyncDownImage;

	public GalleryAdapter(Context context, List<Topics_Index_FocusVo> list,CustomGallery customGallery) {
		this.context = context;
		this.list = list;
		this.customGallery = customGallery;
		asyncImageLoader = new AsyncImageLoader(context);
		asyncDownImage = new AsyncDownImage(context);
		// Captured once; a later change to the list size is not seen.
		this.count = list.size();
	}

	@Override
	public int getCount() {
		// Reports MAXSIZE, not the list size, so the gallery can keep scrolling; getItem must not
		// be handed these large positions. An empty list shows nothing.
		return count == 0 ? 0 : MAXSIZE;
	}

	@Override
	public Object getItem(int position) {
		// Uses the position directly, so only positions below the list size are valid here.
		return list.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class ViewHolder{
		RelativeLayout layout;
		TextView textView;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parentView) {

		View rowView = convertView;
		// With five items, position 40002 maps to 40002 % 5 = 2, the third item.
		final int index = position%count;
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.home_focus_view, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) rowView.findViewById(R.id.focusTxt);
			viewHolder.layout = (RelativeLayout) rowView.findViewById(R.id.focusImg);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		
		topic = list.get(index);
		String url = topic.getImage();
		
		// The callback finds this layout by its tag; a recycled row gets the new URL, so a late
		// image for its old URL no longer matches it.
		viewHolder.layout.setTag(url);
		// Reset first, so a recycled row does not keep the previous topic's picture while the new
		// one loads.
		viewHolder.layout.setBackgroundResource(R.drawable.default_black);
		viewHolder.textView.setText(topic.getTitle());
		
		if (url!=null) {
			Bitmap bmp = asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Bitmap bmp, String imageUrl) {
					if(bmp!=null){
						// Looks the layout up by URL within the gallery instead of using this row,
						// since the row may have been reused by the time the image arrives.
						RelativeLayout layoutByTag = (RelativeLayout) parentView.findViewWithTag(imageUrl);
						if(layoutByTag!=null){
							Drawable drawable = new BitmapDrawable(bmp);
							layoutByTag.setBackgroundDrawable(drawable);
						}
					}
						
					
				}
			});
			// A bitmap returned at once is applied immediately; otherwise the row waits for the
			// callback.
			if(bmp!=null){
				Drawable 	drawable = new BitmapDrawable(bmp);
				viewHolder.layout.setBackgroundDrawable(drawable);
			}
		}
		
		return rowView;
	}

}
