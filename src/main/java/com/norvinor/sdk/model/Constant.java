/*
 * A mutable static url, so tests can point it at a local address at run time.
 */
package com.norvinor.sdk.model;

public class Constant {

    /**
     * The request for server addresses. HttpPostTask never retries it at another address.
     */
    public static String REQUEST_SERVER_ADDRESS_URL = "https://sdk.example.com/ServerAddress.aspx";
}
