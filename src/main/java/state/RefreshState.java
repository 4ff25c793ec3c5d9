// Global flag telling list screens that their data changed and must be reloaded.
package state;

public class RefreshState {
    private static final RefreshState INSTANCE = new RefreshState();
    private boolean needRefresh;

    public static RefreshState getInstance() {
        return INSTANCE;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
