package com.soldanor.h;

/**
 * What a session delegate hands on when its session connects.
 */
public interface ConnectHandler {
}
