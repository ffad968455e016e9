package com.calnevia.live.analysis

import com.calnevia.live.core.model.PureLiveAbstractMedia

/**
 * Listener for tracking the progress of media uploads.
 * It updates the listener with the current status of the upload process.
 */
internal class UploadProgressListener(val onStatusUpdateListener: (AnalysisRequest.AnalysisStatus) -> Unit, val media: PureLiveAbstractMedia, val index: Int, val mediaToUpload: List<PureLiveAbstractMedia>) :
    (Int, Int) -> Unit {
    /**
     * Invoked to update the status of the media upload.
     * @param progress The current progress of the upload.
     * @param total The total size of the upload.
     */
    override fun invoke(progress: Int, total: Int) {
        // The index and the list size let the listener show progress as, for example, file 2 of 3,
        // with progress and total counting within that one file.
        onStatusUpdateListener(
            AnalysisRequest.AnalysisStatus.UploadingMedia(
                media,
                index,
                mediaToUpload.size,
                progress,
                total,
            ),
        )
    }
}
