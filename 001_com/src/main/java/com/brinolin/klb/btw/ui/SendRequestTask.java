/*
 * Runs on the background thread started by PageController.sendRequest. It fetches the page with a
 * new PageLoader, stored in the controller's client field, and posts the UiData to the
 * controller's handler with code 10, or code 1 on any exception. The progress dialog is dismissed
 * in either case.
 */
package com.brinolin.klb.btw.ui;

import android.app.Dialog;
import android.os.Message;
import android.util.Log;

import com.brinolin.klb.btw.domain.Request;
import com.brinolin.klb.btw.domain.UiData;
import com.brinolin.klb.btw.page.PageLoader;

/**
 * 页面加载线程。执行web请求
 * 
 * 
 */
final class SendRequestTask implements Runnable {
	final PageController page;
	private final Dialog progress;
	private final Request request;

	SendRequestTask(PageController page, Dialog progress, Request request) {
		this.page = page;
		this.progress = progress;
		this.request = request;
	}

	@Override
	public final void run() {
		try {
			page.client = new PageLoader();
			// A null result is still posted as code 10, and PageHandler then does nothing with it.
			UiData uiData = page.client.fetchPage(request, page.context);
			Message msg = page.uiHandler.obtainMessage(10, uiData);
			page.uiHandler.sendMessage(msg);
			progress.dismiss();
		}
		// 请求出错时，通知handler弹窗提示
		catch (Exception e) {
			Log.e("KLB_CLIENT", e.toString());
			progress.dismiss();
			page.uiHandler.sendMessage(page.uiHandler.obtainMessage(1));
		}finally{
			progress.dismiss();
		}
	}
}
