package kore.botssdk.listener;

/**
 * Declares no methods, so it serves only as a type.
 */
public interface ListClickableListner {
}
