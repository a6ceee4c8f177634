/*
 * Pages an online book list from the server. refresh and loadMore set the start offset, and
 * doRequest sends the subclass's URL and parameters, plus common headers, as a JsonTask.
 * onTaskFinished passes a status-200 response through parseBooks and then notifies every listener.
 * Books whose titles BlockedTitleFilter rejects are dropped but counted in removedCount, so later
 * offsets and hasMore still follow the server's numbering. Subclasses supply getRequestUrl and
 * buildParams.
 */
package cn.cydevex.reader.model;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对在线书籍列表共同的查询、管理代码。
 * 组件：
 * 1. 页面端口
 * 2. 查询需要的相关信息
 * 3. 解析返回结果，更新数据状态
 * 4. notify监听者
 */
public abstract class BaseBookList implements TaskCallback, BookList {
    /**
     * 已拉取的首页位置
     */
    private int offset;
    private int total;       //服务器端返回的所有书籍数目
    /**
     * Counts books the server sent but parseBooks dropped for a blocked title. It is added to
     * books.size() to get the server-side position.
     */
    private int removedCount;
    protected ArrayList books;    //返回的书籍列表
    /**
     * A HashSet ignores a listener added twice, and the order in which listeners are notified is
     * unspecified.
     */
    private HashSet listeners;        //列表状态变化监听者
    /**
     * 拉取列表请求对象
     */
    protected BaseTask currentRequest;

    public BaseBookList() {
        books = new ArrayList();
        listeners = new HashSet();
    }

    //接口
    @Override
    public int getBookCount() {

        return books.size();
    }

    @Override
    public BookItem getBook(int i) {
        // An out-of-range index returns null rather than throwing.
        BookItem b = null;
        if(i>=0&&i<books.size())
            b = (BookItem)books.get(i);
        return b;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public void refresh() {
        Logger.log("enter");
        offset = 0;
        requestPage();
    }

    @Override
    public void loadMore() {
        Logger.log("enter");
        // The next page starts after everything the server has sent, kept or dropped: with 18
        // books kept and 2 blocked, the request asks for offset 20.
        offset = books.size() + removedCount;
        requestPage();
    }

    private void requestPage() {
        // With no network, no request is made and listeners are told at once that loading failed.
        if (!Reader.getInstance().checkNetwork(true)) {
            notifyListeners(false);
        } else {
            doRequest();
        }
    }

    private void doRequest() {
        JSONObject params = buildParams();
        // A refresh sends no offset field, which leaves the choice of first page to the server's
        // default.
        if (offset != 0) {
            try {
                params.put("offset", offset);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ServerUrls.addCommonHeaders(params);
        NetClient netClient = Reader.getInstance().getRequestHelper();
        // Replacing currentRequest means a response to any earlier request that is still running
        // is ignored in onTaskFinished.
        currentRequest = new JsonTask(getRequestUrl(), netClient, true, params, this);
        currentRequest.start();
    }

    @Override
    public boolean hasMore() {
        // Example: total 50 with 18 kept and 2 dropped gives 20 < 50, so more remain. total comes
        // from the last response.
        return (books.size() + removedCount) < total;
    }

    @Override
    public void clear(){
        Logger.log("enter");
        offset = 0;
        total = 0;
        books.clear();
        removedCount = 0;

        // The counters and the list are reset before listeners hear onCleared, so they see an
        // empty list.
        for (Object listener : listeners) {
            BookListListener l = (BookListListener) listener;
            l.onCleared();
        }
    }

    //监听器
    @Override
    public void addListener(BookListListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(BookListListener listener){
        listeners.remove(listener);
    }

    //功能
    @Override
    public void onTaskFinished(BaseTask task) {
        // Only the latest request counts; a stale task is dropped without notifying anyone.
        if (currentRequest == task) {
            currentRequest = null;
            // 网络访问正常，
            if (200 == task.result.statusCode) {
                // 解析返回数据，构造Book列表
                onDataLoaded(task.result.json);
            } else {    //刷新列表状态
                notifyListeners(false);
            }
        }
    }

    /**
     * True while the current operation is a load-more, meaning offset is not 0.
     */
    protected boolean isLoadingMore() {
        return offset != 0;
    }

    /**
     * 解析返回结果，刷新列表状态
     * @param data http关联的JSONObject
     */
    protected void onDataLoaded(JSONObject data) {
        parseBooks(data);
        notifyListeners(true);
    }

    /**
     * 解析返回结果
     * 丢弃书名被屏蔽的书籍
     */
    protected void parseBooks(JSONObject data) {

        // Only a first-page response replaces the list, so a refresh keeps showing the old books
        // until the new page arrives.
        if (offset == 0) {
            books.clear();
            removedCount = 0;
        }
        // optInt gives 0 when total is missing, which makes hasMore false.
        total = data.optInt("total");
        Logger.log("m_total_num: " + total);

        JSONArray bookArray = data.optJSONArray("books");

        if (null != bookArray && 0 != bookArray.length()) {
            for (int i = 0; i < bookArray.length(); ++i) {
                JSONObject object = bookArray.optJSONObject(i);
                if (null != object) {
                    // 通过jsonObject构造Book对象
                    Book b = new Book(object);

                    // A dropped book is still counted in removedCount, so the next offset stays
                    // aligned with the server.
                    if (BlockedTitleFilter.isBlockedTitle(b.getName())) {
                        ++removedCount;
                    } else {
                        books.add(b);
                    }
                }
            }
        }
    }

    private void notifyListeners(boolean succ) {
        // Derived from offset, so listeners learn whether the result belongs to a refresh (false)
        // or a load-more (true).
        boolean is_query_more = offset != 0;
        Logger.log("is_query_more: " + is_query_more + ", succ: " + succ);
        for (Object listener : listeners) {
            BookListListener l = (BookListListener) listener;
            l.onLoaded(is_query_more, succ);
        }
    }

    @Override
    public void searchPrompts(String keyword, PromptCallback callback){
        new SearchPromptLoader(this, keyword, callback).execute();
    }

    //抽象方法
    /**
     * 子类提供请求分页数据的url
     */
    protected abstract String getRequestUrl();

    /**
     * 构造拉取列表所需调用参数
     * @return 参数的JSONObject
     */
    protected abstract JSONObject buildParams();

}
