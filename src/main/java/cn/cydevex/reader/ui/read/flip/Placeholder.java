/*
 * Empty package-private class with no fields or methods.
 */
package cn.cydevex.reader.ui.read.flip;

class Placeholder {
}
