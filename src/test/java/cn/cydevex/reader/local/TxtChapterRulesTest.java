package cn.cydevex.reader.local;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.ui.local_read.txt.Chapter;
import cn.cydevex.reader.ui.local_read.txt.TxtCatalog;
import cn.cydevex.reader.ui.local_read.txt.TxtCatalogSource;

/** The txt catalog's rules: the charset and line ends found, which lines are chapters, and where. */
@RunWith(RobolectricTestRunner.class)
public class TxtChapterRulesTest {

    /** Scans {@code text}, written in {@code charset}, as an imported book's catalog does. */
    static List<String> chapters(String text, String charset) throws Exception {
        File file = File.createTempFile("book", ".txt");
        Files.write(file.toPath(), text.getBytes(Charset.forName(charset)));
        TxtCatalogSource source = new TxtCatalogSource(file.getAbsolutePath());
        source.isEmpty();
        source.setHeight(7);
        TxtCatalog catalog = (TxtCatalog) source.getCatalog();
        catalog.open();
        for (int i = 0; i < 100 && !catalog.isFinished(); i++) {
            AppHost.settle(50);
        }
        // The scan's catalog file, read back as a later open does.
        catalog.loadChapters();
        List<String> found = new ArrayList<>();
        for (Object chapter : catalog.chapters) {
            found.add(((Chapter) chapter).index + ":" + ((Chapter) chapter).title + "@" + ((Chapter) chapter).pageOffset);
        }
        return found;
    }

    @Test
    public void headingsOfThirtyCharsAtMostAreChaptersAtTheirCharOffsetsInEitherCharset() throws Exception {
        String text = "序言\n"
                + "第一章 初见\n"
                + "他读到第3章时就睡着了，这一行写得很长很长很长很长很长很长很长。\n"
                + "  第12节 再会  \n"
                + "\n"
                + "第二百回 终\n"
                + "第卷 无数字\n";
        // A chapter's offset is its line's start; the title is the trimmed line.
        List<String> expected = Arrays.asList("0:序言@0", "1:第一章 初见@3",
                "2:第12节 再会@" + text.indexOf("  第12节"), "3:第二百回 终@" + text.indexOf("第二百回"));
        assertEquals(expected, chapters(text, "UTF-8"));
        assertEquals(expected, chapters(text, "GBK"));
        // With \r\n line ends, the offsets count both characters.
        assertEquals(Arrays.asList("0:序言@0", "1:第一章 初见@4"), chapters("序言\r\n第一章 初见\r\n正文\r\n", "GBK"));
    }

    @Test
    public void aFileWithoutHeadingsIsOneChapterNamedByItsFirstThirtyChars() throws Exception {
        String first = "很久以前有一座山，山里有一座庙，庙里有一个老和尚在给小和尚讲故事，讲的是什么呢";
        assertEquals(Arrays.asList("0:" + first.substring(0, 30) + "@0"),
                chapters(first + "\r\n从前有座山。\r\n", "GBK"));
    }
}
