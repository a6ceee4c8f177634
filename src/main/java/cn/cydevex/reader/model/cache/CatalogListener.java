package cn.cydevex.reader.model.cache;

/**
 * Notified by Catalog.notifyListeners, which passes one translucency flag to every registered
 * listener.
 */
public interface CatalogListener {

    public void setTranslucent(boolean translucent);
}
