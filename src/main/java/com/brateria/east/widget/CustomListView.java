/*
 * Pull-to-refresh ListView. onTouchEvent tracks a drag that starts while the first visible
 * position is 0. It moves between DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH by comparing a
 * third of the drag distance with the header height. On release in RELEASE_TO_REFRESH it enters
 * REFRESHING and calls the listener. changeHeaderViewByState turns each state into header padding,
 * arrow animation, progress bar and tip text, and callers end a refresh with onRefreshComplete.
 */
package com.brateria.east.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brateria.east.activity.R;
import com.brateria.east.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表
 * The head view (list_head_view) is the first header of the list, so adapter positions start
 * at 1. It stays hidden above the top until the list is pulled down at its first row.
 */
public class CustomListView extends ListView {

	/**
	 * The header states; state only ever holds one of these and starts as DONE.
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	/** 手指移动距离与头部下移距离之比 */
	private static final int RATIO = 3;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * Measured header height in pixels; top padding of minus this hides the header, and a scaled
	 * pull of at least this shows it fully.
	 */
	private int headContentHeight;
	/**
	 * Touch y where recording began, the origin of the drag distance.
	 */
	private int startY;
	/** 本次触摸是否从列表顶部开始记录 */
	private boolean isRecored;
	/** 从"松开刷新"退回"下拉刷新"时，箭头需要转回 */
	private boolean isBack;
	private int state;

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The header is measured before it is attached, because getMeasuredHeight is only valid after
	 * measure. It is then hidden by padding and added as a non-selectable header.
	 */
	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_head_view, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		headView.invalidate();
		addHeaderView(headView, null, false);

		// The arrow turns to -180 degrees about its center in 250 ms when the pull passes the
		// header height, and reverseAnimation turns it back in 200 ms. fillAfter keeps the final
		// angle.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		state = DONE;
		changeHeaderViewByState();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 显示正在刷新的头部，不回调onRefresh（调用者自己发起请求）
	 */
	public void setRefreshStart() {
		// Touch handling never leaves REFRESHING, so the caller must end it with
		// onRefreshComplete; the drag flags are cleared so a gesture in progress starts over.
		state = REFRESHING;
		isRecored = false;
		isBack = false;
		changeHeaderViewByState();
		// Scrolls to the header so the progress bar is in view.
		setSelection(0);
	}

	/**
	 * 刷新结束，收起头部并记下更新时间
	 */
	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener the pull logic is skipped, but super still gets every event.
		if (refreshListener != null) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Recording starts only when the header row is the first visible position, so
				// pulls from further down are ignored; MOVE repeats this check for a drag that
				// reaches the top mid-gesture.
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					isRecored = true;
					startY = y;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing before the full pull snaps the header closed; releasing past it starts
				// the refresh and calls onRefresh once.
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					Log.i("下拉刷新........");
					refreshListener.onRefresh();
				}
				// Reset so the next gesture must start recording again.
				isRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = y;
				}
				if (state != REFRESHING && isRecored) {
					// Dividing by RATIO makes the header move a third of the finger distance. For
					// example, with header height 60, a 200 px drag gives pull 66, enough for
					// RELEASE_TO_REFRESH, while 150 px gives 50, still PULL_TO_REFRESH.
					int pull = (y - startY) / RATIO;
					if (state == RELEASE_TO_REFRESH) {
						// Keeps the list pinned at the top while the header grows, so the drag
						// moves the header instead of scrolling rows.
						setSelection(0);
						if (pull < headContentHeight && pull > 0) {
							// 往回推到头部不能完全显示
							state = PULL_TO_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (pull <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == PULL_TO_REFRESH) {
						setSelection(0);
						if (pull >= headContentHeight) {
							state = RELEASE_TO_REFRESH;
							changeHeaderViewByState();
						} else if (pull <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == DONE && pull > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						// Padding follows the pull: pull 0 keeps the header hidden at minus its
						// height, a pull equal to the height shows it fully, and larger pulls add
						// space above it.
						headView.setPadding(0, pull - headContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Applies the visuals for the current state, so callers set state first. isBack is cleared
	 * here, so the reverse arrow animation plays once per return.
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			// Zero padding shows the header at its natural height for the whole refresh.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			// The arrow hidden during REFRESHING is shown again, ready for the next pull.
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	/**
	 * 头部还未加入窗口时先量出其高度
	 */
	private void measureView(View child) {
		// A header without layout params gets match-parent width and wrap-content height. The
		// height spec is exact only for a fixed positive height; otherwise it is unspecified, so
		// the content decides.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(p);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
