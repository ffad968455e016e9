package kore.botssdks.generated.callback;

/** A binding's click listener: hands the click to its binding with the listener's id. */
public final class OnClickListener implements android.view.View.OnClickListener {
    /**
     * One instance per clickable view; the id tells the shared binding which view fired.
     */
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg0) {
        // The view is passed on, so the binding can also read the clicked view itself.
        mListener._internalCallbackOnClick(mSourceId, callbackArg0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg0);
    }
}
