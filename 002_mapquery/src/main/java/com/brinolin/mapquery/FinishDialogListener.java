/*
 * Closes the given Map screen when any button of the dialog it is attached to is pressed,
 * whichever button was chosen.
 */
package com.brinolin.mapquery;

import android.content.DialogInterface;

/**
 * 弹出对话框的监听事件
 */
final class FinishDialogListener implements DialogInterface.OnClickListener {
	private Map activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 */
	FinishDialogListener(Map activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
