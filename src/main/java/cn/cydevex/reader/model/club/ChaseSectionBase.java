/*
 * Read-only view of a chase section: its id, name, intro and user name.
 */
package cn.cydevex.reader.model.club;

public abstract class ChaseSectionBase {
	//追评故事
	public abstract int getId();
	public abstract String getName();
	public abstract String getIntro();
	public abstract String getUserName();
}
