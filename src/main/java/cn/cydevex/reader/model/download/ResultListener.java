/*
 * Declares an empty class with no fields or methods.
 */
package cn.cydevex.reader.model.download;

public class ResultListener
{
}
