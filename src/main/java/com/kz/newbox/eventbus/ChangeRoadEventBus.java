/*
 * Event that tells whether a line was selected; the flag is fixed at construction.
 */
package com.kz.newbox.eventbus;

public class ChangeRoadEventBus {
    private boolean isSelect = false;

    public ChangeRoadEventBus(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
