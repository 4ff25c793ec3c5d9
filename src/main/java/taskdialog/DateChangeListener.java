/*
 * Told when the start time of an open time dialog was moved by its caller.
 */
package taskdialog;

public interface DateChangeListener {
    void onStartChanged(String newStart);
}
