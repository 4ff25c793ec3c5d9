// Caps an EditText's length; input past the cap is cut and the tip is toasted.
package widget;

import android.text.InputFilter;
import android.widget.EditText;

import toast.ToastUtil;

public class EditTextLimiter {
    public interface OnLimitListener {
        void onLimit(int max, int attemptedLength);
    }

    private final EditText editText;
    private String tip;

    private EditTextLimiter(EditText editText) {
        this.editText = editText;
    }

    public static EditTextLimiter with(EditText editText) {
        return new EditTextLimiter(editText);
    }

    public EditTextLimiter tip(String tip) {
        this.tip = tip;
        return this;
    }

    public EditTextLimiter limit(int max, OnLimitListener listener) {
        // setFilters replaces every filter the EditText already had.
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            // Room left once the replaced range is gone. With max 10 and 8 characters, replacing a
            // 2-character selection leaves 10 - 6 = 4.
            int keep = max - (dest.length() - (dend - dstart));
            // Returning null accepts the input unchanged.
            if (keep >= end - start) return null;
            ToastUtil.show(editText.getContext(), tip);
            // Reports the length the text would have had. For example, 6 kept plus 7 typed gives
            // 13.
            listener.onLimit(max, dest.length() - (dend - dstart) + end - start);
            // Keeps as much of the input as fits, or none of it when the field is already full.
            return keep <= 0 ? "" : source.subSequence(start, start + keep);
        }});
        return this;
    }
}
