/*
 * ListView that asks its parent to stop intercepting on every touch event it receives. Because of
 * this, an enclosing scroll container does not take its gestures away.
 */
package com.brateria.east.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.brateria.east.util.Log;

/**
 * 触摸时禁止父视图拦截触摸事件
 *
 */
public class DisallowIntercepListView extends ListView {

    public DisallowIntercepListView(Context context) {
        super(context);
    }

    public DisallowIntercepListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DisallowIntercepListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.w("DisallowIntercepListView onTouchEvent()-----");
        // The parent must be a ViewParent that honours this request. It lasts for the current
        // gesture, which is why it is repeated on each event.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(ev);
    }

}
