package com.lanveno.vservice.channel;

/**
 * Texts for the channel's own error codes; a server's code without a message gets a generic one.
 */
public final class ErrorMessages {
    public static String get(int errorCode) {
        switch (errorCode) {
            case -1000:
                return "Could not sign the request";
            case -1001:
                return "No network";
            case -1005:
                return "Could not reach the server";
            case -1006:
                return "Too many requests waiting";
            case -1030:
                return "The server's answer could not be read";
            default:
                return "Error " + errorCode;
        }
    }
}
