/*
 * Lists saved user accounts as rows, marking the one whose name matches the current user name. In
 * delete mode each row shows a delete button instead of an arrow. The hosting activity hands in
 * the list and receives deletions through deleteItem. setList only swaps the list, so refresh or
 * setdelete must follow for the rows to redraw. Each row keeps its ViewHolder as its tag, and
 * getView reloads it into the shared holder field on every call.
 */
package com.brateria.east.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brateria.east.activity.R;
import com.brateria.east.activity.UserIdControlActivity;
import com.brateria.east.config.Constant;
import com.brateria.east.module.UserSetting;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
	private UserIdControlActivity activity;
	private Context context;
	private List<UserSetting> Setting;
	private boolean delete;
	private ViewHolder holder;
	private UserSetting account;

	/**
	 * Replaces the list reference without notifying; call refresh afterwards.
	 */
	public void setList(List<UserSetting> Setting) {
		this.Setting = Setting;
	}

	public AccountAdapter(Context context,UserIdControlActivity activity, List<UserSetting> Setting) {
		this.context = context;
		this.Setting = Setting;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return Setting.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Switches every row between arrow and delete button by redrawing the whole list.
	 */
	public void setdelete(boolean delete) {
		this.delete = delete;
		this.refresh();
	}
	public boolean getdelete(){
		return delete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(
					R.layout.user_id_item_view, null);
			holder = new ViewHolder();
			holder.name = (TextView) rowView.findViewById(R.id.account_name);
			holder.login = (ImageView) rowView.findViewById(R.id.image_login);
			holder.arrow = (ImageView) rowView.findViewById(R.id.image_arrow);
			holder.delete = (Button) rowView
					.findViewById(R.id.image_delete_btn);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		// With a null list or a position past its end, the row keeps whatever it held before or
		// was inflated with.
		if (Setting != null && Setting.size() > 0 && Setting.size() > position) {
			account = Setting.get(position);
			holder.name.setText(account.getUserName());
			// The comparison is case-sensitive; the matching row gets the filled circle and every
			// other row the empty one.
			if(account.getUserName().equals(Constant.UserName)){
				holder.login.setImageResource(R.drawable.circle_selected);
		}else{
			holder.login.setImageResource(R.drawable.circle_normal);
		}
			if (delete) {
				holder.arrow.setVisibility(View.GONE);
				holder.delete.setVisibility(View.VISIBLE);
				
				holder.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the list when the button is clicked, so after setList the item at
						// this position in the new list is the one passed on.
						activity.deleteItem(Setting.get(position));
					}
				});
			}else{
				holder.arrow.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.GONE);
			}
		}
		return rowView;
	}

	private class ViewHolder {
		private TextView name;
		private ImageView login;
		private ImageView arrow;
		private Button delete;
	}
}
