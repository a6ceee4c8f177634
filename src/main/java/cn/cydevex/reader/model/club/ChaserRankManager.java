/*
 * Caches one ChaserRankList per book id, creating it on the first request. The list does not keep
 * the id, so callers must pass that same id to load.
 */
package cn.cydevex.reader.model.club;

import android.util.SparseArray;

public class ChaserRankManager {
	static final ChaserRankManager instance = new ChaserRankManager();
	public static ChaserRankManager getInstance(){
		return instance;
	}
	
	SparseArray cache;
	public ChaserRankManager(){
		cache = new SparseArray();
	}
	
	public ChaserRankList getChaserRank(int bookId){
		ChaserRankList t = (ChaserRankList) cache.get(bookId);
		if(t == null){
			t = new ChaserRankList();
			cache.put(bookId, t);
		}
		return t;
	}
}
