/*
 * Stand-in for the native P2P service (libutp) behind letv channels: there is no native library
 * here, so starting the service fails as it does on a device without it.
 */
package com.letv.pp.service;

public class LeService {
    /** The port the service's local HTTP proxy would listen on. */
    public static int aPort = 0;

    private static final LeService instance = new LeService();

    public static LeService getInstance() {
        return instance;
    }

    public void startService() {
        throw new UnsatisfiedLinkError("no native P2P service");
    }
}
