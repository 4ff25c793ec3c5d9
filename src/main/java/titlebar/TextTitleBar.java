// A title bar showing a plain text title.
package titlebar;

public class TextTitleBar extends TitleBar {
    public TextTitleBar(String title) {
        super(title, 0);
    }

    public TextTitleBar(int stringRes) {
        super(null, stringRes);
    }
}
