/*
 * Reads the code the user typed and rejects it when it is shorter than six characters. Otherwise
 * it passes the code to B2cFlowHandler, sets Updater mode 3 and starts request 6.
 */
package com.brinolin.klb.b2c;

import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.AppUtils;
import com.brinolin.klb.util.RequestHelper;

/**
 * 支付密码按钮监听器
 * 
 */
final class PayConfirmPasswordListener implements View.OnClickListener {
	final B2C_PayConfirm payConfirm;

	PayConfirmPasswordListener(B2C_PayConfirm payConfirm) {
		this.payConfirm = payConfirm;
	}

	public void onClick(View v) {
		String[] parameters;
		int length;
		// An snType of "0" reads codeEdit; any other value, null included, reads authCodeEdit.
		if("0".equals(B2cFlowHandler.snType)){
			parameters = new String[1];
			length = payConfirm.codeEdit.getText().toString().length();
			parameters[0] = payConfirm.codeEdit.getText().toString();
		}else{
			parameters = new String[1];
			length = payConfirm.authCodeEdit.getText().toString().length();
			parameters[0] = payConfirm.authCodeEdit.getText().toString();
			// authCodeEdit is cleared before the length check, so even a rejected entry is wiped.
			payConfirm.authCodeEdit.setText("");
		}
		// Example: a 5-character entry shows the passwordlength alert and returns with no request.
		if (length < 6) {
			AppUtils.showAlert(Main.getMainContext().getString(R.string.passwordlength));
			return;
		}

		// Reached only with six or more characters; the params are set before the request starts.
		payConfirm.authCodeButton.setText("");
		B2cFlowHandler.setParams(parameters);
		Updater.setMode(3);
		RequestHelper.startRequest(6);

	}
}
