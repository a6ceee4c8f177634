/*
 * Hands out one ChaseSectionList per book id, creating it on the first request and caching it.
 * Repeated calls for the same book therefore share its sections and its listener.
 */
package cn.cydevex.reader.model.club;

import android.util.SparseArray;

public class ChaseSectionManager {

	static final ChaseSectionManager instance = new ChaseSectionManager();
	public static ChaseSectionManager getInstance(){
		return instance;
	}
	
	SparseArray cache;
	public ChaseSectionManager(){
		cache = new SparseArray();
	}
	
	public ChaseSectionList getChaseSections(int bookId){
		ChaseSectionList t = (ChaseSectionList) cache.get(bookId);
		if(t == null){
			t = new ChaseSectionList(bookId);
			cache.put(bookId, t);
		}
		return t;
	}
	
}
