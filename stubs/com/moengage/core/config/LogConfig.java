// Stand-in for MoEngage core's LogConfig: a log level and whether logging stays on in release builds.
package com.moengage.core.config;

public final class LogConfig {
    private final int level;
    private final boolean isEnabledForReleaseBuild;

    public LogConfig(int level, boolean isEnabledForReleaseBuild) {
        this.level = level;
        this.isEnabledForReleaseBuild = isEnabledForReleaseBuild;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEnabledForReleaseBuild() {
        return isEnabledForReleaseBuild;
    }
}
