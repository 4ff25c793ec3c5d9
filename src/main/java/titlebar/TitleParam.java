// The title of a HeaderTopMenuActivity header.
package titlebar;

public class TitleParam {
    public final int titleRes;

    public TitleParam(int titleRes) {
        this.titleRes = titleRes;
    }
}
