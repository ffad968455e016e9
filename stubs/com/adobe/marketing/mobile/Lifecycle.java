// Stand-in for Adobe Lifecycle: an extension class that MobileCore registers by its EXTENSION class; it does nothing else here.
package com.adobe.marketing.mobile;

public final class Lifecycle extends Extension {
    public static final Class<? extends Extension> EXTENSION = Lifecycle.class;

    private Lifecycle() {
    }
}
