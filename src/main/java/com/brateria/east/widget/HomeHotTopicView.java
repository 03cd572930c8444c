/*
 * Home-page hot-topic list. It inflates home_hot_topic_view into itself and shows the topics in a
 * DisallowIntercepListView backed by HeadTopicAdapter. It then sets the list's height explicitly
 * from the measured rows and the title, so the list lays out at full height instead of scrolling
 * on its own. refresh() swaps the data into the same adapter and recomputes that height. A row tap
 * opens TopicContentActivity with the topic's id, poster, forum name and title.
 */
package com.brateria.east.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brateria.east.activity.R;
import com.brateria.east.activity.TopicContentActivity;
import com.brateria.east.activity.adapter.HeadTopicAdapter;
import com.brateria.east.data.vo.Topics_IndexVo;
import com.brateria.east.util.Log;

import java.util.List;

public class HomeHotTopicView extends LinearLayout {
    private Context context;
    private DisallowIntercepListView listView;
    private HeadTopicAdapter adapter;
    private List<Topics_IndexVo> hotTopics;
    private LinearLayout titleLayout;

    public HomeHotTopicView(Context context, List<Topics_IndexVo> hotTopics) {
        super(context);
        this.context = context;
        this.hotTopics = hotTopics;
        initView();
    }

    private void initView() {

        Log.i(">>>>>>>HomeHotTopicView initView()----" + hotTopics.size());
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_hot_topic_view,
                this);
        listView = (DisallowIntercepListView) contentView.findViewById(R.id.hot_listview);
        titleLayout = (LinearLayout)contentView.findViewById(R.id.hot_title_layout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows at positions 0 and 1 do nothing. For position 2 and above, the position
                // indexes hotTopics directly, so tapping row 3 opens hotTopics.get(3).
                if (position > 1) {
                    Log.e("选择一项-----");
                    Topics_IndexVo topic = hotTopics.get(position);
                    Intent intent = new Intent(context, TopicContentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("topicId", topic.getTopicId());
                    bundle.putString("Poster", topic.getPoster());
                    bundle.putString("forumName", topic.getForumName());
                    bundle.putString("title", topic.getTitle());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        // The constructor calls initView only once, when the adapter is still null, so the adapter
        // is created here.
        if (adapter == null) {
            adapter = new HeadTopicAdapter(context, hotTopics);
            listView.setAdapter(adapter);
        }
        // The height is fixed from the children measured now; refresh measures them again.
        setListViewHeightBasedOnChildren(listView);

        
    }

   

    /**
     * The adapter is kept and only its list is replaced. The height must be recomputed because the
     * row count may change.
     */
    public void refresh(List<Topics_IndexVo> hotTopics) {
        this.hotTopics = hotTopics;
        if (adapter != null) {
            adapter.setList(hotTopics);
            adapter.refresh();
        }
        setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Builds the list height by adding up each row's measured height, the dividers between rows,
     * and twice the title height. If no adapter is set yet, the layout params are left unchanged.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // Passing no convertView makes the adapter build a fresh row view just for measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // 测量子项View 的宽高
            listItem.measure(0, 0);
           
            // 获取子项View的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        //测量出title的高度
        titleLayout.measure(0, 0);
        Log.e("titleLayout.getHeight():" + titleLayout.getMeasuredHeight());

        Log.e("listView.getDividerHeight() is : " + listView.getDividerHeight());
        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // 计算出listview 多个子项之间分割线的总高度dividerHeight
        params.height = totalHeight +(listView.getDividerHeight() * (listAdapter.getCount() - 1))+ 2*titleLayout.getMeasuredHeight();
        
        Log.e("hot view height is : " + params.height);

        // Reassigning the params asks the list to lay out again at the new height.
        listView.setLayoutParams(params);
    }

}
