/*
 * Retry button handler that hides the retry view and starts a new trial on the fragment.
 */
package me.galnolix.vidvlivenesssdk;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final IdentityCheckFragment owner;

    RetryClickListener(IdentityCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.retryView.setVisibility(View.GONE);
        owner.startTrial();
    }
}
