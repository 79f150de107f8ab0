// Stands in for ML Kit's BarcodeScannerOptions under its shrunk name: the formats to look for (256 is
// QR code).
package v5;

public final class b_2 {
    public final int formats;

    public b_2(int formats) {
        this.formats = formats;
    }
}
