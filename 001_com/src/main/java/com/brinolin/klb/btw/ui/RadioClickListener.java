/*
 * Makes a radio group exclusive. On click it walks every tag registered for the clicked button's
 * group, checks the clicked button, unchecks the rest and stores the clicked value as the group's
 * value.
 */
package com.brinolin.klb.btw.ui;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Map;

/**
 * <p>
 * Title: 单选按钮点击事件
 * </p>
 */
final class RadioClickListener implements View.OnClickListener {
	final FormFieldBuilder owner;

	/**
	 * 构造方法
	 * @param formFieldBuilder
	 */
	RadioClickListener(FormFieldBuilder formFieldBuilder) {
		this.owner = formFieldBuilder;
	}

	/**
	 * 功能: 事件监听
	 * @param widgetView
	 * @return void
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final void onClick(View widgetView) {
		Map<String, Object> dataMap = (Map<String, Object>) widgetView.getTag();
		// 取得tag、name、value
		String tag = (String) dataMap.get("tag");
		String name = (String) dataMap.get("name");
		String value = (String) dataMap.get("value");

		ArrayList<String> list = owner.app.getList(name);
		// 列表首项为计数，其后为同组各按钮的tag
		for (int i = 1; i < list.size(); i++) {
			// tag is reused for each list entry, so the clicked button's tag is read from the map
			// again for the comparison.
			tag = list.get(i);
			int radioId = tag.hashCode();
			radioId = radioId > 0 ? radioId : -radioId;
			// Ids are recomputed from tags the way buildOption made them, and buttons not found in
			// this activity are skipped.
			RadioButton radio = (RadioButton) ((Activity) owner.context).findViewById(radioId);
			if (null == radio) {
				continue;
			}
			// 相等
			if (tag.equals((String) dataMap.get("tag"))) {
				radio.setChecked(true);
				owner.app.putValue(name, value);
			} else {
				radio.setChecked(false);
			}
		}

	}
}
