/*
 * Shows one image full screen with zoom buttons and a second button that either saves or deletes
 * it. When the intent carries a Bitmap, the image is shown at once and the second button asks the
 * caller to delete it. Otherwise the URL extra is fetched through the request controller, and its
 * reply on getImgHandler feeds initZoom. Each zoom step rescales the current bitmap and multiplies
 * scaleWidth and scaleHeight; these, with the source and screen sizes, decide which zoom buttons
 * stay enabled. The zoom controls hide showTime ms after the last touch through a delayed Runnable
 * on mHandler.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.brateria.east.config.Constant;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.module.Command;
import com.brateria.east.util.ImageUtil;
import com.brateria.east.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * 查看图片大图
 */
public class ImgDisplayActivity extends Activity {

	/**
	 * Folder for saved images under the external storage root; the trailing slash lets file names
	 * be appended directly.
	 */
	private static String ALBUM_PATH = Environment.getExternalStorageDirectory()+"/cnool/pic/";
	private Bitmap bmp;
	private Context context;
	private static String imgUrl;
	private ImageView mImageView;
	private LinearLayout imgeLayout;
	private ZoomControls zoom;
	private Handler mHandler;
	private Runnable task;
	private Button savaBtn, backBtn;
	/**
	 * 0 means the image comes from imgUrl and can be saved; 1 means a Bitmap was passed in and the
	 * save button becomes delete.
	 */
	private int type = 0;
	
	/** 用来记录缩放的比例 */
	private float scaleWidth = 1, scaleHeight = 1;
    /**
     * Net count of zoom steps, +1 per zoom-in and -1 per zoom-out; small() disables zooming out
     * only once this is negative.
     */
    private int zoomNumber=0;
    /** 放大缩小缓冲时间 */
    private int showTime = 3000;
    /** 缩小比例 */
    private float smallScale = (float) 0.8;
    /** 放大比例 */
    private float bigScale = (float) 1.2;
    
