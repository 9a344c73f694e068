package com.ralvatia.android.network;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds an RFC 2617 Digest "Authorization" value (MD5, qop=auth) without a prior challenge: the
 * realm, nonce, nonce count and client nonce come from the caller.
 */
public class HttpDigestAuth {

    /**
     * Argument order as the call sites pass it, e.g. ("admin", password, realm, "POST", "12345",
     * "12345", "12345", "auth", "sociallogin"). The client nonce is also sent back as opaque; it
     * takes no part in the response hash.
     *
     * @param username    digest user name
     * @param password    digest password
     * @param realm       realm
     * @param method      HTTP method, e.g. "POST"
     * @param nonce       server nonce
     * @param nonceCount  nc, sent unquoted as given
     * @param clientNonce cnonce
     * @param qop         quality of protection, "auth"
     * @param uri         digest-uri, the endpoint name
     * @return the header value, starting with "Digest "
     */
    public static String tryDigestAuthentication(String username, String password, String realm, String method,
                                                 String nonce, String nonceCount, String clientNonce, String qop,
                                                 String uri) {
        String ha1 = md5Hex(username + ":" + realm + ":" + password);
        String ha2 = md5Hex(method + ":" + uri);
        String response = md5Hex(ha1 + ":" + nonce + ":" + nonceCount + ":" + clientNonce + ":" + qop + ":" + ha2);

        return "Digest username=\"" + username + "\""
                + ", realm=\"" + realm + "\""
                + ", nonce=\"" + nonce + "\""
                + ", uri=\"" + uri + "\""
                + ", qop=" + qop
                + ", nc=" + nonceCount
                + ", cnonce=\"" + clientNonce + "\""
                + ", response=\"" + response + "\""
                + ", opaque=\"" + clientNonce + "\"";
    }

    private static String md5Hex(String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(text.getBytes(Charset.forName("ISO-8859-1")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
