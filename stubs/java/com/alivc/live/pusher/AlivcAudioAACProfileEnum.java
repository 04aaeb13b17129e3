// Stand-in for the Alivc live pusher SDK's AlivcAudioAACProfileEnum (audio profile).
package com.alivc.live.pusher;

public enum AlivcAudioAACProfileEnum {
    AAC_LC
}
