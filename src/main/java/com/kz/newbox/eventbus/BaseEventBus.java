/*
 * Event object carrying a single flag that is given at construction.
 */
package com.kz.newbox.eventbus;

public class BaseEventBus {
    private boolean isType;

    public BaseEventBus(boolean isType) {
        this.isType = isType;
    }
}
