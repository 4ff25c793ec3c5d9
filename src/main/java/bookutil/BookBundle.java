/*
 * The books chosen for a task, carried to the hand editor and back in a Bundle.
 */
package bookutil;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

public class BookBundle implements Serializable {
    public ArrayList<String> bookIds = new ArrayList<>();

    public static BookBundle fromBundle(Bundle bundle) {
        BookBundle books = new BookBundle();
        books.bookIds = bundle.getStringArrayList("bookIds");
        return books;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("bookIds", bookIds);
        return bundle;
    }
}
