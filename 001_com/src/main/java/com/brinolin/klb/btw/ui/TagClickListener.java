/*
 * Submits the Request held as the clicked view's tag through the owning PageController, which
 * routes and sends it. Each view using this listener must carry a Request or null as its tag,
 * since the tag is cast.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;

import com.brinolin.klb.btw.domain.Request;

/**
 * 标签点击事件监听器，提交标签上的请求。
 * 
 */
final class TagClickListener implements View.OnClickListener {
	final PageController page;

	TagClickListener(PageController page) {
		this.page = page;
	}

	@Override
	public final void onClick(final View v) {
		Request request = (Request) v.getTag();
		page.submit(request);
	}
}
