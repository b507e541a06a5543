/*
 * Field holder for a network snapshot: default APN, Wi-Fi state and SSID, mobile data flag.
 */
package com.valrolix.platform.network;

public class NetWorkInfo {

    public ApnNode DefaultAPN = null;

    public boolean wifistate = false;
    public boolean dataMobileNet = false;
    public String wifiSSID = null;
}
