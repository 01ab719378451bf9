/*
 * Order screen. It lists order number, product name, order date and amount from B2cFlowHandler
 * statics and offers B2cFlowHandler.contentList in a spinner. PaySpinnerListener writes the chosen
 * position into selectedIndex, which PayNextClickListener uses to look up the request parameter.
 * Cancel returns to the B2C tab. setupList reads the statics when called, so they must be filled
 * before onCreate.
 */
package com.brinolin.klb.b2c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.brinolin.klb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class B2C_Pay extends Activity {

	private Context context;
	public static B2C_Pay instance;
	private Spinner spinner;
	private ListView listView;
	/**
	 * Position in contentList; 0 until the spinner reports a selection.
	 */
	int selectedIndex;
	private String requestType;

	/**
	 * @return the instance
	 */
	public static B2C_Pay getInstance() {
		return instance;
	}

	/**
	 * Builds one row per label, pairing keys[i] with vals[i] by index, so both arrays must keep
	 * the same length. Each row also carries the listarrow drawable under "tail".
	 */
	public final void setupList() {

		String[] keys = { "订单号码:", "商品名称:", "订单日期:", "金额:" };
		String[] vals = { B2cFlowHandler.orderNo, B2cFlowHandler.merchantName,
				B2cFlowHandler.orderDate, B2cFlowHandler.amount };

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < keys.length; ++i) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", keys[i]);
			item.put("value", vals[i]);
			item.put("tail", R.drawable.listarrow);
			list.add(item);
		}

		// From-keys map to view ids in order: text to display, value to value, tail to
		// imageending.
		SimpleAdapter adapter = new SimpleAdapter(this.context, list,
				R.layout.b2c_paylist, new String[] { "text", "value", "tail" },
				new int[] { R.id.display, R.id.value, R.id.imageending });
		this.listView.setAdapter(adapter);

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this.context,
				android.R.layout.simple_spinner_item, B2cFlowHandler.contentList);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinner.setAdapter(spinnerAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b2c_pay);

		this.context = this;
		instance = this;

		this.requestType = this.getIntent().getType();

		this.listView = (ListView) this.findViewById(R.id.list);
		this.spinner = (Spinner) this.findViewById(R.id.spinner);

		// A transparent cache hint keeps the list background from being painted solid while
		// scrolling.
		this.listView.setCacheColorHint(Color.TRANSPARENT);
		this.setupList();

		this.spinner
				.setOnItemSelectedListener(new PaySpinnerListener(this));

		View nextBtn = this.findViewById(R.id.next);
		nextBtn.setOnClickListener(new PayNextClickListener(
				this));

		View cancelBtn = this.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new PayCancelClickListener(this));
	}

}
