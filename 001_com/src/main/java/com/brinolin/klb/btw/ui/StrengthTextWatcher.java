/*
 * Rates the password typed into the builder's input on every change and shows a low, medium or
 * high label through FormFieldBuilder.showStrength. Empty text hides the label.
 */
package com.brinolin.klb.btw.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.brinolin.klb.R;

/**
 * <p>
 * Title: 密码强度
 * </p>
 */
final class StrengthTextWatcher implements TextWatcher {
	final FormFieldBuilder owner;

	/**
	 * 构造方法
	 * @param formFieldBuilder
	 */
	StrengthTextWatcher(FormFieldBuilder formFieldBuilder) {
		this.owner = formFieldBuilder;
	}

	/**
	 * 功能: 事件监听
	 * @param arg0
	 * @return void
	 */
	@Override
	public final void afterTextChanged(Editable arg0) {
	}

	@Override
	public final void beforeTextChanged(CharSequence arg0, int arg1,
			int arg2, int arg3) {
	}

	@Override
	public final void onTextChanged(CharSequence cs, int start,int arg2, int arg3) {
		// Reads owner.input rather than cs, so it rates whichever field the builder built last.
		String text = owner.input.getText().toString();

		if (text.length() <= 0) {
			owner.strengthLabel.setVisibility(View.INVISIBLE);
		} else {

			// 综合密码强度计算
			if (text.length() > 6 && !isPalindrome(text) && !isDescending(text)
					&& !isAscending(text)) {
				if (((text.length() >= 13
						&& owner.strengthChecker.countCharacterClasses(text) >= 3)
						|| (text.length() >= 17 && owner.strengthChecker
								.countCharacterClasses(text) >= 2))
						&& owner.strengthChecker.isNotDictionaryWord(text)) {
					// 安全级别: 高
					owner.showStrength(owner.context
							.getResources().getText(
									R.string.better)
							.toString(),
							2);
					return;
				}
				if (((text.length() >= 7
						&& owner.strengthChecker
								.countCharacterClasses(text) >= 2)
						|| text.length() >= 13)
						&& owner.strengthChecker.isNotDictionaryWord(text)) {
					// 安全级别: 中
					owner.showStrength(owner.context
							.getResources().getText(
									R.string.hit)
							.toString(),
							1);
					return;
				}
			} else {
				owner.strengthLabel.setVisibility(View.VISIBLE);
			}
			// 安全级别: 低
			owner.showStrength(owner.context.getResources().getText(R.string.ebb).toString(),
					0);
		}
	}

	/** 是否为回文 */
	private static boolean isPalindrome(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(text.length() - i - 1) != text.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	/** 是否每个字符都比后一个字符大1，如 987654 */
	private static boolean isDescending(String text) {
		for (int i = text.length() - 1; i > 0; i--) {
			// Compares from the end: "987" passes because '7'+1 is '8' and '8'+1 is '9'.
			if (text.charAt(i) + 1 != text.charAt(i - 1)) {
				return false;
			}
		}
		return true;
	}

	/** 是否每个字符都比前一个字符大1，如 123456 */
	private static boolean isAscending(String text) {
		for (int i = 0; i < text.length() - 1; i++) {
			if (text.charAt(i) + 1 != text.charAt(i + 1)) {
				return false;
			}
		}
		return true;
	}
}
