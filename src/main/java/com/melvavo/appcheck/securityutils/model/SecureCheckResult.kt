package com.melvavo.appcheck.securityutils.model

/**
 * Plain value holder: equality and hashing cover all three fields, so identical results compare
 * equal.
 */
data class SecureCheckResult constructor(
    /** Error Type for the error message */
    val errorType: String,
    val errorMsg: String,
    val errorCode: Int
)
