package cn.cydevex.reader.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.cydevex.reader.host.HostedTest;

/** The page layout's rules: a page is cut where its lines stop fitting, from either end. */
public class TextLayoutTest extends HostedTest {
    private static final String PARAGRAPH = "　　雾是从傍晚六点开始涨上来的，先吞掉了码头。\n";

    private static TextLayout layout() {
        TextLayout layout = new TextLayout();
        layout.setTextSize(RuntimeEnvironment.getApplication(), 28);
        layout.setLayout(320, 400, 15, 20, 15, 28);
        return layout;
    }

    private static char[] paragraphs(int n) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.append(PARAGRAPH.replace('雾', (char) ('A' + i)));
        }
        return text.toString().toCharArray();
    }

    @Test
    public void forwardPageStopsAtTheFirstLineThatDoesNotFit() {
        char[] text = paragraphs(20);
        PageContent page = layout().layoutTextPartial(text, text.length, new PageContent(), true);
        String shown = ReaderTestBase.text(page);
        assertTrue(page.overflow);
        assertTrue(shown, shown.startsWith(PARAGRAPH.replace('雾', 'A')));
        assertTrue(shown.length() < text.length);
    }

    @Test
    public void backwardPageEndsAtTheLastChar() {
        char[] text = paragraphs(20);
        PageContent page = layout().layoutTextPartial(text, text.length, new PageContent(), false);
        String shown = ReaderTestBase.text(page);
        assertTrue(shown, shown.endsWith(PARAGRAPH.replace('雾', (char) ('A' + 19))));
    }

    /** The previous chapter's last page: a chapter ending with a newline still shows its last lines. */
    @Test
    public void lastPageOfAChapterHoldsItsClosingLines() {
        TextLayout layout = layout();
        for (int n = 1; n <= 12; n++) {
            char[] text = paragraphs(n);
            PageContent forward = layout.layoutTextPartial(text.clone(), text.length, new PageContent(), true);
            PageContent last = layout.layoutText(text, new PageContent());
            String shown = ReaderTestBase.text(last);
            assertTrue(n + " paragraphs: " + shown, shown.endsWith(PARAGRAPH.replace('雾', (char) ('A' + n - 1))));
            if (forward.getTextLength() == text.length) { // fits on one page: the whole text
                assertEquals(text.length, last.getTextLength());
            }
        }
    }

    /** A chapter with no line break: its last page starts at a wrapped line and ends with the chapter's last chars. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void lastPageOfAnUnbrokenChapterShowsItsLastChars() {
        String text = new String(paragraphs(20)).replace("\n", "");
        PageContent last = layout().layoutText(text.toCharArray(), new PageContent());
        String shown = ReaderTestBase.text(last);
        assertTrue(shown, shown.length() > 0 && shown.length() < text.length() && text.endsWith(shown));
    }
}
