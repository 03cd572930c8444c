/*
 * Screen for writing a reply to a forum topic. The topic id, title, forum name and referenced
 * thread id arrive as intent extras. The user types text, inserts smiley images from a grid, and
 * attaches up to five pictures from the gallery or the camera. Each picture is downsampled into a
 * bitmap held in arrayList, which drives both the thumbnail strip and the attachment payload. On
 * submit, postReplyTopic encodes every bitmap as JPEG text, sends the request through
 * RequestCommand and disables the confirm button until postReplyHandler receives the outcome; a
 * successful reply sets result code 1 and closes the screen.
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
import android.text.Html;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brateria.east.config.Constant;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.PostReplyReq;
import com.brateria.east.data.vo.PostReplyRes;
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

/**
 * 回复帖子界面
 */
public class PostReplyActivity extends Activity {
	private TopView topView;
	private TextView topicTitleTxt;
	private Button faceBtn;
	private Button picBtn;
	private EditText titleEdt;
	private ImgEditText messageEdt;
	private LinearLayout forumSelectLayout;
	private LinearLayout faceLayout;
	private LinearLayout imgLayout;
	private ArrayList<HashMap<String, Object>> attachsList;

	/**
	 * Attached bitmaps in display order. The index doubles as the thumbnail tag and the N.jpg file
	 * name, and the size caps picking at five.
	 */
	private ArrayList<Bitmap> arrayList;
	private HashMap<String, Object> attachMap;
	/**
	 * The most recently decoded picture; showImage logs its size, so it must be set before
	 * showImage runs.
	 */
	private Bitmap mbitMap;
	private String topicID;
	private String topicTitle;
	private String forumName;
	private String threadId;

	/**
	 * Both attachment strings are rebuilt from scratch on every submit, so retrying after a
	 * failure does not append duplicates.
	 */
	private String attachFileName = "";
	private String attach = "";
	private Context context;
	private int picNum = 0;
	/**
	 * True while the smiley panel is shown instead of the keyboard; getFace toggles on it and
	 * touching the text box resets it.
	 */
	private boolean isGetFace = false;

