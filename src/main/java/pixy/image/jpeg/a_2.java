package pixy.image.jpeg;

/**
 * JPEG application segment markers, in marker order.
 */
public enum a_2 {
    /**
     * Constants follow marker order, so the ordinal equals n in APPn.
     */
    APP0, APP1, APP2, APP3, APP4, APP5, APP6, APP7, APP8, APP9, APP10, APP11, APP12, APP13, APP14, APP15
}
