/*
 * Contract for one reader page: its text, name, author, layout and measurement, readiness and
 * visibility state, plus registration of a PageStateListener and a PageViewCallback. PageManager
 * returns Book objects through this type, so Book is one implementation. getCatalog exposes the
 * chapter list as a CatalogHost.
 */
package cn.cydevex.reader.model.cache;

import android.graphics.Bitmap;

public interface Page {

    String getName();

    int getStartIndex();

    int getLineHeight();

    String getChapterName();

    public void setHeight(int height);

    boolean isReady();

    public void setStateListener(PageStateListener listener);

    public void setViewCallback(PageViewCallback viewCallback);

    public void removeViewCallback(PageViewCallback viewCallback);

    public void setIndex(int readChapterIndex);

    public void setVisible(boolean isVisibleNow);

    public void setOffset(int offset);

    public void setText(String text);

    int getLength();

    String getContent();

    public void setSelected(boolean sel);

    public void layout();

    public int measure(char[] averageWidths, int offset);

    public void recycle();

    public boolean refresh(boolean force);

    public void invalidate();

    public CatalogHost getCatalog();

    public Bitmap getBitmap();

    public boolean isEmpty();

    public String getUrl();

    public String getTextHint();

    public String getAuthor();

    public boolean isDirty();

    public boolean isVisible();

    public boolean isLoaded();
}
