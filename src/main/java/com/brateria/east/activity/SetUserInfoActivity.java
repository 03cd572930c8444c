/*
 * Lets the user replace their avatar: a tap on the avatar row offers a choice between the gallery
 * and the camera, and either path ends in a 120x120 square crop whose bitmap comes back in the
 * result Intent's "data" extra. onActivityResult stores that bitmap in bitMap, shows it and sets
 * hasImage. The Save button then sends it as a PNG string through RequestCommand, and
 * avatarHandler acts on the reply. mCurrentPhotoFile and originalUri link the camera launch to its
 * result and are kept across recreation through the saved instance state.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brateria.east.config.Constant;
import com.brateria.east.controller.Operation;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.SetAvatarReq;
import com.brateria.east.module.Command;
import com.brateria.east.util.ImageCacheUtil;
import com.brateria.east.util.ImageUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.TopView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

public class SetUserInfoActivity extends Activity implements View.OnClickListener {

	// ------------------定义常量--------------------
	private static final int CAMERA_WITH_DATA = 1001;
	/**
	 * Gallery picks and the crops started by doCropPhoto both return under this code, so one
	 * result case handles both.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 1002;
	private static final int CROP_IMAGE = 1003;

	private Context context;
	private File mCurrentPhotoFile;
	private Uri originalUri;
	/**
	 * Prefix of the forum avatar address. On a successful save, the URL-encoded user name and
	 * "&s=2" are appended to it to form a second cache key.
	 */
	private String bbsavatar = "http://bbs.forum.example/bbsavatar.aspx?u=";

	private ImageView imageView;
	RelativeLayout setavatar;

	/**
	 * Cache key of the current avatar, taken from the launching Intent; the new bitmap is cached
	 * under it after a successful save.
	 */
	private String oldUrl;
	/**
	 * True only while a newly chosen, unsaved bitmap is shown; when false, Save just shows a
	 * toast.
	 */
	private boolean hasImage;
	/**
	 * Latest picked or cropped bitmap; the previous one is recycled before it is replaced.
	 */
	private Bitmap bitMap;

	@Override
	public void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_userinfo);
		context = this;
		hasImage = false;
		// Restored before anything else, because a camera result can reach a recreated activity
		// whose fields would otherwise be null.
		if (aSavedInstanceState != null) {
			mCurrentPhotoFile = (File) aSavedInstanceState.getSerializable("photoFile");
			originalUri = aSavedInstanceState.getParcelable("originalUri");
		}
		imageView = (ImageView) findViewById(R.id.little_head_portrait);
		// Shows the avatar passed in by the caller until a new image is chosen.
		imageView.setImageBitmap(getIntent().getParcelableExtra("oldAvavtar"));
		oldUrl = getIntent().getStringExtra("oldUrl");
		setavatar = (RelativeLayout) findViewById(R.id.setavatar);
		setavatar.setOnClickListener(this);
		init();
	}

	private void init() {
		TopView topView = (TopView) findViewById(R.id.topLayout_setuserinfo);
		topView.setBtnLeftListener(R.drawable.title_back, null, false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}).setBtnRightListener(R.drawable.title_button_normal,
				getString(R.string.save), true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							Log.i("TAG", "---------------------");
							if (hasImage) {
								// 更改用户的资料
								SetAvatarReq setavatarReq = new SetAvatarReq();
								setavatarReq.setApp_Id(Constant.App_Id);
								setavatarReq.setSessionId(Constant.SessionId);
								setavatarReq.setFileName("NewAvatar");
								// The bitmap is sent as the string ImageUtil.bitmaptoString makes
								// from its PNG form, and avatarHandler receives the server's
								// answer.
								setavatarReq.setImage(ImageUtil.bitmaptoString(
										bitMap, Bitmap.CompressFormat.PNG));
								RequestCommand.INSTANCE.requestSetUserAvatar(
										context, setavatarReq, avatarHandler);
							}else{
								Toast.makeText(context, R.string.head_img_no_change, Toast.LENGTH_SHORT).show();
							}
						
					}
				}).setTitle(getString(R.string.title_setUerAvatar));
	}

	@Override
	public void onClick(View v) {
		CharSequence[] items = { getString(R.string.getFromLocal),
				getString(R.string.getFromPhotograph) };
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.selectAvatar))
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Item 0 is the gallery, whose picker crops by itself; item 1 is the
						// camera.
						if (item == 0) {
							Intent intentFromGallery = getImageClipIntent();
							startActivityForResult(intentFromGallery,
									PHOTO_PICKED_WITH_DATA);
						} else {
							String status = Environment.getExternalStorageState();
							// The photo file goes on external storage, so the camera is launched
							// only when that storage is mounted.
							if (status.equals(Environment.MEDIA_MOUNTED)) {
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The name is the current time in milliseconds plus ".jpg", so
								// each capture gets a fresh file.
								String fileName = String.valueOf(System
										.currentTimeMillis());
								mCurrentPhotoFile = new File(Environment
										.getExternalStorageDirectory()
										+ "/DCIM/Camera/", fileName + ".jpg");// 赋值使用相机拍出的照片名称
								// Kept in a field so onActivityResult can crop this file when the
								// camera replies without a URI.
								originalUri = Uri.fromFile(mCurrentPhotoFile);
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT, originalUri);
								startActivityForResult(intentFromCapture,
										CAMERA_WITH_DATA);
							} else {
								Toast.makeText(context,
										R.string.no_sdcard_tip,
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
				}).create();
		dlg.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("result code is : " + resultCode);
		// Cancelled or failed results leave the shown image and hasImage unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case CAMERA_WITH_DATA:
			Log.w("intent==null?" + (data == null));
			// The camera's reply takes one of three forms, and each of them ends in doCropPhoto
			// with originalUri naming the image to crop.
			if (null != data) {
				Uri originalUri = data.getData();
				Log.w("拍照 uri:" + originalUri);
				if (null != originalUri) {
					this.originalUri = originalUri;
					doCropPhoto();
				} else {
					bitMap = data.getParcelableExtra("data");
					Log.w("bitmap==null?" + (null == bitMap));
					if (null != bitMap) {
						// insertImage stores the bitmap in MediaStore and returns its URI as a
						// string, which becomes the crop source.
						originalUri = Uri.parse(MediaStore.Images.Media
								.insertImage(getContentResolver(), bitMap,
										null, null));
						Log.i("file is exists"
								+ mCurrentPhotoFile.exists());
						// The crop is fed the MediaStore URI returned just above, as the camera that
						// answers with a bitmap may not have written the file from onClick.
						this.originalUri = originalUri;
						doCropPhoto();
					} else {
						// Neither URI nor bitmap: the photo is in the EXTRA_OUTPUT file, as below.
						doCropPhoto();
					}
				}
			} else {
				// With no Intent at all, originalUri (possibly restored from saved state) still
				// names the file passed as EXTRA_OUTPUT.
				doCropPhoto();
			}
			break;
		case PHOTO_PICKED_WITH_DATA:
			Log.w("<<<<---0000--->>>>>>");
			// Reached after a gallery pick and also after doCropPhoto's crop; in both cases the
			// cropped bitmap is in the "data" extra.
			if (null != bitMap && !bitMap.isRecycled()) {
				bitMap.recycle();
			}
			bitMap = data.getParcelableExtra("data");
			Log.w("<<<<---2220000--->>>>>>");
			imageView.setImageBitmap(bitMap);
			// hasImage follows whether a bitmap actually came back, so Save sends only when one
			// did.
			hasImage = null != bitMap;
			break;
		case CROP_IMAGE:
			if (null != bitMap && !bitMap.isRecycled()) {
				bitMap.recycle();
			}
			bitMap = data.getParcelableExtra("data");
			imageView.setImageBitmap(bitMap);
			hasImage = true;
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this process; its file and URI are needed again on return.
		outState.putSerializable("photoFile", mCurrentPhotoFile);
		outState.putParcelable("originalUri", originalUri);
	}

	protected void doCropPhoto() {
		try {
			// Any failure to start the crop, such as no activity answering the crop action, is
			// caught and shown as a toast.
			Intent it = getCropImageIntent(this.originalUri);
			// The crop is started with PHOTO_PICKED_WITH_DATA, so its result is handled by the
			// gallery case.
			startActivityForResult(it, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 约束剪切的宽高值
	 * 
	 * @param aPhotoUri
	 */
	public static Intent getCropImageIntent(Uri aPhotoUri) {
		// Builds a crop request for an existing image with a 1:1 aspect and 120x120 output.
		// Because return-data is set, the result bitmap arrives in the "data" extra rather than in
		// a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(aPhotoUri, "image/*");
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);

		return intent;
	}

	public static Intent getImageClipIntent() {
		// Uses the same crop extras as getCropImageIntent, but on a content picker, so choosing
		// and cropping happen in one step and the bitmap also returns in "data".
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * 图片压缩
	 * @param pathName
	 *            原始图片路径
	 * @param toFile
	 *            压缩后的存放路径
	 * @param targetWidth
	 *            新图片的宽度
	 * @param targethHeight
	 *            新图片的高度
	 * @param quality
	 *            压缩质量(0-100)
	 */
	public void transImage(String pathName, String toFile, int targetWidth,
			int targethHeight, int quality) {
		try {

			Bitmap bm = BitmapFactory.decodeFile(pathName);

			int imageWidth = bm.getWidth();
			int imageHeight = bm.getHeight();

			// Each axis is scaled on its own, so the aspect ratio is not kept: a 480x640 source
			// with a 120x120 target gives scales of 0.25 and 0.1875.
			float scaleWidth = (float) targetWidth / imageWidth;
			float scaleHeight = (float) targethHeight / imageHeight;

			Matrix matrix = new Matrix();

			matrix.postScale(scaleWidth, scaleHeight);

			Bitmap newbm = null;

			// An OutOfMemoryError while scaling is caught and leaves newbm null, so no file is
			// written.
			try {
				newbm = Bitmap.createBitmap(bm, 0, 0, imageWidth, imageHeight,
						matrix, false);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (null != newbm) {

				File myCaptureFile = new File(toFile); // 保存的位置

				FileOutputStream out = new FileOutputStream(myCaptureFile);

				// The stream is flushed and closed only when compress reports success.
				if (newbm.compress(Bitmap.CompressFormat.JPEG, quality, out)) {

					out.flush();

					out.close();

				}

				// Both bitmaps are recycled once the write is done, so neither can be drawn
				// afterwards.
				if (!bm.isRecycled()) {

					bm.recycle();

				}

				if (!newbm.isRecycled()) {

					newbm.recycle();

				}

			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Handler avatarHandler = new Handler() {
		@Override
		public void handleMessage(Message aMsg) {
			// RequestCommand delivers a Command in msg.obj, and its _isSuccess field selects the
			// branch.
			Command cmd = (Command) aMsg.obj;
			switch (cmd._isSuccess) {
			case Constant.SUCCESS:
				Log.i("TAG", "Set avatar Success........");
				Toast.makeText(context, R.string.sava_img_success,
						Toast.LENGTH_SHORT).show();

				Log.i("save useravatar----->save it");
				// The new bitmap is cached twice: under the user name with the old avatar URL, and
				// under an empty name with the forum avatar URL built below.
				ImageCacheUtil.saveHeaderImageCache(context,
						Constant.UserName, oldUrl, bitMap);
				hasImage = false;
				// The one-argument URLEncoder.encode uses the platform's default charset.
				String bbsurl = bbsavatar + URLEncoder.encode(Constant.UserName) + "&s=2";
				Log.i("test ASCII----" + bbsurl);
				ImageCacheUtil.saveHeaderImageCache(context,
						"", bbsurl, bitMap);

				Constant.refresh_WeiboData = true;
				Constant.refresh_MessageData = true;
				Constant.refresh_UerInfoData = true;
				finish();
				break;
			case Constant.FAILURE:
				Log.i("TAG", "Set avatar Failed........");
				String resMsg = "";
				if (cmd._resData != null) {
					resMsg = cmd._resData.toString();
				}
				// Network and image errors get fixed messages. Otherwise the server's text from
				// _resData is shown, and nothing is shown when that text is empty.
				if (Operation.NET_ERROR.equals(cmd._stateCode)) {
					Toast.makeText(context, R.string.net_error,
							Toast.LENGTH_SHORT).show();
				} else if (Operation.IMAGE_ERROR.equals(cmd._stateCode)) {
					Toast.makeText(context, R.string.save_head_img_failed,
							Toast.LENGTH_SHORT).show();
				} else if (resMsg != null && !(resMsg.equals(""))) {
					Toast.makeText(context, resMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

}
