/*
 * ScrollView that logs the touch events it sees and otherwise leaves every intercept and touch
 * decision to ScrollView. It also stores an isToChild flag that callers can read and write through
 * accessors. The flag plays no part in event handling here.
 */
package com.brateria.east.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.brateria.east.util.Log;

public class CustomScrollView extends ScrollView {

    private boolean isToChild = false;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // These checks only log the action. Masked or pointer actions fall through all three.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.i("scrollview down");
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            Log.i("scrollview MOVE");
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            Log.i("scrollview UP");
        }
        
        Log.e("scrollview onInterceptTouchEvent=====");
        // Returning the superclass result unchanged keeps normal scroll interception. True takes
        // the gesture away from the child.
        boolean scrollViewValue = super.onInterceptTouchEvent(ev);
        Log.i("scrollViewValue = " + scrollViewValue);
        return scrollViewValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.e("scrollview onTouchEvent=====");
        return super.onTouchEvent(ev);
    }

    public boolean isToChild() {
        return isToChild;
    }

    public void setToChild(boolean isToChild) {
        this.isToChild = isToChild;
    }

}
