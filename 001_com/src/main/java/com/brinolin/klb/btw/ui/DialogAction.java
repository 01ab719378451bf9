/*
 * Opens a picker for a form field according to a node's type attribute. The default type builds a
 * request from the node's first go child and sends it through a PageController that has this
 * object as its function handler. showDataList takes page data and shows any datatable in it as a
 * selectable list. The date type shows a DatePicker whose listeners share the year, month and day
 * fields, and the phone type launches the contact picker. position holds the target field's view
 * id; showDialog stores it first, and the listeners and showDataList read it later.
 */
package com.brinolin.klb.btw.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.btw.page.PageLoader;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.Request;
import com.brinolin.klb.btw.domain.UiData;
import com.brinolin.klb.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public final class DialogAction extends UiNode {
	/**
	 * Children of the last node shown as a default or phone dialog. showDataList takes its title
	 * from the first of them, so showDialog must have set this first.
	 */
	private List items;
	private Context context;
	private RequestAction requestAction;
	private FormHelper formHelper;
	private PageLoader pageLoader;
	UiStateManager uiHelper;
	/**
	 * The date chosen in the picker, package-visible so the picker and confirm listeners can write
	 * and read it; month is zero-based as in Calendar.
	 */
	int year;
	int month;
	int day;
	/**
	 * View id of the field the dialog fills, saved at the start of showDialog even if the node is
	 * then rejected.
	 */
	private int position;
	private DataTableNode listAdapterFactory;

	public DialogAction(Context context) {
		this.context = context;
		uiHelper = UiStateManager.getInstance();
	}

	@Override
	public final Object render(DomNode node, Map map, View view) {
		return null;
	}

	protected final void showDialog(DomNode node, int position) {
		this.position = position;
		if (node == null) {
			return;
		}
		if (node.getAttributes() == null) {
			return;
		}
		if (node.getChildren() == null) {
			return;
		}
		String typeAttr = (String) node.getAttributes().get("type");
		// A missing type attribute counts as default.
		if ("default".equals(typeAttr) || typeAttr == null) {
			// 显示列表类型的Dialog
			items = node.getChildren();
			DomNode goChild = null;
			Request request = null;
			// Only the first go child is used; if there is none, the request handed to FormHelper
			// is null.
			for (int i = 0; i < items.size(); i++) {
				goChild = (DomNode) items.get(i);
				if (goChild != null) {
					if ("go".equals(goChild.getName())) {
						requestAction = new RequestAction(context);
						request = (Request) requestAction.render(goChild, null,
								null);
						break;
					}
				}
			}

			pageLoader = new PageLoader();
			formHelper = new FormHelper(context);
			Request builtRequest = formHelper.buildRequest(request);

			PageController controller = new PageController(context);
			controller.setFunctionHandler(this);
			controller.sendRequest(builtRequest);

		} else if ("date".equals(typeAttr)) {
			// Y and D are turned into SimpleDateFormat's lowercase letters, so YYYY-MM-DD becomes
			// yyyy-MM-dd. The valueformat attribute must be present, as replaceAll is called on
			// it.
			String dateFormat = (String) node.getAttributes().get("valueformat");
			dateFormat = dateFormat.replaceAll("Y", "y");
			dateFormat = dateFormat.replaceAll("D", "d");

			DateFormat dFormat = new SimpleDateFormat(dateFormat);
			// The stored date starts at today, so confirming without moving the picker writes
			// today's date.
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);

			DatePicker dp = new DatePicker(context);
			// The dialog is built only when the context is an Activity; otherwise nothing is
			// shown.
			if (context instanceof Activity) {
				AlertDialog ad = new AlertDialog.Builder(context).create();
				// show() comes first, so that setContentView on its window at the end replaces the
				// default alert content.
				ad.show();
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				View dateDialog = layoutInflater.inflate(R.layout.alert_dialog,
						null);
				dateDialog.setPadding(3, 3, 3, 3);
				LinearLayout alertContainer = (LinearLayout) dateDialog
						.findViewById(R.id.alert_content);
				alertContainer.addView(dp);

				dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH),
						new DatePickerChangeListener(this));
				LinearLayout buttonLL = (LinearLayout) dateDialog
						.findViewById(R.id.buttonLayout);
				Button confirmButton = new Button(context);
				confirmButton.setBackgroundResource(R.drawable.button_alert);
				confirmButton.setText(R.string.confirm);
				confirmButton.setTextColor(Color.WHITE);

				// Both buttons share this weight-1 layout, so they split the button row equally.
				LayoutParams fillPara = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				fillPara.weight = 1;

				buttonLL.addView(confirmButton, fillPara);

				Button cancelButton = new Button(context);
				cancelButton.setBackgroundResource(R.drawable.button_alert);
				cancelButton.setText(R.string.cancel);
				cancelButton.setTextColor(Color.WHITE);
				cancelButton
						.setOnClickListener(new DateDialogCancelListener(this, ad));

				buttonLL.addView(cancelButton, fillPara);

				TextView title = (TextView) dateDialog.findViewById(R.id.title);
				title.setText(R.string.chooseData);

				confirmButton.setOnClickListener(new DateConfirmListener(this, dFormat,
						position, ad));

				ad.getWindow().setContentView(dateDialog);
			}
		} else if ("account".equals(typeAttr)) {
			// account selection is not handled here
		} else if ("phone".equals(typeAttr)) {
			items = node.getChildren();
			if (context instanceof Activity) {
				// The picked contact comes back to the Activity under request code 101, and its
				// number goes into this field (BTCUiActivity.onActivityResult).
				BTCUiActivity.contactField = position;
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				((Activity) context).startActivityForResult(intent, 101);
			}
		}
	}

	/**
	 * Looks for the first datatable among the page's widgets. If one is found, its rows are shown
	 * in a list dialog titled with the trimmed text of the first stored item; an empty table gives
	 * the no-record alert instead. Returns whether a datatable was found, whether or not a dialog
	 * opened.
	 */
	public final boolean showDataList(UiData node) {
		boolean isContainList = false;
		List widgets = node.getWidgetList();

		DomNode listChild = null;
		if (widgets != null) {
			for (int i = 0; i < widgets.size(); i++) {
				listChild = (DomNode) widgets.get(i);
				if (listChild != null) {
					if ("datatable".equals(listChild.getName())) {
						isContainList = true;
						listAdapterFactory = new DataTableNode(context);
						break;
					}
				}
			}
		}

		if (isContainList) {
			// 配置List数据

			ListAdapter adapter = listAdapterFactory.createAdapter(listChild,
					context, position);
			// Relies on items holding at least one child from an earlier showDialog call.
			String titleTxt = ((DomNode) items.get(0)).getText();
			if (titleTxt != null) {
				titleTxt = titleTxt.trim();
			}

			if (adapter.getCount() > 0) {
				ListView list = new ListView(context);
				list.setCacheColorHint(Color.TRANSPARENT);
				list.setAdapter(adapter);
				formHelper = new FormHelper(context);
				formHelper.fitListHeight(list);
				list.setVerticalScrollBarEnabled(false);

				Dialog listDialog = new AlertDialog.Builder(context).create();
				listDialog.show();
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				View dialogView = layoutInflater.inflate(R.layout.alert_dialog,
						null);
				dialogView.setPadding(3, 3, 3, 3);
				LinearLayout alertContainer = (LinearLayout) dialogView
						.findViewById(R.id.alert_content);

				// A tap on a row fills the form fields from that row's map and closes this dialog.
				list.setOnItemClickListener(new FormItemClickListener(this, adapter, listDialog));
				formHelper.fitListHeight(list);
				alertContainer.addView(list);

				TextView title = (TextView) dialogView.findViewById(R.id.title);
				title.setText(titleTxt);

				LinearLayout buttonLL = (LinearLayout) dialogView
						.findViewById(R.id.buttonLayout);
				Button cancelButton = new Button(context);
				cancelButton.setBackgroundResource(R.drawable.button_alert);
				cancelButton.setText(R.string.cancel);
				cancelButton.setTextColor(Color.WHITE);

				LayoutParams fillPara = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				fillPara.weight = 1;

				buttonLL.addView(cancelButton, fillPara);
				cancelButton
						.setOnClickListener(new ListDialogCancelListener(this, listDialog));
				listDialog.getWindow().setContentView(dialogView);
			} else {
				AppUtils.showAlert(Main.getMainContext().getString(R.string.norecord));
			}
		}
		return isContainList;
	}
}
