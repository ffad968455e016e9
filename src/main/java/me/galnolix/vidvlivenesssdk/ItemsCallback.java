/*
 * Callback that receives a loaded list of FaceWrapper items in one call.
 */
package me.galnolix.vidvlivenesssdk;

import java.util.List;

interface ItemsCallback {
    void onItemsLoaded(List<FaceWrapper> list);
}
