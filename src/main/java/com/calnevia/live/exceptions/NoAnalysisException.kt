/*
 * Unchecked exception with a fixed message for a request without analyses.
 */
package com.calnevia.live.exceptions

class NoAnalysisException : RuntimeException("No analyses passed to AnalysisRequest")
