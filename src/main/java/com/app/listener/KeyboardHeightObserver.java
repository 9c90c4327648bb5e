/*
 * Notified with a keyboard height and an orientation value.
 */
package com.app.listener;

public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int height, int orientation);
}
