// Stand-in for the obfuscated Fresco DiskCacheConfig com.facebook.b.b.m (not served by any registry):
// m.a(ctx) = newBuilder; builder a(dirSupplier), a(name), a(maxBytes), b(lowSpaceBytes),
// c(veryLowSpaceBytes), a() = build. It only keeps the values.
package com.facebook.b.b;

import android.content.Context;

public class m {
    public final com.facebook.common.e.m directory;
    public final String name;
    public final long maxBytes;
    public final long lowSpaceBytes;
    public final long veryLowSpaceBytes;

    m(a builder) {
        directory = builder.directory;
        name = builder.name;
        maxBytes = builder.maxBytes;
        lowSpaceBytes = builder.lowSpaceBytes;
        veryLowSpaceBytes = builder.veryLowSpaceBytes;
    }

    public static a a(Context context) {
        return new a();
    }

    public static class a {
        com.facebook.common.e.m directory;
        String name;
        long maxBytes;
        long lowSpaceBytes;
        long veryLowSpaceBytes;

        public a a(com.facebook.common.e.m directorySupplier) {
            directory = directorySupplier;
            return this;
        }

        public a a(String directoryName) {
            name = directoryName;
            return this;
        }

        public a a(long bytes) {
            maxBytes = bytes;
            return this;
        }

        public a b(long bytes) {
            lowSpaceBytes = bytes;
            return this;
        }

        public a c(long bytes) {
            veryLowSpaceBytes = bytes;
            return this;
        }

        public m a() {
            return new m(this);
        }
    }
}
