/*
 * Holds one process-wide set of on/off switches for the app's security checks, reached through the
 * single INSTANCE. Every switch is a static field, so a setter called on INSTANCE changes the
 * value every later getter call sees. The static initializer turns the first ten switches on, and
 * the rest keep Java's default of false until set. A caller that wants a check skipped must call
 * its setter before the code that reads the getter runs.
 */
package app.check.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppCheckConfig {

    /**
     * The only instance, because the constructor is private.
     */
    @NotNull
    public static final AppCheckConfig INSTANCE;

    private static boolean checkOne;
    private static boolean checkTwo;
    private static boolean checkThree;
    private static boolean checkFour;
    private static boolean checkFive;

    private static boolean checkSix;
    private static boolean checkSeven;
    private static boolean checkEight;
    private static boolean checkNine;

    private static boolean checkTen;
    private static boolean checkEleven;

    private static boolean checkTwelve;

    static {
        INSTANCE = new AppCheckConfig();

        checkOne = true;
        checkTwo = true;
        checkThree = true;
        checkFour = true;
        checkFive = true;

        checkSix = true;
        checkSeven = true;
        checkEight = true;
        checkNine = true;

        // checkEleven and checkTwelve are not assigned here, so they start false, unlike checkOne
        // through checkTen.
        checkTen = true;
    }


    private AppCheckConfig() {
    }

    /**
     * Each setter writes straight to the shared static field, so the new value applies to every
     * caller at once.
     */
    public final void setCheckEight(boolean checkEight) {
        AppCheckConfig.checkEight = checkEight;
    }

    public final void setCheckTwo(boolean checkTwo) {
        AppCheckConfig.checkTwo = checkTwo;
    }

    public final void setCheckTen(boolean checkTen) {
        AppCheckConfig.checkTen = checkTen;
    }

    public final void setCheckFive(boolean checkFive) {
        AppCheckConfig.checkFive = checkFive;
    }

    public final void setCheckTwelve(boolean checkTwelve) {
        AppCheckConfig.checkTwelve = checkTwelve;
    }

    public final void setCheckSeven(boolean checkSeven) {
        AppCheckConfig.checkSeven = checkSeven;
    }

    public final void setCheckThree(boolean checkThree) {
        AppCheckConfig.checkThree = checkThree;
    }

    public final void setCheckSix(boolean checkSix) {
        AppCheckConfig.checkSix = checkSix;
    }

    public final void setCheckFour(boolean checkFour) {
        AppCheckConfig.checkFour = checkFour;
    }

    public final void setCheckOne(boolean checkOne) {
        AppCheckConfig.checkOne = checkOne;
    }

    public final void setCheckNine(boolean checkNine) {
        AppCheckConfig.checkNine = checkNine;
    }

    public final void setCheckEleven(boolean checkEleven) {
        AppCheckConfig.checkEleven = checkEleven;
    }

    /**
     * Each getter returns the current shared value; e.g. checkEight reads true unless
     * setCheckEight(false) ran after class loading.
     */
    public final boolean getCheckEight() {
        return AppCheckConfig.checkEight;
    }

    public final boolean getCheckTwo() {
        return AppCheckConfig.checkTwo;
    }

    public final boolean getCheckTen() {
        return AppCheckConfig.checkTen;
    }

    public final boolean getCheckFive() {
        return AppCheckConfig.checkFive;
    }

    public final boolean getCheckSeven() {
        return AppCheckConfig.checkSeven;
    }

    public final boolean getCheckThree() {
        return AppCheckConfig.checkThree;
    }

    public final boolean getCheckSix() {
        return AppCheckConfig.checkSix;
    }

    public final boolean getCheckNine() {
        return AppCheckConfig.checkNine;
    }

    public final boolean getCheckFour() {
        return AppCheckConfig.checkFour;
    }

    public final boolean getCheckOne() {
        return AppCheckConfig.checkOne;
    }

    public final boolean getCheckEleven() {
        return AppCheckConfig.checkEleven;
    }

    /**
     * Any two AppCheckConfig objects compare equal, while null and other types do not, since
     * instanceof is false for them.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        return other instanceof AppCheckConfig;
    }

    @Override
    public int hashCode() {
        // A constant keeps equal objects at equal hash codes, as the equals contract requires.
        return 1;
    }

    @NotNull
    @Override
    public String toString() {
        // The text is fixed and reflects none of the switch values.
        return "SecureCheck";
    }
}
