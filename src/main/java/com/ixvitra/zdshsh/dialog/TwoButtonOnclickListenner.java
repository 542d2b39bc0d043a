/*
 * Callback pair that receives taps on TwoButtonDialog's left and right buttons.
 */
package com.ixvitra.zdshsh.dialog;

public interface TwoButtonOnclickListenner
{
	void onLeftClick();
	void onRightClick();
}
