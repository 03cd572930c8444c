/*
 * Holds one post as read from JSON by Jackson. Each string field is bound, through an annotated
 * getter and setter, to a key spelled like the field, except ImageURL, which maps to the key
 * Image. A nested item of the same type can sit under SrcPost, so one parsed item may hold a chain
 * of items. The Drawable fields and the two request flags have no annotations and are filled in
 * after parsing. Equality depends on PostId alone.
 */
package com.brateria.east.data.vo;

import android.graphics.drawable.Drawable;

import java.util.Objects;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class WeiboItemVo {

    /**
     * Counts such as ForwardNum and CommentNum stay strings exactly as read; nothing here turns
     * them into numbers.
     */
    private String ForwardNum;
    private String IsFavorite;
    private String SrcPostId;
    /**
     * Parsed from the SrcPost object with the same mappings as this item, and left null when that
     * key is absent.
     */
    private WeiboItemVo SrcPost;
    private String PostId;
    private String Api_Id;
    private String UserName;
    private String Message;
    private String PostTime;
    /**
     * Bound to the JSON key Image, not ImageURL, by the annotations on its accessors.
     */
    private String ImageURL;
    private String Link;
    private String CommentNum;
    private String HeadImage;
    private Drawable drawable;

    @JsonProperty("ForwardNum")
    public String getForwardNum() {
        return ForwardNum;
    }

    @JsonSetter("ForwardNum")
    public void setForwardNum(String forwardNum) {
        this.ForwardNum = forwardNum;
    }

    @JsonProperty("IsFavorite")
    public String getIsFavorite() {
        return IsFavorite;
    }

    @JsonSetter("IsFavorite")
    public void setIsFavorite(String isFavorite) {
        this.IsFavorite = isFavorite;
    }

    @JsonProperty("SrcPostId")
    public String getSrcPostId() {
        return SrcPostId;
    }

    @JsonSetter("SrcPostId")
    public void setSrcPostId(String srcPostId) {
        this.SrcPostId = srcPostId;
    }

    @JsonProperty("SrcPost")
    public WeiboItemVo getSrcPost() {
        return SrcPost;
    }

    @JsonSetter("SrcPost")
    public void setSrcPost(WeiboItemVo srcPost) {
        this.SrcPost = srcPost;
    }

    @JsonProperty("PostId")
    public String getPostId() {
        return PostId;
    }

    @JsonSetter("PostId")
    public void setPostId(String postId) {
        this.PostId = postId;
    }

    @JsonProperty("Api_Id")
    public String getApi_Id() {
        return Api_Id;
    }

    @JsonSetter("Api_Id")
    public void setApi_Id(String api_Id) {
        this.Api_Id = api_Id;
    }

    @JsonProperty("UserName")
    public String getUserName() {
        return UserName;
    }

    @JsonSetter("UserName")
    public void setUserName(String userName) {
        this.UserName = userName;
    }

    @JsonProperty("Message")
    public String getMessage() {
        return Message;
    }

    @JsonSetter("Message")
    public void setMessage(String message) {
        this.Message = message;
    }

    @JsonProperty("PostTime")
    public String getPostTime() {
        return PostTime;
    }

    @JsonSetter("PostTime")
    public void setPostTime(String postTime) {
        this.PostTime = postTime;
    }

    @JsonProperty("Image")
    public String getImageURL() {
        return ImageURL;
    }

    @JsonSetter("Image")
    public void setImageURL(String imageURL) {
        this.ImageURL = imageURL;
    }

    @JsonProperty("Link")
    public String getLink() {
        return Link;
    }

    @JsonSetter("Link")
    public void setLink(String link) {
        this.Link = link;
    }

    @JsonProperty("CommentNum")
    public String getCommentNum() {
        return CommentNum;
    }

    @JsonSetter("CommentNum")
    public void setCommentNum(String commentNum) {
        this.CommentNum = commentNum;
    }

    /**
     * Not bound to JSON; it holds an image object that is assigned after parsing through
     * setDrawable.
     */
    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @JsonProperty("HeadImage")
    public String getHeadImage() {
        return HeadImage;
    }

    @JsonSetter("HeadImage")
    public void setHeadImage(String headImage) {
        HeadImage = headImage;
    }

    private Drawable headDrawable;
    /**
     * Both flags start false and change only through their setters; nothing in this class reads
     * them.
     */
    private boolean hadRequsetHeadImg = false;
    private boolean hadRequsetMesgImg = false;

    public Drawable getHeadDrawable() {
        return headDrawable;
    }

    public void setHeadDrawable(Drawable headDrawable) {
        this.headDrawable = headDrawable;
    }

    public boolean isHadRequsetHeadImg() {
        return hadRequsetHeadImg;
    }

    public void setHadRequsetHeadImg(boolean hadRequsetHeadImg) {
        this.hadRequsetHeadImg = hadRequsetHeadImg;
    }

    public boolean isHadRequsetMesgImg() {
        return hadRequsetMesgImg;
    }

    public void setHadRequsetMesgImg(boolean hadRequsetMesgImg) {
        this.hadRequsetMesgImg = hadRequsetMesgImg;
    }

    /**
     * Compares only PostId, using Objects.equals, so two items with the same PostId are equal
     * whatever their other fields hold, and two items whose PostId are both null are also equal. A
     * null argument or any other type gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof WeiboItemVo) {
            return Objects.equals(((WeiboItemVo) o).getPostId(), PostId);
        }
        return  false ;
    }
}
