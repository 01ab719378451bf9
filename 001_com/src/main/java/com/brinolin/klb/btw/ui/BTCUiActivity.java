package com.brinolin.klb.btw.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.BTCCMWApplication;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.UiData;

import java.util.HashMap;
import java.util.List;

/**
 * 页面显示界面
 * Runs as the "ui" child activity of Main and shows the card of a loaded page: its title in the
 * top layout and its widgets in the scrolling content container.
 */
public class BTCUiActivity extends Activity {

	private static BTCUiActivity instance;
	private static BTCCMWApplication app;
	private static View topLayout;
	private LinearLayout content;
	/** The id of the field that the contacts picker's number goes into (DialogAction's position). */
	static int contactField;

	/**
	 * The activity last created; Main.startTabActivity creates it before PageLoader asks for it.
	 */
	public static BTCUiActivity getInstance() {
		return instance;
	}

	/**
	 * The application object named in the manifest, taken when the activity is created.
	 */
	public static BTCCMWApplication getApp() {
		return app;
	}

	/**
	 * The layout holding the title TextView (R.id.title).
	 */
	public static View getTopLayout() {
		return topLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btcui);
		instance = this;
		app = (BTCCMWApplication) getApplication();
		topLayout = (View) findViewById(R.id.title).getParent();
		content = (LinearLayout) findViewById(R.id.content);
	}

	/**
	 * The contacts picker that a cpinput's function type="phone" opened (request code 101): the
	 * picked contact's first phone number goes into the field whose button opened it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != 101 || resultCode != RESULT_OK) {
			return;
		}
		Cursor phones = getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
				Phone.CONTACT_ID + "=?", new String[] { data.getData().getLastPathSegment() }, null);
		if (phones.moveToFirst()) {
			((EditText) content.findViewById(contactField)).setText(phones.getString(0));
		}
		phones.close();
	}

	/**
	 * Shows the first "card" of the page, or the card of the first "if" that holds, as
	 * PageHandler picks it. The previous page's views, title and title-bar button are cleared
	 * first. PageRenderer leaves the card's "nava" to the title bar, where MenuButtonNode places
	 * its button on the right.
	 */
	public final void showPage(UiData uiData) {
		List widgets = uiData.getWidgetList();
		DomNode card = null;
		for (int i = 0; i < widgets.size(); i++) {
			DomNode child = (DomNode) widgets.get(i);
			if ("if".equals(child.getTagName())) {
				card = new ConditionalAction(this).findCard(child, uiData);
				if (card != null) {
					break;
				}
			} else if ("card".equals(child.getTagName())) {
				card = child;
				break;
			}
		}
		content.removeAllViews();
		((TextView) topLayout.findViewById(R.id.title)).setText("");
		ViewGroup top = (ViewGroup) topLayout;
		for (int i = top.getChildCount() - 1; i >= 0; i--) {
			if (top.getChildAt(i).getId() != R.id.title) {
				top.removeViewAt(i);
			}
		}
		if (card != null) {
			HashMap<String, Object> bindings = new HashMap<String, Object>();
			new PageRenderer(this).render(card, bindings, content);
			List children = card.getChildren();
			for (int i = 0; i < children.size(); i++) {
				DomNode child = (DomNode) children.get(i);
				if ("nava".equals(child.getTagName())) {
					new MenuButtonNode(this).render(child, bindings, topLayout);
				}
			}
		}
	}
}
