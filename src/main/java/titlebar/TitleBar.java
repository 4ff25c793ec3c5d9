// A screen's title bar: the title on the left and the buttons added to it on the right.
package titlebar;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;

/**
 * Built through a subclass, since the constructor is protected. Call attach first; every add
 * method uses bar, which is null before attach.
 */
public class TitleBar {
    private final String title;
    private final int titleRes;
    /**
     * Set by attach and replaced on each later attach.
     */
    private LinearLayout bar;

    protected TitleBar(String title, int titleRes) {
        this.title = title;
        this.titleRes = titleRes;
    }

    // Builds the bar's views in the container; buttons are added afterwards.
    public void attach(ViewGroup container) {
        Context context = container.getContext();
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = new TextView(context);
        // A non-null title wins over titleRes. With a null title and titleRes 0, getString throws
        // Resources.NotFoundException.
        titleView.setText(title != null ? title : context.getString(titleRes));
        titleView.setTextSize(18);
        // The text size is in sp, but the padding is in raw pixels.
        titleView.setPadding(24, 0, 24, 0);
        // Zero width with weight 1 lets the title take all the room the buttons leave, which
        // pushes the buttons to the right.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Clears whatever the container held, including a bar from an earlier attach.
        container.removeAllViews();
        container.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public ColorFiltButton addButton(int stringRes) {
        // Zero for the icon, background and colour means each is left at its default in the
        // four-argument form.
        return addButton(bar.getContext().getString(stringRes), 0, 0, 0);
    }

    public ColorFiltButton addButton(String text, int icon, int drawableRes, int colorRes) {
        ColorFiltButton button = new ColorFiltButton(bar.getContext());
        button.setText(text);
        button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        if (drawableRes != 0) button.setBackgroundResource(drawableRes);
        // colorRes is a resource id resolved here; 0 keeps the button's default text colour.
        if (colorRes != 0) button.setTextColor(bar.getContext().getResources().getColor(colorRes));
        bar.addView(button);
        return button;
    }

    public ColorFiltButton addTextButton(int stringRes) {
        return addTextButton(bar.getContext().getString(stringRes), 0);
    }

    public ColorFiltButton addTextButton(String text, int icon) {
        ColorFiltButton button = addButton(text, icon, 0, 0);
        // Removing the background leaves only the text and icon visible.
        button.setBackground(null);
        return button;
    }

    public SheetMenuControllerView addFilterMenu(boolean arrowUp, int color, int l, int t, int r) {
        SheetMenuControllerView menu = new SheetMenuControllerView(bar.getContext());
        menu.setArrowUp(arrowUp);
        menu.setTextColor(color);
        menu.setPadding(l, t, r, 0);
        // Index 1 places the menu right after the title and before any buttons already added.
        bar.addView(menu, 1);
        return menu;
    }
}
