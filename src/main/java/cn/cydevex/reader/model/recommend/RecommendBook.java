/*
 * A Book that also carries the row id of its stored copy in recommend_books and writes itself to
 * the JSON sent and stored for a recommend list.
 */
package cn.cydevex.reader.model.recommend;

import cn.cydevex.reader.model.Book;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendBook extends Book {
    /**
     * Row id from RecommendBookDao.insert or the _id column; 0 until set.
     */
    private int index;

    public RecommendBook(JSONObject json) {
        super(json);
    }

    public RecommendBook(Book book) {
        super(book);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * description goes under desc, the field updateBook uses for the per-list intro; a
     * JSONException leaves later keys out.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("name", name);
            object.put("author", author);
            object.put("cate", category);
            object.put("status", status);
            object.put("img", cover);
            object.put("desc", description);
        } catch (JSONException e) {

        }
        return object;
    }
}
