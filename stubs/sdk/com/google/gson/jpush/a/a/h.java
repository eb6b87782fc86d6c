// Stand-in for the Gson copy bundled in the JPush SDK (com.google.gson.jpush.a.a.h): the tree reader
// that src/main/java/com/google/gson/jpush/c/b.java tests for; it holds no tree.
package com.google.gson.jpush.a.a;

public class h extends com.google.gson.jpush.c.a {
    public h() {
    }

    /** Turns the name at the position into a value: there is no tree, so nothing changes. */
    public void o() {
    }
}
