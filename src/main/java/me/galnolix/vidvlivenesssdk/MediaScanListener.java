/*
 * Listener given to a MediaScannerConnection scan for IdentityCheckFragment. onScanCompleted
 * receives the scanned path and its Uri and changes no state.
 */
package me.galnolix.vidvlivenesssdk;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final IdentityCheckFragment fragment;

    MediaScanListener(IdentityCheckFragment fragment) {
        this.fragment = fragment;
    }

    public void onScanCompleted(String file, Uri uri) {
    }
}
