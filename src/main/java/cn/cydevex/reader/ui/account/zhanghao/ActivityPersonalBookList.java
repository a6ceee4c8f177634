/*
 * Shows one member's bookshelf. onCreate reads the member id from the launching intent, shows a
 * progress overlay and sends a request to AccountManager with this activity as the callback. On
 * success, onResult turns each element of the returned "books" array into a BookItem appended to
 * books, puts the total in the title and tells the adapter its data changed. Row taps go to a
 * BookItemClickListener built on this activity.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.account.JsonLoadCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHud;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPersonalBookList extends BaseActivity implements View.OnClickListener, JsonLoadCallback{

	ArrayList list;
	private ListView bookListView;
	private BookListAdapter adapter;
	private long memberId;
	private TextView titleView;
	private int total;
	ArrayList books = new ArrayList(); //bookItem
	/**
	 * Callers should open the page through this method, because it writes the id under the same
	 * "member_id" key that onCreate reads back.
	 */
	public static void start(Context context, long memberId){
		Intent it = new Intent(context, ActivityPersonalBookList.class);
		it.putExtra("member_id", memberId);
		context.startActivity(it);
	}
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.activity_personal_homepage_book_list);
		// A missing extra yields 0, and that 0 is still sent with the request.
		memberId = getIntent().getLongExtra("member_id", 0);
		bookListView = (ListView)findViewById(R.id.booklist);
		adapter = new BookListAdapter(this);
		bookListView.setAdapter(adapter);
		titleView = (TextView)findViewById(R.id.bookshelf_title);
		findViewById(R.id.action_back).setOnClickListener(this);
		loadBooks();
		bookListView.setOnItemClickListener(new BookItemClickListener(this));
	}
	private void loadBooks(){
		ProgressHud.show(this);
		AccountManager.getInstance().reportAdImpression(memberId, this);
	}
	@Override
	public void onResult(boolean success, String strInfo, JSONObject json) {
		ProgressHud.hide(this);
		if(!success){
			ToastUtil.show(this, strInfo, 0);
		}
		else{
			parseBooks(json);
			// The count is the response's own "total" field, not the number of parsed rows; with a
			// total of 12 the title reads 他的书架（12）.
			String strTitle = "他的书架（" + total + "）";
			titleView.setText(strTitle);
			adapter.notifyDataSetChanged();
		}
	}
	protected void onDestroy(){
		super.onDestroy();
		adapter.clearBooks();
	}
	private void parseBooks(JSONObject json){
		// optInt gives 0 when "total" is absent; a missing or non-array "books" skips the loop and
		// leaves books unchanged.
		total = json.optInt("total");
		JSONArray array = json.optJSONArray("books");
		if(array != null){
			for(int i = 0; i < array.length(); ++i){
				JSONObject j = null;
				try {
					j = (JSONObject)array.get(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				addBook(j);
			}
		}
	}
	/**
	 * Maps the short response keys onto BookItem: id, n, cc, rci, lcn and cs. Absent keys become 0
	 * or an empty string through optInt and optString. Items are appended, so a second reply adds
	 * to the list instead of replacing it.
	 */
	private void addBook(JSONObject json){
		BookItem b = new BookItem(this);
		b.bookId = json.optInt("id");
		b.bookName = json.optString("n");
		b.chapterCount = json.optInt("cc");
		b.readChapter = json.optInt("rci");
		b.latestChapter = json.optString("lcn");
		b.flag = json.optInt("cs");
		books.add(b);
	}
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.action_back){
			finish();
		}
	}
}
