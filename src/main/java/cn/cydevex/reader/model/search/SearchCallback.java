/*
 * Notifies its holder when SearchHelper has finished reloading keyword suggestions.
 */
package cn.cydevex.reader.model.search;

public interface SearchCallback {
    void onChanged();
}
