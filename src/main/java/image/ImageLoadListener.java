// Hears when an image load starts and how it ends.
package image;

public interface ImageLoadListener {
    void onStart();

    void onFinish(boolean success);
}
