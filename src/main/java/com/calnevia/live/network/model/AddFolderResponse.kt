/*
 * Maps the JSON key folder_id to the created folder's id.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AddFolderResponse(
    @SerializedName("folder_id") val folderId: String
)
