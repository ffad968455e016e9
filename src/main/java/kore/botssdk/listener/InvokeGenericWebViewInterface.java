package kore.botssdk.listener;

/** Opens a link of a template; the templates here only hand it on. */
public interface InvokeGenericWebViewInterface {
}
