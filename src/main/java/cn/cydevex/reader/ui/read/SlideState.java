/*
 * States of a horizontal slide: waiting, moving left, moving right, or none.
 */
package cn.cydevex.reader.ui.read;

enum SlideState {
	kWaiting, kMoveToLeft, kMoveToRight, kNone
}
