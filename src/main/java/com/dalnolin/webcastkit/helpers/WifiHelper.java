package com.dalnolin.webcastkit.helpers;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiHelper {

    /**
     * The Wi-Fi address as dotted text; WifiManager keeps it as an int with the first byte lowest,
     * so 0x0100A8C0 is "192.168.0.1". "0.0.0.0" when there is no connection.
     */
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

}
