/*
 * Lets the user compose one of five posts, chosen by the "operation" extra: a new weibo, a
 * comment, a repost, a new private message or a private reply. onCreate reads the extras, and
 * initView wires every button and shapes the layout for that operation. The send button checks the
 * 140-character limit and then calls one request builder, which hands mHandler to RequestCommand;
 * handleMessage turns the result into a toast or error hint and finishes on success. Gallery or
 * camera images come back through onActivityResult, are scaled by one of the optimizeBitmap
 * overloads, collected in arrayList and drawn as thumbnails by showImage. isGetFace ties together
 * the face panel toggle, the back key, onPause and the touch handler of the input box.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brateria.east.config.Constant;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.NewWeiboRepostOrCommnetReq;
import com.brateria.east.data.vo.PostNewWeiboReq;
import com.brateria.east.data.vo.PostWeiboRes;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.FaceMap;
import com.brateria.east.util.ImageUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.ImgEditText;
import com.brateria.east.widget.SmileGridView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class PostWeiboActivity extends Activity {
	private Context context;
	private Button cancelBtn;
	private Button sendBtn;
	private TextView titleTxt;
	/**
	 * initView and the send click both branch on these exact strings, so the extra must match one
	 * of them to get a title and a request.
	 */
	private String operation = "";//操作类型，可取值： newWeibo/postPrivate/replyPrivate/comment/repost
	private String poster = "作者";//被评论、转发的楼主 
	
	private ImgEditText msgEdt;//输入框
	
	private LinearLayout insertPicLayout;//显示图片的LinearLayout
	private ImageView insertPicView;
	private Button picBtn;//图片
	private Button topicBtn;//话题
	private Button atBtn;//at
	private Button faceBtn;//表情
	private TextView wordNumTxt;//输入的字数
	private ImageButton deleteWordBtn;//删除输完的字
	private LinearLayout deleteWordLayout;
	
	private LinearLayout faceLayout;//表情布局
	private LinearLayout toolsLayout;//工具栏布局
	private LinearLayout repostCBLayout;//转发、评论CheckBox布局
	private CheckBox mCheckBox;
	
	/**
	 * Its meaning depends on operation: replyPrivate, rePostWeibo and commentWeibo send it as
	 * PostId, and postPirvate and postNewWeibo ignore it.
	 */
	private String postId = "";//私信回复的PostId,回帖的帖子Id，评论的楼主Id
	private String message = "";//发送的内容
	/**
	 * attach and attachFileName are rebuilt from arrayList on every send by postPirvate and
	 * postNewWeibo, with entries joined by "|".
	 */
	private String attach = "";//图片内容
	private String attachFileName = "";//图片名称
	private String toUserName;//接收私信的用户名
	
    /**
     * True only while the face panel is showing; getFace flips it, and onBackPressed reads it to
     * decide whether back closes the panel or the screen.
     */
    private boolean isGetFace = false;//是否选择完表情
   
    /**
     * The limit of five is enforced only in getPic, by refusing to open a picker when the size is
     * already 5; list indexes match the tags set on the thumbnails in showImage.
     */
    private ArrayList<Bitmap> arrayList;//存放已选的图片，最多5张
    private static final int PHOTO_PICKED_WITH_DATA = 1002;//选择图库图片
    private static final int CAMERA_WITH_DATA = 1001;//照相机拍照
    /**
     * The camera writes the full-size photo to this file, whose Uri is also stored in originalUri.
     */
    private File mCurrentPhotoFile;//照相机拍照得到的图片
    
    private Bitmap bitMap;//选择图库0r相机的图片
    /**
     * The camera branch of onActivityResult decodes from this Uri when the result carries no
     * thumbnail, so it is saved and restored across recreation.
     */
    private Uri originalUri;//图库图片路径
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.post_weibo_layout);
		
		Intent intent = getIntent();
		operation = intent.getStringExtra("operation");//获取类型
		toUserName = intent.getStringExtra("ToUserName");//接收私信的用户名
		Log.e("PostWeiboActivity onCreate()------");
		postId = intent.getStringExtra("PostId");
		poster = intent.getStringExtra("poster");
		context = this;
		// Restores the pending camera target so a photo taken while the activity was destroyed can
		// still be decoded.
		if (savedInstanceState != null) {
			originalUri = savedInstanceState.getParcelable("originalUri");
		}
		
		// initView branches on operation and poster, so those extras must be read first.
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept for a camera result that arrives after the screen was recreated.
		outState.putParcelable("originalUri", originalUri);
	}

	private void initView(){
		// The list is created before any result can arrive, since onActivityResult and getPic read
		// it without a null check.
		arrayList = new ArrayList<Bitmap>();
		cancelBtn = (Button)findViewById(R.id.cancle_btn);
		sendBtn = (Button)findViewById(R.id.send_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		msgEdt = (ImgEditText)findViewById(R.id.weibo_content_edt);
		msgEdt.addTextChangedListener(mtTextWatcher);
		
		insertPicLayout = (LinearLayout)findViewById(R.id.insert_pic_layout);
		picBtn = (Button)findViewById(R.id.pic_btn); 
		topicBtn = (Button)findViewById(R.id.topic_btn);
		atBtn = (Button)findViewById(R.id.at_btn); 
		faceBtn = (Button) findViewById(R.id.face_btn);
		wordNumTxt = (TextView) findViewById(R.id.word_num_txt);
		deleteWordBtn = (ImageButton)findViewById(R.id.delete_btn);
		repostCBLayout = (LinearLayout) findViewById(R.id.repost_layout);
		mCheckBox = (CheckBox)findViewById(R.id.repost_checkbox);
		faceLayout = (LinearLayout) findViewById(R.id.face_layout);
		toolsLayout = (LinearLayout) findViewById(R.id.tools_layout);
		
		cancelBtn.setOnClickListener(btnListener);
		sendBtn.setOnClickListener(btnListener);
		picBtn.setOnClickListener(btnListener);
		topicBtn.setOnClickListener(btnListener);
		atBtn.setOnClickListener(btnListener);
		faceBtn.setOnClickListener(btnListener);
		insertPicView = (ImageView)findViewById(R.id.insert_pic_view);
		
		deleteWordLayout = (LinearLayout) findViewById(R.id.delete_word_layout);
		deleteWordLayout.setOnClickListener(btnListener);
		
		// Returning false lets the EditText still handle the touch for the cursor and keyboard,
		// while the face panel is closed first.
		msgEdt.setOnTouchListener(new View.OnTouchListener() {// EditText的触摸事件
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				faceLayout.setVisibility(View.GONE);//将FaceView隐藏
				faceBtn.setBackgroundResource(R.drawable.btn_insert_face);
				isGetFace = false;
				return false;
			}
		});
		
		initFaceGridView();
		
		// 根据操作类型设置相应的布局
		repostCBLayout.setVisibility(View.GONE);//转发、评论CheckBox布局隐藏
		if (operation.equals("comment")) {//评论
			repostCBLayout.setVisibility(View.VISIBLE);
			mCheckBox.setText(R.string.repost_sametime);
			titleTxt.setText(getString(R.string.comment_weibo));
			picBtn.setVisibility(View.GONE);
		} else if (operation.equals("repost")) {// 转发
			// The prefilled repost text counts toward the 140-character limit checked on send.
			msgEdt.append(getString(R.string.repost_weibo));
			repostCBLayout.setVisibility(View.VISIBLE);
			// The checkbox label ends with the poster name taken from the intent.
			mCheckBox.setText(getString(R.string.comment_sametime)+ poster);
			titleTxt.setText(getString(R.string.repost_weibo));
			picBtn.setVisibility(View.GONE);
		} else if (operation.equals("replyPrivate")) {//私信回复
			repostCBLayout.setVisibility(View.GONE);
			titleTxt.setText(getString(R.string.comment_private));
			atBtn.setVisibility(View.GONE);
			topicBtn.setVisibility(View.GONE);
			picBtn.setVisibility(View.GONE);
			wordNumTxt.setVisibility(View.GONE);
			deleteWordBtn.setVisibility(View.GONE);
		} else if(operation.equals("newWeibo")){//发原创微博 
			titleTxt.setText(R.string.post_weibo);
		}else if(operation.equals("postPrivate")){//发送私信
			titleTxt.setText(toUserName);
			wordNumTxt.setVisibility(View.GONE);
			deleteWordBtn.setVisibility(View.GONE);
		}
	}
	
	private Button.OnClickListener btnListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pic_btn:
				getPic();
				break;
			case R.id.face_btn:
				getFace();
				break;
			case R.id.cancle_btn:
				onBackPressed();
				break;
			case R.id.send_btn:
				// The remaining count is taken from the full input length; for example, 141
				// characters gives -1, so a toast is shown and no request is made.
				if (140 - msgEdt.length() < 0) {
					Toast.makeText(context, R.string.edit_content_limit, Toast.LENGTH_SHORT).show();
					break;
				}
				if (operation.equals("repost")) {//重转微博
					rePostWeibo();
				} else if (operation.equals("comment")) {//评论微博
					commentWeibo();
				} else if (operation.equals("newWeibo")) {//发原创微博
					postNewWeibo();
				} else if (operation.equals("postPrivate")) {//发送私信
					postPirvate();
				} else if (operation.equals("replyPrivate")) {//回复私信
					replyPrivate();
				}
				// The button stays disabled until handleMessage re-enables it, so a second tap
				// cannot send the same post again while the request is pending.
				sendBtn.setClickable(false);
				break;
			case R.id.topic_btn:
				int txtLen = msgEdt.length();//获取文本框内容的长度
				String titleStr = getString(R.string.insert_topic);
				// Appends the topic placeholder between two hashes; with empty input and a
				// placeholder of length n, the selection runs from 1 to n+1, covering only the
				// placeholder, so typing replaces it.
				msgEdt.append("#" + titleStr + "#");//在文本框后面添加话题框
				Editable e = msgEdt.getText(); //光标所在位置
				Selection.setSelection(e, txtLen + 1, e.length() - 1);
				break;
			case R.id.at_btn:
				int len = msgEdt.length();//获取文本框内容的长度
				msgEdt.append("@请输入用户名");//在文本框后面添加@框
				Editable ed = msgEdt.getText(); //光标所在位置
				// The selection starts one character after the old end, so it skips the "@" and
				// covers the prompt text up to the end.
				Selection.setSelection(ed, len+1, msgEdt.getText().length());
				break;
				
            case R.id.delete_word_layout:
                // The confirm dialog only appears when there is text to clear; otherwise the tap
                // does nothing.
                if (!"".equals(msgEdt.getText().toString())) {
                    AlertDialog dlg = new AlertDialog.Builder(PostWeiboActivity.this)
                            .setIcon(null)
                            .setTitle("是否清空输入框内容")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    msgEdt.setText("");
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                    dlg.show();
                }
                break;
			default:
				break;
			}
		}
	};
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Re-enabled for every result, success or failure, before the branch on msg.what.
			sendBtn.setClickable(true);
			// Each branch matches one send path. On failure it passes the state code and the text
			// of _resData, or "" when that is null, to ErrorHintUtil; on success it toasts and
			// finishes.
			if (msg.what == Constant.NEWWEIBO) {//新微博
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.FAILURE://请求失败
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				case Constant.SUCCESS://请求成功
					PostWeiboRes rs = (PostWeiboRes)cmd._resData;
					Toast.makeText(context, R.string.new_weibo_success, Toast.LENGTH_SHORT).show();
					Log.i("发布新微博成功----" + rs.getPostId());	
					// Only this branch sets a result code, so the caller can tell that a new weibo
					// was posted.
					setResult(Constant.CodeOfNewWeiboSuccess);
					finish();
					break;
				default:
					break;
				}
			}else if(msg.what == Constant.REPOSTWEIBO){
				Command cmd = (Command)msg.obj;
				switch(cmd._isSuccess){
				case Constant.FAILURE://错误
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				case Constant.SUCCESS://成功
					Toast.makeText(context, R.string.repost_weibo_success, Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
			}else if(msg.what == Constant.COMMENTWEIBO){
				Command cmd = (Command)msg.obj;
				switch(cmd._isSuccess){
				case Constant.FAILURE://错误
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				case Constant.SUCCESS://成功
					Toast.makeText(context, R.string.comment_weibo_success, Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
			}else if (msg.what == Constant.POSTNEWPRIVATE) {//发送私信
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.FAILURE://请求失败
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				case Constant.SUCCESS://成功
					Toast.makeText(context, R.string.post_private_success, Toast.LENGTH_SHORT).show();
					// The static flag is set before finish, so it is already true when the
					// previous screen resumes.
					Constant.refresh_MessageData = true;
					finish();
					break;
				}
			} else if (msg.what == Constant.REPLYPRIVATE) {//回复私信
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.FAILURE://失败
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				case Constant.SUCCESS://成功
					Toast.makeText(context, R.string.reply_private_success, Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
			}
		}
	};
	
	/**
	 * 表情选择
	 */
	private void initFaceGridView() {
		// Grid positions index this list of drawable ids, and faceMapWeibo maps each id to the
		// text code inserted with the image.
		final ArrayList<Integer> list = FaceMap.getWeiboSmileID();
		SmileGridView smileView = new SmileGridView(context, list);
		Log.i("smileList.size---" + list.size());
		smileView.setItemListner(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				int resid = list.get(position);// 获取选择的表情id
				String faceCode = FaceMap.faceMapWeibo.get(resid);
				msgEdt.insertImg(resid, faceCode);// 向输入框插入相应的表情
			}
		});
		faceLayout.addView(smileView);
		// The panel starts hidden; only getFace makes it visible.
		faceLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 发送私信
	 */
	private void postPirvate(){
		// Cleared first so that a repeated send does not append to the previous attachment
		// strings.
		attach = "";
		attachFileName = "";
		// For three images this gives attach as "A|B|C" (each encoded as JPEG) and names as
		// "0.jpg|1.jpg|2.jpg"; with none both stay empty strings.
		if (arrayList!= null) {
			for(int i=0;i<arrayList.size();i++){
				if(i+1 != arrayList.size()){
					Bitmap bitmappic = arrayList.get(i);
					attach =  attach + ImageUtil.bitmaptoString(bitmappic, Bitmap.CompressFormat.JPEG) + "|";
					attachFileName = attachFileName + i +".jpg" + "|";
				}else{
					Bitmap bitmappic = arrayList.get(i);
					attach = attach + ImageUtil.bitmaptoString(bitmappic, Bitmap.CompressFormat.JPEG);
					attachFileName = attachFileName + i + ".jpg";
				}
			}
		}
		message = msgEdt.getText().toString();
		HashMap<String,Object> hashMap= new HashMap<String, Object>();
		
		hashMap.put("SessionId", Constant.SessionId);
		hashMap.put("Api_Id", Constant.App_Id);
		hashMap.put("DeviceId", Constant.DeviceID);
		hashMap.put("Message", message);
		hashMap.put("ToUserName", toUserName);
		hashMap.put("AttachFileName",attachFileName);
		hashMap.put("Attach", attach);
		hashMap.put("Link", "");
		
		RequestCommand.INSTANCE.requestPostNewPrivate(context, hashMap, mHandler);
	}
	
	/**
	 * 回复私信
	 */
	private void replyPrivate(){
		message = msgEdt.getText().toString();
		HashMap<String,Object> hashMap= new HashMap<String, Object>();
		hashMap.put("SessionId", Constant.SessionId);
		hashMap.put("Api_Id", Constant.App_Id);
		hashMap.put("DeviceId", Constant.DeviceID);
		hashMap.put("Message", message);
		hashMap.put("PostId", postId);
		RequestCommand.INSTANCE.requestReplyPrivate(context, hashMap, mHandler);
	}
	
	/**
	 * 发原创微博
	 */
	private void postNewWeibo(){
		// Builds attach and attachFileName the same way as postPirvate, pipe-joined with
		// index-based file names.
		attach = "";
		attachFileName = "";
		if (arrayList!= null) {
			for(int i=0;i<arrayList.size();i++){
				if(i+1 != arrayList.size()){
					Bitmap bitmappic = arrayList.get(i);
					attach =  attach + ImageUtil.bitmaptoString(bitmappic, Bitmap.CompressFormat.JPEG) + "|";
					attachFileName = attachFileName + i +".jpg" + "|";
				}else{
					Bitmap bitmappic = arrayList.get(i);
					attach = attach + ImageUtil.bitmaptoString(bitmappic, Bitmap.CompressFormat.JPEG);
					attachFileName = attachFileName + i + ".jpg";
				}
			}
		}
		message = msgEdt.getText().toString();
		Log.i("微博正文---->" + message);
		PostNewWeiboReq req = new  PostNewWeiboReq();
		req.setApi_Id(Constant.App_Id);
		req.setDeviceId(Constant.DeviceID);
		req.setSessionId(Constant.SessionId);
		req.setMessage(message);
		req.setAttach(attach);
		req.setAttachFileName(attachFileName);
		// Group name and link are always sent empty.
		req.setGroupName("");
		req.setLink("");
		RequestCommand.INSTANCE.requestNewWeibo(context, req, mHandler);
	}

	/**
	 * 转发微博信息
	 */
	private void rePostWeibo() {
		// "1" is sent through setIsPost when the box is checked; for a repost the box is labelled
		// as commenting to the poster at the same time.
		String isComment = "0";
		message = msgEdt.getText().toString();
		if (mCheckBox.isChecked()) {
			isComment = "1";
		}

		NewWeiboRepostOrCommnetReq req = new NewWeiboRepostOrCommnetReq();
		req.setSessionId(Constant.SessionId);
		req.setApi_Id(Constant.App_Id);
		req.setDeviceId(Constant.DeviceID);
		req.setPostId(postId);
		req.setMessage(message);
		req.setIsPost(isComment);

		// Comment and repost share one request call, and the last argument picks which
		// handleMessage branch handles the result.
		RequestCommand.INSTANCE.requestNewCommentOrRepostWeibo(context, req,
				mHandler,Constant.REPOSTWEIBO);
	}
	
	/**
	 * 评论微博信息
	 */
	private void commentWeibo() {
		// For a comment the same flag means "repost at the same time", following the checkbox
		// label set in initView.
		String isPost = "0";
		message = msgEdt.getText().toString();
		if (mCheckBox.isChecked()) {
			isPost = "1";
		}

		NewWeiboRepostOrCommnetReq req = new NewWeiboRepostOrCommnetReq();
		req.setSessionId(Constant.SessionId);
		req.setApi_Id(Constant.App_Id);
		req.setDeviceId(Constant.DeviceID);
		req.setPostId(postId);
		req.setMessage(message);
		req.setIsPost(isPost);

		RequestCommand.INSTANCE.requestNewCommentOrRepostWeibo(context, req,
				mHandler,Constant.COMMENTWEIBO);
	}
	
	/**
	 * 选择表情
	 */
	private void getFace(){
		// Toggles between the soft keyboard and the face panel, so only one of them is shown at a
		// time.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isGetFace) {
			faceLayout.setVisibility(View.GONE);
            imm.showSoftInput(msgEdt, 0);
			isGetFace = false;
		}else{
			//隐藏软键盘
            imm.hideSoftInputFromWindow(msgEdt.getWindowToken(), 0);
            //显示下方表情布局
            faceLayout.setVisibility(View.VISIBLE);
			isGetFace = true;
		}
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the panel and clearing the flag here keeps the two in step when the user returns
        // to the screen.
        faceLayout.setVisibility(View.GONE);
        isGetFace = false;
    }

	/**
	 * 选择获取图片类型，图库或照相机
	 */
	private void getPic() {
		String[] picItems = getResources().getStringArray(R.array.getPic_array);
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle(R.string.getpic_type)
				.setItems(picItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int picItem) {
						if (picItem == 0) {// 图库
							// The picker opens only while fewer than five images are held.
							if (arrayList.size() == 5) {
								Toast.makeText(context, R.string.pic_no_more,
										Toast.LENGTH_SHORT).show();
							} else {
								Intent intentFromGallery = new Intent(
										Intent.ACTION_GET_CONTENT);
								intentFromGallery
										.addCategory(Intent.CATEGORY_OPENABLE);
								intentFromGallery.setType("image/*");
								startActivityForResult(intentFromGallery,PHOTO_PICKED_WITH_DATA);
							}

						} else {// 相机
							if (arrayList.size() == 5) {
								Toast.makeText(context, R.string.pic_no_more,
										Toast.LENGTH_SHORT).show();
							} else {
								// The output file lives on external storage, so the camera is only
								// started when it is mounted.
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The file name is the current time in milliseconds, so each
									// capture gets its own file.
									mCurrentPhotoFile = new File(Environment
											.getExternalStorageDirectory()+ "/DCIM/Camera/",
											System.currentTimeMillis() + ".jpg");
									// Stored in the field so the camera result can decode the file
									// and onSaveInstanceState can keep it.
									originalUri = Uri.fromFile(mCurrentPhotoFile);
									intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
									
									startActivityForResult(intentFromCapture,CAMERA_WITH_DATA);
									
								}else{
									Toast.makeText(context, R.string.no_sdcard_tip, Toast.LENGTH_SHORT).show();
								}
							}
						}

					}
				}).create();
		dlg.show();
	}

    TextWatcher mtTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	Log.i("start:" + start + "/count:" + before + "/after:" + count);
            // Shows the characters left; for example, 150 characters gives -10.
            int wordNum = 140 - s.length();
            wordNumTxt.setText(wordNum + "");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable edt) {
        }
    };

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	/**
	 * 获取图库或相机的图片
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("requestCode:" + requestCode + "  resultCode: " + resultCode);
		// Cancelled or failed picks are ignored, and so is the call to super for them.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA://图库
				Uri selectedImageUri = data.getData();

				Log.w("selectedImageUri:" + selectedImageUri);
				if (selectedImageUri != null) {
					bitMap = optimizeBitmap(selectedImageUri);
					if (bitMap != null) {
						arrayList.add(bitMap);
						showImage(arrayList.size());
					}
				}
				break;

			case CAMERA_WITH_DATA://相机
				// The camera may return a small bitmap in the "data" extra; if there is one it is
				// scaled directly, otherwise the full file at originalUri is decoded. A Uri in the
				// result replaces originalUri.
				bitMap = null;
				if (data != null) {
					Uri uri = data.getData();
					Log.w("拍照 uri:" + uri);
					Bundle extras = data.getExtras();
					bitMap = extras != null ? (Bitmap) extras.get("data") : null;
					if (uri != null) {
						originalUri = uri;
					}
					Log.w("bitmap==null?" + (bitMap == null));
				}
				if (bitMap != null) {//优化bitmap
					bitMap = optimizeBitmap(bitMap);
				} else {//优化originaBitmap
					bitMap = optimizeBitmap(originalUri);
				}
				// A null result, from a failed decode or a missing bitmap, adds nothing and leaves
				// the thumbnails unchanged.
				if (bitMap != null) {
					arrayList.add(bitMap);
					showImage(arrayList.size());
				}

				break;

			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * 点击BACK按钮：隐藏表情布局或结束该Activity
	 */
    @Override
    public void onBackPressed() {
        // Back first closes an open face panel and only leaves the screen on the next press.
        if (isGetFace) {
            faceLayout.setVisibility(View.GONE);
            isGetFace = false;
        }else {
            super.onBackPressed();
        }
    }
	
	/**
	 * 在拍照或者图库获取图片后，压缩图片
	 * @param originalUri 图片路径
	 * @return 适合大小的bitmap
	 */
	private Bitmap optimizeBitmap(Uri originalUri) {
		InputStream is = null;
		Bitmap bm = null;
		try {
			is = getContentResolver().openInputStream(originalUri);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image size; it uses up the stream, so the stream is
			// closed and reopened before the real decode.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opts);

			int widthScale = 0;
			int heightScale = 0;
			int scal = 1;
			int picWidth = opts.outWidth;
			int picHeight = opts.outHeight;
			Log.w("width:" + picWidth + "  height:" + picHeight);

			// Integer division comes before the doubling. For a 3000x2000 picture on a 720x1280
			// screen, widthScale = 3000/720*2 = 8 and heightScale = 2000/1280*2 = 2, so the larger
			// value, 8, is used. If the picture fits the screen in both dimensions, scal stays 1.
			if (Constant.deviceWidthPixels < picWidth) {
				widthScale = picWidth / Constant.deviceWidthPixels * 2;
			}
			if (Constant.deviceHeightPixels < picHeight) {
				heightScale = picHeight / Constant.deviceHeightPixels * 2;
			}
			if (widthScale != 0 && heightScale != 0) {
				if (widthScale >= heightScale) {
					scal = widthScale;
				} else {
					scal = heightScale;
				}
			} else if (widthScale == 0 && heightScale != 0) {
				scal = heightScale;
			} else if (widthScale != 0 && heightScale == 0) {
				scal = widthScale;
			}
			Log.w("scal:" + scal);
			// RGB_565 uses two bytes per pixel and no alpha, half the memory of ARGB_8888.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;//  565 代表的是RGB三原色占的位数 565   
			opts.inJustDecodeBounds = false;// 注意这里，一定要设置为false，不然获取不到图片
			opts.inPurgeable = true;//当系统内存不够时候图片可被回收
			opts.inSampleSize = scal;//按计算出的比例缩小采样
			opts.inInputShareable = true;

			is.close();
			is = getContentResolver().openInputStream(originalUri);
			bm = BitmapFactory.decodeStream(is, null, opts);// 根据请求的参数创建图片
		} catch (Error ect) {
			Toast.makeText(context, R.string.get_img_failed, Toast.LENGTH_SHORT).show();
			ect.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(context, R.string.get_img_failed, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}

	/**
	 * 拍照得到图片后，按屏幕大小缩放图片
	 * @param bitmaps 原始图片
	 * @return 适合大小的bitmap
	 */
	private Bitmap optimizeBitmap(Bitmap bitmaps) {
		// Ratios here are below 1 and are passed to ImageUtil.ZoomImg. For 1000x500 on a 720x1280
		// screen, only the width exceeds it, so the scale is 0.72. When both dimensions exceed the
		// screen, the larger of the two ratios is taken.
		float picWidth = bitmaps.getWidth();// 获取原始图片宽和高
		float picHeight = bitmaps.getHeight();

		float scale = 1;
		Log.w("width:" + picWidth + "  height:" + picHeight);

		float widthScale = 0;
		float heightScale = 0;

		if (Constant.deviceWidthPixels < picWidth) {
			widthScale = Constant.deviceWidthPixels / picWidth;
		}
		if (Constant.deviceHeightPixels < picHeight) {
			heightScale = Constant.deviceHeightPixels / picHeight;
		}

		if (widthScale != 0 && heightScale != 0) {
			if (widthScale >= heightScale) {
				scale = widthScale;
			} else {
				scale = heightScale;
			}
		} else if (widthScale == 0 && heightScale != 0) {
			scale = heightScale;
		} else if (widthScale != 0 && heightScale == 0) {
			scale = widthScale;
		}
		
		Log.w("scale：" + scale);

		return ImageUtil.ZoomImg(bitmaps,scale);
	}

	/**
	 * 压缩图片后，在输入框中显示图片
	 * @param picnum 要显示的图片数量
	 */
	private void showImage(int picnum) {
		// bitMap holds the last decoded image; every caller reaches here only after a decode has
		// set it.
		Log.e("H:" + bitMap.getHeight());
		Log.e("w:" + bitMap.getWidth());
		// All thumbnails are rebuilt from arrayList on every call, so views and list entries stay
		// at the same indexes.
		insertPicLayout.removeAllViews();

		for (int i = 0; i < picnum; i++) {
			final ImageView imageView = new ImageView(context);

			// Thumbnail size in pixels depends on screen height: 30x20 up to 400, 60x40 from 800,
			// and 45x30 in between.
			if (Constant.deviceHeightPixels <= 400) {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(30, 20));
			} else if (Constant.deviceHeightPixels >= 800) {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(60, 40));
			} else {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(45, 30));
			}
			Bitmap bitmappic2 = arrayList.get(i);
			imageView.setImageBitmap(bitmappic2);
			// The tag carries the list index that the click handler uses to find and delete the
			// image.
			imageView.setTag(new Integer(i));
			insertPicLayout.addView(imageView);

			imageView.setOnClickListener(new View.OnClickListener() {
				int p;

				@Override
				public void onClick(View v) {
					ImageView giv = new ImageView(context);
					p = (Integer) v.getTag();
					Bitmap bitmappic2 = arrayList.get(p);
					giv.setImageBitmap(bitmappic2);

					new AlertDialog.Builder(context)
							.setView(giv)
							.setNegativeButton(R.string.delete,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogIn, int which) {
											// Removes both the view and the list entry at the same
											// index, then rebuilds so the tags are renumbered;
											// deleting index 1 of 3 makes the old index 2 become
											// 1.
											insertPicLayout.removeViewAt(p);
											arrayList.remove(p);
											showImage(arrayList.size());
										}
									})
							.setPositiveButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialogIn, int paramInt) {
										}
									}).show();
				}
			});
		}

	}
}
