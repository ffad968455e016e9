/*
 * Declares the constant a as 0, and loading the class builds the range of APP0 through APP15
 * values.
 */
package pixy.meta.jpeg;

import java.util.EnumSet;

public class a_2 {
    public static final int a = 0;

    static {
        EnumSet.range(pixy.image.jpeg.a_2.APP0, pixy.image.jpeg.a_2.APP15);
    }
}
