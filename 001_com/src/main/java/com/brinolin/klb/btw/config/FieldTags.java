package com.brinolin.klb.btw.config;

/**
 * 微件设置字段
 * 
 */
public final class FieldTags {
	/**
	 * 可编辑标识
	 */
	public static final Object EDITABLE_TAG = "editable";

	/**
	 * 文本日期提示标识
	 */
	public static final Object PLACEHOLD_TAG = "placehold";

}
