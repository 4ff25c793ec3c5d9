// Told when a word inside a clickable text is tapped; dismiss closes whatever the tap opened.
package listener;

public interface OnWordClickListener {
    void onWordClick(String text, Runnable dismiss);
}
