/*
 * Maps a page tag name to a new renderer object, so page-building code can turn each parsed
 * DomNode into a UiNode by its tag. Each call builds a fresh object, so no state is shared between
 * nodes. Callers such as LoopElement pass a child's tag name and then call render on the result.
 * Matching uses String.equals, so it is exact and case-sensitive: "P" or "textnode" get no
 * renderer.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;

/**
 * 页面标签和标签实体类的映射工厂
 * 
 * 
 */
public final class ElementFactory {
	/**
	 * Walks a fixed chain of equals checks and returns the first match. A null tagName matches
	 * nothing and yields null. Whole strings are compared, not prefixes, so "segment" yields a
	 * TabHostBuilder while "segmentcell" yields a SegmentHandler. Callers must handle a null
	 * result for unknown tags, because calling render on it would throw a NullPointerException.
	 */
	public static UiNode create(final Context context,
			final String tagName) {
		if ("p".equals(tagName)) {
			return new TextFlowNode(context);
		} else if ("br".equals(tagName)) {
			return new NoOpRenderer(context);
		} else if ("card".equals(tagName)) {// 根据标签关联相应的实体类
			return new PageRenderer(context);
		} else if ("input".equals(tagName)) {
			return new FormFieldBuilder(context);
		} else if ("toolbar".equals(tagName)) {
			return new PlaceholderRenderer(context);
		} else if ("select".equals(tagName)) {
			return new SelectionHandler(context);
		} else if ("option".equals(tagName)) {
			return new SegmentNode(context);
		} else if ("segment".equals(tagName)) {
			return new TabHostBuilder(context);
		} else if ("segmentcell".equals(tagName)) {
			return new SegmentHandler(context);
		} else if ("tableview".equals(tagName)) {
			return new ViewBuilder(context);
		} else if ("anchor".equals(tagName)) {
			return new ButtonRenderer(context);
		} else if ("menu".equals(tagName)) {// 自定义标签
			return new MenuElement(context);
		} else if ("menuitem".equals(tagName)) {// 自定义标签
			return new MenuItemElement(context);
		} else if ("a".equals(tagName)) {// a标签
			return new LinkNode(context);
		} else if ("loop".equals(tagName)) {
			return new LoopElement(context);
		} else if ("if".equals(tagName)) {// 自定义
			return new ConditionalAction(context);
		}else if ("cpinput".equals(tagName)) {//密码键盘自定义输入标签
			return new InputRow(context);
		}else if ("nava".equals(tagName)) {//菜单标签
			return new MenuButtonNode(context);
		}else if ("actionsheet".equals(tagName)) {//处理对话框功能标签
			return new ItemListDialog(context);
		}else if ("cell".equals(tagName)) {//列表
			return new NodeViewRenderer(context);
		}else if ("close".equals(tagName)) {//退出标签
			return new EmptyNodeRenderer(context);
		}else if ("datacell".equals(tagName)) {//列表
			// DataRowNode, NameValueNode and EmptyHandler are built without the Context, unlike
			// the other tags.
			return new DataRowNode();
		}else if ("function".equals(tagName)) {//功能标签
			return new DialogAction(context);
		}else if ("go".equals(tagName)) {//go标签
			return new RequestAction(context);
		}else if ("page".equals(tagName)) {//page标签
			return new PageSaveNode(context);
		}else if ("postfield".equals(tagName)) {//postfield标签
			return new NameValueNode();
		}else if ("pversion".equals(tagName)) {//pversion标签
			return new VersionedPageHandler(context);
		}else if ("section".equals(tagName)) {//section标签
			return new SectionViewHandler(context);
		}else if ("sectionheaderview".equals(tagName)) {//sectionheaderview标签
			return new ParagraphsHandler(context);
		}else if ("setinput".equals(tagName)) {//setinput
			return new EmptyHandler();
		}else if ("setvar".equals(tagName)) {//setvar
			return new VariableBinder(context);
		}else if ("textNode".equals(tagName)) {//textNode
			return new BTCTextNode(context);
		}else if ("version".equals(tagName)) {//version
			return new VersionChecker(context);
		}else if ("param".equals(tagName)) {//param
			return new PreferenceNode(context);
		}else if ("img".equals(tagName)) {//img
			return new ImageAction(context);
		}else if ("font".equals(tagName)) {//font
			return new FontNode(context);
		}else if ("confirmbar".equals(tagName)) {//confirmbar
			return new ButtonRow(context);
		}else if ("messageanchor".equals(tagName)) {//messageanchor
			return new VerifyCodeNode(context);
		}
		else {
			// Any tag not listed, including a listed tag written in different case, falls through
			// to null.
			return null;
		}
	}

}
