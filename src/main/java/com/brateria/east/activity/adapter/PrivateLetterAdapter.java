/*
 * Fills list rows for private letters: each row shows sender, receiver, the HTML-rendered message,
 * post time and comment count, plus a sender avatar and an optional message picture. getView
 * reuses inflated rows through a ViewHolder kept in the row's tag and resets both pictures to
 * placeholders. It then uses a picture already stored on the PrivateLetterVo, one returned at once
 * by AsyncDownImage.loadDrawable, or one delivered later by its callback. The callback finds its
 * target by searching the list view for the tag url + postId, so a picture lands only in a row
 * still showing that item. The requested flags on each PrivateLetterVo are state shared between
 * getView and those callbacks.
 */
package com.brateria.east.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brateria.east.activity.R;
import com.brateria.east.controller.AsyncDownImage;
import com.brateria.east.data.vo.PrivateLetterVo;
import com.brateria.east.widget.CustomListView;
import com.brateria.east.widget.ImageTextView;

import java.util.List;

public class PrivateLetterAdapter extends BaseAdapter {

    private Context context;
    private List<PrivateLetterVo> list;
    /**
     * Holder of the row being bound, reassigned on every getView call, so it is only meaningful
     * within that call.
     */
    private ViewHolder viewHolder;
    /**
     * One loader per adapter, built from the context; every avatar and message picture request
     * goes through it.
     */
    private AsyncDownImage asyncDownImage;
    /**
     * Searched by tag in the load callbacks to find the row that still shows a given item.
     */
    private CustomListView listView;

    public PrivateLetterAdapter(Context context, List<PrivateLetterVo> list,
                                CustomListView listView) {
        asyncDownImage = new AsyncDownImage(context);
        this.context = context;
        this.list = list;
        this.listView = listView;
    }

