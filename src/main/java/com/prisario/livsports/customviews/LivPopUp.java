/*
 * Shows a popup of fixed size, 60 by 160 dp, holding a CustomRadioGroup of options. Checking a
 * button, either by the user or through checkBtnAt, forwards the change to the listener from
 * setMenuListener and dismisses the popup.
 */
package com.prisario.livsports.customviews;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prisario.livsports.utils.Utils;
import com.prisario.livsportsphone.R;

public class LivPopUp extends PopupWindow {

	private CustomRadioGroup  mGrp = null;
	private RadioGroup.OnCheckedChangeListener mMenuListener;

	public LivPopUp(Context cntx) {
		LayoutInflater inflater = LayoutInflater.from(cntx);
		View overFlowMenu = inflater.inflate(R.layout.pop_up_tool_bar, null);
		mGrp=(CustomRadioGroup)overFlowMenu.findViewById(R.id.pop_up_tabs_group);
		// mChangeListener is an instance field, so its initializer has already run before this
		// constructor body and it is not null here.
		mGrp.setOnCheckedChangeListener(mChangeListener);
		setContentView(overFlowMenu);
		setWidth(Utils.convertDpToPx(60, cntx));
		setHeight(Utils.convertDpToPx(160, cntx));
		setBackgroundDrawable(new BitmapDrawable(cntx.getResources()));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);

	}

	public void checkBtnAt(int index){
		// Negative or out-of-range indexes are ignored; the child at a valid index is cast to
		// RadioButton.
		if(index>=0 && mGrp.getChildCount()>index){
			((RadioButton)mGrp.getChildAt(index)).setChecked(true);
		}
	}

	public void show(View anchor, Context cntx) {
		// The popup drops below the anchor, shifted 12 dp to the right.
		showAsDropDown(anchor, Utils.convertDpToPx(12, cntx), 0);
	}
	
	final RadioGroup.OnCheckedChangeListener mChangeListener = new  RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int index) {
			// The int passed on is the checked button's id as RadioGroup reports it, not a
			// position. The popup dismisses even when no listener is set.
			if(mMenuListener!=null){
				mMenuListener.onCheckedChanged(group, index);
			}
			dismiss();
		}
	};


	public void setMenuListener(RadioGroup.OnCheckedChangeListener flowMenuListener){
		mMenuListener=flowMenuListener;
	}


	public static interface OverFlowMenuListener{
		public void onOverFlowMenuSelected(int selectedIndex);
	}
}
