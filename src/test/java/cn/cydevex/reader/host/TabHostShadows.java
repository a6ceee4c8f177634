/*
 * Lets the framework's own TabHost, TabSpec, TabActivity and ActivityGroup code run under
 * Robolectric, while ChildActivities takes over three LocalActivityManager methods so that each
 * tab's activity is built with Robolectric and driven through its lifecycle. ChildActivities keeps
 * one controller per tab id and the id of the tab shown last. The tab host calls startActivity
 * when a tab is switched to, and getCurrentActivity and getActivity read the same map.
 */
package cn.cydevex.reader.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a tab screen. Robolectric's own stand-ins for TabHost and TabActivity never
 * start a tab's activity; these let the framework's code run and start each tab's activity as a
 * child of the tab screen, as Android's activity thread does.
 */
public final class TabHostShadows {

    private TabHostShadows() {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    /** Starts, resumes and pauses the tabs' activities. */
    @Implements(LocalActivityManager.class)
    public static class ChildActivities {
        /**
         * The manager being shadowed; its private mParent field holds the tab screen that each
         * child gets as its parent.
         */
        @RealObject
        private LocalActivityManager real;
        /**
         * Controllers keyed by the tab id given to startActivity; nothing is ever removed, so each
         * tab's activity is built once and reused.
         */
        private final Map<String, ActivityController<? extends Activity>> children = new HashMap<>();
        /**
         * Id of the tab shown last, or null before the first startActivity.
         */
        private String current;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> child = children.get(id);
            // First start of this id: the activity class is read from the intent's component, so
            // the intent must name one.
            if (child == null) {
                Class<? extends Activity> type;
                try {
                    type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    // A class name that doesn't load fails the test as an unchecked exception.
                    throw new IllegalStateException(e);
                }
                child = Robolectric.buildActivity(type, intent);
                // The parent is set before create, so the child sees the tab screen as its parent
                // from its first callback on.
                shadowOf(child.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
                child.create().start().postCreate(null).resume();
                children.put(id, child);
            } else if (!id.equals(current)) {
                // A tab switched back to is resumed; a repeated call for the current tab resumes
                // nothing.
                child.resume();
            }
            // The tab left behind is paused after the new one is resumed: switching from "a" to
            // "b" resumes b, then pauses a.
            if (current != null && !current.equals(id)) {
                children.get(current).pause();
            }
            current = id;
            // The framework's TabHost uses this window's decor view as the tab's content.
            return child.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            // Null until a tab has been started.
            return current == null ? null : children.get(current).get();
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> child = children.get(id);
            // Null for an id that was never started.
            return child == null ? null : child.get();
        }
    }
}
