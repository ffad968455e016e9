// Stand-in for Adobe Identity: an extension class that MobileCore registers by its EXTENSION class; it does nothing else here.
package com.adobe.marketing.mobile;

public final class Identity extends Extension {
    public static final Class<? extends Extension> EXTENSION = Identity.class;

    private Identity() {
    }
}
