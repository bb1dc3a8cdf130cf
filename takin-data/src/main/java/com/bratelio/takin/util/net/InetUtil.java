/*
 * Finds an IPv4 address for this host by skipping interfaces that are down or loopback and
 * returning the first non-loopback IPv4 address. Interfaces and their addresses are checked in the
 * order the system lists them. If listing fails or nothing qualifies, it falls back to the local
 * host address, and to the loopback address when that can't be resolved.
 */
package com.bratelio.takin.util.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

public class InetUtil {

    /**
     * 第一个启用的非回环网卡的 IPv4 地址，没有时取本机地址
     */
    public static InetAddress findFirstNonLoopbackAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            // 取不到网卡时用本机地址
        }
        try {
            return InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }
}
