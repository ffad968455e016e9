// Stand-in for Adobe Mobile Core's AdobeCallback: the one-method callback that MobileCore calls when an operation completes.
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}
