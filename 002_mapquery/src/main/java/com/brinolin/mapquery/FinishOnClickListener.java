/*
 * Closes the given Map screen when the view it is attached to is clicked; Map attaches it to its
 * back button.
 */
package com.brinolin.mapquery;

import android.view.View;

/**
 * 关闭按钮操作
 */
final class FinishOnClickListener implements android.view.View.OnClickListener {
	private Map activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 */
	FinishOnClickListener(Map activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
