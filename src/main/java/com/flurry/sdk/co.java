package com.flurry.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds one string that the nested serializer writes and reads as a length-prefixed UTF record.
 */
public final class co {
    String a;

    public co(String string) {
        this.a = string;
    }

    public static final class a implements cv {
        @Override
        public final void a(OutputStream outputStream, Object obj) throws IOException {
            co stringBox = (co) obj;
            // A null stream or object writes nothing.
            if (outputStream != null && stringBox != null) {
                DataOutputStream dataStream = new DataOutputStream(outputStream);
                // writeUTF adds a two-byte length prefix, so text encoding past 65535 bytes
                // throws.
                dataStream.writeUTF(stringBox.a);
                dataStream.flush();
            }
        }

        @Override
        public final Object a(InputStream inputStream) throws IOException {
            // A null stream yields null, not an empty box.
            if (inputStream == null) {
                return null;
            }
            DataInputStream dataStream = new DataInputStream(inputStream);
            co stringBox = new co();
            stringBox.a = dataStream.readUTF();
            return stringBox;
        }
    }

    /**
     * Lets the reader create an instance before reading the string.
     */
    private co() {
    }
}
