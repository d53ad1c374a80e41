/*
 * Receives byte counts from ApiRequest's handlers while a transfer proceeds.
 */
package soltanor.sicpl.ayer.http;

public interface ProgressListener {

    public void onProgress(long loaded, long maximum);
}
