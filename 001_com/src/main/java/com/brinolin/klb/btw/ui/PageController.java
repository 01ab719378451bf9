/*
 * Coordinates page navigation. submit turns a Request into a routed one through FormHelper.
 * sendRequest then shows a progress dialog and runs SendRequestTask on a new thread, and
 * PageHandler receives the result on the handler's thread. The task, the handler and
 * TagClickListener all read or set this object's package fields, such as context, client,
 * ifElement, alertElement and functionHandler.
 */
package com.brinolin.klb.btw.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.BTCCMWApplication;
import com.brinolin.klb.btw.domain.Request;
import com.brinolin.klb.btw.page.PageLoader;
import com.brinolin.klb.util.AppUtils;

/**
 * 页面控制类。
 * <ul>
 * <li>执行ui事件监听器</li>
 * <li>处理后台请求</li>
 * <li>页面请求返回后的特殊业务处理</li>
 * </ul>
 * 
 * 
 */
public final class PageController {
	Context context;
	/**
	 * 执行web请求的client。
	 * 
	 * @see PageLoader
	 */
	PageLoader client;
	private BTCCMWApplication app;
	private FormHelper requestRouter; // 页面请求路由生成器
	/**
	 * Views hold their Request as the view tag, so one shared listener can submit whichever
	 * request the clicked view carries.
	 */
	public View.OnClickListener clickListener = new TagClickListener(this); // 页面上的所有标签点击事件的监听器
	/**
	 * if标签实体类
	 */
	ConditionalAction ifElement;
	/**
	 * 常规页面标签实体类
	 */
	PageRenderer alertElement; // 用于处理type为alert的card
	/**
	 * The handler is created on the thread that constructs this controller, so that thread needs a
	 * Looper, and result handling runs there.
	 */
	public Handler uiHandler = new PageHandler(this); // 页面ui加载线程使用的handler

	DialogAction functionHandler = null;

	public PageController(Context context) {
		this.context = context;
		this.app = BTCUiActivity.getApp();
		this.requestRouter = new FormHelper(context);
	}

	/**
	 * 根据请求请求后台数据，创建相应的请求路由地址。
	 * 
	 * @see FormHelper
	 * @see #sendRequest(Request)
	 * @param linkRequest
	 *            请求
	 */
	public final void submit(final Request linkRequest) {
		// buildRequest may yield null; in that case nothing is sent and no dialog appears.
		Request request = requestRouter.buildRequest(linkRequest);
		if (request != null) {
			sendRequest(request);
		}
	}

	/**
	 * 将DialogAction对象设为成员变量
	 * 
	 * @param functionHandler
	 */
	public final void setFunctionHandler(DialogAction functionHandler) {
		this.functionHandler = functionHandler;
	}

	/**
	 * 发送web请求.此过程启动后台线程
	 * 
	 * @see PageLoader#fetchPage(Request, Context)
	 * @param request
	 *            请求
	 */
	public final void sendRequest(final Request request) {
		if (request != null) {
			// createProgressDialog returns a map, and its dlg entry holds the dialog.
			Dialog dlg = (Dialog) AppUtils.createProgressDialog(context
					.getResources().getString(R.string.httprequest), context)
					.get("dlg");
			// The dialog is passed to the task, which dismisses it when the fetch ends or fails.
			new Thread(new SendRequestTask(this, dlg, request)).start();
		}
	}
}
