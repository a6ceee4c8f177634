/*
 * Declares a public class with no declared fields or methods.
 */
package com.baidu.tiebasdk;

public class Empty
{
}
