/*
 * Holds a table of 64-bit permutation round constants, and on class load runs a one-time encoding
 * of the UTF-8 name "KMAC" and of a zero value, using the same size-byte formula for both.
 */
package kmac;

import codec.LongCodec;

import common.ByteBuilder;

import kotlin.text.Charsets;

public abstract class KmacParams {
    /** Round constants of the Keccak-f[1600] permutation. */
    public static final long[] roundConstants = {
        1L, 0x8082L, 0x800000000000808aL, 0x8000000080008000L,
        0x808BL, 0x80000001L, 0x8000000080008081L, 0x8000000000008009L,
        0x8AL, 0x88L, 0x80008009L, 0x8000000AL,
        0x8000808BL, 0x800000000000008BL, 0x8000000000008089L, 0x8000000000008003L,
        0x8000000000008002L, 0x8000000000000080L, 0x800AL, 0x800000008000000AL,
        0x8000000080008081L, 0x8000000000008080L, 0x80000001L, 0x8000000080008008L
    };

    static {
        // Encodes the function name "KMAC" with its left-encoded bit length, then a right-encoded
        // zero; the results are not kept.
        byte[] functionName = "KMAC".getBytes(Charsets.UTF_8);
        ByteBuilder encodedName = new ByteBuilder(8);
        long bitLength = functionName.length * 8L;
        // For "KMAC", bitLength is 32, and 32 >>> 1 is 16 with 59 leading zeros, so (64 - 59) >>>
        // 3 is 0 and lengthSize is 1.
        byte lengthSize = (byte) ((64 - Long.numberOfLeadingZeros(bitLength >>> 1) >>> 3) + 1);
        ByteBuilder leftEncoded = new ByteBuilder(8);
        // The size byte is placed ahead of the length bytes, so the prefix reads count first, then
        // value.
        leftEncoded.buffer[leftEncoded.count++] = lengthSize;
        leftEncoded.write(LongCodec.toBytes(bitLength));
        encodedName.write(leftEncoded.toByteArray());
        encodedName.write(functionName);
        encodedName.toByteArray();
        // Zero has 64 leading zeros, so the formula gives (64 - 64) >>> 3 + 1 = 1.
        byte zeroSize = (byte) ((64 - Long.numberOfLeadingZeros(0L) >>> 3) + 1);
        ByteBuilder rightEncoded = new ByteBuilder(8);
        rightEncoded.write(LongCodec.toBytes(0L));
        // Here the size byte follows the value bytes, the reverse of the order above.
        rightEncoded.buffer[rightEncoded.count++] = zeroSize;
        rightEncoded.toByteArray();
    }
}
