/*
 * Notified after each club list refresh attempt, whether it succeeded or failed.
 */
package cn.cydevex.reader.model.club;

public interface BookClubListener {

	void onChanged();
}
