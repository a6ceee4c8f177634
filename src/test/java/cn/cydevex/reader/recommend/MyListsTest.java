/*
 * Drives the book-list screens end to end against a local server started by AppHost.serve, as a
 * logged-in member or as a logged-out user. Each test opens the recommend tab through BookListsTab
 * and follows each screen it starts. It taps, types and reads dialogs and toasts, then checks what
 * the server hands back after a reload. The account is a static singleton, so a login made in one
 * test would carry into the next unless the @After hook clears it.
 */
package cn.cydevex.reader.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.ActivityEditTag;
import cn.cydevex.reader.ActivityMyRecommendlist;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.recommend.RecommendItem;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.recommend.ActivityCreateRecommend;
import cn.cydevex.reader.ui.recommend.ActivityRecommend;
import cn.cydevex.reader.ui.recommend.ActivityRecommendInfo;
import cn.cydevex.reader.ui.recommend.ActivitySelectBookFromBookList;
import cn.cydevex.reader.ui.recommend.ActivitySelectBookFromSearch;
import cn.cydevex.ui.widget.list.OnRefreshListener;

/** Job 3: my lists, kept on the server: create, books from the shelf and from search, phrases, tags, delete. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyListsTest extends HostedTest {
    /**
     * Runs after every test, whether it passed or failed, so no test depends on the run order.
     */
    @After
    public void logOut() {
        // The account is a static singleton: the next test starts logged out.
        AccountManager.getInstance().logout();
    }

    /**
     * Tries my-lists while logged out, logs in, creates a list, and adds one book from the shelf
     * and one from search. It then reopens the list to check that both books and their phrases
     * came back from the server.
     */
    @Test
    public void aMemberCreatesAListAndAddsBooksFromTheShelfAndFromSearch() throws Exception {
        server = AppHost.serve();
        ActivityRecommend tab = BookListsTab.open();
        // Turns the tab to page index 2 before its my-lists button is tapped.
        BookListsTab.page(tab, 2);
        BookListsTab.tap(tab.findViewById(R.id.button_mine_bookdan));
        // While logged out, the my-lists button starts the login screen instead of the lists.
        assertTrue(AppHost.follow(tab).get() instanceof ActivityAccountLogin);
        // Pops the login intent off the recorded starts, so a later follow of the tab cannot pick
        // it up again.
        shadowOf(tab).getNextStartedActivity();
        BookListsTab.tap(tab.findViewById(R.id.button_mine_bookdan));
        BookListsTab.login(tab, "13800000001", "reader123");
        BookListsTab.tap(tab.findViewById(R.id.button_mine_bookdan));
        // Keeps the controller as well as the activity, because the end of the test pauses and
        // resumes it to make the lists reload.
        ActivityController<? extends Activity> shown = AppHost.follow(tab);
        Activity mine = shown.get();
        assertTrue(mine instanceof ActivityMyRecommendlist);
        ListView lists = (ListView) mine.findViewById(R.id.lv_my_recommend);
        // The member already owns one list on the server, and it sits at position 0.
        assertEquals("深夜适合读的书", ((RecommendItem) lists.getItemAtPosition(0)).getTitle());

        BookListsTab.tap(mine.findViewById(R.id.ll_my_recommend_create));
        Activity create = AppHost.follow(mine).get();
        // Confirming with no title is refused with a toast, and the editor stays open.
        BookListsTab.tap(create.findViewById(R.id.btn_confirm));
        assertEquals("标题不能为空", BookListsTab.toast());
        BookListsTab.type(create, R.id.edit_title, "雨天书单");
        BookListsTab.type(create, R.id.edit_introduction, "下雨天读的书");
        BookListsTab.tap(create.findViewById(R.id.btn_confirm));
        // A valid title and introduction make the editor finish and start the new list's info
        // screen.
        assertTrue(create.isFinishing());
        Activity info = AppHost.follow(create).get();
        // The info screen opens the shelf picker by itself, so it is followed without any tap.
        Activity shelf = AppHost.follow(info).get();
        assertTrue(shelf instanceof ActivitySelectBookFromBookList);
        BookListsTab.snapshot(shelf, "booklists-add-from-shelf");
        ListView shelfBooks = (ListView) shelf.findViewById(R.id.bookList);
        // Each shelf row has its own add button, which asks for a phrase in a prompt inside the
        // same activity.
        BookListsTab.tap(shelfBooks.getChildAt(0).findViewById(R.id.button_add_book));
        BookListsTab.type(shelf, R.id.alert_edit, "星海很美");
        BookListsTab.tap(shelf.findViewById(R.id.alert_right_btn));
        // The toast names the book taken from the first shelf row.
        assertEquals("星海拾荒者已添加", BookListsTab.toast());

        BookListsTab.tap(shelf.findViewById(R.id.searchButton));
        Activity search = AppHost.follow(shelf).get();
        assertTrue(search instanceof ActivitySelectBookFromSearch);
        BookListsTab.type(search, R.id.searchKeyword, "剑");
        AppHost.settle(600); // the suggestions come while typing, before 搜索 hides them
        BookListsTab.tap(search.findViewById(R.id.searchButton));
        BookListsTab.snapshot(search, "booklists-add-from-search");
        // The one-character keyword matches exactly one book, and the count label must be visible
        // as well as filled in.
        assertEquals("共找到1个结果", ((TextView) search.findViewById(R.id.resultCount)).getText().toString());
        assertTrue(search.findViewById(R.id.resultCount).isShown());
        ListView found = (ListView) search.findViewById(R.id.resultList);
        BookListsTab.tap(found.getChildAt(0).findViewById(R.id.button_add_book));
        BookListsTab.type(search, R.id.alert_edit, "剑气纵横");
        BookListsTab.tap(search.findViewById(R.id.alert_right_btn));
        assertEquals("青石剑录已添加", BookListsTab.toast());
        // Walks back through search and shelf and closes info, so my-lists is the visible screen
        // again before it resumes.
        BookListsTab.back(search, shelf);
        BookListsTab.back(shelf, info);
        info.finish();
        AppHost.settle(500);

        // Back on my lists, which the server refills: the new list holds both books and phrases.
        shown.pause().resume();
        // Gives the reload after resume time to reach the server and refill the adapter.
        AppHost.settle(800);
        // The new list comes after the one that already existed, at position 1.
        assertEquals("雨天书单", ((RecommendItem) lists.getItemAtPosition(1)).getTitle());
        // A click on position 1 opens the new list's info screen.
        lists.performItemClick(null, 1, 0);
        Activity reopened = AppHost.follow(mine).get();
        BookListsTab.snapshot(reopened, "booklists-my-new-list");
        ListView books = (ListView) reopened.findViewById(R.id.list_recommend_item);
        // Books start at position 1, because position 0 of this list is not a book. Each book
        // carries the phrase typed when it was added.
        assertEquals("星海很美", ((BookItem) books.getItemAtPosition(1)).getDescription());
        assertEquals("剑气纵横", ((BookItem) books.getItemAtPosition(2)).getDescription());
    }

    /**
     * Edits the member's existing list: changes one phrase, removes one book and adds a tag. It
     * reads the list back from the server, then deletes it and checks the hot page.
     */
    @Test
    public void aMemberEditsPhrasesBooksAndTagsOfAListAndDeletesIt() throws Exception {
        server = AppHost.serve();
        ActivityRecommend tab = BookListsTab.open();
        BookListsTab.page(tab, 2);
        BookListsTab.tap(tab.findViewById(R.id.button_mine_bookdan));
        BookListsTab.login(tab, "13800000001", "reader123");
        BookListsTab.tap(tab.findViewById(R.id.button_mine_bookdan));
        ActivityController<? extends Activity> shown = AppHost.follow(tab);
        Activity mine = shown.get();
        ListView lists = (ListView) mine.findViewById(R.id.lv_my_recommend);
        lists.performItemClick(null, 0, 0);
        Activity info = AppHost.follow(mine).get();
        ListView books = (ListView) info.findViewById(R.id.list_recommend_item);
        // The adapter holds two rows besides the books, so subtracting 2 gives the book count: 2
        // books here.
        assertEquals(2, books.getAdapter().getCount() - 2);

        // Long press on the first book: change its phrase; an empty one is refused.
        books.getOnItemLongClickListener().onItemLongClick(books, null, 1, 0);
        // Item 1 of the long-press menu opens the phrase dialog, filled with the current phrase.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Dialog phrase = ShadowDialog.getLatestDialog();
        TextView phraseText = (TextView) phrase.findViewById(R.id.edit_recommend_text);
        assertEquals("雾里的灯塔，十年前的信，开头就抓人。", phraseText.getText().toString());
        // A phrase of spaces only is refused like an empty one, so blank input is rejected as well
        // as empty input.
        phraseText.setText("  ");
        BookListsTab.tap(phrase.findViewById(R.id.bn_confirm));
        assertEquals("请输入推荐语", BookListsTab.toast());
        phraseText.setText("开头就抓人");
        BookListsTab.tap(phrase.findViewById(R.id.bn_confirm));
        // A valid phrase closes the dialog.
        assertTrue(!phrase.isShowing());
        // ... and take the second book out.
        books.getOnItemLongClickListener().onItemLongClick(books, null, 2, 0);
        // Item 0 of the menu removes the book, which takes the count from 2 to 1 once the server
        // answers.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        AppHost.settle(600);
        assertEquals(1, books.getAdapter().getCount() - 2);

        // Tags: two are there, a third is typed (2 to 5 characters), a fourth is refused.
        BookListsTab.tap(BookListsTab.tag(info.findViewById(R.id.list_recommend_tag), "编辑"));
        Activity tags = AppHost.follow(info).get();
        assertTrue(tags instanceof ActivityEditTag);
        BookListsTab.tap(BookListsTab.tag(tags.findViewById(R.id.select_view), "添加"));
        // One character is below the 2-to-5 range, so save shows a toast and adds nothing.
        BookListsTab.type(tags, R.id.tagInput, "雨");
        BookListsTab.tap(tags.findViewById(R.id.btnSave));
        assertEquals("请输入2到5个字！", BookListsTab.toast());
        // Two characters pass, which makes three tags: the two existing ones plus 雨夜.
        BookListsTab.type(tags, R.id.tagInput, "雨夜");
        BookListsTab.tap(tags.findViewById(R.id.btnSave));
        // With three tags already, picking a suggested tag is refused with the limit toast.
        BookListsTab.tap(BookListsTab.tag(tags.findViewById(R.id.recommend_view), "武侠"));
        assertEquals("最多可以添加3个标签!", BookListsTab.toast());
        BookListsTab.snapshot(tags, "booklists-edit-tags");
        // Saving closes the editor.
        BookListsTab.tap(tags.findViewById(R.id.saveTag));
        assertTrue(tags.isFinishing());
        info.finish();

        // The server keeps the edits: the list read again from it.
        shown.pause().resume();
        // Waits for the lists to reload after the resume before the first list is opened again.
        AppHost.settle(600);
        lists.performItemClick(null, 0, 0);
        Activity again = AppHost.follow(mine).get();
        BookListsTab.snapshot(again, "booklists-my-list-edited");
        books = (ListView) again.findViewById(R.id.list_recommend_item);
        // The server kept the removal, the shortened phrase and the new tag.
        assertEquals(1, books.getAdapter().getCount() - 2);
        assertEquals("开头就抓人", ((BookItem) books.getItemAtPosition(1)).getDescription());
        assertNotNull(BookListsTab.tag(again.findViewById(R.id.list_recommend_tag), "雨夜"));
        again.finish();

        // A long press deletes the list, here and on the server.
        lists.getOnItemLongClickListener().onItemLongClick(lists, null, 0, 0);
        // The long-press dialog's button with id button_share is the one that deletes here.
        BookListsTab.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_share));
        // The adapter holds one row besides the lists, so 0 means the only list is gone.
        assertEquals(0, lists.getAdapter().getCount() - 1);
        // The hot page is read again from the server through its refresh listener. Its list view's
        // grandparent is that listener.
        BookListsTab.page(tab, 0);
        ListView hot = (ListView) tab.findViewById(R.id.listView);
        ((OnRefreshListener) hot.getParent().getParent()).onRefresh();
        AppHost.settle(600);
        // The hot list holds three rows besides the lists, so two lists remain once the deleted
        // one has left the server.
        assertEquals(2, hot.getCount() - 3);
    }

    /**
     * A logged-out user taps create, accepts the login prompt and logs in, and the tab then opens
     * the list editor.
     */
    @Test
    public void createFromTheTabAsksALoggedOutUserToLogInAndThenOpensTheEditor() throws Exception {
        server = AppHost.serve();
        ActivityRecommend tab = BookListsTab.open();
        BookListsTab.tap(tab.findViewById(R.id.btn_create_recommend));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("发布书单需要登录，去登录吗？",
                ((TextView) prompt.findViewById(R.id.textview_alert_message)).getText().toString());
        BookListsTab.tap(prompt.findViewById(R.id.reading_detail_dialog_ok));
        Activity login = AppHost.follow(tab).get();
        BookListsTab.type(login, R.id.phoneInput, "13800000001");
        BookListsTab.type(login, R.id.passwordInput, "reader123");
        BookListsTab.tap(login.findViewById(R.id.loginButton));
        // Gives the login request time to answer before the screen is expected to finish.
        AppHost.settle(1000);
        assertTrue(login.isFinishing());
        // Robolectric does not pass a finished activity's result back to its caller, so the test
        // hands the login's result code to the tab itself.
        shadowOf(tab).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        // With a successful result, the tab goes on to start the editor.
        assertTrue(AppHost.follow(tab).get() instanceof ActivityCreateRecommend);
    }

    /**
     * A wrong password followed by back leaves the user on the tab, and nothing new is started.
     */
    @Test
    public void aRefusedLoginThenBackLeavesTheLoggedOutUserOnTheTab() throws Exception {
        server = AppHost.serve();
        ActivityRecommend tab = BookListsTab.open();
        BookListsTab.tap(tab.findViewById(R.id.btn_create_recommend));
        BookListsTab.tap(ShadowDialog.getLatestDialog().findViewById(R.id.reading_detail_dialog_ok));
        Activity login = AppHost.follow(tab).get();
        BookListsTab.type(login, R.id.phoneInput, "13800000001");
        // The password differs from the one the server accepts, so the login is refused and the
        // screen stays open.
        BookListsTab.type(login, R.id.passwordInput, "reader124");
        BookListsTab.tap(login.findViewById(R.id.loginButton));
        AppHost.settle(1000);
        // Back is the only thing that finishes the login screen here.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        // Passes on whatever result code the refused login left, just as the success test does.
        shadowOf(tab).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        // No activity was started, so the editor did not open for the refused login.
        assertNull(shadowOf(tab).getNextStartedActivity());
    }
}
