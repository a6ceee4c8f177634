/*
 * Receives the total and downloaded byte counts while a file downloads.
 */
package cn.cydevex.net;

public interface ProgressListener {
    public void onProgress(int totalBytes, int downloadBytes);
}
