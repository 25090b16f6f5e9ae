/*
 * Stand-in for play-services-vision 19.0.0's barcode.Barcode (see ../Detector.java for why): a
 * code that BarcodeDetector read. Called members only.
 */
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int QR_CODE = 256;

    public int format;
    public String rawValue;

    public Barcode(int format, String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
    }
}
