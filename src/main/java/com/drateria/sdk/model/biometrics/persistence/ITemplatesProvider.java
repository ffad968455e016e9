package com.drateria.sdk.model.biometrics.persistence;

import java.io.IOException;

public interface ITemplatesProvider {
    /**
     * Each inner array is one template, and read errors surface as IOException.
     */
    byte[][] provideTemplates() throws IOException;
}
