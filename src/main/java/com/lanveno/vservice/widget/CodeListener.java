package com.lanveno.vservice.widget;

/**
 * 键盘输入结束，回调
 */
public interface CodeListener {
	/**
	 * 在键盘数字输入结束之后,回调返回当前输入密码
	 * @param code 返回输入字符串
	 */
	void onCodeEntered(String code);
}
