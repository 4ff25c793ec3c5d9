// Carries an activity result to the callback given to BaseActivity.launchForResult.
package com.quanevan.common.UI.activity;

import android.content.Intent;

public class ActivityResult {
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }
}
