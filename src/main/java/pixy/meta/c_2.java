package pixy.meta;

/**
 * Kinds of image metadata.
 */
public enum c_2 {
    /**
     * This is the sole constant, so any non-null c_2 given to a_2 is XMP.
     */
    XMP
}
