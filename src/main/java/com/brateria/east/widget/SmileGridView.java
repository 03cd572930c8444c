/*
 * Emoticon picker grid. It inflates smile_gridview into itself, fills the grid from a list of
 * integer items through SmilesAdapter, and lets the caller supply the item click handler.
 */
package com.brateria.east.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.brateria.east.activity.R;
import com.brateria.east.activity.adapter.SmilesAdapter;
import com.brateria.east.util.Log;

import java.util.ArrayList;

public class SmileGridView extends LinearLayout{
    private Context context;
	private ArrayList<Integer> list;
	private GridView mGridView;

	   public SmileGridView(Context context,ArrayList<Integer> list) {
	        super(context);
	        this.context = context;
	        this.list = list;
	        
	       initView();
	    }
	   
	   private void initView(){
		   Log.e("init SmileGridView()----");
		   LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.smile_gridview,
	                this);
		   mGridView = (GridView) contentView.findViewById(R.id.smile_gridview);
		   // The adapter is built once from the constructor's list, and no method here replaces it
		   // later.
		   SmilesAdapter adapter = new SmilesAdapter(context,list);
		   mGridView.setAdapter(adapter);
	   }
	   
	   /**
	    * A later call replaces the earlier listener. The listener receives the grid position of
	    * the tapped item.
	    */
	   public void setItemListner(AdapterView.OnItemClickListener listener){
		   Log.e("set SmileGridView listener----");
		   mGridView.setOnItemClickListener(listener);
	   }

	 
}
