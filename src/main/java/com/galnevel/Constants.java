/*
 * Gathers request codes, error messages and default dialog texts as static fields shared across
 * the package, with no behavior of its own.
 */
package com.galnevel;

public class Constants {
  /**
   * The four request codes are distinct values, so results routed by code can be told apart; any
   * change must keep them distinct.
   */
  public static final int CAMERA_REQ_CODE = 10;
  public static final int EXTERNAL_STORAGE_CODE = 11;
  public static final int LIVENESS_SDK_REQUEST = 939;
  public static final int REQ_SCAN_FINGERPRINT = 22;
  /**
   * Not final and empty at start, so it holds one process-wide value that any code may overwrite.
   */
  public static String CNIC_NUMBER = "";
  
  /**
   * Unlike the request codes, these message and dialog strings are not final and can be reassigned
   * at runtime.
   */
  public static String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";
  public static String LIVENESS_SCAN_FAIL_MESSAGE = "Error Liveness scan failed";
  public static String LIVENESS_FAIL_MESSAGE = "Error failed to receive the liveness response";

  public static String DEFAULT_SUCCESS_DIALOG_TITLE = "Success!";
  public static String DEFAULT_SUCCESS_DIALOG_MESSAGE = "Scan complete";
  public static String DEFAULT_SUCCESS_DIALOG_BUTTON_TEXT = "Next";

  public static String DEFAULT_LIVENESS_FAIL_DIALOG_TITLE = "Sorry, the result was uncertain";
  public static String DEFAULT_LIVENESS_FAIL_DIALOG_MESSAGE = "Fingerprint recognition failed";
  public static String DEFAULT_LIVENESS_FAIL_DIALOG_BUTTON_TEXT = "Continue";

  public static String DEFAULT_TIMEOUT_DIALOG_TITLE = "Sorry";
  public static String DEFAULT_TIMEOUT_DIALOG_MESSAGE = "Timed-out";
  public static String DEFAULT_TIMEOUT_DIALOG_BUTTON_TEXT = "Continue";
  
  public static String DEFAULT_SWITCH_HAND_DIALOG_TITLE = "Success!";
  public static String DEFAULT_SWITCH_HAND_DIALOG_MESSAGE = "Please change hand";
  public static String DEFAULT_SWITCH_HAND_DIALOG_BUTTON_TEXT = "Next";

  public static String DEFAULT_ERROR_DIALOG_TITLE = "Please try again";

  /**
   * key of the response code in intent data extras
   */
  public static final String KEY_RESPONSE_CODE = "ResponseCode";

}
