// Stand-in for the Alivc RTC SDK's participant record (only a callback parameter type here).
package org.webrtc.alirtcInterface;

public class AliParticipantInfo {
}
