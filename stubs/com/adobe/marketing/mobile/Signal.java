// Stand-in for Adobe Signal: an extension class that MobileCore registers by its EXTENSION class; it does nothing else here.
package com.adobe.marketing.mobile;

public final class Signal extends Extension {
    public static final Class<? extends Extension> EXTENSION = Signal.class;

    private Signal() {
    }
}
