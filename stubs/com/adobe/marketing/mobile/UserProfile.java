// Stand-in for Adobe User Profile: an extension class that MobileCore registers by its EXTENSION class; it does nothing else here.
package com.adobe.marketing.mobile;

public final class UserProfile extends Extension {
    public static final Class<? extends Extension> EXTENSION = UserProfile.class;

    private UserProfile() {
    }
}
