// Display names of users.
package users;

import android.text.TextUtils;

import com.quanevan.service.user.model.SUser;

public class UserNames {
    // The nickname, or null when there is no user or no name.
    public static String displayName(SUser user) {
        return user == null || TextUtils.isEmpty(user.nickname) ? null : user.nickname;
    }
}
