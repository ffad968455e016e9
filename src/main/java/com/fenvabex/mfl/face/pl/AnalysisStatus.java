/*
 * Lists the states a liveness analysis can report.
 */
package com.fenvabex.mfl.face.pl;

public enum AnalysisStatus {
    PROCESSING("PROCESSING"), DECLINED("DECLINED"), SUCCESS("SUCCESS"),
    OPERATOR_REQUIRED("OPERATOR_REQUIRED"), FAILED("FAILED");

    AnalysisStatus(String status) {
    }
}
