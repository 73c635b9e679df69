package cn.fendedex.yyg.util;

import android.text.InputFilter;
import android.widget.EditText;

public class Utils {

	/**
	 * 限制输入长度; a null field is skipped.
	 */
	public static void limitInputLength(EditText editText, int maxLength) {
		if (editText != null) {
			// Replaces any existing filters on the field instead of adding to them.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
	}

	/**
	 * 光标移到末尾
	 */
	public static void moveCursorToLast(EditText editText) {
		// Puts the cursor after the last character; for "abc", the selection is 3.
		editText.setSelection(editText.getText().length());
	}
}
