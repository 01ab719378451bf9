/*
 * Restricts the characters typed into an EditText according to the last character of the field's
 * format attribute. The attribute is read from the shared attribute map on each edit. The n and F
 * modes keep digits and the decimal point, N keeps digits only, and any other format leaves input
 * untouched.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Map;

/**
 * 根据format的末位（n、N、F）过滤输入的字符
 * 
 * 
 */
public final class FormatInputFilter implements InputFilter {
	private Context context;
	final FormFieldBuilder owner;
	private EditText editText;
	private Map attributes;

	public FormatInputFilter(FormFieldBuilder owner, Map attrs,
			Context context, EditText editText) {
		super();
		this.owner = owner;
		this.attributes = attrs;
		this.context = context;
		this.editText = editText;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String fmt = (String) this.attributes.get("format");
		if (fmt != null) {
			if (!"".equals(fmt)) {
				// Only the final character selects the mode, so a format of "10n" gives n. An
				// empty format is skipped above, because substring needs a length of at least 1
				// here.
				String lastChar = fmt.substring(fmt.length() - 1);
				if ("n".equals(lastChar)) {
					// 输入非数字时过滤掉，但小数点允许输入
					if (source.length() > 0) {
						// Only the first inserted character is kept, so pasting "12a" in n mode
						// inserts just "1". Zero-length edits such as deletions fall through to
						// the null return.
						char ch = source.charAt(0);
						if (Character.isDigit(ch) || ch == '.') {
							source = ch + "";
						} else {
							source = "";
						}
						return source;
					}
				} else if ("N".equals(lastChar)) {
					// 输入非数字时过滤掉。
					if (source.length() > 0) {
						char ch = source.charAt(0);
						if (!Character.isDigit(ch)) {
							source = "";
						}
						return source;
					}
				} else if ("F".equals(lastChar)) {
					// 输入非数字时且非点时过滤掉。
					if (source.length() > 0) {
						char ch = source.charAt(0);
						if (Character.isDigit(ch) || ch == '.') {
							source = ch + "";
						} else {
							source = "";
						}
						return source;
					}
				}
			}
		}
		// Returning null tells the InputFilter framework to accept the edit unchanged.
		return null;
	}

}
