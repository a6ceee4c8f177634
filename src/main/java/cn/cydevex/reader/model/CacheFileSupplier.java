/*
 * Wraps the reader's external directory path as a File, which both getCacheFile and the interface
 * method b return.
 */
package cn.cydevex.reader.model;

import java.io.File;

class CacheFileSupplier implements com.facebook.common.e.m {
    final Reader reader;

    CacheFileSupplier(Reader reader) {
        this.reader = reader;
    }

    @Override
    public Object b() {
        return getCacheFile();
    }

    public File getCacheFile() {
        return new File(reader.getExternalDir());
    }
}
