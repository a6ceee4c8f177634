/*
 * Lists reading actions: page turns, refreshing the current page, auto reading.
 */
package cn.cydevex.reader.ui.read;

enum ReadAction {
	turnForward, turnBackward, updateCurrent, autoRead
}
