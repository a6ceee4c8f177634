/*
 * Holds one book's listing data and exposes it through BookItem. A Book is built from a server
 * JSON object, copied from another Book, or made from just an id, name and cover. Missing JSON
 * keys become 0 for numbers and null for strings.
 */
package cn.cydevex.reader.model;

import org.json.JSONObject;

public class Book implements BookItem {
    public final int id;
    public final String name, author, category;
    public final int status, cover;
    public String description;
    /**
     * Only the JSON constructor fills these counts; the other two constructors leave them at 0.
     */
    private int favorCount, recommendCount, wordCount;

    public Book(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name", null);
        author = json.optString("author", null);
        category = json.optString("cate", null);
        status = json.optInt("status");
        // The "img" value is read as an int, so cover holds a number, 0 when the key is absent.
        cover = json.optInt("img");
        description = json.optString("desc", null);

        favorCount = json.optInt("favor");
        recommendCount = json.optInt("recommend");
        wordCount = json.optInt("word");
    }

    public Book(Book book) {
        id = book.id;
        name = book.name;
        author = book.author;
        category = book.category;
        status = book.status;
        cover = book.cover;
        description = book.description;
    }

    public Book(int bookId, String bookName, int bookCover) {
        id = bookId;
        name = bookName;
        cover = bookCover;
        author = null;
        category = null;
        description = null;
        status = 0;
    }

    public int getWordCount() { return wordCount; }

    @Override
	public int getId() {
		return id;
	}

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getCategory() {
        return (category != null) ? category : "";
    }

    @Override
    public String getStatusText() {
        // The status text comes from the cache-package Book class, not from this one.
        return cn.cydevex.reader.model.cache.Book.statusText(status);
    }

    @Override
    public String getDescription() { return description; }

    /**
     * Offset by one, so a recommend count of 0 reads as rank 1 and a count of 4 reads as 5.
     */
    @Override
    public int getRecommendRank() { return recommendCount + 1; }

    @Override
    public int getCover() { return cover; }

    /**
     * Author and category joined by two spaces, e.g. "A  B". A missing author reads as "".
     */
    @Override
    public String getSubtitle() {
        return ((author != null) ? author : "") + "  " + getCategory();
    }
}
