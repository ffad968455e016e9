/*
 * Stand-in for AppDynamics' agent runtime (not served): the per-build marker its instrumentation
 * writes into instrumented classes.
 */
package com.appdynamics.eumagent.runtime;

public final class BuildInfo {
    public static boolean appdynamicsGeneratedBuildId_f404b2e1_eeb3_4eb9_9f99_61c919e9fc31;

    private BuildInfo() {
    }
}
