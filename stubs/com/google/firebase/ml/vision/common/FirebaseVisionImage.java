// Stand-in for Firebase ML Vision's image (not served): an NV21 frame and its metadata.
package com.google.firebase.ml.vision.common;

import java.nio.ByteBuffer;

public class FirebaseVisionImage {
  private final byte[] nv21;
  private final FirebaseVisionImageMetadata metadata;

  private FirebaseVisionImage(byte[] nv21, FirebaseVisionImageMetadata metadata) {
    this.nv21 = nv21;
    this.metadata = metadata;
  }

  /** Copies the frame's bytes without moving the buffer's position. */
  public static FirebaseVisionImage fromByteBuffer(ByteBuffer data, FirebaseVisionImageMetadata metadata) {
    ByteBuffer view = data.duplicate();
    view.rewind();
    byte[] bytes = new byte[Math.min(view.capacity(), metadata.getWidth() * metadata.getHeight() * 3 / 2)];
    view.limit(bytes.length);
    view.get(bytes);
    return new FirebaseVisionImage(bytes, metadata);
  }

  public byte[] nv21() { return nv21; }
  public FirebaseVisionImageMetadata metadata() { return metadata; }
}
