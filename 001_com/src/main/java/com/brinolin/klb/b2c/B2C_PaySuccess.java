/*
 * Payment result screen. It lists account, order number, amount and date from B2cFlowHandler in
 * b2c_signlist rows and sends the notify button to PaySuccessReturnListener. merchantUrl is a
 * static slot with a getter and setter, shared by every instance and read nowhere in this class.
 * onCreate stores the activity in the static instance for getInstance.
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

public class B2C_PaySuccess extends Activity {
	/**
	 * @return the merchantUrl
	 */
	public static String getMerchantUrl() {
		return merchantUrl;
	}

	/**
	 * @param merchantUrl the merchantUrl to set
	 */
	public static void setMerchantUrl(String merchantUrl) {
		B2C_PaySuccess.merchantUrl = merchantUrl;
	}

	private Context context;
	public static B2C_PaySuccess instance;
	private ListView listView;
	/**
	 * Static, so it outlives any one screen.
	 */
	private static String merchantUrl;

	/**
	 * @return the instance
	 */
	public static B2C_PaySuccess getInstance() {
		return instance;
	}

	/**
	 * Pairs keys[i] with vals[i] by index and reads the values when called. Calling it again after
	 * B2cFlowHandler changes shows the new values.
	 */
	public final void populateList() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String[] keys = { "支付账号:", "订单号码:", "金额:", "日期:" };
		String[] vals = { B2cFlowHandler.accNo, B2cFlowHandler.orderNo,
				B2cFlowHandler.amount, B2cFlowHandler.date };

		List<Map<String, Object>> successInfoList = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < keys.length; ++i) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", keys[i]);
			item.put("value", vals[i]);
			successInfoList.add(item);
		}

		// Only successInfoList reaches the adapter; text binds to display and value to value.
		SimpleAdapter adapter = new SimpleAdapter(this.context, successInfoList,
				R.layout.b2c_signlist, new String[] { "text", "value" },
				new int[] { R.id.display, R.id.value });
		this.listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b2c_pay_success);

		this.context = this;
		instance = this;

		this.listView = (ListView) this.findViewById(R.id.list);
		this.listView.setCacheColorHint(Color.TRANSPARENT);
		this.populateList();

		View notify = this.findViewById(R.id.notify);

		notify.setOnClickListener(new PaySuccessReturnListener(
				this));
	}

}
