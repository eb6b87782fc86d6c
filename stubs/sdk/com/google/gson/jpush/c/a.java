// Stand-in for the Gson copy bundled in the JPush SDK (com.google.gson.jpush.c.a): the JSON reader
// state that src/main/java/com/google/gson/jpush/c/b.java reads; this stand-in reads no input.
package com.google.gson.jpush.c;

public class a {
    /** The peeked token kind; 0 while nothing is peeked. */
    int i;

    public a() {
    }

    /** The peeked token. */
    int f() {
        return i;
    }

    /** Column of the position: nothing has been read. */
    int u() {
        return 1;
    }

    /** Path of the position: the document root. */
    String q() {
        return "$";
    }

    /** Peeks the next token: there is no input, so the kind stays as it is. */
    static int access$5300(a reader) {
        return reader.i;
    }

    /** Line of the position: nothing has been read. */
    static int access$5400(a reader) {
        return 1;
    }
}
