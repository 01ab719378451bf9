package com.brinolin.klb.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

// The input field the layouts declare; it adds nothing to EditText.
public class UIEditText extends EditText {

	public UIEditText(Context context) {
		super(context);
	}

	public UIEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
