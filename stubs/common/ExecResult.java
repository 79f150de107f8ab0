// Stands in for a shrunk growable byte buffer (a ByteArrayOutputStream with open fields) under a
// readable name: second is the buffer, number the count of bytes in it.
package common;

import java.util.Arrays;

public final class ExecResult {
    public Object second;
    public int number;

    public ExecResult(int capacity) {
        this.second = new byte[capacity];
    }

    public void write(byte[] bytes) {
        byte[] buffer = (byte[]) second;
        if (number + bytes.length > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, number + bytes.length));
            second = buffer;
        }
        System.arraycopy(bytes, 0, buffer, number, bytes.length);
        number += bytes.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf((byte[]) second, number);
    }
}
