package com.lanveno.vservice.widget;

import android.view.View;

final class SwitchClickListener implements View.OnClickListener
{
	final Switch switchWidget;
	
	/**
	 * Keeps the Switch this listener was created for.
	 */
	SwitchClickListener(Switch s){
		switchWidget = s;
	}

	@Override
	public final void onClick(View v)
	{

	}

}
