package com.melvavo.data

/**
 * MelvaVo result data class
 *
 * Contains the return code and message of a soft token operation
 *
 * @property resultCode Result code
 * @property message Result message
 */
data class MelvaVoResult(
    val resultCode: Int,
    val message: String
)
