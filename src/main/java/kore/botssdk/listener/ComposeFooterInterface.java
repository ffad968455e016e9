package kore.botssdk.listener;

/** What a template or sheet sends as the user: the text shown in the chat and the payload for the bot. */
public interface ComposeFooterInterface {
    /**
     * The one-argument form gives no separate payload for the bot.
     */
    void onSendClick(String message, boolean isFromUtterance);

    void onSendClick(String message, String payload, boolean isFromUtterance);

    void sendWithSomeDelay(String message, String payload, long time, boolean isScrollupNeeded);
}
