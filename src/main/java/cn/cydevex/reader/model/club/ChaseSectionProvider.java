/*
 * Abstract source of chase sections: start a load, set the listener for the result, and read the
 * sections.
 */
package cn.cydevex.reader.model.club;

import java.util.ArrayList;

public abstract class ChaseSectionProvider {
	
	public abstract ArrayList getSections();
	
	public abstract void load();
	public abstract void setListener(ChaseListener listener);
}
