// Stand-in for the obfuscated Fresco ImagePipeline (not served by any registry), the type that
// com.facebook.e.a.a.a_2.c() returns: c(request, callerContext) = prefetch, a no-op (the app draws
// its covers itself through KDImageView).
package com.facebook.imagepipeline.e;

public class g {
    public void c(com.facebook.imagepipeline.l.a_2 request, Object callerContext) {
    }
}
