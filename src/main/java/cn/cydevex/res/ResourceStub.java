/*
 * Empty final class that declares no fields or methods.
 */
package cn.cydevex.res;

public final class ResourceStub
{
}
