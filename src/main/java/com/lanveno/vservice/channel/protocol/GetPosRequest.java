package com.lanveno.vservice.channel.protocol;

/**
 * The empty body of the "getpos" and "cv" requests.
 */
public final class GetPosRequest {
}
