/*
 * Supplies a Page for a given type; PageManager implements it.
 */
package cn.cydevex.reader.model.cache;

/**
 * Page提供者 接口类
 */

public interface PageProvider {

    public Page getPage(int type);

}