    private int devWidth;
    private int devHeight;
    private int srcHeight;
	private int srcWidth;
	private File localfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.img_display_layout);
		imgUrl = getIntent().getStringExtra("URL");
		bmp = getIntent().getParcelableExtra("Bitmap");
		Log.e("bmp==null?"+(bmp==null));
		if(bmp != null){
			type = 1;
		}
		context = this;
		init();
	}
	
	private void init() {
		mHandler = new Handler();
		/* 控件自动隐藏 */
		task = new Runnable() {
			public void run() 
			{
				zoom.setVisibility(View.INVISIBLE);
			}
		};
		backBtn = (Button) findViewById(R.id.back_btn);
		savaBtn = (Button) findViewById(R.id.save_btn);
		backBtn.setOnClickListener(btnListener);
		savaBtn.setOnClickListener(btnListener);
		
		mImageView = (ImageView) findViewById(R.id.myImageView);
		imgeLayout = (LinearLayout) findViewById(R.id.image_layout);
		// Removing the pending hide before posting again keeps only one hide scheduled. zoom is
		// looked up further down, which works because these listeners read it only when clicked.
		imgeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				zoom.setVisibility(View.VISIBLE);
				mHandler.removeCallbacks(task);
				mHandler.postDelayed(task, showTime);		
			}
		});
	
		mImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				zoom.setVisibility(View.VISIBLE);
				mHandler.removeCallbacks(task);
				mHandler.postDelayed(task, showTime);		
			}
		});
		zoom = (ZoomControls) findViewById(R.id.zoomcontrol);
		// With no Bitmap and a null or empty URL, the else branch runs: the button reads delete
		// and nothing is shown.
		if(type == 0 && imgUrl != null && !imgUrl.equals("")){
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("url", imgUrl);
			RequestCommand.INSTANCE.requestGetBigImage(context, data,
					getImgHandler, false);
		}else{
			savaBtn.setText(R.string.delete);
			if(bmp != null){
				srcWidth = bmp.getWidth();
				srcHeight = bmp.getHeight();
				initZoom(bmp);
			}
		}
		
	}
	/**
	 * Copies the image at path into ALBUM_PATH on a new thread and reports to handler. The local
	 * name is the text after the last slash, so a path ending in /a/b.jpg gives b.jpg.
	 */
	public  void downLoadFile(final String path){
		File file=new File(ALBUM_PATH);
		    if(!file.exists()){
		    	file.mkdirs();      	
		    	Log.e("tag----file.mkdirs" , file.mkdirs()+"----");
		    } 
		String fileName = path.substring(path.lastIndexOf("/")+1);
		final String localFileName = ALBUM_PATH +fileName ;      
		localfile=new File(localFileName);
		// An old copy with the same name is removed; FileOutputStream below creates the file
		// again.
		if(localfile.exists()){
		    localfile.delete();
		}else{
			try {
				localfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        new Thread(new Runnable(){
	    	@Override
	    	public void run() {    		
	    		try{
	    			URL url=new URL(path);
	    			URLConnection con = url.openConnection();
	          	    InputStream ins = con.getInputStream();
	          	    // This is -1 when the server sends no length; the fileSize>=0 test then lets
	          	    // the loop read to the end of the stream.
	          	    long fileSize = con.getContentLength();
	          	    Log.e("TAG------FILE size", Long.toString(fileSize));
	          	    byte[] bs=new byte[1024];
	          	    int len;
	          	    int size =0;
	          	    OutputStream os=new FileOutputStream(localfile);
	          	    while((len=ins.read(bs))!=-1){
	          	    	if(fileSize>=0&&size>=fileSize){
	          	    		break;
	          	    	}
	          	    	os.write(bs, 0, len);
	          	    	size+=len;
	          	    }
	          	    Thread.sleep(500);
	          	    os.close();
	          	    ins.close();	
	    		}catch(Exception ex){
	    			ex.printStackTrace();
	    			Message msg =Message.obtain();
	    			msg.what =0;
	    			handler.sendMessage(msg);
	    			return;
	    		}	    			
	    	    Message msg =Message.obtain();
	    		msg.what =1;
	    		msg.obj = localFileName;
    			handler.sendMessage(msg);	    			
	    	}       	
	    }).start();    
	}
	
	/**
	 * Created on the UI thread, so the download thread's messages are handled there, where toasts
	 * can be shown.
	 */
	private Handler handler =new Handler(){
		 @Override
   	  public void handleMessage(Message msg) {
	   		 if(msg.what==0){
	   			 Toast.makeText(context,getString(R.string.sava_img_failed), Toast.LENGTH_SHORT).show();
	   		 }else if(msg.what==1){
	   			 Toast.makeText(context,getString(R.string.sava_img_success)+"("+msg.obj+")", Toast.LENGTH_SHORT).show();
	   		 }
   	  }     	   	    
    };
	
	/**
	 * Writes bm as JPEG at quality 80, creating the folder and file when missing; returns false
	 * only on IOException.
	 */
	public boolean saveFile(Bitmap bm, String fileName){
		
		File dirFile = new File(ALBUM_PATH);  
	    if (!dirFile.exists()) {  
	      dirFile.mkdirs();  
	    } 
		
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		
		try {
			if (!myCaptureFile.exists()) {
				myCaptureFile.createNewFile();
			}
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Both image sources call this after setting srcWidth and srcHeight, which big() and small()
	 * use as limits.
	 */
	private void initZoom(Bitmap bitmap) {
		Log.w("sh"+srcHeight);
		Log.w("sw:"+srcWidth);
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        devWidth = dm.widthPixels;
		devHeight =dm.heightPixels;
		
		mImageView.setImageBitmap(bitmap);
		zoom.setIsZoomInEnabled(true);
		zoom.setIsZoomOutEnabled(true);
		zoom.setOnZoomInClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				big();
			}
		});
		zoom.setOnZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				small();
			}
		});
		zoom.setVisibility(View.VISIBLE);
		mHandler.postDelayed(task, showTime);	
		
	}
	
	
	
	/**
	 * Returns false so the touch is not consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 触屏后显示控件,并且在固定若干秒后自动隐藏
		zoom.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(task);
		mHandler.postDelayed(task, showTime);
		return false;
	}
	
	
	/**
	 * Zoom-in turns off when the next step would pass twice the source size or three screen widths
	 * or heights. With only the ratio limit, after three presses scaleWidth is about 1.728, and
	 * 1.728*1.2 ≈ 2.07 > 2.
	 */
	private void big() {
		zoomNumber++;
		scaleHeight = scaleHeight*bigScale;
		scaleWidth = scaleWidth*bigScale;
		// The current bitmap is rescaled, not the source, so factors compound on the zoomed image.
		bmp = ImageUtil.ZoomImg(bmp, bigScale, bigScale);
		
		mImageView.setImageBitmap(bmp);
		if((scaleWidth*bigScale>2)||(scaleHeight*bigScale>2)||((scaleWidth*bigScale*srcWidth)>devWidth*3)||((scaleHeight*bigScale*srcHeight) > devHeight*3)){
			zoom.setIsZoomInEnabled(false);
		}else{
			zoom.setIsZoomInEnabled(true);
		}
		zoom.setIsZoomOutEnabled(true);
	}

	/**
	 * Zoom-out turns off only when the next step would fall under half the source or screen size
	 * and zoomNumber is negative. Ignoring screen limits, from a fresh image the scale goes 0.8,
	 * 0.64, 0.512; then 0.41 < 0.5 with zoomNumber -3 disables it.
	 */
	private void small() {
		zoomNumber--;
		scaleHeight = scaleHeight*smallScale;
		scaleWidth = scaleWidth*smallScale;
		Log.w("小||scaleHeight:"+scaleHeight+"------scaleWidth:"+scaleWidth);
		
		bmp = ImageUtil.ZoomImg(bmp, smallScale, smallScale);
		mImageView.setImageBitmap(bmp);
		
		if((scaleWidth*smallScale*srcWidth < srcWidth/2)||(scaleHeight*smallScale*srcHeight < srcHeight/2)
				||((scaleWidth*smallScale*srcWidth)<devWidth/2)||((scaleHeight*smallScale*srcHeight)<devHeight/2)){
			if(zoomNumber>=0){
				zoom.setIsZoomOutEnabled(true);
			}else{
				zoom.setIsZoomOutEnabled(false);
			}
		}else{
			zoom.setIsZoomOutEnabled(true);
		}
		zoom.setIsZoomInEnabled(true);
	}	
	
    /**
     * On SUCCESS the returned Bitmap becomes bmp and sets the zoom baseline; FAILURE only toasts,
     * and other codes are ignored.
     */
    private Handler getImgHandler  =new Handler(){
		  @Override
		  public void handleMessage(Message msg) {
			  if(msg.what==Constant.GETBIGIMAGE){
					Command cmd = (Command)msg.obj;
					switch (cmd._isSuccess) {
					case Constant.FAILURE:
						Toast.makeText(context, R.string.get_img_failed, Toast.LENGTH_SHORT).show();
						break;
					case Constant.SUCCESS:
						bmp = (Bitmap)cmd._resData;
						srcWidth = bmp.getWidth();
						srcHeight = bmp.getHeight();
						initZoom(bmp);
						break;
					default:
						break;
					}
				}
		   }     	   	    
    };
	
	/**
	 * In delete mode the result code Constant.CodeOfDeleteImg is returned and the screen closes,
	 * leaving the deletion to the caller.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_btn:
					onBackPressed();
				break;
				case R.id.save_btn:
					if(type == 0){
						if(Environment.getExternalStorageState()
								.equals(Environment.MEDIA_MOUNTED)){
							downLoadFile(imgUrl);
						}else{
							Toast.makeText(context, R.string.no_sdcard_tip, Toast.LENGTH_SHORT).show();
						}	
					}else{
						Log.w("ImgDisplayActivity:Constant.CodeOfDeleteImg:"+Constant.CodeOfDeleteImg);
						setResult(Constant.CodeOfDeleteImg);
						finish();
					}
				break;
				default:
					break;			
			}
		}
	};
}
