/*
 * Callbacks for three outcomes: cancel, confirm with text, or confirm without.
 */
package helo.com.durra.utils;

public interface BoxMessageHandler {
    void onCancel();
    void onOkWithText(String text);
    void onOk();
}
