// Stand-in for the Alivc RTC SDK's subscriber record (only a callback parameter type here).
package org.webrtc.alirtcInterface;

public class AliSubscriberInfo {
}
