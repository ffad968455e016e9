package kore.botssdk.listener;

public interface LanguageListner {
    /**
     * Asks the host to open the language choice sheet.
     */
    void showLanguageSheet();
}
