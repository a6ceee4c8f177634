// Stand-in for the obfuscated Fresco ImageRequest com.facebook.imagepipeline.l.a_2 (not served by any
// registry): a(uri) = fromUri; it only keeps the uri.
package com.facebook.imagepipeline.l;

public class a_2 {
    public final String uri;

    a_2(String uri) {
        this.uri = uri;
    }

    public static a_2 a(String uri) {
        return new a_2(uri);
    }
}
