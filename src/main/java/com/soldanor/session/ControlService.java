package com.soldanor.session;

/**
 * The service of session controls, one shared instance, loaded by {@link ClientSession}.
 */
public class ControlService {
}
