package com.melvavo;

import org.jetbrains.annotations.NotNull;

/**
 * The MelvaVo class of the MelvaVo SDK.
 */
public final class MelvaVo {

    /**
     * The instance field for a MelvaVo instance.
     */
    @NotNull
    public static final MelvaVo INSTANCE = new MelvaVo();

    /**
     * This is a private constructor for the MelvaVo class.
     *
     * <p> This constructor is kept private to prevent instantiation outside the class
     * and enforce a singleton pattern for the MelvaVo class.
     */
    private MelvaVo() {
    }
}
