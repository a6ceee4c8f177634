/*
 * With kInReading, a catalog pick loads the chapter at once; with kNoReading, the pick is only
 * recorded.
 */
package cn.cydevex.reader.ui.local_read.epub;

public enum ReadMode {
    kInReading, kNoReading
}
