/*
 * Chooses between drawing a page whole or clipping it above or below a y offset.
 */
package cn.cydevex.reader.ui.read;

public enum DrawMode {
	kDrawFull, kDrawTop, kDrawBottom
}
