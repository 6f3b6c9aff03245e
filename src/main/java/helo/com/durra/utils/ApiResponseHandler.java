/*
 * Callbacks for a request's outcome: no connection, error message, or response text.
 */
package helo.com.durra.utils;

public interface ApiResponseHandler {
    void onNoConnection();
    void onError(String message);
    void onSuccess(String response);
}
