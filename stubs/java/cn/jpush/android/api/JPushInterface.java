/*
 * Stand-in for the push service's API (not served; a push service is not rebuilt): setTags keeps
 * the tags in the app's SharedPreferences and reports success at once.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    /** SharedPreferences file and key that hold the tags. */
    public static final String PREFS_NAME = "push_tags";
    public static final String KEY_TAGS = "tags";

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putStringSet(KEY_TAGS, new HashSet<>(tags))
                .apply();
        callback.gotResult(0, null, tags);
    }
}
