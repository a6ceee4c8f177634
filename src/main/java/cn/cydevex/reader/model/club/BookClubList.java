/*
 * Keeps the club list for the books listed by the layout info. It starts from a copy saved on disk
 * and refreshes from the server by sending the id of every layout item. Through BookClubCallback,
 * each successful reply is written back to disk. Freshness depends on a stale flag, set by a
 * layout refresh or by markStale, plus a ten-minute age limit on the last fetch.
 */
package cn.cydevex.reader.model.club;

import cn.cydevex.util.Logger;
import cn.cydevex.util.io.JsonFileUtil;
import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.bookshelf.BookshelfRefreshListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookClubList extends ClubListBase implements BookshelfRefreshListener{

	/**
	 * This stays zero until the first successful fetch, so the age check alone also reports stale
	 * before that.
	 */
	long lastFetchTime = 0;
	/**
	 * Starts true, so the first isStale check asks for a refresh even when books were loaded from
	 * disk.
	 */
	boolean stale = true;
	
	public ArrayList books;
	ArrayList listeners;
	
	protected BookClubList() {
		books = new ArrayList();
		listeners = new ArrayList();
		
		// Fills books from the saved file before any network reply arrives; the GBK charset
		// matches the one saveToFile writes with.
		loadFromFile();
		
		// Registering here means every layout refresh marks this list stale through onRefresh.
		Reader.getInstance().getLayoutInfo().addRefreshListener(this);
	}
	
	String getFilePath(){
		return Reader.getInstance().getClubDir() + "MyBookClubList.dat";
	}
	
	private void loadFromFile(){
		File file = new File(getFilePath());
		if(file.exists()){
			JSONObject json = JsonFileUtil.readJson(file, "GBK");
			if(json != null){
				parseBooks(json, true);
			}
		}
	}

	void parseBooks(JSONObject json, boolean attention) {
		// The list is replaced rather than appended to, so a reply without items leaves it empty;
		// null array entries are skipped.
		books.clear();
		JSONArray array = json.optJSONArray("items");
		if (array != null) {
			for (int i = 0; i < array.length(); ++i) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					ClubBook b = new ClubBook(obj, attention);
					books.add(b);
				}
			}
		}
	}
	
	void saveToFile(JSONObject result){
		Logger.log("path: " + getFilePath());
		JsonFileUtil.writeJson(result, new File(getFilePath()), "GBK");
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public BookSummary getBook(int pos) {
		return (BookSummary) books.get(pos);
	}

	@Override
	public void addListener(BookClubListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(BookClubListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onRefresh() {
		stale = true;
	}
	
	// stale after 10 minutes
	@Override
	public boolean isStale(){
		// Example: a fetch at time t checked at t + 600001 ms gives 600001 > 600000, so the list
		// counts as stale even with the flag cleared.
		return stale || ((System.currentTimeMillis() - lastFetchTime) > (10 * 60 * 1000));
	}
	
	public void markStale(){
		stale = true;
	}
	
	@Override
	public void refresh(){
		JSONObject params = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			// Every layout item's id goes into bids; with zero items an empty array is sent.
			int count = Reader.getAppInstance().getLayoutInfo().getCount();
			for(int i = 0; i < count; ++i){
				array.put(Reader.getAppInstance().getLayoutInfo().getItem(i).getId());
			}
			params.put("bids", array);
		} catch (JSONException e) {
		}
		ServerUrls.addCommonHeaders(params);
		
		String url = ServerUrls.buildClubUrl("query_book_clubs.php");
		NetClient client = Reader.getInstance().getRequestHelper();
		// The third argument is true only when no account is logged in.
		BaseTask task = new JsonTask(url, client, !AccountManager.getInstance().isLoggedIn(), params, new BookClubCallback(this));
		task.start();
	}

	/**
	 * Only the first book with a matching id is changed; an id that is not in the list is ignored.
	 */
	public void setAttention(int bookId, boolean attention) {
		for(ClubBook book : (ArrayList<ClubBook>) books){
			if(book.getBookId() == bookId){
				book.setAttention(attention);
				break;
			}
		}
	}
}
