/*
 * Builds the home screen: a ListView whose header is a gallery of focus topics, followed by head
 * topics, ordinary topics and, when present, a 24-hour hot-topic section. Loading is chained:
 * getIndexFocus asks for focus items, and only their successful reply replaces the header and
 * calls getIndexList. The topic reply then builds one flat list with a marker row and installs a
 * new adapter and click listener over it. Refresh restarts the chain at the focus step. Posting
 * goes through checklogin, which sends a logged-out user to LoginActivity.
 */
package com.brateria.east.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.brateria.east.activity.adapter.HeadTopicAdapter;
import com.brateria.east.config.Constant;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.IndexFocusReq;
import com.brateria.east.data.vo.IndexFocusRes;
import com.brateria.east.data.vo.IndexReq;
import com.brateria.east.data.vo.IndexRes;
import com.brateria.east.data.vo.Topics_IndexVo;
import com.brateria.east.data.vo.Topics_Index_FocusVo;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.CustomGalleryView;
import com.brateria.east.widget.HomeHotTopicView;
import com.brateria.east.widget.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 * 头条-->话题概述列表
 * 24小时热帖 --->话题概述列表
 */
public class HomeActivity  extends CnoolActivity {
    public int nowpage = 1;
    private Context context;
    private CustomGalleryView customGalleryView;
    private ListView topicListView;
    HomeHotTopicView hotView;

