package net.pl.zp_cloud.utils.network;

/**
 * Told of each change of the connection: 0 none, 1 Wi-Fi, 2 another network.
 */
public interface OnNetStateChangedListener {
    void onNetWorkStateChanged(int state);
}
