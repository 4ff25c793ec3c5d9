// Styles of the sheet menu (SheetMenuDialog).
package com.quanevan.tyty.common.customView;

public class LSSheetMenu {
    public enum Style {
        // One plain text row per item.
        itemStyle
    }
}
