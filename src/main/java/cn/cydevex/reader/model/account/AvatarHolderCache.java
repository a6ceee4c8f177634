/*
 * Static cache that hands out one AvatarHolder per user id. Holders are kept only through weak
 * references, so a holder that is no longer referenced elsewhere is rebuilt on the next lookup.
 * Ids of zero or below all map to the shared DefaultAvatarHolder.
 */
package cn.cydevex.reader.model.account;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

public class AvatarHolderCache {
    private static WeakReference defaultRef;
    private static SparseArray holders = new SparseArray();

    /**
     * forUser(0) and forUser(-5) both return the default holder; forUser(7) returns the holder
     * cached for id 7.
     */
    public static AvatarHolder forUser(int id) {
        return id > 0 ? loadHolder(id) : getDefaultHolder();
    }

    private static AvatarHolder loadHolder(int id) {
        WeakReference ref = (WeakReference) holders.get(id);
        AvatarHolder holder = null;
        if (ref != null) {
            holder = (AvatarHolder) ref.get();
        }

        // A missing entry and a collected referent are handled the same way: a fresh holder
        // replaces the stale reference.
        if (holder == null) {
            holder = new AvatarHolder(id);
            holders.put(id, new WeakReference(holder));
        }

        return holder;
    }

    private static DefaultAvatarHolder getDefaultHolder() {
        DefaultAvatarHolder holder = null;
        if (defaultRef != null) {
            holder = (DefaultAvatarHolder) defaultRef.get();
        }

        if (holder == null) {
            holder = new DefaultAvatarHolder();
            defaultRef = new WeakReference(holder);
        }

        return holder;
    }

}
