// Stand-in for Adobe Assurance: an extension class that MobileCore registers by its EXTENSION class; it does nothing else here.
package com.adobe.marketing.mobile;

public final class Assurance extends Extension {
    public static final Class<? extends Extension> EXTENSION = Assurance.class;

    private Assurance() {
    }
}
