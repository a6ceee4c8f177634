// Stand-in for the obfuscated Fresco DiskCacheConfig com.facebook.b.b.m (not served by any registry):
// m.a(ctx) = newBuilder; builder a(dirSupplier), a(name), a(maxBytes), b(lowSpaceBytes),
// c(veryLowSpaceBytes), a() = build. The app draws its own covers, so the settings are not kept.
package com.facebook.b.b;

import android.content.Context;

public class m {
    public static a a(Context context) {
        return new a();
    }

    public static class a {
        public a a(com.facebook.common.e.m directorySupplier) {
            return this;
        }

        public a a(String directoryName) {
            return this;
        }

        public a a(long bytes) {
            return this;
        }

        public a b(long bytes) {
            return this;
        }

        public a c(long bytes) {
            return this;
        }

        public m a() {
            return new m();
        }
    }
}
