package me.galnolix.vidvocrsdk.cameraSettings;

/**
 * The analyzer's capture states. DETECTING climbs by its step size towards CENTERED, where the
 * document is cropped, and falls towards LOST while the shape is wrong; FINAL crops at once.
 */
public enum ProgressStatus {
    NO_POINTS(-2),
    INITIAL(-1),
    LOST(0),
    DETECTING(1),
    CENTERED(2),
    DOCUMENT_CHECK(3),
    WAITING(4),
    CAPTURED(5),
    FINAL(6);

    /**
     * The capture screen scales the bar by CENTERED's value and starts the back side on WAITING's.
     */
    public final int value;

    ProgressStatus(int value) {
        this.value = value;
    }
}
