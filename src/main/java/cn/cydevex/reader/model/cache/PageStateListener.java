/*
 * Listener type accepted by Page.setStateListener, receiving one boolean flag.
 */
package cn.cydevex.reader.model.cache;

public interface PageStateListener {

    public void onStateChanged(boolean empty);

}
