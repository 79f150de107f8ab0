// Stands in for ML Kit's barcode source under its shrunk name: u() is the raw text, t() the raw bytes.
package w5;

public final class b_2 {
    private final String text;
    private final byte[] bytes;

    public b_2(String text, byte[] bytes) {
        this.text = text;
        this.bytes = bytes;
    }

    public String u() {
        return text;
    }

    public byte[] t() {
        return bytes;
    }
}
