package com.soldanor.kext.jmx;

/**
 * A monitoring bean that an extension supplies.
 */
public interface KextBaseMBean {
}
