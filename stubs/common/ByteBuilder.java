// Stands in for a shrunk growable byte buffer (a ByteArrayOutputStream with open fields) under a
// readable name: buffer holds the bytes, count says how many of them are used.
package common;

import java.util.Arrays;

public final class ByteBuilder {
    public byte[] buffer;
    public int count;

    public ByteBuilder(int capacity) {
        this.buffer = new byte[capacity];
    }

    public void write(byte[] bytes) {
        if (count + bytes.length > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, count + bytes.length));
        }
        System.arraycopy(bytes, 0, buffer, count, bytes.length);
        count += bytes.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buffer, count);
    }
}
