/*
 * Lists nearby users with name, distance and avatar, using the users_item_view row layout with its
 * distance strip switched on. Avatars are fetched through AsyncDownImage. A bitmap returned at
 * once is shown directly; otherwise the callback later puts the image in whichever row still
 * carries the URL as its tag. An item that already holds a header drawable is shown from that,
 * with no fetch at all. The item's hadreq flag records whether a fetch is still outstanding.
 */
package com.brateria.east.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brateria.east.activity.R;
import com.brateria.east.controller.AsyncDownImage;
import com.brateria.east.data.vo.Nearby_argumentVo;
import com.brateria.east.util.Log;

import java.math.BigDecimal;
import java.util.List;

/**
 * 
* @ClassName: NearbyUserAdapter
* @Description: 附近用户适配器实现类
*
 */
public class NearbyUserAdapter extends BaseAdapter {
	
	/** The holder. */
	private ViewHolder holder;
	/** The user lst. */
	private List<Nearby_argumentVo> userLst;
	/** The vo. */
	private Nearby_argumentVo vo;
	/** The mInflater. */
	private LayoutInflater mInflater;
	/** The context. */
	private Context context;
	/** The list view. */
	private ListView listView;
	private AsyncDownImage asyncDownImage;

	/**
	 * Instantiates a new nearby user adapter.
	 *
	 * @param context the context
	 * @param userLst the user lst
	 * @param listView the list view
	 */
	public NearbyUserAdapter(Context context,
			List<Nearby_argumentVo> userLst, ListView listView) {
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
	public void setList(List<Nearby_argumentVo> usersList) {
		// Does not call notifyDataSetChanged; the caller must do so.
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
	 * 
	* @ClassName: ViewHolder
	* @Description: 存放附近用户列表信息
	*
	 */
	public class ViewHolder {			
			/** 头像. */
			public ImageView headerView;
			/** 用户名. */
			public TextView userNameView;
			/** 距离. */
			public TextView distance;
			/** 距离背景. */
			public LinearLayout distance_bg;
			/** position. */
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
			holder.distance = (TextView) convertView
					.findViewById(R.id.text_distance);
			holder.distance_bg = (LinearLayout) convertView.findViewById(R.id.distance_bg);
			// Done only when the row is inflated; reused rows keep the strip visible.
			holder.distance_bg.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			Log.w("not create convert view,position is : " + position);
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position = position;
		vo = userLst.get(position);
		holder.userNameView.setText(vo.getUserName());
		// A null or non-numeric distance makes parseDouble throw here.
		double dis = Double.parseDouble(vo.getDistance());
		// Rounds to two places, half up: "3.14159" shows 3.14 and "2" shows 2.00. The double is
		// converted exactly, so a value such as 1.235, which is stored slightly below, rounds down
		// to 1.23.
		holder.distance.setText(""+new BigDecimal(dis).setScale(2,BigDecimal.ROUND_HALF_UP));
			
		holder.headerView.setImageResource(R.drawable.user_icon);
		// Cleared so that a download still pending for the row's earlier user no longer finds it.
		holder.headerView.setTag(null);
		Log.i("1 ============= vo's image is null ?" + (userLst.get(position).getHeaderView() == null));
		
		
		String imgURL =vo.getAvatar();
		final Nearby_argumentVo item = vo;
		if(imgURL!=null&&!imgURL.equals("")){
			// The callback's findViewWithTag searches for this tag.
			holder.headerView.setTag(imgURL);
			
			
			if(vo.getHeaderView()==null){
				// Passes the current hadreq flag along with the URL; a non-null return is shown at
				// once below.
				Bitmap bitmap = asyncDownImage.loadDrawable(vo,
						0, vo.isHadreq(), imgURL, new AsyncDownImage.ImageCallback() {
							
							@Override
							public void imageLoaded(Object object, Bitmap bitmap, String imageUrl) {
								if(bitmap!=null){
									ImageView headerByTag = (ImageView)listView.findViewWithTag(imageUrl);
									// Only a row still tagged with this URL gets the bitmap, so a
									// row reused for another user keeps its own picture.
									if(headerByTag!=null&&headerByTag.getTag().equals(imageUrl)){
										headerByTag.setImageBitmap(bitmap);
									}
								}else{
									// A failed fetch clears the flag, so the item is no longer
									// marked as waiting.
									item.setHadreq(false);
								}
								
								
							}
						});
				
				if(bitmap!=null){
					Log.i("从软引用获取头像图片。。。");
					holder.headerView.setImageBitmap(bitmap);
				}else{
					Log.i("软引用空。。。");
					// Marks the item as having a fetch outstanding until the callback runs.
					item.setHadreq(true);
				}
			}else{
				holder.headerView.setImageDrawable(vo.getHeaderView());
			}
			
			
			
		}

		return convertView;
	}


}
