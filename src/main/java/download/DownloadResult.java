// The outcome of a download: the local file's path, null when the download failed.
package download;

public class DownloadResult {
    public String path;

    public DownloadResult(String path) {
        this.path = path;
    }
}
