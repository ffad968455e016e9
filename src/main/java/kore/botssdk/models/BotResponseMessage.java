package kore.botssdk.models;

public class BotResponseMessage {
    private ComponentModel component;

    /**
     * May be null, because nothing down to PayloadInner supplies a default.
     */
    public ComponentModel getComponent() {
        return component;
    }
}
