package com.brateria.east.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brateria.east.activity.R;
import com.brateria.east.controller.AsyncDownImage;
import com.brateria.east.data.vo.User_argumentVo;
import com.brateria.east.util.Log;

import java.util.List;

/**
 * 
* @ClassName: ListWithImageAdapter
* @Description: 带有图片功能的listView适配器实现类
*
 */
public class ListWithImageAdapter extends BaseAdapter {
	
	/** The holder. */
	private ViewHolder holder;
	/** The user lst. */
	private List<User_argumentVo> userLst;
	/** The vo. */
	private User_argumentVo vo;
	/** The mInflater. */
	private LayoutInflater mInflater;
	/** The context. */
	private Context context;
	/** The list view. */
	private ListView listView;
	private AsyncDownImage asyncDownImage;

	/**
	 * Instantiates a new list with image adapter.
	 *
	 * @param context the context
	 * @param userLst the user lst
	 * @param listView the list view
	 */
	public ListWithImageAdapter(Context context,
			List<User_argumentVo> userLst, ListView listView) {
		this.context = context;
		this.userLst = userLst;
		mInflater = LayoutInflater.from(context);
		this.listView = listView;
		asyncDownImage = new AsyncDownImage(context);
	}

	/**
	 * set user list.
	 *
	 * @param usersList list
	 */
	public void setList(List<User_argumentVo> usersList) {
		userLst = usersList;
	}

	public int getCount() {
		return userLst.size();
	}

	public Object getItem(int position) {
		return userLst.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Holds a row's views and the position it was last bound to.
	 */
	public class ViewHolder {			
			/** The head view. */
			public ImageView headerView;
			/** The user name view. */
			public TextView userNameView;
			/** The position. */
			public int position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			Log.e("create convert view,position is : " + position);
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.users_item_view, null);
			holder.headerView = (ImageView) convertView
					.findViewById(R.id.image);
			holder.userNameView = (TextView) convertView
					.findViewById(R.id.text_name);
			convertView.setTag(holder);
		} else {
			Log.w("not create convert view,position is : " + position);
			holder = (ViewHolder) convertView.getTag();
		}
		// Records which item this recycled row now shows.
		holder.position = position;
		vo = userLst.get(position);
		holder.userNameView.setText(vo.getUserName());
		// The placeholder icon is set and the URL tag cleared first, so a recycled row never keeps
		// another user's avatar nor receives one that arrives late.
		holder.headerView.setImageResource(R.drawable.user_icon);
		holder.headerView.setTag(null);
		Log.i("1 ============= vo's image is null ?" + (userLst.get(position).getHeaderView() == null));
		
		
		String imgURL =vo.getHeadImage();
		final User_argumentVo item = vo;
		// Users without an avatar URL keep the placeholder and never start a download.
		if(imgURL!=null&&!imgURL.equals("")){
			// The URL tag is how the callback locates this row; if the row has since been reused
			// for another URL it is not found.
			holder.headerView.setTag(imgURL);
			
			
			// Skips loading when the item already holds a header view, and shows that instead.
			if(vo.getHeaderView()==null){
				Bitmap bitmap = asyncDownImage.loadDrawable(item,
						0, vo.isHadreq(), imgURL, new AsyncDownImage.ImageCallback() {
							
							@Override
							public void imageLoaded(Object object, Bitmap bitmap, String imageUrl) {
								if(bitmap!=null){
									ImageView headerByTag = (ImageView)listView.findViewWithTag(imageUrl);
									if(headerByTag!=null){
										headerByTag.setImageBitmap(bitmap);
									}
								}else{
									// A failed download clears the requested flag so a later bind
									// may try again.
									item.setHadreq(false);
								}
								
								
							}
						});
				
				if(bitmap!=null){
					Log.i("从软用于获取头像图片。。。");
					holder.headerView.setImageBitmap(bitmap);
				}else{
					Log.i("软引用空。。。");
					// Marks the item as requested so the next bind passes that flag to the loader
					// while the download is pending.
					item.setHadreq(true);
				}
			}else{
				holder.headerView.setImageDrawable(vo.getHeaderView());
			}
			
			
			
		}

		return convertView;
	}


}
