/*
 * Receives an ApiRequest outcome: response text, a parsed object or a File on success, or a
 * message on failure.
 */
package soltanor.sicpl.ayer.http;

public interface ResponseCallback {

    void onSuccess(Object data);

    void onFailure(String errorMsg);

}
