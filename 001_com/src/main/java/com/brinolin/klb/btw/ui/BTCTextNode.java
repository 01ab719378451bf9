package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinolin.klb.btw.config.ConfigConstants;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.Request;
import com.brinolin.klb.btw.network.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * "textNode" 文本：普通文本，或带链接、颜色、图片的混排文本。
 */
public final class BTCTextNode extends UiNode {
	private Context context;
	private FormHelper resolver;

	public BTCTextNode(Context context) {
		this.context = context;
	}

	/**
	 * A black 14sp TextView of the node's text, trimmed and with its placeholders resolved against
	 * dbMap, added to pView.
	 */
	@Override
	public Object render(DomNode node, Map<String, Object> dbMap, View pView) {
		resolver = new FormHelper(context);
		TextView textView = new TextView(context);
		textView.setText(resolver.resolvePlaceholders(node.getText().trim(), dbMap, 2));
		textView.setTextSize(14);
		textView.setTextColor(Color.BLACK);
		((ViewGroup) pView).addView(textView);
		return null;
	}

	/**
	 * One 14sp TextView over text, in fontColor (black when null), added to pView. Each map covers
	 * [START_KEY, START_KEY + length of LABEL_A_TEXT_KEY): a Request under LABEL_A_HREF_KEY makes
	 * that part a link that submits it, a "color" entry colours it, and a PICTURE_TYPE flag puts the
	 * image at "src" over it once loaded. maps and data may be null.
	 */
	public void renderLinks(String text, List maps, Map data, View pView, String fontColor) {
		SpannableString spannable = new SpannableString(text);
		TextView textView = new TextView(context);
		textView.setTextSize(14);
		textView.setTextColor(fontColor == null ? Color.BLACK : Color.parseColor(fontColor));
		if (maps != null) {
			for (int i = 0; i < maps.size(); i++) {
				Map map = (Map) maps.get(i);
				int start = Integer.parseInt((String) map.get(ConfigConstants.START_KEY));
				int end = start + ((String) map.get(ConfigConstants.LABEL_A_TEXT_KEY)).length();
				// Callers trim the joined text, which can cut a trailing line break off a font.
				end = Math.min(end, text.length());
				start = Math.min(start, end);
				String color = (String) map.get("color");
				if (color != null) {
					spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				Request request = (Request) map.get(ConfigConstants.LABEL_A_HREF_KEY);
				if (request != null) {
					if (data != null) {
						request.setDbMap(data);
					}
					spannable.setSpan(new LinkSpan(context, request), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setMovementMethod(LinkMovementMethod.getInstance());
				}
				if (ConfigConstants.PICTURE_TYPE.equals(map.get(ConfigConstants.LABEL_FLAG_KEY))) {
					new ImageLoader().loadAsync((String) map.get("src"),
							new ImageSpanCallback(this, spannable, map, textView));
				}
			}
		}
		textView.setText(spannable);
		((ViewGroup) pView).addView(textView);
	}

	/**
	 * A white 14sp TextView of the node's text for an alert's content, with "$(key)" read from the
	 * application cache, as TextFlowNode.addTextViews does.
	 */
	public void renderPlain(DomNode node, View vParent) {
		resolver = new FormHelper(context);
		TextView textView = new TextView(context);
		textView.setText(resolver.resolvePlaceholders(node.getText(), null, 1));
		textView.setTextSize(14);
		textView.setTextColor(Color.WHITE);
		((ViewGroup) vParent).addView(textView);
	}

	/**
	 * Submits the link's Request through a PageController when its text is tapped.
	 */
	private static final class LinkSpan extends ClickableSpan {
		private final Context context;
		private final Request request;

		LinkSpan(Context context, Request request) {
			this.context = context;
			this.request = request;
		}

		@Override
		public void onClick(View widget) {
			new PageController(context).submit(request);
		}
	}
}
