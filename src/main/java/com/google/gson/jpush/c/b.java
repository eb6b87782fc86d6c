/*
 * Advances a reader's stored state value i: readers of type h hand the step to their own o()
 * method; otherwise a zero value is first resolved through access$5300, then 13, 12 and 14 are
 * rewritten to 9, 8 and 10, and anything else raises an IllegalStateException. The exception text
 * interleaves four fragments from the static table with values read from the reader.
 */
package com.google.gson.jpush.c;

import com.google.gson.jpush.a.a.h;
import com.google.gson.jpush.a.u;

final class b extends u {
    private static final String[] STRINGS;

    b() {
    }

    @Override
    public final void a(a reader) {
        if (reader instanceof h) {
            ((h) reader).o();
            return;
        }
        int peeked = reader.i;
        if (peeked == 0) {
            peeked = a.access$5300(reader);
        }
        if (peeked == 13) {
            reader.i = 9;
        } else if (peeked == 12) {
            reader.i = 8;
        } else if (peeked == 14) {
            reader.i = 10;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            String[] messages = STRINGS;
            throw new IllegalStateException(stringBuilder.append(messages[3]).append(reader.f()).append(messages[0]).append(a.access$5400(reader)).append(messages[2]).append(reader.u()).append(messages[1]).append(reader.q()).toString());
        }
    }

    static {
        String[] strings = new String[4];
        String[] encoded = {"", "", "", ""};
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int length = chars.length;
            int pos = 0;
            // Each string is XOR-masked with a repeating five-value key
            do {
                int keyIndex = pos % 5;
                chars[pos] = (char) (chars[pos] ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 89 : 'a' : 32 : 87 : 5));
                pos++;
            } while (pos < length);
            // Each unmasked entry is interned, and the finished array is assigned to STRINGS only
            // after every entry is done.
            strings[index] = new String(chars).intern();
        }
        STRINGS = strings;
    }
}
