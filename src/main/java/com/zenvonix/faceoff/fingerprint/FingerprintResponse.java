/*
 * Carries the outcome of a fingerprint run back to the caller: a Response status plus whichever
 * payload that status produced, such as a NADRA middleware reply, an identification result, WSQ
 * files or PNG files. Each constructor sets the status and at most one payload, and the PNG list
 * is attached only through setPngList. The object is a Parcelable that writes the status as a
 * Serializable and the payloads as nested parcelables and lists in one fixed order.
 */
package com.zenvonix.faceoff.fingerprint;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvonix.faceoff.fingerprint.FingerprintHelpers.Png;
import com.zenvonix.faceoff.fingerprint.FingerprintHelpers.Wsq;
import com.zenvonix.faceoff.fingerprint.NadraHelpers.NadraMiddlewareReponse;
import com.zenvonix.faceoff.fingerprint.models.IdentificationResponse;

import java.util.ArrayList;
import java.util.List;

public class FingerprintResponse implements Parcelable {

    /**
     * Codes run from 111 to 134 with no gaps or repeats, so each constant can be identified by
     * getResponseCode alone.
     */
    public enum Response {
        SUCCESS_NADRA(111, "Successfully received NADRA response"),
        SUCCESS_ENROLLMENT(112, "Successfully received ENROLLMENT response"),
        SUCCESS_IDENTIFICATION(113, "Successfully received IDENTIFICATION response"),
        SUCCESS_WSQ_EXPORT(114, "Successfully exported WSQ files"),
        CANCELLATION(115, "Cancelled"),

        SCANNING_FAILURE(116, "Failed to scan fingerprints"),
        LIVENESS_FAILURE(117, "Liveness check failed"),
        /**
         * Starts with a null message, which stays null until setResponseMessageForError fills it.
         */
        SCANNING_ERROR(118, null),

        LICENSE_FAILED(119, "Faceoff is not licensed"),
        INVALID_CNIC_NUMBER(120, "Invalid CNIC number"),
        EMPTY_NAME(121, "Person name cannot be empty"),
        FINGERPRINTS_READ_FAILURE(122, "Unable to read the fingerprint"),

        REQUEST_CREATION_FAILED(123, "Could not create request for server"),
        NADRA_REQUEST_FAILED(124, "NADRA request failed"),
        ENROLLMENT_REQUEST_FAILED(125, "Enrollment request failed"),
        IDENTIFICATION_REQUEST_FAILED(126, "Identification request failed"),
        EMPTY_SERVER_RESPONSE(127, "Server response is empty"),
        INITIALIZATION_EXCEPTION(128, "Scanner SDK could not initialize"),

        SUCCESS_PNG_EXPORT(129, "Successfully exported PNG files"),

        NO_CAMERA(130, "This device has no camera"),
        NO_AUTO_FOCUS(131, "This device has no auto-focus"),
        NO_FLASH_LIGHT(132, "This device has no flash light"),
        CAMERA_PERMISSION_REQUIRED(133, "Camera permission required"),
        TOKEN_REQUEST_FAILED(134, "Token request failed");

        private int responseCode;
        private String responseMessage;
        /**
         * These stay 0 and null unless the four-argument constructor or setResponseMessageForError
         * sets them.
         */
        private int veridiumErrorCode;
        private String veridiumErrorMessage;

        Response(int responseCode, String responseMessage) {
            this.responseCode = responseCode;
            this.responseMessage = responseMessage;
        }

        Response(int responseCode, String responseMessage, int veridiumErrorCode, String veridiumErrorMessage) {
            this.responseCode = responseCode;
            this.responseMessage = responseMessage;
            this.veridiumErrorCode = veridiumErrorCode;
            this.veridiumErrorMessage = veridiumErrorMessage;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public String getResponseMessage() {
            return responseMessage;
        }

        public int getVeridiumErrorCode() {
            return veridiumErrorCode;
        }

        public String getVeridiumErrorMessage() {
            return veridiumErrorMessage;
        }

        /**
         * Only SCANNING_ERROR accepts a new message and error details; for any other constant
         * nothing changes and the method returns false. Enum constants are single shared
         * instances, so these values are what every later reader of SCANNING_ERROR sees, until the
         * next call replaces them.
         */
        public boolean setResponseMessageForError(String librarySpecificMsg, String veridiumMessage, int veridiumCode) {
            if (this == SCANNING_ERROR) {
                this.responseMessage = librarySpecificMsg;
                this.veridiumErrorMessage = veridiumMessage;
                this.veridiumErrorCode = veridiumCode;
                return true;
            }
            return false;
        }
    }

    private Response response;
    private NadraMiddlewareReponse nadraMiddlewareReponse;
    private List<Wsq> wsqList;
    private List<Png> pngList;
    private IdentificationResponse identificationResponse;

    /**
     * Payload fields that a constructor does not set stay null.
     */
    public FingerprintResponse(Response response) {
        this.response = response;
    }

    public FingerprintResponse(Response response, NadraMiddlewareReponse nadraMiddlewareReponse) {
        this.response = response;
        this.nadraMiddlewareReponse = nadraMiddlewareReponse;
    }

    public FingerprintResponse(Response response, IdentificationResponse identificationResponse) {
        this.response = response;
        this.identificationResponse = identificationResponse;
    }

    public FingerprintResponse(Response response, List<Wsq> wsqList) {
        this.response = response;
        this.wsqList = wsqList;
    }

    /**
     * Reads fields in the order writeToParcel writes them. Both lists are new ArrayLists filled by
     * readList, so after unparceling getWsqList and getPngList do not return null.
     */
    public FingerprintResponse(Parcel in) {
        // Java serializes enums by name only, so the reader gets its own process's constant. Any
        // SCANNING_ERROR message set in another process is not carried over.
        this.response = (Response) in.readSerializable();
        this.nadraMiddlewareReponse = in.readParcelable(NadraMiddlewareReponse.class.getClassLoader());
        this.identificationResponse = in.readParcelable(IdentificationResponse.class.getClassLoader());
        this.wsqList = new ArrayList<>();
        in.readList(this.wsqList, Wsq.class.getClassLoader());
        this.pngList = new ArrayList<>();
        in.readList(this.pngList, Png.class.getClassLoader());
    }

    public IdentificationResponse getIdentificationResponse() {
        return identificationResponse;
    }

    public NadraMiddlewareReponse getNadraMiddlewareReponse() {
        return nadraMiddlewareReponse;
    }

    public List<Png> getPngList() {
        return pngList;
    }

    public Response getResponse() {
        return response;
    }

    public List<Wsq> getWsqList() {
        return wsqList;
    }

    /**
     * The only way to attach PNGs, since no constructor takes a PNG list.
     */
    public void setPngList(List<Png> pngList) {
        this.pngList = pngList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.response);
        dest.writeParcelable(this.nadraMiddlewareReponse, flags);
        dest.writeParcelable(this.identificationResponse, flags);
        dest.writeList(this.wsqList);
        dest.writeList(this.pngList);
    }

    public static final Creator<FingerprintResponse> CREATOR = new Creator<FingerprintResponse>() {
        @Override
        public FingerprintResponse createFromParcel(Parcel in) {
            return new FingerprintResponse(in);
        }

        @Override
        public FingerprintResponse[] newArray(int size) {
            return new FingerprintResponse[size];
        }
    };
}
