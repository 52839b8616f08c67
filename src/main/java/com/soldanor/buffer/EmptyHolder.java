/*
 * Declares an empty public class with no members of its own.
 */
package com.soldanor.buffer;

public class EmptyHolder
{
}
