/*
 * Pairs a folder identifier with a list of source media.
 */
package com.calnevia.live.core.model

import com.calnevia.live.network.model.Media

data class PureLiveUploadResult(
    val folderId: String,
    val sourceMedia: List<Media>
)
