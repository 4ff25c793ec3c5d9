/*
 * How a user selection hands back its result.
 */
package com.quanevan.tyty.inst.ui.select.user;

import java.io.Serializable;

public class SelectUserParameterBase implements Serializable {
    /** eReturnUeer: the chosen users go back to the caller (event 143). */
    public enum eSelectorType { eReturnUeer }

    public final eSelectorType type;

    public SelectUserParameterBase(eSelectorType type) {
        this.type = type;
    }
}
