/*
 * Replaces the characters from start up to end of an InputCodeWidget's code text with '*'. Masking
 * is skipped while the tips view is visible, and the code is reported once four digits are in.
 */
package com.lanveno.vservice.widget;

import android.view.View;

final class MaskRunnable implements Runnable
{
	final InputCodeWidget widget;
	final int start;
	final int end;
	
	MaskRunnable(InputCodeWidget widget, int start, int end){
		this.widget = widget;
		this.start = start;
		this.end = end;
	}
	@Override
	public final void run()
	{
		if(widget.tipsView != null && widget.tipsView.getVisibility() == View.VISIBLE)
		{
			return;
		}
		CharSequence txt = widget.codeText.getText();

		// Copy first, so masking can change single characters; positions past the text are
		// ignored. Example: "1234" with start 2, end 6 becomes "12**".
		char[] chars = new char[txt.length()];
		for (int i = 0; i < txt.length(); i++)
		{
			chars[i] = txt.charAt(i);
		}
		for (int j = start; j < end; j++)
		{
			if(j < chars.length)
			{
				chars[j] = '*';
			}
		} 
		String newStr = new String(chars);
		widget.codeText.setText(newStr);
		// The listener fires only when four digits are held and the shown text is four characters
		// long.
		if(widget.codeDigits.size() == 4 && widget.listener != null && 4 == txt.length())
		{
			widget.listener.onCodeEntered(widget.getCode());
		}
	
	}

}
