/*
 * Lets the user write a new forum topic or edit an existing one, with a title, a message that can
 * hold inline smiley images, and attached pictures. onCreate reads the mode and ids from the
 * launching Intent, and initView wires the top bar's confirm button to postTopic or editTopic;
 * edit mode first loads the existing message through getData. Pictures from the gallery or camera
 * arrive in onActivityResult, are shrunk, kept in arrayList and shown as thumbnails by showImage,
 * and are encoded into the attach strings only when the user submits. Every server reply, for the
 * forum list, the thread text, posting and editing, comes back through mHandler, keyed on
 * msg.what.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brateria.east.activity.adapter.ForumExpAdapter;
import com.brateria.east.config.Constant;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.JsonVoParser;
import com.brateria.east.data.vo.EditTopicReq;
import com.brateria.east.data.vo.ForumVo;
import com.brateria.east.data.vo.GetForumMapRes;
import com.brateria.east.data.vo.PostTopicReq;
import com.brateria.east.data.vo.PostTopicRes;
import com.brateria.east.data.vo.SysRes;
import com.brateria.east.data.vo.ThreadCodeVo;
import com.brateria.east.data.vo.foruminfoRes;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.FaceMap;
import com.brateria.east.util.ImageUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.ImgEditText;
import com.brateria.east.widget.SmileGridView;
import com.brateria.east.widget.TopView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 发帖/编辑帖子
 */
public class PostTopicActivity extends Activity {

    /**
     * Request codes passed to startActivityForResult in changePic and matched in onActivityResult,
     * one for a camera capture and one for a gallery pick.
     */
    private static final int           CAMERA_WITH_DATA       = 1001;        //照相
    private static final int           PHOTO_PICKED_WITH_DATA = 1002;
    private Context                    context;
    /**
     * attach and attachFileName are rebuilt from arrayList on every submit as '|'-joined lists
     * whose entries line up by index.
     */
    private String                     attach                 = "";
    private String                     attachFileName         = "";
    private int                        picNum                 = 0;
    /**
     * Target file handed to the camera; its URI is kept in originalUri so the full image can be
     * decoded when the camera returns no bitmap.
     */
    private File                       mCurrentPhotoFile;                    //照相机拍照得到的图片
    /**
     * Restored in onCreate from the saved Bundle, and replaced by the camera result's own URI when
     * one is returned.
     */
    private Uri                        originalUri;
    public Map<String, Bitmap>         hashMappic;
    /**
     * Pictures chosen for upload, in the order added; an index here is also the thumbnail's view
     * tag, the showingImg value and the number in the attachment file name.
     */
    private ArrayList<Bitmap>          arrayList;
    /** 缓存小图 */
    private ImageView                  imageview1, imageview2, imageview3;
                                       /** 缓存即将上传的图片的Bitmap */
    private Bitmap                     mbitMap                = null;
    /**
     * Set from the tapped thumbnail's tag and used after ManageImgageActivity returns the delete
     * code, to remove that entry from arrayList.
     */
    private int                        showingImg;                           //正在查看的图片

    private LinearLayout               faceLayout;                           //表情布局
    private Button                     picBtn, faceBtn;                      //插入图片、表情按钮
    private List<ForumVo>              forumList;                            //版块列表
    /**
     * forumID starts from the Intent's ForumId extra and is replaced when a sub-forum is picked in
     * showForumList; postTopic sends it as the target forum.
     */
    private String                     forumID, forumName;                   //版块ID、版块名称
    private String                     topicID, topicName;                   //帖子ID、帖子名称
    private String                     threadId;                             //楼层ID

    private EditText                   titleEdt;                             //标题
    private TextView                   forumTxt;                             //选择版块
    private ImgEditText                messageEdt;                           //内容
    private TopView                    topView;                              //自定义顶部View对象
    private boolean                    hasImage;                             //是否含有图片
    /**
     * True while the smiley panel is shown instead of the keyboard; getFace flips it and touching
     * either text field resets it.
     */
    private boolean                    isGetFace              = false;       // 是否点击表情图标
    private LinearLayout               imgLayout;
    private String                     topicMsg;
    /**
     * Mode from the Intent's tag extra: equal to Constant.EDITTOPIC means edit an existing post,
     * any other value, including the default 0, means a new topic.
     */
    private int                        tag;

