// Confirmation dialog: a title, a message and two buttons that hand the click to the caller.
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

public class ConfirmDialog extends Dialog {
    public interface OnButtonClickListener {
        void onClick(View view);
    }

    private final TextView titleText, messageText;
    /**
     * Stays WRAP_CONTENT until setDialogWidth is called, and show() applies it.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;

    public ConfirmDialog(Context context) {
        super(context);
        // Runs before setContentView, because Android accepts window features only before content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.util_dialog);
        titleText = findViewById(R.id.util_dialog_title);
        messageText = findViewById(R.id.util_dialog_message);
    }

    /**
     * Builds the dialog, binds both buttons and shows it in one call. A null listener makes its
     * button only close the dialog.
     */
    public static void show(BaseActivity activity, String title, String message, String cancelText, OnButtonClickListener cancel,
                            String okText, OnButtonClickListener ok) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setNegativeButton(cancelText, cancel);
        dialog.setPositiveButton(okText, ok);
        dialog.show();
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes effect only at the next show(), which applies the width to the window. For example,
     * setDialogWidth(600) and then show() gives a dialog 600 pixels wide.
     */
    public void setDialogWidth(int px) {
        width = px;
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setNegativeButton(String text, OnButtonClickListener listener) {
        bind(R.id.util_dialog_negative, text, listener);
    }

    public void setPositiveButton(String text, OnButtonClickListener listener) {
        bind(R.id.util_dialog_positive, text, listener);
    }

    public void setButtonsVisible(boolean visible) {
        // Hides or shows the negative and positive buttons together through their shared
        // container.
        findViewById(R.id.util_dialog_buttons).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // A button closes the dialog, then hands the click on; a null listener only closes.
    private void bind(int id, String text, OnButtonClickListener listener) {
        Button button = findViewById(id);
        button.setText(text);
        // The dialog is already dismissed when the caller's listener runs.
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onClick(v);
        });
    }

    @Override
    public void show() {
        super.show();
        // Sets the width stored in the field and a wrapping height on the shown dialog's window.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
