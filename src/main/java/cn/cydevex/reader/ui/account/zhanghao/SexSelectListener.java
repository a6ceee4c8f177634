/*
 * Callback that a SexSelectView fires with 1 for the male button or 2 for the female button.
 */
package cn.cydevex.reader.ui.account.zhanghao;

public interface SexSelectListener
{
	public void onSexSelected(int sex);
}
