// Stand-in for the Alivc live pusher SDK's SurfaceStatus (preview surface state kept by the caller).
package com.alivc.live.pusher;

public enum SurfaceStatus {
    UNINITED, CREATED, CHANGED, DESTROYED, RECREATED
}
