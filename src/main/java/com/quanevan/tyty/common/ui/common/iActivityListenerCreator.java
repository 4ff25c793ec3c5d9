/*
 * Travels to a started selection screen and creates there the listener that hands its result back.
 */
package com.quanevan.tyty.common.ui.common;

public interface iActivityListenerCreator<T> {
    T create();
}