    /**
     * Only swaps the backing list and does not call notifyDataSetChanged itself.
     */
    public void setList(List<PrivateLetterVo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the letter when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list view has no recycled one; its child views are
        // looked up once and kept in the holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.private_letter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.avatarImg = (ImageView) convertView.findViewById(R.id.sender_avatar_img);
            viewHolder.msgImg = (ImageView) convertView.findViewById(R.id.private_message_img);
            viewHolder.senderTxt = (TextView) convertView.findViewById(R.id.sender_txt);
            viewHolder.receiverTxt = (TextView) convertView.findViewById(R.id.receiver_txt);
            viewHolder.messageTxt = (ImageTextView) convertView.findViewById(R.id.first_msg_txt);
            viewHolder.postTimeTxt = (TextView) convertView.findViewById(R.id.post_time_txt);
            viewHolder.commentNumTxt = (TextView) convertView.findViewById(R.id.comment_num_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PrivateLetterVo mPrivateLetterVo = list.get(position);

        viewHolder.senderTxt.setText(mPrivateLetterVo.getUserName());
        viewHolder.receiverTxt.setText(mPrivateLetterVo.getToUserName());
        // The message is parsed as HTML, so markup in it is rendered as styling instead of shown
        // as text.
        viewHolder.messageTxt.setText(Html.fromHtml(mPrivateLetterVo.getMessage()));
        viewHolder.postTimeTxt.setText(mPrivateLetterVo.getPostTime());
        viewHolder.commentNumTxt.setText(mPrivateLetterVo.getCommentNum());
        // The placeholders are set and the tags cleared before any load starts, so a recycled row
        // never shows the previous item's picture, neither while waiting nor when its load ends.
        viewHolder.avatarImg.setImageResource(R.drawable.portrait);
        viewHolder.avatarImg.setTag(null);
        viewHolder.msgImg.setImageResource(R.drawable.preview_pic_loading);
        // The picture stays hidden unless the item has an image URL, which is checked below.
        viewHolder.msgImg.setVisibility(View.GONE);
        viewHolder.msgImg.setTag(null);
        String imgURL = mPrivateLetterVo.getHeadImage();
        if (imgURL != null && !imgURL.equals("")) {
            ImageView imgView = viewHolder.avatarImg;
            // The tag joins URL and post id, e.g. "a.jpg" and post 42 give "a.jpg42"; the callback
            // rebuilds the same string, so two posts sharing one avatar URL still get separate
            // tags.
            viewHolder.avatarImg.setTag(imgURL + mPrivateLetterVo.getPostId());
            if (mPrivateLetterVo.getHeadDrawable() == null) {
                // loadDrawable returns a bitmap at once when it has one, otherwise null, and the
                // callback may deliver the picture later; the avatar call passes 0 here and the
                // message picture call passes 1.
                Bitmap bitmap = asyncDownImage.loadDrawable(mPrivateLetterVo, 0,
                        mPrivateLetterVo.isHadRequsetHeadImg(), imgURL, new AsyncDownImage.ImageCallback() {
                            @Override
                            public void imageLoaded(Object object, Bitmap bm, String url) {
                                if (bm != null) {
                                    // findViewWithTag finds nothing once the row has been rebound
                                    // to another item, so a late bitmap is dropped instead of
                                    // painted on the wrong row.
                                    ImageView imageView = (ImageView) listView
                                            .findViewWithTag(url
                                                    + ((PrivateLetterVo) object).getPostId());
                                    if (imageView != null) {
                                        imageView.setImageBitmap(bm);

                                    }
                                } else {
                                    ((PrivateLetterVo) object).setHadRequsetHeadImg(false);// 没有获取到图片重新设置属性，重新获取图片
                                }
                            }
                        });

                if (bitmap != null) {
                    imgView.setImageBitmap(bitmap);
                } else {
                    // Marks the avatar as requested, so the next bind passes true to loadDrawable;
                    // the callback's failure branch sets it back to false.
                    mPrivateLetterVo.setHadRequsetHeadImg(true);
                }
            } else {
                // A drawable already held by the item is shown directly, with no load request.
                imgView.setImageDrawable(mPrivateLetterVo.getHeadDrawable());
            }

        }

        imgURL = mPrivateLetterVo.getImageURL();
        if (imgURL != null && !imgURL.equals("")) {
            viewHolder.msgImg.setVisibility(View.VISIBLE);
            // Same url + postId tag scheme as the avatar, so the callback can find this view.
            viewHolder.msgImg.setTag(mPrivateLetterVo.getImageURL() + mPrivateLetterVo.getPostId());

            if (mPrivateLetterVo.getDrawable() == null) {
                Bitmap bitmap = asyncDownImage.loadDrawable(mPrivateLetterVo, 1,
                        mPrivateLetterVo.isHadRequsetMesgImg(), imgURL, new AsyncDownImage.ImageCallback() {
                            @Override
                            public void imageLoaded(Object object, Bitmap bm, String url) {
                                if (bm != null) {
                                    ImageView imageView = (ImageView) listView
                                            .findViewWithTag(url
                                                    + ((PrivateLetterVo) object).getPostId());
                                    if (imageView != null) {
                                        imageView.setImageBitmap(bm);
                                        imageView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    ((PrivateLetterVo) object).setHadRequsetMesgImg(false);// 没有获取到图片重新设置属性，重新获取图片
                                }
                            }
                        });
                // Unlike the avatar flag, this one is set after every request, even when a bitmap
                // came back at once.
                mPrivateLetterVo.setHadRequsetMesgImg(true);
                if (bitmap != null) {
                    viewHolder.msgImg.setImageBitmap(bitmap);
                }
            } else {
                viewHolder.msgImg.setImageDrawable(mPrivateLetterVo.getDrawable());
            }
        }
        return convertView;
    }

    /**
     * One holder per inflated row, stored in the row's tag so recycled rows skip the view lookups.
     */
    private class ViewHolder {
        private ImageView avatarImg;
        private TextView senderTxt;
        private TextView receiverTxt;
        private TextView postTimeTxt;
        private TextView commentNumTxt;
        private ImageView msgImg;
        private ImageTextView messageTxt;
    }

}
