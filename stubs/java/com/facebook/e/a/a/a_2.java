// Stand-in for the obfuscated Fresco entry point com.facebook.e.a.a.a_2 (Fresco; not served by any
// registry): a(ctx, config) = initialize (keeps the config), c() = getImagePipeline.
package com.facebook.e.a.a;

import android.content.Context;

import com.facebook.imagepipeline.e.d;
import com.facebook.imagepipeline.e.g;

public class a_2 {
    private static d config;
    private static final g PIPELINE = new g();

    public static void a(Context context, d imagePipelineConfig) {
        config = imagePipelineConfig;
    }

    public static g c() {
        return PIPELINE;
    }
}
