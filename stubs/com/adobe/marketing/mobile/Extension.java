// Stand-in for Adobe Mobile Core's Extension: the base type that every registered Adobe extension class extends; it carries no behaviour here.
package com.adobe.marketing.mobile;

public abstract class Extension {
    protected Extension() {
    }
}
