package com.soldanor.net.response;

import com.soldanor.util.JoinResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Turns the text of an IP address into an address.
 */
public class AddressResolver implements JoinResolver<InetAddress, UnknownHostException> {

    @Override
    public InetAddress resolve(String text) throws UnknownHostException {
        return InetAddress.getByName(text);
    }
}
