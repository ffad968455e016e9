package com.calnevia.live.logging

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.calnevia.live.analysis.entity.RequestResult
import com.calnevia.live.customization.ABFlags
import com.calnevia.live.network.model.AnalysesRequest
import com.calnevia.live.network.model.Payload

/**
 * Journal entry
 *
 * @property id entry identifier
 * @property timestamp timestamp
 * @property event an event that triggers the entry
 * @property context entry context
 * @property sessionId session identifier
 * @property scenarioSessionId ID for a single launch of the SDK
 * @property actionSessionId identifier for a single random action
 */
@Keep
data class JournalEntry(
    @SerializedName("record_id") val id: String,
    @SerializedName("timemark") val timestamp: Long,
    @SerializedName("event") val event: String,
    @SerializedName("context") val context: Context?,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("scenario_session_id") val scenarioSessionId: String? = null,
    @SerializedName("action_session_id") val actionSessionId: String? = null
) {

    /**
     * When event is not the value of any Event, find throws NoSuchElementException, and toString
     * prints the raw event string in place of a display string.
     */
    override fun toString() = buildString {
        // The display string goes on the first line and the raw event value is not printed, so two
        // events that share a display string look the same in the history.
        append(runCatching { Event.find(event).string }.getOrDefault(event))
        append('\n')

        // An entry with no context prints only the event line plus a trailing newline. The context
        // text comes from the data class toString, so it lists every property, nulls included.
        context?.let {
            append("context:$it")
        }
    }

    /**
     * Event of a journal entry
     *
     * @property value actual value of the event, for storing
     * @property string a simple string for displaying an event in the history of the SDK operation
     */
    enum class Event(val value: String, val string: String) {
        /**
         * Only the value of each event is stored and serialized, while the string is used only for
         * display. Renaming a value breaks find for entries that were already written, but the
         * display string can change freely.
         */
        SESSION_INIT(
            value = "liveness_session_initialization",
            string = "SDK initialized",
        ),
        /**
         * The start and finish of a check bracket the action events.
         */
        CHECK_START(
            value = "liveness_check_start",
            string = "Liveness check started",
        ),
        /**
         * An action can be logged as started, failed, restarted and finished. The attempts in
         * Context.attempts track how many tries remain, both per action and in total.
         */
        ACTION_START(
            value = "action_start",
            string = "Action started",
        ),
        /**
         * This usually comes with Context.attempts, which shows the remaining tries.
         */
        ACTION_FAILED(
            value = "action_failed",
            string = "Action failed",
        ),
        /**
         * This follows a failure while attempts remain.
         */
        ACTION_RESTART(
            value = "action_restart",
            string = "Action restarted",
        ),
        /**
         * Context.actionDuration holds the action time as an Int.
         */
        ACTION_FINISH(
            value = "action_finish",
            string = "Action finished",
        ),
        /**
         * This event closes the span opened by CHECK_START.
         */
        CHECK_FINISH(
            value = "liveness_check_finish",
            string = "Liveness check finished",
        ),
        /**
         * Context.highlighted is documented as relevant only for this event.
         */
        ACTION_FACE_POSITION_RECOMMENDATION(
            value = "action_face_position_recommendation",
            string = "Face position recommendation",
        ),
        /**
         * The record events run from start to finish to saved. Context.videoMD5 can identify the
         * saved file.
         */
        ACTION_RECORD_START(
            value = "action_record_start",
            string = "Action record started",
        ),
        /**
         * This follows ACTION_RECORD_START.
         */
        ACTION_RECORD_FINISH(
            value = "action_record_finish",
            string = "Action record finished",
        ),
        /**
         * This follows ACTION_RECORD_FINISH.
         */
        ACTION_RECORD_SAVED(
            value = "action_record_saved",
            string = "Action record saved",
        ),
        /**
         * This marks a timeout while preparing the action.
         */
        ACTION_PREPARING_TIMEOUT(
            value = "action_preparing_timeout",
            string = "Action preparing timeout",
        ),
        /**
         * REQUEST and RESPONSE appear to pair through requestId in Context, and ERROR can carry
         * its own requestId inside errorContext.
         */
        REQUEST(
            value = "request",
            string = "Request",
        ),
        /**
         * This pairs with REQUEST.
         */
        RESPONSE(
            value = "response",
            string = "Response",
        ),
        /**
         * Context.errorContext can carry an errorCode and a requestId.
         */
        ERROR(
            value = "error",
            string = "Error",
        ),
        /**
         * Context.brightness holds the display brightness as a Float at the moment of this event.
         */
        BRIGHTNESS_CHANGED(
            value = "brightness_changed",
            string = "Brightness changed",
        ),
        /**
         * This entry is read with Context.cameraResolutions, a list of strings chosen at startup.
         */
        CAMERA_RESOLUTIONS(
            value = "camera_resolutions",
            string = "Camera resolutions",
        ),
        /**
         * This is a general event. Its text would go in Context.message, since Context has no
         * separate field for it.
         */
        LOG(
            value = "log",
            string = "Log",
        ),
        /**
         * Context.analysisRequest describes the launched request. Its analyses, media and
         * folderMeta are non-null, and only folderId is optional.
         */
        ANALYSIS_REQUEST_RUN(
            value = "analysis_request_run",
            string = "Analysis launch",
        ),
        /**
         * This marks the start of hybrid analysis. Its details use the same Context fields as the
         * other analysis events.
         */
        HYBRID_ANALYSIS_START(
            value = "hybrid_analysis_start",
            string = "Hybrid analysis start",
        ),
        /**
         * The display text does not mention on-device. In the history it reads like a general
         * analysis start, next to the separate entries for Analysis launch and Hybrid analysis
         * start.
         */
        ON_DEVICE_ANALYSIS_START(
            value = "on_device_analysis_start",
            string = "Starting the analysis",
        ),
        /**
         * The details go in Context.videoInfo as OnDeviceVideoInfo. Context.VideoInfo is a
         * different class, and no Context field refers to it.
         */
        ON_DEVICE_VIDEO_INFO(
            value = "on_device_video_info",
            string = "Video information",
        ),
        /**
         * The details go in Context.imageInfo. Every field of OnDeviceImageInfo is non-null.
         */
        ON_DEVICE_IMAGE_INFO(
            value = "on_device_image_info",
            string = "Image information",
        ),
        /**
         * Context.alignFaceInfo carries the face landmarks as a list of coordinate lists, and its
         * imageInfo may be null.
         */
        ON_DEVICE_ALIGN_FACE(
            value = "on_device_align_face",
            string = "Face alignment before starting the Biometry analysis",
        ),
        /**
         * The value here does not follow the enum name: it ends in model_result, not
         * analysis_result. find matches on the value, so keep it as it stands.
         */
        ON_DEVICE_ANALYSIS_RESULT(
            value = "on_device_model_result",
            string = "Analysis result",
        ),
        /**
         * This is the on-device counterpart of ERROR.
         */
        ON_DEVICE_ERROR(
            value = "on_device_error",
            string = "Analysis error",
        ),
        /**
         * Context.requestResult holds the result for this event.
         */
        ANALYSIS_REQUEST_RESULT(
            value = "analysis_request_result",
            string = "Request result",
        ),
        /**
         * A failure has no field of its own. It uses the same Context fields as the other events,
         * for example errorContext.
         */
        ANALYSIS_REQUEST_FAILURE(
            value = "analysis_request_failure",
            string = "Request failure",
        ),
        /**
         * Context.abFlags carries the flags for this event.
         */
        UPDATE_AB_FLAGS(
            value = "update_ab_flags",
            string = "Update AB flags",
        ),
        /**
         * The stored value carries a _result suffix that the enum name lacks, so it is matched by
         * that full value, not by the name.
         */
        EMULATOR_CHECKER(
            value = "emulator_checker_result",
            string = "Emulator checker result",
        );

        /**
         * Events are looked up by their stored value, not by name, because JournalEntry keeps
         * event as a plain String and not as the enum.
         */
        companion object {

            /**
             * Searches for an event from the [Event] list by the actual value of the event
             *
             * @throws NoSuchElementException if there is no event with the sought value in [Event]
             *
             * @param value actual value of the event
             */
            fun find(value: String): Event {
                // This is a linear scan over all entries and matches exactly, case included. If
                // two entries had the same value, the one declared first would always win, so
                // every value must stay unique. Returning null here instead of throwing would
                // change toString, which depends on the throw.
                return values().first { it.value == value }
            }
        }
    }

    /**
     * The entry context marker
     */
    interface EntryContext

    /**
     * Entry context
     *
     * @property actions array of available actions
     * @property currentAction current random action
     * @property attempts attempts for actions
     * @property message message that the user saw before an action or final result
     * @property folderId folder ID
     * @property highlighted highlighted a random action or not - actual when [Event.ACTION_FACE_POSITION_RECOMMENDATION]
     * @property payload body for a request to the random action model
     * @property analyses analysis request
     * @property mlCoreType core for determine the random action
     * @property customModels list of custom models
     * @property cameraInfo camera data
     * @property faceCount number of faces
     * @property cameraResolutions a saved list of the selected camera resolutions at startup
     * @property url endpoint
     * @property method HTTP method
     * @property multipartFormData multipart body
     * @property requestId request ID
     * @property response response
     * @property errorContext error context
     * @property brightness actual display brightness at the time of the event
     * @property podiumOutput output from action recognizer
     * @property videoMD5 video MD5 sum
     * @property imageB64 image file in base 64
     * @property analysisRequest analysis request
     * @property analysisType type of analysis
     * @property analysisMedia media for analysis
     * @property modelName analysis model
     * @property imageInfo image information
     * @property videoInfo video information
     * @property scores scores for video
     * @property totalScore total analysis score
     * @property alignFaceInfo a face alignment information before starting the Biometry analysis
     * @property isSuccess Boolean flag
     * @property threshold threshold for success
     * @property rulesVersion the version of the rules
     * @property requestResult the result of the request
     * @property abFlags AB flags
     * @property phoneInfo user's phone info
     * @property cameraXEnabled whether CameraX is enabled
     * @property actionDuration action execution time
     */
    data class Context(
        @SerializedName("actions") val actions: List<String>? = null,
        @SerializedName("current_action") val currentAction: String? = null,
        @SerializedName("attempt_count") val attempts: Attempts? = null,
        @SerializedName("message") val message: String? = null,
        @SerializedName("folder_id") val folderId: String? = null,
        @SerializedName("highlighted") val highlighted: Boolean? = null,
        @SerializedName("payload") val payload: String? = null,
        @SerializedName("analyses") val analyses: AnalysesRequest? = null,
        @SerializedName("ml_core_type") val mlCoreType: String? = null,
        @SerializedName("custom_models") val customModels: List<String>? = null,
        @SerializedName("camera_info") val cameraInfo: CameraInfo? = null,
        @SerializedName("camera_resolutions") val cameraResolutions: List<String>? = null,
        @SerializedName("face_count") val faceCount: Int? = null,
        @SerializedName("url") val url: String? = null,
        @SerializedName("method") val method: String? = null,
        @SerializedName("parameters") val parameters: JsonObject? = null,
        @SerializedName("multipart_form_data") val multipartFormData: Any? = null,
        @SerializedName("request_id") val traceId: String? = null,
        @SerializedName("response") val response: Any? = null,
        @SerializedName("error_context") val errorContext: ErrorContext? = null,
        @SerializedName("brightness") val brightness: Float? = null,
        @SerializedName("podium_output") val podiumOutput: Map<String, Any>? = null,
        @SerializedName("video_md5") val videoMD5: String? = null,
        @SerializedName("image_b64") val imageB64: String? = null,
        @SerializedName("analysis_request") val analysisRequest: AnalysisRequest? = null,
        @SerializedName("analysis_type") val analysisType: String? = null,
        @SerializedName("analysis_media") val mediaNames: List<String>? = null,
        @SerializedName("model_name") val modelName: String? = null,
        @SerializedName("image_info") val onDeviceImageInfo: OnDeviceImageInfo? = null,
        @SerializedName("video_info") val videoInfo: OnDeviceVideoInfo? = null,
        @SerializedName("analysis_scores") val analysisScores: List<Float>? = null,
        @SerializedName("total_score") val averageScore: Double? = null,
        @SerializedName("align_face_info") val alignFaceInfo: AlignFaceInfo? = null,
        @SerializedName("success") val isApprovedScore: Boolean? = null,
        @SerializedName("threshold") val thresholdScore: Double? = null,
        @SerializedName("rules_version") val rulesVersion: String? = null,
        @SerializedName("request_result") val analysisRequestResult: RequestResult? = null,
        @SerializedName("ab_flags") val abFlags: ABFlags? = null,
        @SerializedName("phone_info") val phoneInfo: Payload.MetaData.PhoneInfo? = null,
        @SerializedName("camerax_enabled") val cameraXEnabled: Boolean? = null,
        @SerializedName("action_duration") val actionDuration: Int? = null,
        @SerializedName("action") val action: String? = null,
        @SerializedName("message_key") val messageKey: String? = null,
        @SerializedName("data") val data: Map<String, Any?>? = null
    ) : EntryContext {

        /**
         * Attempts for actions
         *
         * @property remainingSingle single action attempts remaining
         * @property single single action attempts count
         * @property remainingCommon general actions attempts remaining
         * @property common general actions attempts count
         */
        data class Attempts(
            @SerializedName("remaining_single") val remainingSingle: Int? = null,
            @SerializedName("single") val single: Int? = null,
            @SerializedName("remaining_common") val remainingCommon: Int? = null,
            @SerializedName("common") val common: Int? = null
        )

        /**
         * Camera data
         *
         * @property displaySize display size
         * @property videoSize video size
         * @property previewSize preview size
         * @property sensorSize sensor size
         * @property focalLengths list of focal lengths
         * @property viewAngles view angles
         * @property encoders available encoders list
         */
        data class CameraInfo(
            @SerializedName("display_size") val displaySize: Dimension? = null,
            @SerializedName("video_size") val videoSize: Dimension? = null,
            @SerializedName("preview_size") val previewSize: Dimension? = null,
            @SerializedName("sensor_size") val sensorSize: DimensionF? = null,
            @SerializedName("focal_lengths") val focalLengths: List<Float>? = null,
            @SerializedName("view_angles") val viewAngles: List<DimensionF>? = null,
            @SerializedName("encoders") val encoders: List<String>? = null
        ) {

            /**
             * Int dimension
             *
             * @property x first value
             * @property y second value
             */
            class Dimension(@SerializedName("x") val x: Int, @SerializedName("y") val y: Int)

            /**
             * Float dimension
             *
             * @property x first value
             * @property y second value
             */
            class DimensionF(@SerializedName("x") val x: Float, @SerializedName("y") val y: Float)
        }

        /**
         * Error context
         *
         * @property requestId request identifier
         * @property errorCode error code
         */
        data class ErrorContext(
            @SerializedName("request_id") val traceId: String? = null,
            @SerializedName("error_code") val statusCode: Int? = null,
        )

        /**
         * Video information
         *
         * @property bitrate bitrate
         * @property duration video duration
         * @property encoder encoder type
         * @property frames number of videos frames
         * @property profile video profile
         * @property level video level
         * @property fileSize video file size
         */
        data class VideoInfo(
            @SerializedName("bitrate") val bitrate: String?,
            @SerializedName("duration") val duration: String?,
            @SerializedName("encoder") val encoder: String?,
            @SerializedName("frames") val frames: Int?,
            @SerializedName("profile") val profile: Int?,
            @SerializedName("level") val level: Int?,
            @SerializedName("fileSize") val fileSize: Long?
        )

        /**
         * Analysis request
         *
         * @property analyses array of analyzes
         * @property media array of media
         * @property folderMeta additional metadata
         * @property folderId folder identifier
         */
        data class AnalysisRequest(
            @SerializedName("analyses") val analysisRequest: List<Analysis>,
            @SerializedName("media") val mediaList: List<Media>,
            @SerializedName("folder_meta") val customMetadataFolder: Map<String, String>,
            @SerializedName("folder_id") val folderId: String?
        ) {

            /**
             * Analysis type
             *
             * @property type type of analysis
             * @property mode mode of analysis
             * @property media media for analysis
             */
            data class Analysis(
                @SerializedName("type") val analysisType: String,
                @SerializedName("mode") val analysisMode: String,
                @SerializedName("media") val mediaList: List<String>
            )

            /**
             * Media for analysis
             *
             * @property tag analyzed media tag
             * @property path path analyzed media
             * @property name name analyzed media
             */
            data class Media(
                @SerializedName("tag") val tagType: String,
                @SerializedName("path") val path: String,
                @SerializedName("name") val mediaName: String
            )
        }

        /**
         * Video information
         *
         * @property name video name
         * @property md5 video md5 sum
         * @property duration video duration
         * @property size video size
         * @property length video length
         * @property framesTs video frames
         */
        data class OnDeviceVideoInfo(
            @SerializedName("name") val fileName: String,
            @SerializedName("md5") val fileHash: String?,
            @SerializedName("duration") val duration: Long,
            @SerializedName("size") val dimensions: String,
            @SerializedName("length") val size: Long,
            @SerializedName("frames_ts") val timings: List<Long>
        )

        /**
         * Image information
         *
         * @property name image name
         * @property md5 image md5 sum
         * @property extension file extension
         * @property length image length
         * @property size image size
         */
        data class OnDeviceImageInfo(
            @SerializedName("name") val path: String,
            @SerializedName("md5") val hash: String,
            @SerializedName("extension") val extension: String,
            @SerializedName("length") val length: Long,
            @SerializedName("size") val size: String
        )

        /**
         * Face alignment
         *
         * @property imageInfo face alignment image information
         * @property faceLandmarks face landmarks
         */
        data class AlignFaceInfo(
            @SerializedName("image_info") val onDeviceImageInfo: OnDeviceImageInfo?,
            @SerializedName("face_landmarks") val landmarks: List<List<Double>>
        )
    }
}
