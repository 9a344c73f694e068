/*
 * Checks the Digest Authorization header built for the RFC 2617 sample credentials and challenge,
 * comparing the whole header string, including field order and quoting.
 */
package com.ralvatia.android.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HttpDigestAuthTest {

    /**
     * RFC 2617 section 3.5: user Mufasa, password "Circle Of Life", GET /dir/index.html.
     */
    @Test
    public void tryDigestAuthentication_givesRfc2617ExampleResponse() {
        // Arguments go username, password, realm, method, nonce, nc, cnonce, qop, uri.
        String header = HttpDigestAuth.tryDigestAuthentication("Mufasa", "Circle Of Life", "testrealm@host.com", "GET",
                "dcd98b7102dd2f0e8b11d0f600bfb0c093", "00000001", "0a4f113b", "auth", "/dir/index.html");

        assertEquals("Digest username=\"Mufasa\", realm=\"testrealm@host.com\", "
                + "nonce=\"dcd98b7102dd2f0e8b11d0f600bfb0c093\", uri=\"/dir/index.html\", qop=auth, nc=00000001, "
                + "cnonce=\"0a4f113b\", response=\"6629fae49393a05397450978507c4ef1\", opaque=\"0a4f113b\"", header);
    }
}
