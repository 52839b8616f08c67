package com.soldanor.init;

/**
 * The protocol header that the groups of request parameters are registered in.
 */
public class Header {
}
