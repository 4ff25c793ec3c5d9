/*
 * Parameters of SelectUserInGroupActivity.
 */
package com.quanevan.tyty.inst.ui.select.user;

public class SelectUserParameter extends SelectUserParameterBase {
    /**
     * Passes the type straight to the SelectUserParameterBase constructor, and this subclass adds
     * no state of its own.
     */
    public SelectUserParameter(eSelectorType type) {
        super(type);
    }
}
