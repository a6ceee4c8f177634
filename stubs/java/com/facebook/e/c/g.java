// Stand-in for the obfuscated Fresco BaseControllerListener com.facebook.e.c.g (not served by any
// registry): a(id, imageInfo, animatable) = onFinalImageSet, empty here.
package com.facebook.e.c;

import android.graphics.drawable.Animatable;

public class g {
    public void a(String id, Object imageInfo, Animatable animatable) {
    }
}
