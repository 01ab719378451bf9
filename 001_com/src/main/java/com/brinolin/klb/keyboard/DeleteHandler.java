/*
 * Deletes one character before the cursor for each message 200 that DeleteRepeatThread sends. The
 * handler is bound to the Looper of the thread that built the SecureKeyboard, so the field is only
 * changed there.
 */
package com.brinolin.klb.keyboard;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;

import com.brinolin.klb.b2c.B2cFlowHandler;
import com.brinolin.klb.login.LoginManager;
import com.brinolin.klb.login.Loging;

final class DeleteHandler extends Handler {
	final SecureKeyboard keyboard;
	
	DeleteHandler(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
	    	if (!LoginManager.cardAlertShown && !B2cFlowHandler.hasError) {
					int currentSelectIndex = keyboard.inputField.getSelectionEnd();
					// With no cursor (-1) or the cursor at the start (0), there is nothing before
					// it to delete.
					if (-1 == currentSelectIndex || currentSelectIndex == 0) {
						return;
					}
					Editable currentData = keyboard.inputField.getText();
					// Removes the single character left of the cursor. Example: "abcd" with the
					// cursor at 2 loses 'b', giving "acd" with the cursor at 1.
					currentData.delete(currentSelectIndex - 1, currentSelectIndex);
					keyboard.inputField.setText(currentData);
					keyboard.inputField.setSelection(currentSelectIndex - 1);
			}else{
				 // While either static flag is set, one delete message clears the whole field and
				 // resets all three flags, so later messages delete one character at a time again.
				 Loging.passwordEdited = false;
				LoginManager.cardAlertShown = false;
				B2cFlowHandler.hasError = false;
				  keyboard.inputField.setText("");
					keyboard.inputField.setSelection(0);
			}
			break;
		default:
			break;
		}
	}
}
