// Stand-in for the Alivc live pusher SDK's AlivcFpsEnum (frame rate).
package com.alivc.live.pusher;

public enum AlivcFpsEnum {
    FPS_20
}
