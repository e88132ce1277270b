/*
 * Pairs a recorded Gesture with a string value and an integer mode, all set by the three-argument
 * constructor. The no-argument constructor leaves the value and gesture null and the mode 0.
 */
package com.quaranor.gesturedetect.rs.classes;

import android.gesture.Gesture;

public class ItemGesture {
    String gesture_value;
    int gesture_mode;
    Gesture registered_gesture;

    public ItemGesture() {
    }

    public ItemGesture(String value, int mode, Gesture gesture) {
        this.gesture_value = value;
        this.gesture_mode = mode;
        this.registered_gesture = gesture;
    }

    public String getGesture_value() {
        return gesture_value;
    }

    public int getGesture_mode() {
        return gesture_mode;
    }

    public Gesture getRegisteredGesture() {
        return registered_gesture;
    }
}
