package com.smart.base;

/**
 * A direct route to the device: a tcp address, and a p2p address when p2p is enabled.
 */
public class P2pInfo {
    /**
     * Plain public fields filled by the caller; nothing here checks them.
     */
    public String tcpIp;
    public int tcpPort;
    public boolean p2pEnabled;
    public String p2pIp;
    public int p2pPort;
}
