// Stand-in for SmartRefreshLayout's RefreshLayout API type: the source passed to refresh and load-more listeners.
package refresh;

public interface RefreshSource {
}
