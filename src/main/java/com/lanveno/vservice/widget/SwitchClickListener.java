/*
 * Click listener holding a Switch reference; its onClick takes no action.
 */
package com.lanveno.vservice.widget;

import android.view.View;

final class SwitchClickListener implements View.OnClickListener
{
	final Switch switchWidget;
	
	SwitchClickListener(Switch switchWidget){
		this.switchWidget = switchWidget;
	}

	@Override
	public final void onClick(View v)
	{

	}

}
