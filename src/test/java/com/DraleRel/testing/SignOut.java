package com.DraleRel.testing;

import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.user.User;
import org.robolectric.RuntimeEnvironment;

/** After each test (AppTestRunner): a signed-in user signs out and the app is back on its guest login. */
public final class SignOut {
    private SignOut() {
    }

    public static void toGuest() {
        if (User.getInstance().isLogin()) {
            LoginHelper.getInstance().logout(RuntimeEnvironment.getApplication());
            Ui.waitUntil(() -> User.getInstance().isGuestLogin(), 20000);
        }
    }
}
