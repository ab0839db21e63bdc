/*
 * Tests SSRFCheckUtil.checkValidUrl as an allow-list. Public hosts over http or https on the
 * default port pass. Other ports, other schemes, and loopback, private or link-local addresses
 * fail until both the host and the port are added.
 */
package com.nortetec.base.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SSRFCheckUtilTest {

    @Test
    public void letsOnlyPublicHostsAndAddedAddressesThrough() {
        assertTrue(SSRFCheckUtil.checkValidUrl("https://platform.cloudplay.example/sdk/instance/connect"));
        // An explicit :80 counts the same as no port.
        assertTrue(SSRFCheckUtil.checkValidUrl("http://platform.cloudplay.example:80/x"));
        assertFalse("port", SSRFCheckUtil.checkValidUrl("https://platform.cloudplay.example:8443/x"));
        assertFalse("scheme", SSRFCheckUtil.checkValidUrl("ftp://platform.cloudplay.example/x"));
        assertFalse(SSRFCheckUtil.checkValidUrl("http://localhost/x"));
        assertFalse(SSRFCheckUtil.checkValidUrl("http://10.1.2.3/x"));
        assertFalse(SSRFCheckUtil.checkValidUrl("http://169.254.169.254/latest"));
        // A loopback address on a high port is refused while nothing has been added.
        assertFalse(SSRFCheckUtil.checkValidUrl("http://127.0.0.7:47123/sdk"));

        // The host alone is not enough; once its port is added, the pair lets only that host
        // through, not its neighbour.
        SSRFCheckUtil.addCustomHost("127.0.0.7");
        assertFalse("the port is not added yet", SSRFCheckUtil.checkValidUrl("http://127.0.0.7:47123/sdk"));
        SSRFCheckUtil.addCustomPort(47123);
        assertTrue(SSRFCheckUtil.checkValidUrl("http://127.0.0.7:47123/sdk"));
        assertFalse("only the added host", SSRFCheckUtil.checkValidUrl("http://127.0.0.8:47123/sdk"));
    }
}
