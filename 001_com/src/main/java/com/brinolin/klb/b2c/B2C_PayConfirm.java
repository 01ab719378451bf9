/*
 * Payment confirmation screen. It lists account, order number, product, date and amount from
 * B2cFlowHandler and asks for one of two codes chosen by B2cFlowHandler.snType. With "0", a
 * picture code is fetched through ImageLoader into codeImage, and tapping the image fetches a new
 * one. Otherwise an auth-code field shows, with a button handled by PayConfirmBankLinkListener and
 * timed by a VerifyCodeTimer built from maxTime. refresh can run again on a live screen and resets
 * the code field, list and code mode. Confirm goes to PayConfirmPasswordListener and cancel to
 * PayConfirmCloseListener.
 */
package com.brinolin.klb.b2c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.network.ImageLoader;
import com.brinolin.klb.btw.network.VerifyCodeTimer;
import com.brinolin.klb.btw.ui.ImageAction;
import com.brinolin.klb.util.UIEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class B2C_PayConfirm extends Activity {
	Context context;
	public static B2C_PayConfirm instance;
	private ListView listView;
	ImageView codeImage;
	private ImageLoader requester;
	private ImageAction displayHelper;

	UIEditText codeEdit;
	UIEditText authCodeEdit;
	Button authCodeButton;
	private LinearLayout authCodeLayout;
	private LinearLayout checkCodeLayout;

	private String buttonText;
	/**
	 * Seconds taken from B2cFlowHandler.maxTime, kept as text.
	 */
	private String codeInterval;

	public static int count = 0;
	/**
	 * Stays null when maxTime is empty or null; then refresh skips the countdown and the button
	 * keeps its layout's clickable state.
	 */
	VerifyCodeTimer countdownTimer = null;
	public static final Object returnCodeKey = "returnCode";
	public static final Object returnInfoKey = "returnInfo";

	/**
	 * Cleared as each picture load starts; nothing in this class sets it back.
	 */
	public boolean codeEnabled = true;

	/**
	 * @return the instance
	 */
	public static B2C_PayConfirm getInstance() {
		return instance;
	}

	/**
	 * Clears the typed code and rebuilds the five-row list from the current B2cFlowHandler values.
	 */
	public final void refresh() {

		this.codeEdit.setText("");
		String[] keys = { "支付账号:", "订单号码:", "商品名称:", "订单日期:", "金额:" };
		String[] vals = { B2cFlowHandler.accNo, B2cFlowHandler.orderNo,
				B2cFlowHandler.merchantName, B2cFlowHandler.orderDate,
				B2cFlowHandler.amount };

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < keys.length; ++i) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", keys[i]);
			item.put("value", vals[i]);
			list.add(item);
		}

		SimpleAdapter adapter = new SimpleAdapter(this.context, list,
				R.layout.b2c_signlist, new String[] { "text", "value" },
				new int[] { R.id.display, R.id.value });
		this.listView.setAdapter(adapter);

		// The field of this card's code kind shows, also when the screen is reused.
		if ("0".equals(B2cFlowHandler.snType)) {
			this.authCodeLayout.setVisibility(View.GONE);
			this.checkCodeLayout.setVisibility(View.VISIBLE);
			this.loadCaptcha();
			this.codeImage
					.setOnClickListener(new PayConfirmRefreshListener(this));
		} else {
			this.authCodeLayout.setVisibility(View.VISIBLE);
			this.checkCodeLayout.setVisibility(View.GONE);
			// With a timer, refresh ends any running countdown through onFinish and starts a fresh
			// one on the button. It then sets the label, e.g. maxTime "60" gives the label text
			// ending in "(60)".
			if (countdownTimer != null) {
				countdownTimer.onFinish();
				countdownTimer.startCountdown(this.authCodeButton);
				this.authCodeButton.setText(buttonText);
			}

			this.authCodeButton
					.setOnClickListener(new PayConfirmBankLinkListener(
							this));
		}
	}

	/**
	 * Requests the image from a fixed base plus B2cFlowHandler.dyCodeUrl, with
	 * PayConfirmResponseCallback as the callback. The checkcodeing drawable shows while the
	 * request is pending.
	 */
	public final void loadCaptcha() {
		String url = "https://wap.bank.example/bank/"
				+ B2cFlowHandler.dyCodeUrl;
		this.requester.loadAsync(url, new PayConfirmResponseCallback(this));
		this.codeEnabled = false;
		Drawable loading = context.getResources().getDrawable(
				R.drawable.checkcodeing);
		try {
			int height = ImageAction
					.measureTextHeight(this.context);
			// Example: a text height of 20 gives a 30-high, 60-wide placeholder; the shift by one
			// doubles the height.
			height = height * 3 / 2;
			int width = height << 1;
			loading = ImageAction.scaleDrawable(loading, width, height);
			this.codeImage.setImageDrawable(loading);
		} catch (Exception e) {
			Log.e("BANK_CLIENT", e.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b2c_pay_confirm);

		this.context = this;
		instance = this;

		this.requester = new ImageLoader();
		this.displayHelper = new ImageAction(this.context);

		this.listView = (ListView) this.findViewById(R.id.list);
		this.listView.setCacheColorHint(Color.TRANSPARENT);
		this.codeImage = (ImageView) this.findViewById(R.id.imgcode);
		this.authCodeButton = (Button) this
				.findViewById(R.id.btngetAuthCode);
		this.authCodeLayout = (LinearLayout) this
				.findViewById(R.id.layauthcode);
		this.checkCodeLayout = (LinearLayout) this
				.findViewById(R.id.laycheckcode);

		this.codeEdit = (UIEditText) this.findViewById(R.id.code);
		this.authCodeEdit = (UIEditText) this.findViewById(R.id.authcode);
		this.codeInterval = B2cFlowHandler.maxTime;

		// A non-empty maxTime must be a decimal integer, since it is parsed twice below.
		if (!"".equals(this.codeInterval) && null != this.codeInterval) {
			this.buttonText = "获取验证码(" + this.codeInterval + ")";

			// Seconds to milliseconds: "60" gives 60000.
			countdownTimer = new VerifyCodeTimer(
					Integer.parseInt(codeInterval) * 1000);

			// A positive interval starts the button unclickable; zero or less leaves it clickable.
			if (Integer.parseInt(this.codeInterval) > 0) {
				this.authCodeButton.setClickable(false);
			} else {
				this.authCodeButton.setClickable(true);
			}
		}

		// 0:验证码 1:获取验证码
		if ("0".equals(B2cFlowHandler.snType)) {
			this.authCodeLayout.setVisibility(View.GONE);
			this.checkCodeLayout.setVisibility(View.VISIBLE);
		} else {
			this.authCodeLayout.setVisibility(View.VISIBLE);
			this.checkCodeLayout.setVisibility(View.GONE);
		}
		// refresh sets the same visibility again, then loads the picture code or wires the
		// auth-code button.
		this.refresh();

		View confirm = this.findViewById(R.id.confirm);
		confirm.setOnClickListener(new PayConfirmPasswordListener(this));

		View cancel = this.findViewById(R.id.cancel);
		cancel.setOnClickListener(new PayConfirmCloseListener(this));
	}

}
