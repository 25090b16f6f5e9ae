/*
 * Stand-in for com.google.android.gms:play-services-vision(-common) 19.0.0's Detector. The real
 * detectors run in a module downloaded through the Play services app, which Robolectric lacks, so
 * they never detect anything there. This one, with the members the app calls (setProcessor,
 * Processor, Detections), hands each camera frame that CameraSource gives it to detect() and the
 * result to the processor. It takes the library's place on the class path (the build leaves the
 * play-services-vision and -vision-common AARs out).
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    /** Reads one NV21 preview frame (the stand-in's shape of the real detect(Frame)). */
    protected abstract SparseArray<T> detect(byte[] nv21, int width, int height);

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    void receiveFrame(byte[] nv21, int width, int height) {
        Processor<T> p = processor;
        // A frame that arrives with no processor set is dropped here; the library's receiveFrame
        // throws IllegalStateException instead.
        if (p != null) {
            p.receiveDetections(new Detections<>(detect(nv21, width, height)));
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }
}
