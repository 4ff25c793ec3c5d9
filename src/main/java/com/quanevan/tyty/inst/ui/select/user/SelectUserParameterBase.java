/*
 * How a user selection hands back its result: its one way, eReturnUeer, sends the chosen users
 * back to the caller as event 143.
 */
package com.quanevan.tyty.inst.ui.select.user;

public class SelectUserParameterBase {
    public enum eSelectorType { eReturnUeer }

    public SelectUserParameterBase(eSelectorType type) {
    }
}
