/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.cydevex.reader.model;

class EmptyStub {

}
