/*
 * Declares a single no-argument callback, onRefresh, for implementers to handle.
 */
package helo.com.durra.utils;

public interface RefreshHandler {
    public void onRefresh();
}
