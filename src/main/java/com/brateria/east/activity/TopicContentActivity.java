/*
 * Shows one forum topic as HTML in a WebView, plus toolbar actions for that topic and its poster.
 * onCreate reads the topic id, forum name, title and poster from the launching intent and requests
 * the first page. mHandler receives each page, works out the page count, and builds HTML through
 * toHtml2 and msg2Html. While building, it stores the floor-0 post in layerHtmlMsg, layerMsg and
 * threadIDOfLayer for the poster-only view and for re-editing. Actions that need a session open
 * LoginActivity with a request code, and onActivityResult resumes that action once the login
 * screen returns "finish" = "logined".
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brateria.east.config.Constant;
import com.brateria.east.controller.AsyncDownImage;
import com.brateria.east.controller.AsyncDownImage.ImageCallback;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.FollowVo;
import com.brateria.east.data.vo.QueryTopicReq;
import com.brateria.east.data.vo.QueryTopicRes;
import com.brateria.east.data.vo.QueryUserInfoReq;
import com.brateria.east.data.vo.QueryUserInfoRes;
import com.brateria.east.data.vo.ThreadVo;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.DefineDialog;
import com.brateria.east.widget.PageTurningView;
import com.brateria.east.widget.ProgressDialog;
import com.brateria.east.widget.TopView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicContentActivity extends Activity {
	// 控制
	private String currentForumName;
	private String currentTopicName;
	private String currentTopicId;

	/**
	 * Poster's user name from the "Poster" extra; it is compared with Constant.UserName for the
	 * follow and manage checks, and sent as the target of the user-info, follow and forbid
	 * requests.
	 */
	private String layer;
	private Button onlyLayerBtn, careLayerBtn, shareBtn, manageBtn,storeBtn;
	private PageTurningView mPageTurningView;
	private WebView topicWebView;
	private TextView topicTitleTxt;
	private final String mimeType = "text/html";
	private final String encoding = "utf-8";
	/**
	 * currentPage is the page last loaded successfully, and toPage is the page requested. mHandler
	 * copies toPage into currentPage only on success, and totalPage is derived from totalThread
	 * and PageSize there.
	 */
	private int currentPage = 1, totalPage,toPage = 1,totalThread;
	/**
	 * Threads per request, and also the divisor used to work out totalPage.
	 */
	private int PageSize = 10;
	/**
	 * Created afresh by mHandler for each successful page and dismissed by pHandler once the
	 * WebView reports full progress.
	 */
	private ProgressDialog mpProgressDialog;

	/**
	 * Set to true by checkPermission when the logged-in user is the poster; it lets the manage
	 * dialog open without any moderator flag.
	 */
	private boolean isMyTopic = false;
	private boolean isDelete = false;
	private boolean isTop = false;
	private boolean isLock = false;
	private boolean isForbid = false;
	DefineDialog defineDialog;

	/**
	 * imgUrl holds the last URL intercepted by the WebView; topicUrl comes from the topic response
	 * and is used by share. layerMsg and layerHtmlMsg hold the floor-0 post, and allHtmlmsg the
	 * whole current page; all stay empty until a page loads.
	 */
	private String imgUrl = "", topicUrl = "", layerMsg = "", layerHtmlMsg = "",allHtmlmsg ="";
	private Context context;
	/**
	 * True while the full page is shown, meaning the next tap of the only-poster button switches
	 * to the floor-0 view.
	 */
	private boolean isOnlyLayer = true;
	private boolean isFirst = false;
	/**
	 * Thread id of the floor-0 post, captured in toHtml2 and passed as "ThreadId" when re-editing
	 * the topic.
	 */
	private String threadIDOfLayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android refuses the feature
		// request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topic_content_main);
		context = this;
		isFirst = true;
		// The extras must be read before init, because init writes currentForumName and
		// currentTopicName into the title views.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			currentTopicId = bundle.getString("topicId");
			currentForumName = bundle.getString("forumName");
			currentTopicName = bundle.getString("title");
			layer = bundle.getString("Poster");
		}
		init();
		// The first request asks for page 1 with toPage already 1, so the success branch of
		// mHandler keeps currentPage at 1.
		queryTopic(currentPage, PageSize,false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		defineDialog = new DefineDialog(context);
		TopView topView = (TopView) findViewById(R.id.topLayout);
		topView.setTitle(currentForumName);
		// The middle button returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes
		// activities stacked above it; the "goto" extra asks it to show the forum main screen.
		topView.setBtnMidListner(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("goto", "goToForumMain");
				startActivity(intent);
			}
		});
		topView.setBtnLeftListener(R.drawable.goback, null, false,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				}).setBtnRightListener(R.drawable.post, null, false,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Constant.SessionId != null
								&& !Constant.SessionId.equals("")) {
							Intent intent = new Intent(
									TopicContentActivity.this,
									PostReplyActivity.class);
							intent.putExtra("topicTitle", currentTopicName);
							Log.w("topicID:" + currentTopicId);
							intent.putExtra("topicID", currentTopicId);
							intent.putExtra("forumName", currentForumName);
							startActivityForResult(intent, Constant.ReplyTopic);
						} else {
							Intent intent = new Intent(context,
									LoginActivity.class);
							startActivityForResult(intent, Constant.CodeOfReply);
						}
					}
				});

		onlyLayerBtn = (Button) findViewById(R.id.only_layer_btn);
		careLayerBtn = (Button) findViewById(R.id.care_layer_btn);
		shareBtn = (Button) findViewById(R.id.share_btn);
		manageBtn = (Button) findViewById(R.id.manage_btn);
		storeBtn = (Button)findViewById(R.id.store_btn);

		// All five toolbar buttons share btnListener, which dispatches on the view id.
		onlyLayerBtn.setOnClickListener(btnListener);
		careLayerBtn.setOnClickListener(btnListener);
		shareBtn.setOnClickListener(btnListener);
		manageBtn.setOnClickListener(btnListener);
		storeBtn.setOnClickListener(btnListener);

		topicWebView = (WebView) findViewById(R.id.webview);

		// JavaScript is on for the loaded post HTML, and SINGLE_COLUMN fits the content to the
		// screen width.
		topicWebView.getSettings().setJavaScriptEnabled(true);
		topicWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Routes every link the user taps, and the order of checks matters. Image anchors built by
		// msg2Html point at a ".jpg", so they open ImgDisplayActivity. Other http links return
		// false so the WebView loads them itself. Any other URL is taken as a thread id from the
		// quote-reply anchor built in toHtml2. For example, href "12345" is neither ".jpg" nor
		// http, so the reply screen opens with ThreadId "12345", or login opens if there is no
		// session.
		topicWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				imgUrl = url;
				if (imgUrl.indexOf(".jpg") != -1) {
					// 跳转到看图界面
					Intent intent = new Intent(TopicContentActivity.this,
							ImgDisplayActivity.class);
					intent.putExtra("URL", imgUrl);
					startActivity(intent);
				} else if (imgUrl.startsWith("http")) {
					// 普通链接在本页打开
					return false;
				} else if (Constant.SessionId != null
						&& !Constant.SessionId.equals("")) {
					Intent intent = new Intent(TopicContentActivity.this,
							PostReplyActivity.class);
					intent.putExtra("topicTitle", currentTopicName);
					Log.w("topicID:" + currentTopicId);
					intent.putExtra("topicID", currentTopicId);
					intent.putExtra("forumName", currentForumName);
					intent.putExtra("ThreadId", imgUrl);
					startActivityForResult(intent, Constant.ReplyTopic);
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivityForResult(intent, Constant.CodeOfReply);
				}
				// Returning true tells the WebView the app handled the URL, so it does not try to
				// load it.
				return true;
			}
		});

		topicTitleTxt = (TextView) findViewById(R.id.topic_title_txt);
		// Html.fromHtml renders any markup in the forum and topic names; the two are joined by ">"
		// as a breadcrumb.
		topicTitleTxt.setText(Html.fromHtml(currentForumName + ">"
				+ currentTopicName));
		mPageTurningView = (PageTurningView) findViewById(R.id.mpageturningview);
	}

	private View.OnClickListener btnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.only_layer_btn:
				onlyLayer();
				break;
			case R.id.care_layer_btn:
				// Following is blocked when the poster is the logged-in user; otherwise
				// followLayer first fetches the poster's profile.
				if (Constant.UserName.equals(layer)) {
					Toast.makeText(context, "不能关注自己", Toast.LENGTH_SHORT).show();
				} else {
					followLayer();
				}
				break;
			case R.id.share_btn:
				share();
				break;
			case R.id.manage_btn:
				// Managing needs a session; without one, login opens with CodeOfManage, and
				// onActivityResult reruns checkPermission afterwards.
				if (Constant.SessionId != null
						&& !Constant.SessionId.equals("")) {
					checkPermission();
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivityForResult(intent, Constant.CodeOfManage);
				}
				break;
			case R.id.store_btn:
				FavTopics();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 只看楼主 按钮事件
	 * */
	private void onlyLayer() {
		// Switches views without a network request by reloading stored HTML. The pager is hidden
		// in the poster-only view, since that view is a single post. layerHtmlMsg is replaced only
		// when a loaded page contains the floor-0 post, so after paging away it still holds the
		// copy captured earlier.
		if (isOnlyLayer) {
			// 只看楼主
			onlyLayerBtn.setText(R.string.see_all);
			topicWebView.loadDataWithBaseURL(null, layerHtmlMsg,
					mimeType, encoding, null);
			mPageTurningView.setVisibility(View.GONE);
			isOnlyLayer = false;
		} else {
			// 查看全部
			onlyLayerBtn.setText(R.string.seeLayer);
			topicWebView.loadDataWithBaseURL(null, allHtmlmsg,
					mimeType, encoding, null);
			mPageTurningView.setVisibility(View.VISIBLE);
			isOnlyLayer = true;
		}

	}
	/**
	 * 关注楼主事件
	 * */
	private void followLayer() {
		// Does not follow straight away: it asks for the poster's user info, and userinfoHandler
		// shows the dialog that sends the follow request.
		QueryUserInfoReq userinfoReq = new QueryUserInfoReq();
		userinfoReq.setApp_Id(Constant.App_Id);
		userinfoReq.setUserName(layer);
		userinfoReq.setSessionId(Constant.SessionId);

		RequestCommand.INSTANCE.requestGetUserInfo(context, userinfoReq,
				userinfoHandler);

	}
	/**
	 * 分享函数
	 * */
	private void share() {
		Intent intent =new Intent();
		intent.setClass(TopicContentActivity.this, sharemainActivity.class);
		// String.replace inserts "m/" after every "net/" in the topic URL, e.g. "net/topic"
		// becomes "net/m/topic". The shared text is the title followed directly by that URL, with
		// no separator.
		String topicurl1 = topicUrl.replace("net/", "net/m/");
		intent.putExtra("textneirong", ""+currentTopicName+topicurl1);
		intent.putExtra("sharetext",currentTopicName);
		startActivityForResult(intent, Constant.share);
		
	}
	/**
	 * 检查楼主管理权限
	 * */
	private void checkPermission() {
		// Owning the topic counts as permission alongside the four moderator flags; any flag equal
		// to "1" or ownership opens the dialog.
		if (Constant.UserName.equals(layer)) {
			isMyTopic = true;
		}
			
		if (Constant.CanCommend.equals("1") || Constant.CanForbid.equals("1")
				|| Constant.CanDelete.equals("1")
				|| Constant.CanLock.equals("1")
				|| isMyTopic) {
			manage();
		} else {
			Toast.makeText(context, R.string.no_manage_perssion_tip,
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 管理弹出框
	 * */
	private void manage() {
		// defineDialog is shared with the follow dialog, so the title, content and both buttons
		// are set again on every call.
		defineDialog.setTitle(getResources().getString(R.string.manage));
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.manage_layout, null);
		final CheckBox deletecCheckBox = (CheckBox) layout
				.findViewById(R.id.delete_checkbox);
		final CheckBox topcheckcBox = (CheckBox) layout
				.findViewById(R.id.top_checkbox);
		final CheckBox lockCheckBox = (CheckBox) layout
				.findViewById(R.id.lock_checkbox);
		final CheckBox forbidCheckBox = (CheckBox) layout
				.findViewById(R.id.killaccount_checkbox);

		// Each action the user lacks permission for is unchecked, greyed and made unclickable. A
		// poster with none of the four flags reaches this dialog through isMyTopic and can then
		// use only the re-edit button.
		if (!Constant.CanDelete.equals("1")) {
			deletecCheckBox.setChecked(false);
			deletecCheckBox.setTextColor(getResources().getColor(R.color.gray));
			deletecCheckBox.setClickable(false);
		}

		if (!Constant.CanForbid.equals("1")) {
			forbidCheckBox.setChecked(false);
			forbidCheckBox.setTextColor(getResources().getColor(R.color.gray));
			forbidCheckBox.setClickable(false);
		}
	System.out.println("Constant.CanLock:"+Constant.CanLock);
		if (!Constant.CanLock.equals("1")) {
			lockCheckBox.setChecked(false);
			lockCheckBox.setTextColor(getResources().getColor(R.color.gray));
			lockCheckBox.setClickable(false);
		}

		if (!Constant.CanCommend.endsWith("1")) {
			topcheckcBox.setChecked(false);
			topcheckcBox.setTextColor(getResources().getColor(R.color.gray));
			topcheckcBox.setClickable(false);
		}

		// Re-edit passes layerMsg, which is the floor-0 message after msg2Html has rewritten its
		// images, along with threadIDOfLayer. The result with CodeOfEditTopic is handled in
		// onActivityResult.
		Button reEditBtn = (Button) layout.findViewById(R.id.re_edit_btn);
		reEditBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				defineDialog.dismiss();
				Intent intent = new Intent(context, PostTopicActivity.class);
				intent.putExtra("topicName", currentTopicName);
				intent.putExtra("topicID", currentTopicId);
				intent.putExtra("topicMsg", layerMsg);
				intent.putExtra("ThreadId", threadIDOfLayer);
				System.out.println("版块名："+currentForumName);
				intent.putExtra("forumName", currentForumName);
				intent.putExtra("tag", Constant.EDITTOPIC);
				startActivityForResult(intent, Constant.CodeOfEditTopic);
			}
		});
		defineDialog.setContentView(layout);
		// Every checked action sends its own independent request to mHandler, so several may be in
		// flight at once and each reply shows its own toast. Forbid targets the poster's name
		// rather than the topic.
		defineDialog.setPositiveBtnListener(getString(R.string.confirm),
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						isDelete = deletecCheckBox.isChecked();
						isTop = topcheckcBox.isChecked();
						isLock = lockCheckBox.isChecked();
						isForbid = forbidCheckBox.isChecked();
						if (isDelete) {
							// 删帖
							RequestCommand.INSTANCE.requestManageTopics(
									context, currentTopicId, Constant.DELETETOPICS,
									mHandler);
						}
						if (isTop) {
							// 置顶
							RequestCommand.INSTANCE.requestManageTopics(
									context, currentTopicId,
									Constant.RECOMMENDTOPIC, mHandler);
						}
						if(isLock)
						{
							//锁帖
							RequestCommand.INSTANCE.requestManageTopics(
									context, currentTopicId,
									Constant.LOCKTOPICS, mHandler);
						}
						if (isForbid) {
							// 禁言
							RequestCommand.INSTANCE.requestForbid(context,
									layer, mHandler);
						}
						defineDialog.dismiss();
					}
				});
		defineDialog.setNegativeBtnListener(getString(R.string.quit),
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						defineDialog.dismiss();
					}
				});
		defineDialog.show();
	}
	
	/**
	 * 收藏方法
	 * */
	private void FavTopics() {
		// Favoriting needs a session; otherwise login opens with CodeOfFav, and onActivityResult
		// sends the favorite request after login.
		if(Constant.SessionId !=null && !Constant.SessionId.equals("")){
			RequestCommand.INSTANCE.requestManageTopics(context, currentTopicId, Constant.FAVTOPICS, mHandler);
		}
		else
		{
			Intent intent = new Intent(context, LoginActivity.class);
			startActivityForResult(intent, Constant.CodeOfFav);
		}

	}

	/**
	 * Page number and size are sent as strings, and isHide is passed through unchanged; the
	 * response reaches mHandler as Constant.QUERYTOPIC.
	 */
	private void queryTopic(int pageId, int pageSize,boolean isHide) {
		QueryTopicReq req = new QueryTopicReq();
		req.setApp_Id(Constant.App_Id);
		req.setSessionId(Constant.SessionId);
		req.setTopicId(currentTopicId);
		req.setPageId(pageId + "");
		req.setPageSize(pageSize + "");

		RequestCommand.INSTANCE.requestGetTopic(context, req, mHandler,isHide);
	}

	private Handler pHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 comes from the WebChromeClient installed in mHandler when progress reaches
			// 100. Scrolling to 0,0 makes a newly loaded page start at its top.
			if (msg.what == 0) {
				mpProgressDialog.dismiss();
				topicWebView.scrollTo(0, 0);
			}
		}
	};

	/**
	 * 把帖子中的图片换成缩略图，并用链接包住原图地址
	 * */
	private String msg2Html(ThreadVo threadVo) {
		// Matches an img tag whose src starts with "http" and ends in jpg. The tempered part
		// (?:(?!<img src=).)*? stops one match from running across into the next img tag, and
		// group 1 captures the URL.
		Pattern pattern1 = Pattern
				.compile("<img src=\"(http(?:(?!<img src=).)*?.jpg)\".*?/>");
		String msg = threadVo.getMessage();
		Matcher matcher1 = pattern1.matcher(msg);
		ArrayList<String> oldList = new ArrayList<String>();
		ArrayList<String> imgUrlList = new ArrayList<String>();
		ArrayList<String> newList = new ArrayList<String>();

		// oldList and imgUrlList are filled in step, so index j in both refers to the same tag.
		while (matcher1.find()) {
			oldList.add(matcher1.group(0));
			Log.e("matcher1.group(1)----" + matcher1.group(1));
			imgUrlList.add(matcher1.group(1));
		}

		for (int j = 0; j < oldList.size(); j++) {
			StringBuffer tempSB = new StringBuffer();
			tempSB.append("<a href=\"");
			tempSB.append(imgUrlList.get(j));
			tempSB.append("\">");
			// Every ".jpg" in the tag gains "_s" plus an onerror attribute. For example, a tag
			// with src ending "/a.jpg" becomes a thumbnail "/a_s.jpg" wrapped in an anchor whose
			// href is the original "/a.jpg", which the WebView client sends to the image viewer.
			String url_s = oldList
					.get(j)
					.replace(
							".jpg",
							"_s.jpg\" onerror=\"http://bbs1.forum.example/forum_api/images/onerror.jpg");
			tempSB.append(url_s);
			tempSB.append("</a>");
			newList.add(tempSB.toString());
			// replace swaps every copy of the exact tag. A duplicate entry later in oldList then
			// finds nothing left to replace, so each tag is wrapped only once.
			msg = msg.replace(oldList.get(j), tempSB.toString());
		}
		return msg;
	}

	/**
	 * Builds one block per post: a "layer|poster" line, the date, the rewritten message, a
	 * quote-reply anchor whose href is the thread id, and an orange rule. An empty list yields "".
	 */
	private String toHtml2(List<ThreadVo> list) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			ThreadVo threadVo = list.get(i);
			String msg = msg2Html(threadVo);

			// The layer text is left unescaped because it carries markup such as the <em> and
			// <sup> used to spot floor 0 below.
			String layer = threadVo.getLayer();
			String poster = escapeHtml(threadVo.getPoster());
			String threadId = threadVo.getThreadId();
			String threadIdAttr = escapeHtml(threadId);
			String posteData = escapeHtml(threadVo.getPostDate());

			sb.append("<p>" + layer + "|" + poster + "</p>");
			sb.append("<p>" + posteData + "</p>");
			sb.append(msg);
			sb.append("<br/><a href=\"" + threadIdAttr
					+ "\">引用回复</a>");

			sb.append("<hr  color=#FFA500 size=1>");

			// The floor-0 post is recognised only by this exact markup string. Its copy leaves out
			// the rule and becomes the poster-only view; if no post matches, the stored fields
			// keep their earlier values.
			if (layer.equals("<em>0</em> <sup>楼</sup>")) {
				StringBuffer temsb = new StringBuffer();
				temsb.append("<p>" + layer + "|" + poster + "</p>");
				temsb.append("<p>" + posteData + "</p>");
				temsb.append(msg);
				temsb.append("<br/><a href=\"" + threadIdAttr
						+ "\">引用回复</a>");
				layerMsg = msg;
				layerHtmlMsg = temsb.toString();
				threadIDOfLayer = threadId;
			}
		}
		Log.i("new message---" + sb.toString());
		return sb.toString();
	}

	/**
	 * TextUtils.htmlEncode turns characters such as <, > and & into entities so poster, date and
	 * thread id show as text; null is returned unchanged.
	 */
	private static String escapeHtml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * Called after each successful load, it re-registers all four listeners and syncs toPage to
	 * currentPage. First and last compare against currentPage, while previous and next step toPage
	 * before requesting. For example, currentPage 3 of 5: next sets toPage 4 and requests it, and
	 * currentPage becomes 4 only once that page arrives.
	 */
	private void pageTurningVeiwListener(PageTurningView pageTurningView) {
		toPage = currentPage;
		pageTurningView.setbtFirstPageListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (currentPage > 1) {
					toPage = 1;
					queryTopic(toPage, PageSize,false);
				} else {
					Toast.makeText(context,
							R.string.the_first_page_tip, Toast.LENGTH_SHORT)
							.show();
				}
			}

		});

		pageTurningView.setbtPrevPageListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (toPage > 1) {
					toPage--;
					queryTopic(toPage, PageSize,false);
				} else {
					Toast.makeText(context,
							R.string.the_first_page_tip, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		pageTurningView.setbtNextPageListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (toPage < totalPage) {
					toPage++;
					queryTopic(toPage, PageSize,false);
				} else {
					Toast.makeText(context,
							R.string.the_last_page_tip, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		pageTurningView.setbtLastPageListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (currentPage < totalPage) {
					toPage = totalPage;
					queryTopic(toPage, PageSize, false);
				} else {
					Toast.makeText(context,
							R.string.the_last_page_tip, Toast.LENGTH_SHORT)
							.show();
				}
			}

		});

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.QUERYTOPIC) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:

					Log.i("requestGetTopic success..............");
					QueryTopicRes res = (QueryTopicRes) cmd._resData;
					if (res != null) {
						mpProgressDialog = new ProgressDialog(context);
						mpProgressDialog.setWaitIngMsg("加载中...");
						List<ThreadVo> list = res.getThread();
						topicUrl = res.getUrl();
						// totalPage is rounded up: 23 threads give 23 / 10 = 2 with remainder 3,
						// so 3 pages, while 0 threads give 0 pages.
						totalThread = Integer.valueOf(res.getTotalThreadCount());
						totalPage = totalThread / PageSize;
						if (totalThread % PageSize != 0) {
							totalPage++;
						}
						// The requested page counts as current only now, once its data has
						// arrived.
						currentPage = toPage;

						mPageTurningView.setPage(totalPage, currentPage);
						pageTurningVeiwListener(mPageTurningView);

						String html = toHtml2(list);
						allHtmlmsg = html;
						// A fresh chrome client is set on each load, so full progress signals
						// pHandler to dismiss the dialog and scroll back to the top.
						topicWebView.setWebChromeClient(new WebChromeClient() {
							@Override
							public void onProgressChanged(WebView view,
									int newProgress) {
								if (newProgress == 100) {
									pHandler.sendEmptyMessage(0);
								}
							}
						});
						topicWebView
								.loadDataWithBaseURL(null, html, mimeType,
										encoding, null);

					}
					break;
				case Constant.FAILURE:
					// On failure toPage returns to the last good page, so the next pager tap steps
					// from the page actually shown.
					toPage = currentPage;
					Log.i("requestGetTopic failure..............");
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				}

			}else if(msg.what == Constant.FAVTOPICS){
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					// A successful favorite swaps the store icon; the follow, delete, lock, forbid
					// and recommend branches below only toast, and every failure path passes the
					// state code and any response text to ErrorHintUtil.
					storeBtn.setBackgroundResource(R.drawable.toolbar_unfav_icon);
					Toast.makeText(TopicContentActivity.this, R.string.favtopic_success,
							Toast.LENGTH_SHORT).show();
					break;
				case Constant.FAILURE:
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				}
				
				
			}else if(msg.what == Constant.FOLLOW){
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					Toast.makeText(TopicContentActivity.this,  R.string.follow_success,
							Toast.LENGTH_SHORT).show();
					break;
				case Constant.FAILURE:
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				}
				
			}
			else if(msg.what == Constant.DELETETOPICS){
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					Toast.makeText(TopicContentActivity.this,  R.string.delete_success,
							Toast.LENGTH_SHORT).show();
					break;
				case Constant.FAILURE:
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				}
				
			}else if(msg.what == Constant.LOCKTOPICS){
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					Toast.makeText(TopicContentActivity.this,  R.string.lock_success,
							Toast.LENGTH_SHORT).show();
					break;
				case Constant.FAILURE:
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				}
				
			}else if(msg.what == Constant.FORBID){
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					Toast.makeText(TopicContentActivity.this,  R.string.forbid_success,
							Toast.LENGTH_SHORT).show();
					break;
				case Constant.FAILURE:
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				}
				
			}else if(msg.what == Constant.RECOMMENDTOPIC){
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					Toast.makeText(TopicContentActivity.this,  R.string.top_success,
							Toast.LENGTH_SHORT).show();
					break;
				case Constant.FAILURE:
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				}
				
			}

		}

	};

	private Handler userinfoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// There is no msg.what check, because this handler is given only to requestGetUserInfo
			// in followLayer.
			Command cmd = (Command) msg.obj;
			switch (cmd._isSuccess) {
			case Constant.SUCCESS:
				QueryUserInfoRes userinfoRes = (QueryUserInfoRes) cmd._resData;
				// A followStatus of "1" or "2" is treated as already followed, both here and in
				// the confirm button below.
				final String followStatus = userinfoRes.getFollowStatus();
				String user = userinfoRes.getUserName();
				defineDialog.setTitle("关注");
				final LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.user_info_layout, null);
				TextView userNameTxt = (TextView) layout
						.findViewById(R.id.userName_txt);
				TextView followNum = (TextView) layout
						.findViewById(R.id.care_number_txt);
				TextView fansTxt = (TextView) layout
						.findViewById(R.id.fans_number_txt);
				TextView tofollowTxt = (TextView) layout
						.findViewById(R.id.to_follow_txt);

				userNameTxt.setText(user);
				followNum.setText(userinfoRes.getFollowCount());
				fansTxt.setText(userinfoRes.getFansCount());

				ImageView userImg = (ImageView) layout
						.findViewById(R.id.user_pic);
				String url = userinfoRes.getAvatar();// 网址

				// The URL is stored as the view's tag so the async callback can find this
				// ImageView with findViewWithTag. A bitmap returned at once is applied directly;
				// otherwise the callback applies it when the download finishes.
				userImg.setTag(url);
				AsyncDownImage asyncDownImage = new AsyncDownImage(context);// AsyncDownImage
																			// 异步执行
																			// 下载网络图片
				Bitmap bitmap = asyncDownImage.loadDrawable(userinfoRes, 0,
						false, url, new ImageCallback() {
							public void imageLoaded(Object object,
									Bitmap bitmap, String imageUrl) {
								if (bitmap != null) {
									ImageView msgImgByTag = (ImageView) layout
											.findViewWithTag(imageUrl);
									if (msgImgByTag != null) {
										msgImgByTag.setImageBitmap(bitmap);
									}
								}
							}
						});
				if (bitmap != null) {
					userImg.setImageBitmap(bitmap);
				}

				if (!followStatus.equals("1") && !followStatus.equals("2")) {

					String followtip = getString(R.string.to_follow_tip);
					SpannableString spannableString = new SpannableString(
							followtip + user);
					// The colour span covers only the name: for a 4-character tip and a
					// 5-character user it runs from index 4 to 9, and SPAN_EXCLUSIVE_EXCLUSIVE
					// keeps it from growing if text is inserted at either end.
					spannableString.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.yellow_txt)), followtip.length(),
							followtip.length() + user.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					tofollowTxt.setText(spannableString);

				} else {
					tofollowTxt.setText(R.string.had_followed);
				}
				Button seeDetailsBtn = (Button) layout.findViewById(R.id.see_details_btn);
				seeDetailsBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						defineDialog.dismiss();
						Intent intent = new Intent(TopicContentActivity.this, OtherUserInfoActivity.class);
						intent.putExtra("userName", layer);
						startActivity(intent);
						
					}
				});
				defineDialog.setContentView(layout);
				defineDialog.setPositiveBtnListener(
						getString(R.string.confirm), new OnClickListener() {

							// Confirm sends a follow with type "true" when not yet followed and a
							// session exists. Without a session it opens login with
							// CodeOfFollowLayer, so onActivityResult sends the follow afterwards.
							// The dialog is dismissed in every case.
							@Override
							public void onClick(View arg0) {
								Log.i("关注-----");
								if (!followStatus.equals("1")
										&& !followStatus.equals("2")) {

									if (Constant.SessionId != null
											&& !Constant.SessionId.equals("")) {
										FollowVo followVO = new FollowVo();
										followVO.setSessionId(Constant.SessionId);
										followVO.setWhom(layer);
										followVO.setType("true");
										RequestCommand.INSTANCE.requestFollow(
												context, followVO, mHandler);
									}else{
										Intent intent = new Intent(context,
												LoginActivity.class);
										startActivityForResult(intent,
												Constant.CodeOfFollowLayer);
									}
								} else {
									Toast.makeText(context,R.string.had_followed,Toast.LENGTH_SHORT).show();
								}
								defineDialog.dismiss();
							}
						});
				defineDialog.setNegativeBtnListener(
						getString(R.string.cancel), new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Log.i("放弃关注-----");
								defineDialog.dismiss();
							}
						});
				defineDialog.show();
				break;
			case Constant.FAILURE:
				Log.i("Get userinfo Failed........");
				String errMsg = "";
				if (cmd._resData != null) {
					errMsg = cmd._resData.toString();
				}
				ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
				break;
			}

		}

	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result carrying an Intent takes this branch, so the edit and reply reloads below run
		// only when data is null.
		if (data != null) {
			Bundle bungle = data.getExtras();
			String str = bungle.getString("finish");

			// After a successful login the pending action is chosen by the request code that
			// opened LoginActivity.
			if (str != null && str.equals("logined")) {
				if (requestCode == Constant.CodeOfReply) {
					Intent intent = new Intent(this, PostReplyActivity.class);
					intent.putExtra("topicTitle", currentTopicName);
					intent.putExtra("topicID", currentTopicId);
					intent.putExtra("forumName", currentForumName);
					startActivityForResult(intent, Constant.ReplyTopic);
				} else if (requestCode == Constant.CodeOfFav) {
					RequestCommand.INSTANCE.requestManageTopics(context, currentTopicId, Constant.FAVTOPICS, mHandler);
				}else if (requestCode == Constant.CodeOfFollowLayer){
					FollowVo followVO = new FollowVo();
					followVO.setSessionId(Constant.SessionId);
					followVO.setWhom(layer);
					followVO.setType("true");
					RequestCommand.INSTANCE.requestFollow(
							context, followVO, mHandler);
				} else if (requestCode == Constant.CodeOfManage) {
					checkPermission();
				}
			}
		}else if(requestCode == Constant.CodeOfEditTopic && resultCode == Constant.CodeOfEditTopicSuccess){
			// After a successful edit, toPage is set to 1 before the request, so mHandler marks
			// page 1 as current when it arrives.
			toPage = 1;
			queryTopic(toPage, PageSize,false);
		}else if (requestCode == Constant.ReplyTopic && resultCode== 1) {
			// Result code 1 from the reply screen reloads the current page so that a new reply on
			// it appears.
			queryTopic(currentPage, PageSize,false);
		}
			
	}

}
