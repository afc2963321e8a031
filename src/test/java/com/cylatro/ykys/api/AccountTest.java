package com.cylatro.ykys.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostLoginBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.utils.SPUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void registeredUserLogsInAndIsRestoredAfterRestart() {
        UserBean registered = Backend.register("13800000001", "secret1");

        UserBean user = Backend.await(DataManager.getInstance().pwd_login(new PostLoginBean("13800000001", "secret1")));
        assertEquals(registered.getId(), user.getId());
        assertNotNull(user.getToken().getToken());

        App app = App.getInstance();
        app.setUser(user);
        assertSame(user, app.getUser_2());

        // the login screens save the user as JSON; a new start reads it back
        SPUtils.saveString(app, "user", new Gson().toJson(user));
        app.setUser(null);
        app.onCreate();
        assertEquals(user.getId(), App.getInstance().getUser_2().getId());
        assertEquals(user.getToken().getToken(), App.getInstance().getUser_2().getToken().getToken());
    }

    @Test
    public void wrongPasswordFailsWithTheServersMessage() {
        Backend.register("13800000002", "secret2");
        try {
            Backend.await(DataManager.getInstance().pwd_login(new PostLoginBean("13800000002", "wrong")));
            fail("a wrong password logged in");
        } catch (Backend.AwaitError e) {
            assertTrue(e.getCause() instanceof ApiException);
            assertEquals("密码错误", e.getCause().getMessage());
        }
    }
}
