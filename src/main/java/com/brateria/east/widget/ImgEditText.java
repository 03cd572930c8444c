/*
 * EditText for composing with emoticons. insertImg puts a code at the cursor and covers it with an
 * ImageSpan whose source is that code. A TextWatcher added in the constructor checks after every
 * edit that each such span still covers exactly its source. A span whose covered text no longer
 * matches is removed together with the characters it still covers.
 */
package com.brateria.east.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可插入表情图片的输入框。图片以ImageSpan盖在它的表情代码上，所以getText().toString()读出的是代码；
 * 删除代码中的任一字符时整张图片（整段代码）一起删除
 */
public class ImgEditText extends EditText {

	public ImgEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 代码被删掉一部分后，删除剩下的部分
				ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
				for (ImageSpan span : spans) {
					int spanStart = s.getSpanStart(span);
					int spanEnd = s.getSpanEnd(span);
					// Skips spans that are no longer attached to the text, for which getSpanStart
					// returns -1.
					if (spanStart < 0) {
						continue;
					}
					if (!s.subSequence(spanStart, spanEnd).toString().equals(span.getSource())) {
						s.removeSpan(span);
						// delete fires afterTextChanged again, which rechecks the remaining spans.
						s.delete(spanStart, spanEnd);
					}
				}
			}
		});
	}

	/**
	 * 在光标处插入表情：文字为表情代码，显示为resId对应的图片；有选中文字时替换之
	 */
	public void insertImg(int resId, String code) {
		Drawable drawable = getResources().getDrawable(resId);
		int size = (int) (getTextSize() * 1.5f);
		drawable.setBounds(0, 0, size, size);
		SpannableString spStr = new SpannableString(code);
		spStr.setSpan(new ImageSpan(drawable, code, ImageSpan.ALIGN_BOTTOM), 0, code.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		Editable editable = getText();
		int start = getSelectionStart();
		int end = getSelectionEnd();
		// With no cursor (start -1), the image is appended at the end.
		if (start < 0) {
			start = editable.length();
			end = start;
		}
		// min and max order a selection made backwards. For example, selection 7..3 with ":em01:"
		// replaces chars 3..7 and puts the cursor at 3+6=9.
		editable.replace(Math.min(start, end), Math.max(start, end), spStr);
		Selection.setSelection(editable, Math.min(start, end) + code.length());
	}
}
