/*
 * Stand-in for the push service's API (not served; a push service is not rebuilt): the callback
 * of JPushInterface.setTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * @param code 0 on success
     */
    void gotResult(int code, String alias, Set<String> tags);
}
