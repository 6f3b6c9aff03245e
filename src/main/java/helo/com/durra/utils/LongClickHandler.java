/*
 * Declares two callbacks, onClicked and onLongClicked, each given an int position.
 */
package helo.com.durra.utils;

public interface LongClickHandler {
    public void onClicked(int position);
    public void onLongClicked(int position);
}
