/*
 * Account login screen. The account line shows LoginManager.getLoginPayload, and the password goes
 * through a KeyboardHost and PasswordTextWatcher to LoginClickListener; back goes to the B2C tab.
 * While the payload is blank, a progress bar stands in for the account line and the login button
 * stays unclickable. updateAccountView shows the account and enables the button once a payload
 * exists. initPending decides whether onCreate or onResume starts request 2 in Updater mode 1.
 */
package com.brinolin.klb.b2c;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinolin.klb.R;
import com.brinolin.klb.keyboard.KeyboardHost;
import com.brinolin.klb.login.Loging;
import com.brinolin.klb.login.LoginManager;
import com.brinolin.klb.util.RequestHelper;
import com.brinolin.klb.util.UIEditText;
import com.brinolin.klb.fidget.Updater;

public class B2C_Login extends Activity {

	private Context context;
	public static B2C_Login instance;
	private TextView idInfoView;
	private ProgressBar progressBar;
	private TextView idView;
	/**
	 * True means the next onCreate, or onResume with an empty account line, fires the account
	 * request.
	 */
	private boolean initPending = true;
	private KeyboardHost pageHelper;
	private int maxLength = 30;
	private Button loginButton;
	private Button backButton;
	UIEditText passwordEdit;

	/**
	 * Static; PasswordTextWatcher sets it when it resets the field after an error.
	 */
	public static boolean passwordEdited = false;
	int inputCount;

	/**
	 * @return the instance
	 */
	public static B2C_Login getInstance() {
		return instance;
	}

	/**
	 * Rewrites the account line and clears the password without touching visibility or the button.
	 */
	public final void refreshAccount() {
		this.idInfoView.setText(LoginManager.getLoginPayload());
		this.passwordEdit.setText("");
	}

	/**
	 * The blank branch shows the progress bar but does not disable the button; only the other
	 * branch changes clickability.
	 */
	public final void updateAccountView() {
		if (Loging.isBlank(LoginManager.getLoginPayload())) {
			this.progressBar.setVisibility(View.VISIBLE);
			this.idInfoView.setVisibility(View.GONE);
			this.passwordEdit.setText("");
		} else {
			this.progressBar.setVisibility(View.GONE);
			this.idInfoView.setVisibility(View.VISIBLE);
			this.idInfoView.setText(LoginManager.getLoginPayload());
			this.passwordEdit.setText("");
			this.loginButton.setClickable(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b2c_login);

		this.context = this;
		instance = this;
		this.idView = (TextView) this.findViewById(R.id.idcode);
		this.idInfoView = (TextView) this.findViewById(R.id.idcodeInfo);

		this.passwordEdit = (UIEditText) this.findViewById(R.id.password);

		this.progressBar = (ProgressBar) this.findViewById(R.id.pblogin);

		this.refreshAccount();

		this.pageHelper = new KeyboardHost(instance,
				this.findViewById(R.id.page));

		this.pageHelper.bind(this.passwordEdit, maxLength);

		this.passwordEdit
				.addTextChangedListener(new PasswordTextWatcher(this));

		this.loginButton = (Button) this.findViewById(R.id.nowloginbutton);
		this.loginButton.setOnClickListener(new LoginClickListener(this));
		// Stays unclickable until updateAccountView finds a payload.
		this.loginButton.setClickable(false);

		this.backButton = (Button)this.findViewById(R.id.backshop);
		this.backButton.setOnClickListener(new BackShopClickListener(this));

		Log.i("BANK_CLIENT", "BTC_login  oncreate is called");

		// The first onCreate fires the request and clears the flag, so the onResume that follows
		// does not fire it again.
		if (initPending == true) {
			Updater.setMode(1);
			RequestHelper.startRequest(2);

			initPending = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The displayed account text, not the payload, decides whether to reload.
		String accountLastData = this.idInfoView.getText().toString().trim();

		if (TextUtils.isEmpty(accountLastData)) {
			Log.i("BANK_CLIENT", "BTC_login  onResume-- is called");
			this.idInfoView.setVisibility(View.GONE);
			this.progressBar.setVisibility(View.VISIBLE);
			// Trace: onCreate fired and cleared the flag, so the first empty onResume only sets it
			// back to true; the next empty onResume starts the request again.
			if (initPending == true) {
				Updater.setMode(1);
				RequestHelper.startRequest(2);
			}
			initPending = true;
		} else {
			Log.i("BANK_CLIENT", "BTC_login  onResume+++ is called");
			this.idInfoView.setText(accountLastData);
			this.progressBar.setVisibility(View.GONE);

		}
	}
}
