/*
 * Holds shared constants: content URIs for the carrier APN table and its preferred entry, the
 * default menu item limit, and string keys and literal values that other code looks up in maps,
 * preferences or parsed XML. Only the two Uri fields are final; every other field is a plain
 * public static and can be reassigned at runtime, so readers see whatever value was last written.
 */
package com.brinolin.klb.btw.config;

import android.net.Uri;

/**
 * 常量定义
 * 
 */
public final class ConfigConstants {
	/**
	 * APN列表的URI
	 */
	public static final Uri APN_URI = Uri.parse("content://telephony/carriers");

	/**
	 * Points at the preferred-APN row of the telephony provider, as opposed to APN_URI, which
	 * addresses the whole carriers table.
	 */
	public static final Uri APN_PREFERRED_URI = Uri
			.parse("content://telephony/carriers/preferapn"); // 选定的通道

	/**
	 * 菜单列表默认按钮展示数量
	 */
	public static int DEFAULT_ITEM_LIMIT = 23;

	/**
	 * 菜单组中的图片来源地址
	 */
	public static String MENU_GROUP_SRC_KEY = "menuGroupSrc";

	/**
	 * 菜单组中的子菜单列表
	 */
	public static String MENU_GROUP_ITEMS_KEY = "menuGroupMenuItems";

	// 标签Name属性kEY
	public static String LABEL_A_TEXT_KEY = "lableAText";
	// 标签Href属性KEY
	public static String LABEL_A_HREF_KEY = "lableAHref";

	/**
	 * xml解析的一些相关属性
	 */

	public static String START_KEY = "start";
	/**
	 * START_KEY, END_KEY and the keys below name map entries used during XML parsing, so the code
	 * writing an entry and the code reading it must use the same constant.
	 */
	public static String END_KEY = "end";
	public static String A_AND_IMG_MAP_LIST_KEY = "aAndImgMapList";
	public static String BEFORE_TEXT_LENGTH_KEY = "beforeTextLength";
	public static String LABEL_FLAG_KEY = "lableFlag";

	/**
	 * APN类型
	 */
	public static String APN_TYPE_KEY = "APN_TYPE";
	/**
	 * APN类型为WAP
	 */
	public static String APN_WAP = "wap";
	/**
	 * APN类型为NET
	 */
	public static String APN_NET = "net";
	/**
	 * WIFI网络
	 */
	public static String APN_WIFI = "wifi";

	public static String PICTURE_TYPE = "picture";

	public static String RADIO_BUTTON_TYPE = "radiobutton";

	/**
	 * TRUE_VALUE and FALSE_VALUE are strings, not booleans, and are meant for equals comparisons
	 * against text values.
	 */
	public static String TRUE_VALUE = "true";

	public static String FALSE_VALUE = "false";

	/**
	 * 返回页面布尔类型变量
	 */
	public static String CAN_LOGIN_KEY = "CAN_LODIN";
	
	/**
	 * 返回页面布尔类型变量
	 */
	public static String PHONE_STOCK_KEY = "PHONE_GUPIAO";

	/**
	 * 返回页面布尔类型变量
	 */
	public static String MAP_QUERY_KEY = "MAP_QUERY";
	
	/**
	 * 特殊服务
	 */
	public static String SPECIAL_SERVICE_KEY = "SPACIAL_SERVICE";

	/**
	 * 返回页面布尔类型变量
	 */
	public static String START_WITH_PASSWORD_KEY = "START_WITH_PASSWORD_OR_NOT";

	public static String CLOSE_PASSWORD_KEY = "closePassword";

	public static String OPEN_PASSWORD_KEY = "openPassword";

	/**
	 * 返回页面布尔类型变量
	 */
	public static String LOGIN_WITH_USERNAME_KEY = "LOGIN_WITH_USERNAME_OR_NO";

	// 用户名
	public static String USERNAME_KEY = "username";

	// 手机号的key
	public static String PHONE_NO_KEY = "phoneno";

	// 用户的key
	public static String USER_KEY = "user";

	// 系统使用的一些符号
	public static String CM_CODE = "Cm";
	public static String UN_CODE = "Un";
	public static String CT_CODE = "Ct";
	public static String UNDERSCORE_SEPARATOR = "_";
	
	/**
	 * A tel: URI string in the form that Android dial intents accept.
	 */
	public static String SERVICE_PHONE_TEL = "tel:00000";
}