    /**
     * Reads all Intent extras before initView, because initView uses forumName, topicName and tag
     * to fill the form and choose the mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("onCreate()------");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.post_layout);
        context = this;
        forumID = getIntent().getStringExtra("ForumId");
        topicName = getIntent().getStringExtra("topicName");
        forumName = getIntent().getStringExtra("forumName");
        System.out.println("版块名2：" + forumName);
        topicID = getIntent().getStringExtra("topicID");
        threadId = getIntent().getStringExtra("ThreadId");
        tag = getIntent().getIntExtra("tag", 0);
        // A saved Bundle only exists after recreation, for instance when the screen was destroyed
        // while the camera was open.
        if (savedInstanceState != null) {
            originalUri = savedInstanceState.getParcelable("originalUri");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may answer a recreated screen, which needs the photo's URI again.
        outState.putParcelable("originalUri", originalUri);
    }

    // 获取数据
    private void getData() {
        // Asks for the existing message of the post identified by topicID and threadId; the reply
        // arrives in mHandler as GETTHREADCODE and fills messageEdt.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("App_Id", Constant.App_Id);
        map.put("TopicId", topicID);
        map.put("ThreadId", threadId);
        RequestCommand.INSTANCE.requestGetThreadCode(context, map, mHandler);
    }

    /** 初始化控件 */
    private void initView() {
        // Both picture containers are created before any button can add a picture, so the later
        // code does not check them for null.
        hashMappic = new HashMap<String, Bitmap>();
        arrayList = new ArrayList<Bitmap>();
        topView = (TopView) findViewById(R.id.topLayout);
        topView.setTitle(getString(R.string.post_new_topic));
        // These default listeners are replaced below in both branches of the mode check, which set
        // the title and the confirm action again.
        topView.setBtnLeftListener(R.drawable.goback, null, false, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }

        }).setBtnRightListener(R.drawable.ok, null, false, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                postTopic();
            }
        });
        faceLayout = (LinearLayout) findViewById(R.id.face_layout);
        picBtn = (Button) findViewById(R.id.pic_btn);
        faceBtn = (Button) findViewById(R.id.face_btn);
        titleEdt = (EditText) findViewById(R.id.post_title_edt);
        // Touching the title field hides the smiley panel; returning false lets the field still
        // take focus and show the keyboard.
        titleEdt.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                faceLayout.setVisibility(View.GONE);
                isGetFace = false;
                return false;
            }
        });
        forumTxt = (TextView) findViewById(R.id.forum_txt);
        // Falls back to a prompt when no forum name came with the Intent.
        if (forumName != null && !forumName.equals("")) {
            forumTxt.setText(forumName);
        } else {
            forumTxt.setText("选择版块");
        }
        messageEdt = (ImgEditText) findViewById(R.id.post_msg_edt);
        // Also restores the smiley button icon, which getFace switches to a keyboard icon while
        // the panel is open.
        messageEdt.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                faceLayout.setVisibility(View.GONE);
                faceBtn.setBackgroundResource(R.drawable.btn_insert_face);
                isGetFace = false;
                return false;
            }
        });
        imgLayout = (LinearLayout) findViewById(R.id.img_layout);

        picBtn.setOnClickListener(btnListener);
        faceBtn.setOnClickListener(btnListener);
        // In edit mode forumTxt gets no click listener, so the forum cannot be changed, and the
        // confirm button calls editTopic instead of postTopic.
        if (tag == Constant.EDITTOPIC) {
            getData();
            Log.e(">>>>>>>>>编辑帖子");
            titleEdt.setText(topicName);
            forumTxt.setText(forumName);
            topView.setTitle(getString(R.string.edit));
            topView.setBtnLeftListener(R.drawable.goback, null, false, new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onBackPressed();
                }

            }).setBtnRightListener(R.drawable.ok, null, false, new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    editTopic();
                }
            });
        } else {
            // Only a new topic lets the user tap the forum label to choose a forum through
            // getForum.
            forumTxt.setOnClickListener(btnListener);
            topView.setTitle(getString(R.string.post_new_topic));
            topView.setBtnLeftListener(R.drawable.goback, null, false, new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onBackPressed();
                }

            }).setBtnRightListener(R.drawable.ok, null, false, new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    postTopic();
                }
            });
        }

        // Builds the smiley grid once; it stays hidden until getFace shows it.
        initFaceGridView();
    }

    /*
     * 加载显示表情GridView
     */
    private void initFaceGridView() {
        // A grid position maps to the same index in this list, so a tapped item yields its image
        // resource ID and, through FaceMap.faceMap, the text code inserted with it.
        final ArrayList<Integer> list = FaceMap.getSmileID();
        SmileGridView smileView = new SmileGridView(context, list);
        Log.i("smileList.size---" + list.size());
        smileView.setItemListner(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                int smileID = list.get(position);
                String smileCode = FaceMap.faceMap.get(smileID);
                messageEdt.insertImg(smileID, smileCode);
            }
        });
        faceLayout.addView(smileView);
        faceLayout.setVisibility(View.GONE);
    }

    /*
     * 插入表情
     */
    private void getFace() {
        // Toggles between the smiley panel and the soft keyboard so that only one of them is open
        // at a time; isGetFace records which one is showing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isGetFace) {
            faceLayout.setVisibility(View.GONE);
            faceBtn.setBackgroundResource(R.drawable.btn_insert_face);
            imm.showSoftInput(messageEdt, 0);
            isGetFace = false;
        } else {
            imm.hideSoftInputFromWindow(messageEdt.getWindowToken(), 0); // 强制关闭软键盘
            faceBtn.setBackgroundResource(R.drawable.btn_insert_keyboard);
            faceLayout.setVisibility(View.VISIBLE);
            isGetFace = true;
        }
    }

    /*
     * 选择版块
     */
    private void getForum() {
        // Uses the cached forum list when it has entries; otherwise requests it, and mHandler
        // opens the dialog once GETFORUMMAP succeeds.
        if (forumList != null && forumList.size() > 0) {
            showForumList();
        } else {
            RequestCommand.INSTANCE.requestForumMap(context, mHandler);
        }
    }

    private void showForumList() {
        new AlertDialog.Builder(context).setTitle("选择版块");
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("选择版块");
        // Groups are top-level forums and children are their sub-forums; only a child click picks
        // a forum.
        ExpandableListView expListView = new ExpandableListView(context);
        expListView.setGroupIndicator(null);
        expListView.setCacheColorHint(0); // 设置拖动列表的时候防止出现黑色背景,默认为黑色(setCacheColorHint（0）)
        ExpandableListAdapter expAdapter = new ForumExpAdapter(context, forumList);
        expListView.setAdapter(expAdapter);
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                    int childPosition, long id) {
                // Both values are read from the same sub-forum entry, so the ID that is sent and
                // the label that is shown stay in step.
                forumID = forumList.get(groupPosition).getSubForums().get(childPosition).getForumId();
                forumName = forumList.get(groupPosition).getSubForums().get(childPosition).getName();
                dialog.dismiss();

                forumTxt.setText(forumName);
                return false;
            }
        });
        dialog.setContentView(expListView);
        dialog.show();
    }

    /**
     * Builds the attachment strings, checks that title and message are non-empty, then sends an
     * EditTopicReq carrying topicID and threadId; the confirm button stays disabled until mHandler
     * gets the EDITTOPIC reply.
     */
    private void editTopic() {
        String title = titleEdt.getText().toString();
        String msg = messageEdt.getText().toString();
        attach = "";
        attachFileName = "";
        if (arrayList != null) {
            // Joins one entry per picture with '|' between entries and none after the last; for
            // three pictures attachFileName becomes 0.jpg|1.jpg|2.jpg, and with no pictures both
            // strings stay empty.
            for (int i = 0; i < arrayList.size(); i++) {
                if (i + 1 != arrayList.size()) {
                    Bitmap bitmappic = arrayList.get(i);
                    attach = attach + ImageUtil.bitmaptoString(bitmappic, CompressFormat.JPEG) + "|";
                    attachFileName = attachFileName + i + ".jpg" + "|";

                } else {
                    Bitmap bitmappic = arrayList.get(i);
                    attach = attach + ImageUtil.bitmaptoString(bitmappic, CompressFormat.JPEG);
                    attachFileName = attachFileName + i + ".jpg";
                }

            }
        }
        // The title is checked first, so with both fields empty only the title hint appears.
        if (title != null && !title.equals("")) {
            if (msg != null && !msg.equals("")) {
                EditTopicReq req = new EditTopicReq();
                req.setApp_Id(Constant.App_Id);
                req.setDeviceId(Constant.DeviceID);
                req.setSessionId(Constant.SessionId);
                req.setTitle(title);
                req.setMessage(msg);
                req.setTopicId(topicID);
                req.setAttach(attach);
                req.setAttachFileName(attachFileName);
                req.setThreadId(threadId);
                RequestCommand.INSTANCE.requsetEditTopic(context, req, mHandler);
                topView.setBtnRightClickable(false);
            } else {
                Toast.makeText(context, R.string.no_content_tip, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.no_title_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a blocking HTTP GET to the given URL and returns the body decoded as UTF-8 when the
     * status is 200; any other status, an exception or an OutOfMemoryError gives null.
     */
    public String goHttpPost(String host) {
        String result = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet get = new HttpGet(host);
        Log.i("gethttp request url: " + host + "?");
        try {
            HttpResponse response = httpClient.execute(get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
            } else {
                result = null;
            }
            // Releases the client's connections once the body has been read.
            httpClient.getConnectionManager().shutdown();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i("Callserver gethttp response----->" + result);
        return result;
    }

    /** 发帖 */
    private void postTopic() {
        // Builds the same attachment strings as editTopic, then, if title and message are
        // non-empty, fetches the chosen forum's info before posting.
        String title = titleEdt.getText().toString();
        String msg = messageEdt.getText().toString();
        attach = "";
        attachFileName = "";
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (i + 1 != arrayList.size()) {
                    Bitmap bitmappic = arrayList.get(i);
                    attach = attach + ImageUtil.bitmaptoString(bitmappic, CompressFormat.JPEG) + "|";
                    attachFileName = attachFileName + i + ".jpg" + "|";

                } else {
                    Bitmap bitmappic = arrayList.get(i);
                    attach = attach + ImageUtil.bitmaptoString(bitmappic, CompressFormat.JPEG);
                    attachFileName = attachFileName + i + ".jpg";
                }

            }
        }

        if (title != null && !title.equals("")) {
            if (msg != null && !msg.equals("")) {
                // 根据版块id获取版块地址
                String url = "http://bbs.forum.example/forum_api/foruminfo.aspx?app_id=4&forumid=" + forumID + "&SessionId=" + Constant.SessionId;
                // The call waits here for the reply, and the response text is parsed into a
                // foruminfoRes.
                String response = goHttpPost(url);
                foruminfoRes res1 = JsonVoParser.getInstance().getforuminfoRes(response);
                String posturl = res1.getPostUrl();
                // A non-empty post URL hands posting over to postpayActivity with that URL and the
                // session ID; otherwise the topic is sent directly as a PostTopicReq.
                if (!"".equals(posturl)) {
                    hashMappic.clear();
                    picNum = 0;
                    Intent intent = new Intent();
                    intent.setClass(context, postpayActivity.class);
                    intent.putExtra("url", posturl);
                    intent.putExtra("sessionid", Constant.SessionId);
                    startActivity(intent);
                } else {
                    hashMappic.clear();
                    picNum = 0;
                    PostTopicReq req = new PostTopicReq();

                    req.setApp_Id(Constant.App_Id);
                    req.setSessionId(Constant.SessionId);
                    req.setDeviceId(Constant.DeviceID);
                    req.setMessage(msg);
                    req.setForumId(forumID);
                    req.setAttach(attach);
                    req.setAttachFileName(attachFileName);
                    req.setTitle(title);
                    // The reply comes back to mHandler as POSTTOPIC, which shows the result and
                    // closes the screen on success.
                    RequestCommand.INSTANCE.requestPostTopic(context, req, mHandler);
                    topView.setBtnRightClickable(true);
                }
            } else {
                Toast.makeText(context, R.string.no_content_tip, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.no_title_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /** 选择图片来源（相册或拍照）的对话框 */
    public void changePic() {
        // Item 0 of the array opens a gallery picker and any other item starts the camera; both
        // refuse once arrayList holds five pictures.
        String[] picItems = getResources().getStringArray(R.array.getPic_array);
        AlertDialog dlg = new AlertDialog.Builder(context).setTitle(R.string.getpic_type)
                .setItems(picItems, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int picItem) {
                        if (picItem == 0) {
                            if (arrayList.size() == 5) {
                                Toast.makeText(context, R.string.pic_no_more, Toast.LENGTH_SHORT).show();
                            } else {
                                Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                                getImage.addCategory(Intent.CATEGORY_OPENABLE);
                                getImage.setType("image/*");
                                startActivityForResult(getImage, PHOTO_PICKED_WITH_DATA);
                            }
                        } else {
                            if (arrayList.size() == 5) {
                                Toast.makeText(context, R.string.pic_no_more, Toast.LENGTH_SHORT).show();
                            } else {
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    // 要验证是否有SD卡才能够存储
                                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                                    // Names the file by the current time in milliseconds so each
                                    // capture gets its own file; the URI goes out as EXTRA_OUTPUT
                                    // so the camera writes the full image there.
                                    mCurrentPhotoFile = new File(Environment.getExternalStorageDirectory()
                                            + "/DCIM/Camera/", String.valueOf(System.currentTimeMillis())
                                            + ".jpg");
                                    originalUri = Uri.fromFile(mCurrentPhotoFile);
                                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
                                    startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
                                } else {
                                    Toast.makeText(context, R.string.no_sdcard_tip,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }).create();
        dlg.show();
    }

    /**
     * Leaves handling of configuration changes to the default implementation.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * Handles three results, a gallery pick, a camera capture and a delete request from
     * ManageImgageActivity; each one that changes arrayList redraws the thumbnails from it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("requestCode:" + requestCode + "  resultCode: " + resultCode);
        if (requestCode == PHOTO_PICKED_WITH_DATA && resultCode == RESULT_OK) // 打开图片文件
        {
            // The picked content URI is decoded with downsampling; if decoding gives null, nothing
            // is added.
            Uri selectedImageUri = data.getData();
            Log.w("selectedImageUri:" + selectedImageUri);
            if (selectedImageUri != null) {
                mbitMap = optimizeBitmap(selectedImageUri);
                if (mbitMap != null) {
                    arrayList.add(mbitMap);
                    showImage(arrayList.size());
                }
            }
        } else if (requestCode == CAMERA_WITH_DATA && resultCode == RESULT_OK) {
            Log.w("data==null?" + (data == null));
            mbitMap = null;
            // data may be null here, which the code allows for; when present, its 'data' extra may
            // hold a bitmap and its URI replaces originalUri.
            if (data != null) {
                Uri uri = data.getData();
                Log.w("拍照 uri:" + uri);
                mbitMap = data.getParcelableExtra("data");
                Log.w("bitmap==null?" + (mbitMap == null));
                if (uri != null) {
                    originalUri = uri;
                }
            }
            // A returned bitmap is scaled in memory; without one the image is decoded from
            // originalUri, which is the file given to the camera or the URI it returned.
            if (mbitMap != null) {
                mbitMap = optimizeBitmap(mbitMap);
            } else {
                mbitMap = optimizeBitmap(originalUri);
            }
            if (mbitMap != null) {
                arrayList.add(mbitMap);
                showImage(arrayList.size());
            }
        } else if (requestCode == Constant.CodeOfShowImage && resultCode == Constant.CodeOfDeleteImg) {
            // showingImg was set when the thumbnail was tapped, so this removes the picture that
            // was being viewed.
            arrayList.remove(showingImg);
            showImage(arrayList.size());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the image twice, first only its bounds and then its pixels with a sample size,
     * reopening the stream because the first pass has read it. Returns null when the stream cannot
     * be opened or decoding fails; an Error such as running out of memory also shows a toast.
     */
    private Bitmap optimizeBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream ins = null;
        try {
            ins = getContentResolver().openInputStream(uri);
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(ins, null, newOpts);
            // 图片实际尺寸
            int scal = 1;
            int scaleW = 0, scalH = 0;
            int bitmapWidth = newOpts.outWidth;
            int bitmapHeight = newOpts.outHeight;
            Log.w("width:" + bitmapWidth + "  height:" + bitmapHeight);

            // Each ratio is the integer quotient doubled, and zero means that side fits the
            // screen; a 2000x3000 image on a 480x800 screen gives 2000/480*2 = 8 and 3000/800*2 =
            // 6, so scal becomes 8, while a picture within the screen keeps scal 1.
            if (Constant.deviceWidthPixels < bitmapWidth)
                scaleW = bitmapWidth / Constant.deviceWidthPixels * 2;
            if (Constant.deviceHeightPixels < bitmapHeight)
                scalH = bitmapHeight / Constant.deviceHeightPixels * 2;
            if (scaleW != 0 && scalH != 0) {
                scal = scaleW >= scalH ? scaleW : scalH;
            } else if (scaleW == 0 && scalH != 0) {
                scal = scalH;
            } else if (scaleW != 0 && scalH == 0) {
                scal = scaleW;
            }

            Log.w("scal:" + scal);
            // 解析压缩后的图片
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inJustDecodeBounds = false;
            newOpts.inPurgeable = true;
            newOpts.inSampleSize = scal;
            newOpts.inInputShareable = true;
            ins.close();
            ins = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(ins, null, newOpts);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Error err) {
            Toast.makeText(context, R.string.get_img_failed, Toast.LENGTH_SHORT).show();
            err.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Scales an already decoded bitmap by a factor below 1 when it is larger than the screen. For
     * 960x1600 on a 480x800 screen both ratios are 0.5; for 960x1000 they are 0.5 and 0.8, and the
     * larger, 0.8, is used. A bitmap within the screen is passed to ImageUtil.ZoomImg with factor
     * 1.
     */
    private Bitmap optimizeBitmap(Bitmap bit) {
        // 图片实际尺寸
        float scal = 1f;
        float scaleW = 0, scalH = 0;
        float bitmapWidth = bit.getWidth();
        float bitmapHeight = bit.getHeight();
        Log.w("width:" + bitmapWidth + "  height:" + bitmapHeight);
        if (Constant.deviceWidthPixels < bitmapWidth)
            scaleW = Constant.deviceWidthPixels / bitmapWidth;
        if (Constant.deviceHeightPixels < bitmapHeight)
            scalH = Constant.deviceHeightPixels / bitmapHeight;
        if (scaleW != 0 && scalH != 0) {
            scal = scaleW >= scalH ? scaleW : scalH;
        } else if (scaleW == 0 && scalH != 0) {
            scal = scalH;
        } else if (scaleW != 0 && scalH == 0) {
            scal = scaleW;
        }
        Log.w("scale：" + scal);
        return ImageUtil.ZoomImg(bit, scal);
    }

    /**
     * 显示图片
     */
    private void showImage(int picnum) {
        // Rebuilds the thumbnail row for the first picnum entries of arrayList; it is called with
        // the list's size after each add or delete.
        Log.e("H:" + mbitMap.getHeight());
        Log.e("w:" + mbitMap.getWidth());
        // 图片缓存小图

        imageview1 = (ImageView) findViewById(R.id.imageview1);
        imageview2 = (ImageView) findViewById(R.id.imageview2);
        imageview3 = (ImageView) findViewById(R.id.imageview3);
        // Removing the old views first keeps thumbnails and indexes in step after a deletion
        // shifts later pictures down.
        imgLayout.removeAllViews();
        for (int i = 0; i < picnum; i++) {
            ImageView imageView = new ImageView(context);
            // Thumbnail size in pixels follows screen height: 30x20 at 400 or less, 60x40 at 800
            // or more, and 45x30 in between.
            if (Constant.deviceHeightPixels <= 400)
                imageView.setLayoutParams(new LayoutParams(30, 20));
            else if (Constant.deviceHeightPixels >= 800)
                imageView.setLayoutParams(new LayoutParams(60, 40));
            else
                imageView.setLayoutParams(new LayoutParams(45, 30));
            Bitmap bitmappic2 = arrayList.get(i);
            imageView.setImageBitmap(bitmappic2);
            // The tag stores the index, so the click handler knows which picture to open and, on
            // delete, which one to remove.
            imageView.setTag(i);
            imgLayout.addView(imageView);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showingImg = (Integer) v.getTag();
                    Intent intent = new Intent(context, ManageImgageActivity.class);
                    // The bitmap travels in the Intent; ManageImgageActivity shows it and answers
                    // with Constant.CodeOfDeleteImg when it should be deleted.
                    intent.putExtra("bitMap", arrayList.get(showingImg));
                    startActivityForResult(intent, Constant.CodeOfShowImage);
                }
            });
        }
    }

    /**
     * Shared click listener for the forum label, the picture button and the smiley button,
     * dispatching on the view ID.
     */
    private OnClickListener btnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.forum_txt:
                getForum();
                break;
            case R.id.pic_btn:
                changePic();
                break;
            case R.id.face_btn:
                getFace();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Receives every server reply; msg.what names the request, and msg.obj is a Command whose
     * _isSuccess picks the branch and whose _resData holds the parsed response or the error data.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == Constant.POSTTOPIC) {
                // Re-enables the confirm button before checking the outcome, so that after a
                // failure the user can submit again.
                topView.setBtnRightClickable(true);
                Command cmd = (Command) msg.obj;
                switch (cmd._isSuccess) {

                case Constant.SUCCESS: {
                    PostTopicRes res = (PostTopicRes) cmd._resData;
                    String topicId = res.getTopicId();
                    Log.e("发帖成功----帖子ID：" + topicId);
                    Toast.makeText(context, R.string.post_topic_success, Toast.LENGTH_SHORT).show();
                    finish();
                }
                    break;
                case Constant.FAILURE: { // 失败返回
                    Log.i(" PostTopic Failed........");
                    String errMsg = "";
                    if (cmd._resData != null) {
                        errMsg = cmd._resData.toString();
                    }
                    // The error text is the failure data's toString, or empty when there is none,
                    // and is shown together with the state code.
                    ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
                }
                    break;
                }
            } else if (msg.what == Constant.EDITTOPIC) {
                topView.setBtnRightClickable(true);
                Command cmd = (Command) msg.obj;
                switch (cmd._isSuccess) {

                case Constant.SUCCESS: {
                    SysRes res = (SysRes) cmd._resData;
                    Toast.makeText(context, R.string.edit_topic_success, Toast.LENGTH_SHORT).show();
                    // The result code tells the launching screen that the edit succeeded.
                    setResult(Constant.CodeOfEditTopicSuccess);
                    finish();
                }
                    break;
                case Constant.FAILURE: { // 失败返回
                    Log.i(" EditTopic Failed........");
                    String errMsg = "";
                    if (cmd._resData != null) {
                        errMsg = cmd._resData.toString();
                    }
                    ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
                }
                    break;
                }
            } else if (msg.what == Constant.GETFORUMMAP) {
                Command cmd = (Command) msg.obj;
                switch (cmd._isSuccess) {
                case Constant.SUCCESS: {
                    GetForumMapRes res = (GetForumMapRes) cmd._resData;
                    // Caches the list so that later taps on the forum label open the dialog
                    // without a new request.
                    forumList = res.getForums();
                    showForumList();
                }
                    break;
                // A failed forum request changes nothing, so the next tap on the label requests
                // the list again.
                case Constant.FAILURE:
                    break;
                default:
                    break;
                }
            } else if (msg.what == Constant.GETTHREADCODE) {
                Command cmd = (Command) msg.obj;
                switch (cmd._isSuccess) {
                case Constant.SUCCESS: {
                    ThreadCodeVo res = (ThreadCodeVo) cmd._resData;
                    topicMsg = res.getMessage();
                    // Replaces the message field with the post's existing text so that it can be
                    // edited.
                    messageEdt.setText(topicMsg);
                }
                    break;
                case Constant.FAILURE:
                    break;
                default:
                    break;
                }
            }
        };
    };

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("the activity is on paused");
        // Hides the smiley panel whenever the screen leaves the foreground.
        faceLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("the activity is on resume");
    }
}
