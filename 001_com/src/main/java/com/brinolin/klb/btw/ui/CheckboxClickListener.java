/*
 * Toggles a checkbox built by FormFieldBuilder.buildOption and keeps the application's group list
 * in step with it. Checking adds the option's value under the group name, and unchecking removes
 * it. The view's tag map supplies the name, the value and a check flag.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;
import android.widget.CheckBox;

import java.util.Map;

/**
 * <p>
 * Title: 多选按钮点击事件
 * </p>
 * <p>
 * Description: 选取多选按钮后，需要把值存到stringlist中，点击第二次将其从数组中删除，同时修改选取按钮状态
 * </p>
 */
final class CheckboxClickListener implements View.OnClickListener {
	final FormFieldBuilder owner;

	/**
	 * 构造方法
	 * @param formFieldBuilder
	 */
	CheckboxClickListener(FormFieldBuilder formFieldBuilder) {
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
		// 取得name和value
		String name = (String) dataMap.get("name");
		String value = (String) dataMap.get("value");
		String checked = (String) dataMap.get("check");

		// The check entry of the tag map, not the widget's own state, decides the direction, and
		// setChecked writes the state from that entry.
		if ("checked".equals(checked)) {
			((CheckBox) widgetView).setChecked(false);
			dataMap.put("check", "");
			widgetView.setTag(dataMap);

			// 同时想ArrayList删除
			owner.app.removeFromList(name, value);
		} else {
			((CheckBox) widgetView).setChecked(true);
			dataMap.put("check", "checked");
			widgetView.setTag(dataMap);

			// 同时想ArrayList中添加
			owner.app.addToList(name, value);
		}

	}
}
