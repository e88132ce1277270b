/*
 * Pairs a Gesture with a name, both private and replaceable through setters. Unlike ItemGesture it
 * has no mode, and nothing is checked, so either field may be null.
 */
package com.quaranor.gesturedetect.rs.classes;

import android.gesture.Gesture;

public class ItemGestureDetail {
    private Gesture registered_gesture;
    private String gesture_name;

    public ItemGestureDetail(Gesture gesture, String name) {
        this.registered_gesture = gesture;
        this.gesture_name = name;
    }

    public Gesture getGesture() {
        return this.registered_gesture;
    }

    public void setGesture(Gesture gesture) {
        this.registered_gesture = gesture;
    }

    public String getGestureName() {
        return this.gesture_name;
    }

    public void setGestureName(String name) {
        this.gesture_name = name;
    }
}
