/*
 * Password change screen with old, new and confirm fields. Each field has its own KeyboardHost on
 * the same page view, capped at 30 characters. The info line shows B2cFlowHandler.warmInfo. The
 * confirm button goes to EasyPwdSetClick and cancel to EasyPwdOpenB2CClick, both holding this
 * activity. onCreate stores the activity in the static instance, which lets other classes reach
 * getInstance and clearInputs; it is null until the first onCreate.
 */
package com.brinolin.klb.b2c;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.klb.R;
import com.brinolin.klb.keyboard.KeyboardHost;

public class B2C_EasyPwd extends Activity {

	private Context context;
	/**
	 * Overwritten on each onCreate, so it holds the most recently created screen.
	 */
	public static B2C_EasyPwd instance;
	private KeyboardHost oldPwdHelper;
	private KeyboardHost newPwdHelper;
	private KeyboardHost confirmPwdHelper;
	EditText oldPwdEdit;
	private TextView infoText;
	EditText newPwdEdit;
	EditText confirmPwdEdit;
	/**
	 * One limit passed to all three bind calls.
	 */
	private int maxLength = 30;

	/**
	 * @return the instance
	 */
	public static B2C_EasyPwd getInstance() {
		return instance;
	}

	/**
	 * Empties all three fields; the edits are only set once onCreate has run.
	 */
	public final void clearInputs() {
		oldPwdEdit.setText("");
		newPwdEdit.setText("");
		confirmPwdEdit.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b2c_easy_pwd);

		this.context = this;
		instance = this;

		this.infoText = (TextView) this.findViewById(R.id.info);
		this.oldPwdEdit = (EditText) this.findViewById(R.id.oldet);
		this.newPwdEdit = (EditText) this.findViewById(R.id.newet);
		this.confirmPwdEdit = (EditText) this.findViewById(R.id.mnewet);

		this.infoText.setText(B2cFlowHandler.warmInfo);
		this.oldPwdHelper = new KeyboardHost(instance,
				this.findViewById(R.id.page));

		this.oldPwdHelper.bind(this.oldPwdEdit, maxLength);

		this.newPwdHelper = new KeyboardHost(instance,
				this.findViewById(R.id.page));

		this.newPwdHelper.bind(this.newPwdEdit, maxLength);

		this.confirmPwdHelper = new KeyboardHost(instance,
				this.findViewById(R.id.page));

		this.confirmPwdHelper.bind(this.confirmPwdEdit, maxLength);

		View sub = this.findViewById(R.id.confirm);
		sub.setOnClickListener(new EasyPwdSetClick(
				this));

		View cancel = this.findViewById(R.id.cancel);
		cancel.setOnClickListener(new EasyPwdOpenB2CClick(this));
	}

}
