package com.brinolin.klb.keyboard;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Stands between one password field and its SecureKeyboard: the system keyboard stays off for
 * the bound field, and focusing or clicking it shows the SecureKeyboard at the bottom of the page
 * root. The context must be an Activity, because SecureKeyboard casts it.
 */
public final class KeyboardHost implements View.OnClickListener, View.OnFocusChangeListener {
	final Context context;
	private final View pageRoot;
	private EditText inputField;
	private int maxLength;
	private SecureKeyboard keyboard;
	/**
	 * Set by the switch key; while true the field is left to the system keyboard until it loses
	 * focus or reset runs.
	 */
	private boolean systemKeyboard = false;

	public KeyboardHost(Context context, View pageRoot) {
		this.context = context;
		this.pageRoot = pageRoot;
		// The page, not a bound field, takes the first focus, and finishInput moves focus here.
		pageRoot.setFocusableInTouchMode(true);
	}

	/**
	 * Binding the same field again only changes its length limit.
	 */
	public final void bind(EditText field, int maxLen) {
		inputField = field;
		maxLength = maxLen;
		// Keeps the cursor and selection that SecureKeyboard works on; every bound field is a
		// password, so it is masked.
		field.setShowSoftInputOnFocus(false);
		field.setTransformationMethod(PasswordTransformationMethod.getInstance());
		field.setOnFocusChangeListener(this);
		field.setOnClickListener(this);
	}

	/**
	 * Hides the keyboard and drops it, so the next show builds one with a new key order.
	 */
	public final void reset() {
		hideKeyboard();
		keyboard = null;
		systemKeyboard = false;
	}

	public final void hideKeyboard() {
		if (keyboard != null && keyboard.keyboardRoot.getParent() != null) {
			((ViewGroup) keyboard.keyboardRoot.getParent()).removeView(keyboard.keyboardRoot);
		}
	}

	/**
	 * Moves focus from the field to the page root.
	 */
	public final void finishInput() {
		pageRoot.requestFocus();
	}

	public final void showSystemKeyboard() {
		systemKeyboard = true;
		inputField.requestFocus();
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(inputField, 0);
	}

	private void showKeyboard() {
		if (systemKeyboard) {
			return;
		}
		// The system keyboard, still up from another field, goes away.
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
		if (keyboard == null) {
			keyboard = new SecureKeyboard(this);
		}
		keyboard.attachInput(inputField, maxLength);
		if (keyboard.keyboardRoot.getParent() == null) {
			ViewGroup root = (ViewGroup) pageRoot;
			if (root instanceof RelativeLayout) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				root.addView(keyboard.keyboardRoot, params);
			} else {
				// A FrameLayout puts it on its bottom edge; a vertical LinearLayout after its last
				// child.
				root.addView(keyboard.keyboardRoot, new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			}
		}
	}

	/**
	 * The first tap on the field gives it focus; later taps, with focus kept, arrive as clicks.
	 */
	@Override
	public final void onClick(View v) {
		showKeyboard();
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			showKeyboard();
		} else {
			systemKeyboard = false;
			hideKeyboard();
		}
	}
}
