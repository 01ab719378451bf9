/*
 * Receives results from SendRequestTask on the handler's thread. Code 1 shows an offline alert.
 * Code 10 carries UiData: if the controller's functionHandler consumes it through showDataList,
 * nothing else runs. Otherwise the first card found, directly or through an if tag, decides
 * between showing an alert dialog, showing the page and logging out, or just showing the page.
 */
package com.brinolin.klb.btw.ui;

import android.os.Handler;
import android.os.Message;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.UiData;
import com.brinolin.klb.btw.page.PageLoader;
import com.brinolin.klb.util.AppUtils;

import java.util.List;

/**
 * 处理页面加载线程的结果：1为请求出错，10为页面数据已生成
 * 
 */
final class PageHandler extends Handler {
	final PageController page;

	PageHandler(PageController page) {
		this.page = page;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			AppUtils.showAlert(Main.getMainContext().getString(
					R.string.offline));
			break;
		case 10:
			UiData uiData = (UiData) msg.obj;
			if (uiData != null) {
				// When showDataList returns true, the data was consumed and the current page is
				// left as it is.
				if (page.functionHandler != null
						&& page.functionHandler.showDataList(uiData)) {

				} else {
					List widgets = uiData.getWidgetList();
					DomNode triggerCard = null;
					// Scans the top-level widgets in order and stops at the first card, or at the
					// first if whose findCard yields one. An if that yields null is passed over.
					for (int i = 0; i < widgets.size(); i++) {
						DomNode child = (DomNode) widgets.get(i);
						if ("if".equals(child.getTagName())) {
							page.ifElement = new ConditionalAction(
									page.context);
							child = page.ifElement.findCard(child,
									uiData);
							if (child != null) {
								triggerCard = child;
								break;
							}
						} else if ("card".equals(child.getTagName())) {
							triggerCard = child;
							break;
						}
					}
					// If no card was found, nothing is shown.
					if (triggerCard != null) {
						if (triggerCard.getAttributes() != null) {
							// A card of type alert shows a dialog instead of replacing the page.
							if ("alert".equals(triggerCard.getAttributes()
									.get("type"))) {
								page.alertElement = new PageRenderer(
										page.context);
								page.alertElement
										.showAlertDialog(triggerCard);
								return;
							}
						}
						if (triggerCard.getAttributes() != null) {
							// A card of type close still shows the page, then calls Main.logout.
							if ("close".equals(triggerCard.getAttributes().get(
									"type"))) {
								PageLoader.showPage(page.context,
										uiData);
								Main.logout();
								return;
							}
						}
						PageLoader.showPage(page.context, uiData);
					}
					return;
				}
			}
			break;
		default:
			break;
		}
	}
}
