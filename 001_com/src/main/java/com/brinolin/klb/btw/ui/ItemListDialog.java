/*
 * Shows a DomNode's children as a tappable list in a custom AlertDialog; render produces nothing.
 * showItemDialog labels each child by the trimmed text of its own first child. Kept children go
 * into a parallel list so that row i maps to the node ItemClickHandler acts on. The dialog is
 * built only when the context is an Activity.
 */
package com.brinolin.klb.btw.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.DomNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹出框
 */
public final class ItemListDialog extends UiNode {

	Context context;

	public ItemListDialog(Context context) {
		this.context = context;
	}

	@Override
	public Object render(DomNode dom, Map cache, View parentView) {
		return null;
	}

	/**
	 * 弹出列表选择对话框
	 * 
	 * @param dom
	 *            依赖的节点dom对象
	 * @param viewId
	 *            依赖的viewID
	 * @param title
	 *            对话框标题
	 */
	protected void showItemDialog(DomNode dom, final int viewId, String title) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		List<DomNode> nodes = dom.getChildren();
		List<DomNode> shown = new ArrayList<DomNode>();
		for (int i = 0; i < nodes.size(); i++) {
			DomNode node = nodes.get(i);
			if (null != node) {
				Map<String, String> item = new HashMap<String, String>();
				String name = "";
				try {
					// A child with no children, or whose first child has null text, throws here.
					// It is logged and left out of both lists, so rows and nodes stay aligned.
					name = node.getChildren().get(0).getText().trim();
				} catch (Exception e) {
					Log.e("BANK_CLIENT", e.toString());
					continue;
				}
				item.put("name", name);
				items.add(item);
				shown.add(node);
			}
		}
		ListView listView = new ListView(context);
		listView.setCacheColorHint(Color.TRANSPARENT);
		SimpleAdapter adapter = new SimpleAdapter(context, items,
				R.layout.listview, new String[] { "name" },
				new int[] { R.id.cell });
		listView.setAdapter(adapter);
		helper = new FormHelper(context);
		// The list's height is fixed from its rows before it goes into the dialog, so all rows
		// show without scrolling inside the list.
		helper.fitListHeight(listView);
		listView.setVerticalScrollBarEnabled(false);
		if (context instanceof Activity) {
			// The dialog is shown first and its custom layout is installed at the end through the
			// window, replacing the builder's default content.
			final AlertDialog alert = new AlertDialog.Builder(context).create();
			alert.show();
			final View layout = LayoutInflater.from(context).inflate(
					R.layout.alert_dialog, null);
			layout.setPadding(3, 3, 3, 3);
			final ProgressBar progressBar = (ProgressBar) layout
					.findViewById(R.id.progressBar);
			final LinearLayout alertContent = (LinearLayout) layout
					.findViewById(R.id.alert_content);
			// The click handler finds the clicked node by its row position in shown.
			listView.setOnItemClickListener(new ItemClickHandler(this,progressBar, shown, viewId, alert));
			alertContent.addView(listView);
			((TextView) layout.findViewById(R.id.title)).setText(title);

			// 取消按钮
			LinearLayout buttonLayout = (LinearLayout) layout
					.findViewById(R.id.buttonLayout);

			// The cancel button fills the button row with weight 1 and only dismisses the dialog.
			Button button = new Button(context);
			button.setBackgroundResource(R.drawable.button_alert);
			button.setText(R.string.cancel);
			button.setTextColor(Color.WHITE);
			final LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
			buttonLayout.addView(button, p);
			button.setOnClickListener(new DismissClickListener(this, alert));
			alert.getWindow().setContentView(layout);
		}

	}

	private FormHelper helper;

}
