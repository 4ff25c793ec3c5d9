// Default handling for ImageLoadListener events.
package image;

public class ImageLoadListeners {
    // The default start handling does nothing; the loader has already shown the placeholder.
    public static void onStart(ImageLoadListener listener) {
    }
}
