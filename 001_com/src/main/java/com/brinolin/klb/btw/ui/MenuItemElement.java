/*
 * Builds the data maps that menus show for a menuitem tag, rather than drawing views itself.
 * buildItemMap serves the grid layout with name, picture and request keys. buildDisplayItem serves
 * list layouts with display and go keys. In both, an href attribute becomes a post Request;
 * otherwise go children are rendered through RequestAction.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.View;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义标签menuitem
 * 
 */
public final class MenuItemElement extends UiNode {

	private Context context;
	private RequestAction goElement;

	public MenuItemElement(Context context) {
		super();
		this.context = context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinolin.klb.btw.ui.UiNode#render(com.brinolin.klb.btw.domain.DomNode,
	 *      java.util.Map, android.view.View)
	 */
	@Override
	public final Object render(DomNode parsedNode, Map data,
			View parentView) {
		// Rendering this tag directly draws nothing; menus call the build methods instead.
		return null;
	}

	protected final HashMap buildItemMap(DomNode parsedNode) {
		HashMap goMap = new HashMap();
		List children = parsedNode.getChildren();
		DomNode child;
		Map param = parsedNode.getAttributes();
		// Without an href, the first go child supplies the request and the loop stops there. With
		// no go child, the map has no request key.
		if(param.get("href")==null)
		{
			System.out.println("大小是  = "+children.size());
			for (int i = 0; i < children.size(); i++) {
				child = (DomNode) children.get(i);
				if ("go".equals(child.getTagName())) {
					RequestAction goElement = new RequestAction(this.context);
					Object result = goElement.render(child, null, null);
					Request go = (Request) result;
					goMap.put("request", go);
					break;
				}
			}
		}
		else
		{
			// An href becomes a post Request to that address and takes priority over any go
			// children.
			goMap.put("request", new Request("post",(String) parsedNode.getAttributes().get("href")));
		}
		goMap.put("name", parsedNode.getAttributes().get("name"));
		String src=(String)parsedNode.getAttributes().get("src");
		// The src attribute must match one of these names exactly. Any other value, including
		// null, falls to the default drawable below.
		if("welcome.png".equals(src))
		{
			goMap.put("picture", R.drawable.welcome);
		}
		else if("wodezhanghu.png".equals(src))
		{
			goMap.put("picture", R.drawable.wodezhanghu);
		}
		else if("zhuanzhanghuikuan.png".equals(src))
		{
			goMap.put("picture", R.drawable.zhuanzhanghuikuan);
		}
		else if("touzilicai.png".equals(src))
		{
			goMap.put("picture", R.drawable.touzilicai);
		}
		else if("kehufuwu.png".equals(src))
		{
			goMap.put("picture", R.drawable.kehufuwu);
		}
		else if("anquanzhongxin.png".equals(src))
		{
			goMap.put("picture", R.drawable.anquanzhongxin);
		}
		else if("zizhujiaofei.png".equals(src))
		{
			goMap.put("picture", R.drawable.zizhujiaofei);
		}
		else if("wangshangzhifu.png".equals(src))
		{
			goMap.put("picture", R.drawable.wangshangzhifu);
		}
		else if("huafeichongzhi.png".equals(src))
		{
			goMap.put("picture", R.drawable.huafeichongzhi);
		}
		else{
			goMap.put("picture", R.drawable.zizhujiaofei);
		}

		

		return goMap;
	}

	/**
	 * Returns a map with display set to the name attribute and go set to the item's request.
	 */
	public final Map buildDisplayItem(DomNode parsedNode, View parentView) {
		Map param = parsedNode.getAttributes();
		Map map = new HashMap();
		map.put("display", param.get("name"));
		List children = null;
		DomNode child;
		if (param.get("href") != null) {
			map
					.put("go", new Request("post",
							(String) parsedNode.getAttributes().get("href")));
		} else {
			children = parsedNode.getChildren();
			for (int i = 0; i < children.size(); i++) {
				child = (DomNode) children.get(i);
				// The loop does not break, so when there are several go children the last one
				// wins. Without any go child or href, the map has no go key.
				if ("go".equals(child.getTagName())) {
					goElement = new RequestAction(this.context);
					Object result = goElement.render(child, null, parentView);
					Request go = (Request) result;
					map.put("go", go);
				}
			}
		}

		return map;
	}
}
