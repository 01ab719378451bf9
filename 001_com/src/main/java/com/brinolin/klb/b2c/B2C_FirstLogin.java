/*
 * Phone and password screen. The password field is bound to a KeyboardHost capped at 30 characters
 * and watched by MaskingTextWatcher. The login button goes to FirstLoginSubmitClick, and back goes
 * to FirstLoginBackClickListener, which returns to the B2C tab. onCreate publishes the activity
 * through the static instance for getInstance.
 */
package com.brinolin.klb.b2c;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brinolin.klb.R;
import com.brinolin.klb.keyboard.KeyboardHost;
import com.brinolin.klb.util.UIEditText;

public class B2C_FirstLogin extends Activity {
	private Context context;
	public static B2C_FirstLogin instance;
	private KeyboardHost pageHelper;
	private int maxLength = 30;
	UIEditText phoneEdit;
	UIEditText passwordEdit;
	int inputCount;

	public static boolean isFirstLogin;

	/**
	 * @return the instance
	 */
	public static B2C_FirstLogin getInstance() {
		return instance;
	}

	public final void clearInputs() {
		this.phoneEdit.setText("");
		this.passwordEdit.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b2c_pay_firstlogin);

		this.context = this;
		instance = this;

		this.phoneEdit = (UIEditText) this.findViewById(R.id.phone);

		this.passwordEdit = (UIEditText) this.findViewById(R.id.password);

		this.pageHelper = new KeyboardHost(instance,
			this.findViewById(R.id.page));

		this.pageHelper.bind(this.passwordEdit, maxLength);

		this.passwordEdit.addTextChangedListener(new MaskingTextWatcher(this));

		View loginButton = this.findViewById(R.id.login);
		loginButton.setOnClickListener(new FirstLoginSubmitClick(
				this));

		// Runs after the watcher is attached, so MaskingTextWatcher also sees this clear.
		this.clearInputs();

		View back = this.findViewById(R.id.back);
		back.setOnClickListener(new FirstLoginBackClickListener(this));
	}

}
