package kore.botssdk.models;

import java.util.List;

/** One answer of the bot, as the server sends it. */
public class BotResponse {
    private List<BotResponseMessage> message;

    /**
     * May be null or empty, so check it before indexing.
     */
    public List<BotResponseMessage> getMessage() {
        return message;
    }
}
