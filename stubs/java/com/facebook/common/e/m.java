// Stand-in for the obfuscated Fresco Supplier com.facebook.common.e.m (not served by any registry):
// b() = get().
package com.facebook.common.e;

public interface m<T> {
    T b();
}
