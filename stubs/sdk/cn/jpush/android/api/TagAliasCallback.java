// Stand-in for the JPush SDK's TagAliasCallback (cn.jpush.android.api): result of setting alias/tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
