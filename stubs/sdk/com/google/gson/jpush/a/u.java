// Stand-in for the Gson copy bundled in the JPush SDK (com.google.gson.jpush.a.u): the internal-access
// base class that src/main/java/com/google/gson/jpush/c/b.java extends.
package com.google.gson.jpush.a;

import com.google.gson.jpush.c.a;

public abstract class u {
    public u() {
    }

    public abstract void a(a reader);
}
