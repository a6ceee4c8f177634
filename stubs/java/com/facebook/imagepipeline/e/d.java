// Stand-in for the obfuscated Fresco ImagePipelineConfig com.facebook.imagepipeline.e.d (not served by
// any registry): d.a(ctx) = newBuilder; builder a(diskCacheConfig) = setMainDiskCacheConfig, a() = build.
package com.facebook.imagepipeline.e;

import android.content.Context;

public class d {
    public final com.facebook.b.b.m mainDiskCacheConfig;

    d(com.facebook.b.b.m diskCache) {
        mainDiskCacheConfig = diskCache;
    }

    public static a a(Context context) {
        return new a();
    }

    public static class a {
        private com.facebook.b.b.m diskCache;

        public a a(com.facebook.b.b.m config) {
            diskCache = config;
            return this;
        }

        public d a() {
            return new d(diskCache);
        }
    }
}
