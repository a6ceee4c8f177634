/*
 * Uploads the ids of every book in the app's bookshelf store to the recommend-list URL, sent as
 * request parameters through the CachedResource base, which is built with a cache path. The
 * parameters are the session token plus a "bids" array built fresh on each buildParams call.
 */
package cn.cydevex.reader.ui.stats;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.bookshelf.BookshelfStore;
import cn.cydevex.reader.model.listing.CachedResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidUploadTask extends CachedResource{
	
	private BookshelfStore bookList;
	
	public BidUploadTask(String cachePath) {
		super(cachePath);
	}

	@Override
	protected String getRequestUrl() {
		return ServerUrls.getRecommendListUrl();
	}
	

	/**
	 * Walks the store from 0 to getCount() - 1, so the ids keep the store's order; a store holding
	 * ids 12 and 40 gives [12,40], and an empty store gives [].
	 */
	private JSONArray requestPage(){
		JSONArray bids = new JSONArray();
		bookList = Reader.getAppInstance().getLayoutInfo();
		int size = bookList.getCount();
		for(int i = 0; i < size; i++){
			bids.put(bookList.getItem(i).getId());
		}
		return bids;
	}
	
	@Override
	protected JSONObject buildParams(){
		JSONObject params = new JSONObject();
		// If a put fails, the exception is printed and the object is returned with whatever keys
		// were already set.
		try{
			params.put("token", AccountManager.getInstance().getToken());
			params.put("bids", requestPage());
		}catch(JSONException e){
			e.printStackTrace();
		}
		return params;
	}

}
