// Stand-in for the platform's process-start step that installs the "AndroidKeyStore" provider
// (done by the Android runtime before any app code runs): a manifest content provider, which the
// platform creates when the app's process starts, before Application.onCreate.
package platform.keystore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public final class AndroidKeyStoreInstaller extends ContentProvider {

    @Override
    public boolean onCreate() {
        AndroidKeyStoreStandIn.install();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
