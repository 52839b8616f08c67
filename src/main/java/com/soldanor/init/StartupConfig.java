package com.soldanor.init;

/**
 * The startup settings that a scheduled task computes its delay with.
 */
public class StartupConfig {
}
