/*
 * Unchecked exception whose message includes the name of the given analysis's type.
 */
package com.calnevia.live.exceptions

import com.calnevia.live.analysis.entity.Analysis

class NoMediaInAnalysisException(analysis: Analysis) :
    RuntimeException("No media passed to a ${analysis.type.name} analysis")
