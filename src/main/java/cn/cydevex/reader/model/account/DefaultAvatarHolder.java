/*
 * AvatarHolder for user id 0 that uses the bundled avatar_default drawable instead of a file on
 * disk. AvatarHolderCache returns it for ids of zero or below.
 */
package cn.cydevex.reader.model.account;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;

public class DefaultAvatarHolder extends AvatarHolder {
    public DefaultAvatarHolder() {
        super(0);
    }

    @Override
    public Bitmap getAvatar() {
        // The resource is decoded only once and cached in the inherited avatar field.
        if (avatar == null) {
            Resources res = Reader.getInstance().getResources();
            avatar = BitmapFactory.decodeResource(res, R.drawable.avatar_default);
        }

        return avatar;
    }
}
