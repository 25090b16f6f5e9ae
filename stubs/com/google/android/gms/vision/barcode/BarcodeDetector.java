/*
 * Stand-in for play-services-vision 19.0.0's barcode.BarcodeDetector (see ../Detector.java for
 * why). Called members only. It reads QR codes (the one format the app asks for) with zxing core,
 * from the luminance plane of each NV21 camera frame; formats 0 means all formats, as in the library.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;
import com.google.android.gms.vision.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class BarcodeDetector extends Detector<Barcode> {
    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    @Override
    protected SparseArray<Barcode> detect(byte[] nv21, int width, int height) {
        SparseArray<Barcode> found = new SparseArray<>();
        // Formats 0 still reads QR codes only, and a mask without the QR bit gives an empty
        // result, where the library reads those other formats too.
        if ((formats != 0 && (formats & Barcode.QR_CODE) == 0) || nv21 == null || nv21.length < width * height) {
            return found;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            found.append(0, new Barcode(Barcode.QR_CODE, result.getText()));
        } catch (ReaderException e) {
            // no QR code in this frame
        }
        return found;
    }

    public static class Builder {
        private int formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
