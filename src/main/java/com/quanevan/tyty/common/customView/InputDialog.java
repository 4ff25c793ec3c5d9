// Dialog with a title and one text field; confirm hands the text to the listener.
package com.quanevan.tyty.common.customView;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

/**
 * The layout is the shared util_dialog: its message view is hidden and its input view shown, so
 * this dialog reuses the same title and two-button frame as other dialogs built on that layout.
 */
public class InputDialog extends Dialog {
    public interface OnInputListener {
        void onConfirm(String text);

        /**
         * The empty default means callers that only need the confirmed text have to implement
         * onConfirm alone.
         */
        default void onCancel() {
        }
    }

    protected final EditText input;
    private OnInputListener listener;

    public InputDialog(BaseActivity activity, String title, String initialText, String hint, OnInputListener listener) {
        super(activity);
        this.listener = listener;
        // requestWindowFeature has to run before setContentView, because Android throws once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.util_dialog);
        ((TextView) findViewById(R.id.util_dialog_title)).setText(title);
        findViewById(R.id.util_dialog_message).setVisibility(View.GONE);
        input = findViewById(R.id.util_dialog_input);
        input.setVisibility(View.VISIBLE);
        input.setText(initialText);
        input.setHint(hint);
        Button cancel = findViewById(R.id.util_dialog_negative);
        cancel.setText(R.string.button_q_xiao);
        cancel.setOnClickListener(v -> {
            dismiss();
            // The listener is read from the field at click time, so one passed later to
            // setOnInputListener replaces the constructor's listener.
            this.listener.onCancel();
        });
        Button ok = findViewById(R.id.util_dialog_positive);
        ok.setText(R.string.button_q_ding);
        ok.setOnClickListener(v -> {
            dismiss();
            // The dialog closes before the listener runs. The text is trimmed, so "  abc " arrives
            // as "abc" and a blank entry arrives as an empty string.
            this.listener.onConfirm(input.getText().toString().trim());
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }
}
