/*
 * Holds enrollment templates in a field for the life of the object, keeping the caller's array
 * reference rather than a copy.
 */
package com.drateria.sdk.model.biometrics.persistence.impl;

import com.drateria.sdk.model.biometrics.persistence.ITemplatesStorage;

import java.io.IOException;

public class TemplateStorageInMemory implements ITemplatesStorage {

    private byte[][] stored = null;

    public TemplateStorageInMemory() {
    }

    @Override
    public void clear() throws IOException {
        stored = null;
    }

    @Override
    public boolean isEnrolled() {
        return stored != null;
    }

    @Override
    public byte[][] restore() throws IOException {
        return this.stored;
    }

    @Override
    public void store(byte[][] templates) throws IOException {
        // Storing null has the same effect as clear, so isEnrolled then returns false.
        this.stored = templates;
    }
}
