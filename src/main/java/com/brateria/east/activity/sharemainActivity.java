/*
 * Shows text passed in through the textneirong extra and lets the user share it. Picking the
 * second or third spinner entry sends the text as a message through the IWXAPI or the IYXAPI. A
 * separate button offers the text to any app that accepts plain text. Both SDK senders build the
 * same kind of request: textneirong as the body, the sharetext extra as its description, a fresh
 * transaction id and scene 1. After each send the spinner is reset to its first entry.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.brateria.east.widget.TopView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;

import java.util.ArrayList;

public class sharemainActivity extends Activity {
	/**
	 * The WX id is passed both to the factory and to registerApp; the YX id is given only to its
	 * factory.
	 */
	public static final String wxAppId = "YOUR_WECHAT_APP_ID";
	public static final String yxAppId = "YOUR_YIXIN_APP_ID";
	private IWXAPI wxApi;
	private IYXAPI yxApi;
	private Spinner spinnershare;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_main);
		context = sharemainActivity.this;

		spinnershare = (Spinner) super.findViewById(R.id.spinnershare);

		TextView text = (TextView) super.findViewById(R.id.textView_neirong);
		Intent intentfor = getIntent();
		String str = intentfor.getStringExtra("textneirong");
		text.setText(str);
		// Position 0 is a heading that shares nothing. Positions 1 and 2 match the cases in
		// shareListener, so the order of this list must stay in step with that switch.
		final ArrayList<String> data = new ArrayList<String>();
		data.add("朋友圈:");
		data.add("微信朋友圈");
		data.add("易信朋友圈");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.myspinner, R.id.TextViewId, data);
		spinnershare.setAdapter(adapter);
		spinnershare.setOnItemSelectedListener(new shareListener());

		Button shareother = (Button) this.findViewById(R.id.shareother);
		shareother.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offers the text to any app that handles ACTION_SEND with text/plain, through a
				// chooser titled with this activity's title.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(
						Intent.EXTRA_TEXT,
						sharemainActivity.this.getIntent().getStringExtra(
								"textneirong"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent,
						sharemainActivity.this.getTitle()));
			}

		});
		final TopView topView = (TopView) findViewById(R.id.topLayout);
		topView.setTitle("分享界面");
		topView.setBtnLeftListener(R.drawable.goback, null, false,
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						sharemainActivity.this.onBackPressed();
					}
				});
	}

	/**
	 * Creates and registers a new API instance on every call, then sends the extras as a text
	 * message. Scene 1 is the value the trailing comment names as the timeline scene.
	 */
	public void sendtowx() {

		wxApi = WXAPIFactory.createWXAPI(this, wxAppId);
		wxApi.registerApp(wxAppId);

		String neirong = getIntent().getStringExtra("textneirong");
		String sharetext = getIntent().getStringExtra("sharetext");
		WXTextObject textObj = new WXTextObject();
		textObj.text = neirong;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = sharetext;
		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = this.buildTransaction("text");
		req.message = msg;
		req.scene = 1;// SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * Follows the same flow as sendtowx through the YX SDK; here registerApp takes no argument.
	 */
	public void sendtoyx() {

		yxApi = YXAPIFactory.createYXAPI(context, yxAppId);
		yxApi.registerApp();

		String neirong = getIntent().getStringExtra("textneirong");
		String sharetext = getIntent().getStringExtra("sharetext");
		YXTextMessageData textObj = new YXTextMessageData();
		textObj.text = neirong;
		YXMessage msg = new YXMessage();
		msg.messageData = textObj;
		msg.description = sharetext;
		final SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = this.buildTransaction("text");
		req.message = msg;
		req.scene = 1;
		yxApi.sendRequest(req);
	}

	/**
	 * Example: type "text" at a clock reading of 12345 ms gives "text12345", and a null type gives
	 * just "12345". Two sends in the same millisecond get equal ids.
	 */
	protected String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Android also reports the initial selection (position 0) once the adapter is set; case 0
	 * ignores it, so opening the screen shares nothing.
	 */
	private class shareListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (arg2) {
			case 0:
				break;
			case 1:
				sharemainActivity.this.sendtowx();
				// Resetting to the heading lets the same target be chosen again, because choosing
				// the item that is already selected does not call onItemSelected. The reset itself
				// comes back here as position 0 and does nothing.
				sharemainActivity.this.spinnershare.setSelection(0);
				break;
			case 2:
				sharemainActivity.this.sendtoyx();
				sharemainActivity.this.spinnershare.setSelection(0);
				break;

			default:
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}
}