    private HeadTopicAdapter ad;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home);
        context = this;
        init();
        // Only the focus request starts here; the topic list waits for its reply.
        getIndexFocus();
    }

    private void init() {
        TopView topView = (TopView) findViewById(R.id.topLayout);
        topView.setBtnLeftListener(R.drawable.post, null, false,
                new OnClickListener() {
                    public void onClick(View v) {
                        Log.i("-------");
                        // checklogin opens LoginActivity itself when logged out, so posting starts
                        // only when it returns true.
                        if (checklogin()) {
                            Intent intent = new Intent(context, PostTopicActivity.class);
                            startActivity(intent);
                        }
                    }
                }).setBtnRightListener(R.drawable.refresh, null, false,
                new OnClickListener() {
                    public void onClick(View v) {
                        Log.i("-------");
                        // Refresh rebuilds both header and list by re-running the whole chain.
                        nowpage++;
                        getIndexFocus();
                    }
                });

        topView.setTitle(getString(R.string.cnool));

        topicListView = (ListView) findViewById(R.id.listview);

    }

    /**
     * 新闻主题滚动
     */
    private void getIndexFocus() {
        // The request carries only the App_Id.
        IndexFocusReq req = new IndexFocusReq();
        req.setApp_Id(Constant.App_Id);
        RequestCommand.INSTANCE.requestGetIndexFocus(context, req, mHandler);
    }

    /**
     * 新闻主题列表
     */
    private void getIndexList() {
        IndexReq req = new IndexReq();
        req.setApp_Id(Constant.App_Id);
        RequestCommand.INSTANCE.requestGetIndexTopic(context, req, mHandler);
    }

    /**
     * Replies carry a Command; on FAILURE the error text is _resData's string, or empty when it is
     * null.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == Constant.INDEXFOCUS) {
                Command cmd = (Command) msg.obj;
                String errMsg = "";
                switch (cmd._isSuccess) {
                    case Constant.FAILURE:
                        Log.i("requestGetIndexFocus failure........");
                        if (cmd._resData != null) {
                            errMsg = cmd._resData.toString();
                        }
                        ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);

                        break;
                    case Constant.SUCCESS:
                        IndexFocusRes res = (IndexFocusRes) cmd._resData;
                        if (res != null) {
                            List<Topics_Index_FocusVo> list = res.getTopics();

                            // The old gallery is removed before the new one is added, so repeated
                            // refreshes keep a single header; before the first success the field
                            // is still null.
                            topicListView.removeHeaderView(customGalleryView);
                            customGalleryView = new CustomGalleryView(context,
                                    list);
                            topicListView.addHeaderView(customGalleryView);
                            // The topic list is requested only after a non-null focus reply, so a
                            // failed focus request leaves the topics unloaded.
                            getIndexList();
                        }
                        break;
                }
            } else if (msg.what == Constant.INDEXTOPIC) {//话题
                Command cmd = (Command) msg.obj;
                String errMsg = "";
                switch (cmd._isSuccess) {
                    case Constant.FAILURE:
                        Log.i("requestGetIndexFocus failure........");
                        if (cmd._resData != null) {
                            errMsg = cmd._resData.toString();
                        }
                        ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
                        break;
                    case Constant.SUCCESS:
                        IndexRes res = (IndexRes) cmd._resData;
                        if (res != null) {
                            List<Topics_IndexVo> headTopicList = res.getHeadTopics();
                            List<Topics_IndexVo> topicList = res.getTopics();
                            List<Topics_IndexVo> hotTopicList = res.getHotTopics();

                            Log.e("=======headTopicList.size():" + headTopicList.size());
                            Log.e("=======topicList.size():" + topicList.size());
                            // Rows run heads, then topics, then the marker and hot topics. With 2
                            // heads, 5 topics and 3 hot, allList has 11 rows: 0–1 heads, 2–6
                            // topics, 7 the marker, 8–10 hot; list position 8 is the marker and is
                            // skipped.
                            final List<Topics_IndexVo> allList = new ArrayList<Topics_IndexVo>();
                            allList.addAll(headTopicList);
                            allList.addAll(topicList);

                            if (hotTopicList != null && hotTopicList.size() > 0) {
                                // The marker is a made-up Topics_IndexVo with only a title and the
                                // "YES" flag, so the adapter can draw a section heading and clicks
                                // can tell it from real topics.
                                Topics_IndexVo hotTopics = new Topics_IndexVo();
                                hotTopics.setTitle("24小时热帖");
                                hotTopics.setIsHotTopic("YES");

                                allList.add(hotTopics);
                                allList.addAll(hotTopicList);
                            }

                            // The listener captures this reply's allList; each success replaces
                            // both it and the adapter, so they stay in step.
                            topicListView.setOnItemClickListener(new OnItemClickListener() {
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int positon, long id) {
                                    // Position 0 is the gallery header, so row i of allList sits
                                    // at list position i + 1. For example, tapping position 3
                                    // opens allList.get(2), and position 1 the first topic. The
                                    // hot-topics marker row is no topic and opens nothing.
                                    if (positon > 0
                                            && !"YES".equals(allList.get(positon - 1).getIsHotTopic())) {
                                        Log.e("选择一项-----");
                                        Topics_IndexVo topic = allList
                                                .get(positon - 1);

                                        Intent intent = new Intent(context,
                                                TopicContentActivity.class);
                                        Bundle bundle = new Bundle();

                                        // TopicContentActivity gets the topic's id, poster, forum
                                        // name and title as string extras.
                                        bundle.putString("topicId", topic.getTopicId());
                                        bundle.putString("Poster", topic.getPoster());
                                        bundle.putString("forumName", topic.getForumName());
                                        bundle.putString("title", topic.getTitle());

                                        intent.putExtras(bundle);
                                        startActivity(intent);

                                    }
                                }
                            });

                            // A new adapter is built from allList on each successful reply.
                            ad = new HeadTopicAdapter(context, allList);
                            topicListView.setAdapter(ad);

                            Log.e(">>>>>>>>hotTopicList is null?:" + ((hotTopicList == null) ? true : false));
                        }
                        break;
                }
            }
        }

        ;
    };

    /**
     * 判断是否登录
     *
     * @return
     */
    private boolean checklogin() {
        // Only a null SessionId counts as logged out here; it then starts LoginActivity with
        // goto=posttopic and returns false without awaiting a result, otherwise returns true.
        boolean flag = false;
        if (Constant.SessionId == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("goto", "posttopic");
            startActivity(intent);
        } else {
            flag = true;
        }

        return flag;
    }

}
