/*
 * Displays a bitmap taken from the intent extra "bitMap" and lets the user turn it by quarter
 * turns before closing the screen. onCreate has to read the bitmap before initView runs, because
 * initView hands the field to the ImageView. A single listener handles all four buttons by view
 * id. The rotate branches replace the field with a rotated copy and show it again. The confirm
 * button finishes without calling setResult, while delete finishes with Constant.CodeOfDeleteImg.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.brateria.east.config.Constant;

/**
 * Shows one bitmap passed in by intent and rotates it in place for the rotate buttons; the delete
 * button answers CodeOfDeleteImg so that the caller removes the picture.
 */
public class ManageImgageActivity extends Activity {

	private Context context;
	// 展示图片
	private ImageView imageView;
	// 删除、左旋、右旋、确定、按钮
	private Button delteBtn, leftBtn, rightBtn, sureBtn;
	
	//需要显示的图片
	private Bitmap bitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manage_image_layout);
		context = this;
		// The result is null when the extra is absent; the rotate branches check for null, so a
		// missing image just leaves the buttons doing nothing.
		bitmap = getIntent().getParcelableExtra("bitMap");
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// 展示图片
		imageView = (ImageView) findViewById(R.id.image_view);
		// 删除、左旋、右旋、确定、按钮
		delteBtn = (Button) findViewById(R.id.delete_btn);
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		sureBtn = (Button) findViewById(R.id.sure_btn);
		
		imageView.setImageBitmap(bitmap);
		delteBtn.setOnClickListener(btnListener);
		leftBtn.setOnClickListener(btnListener);
		rightBtn.setOnClickListener(btnListener);
		sureBtn.setOnClickListener(btnListener);

	}

	// 按钮的监听
	private OnClickListener btnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_btn:
				setResult(Constant.CodeOfDeleteImg);
				finish();
				break;
			case R.id.left_btn:
				
				if (bitmap != null) {
					Matrix m = new Matrix();
					m.postRotate(-90);
					// Builds a new bitmap from the whole source turned -90 degrees, with filtering
					// on, and width and height swap: a 400x300 image becomes 300x400.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
					imageView.setImageBitmap(bitmap);
				}
				break;
			case R.id.right_btn:
				if (bitmap != null) {
					Matrix m = new Matrix();
					m.postRotate(90);
					// Same as the left branch but turned +90 degrees; four presses in a row bring
					// the image back to its first orientation.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
					imageView.setImageBitmap(bitmap);
				}
				break;
			case R.id.sure_btn:
				finish();
				break;

			default:
				break;
			}
		}

	};
}
