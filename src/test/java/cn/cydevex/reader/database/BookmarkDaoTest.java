package cn.cydevex.reader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bookmarks kept in the app's database: one row a book, a second save replaces the first. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkDaoTest {

    @Test
    public void savedBookmarksReadBackAndASecondSaveReplacesTheFirst() throws Exception {
        assertNull(BookmarkDao.load(7));
        BookmarkDao.save(7, new JSONObject().put("rci", 3));
        BookmarkDao.save(8, new JSONObject().put("rci", 1));
        BookmarkDao.save(7, new JSONObject().put("rci", 5));
        assertEquals(5, BookmarkDao.load(7).getInt("rci"));
        assertEquals(1, BookmarkDao.load(8).getInt("rci"));
    }
}
