/*
 * Pager bar inflated from bar_page. It exposes first, previous, next and last image buttons plus
 * text fields for the total page count and the current page. It holds no paging state of its own.
 * Callers attach click listeners for each button, keep track of the page number themselves, and
 * push it back through setPage or setCurrentTxt. Both XML and code construction go through the
 * same initView.
 */
package com.brateria.east.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brateria.east.activity.R;
import com.brateria.east.util.Log;

public class PageTurningView extends LinearLayout {
    private LayoutInflater mInflater;
    private ImageButton btFirstPage;
    private ImageButton btPrevPage;
    private ImageButton btNextPage;
    private ImageButton btLastPage;
    private LinearLayout layout;
    private TextView tPageCount;
    private TextView tCurrentPage;
    private Context context;

    public PageTurningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PageTurningView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        mInflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the bar_page children to this view, so layout
        // refers to this view and the later lookups search its new children.
        layout = (LinearLayout) mInflater.inflate(R.layout.bar_page, this);
        btFirstPage = (ImageButton) layout.findViewById(R.id.pager_first);
        btPrevPage = (ImageButton) layout.findViewById(R.id.pager_prev);
        btNextPage = (ImageButton) layout.findViewById(R.id.pager_next);
        btLastPage = (ImageButton) layout.findViewById(R.id.pager_last);
        
        tPageCount = (TextView) layout.findViewById(R.id.pager_count);
        tCurrentPage = (TextView) layout.findViewById(R.id.pager_current);
       
    }

    /**
     * Writes both numbers as plain decimal text with no range check. For example, setPage(12, 3)
     * shows "12" and "3".
     */
    public void setPage(int totalPage,int currentPage) {
        Log.i("set currentPage----->"+currentPage);
        Log.i("set totalPage----->"+totalPage);
        tPageCount.setText(totalPage + "");
        tCurrentPage.setText(""+currentPage);
    }

    /**
     * Each button takes a single listener, and a later call replaces the earlier one.
     */
    public void setbtFirstPageListener(View.OnClickListener listener) {
        btFirstPage.setOnClickListener(listener);
    }

    public void setbtPrevPageListener(View.OnClickListener listener) {
        btPrevPage.setOnClickListener(listener);
    }

    public void setbtNextPageListener(View.OnClickListener listener) {
        btNextPage.setOnClickListener(listener);
    }

    public void setbtLastPageListener(View.OnClickListener listener) {
        btLastPage.setOnClickListener(listener);
    }
    
    /**
     * Updates only the current-page text and leaves the total as it is.
     */
    public void setCurrentTxt(int current){
        tCurrentPage.setText(current+"");
    }

}
