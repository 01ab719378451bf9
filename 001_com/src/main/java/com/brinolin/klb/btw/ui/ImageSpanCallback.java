/*
 * When an image finishes loading, sizes it to its intrinsic dimensions, places it as a
 * baseline-aligned ImageSpan over part of the given SpannableString, then sets the text back on
 * the TextView. The span starts at the START_KEY param parsed as an int and covers the length of
 * the LABEL_A_TEXT_KEY text; start "4" with text "abc" covers 4 to 7. A null image leaves the text
 * unchanged.
 */
package com.brinolin.klb.btw.ui;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.brinolin.klb.btw.config.ConfigConstants;
import com.brinolin.klb.btw.network.LoadCallback;

import java.util.Map;

final class ImageSpanCallback implements LoadCallback {
	ImageSpanCallback(BTCTextNode node,SpannableString text, Map params,TextView textView) {
		this.text = text;
		this.params = params;
		this.textView = textView;
		this.node = node;
	}
	
	final BTCTextNode node;

	@Override
	public void onImageLoaded(Object image) {
		if (image != null) {
			((Drawable) image).setBounds(0, 0, ((Drawable) image)
					.getIntrinsicWidth(), ((Drawable) image)
					.getIntrinsicHeight());
			// Create ImageSpan
			ImageSpan span = new ImageSpan(((Drawable) image), ImageSpan.ALIGN_BASELINE);
			text.setSpan(span, Integer.parseInt(((String) params
					.get(ConfigConstants.START_KEY))), Integer
					.parseInt(((String) params.get(ConfigConstants.START_KEY)))
					+ ((String) params.get(ConfigConstants.LABEL_A_TEXT_KEY)).length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			textView.setText(text);
		}
	}

	private final SpannableString text;

	private final Map params;

	private final TextView textView;
}
