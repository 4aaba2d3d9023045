package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush push service's alias/tag callback (the push SDK is not served here).
 * Called on the main thread with 0 when the alias and tags were stored.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
