/*
 * Two-position toggle drawn from three drawables. onTouchEvent records the finger position, and
 * onDraw paints background and knob from the live finger while sliding, or from the stored state
 * otherwise. setChoose stores a state and reports it only when it changes. A touch that moves 5 px
 * or less is a tap and goes through performClick, which flips the state; a longer drag settles on
 * the half of the width where the finger is released.
 */
package com.brateria.east.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brateria.east.activity.R;

/**
 * 滑动开关：底图slip_bg_on/slip_bg_off，滑块slip_btn。点击或拖过一半即切换，
 * 状态改变时回调SlipButtonChangeListener
 */
public class SlipButton extends View {

	private Drawable bgOn;
	private Drawable bgOff;
	private Drawable slipBtn;

	/** 当前开关状态 */
	private boolean nowChoose = false;
	/** 手指是否正在滑动 */
	private boolean onSlip = false;
	/** 按下与当前的横坐标 */
	private float downX, nowX;

	private SlipButtonChangeListener changeListener;

	public interface SlipButtonChangeListener {
		public void OnChanged(boolean CheckState);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgOn = getResources().getDrawable(R.drawable.slip_bg_on);
		bgOff = getResources().getDrawable(R.drawable.slip_bg_off);
		slipBtn = getResources().getDrawable(R.drawable.slip_btn);
	}

	public void SetOnChangedListener(SlipButtonChangeListener listener) {
		changeListener = listener;
	}

	/**
	 * 设置开关的初始状态，不回调监听
	 */
	public void SetHistoryChosen(boolean chosen) {
		nowChoose = chosen;
		invalidate();
	}

	/**
	 * 点击切换开关
	 */
	@Override
	public boolean performClick() {
		setChoose(!nowChoose);
		return super.performClick();
	}

	private void setChoose(boolean choose) {
		boolean lastChoose = nowChoose;
		nowChoose = choose;
		invalidate();
		// Setting the same state again only redraws, with no callback.
		if (changeListener != null && lastChoose != nowChoose) {
			changeListener.OnChanged(nowChoose);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size comes from the on background's intrinsic size, clamped at 0 because drawables
		// without one report -1; resolveSize then applies the parent's spec.
		int w = Math.max(bgOn.getIntrinsicWidth(), 0);
		int h = Math.max(bgOn.getIntrinsicHeight(), 0);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// A knob without intrinsic width falls back to a square of the view height.
		int btnWidth = slipBtn.getIntrinsicWidth() > 0 ? slipBtn.getIntrinsicWidth() : height;
		int maxLeft = Math.max(width - btnWidth, 0);

		// 拖动时滑块跟随手指，松开后停在一端
		int btnLeft;
		if (onSlip) {
			// Centers the knob under the finger, then clamps it to the track. For example, width
			// 100, knob 40 and finger at 90 give 70, clamped to maxLeft 60.
			btnLeft = (int) (nowX - btnWidth / 2);
		} else {
			btnLeft = nowChoose ? maxLeft : 0;
		}
		btnLeft = Math.max(0, Math.min(btnLeft, maxLeft));

		// While sliding, the background already shows the state that releasing here would choose.
		Drawable bg = (onSlip ? nowX >= width / 2 : nowChoose) ? bgOn : bgOff;
		bg.setBounds(0, 0, width, height);
		bg.draw(canvas);
		slipBtn.setBounds(btnLeft, 0, btnLeft + btnWidth, height);
		slipBtn.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down outside the view is refused, so the rest of that gesture is not delivered
			// here.
			if (event.getX() > getWidth() || event.getY() > getHeight()) {
				return false;
			}
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			// 移动超过一点才算滑动，否则按点击处理
			if (Math.abs(nowX - downX) > 5) {
				onSlip = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (onSlip) {
				onSlip = false;
				setChoose(event.getX() >= getWidth() / 2);
			} else {
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			onSlip = false;
			break;
		}
		invalidate();
		return true;
	}
}
