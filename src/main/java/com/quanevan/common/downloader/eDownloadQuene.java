// Download queues of the downloader.
package com.quanevan.common.downloader;

public enum eDownloadQuene {
    priority
}
