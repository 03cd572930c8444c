/*
 * TextView that replaces emoticon codes with images. setText scans the text with FACE_PATTERN and
 * looks up each match in a reverse map built once from FaceMap's two tables. Each known code is
 * covered with an ImageSpan. A SpannableString is created only when at least one code is known, so
 * plain text passes through unchanged.
 */
package com.brateria.east.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brateria.east.util.FaceMap;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示表情的TextView：文字中的表情代码（论坛的":em01:"、微博的"[微笑]"）显示为FaceMap中对应的图片，
 * 原有的span（颜色、链接）保留，未知的代码按原文显示
 */
public class ImageTextView extends TextView {

	/** 表情代码 -> 图片id，由FaceMap的两张表反查得到 */
	private static HashMap<String, Integer> codeMap;
	/**
	 * Matches ":em" plus digits, or any bracketed run without inner brackets, such as "[abc]";
	 * matches not in the map are skipped.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile(":em\\d+:|\\[[^\\[\\]]+\\]");

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null || text.length() == 0) {
			super.setText(text, type);
			return;
		}
		SpannableString spStr = null;
		Matcher matcher = FACE_PATTERN.matcher(text);
		while (matcher.find()) {
			Integer resId = getCodeMap().get(matcher.group());
			if (resId == null) {
				continue;
			}
			if (spStr == null) {
				spStr = new SpannableString(text);
			}
			Drawable drawable = getResources().getDrawable(resId);
			// Images are square at 1.5 times the text size, for example 24 px for 16 px text.
			int size = (int) (getTextSize() * 1.5f);
			drawable.setBounds(0, 0, size, size);
			// The span keeps the code as its source, and SPAN_EXCLUSIVE_EXCLUSIVE stops it from
			// growing over text typed at either edge.
			spStr.setSpan(new ImageSpan(drawable, matcher.group(), ImageSpan.ALIGN_BOTTOM),
					matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		super.setText(spStr == null ? text : spStr, type);
	}

	/**
	 * Built lazily under the class lock. A code present in both tables gets the faceMapWeibo id,
	 * since that table is put last.
	 */
	private static synchronized HashMap<String, Integer> getCodeMap() {
		if (codeMap == null) {
			codeMap = new HashMap<String, Integer>();
			for (Map.Entry<Integer, String> entry : FaceMap.faceMap.entrySet()) {
				codeMap.put(entry.getValue(), entry.getKey());
			}
			for (Map.Entry<Integer, String> entry : FaceMap.faceMapWeibo.entrySet()) {
				codeMap.put(entry.getValue(), entry.getKey());
			}
		}
		return codeMap;
	}
}
