// Stands in for a shrunk encoding helper under a readable name: a long as its shortest big-endian bytes.
package codec;

public final class LongCodec {
    public static byte[] toBytes(long value) {
        int length = Math.max(1, (64 - Long.numberOfLeadingZeros(value) + 7) / 8);
        byte[] bytes = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return bytes;
    }
}
