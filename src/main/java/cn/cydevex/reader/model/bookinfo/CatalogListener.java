/*
 * Marker type for catalog listeners; it declares no methods.
 */
package cn.cydevex.reader.model.bookinfo;

public interface CatalogListener {
}
