package com.drateria.sdk.model.biometrics.persistence;

import java.io.IOException;

public interface ITemplatesStorage {
    void clear() throws IOException;

    /**
     * isEnrolled throws nothing, unlike the other operations.
     */
    boolean isEnrolled();

    byte[][] restore() throws IOException;

    void store(byte[][] templates) throws IOException;
}
