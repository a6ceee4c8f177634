/*
 * Parses a book's navigation map into a list of NavEntry items and serves that list as the book's
 * CatalogHost. load runs parseToc, which reads the TOC through library helpers and feeds its text
 * to a namespace-aware SAX parser with NavMapHandler. The handler appends straight into items. The
 * reading index is not kept here; it is read from and written to the owning EpubContent's
 * chapterIndex.
 */
package cn.cydevex.reader.ui.local_read.epub;

import android.widget.Toast;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.cache.CatalogHost;
import cn.cydevex.reader.model.cache.CatalogListener;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CatalogModel implements CatalogHost {
	
    private NavMapHandler navHandler = null;
    /**
     * Shared with NavMapHandler, which appends to this same list; the adapter and EpubContent also
     * read it directly.
     */
    public ArrayList items = new ArrayList();
    private String path;
    private EpubContent content;
    
    public CatalogModel(EpubContent theContent) {
	content = theContent;
	path = theContent.getContent();
    }

    private boolean parseToc() {
	// Parsing happens only while the list is empty, so a second load keeps the existing entries
	// and returns true.
	if (items.size() == 0) {
	    navHandler = new NavMapHandler(items);
			
	    try {
		b.a.a.b.f epubReader = new b.a.a.b.f();
		b.a.a.a.b_2 tocBook = epubReader.b(path, "UTF-8");
                String  bookText = new String(tocBook.b());

		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		// NavMapHandler matches on local names, which only a namespace-aware parser gives
		saxParserFactory.setNamespaceAware(true);
                SAXParser   saxParser = saxParserFactory.newSAXParser();
                XMLReader reader = saxParser.getXMLReader();
                // 不解析外部实体
                try {
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                }
                reader.setContentHandler(navHandler);
                InputSource is = new InputSource(new StringReader(bookText));
                reader.parse(is);
	    } catch (Exception e) {
		e.printStackTrace();
		// A failure part way through could leave some entries behind; clearing keeps the list
		// all-or-nothing, so a later load parses again.
		items.clear();
		return false;
	    }
	}
	    
	return true;
    }

    @Override
    public void addListener(CatalogListener listener) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getReadingIndex() {
        return content.chapterIndex;
    }

    @Override
    public int getReadingChapterId() {
        return 0;
    }

    @Override
    public String getTitle(int index) {
        return ((NavEntry)items.get(index)).title;
    }

    @Override
    public boolean needsRefresh() {
        return false;
    }

    @Override
    public void removeListener(CatalogListener listener) {
    }

    @Override
    public void setReadingIndex(int index) {
        // Out-of-range indexes only show a toast: with 10 items, index 10 gives "invalid index:
        // 10" and nothing changes.
        if (index < 0 || index >= items.size()) {
            Reader.getInstance().showToast("invalid index: " + index, Toast.LENGTH_SHORT);
            return;
        }
        
        // Picking the chapter already being read does nothing. Otherwise the book returns to the
        // chapter start, saves, reloads and reports progress, which needs a view callback to be
        // set on the book.
        if (content.chapterIndex != index) {
            content.chapterIndex = index;
            content.restart();
            content.notifyProgress();
        }
    }

    @Override
    public boolean tryLoadCatalog() {
        return false;
    }
    
    public boolean load() {
    	return parseToc();
    }
}
