package com.valrorix.androidapplication.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats a phone number as ddd-ddd-dddd (12 characters) while it is typed.
 */
public class CustomPhoneFormattingTextWatcher implements TextWatcher {
	private boolean editing;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void afterTextChanged(Editable s) {
		if (editing) return;
		editing = true;
		String digits = s.toString().replaceAll("[^0-9]", "");
		if (digits.length() > 10) digits = digits.substring(0, 10);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i == 3 || i == 6) b.append('-');
			b.append(digits.charAt(i));
		}
		s.replace(0, s.length(), b.toString());
		editing = false;
	}
}
