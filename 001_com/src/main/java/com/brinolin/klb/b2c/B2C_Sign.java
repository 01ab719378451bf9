/*
 * Signing result screen. It lists the transaction serial, signed account, per-payment limit and
 * daily limit from B2cFlowHandler in b2c_signlist rows. The pay button goes to SignCancelListener
 * and the back button to SignCloseListener. onCreate stores the activity in the static instance
 * for getInstance.
 */
package com.brinolin.klb.b2c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brinolin.klb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class B2C_Sign extends Activity {

	private Context context;
	public static B2C_Sign instance;
	private ListView listView;

	/**
	 * @return the instance
	 */
	public static B2C_Sign getInstance() {
		return instance;
	}

	/**
	 * One row per label, keys[i] paired with vals[i], so the arrays must stay the same length.
	 * Values are read at call time, and only signInfoList reaches the adapter.
	 */
	public final void populateList() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String[] keys = { "流水号:", "签约账户:", "单笔支付限额:", "日累计支付限额:" };
		String[] vals = { B2cFlowHandler.tranFlow, B2cFlowHandler.accNo,
				B2cFlowHandler.perTransLimit, B2cFlowHandler.perDayLimit };

		List<Map<String, Object>> signInfoList = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < keys.length; ++i) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", keys[i]);
			item.put("value", vals[i]);
			signInfoList.add(item);
		}

		SimpleAdapter adapter = new SimpleAdapter(this.context, signInfoList,
				R.layout.b2c_signlist, new String[] { "text", "value" },
				new int[] { R.id.display, R.id.value });
		this.listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b2c_pay_sign);

		this.context = this;
		instance = this;

		this.listView = (ListView) this.findViewById(R.id.list);
		this.listView.setCacheColorHint(Color.TRANSPARENT);
		this.populateList();

		View pay = this.findViewById(R.id.pay);
		pay.setOnClickListener(new SignCancelListener(
				this));

		View close = this.findViewById(R.id.back);
		close.setOnClickListener(new SignCloseListener(this));
	}

}
