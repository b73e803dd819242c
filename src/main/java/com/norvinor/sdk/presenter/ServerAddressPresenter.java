/*
 * A lazily created singleton holds a copied list of addresses. getServerAddress maps a url on one
 * address to the same path on the next address, which is the url that a failed request is retried
 * at.
 */
package com.norvinor.sdk.presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the server base addresses that the game gives, in order of preference. A request that
 * fails at one address is retried at the next one.
 */
public class ServerAddressPresenter {

    private static ServerAddressPresenter instance = null;

    private List<String> serverAddress = new ArrayList<>();

    public static synchronized ServerAddressPresenter getInstance() {
        if (instance == null) {
            instance = new ServerAddressPresenter();
        }
        return instance;
    }

    public void setServerAddress(List<String> serverAddress) {
        // Copies the list, so later changes to the caller's list are not seen; passing null throws
        // NullPointerException.
        this.serverAddress = new ArrayList<>(serverAddress);
    }

    /**
     * url with its server address replaced by the next one, or "" when url is on none of the
     * addresses or on the last, so that a chain of retries walks the list once and ends.
     */
    public String getServerAddress(String url) {
        // Reads the field once, so a concurrent setServerAddress swaps in a whole new list instead
        // of changing this one mid-loop.
        List<String> addresses = serverAddress;
        for (int i = 0; i < addresses.size(); i++) {
            if (url.startsWith(addresses.get(i))) {
                return i + 1 < addresses.size() ? addresses.get(i + 1) + url.substring(addresses.get(i).length()) : "";
            }
        }
        return "";
    }
}
