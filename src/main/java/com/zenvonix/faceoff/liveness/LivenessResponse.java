/*
 * Packages a liveness result: a fixed status from the Response enum plus optional Base64 strings
 * for the full and face images and optional OCR and face comparison results. The one-argument
 * constructor leaves the extras null, for outcomes that carry only a status. Each Response
 * constant pairs a numeric code from 101 to 111 with a default message.
 */
package com.zenvonix.faceoff.liveness;

import com.zenvonix.faceoff.liveness.imageProcessing.FaceComparisonResponse;
import com.zenvonix.faceoff.liveness.imageProcessing.OcrResponse;

public class LivenessResponse {
    private Response response;
    /**
     * Stays null unless given through the full constructor or a setter.
     */
    private String base64EncodedFullBitmap;
    private String base64EncodedFaceBitmap;
    private OcrResponse ocrResponse;
    private FaceComparisonResponse faceComparisonResponse;

    public LivenessResponse(Response response) {
        this.response = response;
    }

    public LivenessResponse(Response response, String base64EncodedFullBitmap, String base64EncodedFaceBitmap, OcrResponse ocrResponse, FaceComparisonResponse faceComparisonResponse) {
        this.response = response;
        this.base64EncodedFullBitmap = base64EncodedFullBitmap;
        this.base64EncodedFaceBitmap = base64EncodedFaceBitmap;
        this.ocrResponse = ocrResponse;
        this.faceComparisonResponse = faceComparisonResponse;
    }

    public String getBase64EncodedFaceBitmap() {
        return base64EncodedFaceBitmap;
    }

    public String getBase64EncodedFullBitmap() {
        return base64EncodedFullBitmap;
    }

    public FaceComparisonResponse getFaceComparisonResponse() {
        return faceComparisonResponse;
    }

    public OcrResponse getOcrResponse() {
        return ocrResponse;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * Setters let a response be filled in after construction; none of them checks for null.
     */
    public void setBase64EncodedFaceBitmap(String base64EncodedFaceBitmap) {
        this.base64EncodedFaceBitmap = base64EncodedFaceBitmap;
    }

    public void setBase64EncodedFullBitmap(String base64EncodedFullBitmap) {
        this.base64EncodedFullBitmap = base64EncodedFullBitmap;
    }

    public void setFaceComparisonResponse(FaceComparisonResponse faceComparisonResponse) {
        this.faceComparisonResponse = faceComparisonResponse;
    }

    public void setOcrResponse(OcrResponse ocrResponse) {
        this.ocrResponse = ocrResponse;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * Codes are fixed per constant, for example TIMEOUT is 103 and CANCELLATION is 111; toString
     * gives the constant name, not the message.
     */
    public enum Response {
        SUCCESS(101,"Successfully verified the liveness"),
        FAILED(102, "Failed to verify the liveness"),
        TIMEOUT(103, "Failed to complete the challenge within time-limit"),
        FACE_LOST(104, "Face lost during liveness verification"),
        IMAGE_PROCESSING_FAILED(105, "Some thing went wrong while processing image"),
        NO_CAMERA(106, "This device has no camera"),
        CAMERA_PERMISSION_REQUIRED(107, "Camera permission required"),
        INITIALIZATION_EXCEPTION(108,"Scanner SDK could not initialize"),
        LICENSE_FAILED(109, "Faceoff is not licensed"),
        LIVENESS_READ_FAILURE(110, "Unable to read the liveness"),
        CANCELLATION(111, "Cancelled");

        /**
         * Not final because withMessage can replace it on INITIALIZATION_EXCEPTION.
         */
        private int responseCode;
        private String responseMessage;

        Response(int responseCode, String responseMessage) {
            this.responseCode = responseCode;
            this.responseMessage = responseMessage;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public String getResponseMessage() {
            return responseMessage;
        }
        @Override
        public String toString(){
            return this.name();
        }

        /**
         * Changes the message on the shared enum constant itself, so every later use of
         * INITIALIZATION_EXCEPTION in the process sees the new text; any other constant, such as
         * FAILED, throws UnsupportedOperationException and keeps its message.
         */
        public Response withMessage(String message){
            if (this!=INITIALIZATION_EXCEPTION){
                throw new UnsupportedOperationException("Cannot modify the message of fixed responses");
            }
            this.responseMessage = message;
            return this;
        }
    }
}
