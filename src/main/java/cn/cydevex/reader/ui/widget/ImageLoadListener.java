package cn.cydevex.reader.ui.widget;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;

/**
 * Listener that runs its superclass's a handling first and then, if the KDImageView has a
 * loadListener, calls that listener's onComplete.
 */
class ImageLoadListener extends com.facebook.e.c.g {
    final KDImageView view;
    ImageLoadListener(KDImageView v) {
        super();
        view = v;
    }

    @Override
    public void a(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
        super.a(id, imageInfo, animatable);
        //  图片加载完成后
        if (view.loadListener != null) {
            view.loadListener.onComplete();
        }
    }
}
