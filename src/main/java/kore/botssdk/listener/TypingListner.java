package kore.botssdk.listener;

public interface TypingListner {
    /**
     * success tells whether the typing step finished normally.
     */
    void onTypingCompleted(boolean success);
}
