/*
 * Turns DOM nodes into Android views or cell data. render either lays out a "view"-typed node
 * directly through renderNode, or turns the node into a CellEntity. Its text fields have "$"
 * placeholders resolved, and a child "go" node becomes its Request. renderItemList then takes a
 * batch of such cells and picks one layout from the first cell's type and tag: plain text rows, an
 * adapter-backed ListView, a checkbox list, a radio group or inflated rows with dividers. Click
 * handlers keep a reference to this renderer and use its context, app, resolver and launcher
 * fields, and resolver and launcher are replaced with new instances on each use.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.config.ConfigConstants;
import com.brinolin.klb.btw.domain.BTCCMWApplication;
import com.brinolin.klb.btw.domain.CellEntity;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.Request;
import com.brinolin.klb.keyboard.KeyboardItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NodeViewRenderer extends UiNode {
	
	/**
	 * Replaced with a new PageController by each click handler and by renderLinkNode before a
	 * request is sent; it has package access so the handlers can set it.
	 */
	PageController launcher;
    
    private RequestAction actionHandler;
    
    /**
     * Recreated before each use, both here and in the click handlers, so it only holds the
     * FormHelper made most recently.
     */
    FormHelper resolver;
    
    private FontNode fontRenderer;
	
	private FormFieldBuilder inputRenderer;
	
	private TabHostBuilder segmentRenderer;
	
    /**
     * Shared with the click handlers and RadioGroupBuilder, which build their views from it.
     */
    Context context;
    
    /**
     * Application state that checkbox and radio selections are written into.
     */
    BTCCMWApplication app;

	@Override
	public Object render(DomNode element, Map data, View displayArea) {
		CellEntity cell = null;
		// A null element gives null rather than a cell.
		if (element == null)
			return cell;
		String type = "";
		// A failure reading the type is only logged; type then stays empty, so the "view" branch
		// below is not taken.
		try
		{
			type = (String)element.getAttributes().get("type");
		}
		catch (Exception e) {
			Log.e("KLB_CLIENT", e.toString());
		}
		// A "view" node is drawn straight into displayArea at index 0, so it gets no zebra
		// background; renderNode's result is returned, and that result is always null.
		if("view".equals(type))
		{
			cell = renderNode(element,data,displayArea,context,0);
			return cell;
		}
		Context context = this.context;
		Map<String,String> attributes = element.getAttributes();
		cell = new CellEntity();
		String onpick = attributes.get("onpick");
		String display = attributes.get("display");
		String rightdisplay = attributes.get("rightdisplay");
		String des = attributes.get("des");
		String rightdes = attributes.get("rightdes");
		// Each of the four texts is resolved only when it contains "$", and all four use the same
		// third argument, 2.
		resolver = new FormHelper(context);
		if(display != null && display.contains("$"))
		{
			display = resolver.resolvePlaceholders(
				display,data,2);
		}
		if(rightdisplay != null)
		{
			if(rightdisplay.contains("$"))
			{
				rightdisplay = resolver.resolvePlaceholders(
					rightdisplay,data,2);
			}
		}
		if(des != null)
		{
			if(des.contains("$"))
			{
				des = resolver.resolvePlaceholders(
					des,data,2);
			}
		}
		
		if(rightdes != null)
		{
			if(rightdes.contains("$"))
			{
				rightdes = resolver.resolvePlaceholders(
					rightdes,data,2);
			}
		}
		// Field names do not match attribute names: rightdes goes to text, des to caption,
		// rightdisplay to hint and onpick to tag. renderItemList reads them back under those
		// names.
		cell.setType(attributes.get("type"));
		cell.setText(rightdes);
		cell.setCaption(des);
		cell.setDisplay(display);
		cell.setHint(rightdisplay);
		cell.setTag(onpick);
		cell.setListener(element);
		// name, value and selected feed the checkbox and radio builders; a missing attribute is
		// stored as null.
		HashMap<String,String> map =  new HashMap<String, String>();
		map.put("name", attributes.get("name"));
		map.put("value", attributes.get("value"));
		map.put("selected",attributes.get("selected"));
		cell.setInputMessage(map);
		List<DomNode> list = element.getChildren();
		// Each child "go" node sets the request, so with several the last one wins; all other
		// children are ignored here.
		for(int i = 0;i < list.size();i++)
		{
			DomNode domNode = list.get(i);
			String nodeName = domNode.getName();
			if("go".equals(nodeName))
			{
				actionHandler = new RequestAction(context);
				Request request = (Request)actionHandler.render(domNode,data,displayArea);
				cell.setRequest(request);
			}
		}
		return cell;
	}
	
    /**
     * 创建显示对象
     */
	protected CellEntity renderNode(DomNode element, Map data,View view, Context context,int index)
	{
		CellEntity cell = null;
		LinearLayout layout = new LinearLayout(context);
		// Odd positions get the zebra background: index 1 gives (1 + 1) % 2 == 0 and index 0 does
		// not, and render always passes 0.
		if((index + 1) % 2 == 0)
		{
			layout.setBackgroundResource(R.color.zebraline);
		}
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(8, 0, 0, 0);
		StringBuffer strBuf = new StringBuffer();
		List<DomNode> list = element.getChildren();
		for(int i = 0;i < list.size();i++)
		{
			DomNode domNode = list.get(i);
			if(domNode != null)
			{
				if("segment".equals(domNode.getName()))
				{
					// segment and tableview children render into the outer view, not into this
					// row.
					segmentRenderer = new TabHostBuilder(context);
					segmentRenderer.render(domNode, data, view);
				}
				// 1、如果为文本
				else if ("textNode".equals(domNode.getName())) {
					BTCTextNode tvElement = new BTCTextNode(context);
				    String textString = domNode.getText().trim();
					Map fontTextMap = null;
					// Merges the textNode, br, font and a siblings that follow into one string and
					// advances i past each one, so the outer loop skips them. The test i + 2 <=
					// size means a next node exists, and the loop stops at the first other node
					// name.
					while (i + 2 <= list.size()) 
					{
						DomNode node = list.get(i + 1);
						if ("textNode".equals(node.getName())) {
							resolver = new FormHelper(context);
							// Text after the first node goes through wrapText; the first node's
							// text is only trimmed.
							String nodeText = resolver
									.wrapText(node.getText().trim());
							textString = textString + nodeText;
							i++;
						}
						// 2、若下一个为换行
						else if ("br".equals(node.getName())) {
							textString = textString + "\n";
							i++;
						}
						// 3、若下一个为font
						else if ("font".equals(node.getName())) {
							fontRenderer = new FontNode(context);
							// flattenText is given the current length so the positions it records
							// line up with the merged string.
							fontTextMap = fontRenderer.flattenText(
									textString.length(), node, data,
									view);
							textString = textString
									+ fontTextMap.get("text");
							i++;
						}
						// 4、若下一个为a
						else if ("a".equals(node.getName())) {
							LinkNode nodeA = new LinkNode(context);
							Map nodeAMaps = LinkNode.buildAttributes(node);
							// The link starts at the merged string's length before its label is
							// added; e.g. "Pay " followed by a link labelled "here" records start
							// 4.
							int startIndex = textString.length();
							nodeAMaps.put(ConfigConstants.START_KEY,
									startIndex + "");
							textString = textString
									+ (String) nodeAMaps
											.get(ConfigConstants.LABEL_A_TEXT_KEY);
							// Link entries go into the font map's list under
							// A_AND_IMG_MAP_LIST_KEY; the map and the list are created on first
							// use.
							if (fontTextMap == null) {
								fontTextMap = new HashMap();
							}
							List aList = (List) fontTextMap
									.get(ConfigConstants.A_AND_IMG_MAP_LIST_KEY);
							if (aList == null) {
								aList = new ArrayList();
							}
							aList.add(nodeAMaps);
							fontTextMap
									.put(ConfigConstants.A_AND_IMG_MAP_LIST_KEY,
											aList);
							i++;
						} else {
							break;
						}
					}
					List aAndImgMapList = null;
					if (fontTextMap != null) {
						aAndImgMapList = (List) fontTextMap
								.get(ConfigConstants.A_AND_IMG_MAP_LIST_KEY);
					}
					// One text view is added to the row for the whole merged run, together with
					// any link and font entries collected.
					tvElement.renderLinks(textString.trim(), aAndImgMapList,
							data, layout, null);
				}
				// 处理font节点类型
				else if ("font".equals(domNode.getName())) {
					// A font node that starts a run can take in the textNode and br siblings that
					// follow, but unlike the text branch it does not merge further font or a
					// nodes.
					fontRenderer = new FontNode(context);
					Map retMap = fontRenderer.flattenText(strBuf
							.toString().length(), domNode, data, view);
					BTCTextNode tvElement = new BTCTextNode(context);
					String nodeText = retMap.get("text").toString();
					while (i + 2 <= list.size()) {
						DomNode nextNode = list.get(i + 1);
						// 1、若下一个为文本
						if ("textNode".equals(nextNode.getName())) {
							resolver = new FormHelper(context);
							String nextNodeText = resolver
									.wrapText(nextNode.getText().trim());
							nodeText = nodeText + nextNodeText;
							i++;
						}
						// 2、若下一个为换行符
						else if ("br".equals(nextNode.getName())) {
							nodeText = nodeText + "\n";
							i++;
						} else {
							break;
						}
					}
					// The data map is passed as null here, whereas the text branch passes data.
					tvElement.renderLinks(nodeText.trim(), (List) retMap
							.get(ConfigConstants.A_AND_IMG_MAP_LIST_KEY),
							null, layout, null);
				}
				else if("br".equals(domNode.getName()))
				{
					// a standalone line break adds no view
				}
				else if("input".equals(domNode.getName()))
				{
					inputRenderer = new FormFieldBuilder(context);
				    inputRenderer.buildOption(domNode, data, layout);
				}
				// 处理view多列表节点
				else if ("tableview".equals(domNode.getName())) {
					ViewBuilder viewRender = new ViewBuilder(
								context);
					viewRender.render(domNode,data,view);
				}
				else
				{
					// Any other node name is built by ElementFactory and drawn into the row.
					UiNode node = ElementFactory.create(context, domNode.getName());
					node.render(domNode, data, layout);
				}
			}
		}
		((ViewGroup)view).addView(layout);
		return cell;
	}
    
	/**
	 * 单列链接节点
	 * 
	 * @param element
	 * @param data
	 * @param view
	 * @param context
	 */
	protected void renderLinkNode(DomNode element, Map data,View view, Context context) 
	{
		// Each "go" child becomes a tappable row labelled with the element's display attribute and
		// tagged with its Request for PageController's clickListener; other children render into
		// this vertical container. With several go children, every row shows the same display
		// text.
		LinearLayout parent = new LinearLayout(context);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setPadding(10, 0, 10, 0);
		Map<String,String> attributes = element.getAttributes();
		String text = attributes.get("display");
		List<DomNode> list = element.getChildren();
		// With no child list, the container is never added to view.
		if(list != null)
		{
			for(int i = 0;i < list.size();i++)
			{
				DomNode node = list.get(i);
				if(node != null && "go".equals(node.getName()))
				{
					UiNode bean = ElementFactory.create(context, node.getName());
					Request request = (Request)bean.render(node, data, view);
					LayoutInflater inflater = LayoutInflater.from(context);
					RelativeLayout item = (RelativeLayout)inflater.inflate(R.layout.list_items_cell_nodes_haveimage, null);
					TextView textView = (TextView)item.findViewById(R.id.ItemCellDisplay);
					textView.setText(text);
					item.setTag(request);
					launcher = new PageController(context);
					item.setOnClickListener(launcher.clickListener);
					parent.addView(item, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				else
				{
					UiNode bean = ElementFactory.create(context, node.getName());
					bean.render(node, data, parent);
				}
			}
			((ViewGroup)view).addView(parent);
		}
	}
	
    
    /**
     * 列表项渲染
     */
	protected void renderItemList(List cells,View view)
	{
		// cells must hold at least one cell, because cells.get(0) below decides the layout for the
		// whole list.
		ListView list = new ListView(context);
		list.setCacheColorHint(Color.TRANSPARENT);
		KeyboardItemAdapter adapter = null;
		boolean hasDes = false;
		boolean hasRightDisplay = false;
		boolean hasRightDes = false;
		int i = 0;
		// Each of the three scans sets its flag as soon as any cell has a non-empty value: caption
		// (des), hint (rightdisplay) or text (rightdes).
		for(;i < cells.size();i++)
		{
			CellEntity cell = (CellEntity)cells.get(i);
			if(cell.getCaption() != null && cell.getCaption().length() > 0)
			{
				 hasDes = true;
				 break;
			}
		}

		for(i = 0;i < cells.size();i++)
		{
			CellEntity cell = (CellEntity)cells.get(i);
			if(cell.getHint() != null && cell.getHint().length() > 0)
			{
				 hasRightDisplay = true;
				 break;
			}
		}
		
		for(i = 0; i < cells.size(); i++)
		{
			CellEntity cell = (CellEntity)cells.get(i);
			if(cell.getText() != null && cell.getText().length() > 0)
			{
				 hasRightDes = true;
				 break;
			}
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Adapter rows use the original attribute names as keys, reading back from the renamed
		// CellEntity fields.
		for(i = 0;i < cells.size();i++)
		{
			CellEntity cell = (CellEntity)cells.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("display", cell.getDisplay());
			map.put("rightdisplay", cell.getHint());
			map.put("des", cell.getCaption());
			map.put("rightdes", cell.getText());
			data.add(map);
		}
		CellEntity cell = (CellEntity)cells.get(0);
		
		//view
		if("view".equals(cell.getType()))
		{
			list.setFocusable(false);
			adapter = new KeyboardItemAdapter(context, data, R.layout.list_items_display_view, 
				new String[]{"display"},new int[]{R.id.ItemCellDisplay});
		}
		else if(cell.getTag() == null)
		{
			if(cell.getCaption() == null)
			{
				//只有text
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setBackgroundResource(R.drawable.listbg);
				layout.setPadding(3, 5, 3, 5);
				
				for(int j = 0;j < cells.size();j++)
				{
					TextView textView = new TextView(context);
					textView.setTextColor(Color.BLACK);
					textView.setTextSize(15);
					textView.setText(((CellEntity)cells.get(j)).getDisplay());
					textView.setPadding(5, 5, 5, 5);
					layout.addView(textView);
					if(j < cells.size() - 1)
					{
						LinearLayout.LayoutParams params = 
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1);
						View divider = new View(context);
						divider.setBackgroundColor(context.getResources().getColor(R.color.gray));
						layout.addView(divider,params);
					}
				}
				((ViewGroup)view).addView(layout);
				return;
			}
			// Otherwise a list with display and des fields is used, and its rows still get the
			// item click handler below.
			adapter = new KeyboardItemAdapter(context, data, R.layout.list_items_cell_2, 
					new String[]{"display","des"},new int[]{R.id.ItemCellDisplay,R.id.ItemCellDes});
		}
		else
		{
			// checkbox and radio tags use their own builders and return early, bypassing the
			// ListView.
			String tag = cell.getTag();
			if("checkbox".equals(tag))
			{
				addCheckboxList(cells, view);
				return;
			}
			else if("radio".equals(tag))
			{
				LinearLayout layout = new LinearLayout(context);
				layout.setBackgroundResource(R.drawable.listbg);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setPadding(3, 5, 3, 5);
				RadioGroupBuilder radioHandler = new RadioGroupBuilder(this,context);
				radioHandler.addRadioItems(cells, layout);
				((ViewGroup)view).addView(layout, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				return;
			}
			String des = ((CellEntity)cells.get(0)).getCaption();
			// no cell has a description
			if(!hasDes)
			{
				System.out.println("hasDes" + hasDes);
				// These rows are inflated views, each tagged with its cell and wired to
				// CellClickHandler instead of the list's item listener.
				addCellsWithDividers(cells, view);
				return;
			}
			//处理右对齐
			String rightDisplay = ((CellEntity)cells.get(0)).getHint();
			// hasRightDisplay chooses between the two-field layout and the four-field layout that
			// also shows rightdisplay and rightdes.
			if(!hasRightDisplay)
			{
				adapter = new KeyboardItemAdapter(context, data, 
						R.layout.list_items_view, new String[]{"display","des"},
						new int[]{R.id.ItemCellDisplay,R.id.ItemCellDes});
			}
			//cell.rightDisplay、cell.des、cell.rightDes
			else
			{
				adapter = new KeyboardItemAdapter(context, data, R.layout.list_items_rightdisplay_view, 
						new String[]{"display","rightdisplay","des","rightdes"},
						new int[]{R.id.ItemCellDisplay,R.id.ItemCellRightDisplay,R.id.ItemCellDes,R.id.ItemCellRightDes});
			}
		}
		list.setScrollContainer(false);
		list.setVerticalScrollBarEnabled(false);
		list.setAdapter(adapter);
		// A single row gets no divider; e.g. one cell gives count 1 and a null divider, while two
		// cells use the devider drawable.
		if(adapter.getCount() == 1)
		{
			list.setDivider(null);
		}
		else
		{
			Drawable drawable = context.getResources().getDrawable(R.drawable.devider);
			list.setDivider(drawable);
		}
		// The row position maps into cells, which has the same order as the adapter data.
		list.setOnItemClickListener(new CellItemClickHandler(this,cells));
		list.setBackgroundResource(R.drawable.listbg);
		list.setPadding(3, 5, 3, 5);
		resolver = new FormHelper(context);
		// fitListHeight receives the list only after its adapter is set.
		resolver.fitListHeight(list);
		((ViewGroup)view).addView(list);
	}

    
	/**
	 * 创建Cell列表
	 */
	private void addCellsWithDividers(List cells,View view) {
		// Stacks one inflated row per cell in a vertical container, with a 1-pixel gray divider
		// between rows but not after the last; e.g. 3 cells give 3 rows and 2 dividers.
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.listbg);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(3, 5, 3, 5);
		LayoutInflater inflater = LayoutInflater.from(context);
		int i = 0;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		for(;i < cells.size();i++)
		{
			CellEntity cell = (CellEntity)cells.get(i);
			RelativeLayout item = (RelativeLayout)inflater.inflate(R.layout.list_items_cell_nodes_haveimage, null);
			TextView textView = (TextView)item.findViewById(R.id.ItemCellDisplay);
			textView.setText(cell.getDisplay());
			item.setTag(cell);
			// A new handler is made for each row, and all of them share this renderer as owner;
			// the handler reads the cell back from the row's tag.
			item.setOnClickListener(new CellClickHandler(this));
			layout.addView(item, params);
			if(i < cells.size() - 1)
			{
				View divider = new View(context);
				divider.setBackgroundColor(context.getResources().getColor(R.color.gray));
				layout.addView(divider,dividerParams);
			}
		}
		((ViewGroup)view).addView(layout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

    /**
     * 多选列表项加载
     */
	private void addCheckboxList(List cells,View view) 
	{
		// Before display, each cell's initial selected attribute is copied into app: "selected"
		// cells are added to the list and all others removed, so app matches the ticks shown.
		int checkedImage = R.drawable.check2;
		int uncheckedImage = R.drawable.check1;
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		for(int i = 0;i < cells.size();i++)
		{
			CellEntity cell = (CellEntity)cells.get(i);
			Map<String, String> map = cell.getInputMessage();
			Map<String, Object> itemMap = new HashMap<String, Object>();
			String selected = map.get("selected");
			int checkImage = 0;
			if(selected != null && selected.equals("selected"))
			{
				checkImage = checkedImage;
				app.addToList(map.get("name"),map.get("value"));
			}
			else
			{
				app.removeFromList(map.get("name"),map.get("value"));
				checkImage = uncheckedImage;
			}
			itemMap.put("input_picture", checkImage);
			itemMap.put("display", cell.getDisplay());
			itemMap.put("des", cell.getCaption());
			itemMap.put("name", map.get("name"));
			itemMap.put("value", map.get("value"));
			// type comes from the input map, which render fills only with name, value and
			// selected, so it is null for cells made there.
			itemMap.put("type", map.get("type"));
			// selected is bound to the hidden ItemCellInputCheckboxChecked view, which
			// CheckboxClickHandler reads as the toggle state.
			itemMap.put("selected", map.get("selected"));
			listData.add(itemMap);
		}
		ListView list = new ListView(context);
		list.setCacheColorHint(Color.TRANSPARENT);
		boolean hasDes = false;
		for(int j = 0;j < cells.size();j++)
		{
			CellEntity cell = (CellEntity)cells.get(j);
			if(cell.getCaption() != null && cell.getCaption().length() > 0)
			{
				 hasDes = true;
				 break;
			}
		}
		KeyboardItemAdapter adapter = null;
		// The layout with a des field is used only when at least one cell has a non-empty caption.
		if(!hasDes)
		{
			adapter = new KeyboardItemAdapter(context, listData, R.layout.list_items_cell_input2, 
					new String[]{"input_picture","display","name","value","type","selected"},
					new int[]{R.id.image,R.id.ItemCellDisplay,R.id.ItemCellInputName,
					R.id.ItemCellInputValue,R.id.ItemCellInputType,R.id.ItemCellInputCheckboxChecked});
		}
		else
		{
			adapter = new KeyboardItemAdapter(context, listData, R.layout.list_items_cell_input, 
				new String[]{"input_picture","display","des","name","value","type","selected"},
				new int[]{R.id.image,R.id.ItemCellDisplay,R.id.ItemCellDes,R.id.ItemCellInputName,
				R.id.ItemCellInputValue,R.id.ItemCellInputType,R.id.ItemCellInputCheckboxChecked});
		}
		if(adapter.getCount() == 1)
		{
			list.setDivider(null);
		}
		else
		{
			Drawable drawable = context.getResources().getDrawable(R.drawable.devider);
			list.setDivider(drawable);
		}
		
		list.setScrollContainer(false);
		list.setVerticalScrollBarEnabled(false);
		list.setAdapter(adapter);
		// The click handler reads name, value and state from the row's own views, not from cells.
		list.setOnItemClickListener(new CheckboxClickHandler(this));
		list.setBackgroundResource(R.drawable.listbg);
		list.setPadding(3, 5, 3, 5);
		resolver = new FormHelper(context);
		resolver.fitListHeight(list);
		((ViewGroup)view).addView(list);
	}
	
    /**
     * app is fetched from BTCUiActivity.getApp once here and kept for the renderer's lifetime.
     */
    public NodeViewRenderer(Context context)
    {
    	this.context = context;
		app = BTCUiActivity.getApp();
    }
}
