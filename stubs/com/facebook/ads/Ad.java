// Stand-in for the Facebook Audience Network SDK's Ad (the SDK is not served here).
package com.facebook.ads;

/** An ad that events are reported for. */
public interface Ad {
}
