/*
 * Empty marker interface that ClubInfo implements; it declares no methods.
 */
package cn.cydevex.reader.model.club;

public interface ClubEntity
{
}
