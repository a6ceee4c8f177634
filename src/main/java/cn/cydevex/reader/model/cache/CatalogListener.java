package cn.cydevex.reader.model.cache;

/**
 * Notified by Catalog.notifyListeners, which passes the catalog load outcome to every registered
 * listener.
 */
public interface CatalogListener {

    public void onCatalogLoaded(boolean success);
}
