/*
 * Declares two ways for a ConditionSource to create a Condition from a string and one or two
 * boolean flags.
 */
package com.soldanor.protocol;

public interface SettingFactory extends ConditionSource
{

    public abstract Condition createSetting(String s, boolean flag);

    public abstract Condition createSetting(String s, boolean flag, boolean flag1);
}
