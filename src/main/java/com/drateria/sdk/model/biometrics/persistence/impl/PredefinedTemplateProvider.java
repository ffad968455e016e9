/*
 * Hands out the template array given to the constructor, the same reference on every call, with no
 * storage behind it. A null array is returned as is.
 */
package com.drateria.sdk.model.biometrics.persistence.impl;

import com.drateria.sdk.model.biometrics.persistence.ITemplatesProvider;

import java.io.IOException;

public class PredefinedTemplateProvider implements ITemplatesProvider {

    private byte[][] templates = null;

    public PredefinedTemplateProvider(byte[][] templates) {
        this.templates = templates;
    }

    @Override
    public byte[][] provideTemplates() throws IOException {
        return templates;
    }
}
