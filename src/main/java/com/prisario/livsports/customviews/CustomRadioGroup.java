/*
 * Adds no behaviour to RadioGroup; the two constructors let it be created in code and inflated
 * from layout XML, whose attributes arrive in attrs.
 */
package com.prisario.livsports.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The radio group of the tab bars (tournament bottom bar, Pehchaan Kaun tabs, the More pop-up).
 * Its direct RadioButton children are the tabs.
 */
public class CustomRadioGroup extends RadioGroup {

	public CustomRadioGroup(Context context) {
		super(context);
	}

	public CustomRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
