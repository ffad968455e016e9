package com.drateria.sdk.fourf.camera;

import android.annotation.TargetApi;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Used together with a buffer queue to add metadata to images.
 *
 * Example usage: Android camera 2 supports multiple frame types that can also be requested.
 * These frames require some post-processing. If both frame types are received or requested in arbitrary order,
 * we need to be able to rapidly determine each frame's type.
 * Method:
 *  Use an imagereader and a metadata queue receiving (CaptureRequest, CaptureResult, Metadata) tuples.
 *  The metadata queue is the master, we expect a 1:1 ordering between metadata queue and image queue.
 *  Images and metadata are matched by sensor timestamp.
 */
@TargetApi(22)
public class ImageTaggingQueue<AdditionalMetadata> {
    private static final String LOGTAG = "ImageTaggingQueue";
    ImageTaggingQueue.TaggedImageProcessingCallback imageProcessingCallback;
    ImageTaggingQueue.ImageMetadataDisposalCallback metadataDisposal;
    ImageReader internalImageReader;
    Image head_image = null;
    private Queue<Capture_Purpose_tuple> metadata_queue = new LinkedList<>();

    /**
     * Used to track metadata
     */
    private class Capture_Purpose_tuple {
        public CaptureResult captureResult;
        public CaptureRequest captureRequest;
        public AdditionalMetadata metadata;

        Capture_Purpose_tuple(CaptureResult c, CaptureRequest q, AdditionalMetadata metadata) {
            captureResult = c;
            captureRequest = q;
            this.metadata = metadata;
        }
    }

    /**
     *
     * @param internalImageReader Backing queue for images, uses onImageAvailable.
     * @param handler Handler to call callback on
     */
    ImageTaggingQueue(ImageReader internalImageReader, Handler handler) {
        metadataDisposal = new ImageMetadataDisposalCallback<AdditionalMetadata>();
        imageProcessingCallback = new TaggedImageProcessingCallback<AdditionalMetadata>();
        this.internalImageReader = internalImageReader;
        internalImageReader.setOnImageAvailableListener(onPreviewImageAvailableListener, handler);
    }

    private final ImageReader.OnImageAvailableListener onPreviewImageAvailableListener =
            new ImageReader.OnImageAvailableListener() {
                @Override
                synchronized public void onImageAvailable(ImageReader reader) {
                    unpackImageReaderQueue();
                }

            };

    /**
     * Add another Image to the queue.
     */
    private void addImage(Image image) {
        // At most one image is held while it waits for its metadata. Holding it limits the
        // ImageReader's outstanding acquisitions.
        if (head_image != null) {
            throw new IllegalStateException("Only one image can be enqueued at a time.");
        }
        head_image = image;
        //pop requests until we find an ID match with the new image
        trimFailedSubmissions();
        //if the current image ID matches the metadata on front of the queue
        deployIfAvailable();
    }

    /**
     * True when no image is waiting for its metadata
     */
    private boolean canAddImage() {
        return head_image == null;
    }

    /**
     * Hand the head image to the processing callback if its timestamp matches the next metadata
     */
    private void deployIfAvailable() {
        if (!metadata_queue.isEmpty() && head_image != null) {
        Capture_Purpose_tuple topmost_metadata = metadata_queue.peek();
        Long metadata_top = topmost_metadata.captureResult.get(CaptureResult.SENSOR_TIMESTAMP);
        Long image_id = head_image.getTimestamp();
            // Frames are paired only by an exact sensor timestamp match. The image is closed right
            // after the callback, so the callback must not keep it.
            if (metadata_top.longValue() == image_id.longValue()) {
                Capture_Purpose_tuple m = metadata_queue.poll();
                imageProcessingCallback.process(head_image, m.captureResult,
                    m.captureRequest, m.metadata);
            head_image.close();
            head_image = null;
            // Now that the head slot is free, the next pending image can be pulled in.
            unpackImageReaderQueue();
            }
        }
    }

    /**
     * Discard metadata older than the current head image, and the head image if it is older than the next metadata
     */
    private void trimFailedSubmissions() {

        while (!metadata_queue.isEmpty()
            && head_image != null
            && metadata_queue.peek().captureResult.get(CaptureResult.SENSOR_TIMESTAMP).longValue()
            < head_image.getTimestamp()) {
            Capture_Purpose_tuple unmatched = metadata_queue.remove();
            metadataDisposal.dispose(unmatched.captureResult,unmatched.captureRequest, unmatched.metadata);
        }
        //Trim the image
        if (!metadata_queue.isEmpty()
            && head_image != null
            && metadata_queue.peek().captureResult.get(CaptureResult.SENSOR_TIMESTAMP).longValue()
            > head_image.getTimestamp()) {
            head_image.close();
            head_image = null;
            Log.w(LOGTAG, "Discarding image");
            // Dropping the image frees the slot, so the next image is fetched and the trim runs
            // again through addImage.
            unpackImageReaderQueue();
        }
    }

    /**
     * This stops when the slot is full or the reader has no more images. A null from
     * acquireNextImage means the reader is empty.
     */
    synchronized private void unpackImageReaderQueue() {
        while (canAddImage()) {
            Image image = internalImageReader.acquireNextImage();
            if (image == null) {
                //empty queue
                break;
            }
            addImage(image);
        }
    }

    /**
     * Metadata has to arrive in sensor timestamp order. Each entry either pairs with the head
     * image or waits for a later one.
     */
    synchronized public void addMetadata(CaptureResult result, CaptureRequest request,
                                         AdditionalMetadata metadata) {
        Capture_Purpose_tuple tuple = new Capture_Purpose_tuple(result, request, metadata);
        metadata_queue.add(tuple);
        trimFailedSubmissions();
        deployIfAvailable();
    }

    public static class ImageMetadataDisposalCallback<AdditionalMetadata> {
        public void dispose(final CaptureResult captureResult,final CaptureRequest captureRequest,
            AdditionalMetadata metadata) {

        }
    }

    public static class TaggedImageProcessingCallback<AdditionalMetadata> {
        public void process(final Image img, final CaptureResult captureResult,
                            final CaptureRequest captureRequest,
                            AdditionalMetadata metadata) {
        }
    }

    /**
     * Replaces the default no-op callback. The new callback is used from the next match onward.
     */
    public void setImageProcessingCallback(TaggedImageProcessingCallback c) {
        imageProcessingCallback = c;
    }
    public void setMetadataDisposal(ImageMetadataDisposalCallback a) {
        metadataDisposal = a;
    }

    final public synchronized Surface getSurface() {
        return internalImageReader.getSurface();
    }

    /**
     * Does not close the head image or dispose queued metadata.
     */
    public final synchronized void close() {
        internalImageReader.close();
    }
}
