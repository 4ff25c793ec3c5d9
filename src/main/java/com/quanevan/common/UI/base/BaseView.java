// Marker type of the views that presenters drive.
package com.quanevan.common.UI.base;

public interface BaseView {
}