	// 调用相机拍照时照片的保存文件
	private File mCurrentPhotoFile;
	// 用于保存调用相机拍照后所生成的uri
	private Uri originalUri;
	private boolean hasImage;

	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int CAMERA_WITH_DATA = 1001;
	private static final int PHOTO_PICKED_WITH_DATA = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.post_layout);
		context = this;

		Intent intent = this.getIntent();
		topicID = intent.getStringExtra("topicID");
		topicTitle = intent.getStringExtra("topicTitle");
		forumName = intent.getStringExtra("forumName");
		threadId = intent.getStringExtra("ThreadId");
		// Only a recreated screen has saved state; a fresh launch leaves originalUri null until
		// the camera option sets it.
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

	/**
	 * Sets up post_layout for replying: the editable title and the forum picker are hidden, and a
	 * read-only line naming the topic is shown instead.
	 */
	private void initView() {

		attachsList = new ArrayList<HashMap<String, Object>>();
		arrayList = new ArrayList<Bitmap>();
		topView = (TopView) findViewById(R.id.topLayout);
		topView.setTitle(forumName);
		topView.setBtnLeftListener(R.drawable.goback, null, false, new OnClickListener() {
			public void onClick(View v) {
				PostReplyActivity.this.onBackPressed();
			}
		}).setBtnRightListener(R.drawable.ok, null, false, new OnClickListener() {
			public void onClick(View v) {
				postReplyTopic();
			}
		});

		titleEdt = (EditText) findViewById(R.id.post_title_edt);
		titleEdt.setVisibility(View.GONE);
		topicTitleTxt = (TextView) findViewById(R.id.edit_title_txt);
		topicTitleTxt.setVisibility(View.VISIBLE);
		// Html.fromHtml renders the font tags so the topic title appears grey between black text.
		String temp = "<font color=\"black\">您将对于:</font><font color=\"gray\">" + topicTitle
				+ "</font><font color=\"black\">进行回复。</font>";
		topicTitleTxt.setText(Html.fromHtml(temp));
		forumSelectLayout = (LinearLayout) findViewById(R.id.forum_select_layout);
		forumSelectLayout.setVisibility(View.GONE);
		messageEdt = (ImgEditText) findViewById(R.id.post_msg_edt);
		imgLayout = (LinearLayout) findViewById(R.id.img_layout);

		picBtn = (Button) findViewById(R.id.pic_btn);
		faceBtn = (Button) findViewById(R.id.face_btn);
		faceLayout = (LinearLayout) findViewById(R.id.face_layout);
		// 添加图片监听事件
		picBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				changePic();
			}
		});

		faceBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				getFace();
			}
		});
		messageEdt.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				faceLayout.setVisibility(View.GONE);
				isGetFace = false;
				// Returning false lets the text box still handle the touch, so the caret and
				// keyboard behave normally once the smiley panel closes.
				return false;
			}
		});
		// Called last because it adds the grid into faceLayout, which must already have been
		// looked up.
		initFaceGridView();
	}

	/**
	 * 加载表情
	 */
	private void initFaceGridView() {
		final ArrayList<Integer> list = FaceMap.getSmileID();
		SmileGridView smileView = new SmileGridView(context, list);
		Log.i("smileList.size---" + list.size());
		smileView.setItemListner(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    
				// The grid position indexes the same list the grid was built from, giving the
				// drawable id; its text code from FaceMap.faceMap is inserted along with the
				// image.
				int smileID = list.get(position);
				String smileCode = FaceMap.faceMap.get(smileID);
				messageEdt.insertImg(smileID, smileCode);
			}
		});
		faceLayout.addView(smileView);
		faceLayout.setVisibility(View.GONE);
	}

	/**
	 * 在表情层与输入法之间切换
	 */
	private void getFace() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The button icon shows the mode the next tap switches to: a keyboard icon while smileys
		// are open, a smiley icon while typing.
		if (isGetFace) {
			faceLayout.setVisibility(View.GONE);
			faceBtn.setBackgroundResource(R.drawable.btn_insert_face);
			imm.showSoftInput(messageEdt, 0);
			isGetFace = false;
		}
		else {
			imm.hideSoftInputFromWindow(messageEdt.getWindowToken(), 0);
			faceBtn.setBackgroundResource(R.drawable.btn_insert_keyboard);
			faceLayout.setVisibility(View.VISIBLE);
			isGetFace = true;
		}
	}

	private void postReplyTopic() {
		String msg = messageEdt.getText().toString();
		// 每次提交时重新拼装附件
		attach = "";
		attachFileName = "";

		// 如果选择了图片上传时拼装为一个字符串
		if (arrayList != null) {
			for (int i = 0; i < arrayList.size(); i++) {
				if ((i + 1) != arrayList.size()) {
					Bitmap bitmappic = arrayList.get(i);

					attach += ImageUtil.bitmaptoString(bitmappic, Bitmap.CompressFormat.JPEG) + "|";
					attachFileName += i + ".jpg" + "|";

				}
				else {
					Bitmap bitmappic = arrayList.get(i);

					attach += ImageUtil.bitmaptoString(bitmappic, Bitmap.CompressFormat.JPEG);
					attachFileName += i + ".jpg";

				}

			}

		}

		// Only the message text is required. If it is empty, nothing is sent even though the
		// attachments were already encoded.
		if (msg != null && !msg.equals("")) {
			PostReplyReq req = new PostReplyReq();
			req.setApp_Id(Constant.App_Id);
			req.setSessionId(Constant.SessionId);
			req.setDeviceId(Constant.DeviceID);
			req.setMessage(msg);
			// The reply reuses the topic's title as its own.
			req.setTitle(topicTitle);
			req.setTopicId(topicID);
			Log.e("回帖atacch：" + attach);
			req.setAttach(attach);
			req.setAttachFileName(attachFileName);
			req.setRefThreadId(threadId);
			RequestCommand.INSTANCE.requestReplyTopic(context, req, postReplyHandler);
			// Disabled after dispatch so repeated taps cannot send the same reply twice; the
			// handler re-enables it for every message it receives.
			topView.setBtnRightClickable(false);
		}
		else {
			Toast.makeText(context, R.string.reply_null_tip, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Expects a Command in msg.obj. The button is re-enabled before the switch so a failed reply
	 * can be retried.
	 */
	private Handler postReplyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Command cmd = (Command) msg.obj;
			topView.setBtnRightClickable(true);
			switch (cmd._isSuccess) {
			// 未请求到数据
			case Constant.FAILURE:
				Log.i(" PostTopic Failed........");
				String errMsg = "";
				if (cmd._resData != null) {
					errMsg = cmd._resData.toString();
				}
				// The error text falls back to an empty string when the response carries no data.
				ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
				break;
			case Constant.SUCCESS:
				PostReplyRes res = (PostReplyRes) cmd._resData;
				Toast.makeText(context, R.string.reply_success, Toast.LENGTH_SHORT).show();
				// Result code 1 reports the successful reply to a screen that started this one for
				// a result.
				setResult(1);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 选择发送图片方式
	 */
	public void changePic() {

		String[] picItems = getResources().getStringArray(R.array.getPic_array);
		// 弹出选择框
		AlertDialog dlg = new AlertDialog.Builder(context).setTitle(R.string.getpic_type).setItems(picItems,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int picitem) {
						// 相册
						if (picitem == 0) {
							// Five pictures is the cap, and it is checked before either picker is
							// launched.
							if (arrayList.size() == 5) {
								Toast.makeText(context, R.string.pic_no_more, Toast.LENGTH_SHORT).show();
							}
							else {
								Intent picIntent = new Intent(Intent.ACTION_GET_CONTENT);
								picIntent.addCategory(Intent.CATEGORY_OPENABLE);
								picIntent.setType("image/*");
								startActivityForResult(picIntent, PHOTO_PICKED_WITH_DATA);
							}
						}
						// 相机
						else {
							if (arrayList.size() == 5) {
								Toast.makeText(context, R.string.pic_no_more, Toast.LENGTH_SHORT).show();
							}
							else {

								// The camera writes into a file on external storage, so that
								// storage must be mounted.
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The file is named with the current time in milliseconds, so
									// each capture gets a fresh file; originalUri keeps its
									// location for onActivityResult.
									mCurrentPhotoFile = new File(Environment.getExternalStorageDirectory()
											+ "/DCIM/Camera/", System.currentTimeMillis() + ".jpg");
									originalUri = Uri.fromFile(mCurrentPhotoFile);
									// With EXTRA_OUTPUT set, the full-size photo goes to that file
									// and the result intent may carry no data.
									camIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);

									startActivityForResult(camIntent, CAMERA_WITH_DATA);
								}
								else {
									Toast.makeText(context, R.string.no_sdcard_tip, Toast.LENGTH_SHORT).show();
								}

							}

						}

					}
				}).create();
		dlg.show();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri;
		if ((requestCode == PHOTO_PICKED_WITH_DATA) && (resultCode == RESULT_OK)) {
			Uri selectedImageUri = data.getData();
			Log.w("selectedImageUri:" + selectedImageUri);

			if (selectedImageUri != null) {
				// A null decode result adds nothing and leaves the strip unchanged.
				mbitMap = optimizeBitmap(selectedImageUri);
				if (mbitMap != null) {
					arrayList.add(mbitMap);
					showImage(arrayList.size());
				}

			}
		}
		else if ((requestCode == CAMERA_WITH_DATA) && (resultCode == RESULT_OK)) {
			// Cleared so a bitmap from an earlier pick is not reused when this result carries
			// none.
			mbitMap = null;
			Log.w("data==null?" + (data == null));
			if (data != null) {
				uri = data.getData();
				Log.w("拍照 uri:" + uri);
				// A small bitmap under the data extra is used after scaling when present.
				// Otherwise the photo is decoded from the file named by originalUri.
				mbitMap = data.getParcelableExtra("data");
				Log.w("bitmap==null?" + (mbitMap == null));
				// A URI in the result replaces the one chosen before capture.
				if (uri != null) {
					originalUri = uri;

				}
			}
			if (mbitMap != null) {
				mbitMap = optimizeBitmap(mbitMap);
			}
			else {
				mbitMap = optimizeBitmap(originalUri);
			}

			if (mbitMap != null) {
				arrayList.add(mbitMap);
				showImage(arrayList.size());
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes in two passes: a bounds-only pass reads the size, then a real decode uses a sample
	 * size so large photos fit in memory. The stream is reopened because the first pass consumes
	 * it. Returns null if opening fails or decoding throws an Error, and shows a toast only for
	 * the Error case.
	 */
	private Bitmap optimizeBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream ins = null;
		try {
			ins = getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(ins, null, options);
			int scaleW = 0;
			int scalH = 0;
			int scale = 1;
			int bitmapWidth = options.outWidth;
			int bitmapHeight = options.outHeight;
			Log.w("width:" + bitmapWidth + "  height:" + bitmapHeight);
			// Integer division, then doubling. For example, a 3000x4000 image on a 720x1280 screen
			// gives scaleW = 3000/720*2 = 8 and scalH = 4000/1280*2 = 6.
			if (Constant.deviceWidthPixels < bitmapWidth) {
				scaleW = bitmapWidth / Constant.deviceWidthPixels * 2;
			}

			if (Constant.deviceHeightPixels < bitmapHeight) {
				scalH = bitmapHeight / Constant.deviceHeightPixels * 2;
			}

			// If only one side exceeds the screen, its factor is used; if neither does, scale
			// stays 1; if both do, the larger factor wins, so the example above samples at 8.
			if ((scaleW == 0) || (scalH == 0)) {
				if ((scaleW == 0) && (scalH != 0)) {
					scale = scalH;
				}
				else if ((scaleW != 0) && (scalH == 0)) {
					scale = scaleW;
				}
			}
			else {
				scale = scaleW >= scalH ? scaleW : scalH;
			}

			Log.w("scal:" + scale);
			// RGB_565 uses two bytes per pixel instead of four, halving the memory of the decoded
			// bitmap.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			// BitmapFactory rounds inSampleSize down to a power of two, so a factor of 6 samples
			// at 4.
			options.inSampleSize = scale;
			options.inInputShareable = true;
			ins.close();
			ins = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(ins, null, options);

		}
		catch (Error e) {
			Toast.makeText(context, R.string.get_img_failed, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (ins != null) {
				try {
					ins.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	/**
	 * Resizes an in-memory bitmap through ImageUtil.ZoomImg by a float ratio of screen size to
	 * image size, for any side larger than the screen.
	 */
	private Bitmap optimizeBitmap(Bitmap bitmap) {

		float scaleW = 0;
		float scalH = 0;
		float scale = 1;

		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		Log.w("width:" + bitmapWidth + "  height:" + bitmapHeight);
		// A 1600x1200 bitmap on a 720x1280 screen gives scaleW = 0.45, while scalH stays 0 because
		// the height fits, so scale is 0.45. If both sides exceed, the larger ratio, meaning the
		// smaller reduction, is chosen; if neither does, scale stays 1.
		if (Constant.deviceWidthPixels < bitmapWidth) {
			scaleW = Constant.deviceWidthPixels / bitmapWidth;
		}

		if (Constant.deviceHeightPixels < bitmapHeight) {
			scalH = Constant.deviceHeightPixels / bitmapHeight;
		}

		if ((scaleW == 0) || (scalH == 0)) {
			if ((scaleW == 0) && (scalH != 0)) {
				scale = scalH;
			}
			else if ((scaleW != 0) && (scalH == 0)) {
				scale = scaleW;
			}
		}
		else {
			scale = scaleW >= scalH ? scaleW : scalH;
		}

		Log.w("scale：" + scale);

		return ImageUtil.ZoomImg(bitmap, scale);
	}

	/**
	 * Rebuilds the whole thumbnail strip from the first picnum bitmaps of arrayList, so callers
	 * pass arrayList.size(). Each thumbnail is tagged with its index and opens a preview dialog
	 * that offers deletion.
	 */
	private void showImage(int picnum) {
		// 在imgLayout布局进行图片添加
		ImageView imageView;
		LayoutParams ImgParams;
		Log.e("H:" + mbitMap.getHeight());
		Log.e("w:" + mbitMap.getWidth());
		// Cleared first so a rebuild never duplicates thumbnails.
		imgLayout.removeAllViews();
		for (int i = 0; i < picnum; i++) {
			imageView = new ImageView(context);

			// layoutparams需要增加进来
			if (Constant.deviceHeightPixels <= 400) {
				ImgParams = new LayoutParams(30, 20);
			}
			else if (Constant.deviceHeightPixels >= 800) {
				ImgParams = new LayoutParams(60, 40);
			}
			else {
				ImgParams = new LayoutParams(45, 30);
			}
			imageView.setLayoutParams(ImgParams);

			Bitmap bitmappic2 = arrayList.get(i);
			imageView.setImageBitmap(bitmappic2);
			// The tag carries the index into arrayList, read back when the thumbnail is tapped.
			imageView.setTag(new Integer(i));
			imgLayout.addView(imageView);
			imageView.setOnClickListener(new OnClickListener() {
				int iwhich;

				public void onClick(View v) {
					ImageView imaview = new ImageView(context);
					iwhich = (Integer) v.getTag();
					Bitmap bitmappic2 = arrayList.get(iwhich);
					imaview.setImageBitmap(bitmappic2);
					new AlertDialog.Builder(context).setView(imaview)
							.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// After the picture is removed, the strip is rebuilt so the
									// remaining thumbnails are retagged with their new indices.
									imgLayout.removeViewAt(iwhich);
									arrayList.remove(iwhich);
									showImage(arrayList.size());

								}
							}).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();
				}
			});
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the smiley panel whenever the screen leaves the foreground.
		faceLayout.setVisibility(View.GONE);
	}
}
