/*
 * Horizontal focus-topic carousel. It inflates scrow_view into itself, then wires a CustomGallery
 * to a GalleryAdapter over the supplied list and to a PageControlView whose dot count equals the
 * list size. A tap on any gallery position is reduced to a list element, and that element's
 * poster, topic id, forum name and title are passed to TopicContentActivity. The list must be
 * non-empty when the view is built, because its size seeds the page count and the starting
 * selection.
 */
package com.brateria.east.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.brateria.east.activity.R;
import com.brateria.east.activity.TopicContentActivity;
import com.brateria.east.activity.adapter.GalleryAdapter;
import com.brateria.east.data.vo.Topics_Index_FocusVo;
import com.brateria.east.util.Log;

import java.util.List;

public class CustomGalleryView extends LinearLayout {
    private Context context;
    private List<Topics_Index_FocusVo> list;
    private CustomGallery customGallery;
    private GalleryAdapter galleryAdapter;
    private PageControlView pageControlView;

    public CustomGalleryView(Context context, List<Topics_Index_FocusVo> list) {
        super(context);
        this.list = list;
        this.context = context;
        init();
    }

    private void init() {
        Log.e("CustomGalleryView init()----");
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.scrow_view, this);
        customGallery = (CustomGallery) contentView.findViewById(R.id.image_gallery);
        pageControlView = (PageControlView) contentView.findViewById(R.id.pageControl);

        // The adapter also receives the gallery, so it can work with the view it serves as well as
        // with the data.
        galleryAdapter = new GalleryAdapter(context, list, customGallery);

        // Sets one page indicator per focus item, so a 5-item list shows 5 indicators.
        pageControlView.setCount(list.size());// 控制page的个数
        pageControlView.generatePageControl(0);// 初始化当前页为第一页

        // Binding gives the gallery a reference to the indicator alongside its adapter.
        customGallery.bindPageControlView(pageControlView);
        customGallery.setAdapter(galleryAdapter);
        // Starts at a multiple of the list size, so the first item is selected while sitting far
        // from position 0. With 5 items this selects 5000, and 5000 % 5 is 0, which matches the
        // indicator being set to page 0 above.
        customGallery.setSelection(list.size() * 1000);

        customGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter position grows past the list size, so the modulo maps it back to a
                // real element. For example, position 5003 with 5 items gives element 3. An empty
                // list has no items to tap.
                int index = position % list.size();
                Topics_Index_FocusVo vo = list.get(index);

                Intent intent = new Intent(context, TopicContentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Poster", vo.getPoster());
                bundle.putString("topicId", vo.getTopicId());
                bundle.putString("forumName",vo.getForumName());
                bundle.putString("title", vo.getTitle());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

        });

    }

}
