package pixy.util;

/**
 * Image signature bytes
 *
 */
public class b_2 {
    // BMP
    public static byte[] a = {0x42, 0x4D};

    // GIF
    public static byte[] b = {0x47, 0x49, 0x46, 0x38};

    // PNG
    public static byte[] c = {(byte) 137, 0x50, 0x4E, 0x47};

    // TIFF, little-endian
    public static byte[] d = {0x49, 0x49, 0x2A, 0x00};

    // TIFF, big-endian
    public static byte[] e = {0x4D, 0x4D, 0x00, 0x2A};

    // JPEG
    public static byte[] f = {-1, -40, -1};

    // line feed
    public static byte[] g = {0x0a};

    // JPEG 2000
    public static byte[] h = {0x00, 0x00, 0x00, 0x0C};
}
