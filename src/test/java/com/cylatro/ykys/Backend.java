package com.cylatro.ykys;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.BackendServer;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostLoginBean;
import com.cylatro.ykys.bean.postbean.PostRegisterBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.utils.SPUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Test helper: starts the backend stand-in once per JVM and waits for answers, which come on io
 * threads and are delivered on the main looper.
 */
public final class Backend {
    private Backend() {
    }

    public static BackendServer server() {
        return BackendServer.start();
    }

    /** Registers a phone with the code the stand-in sent it, as the register screens do. */
    public static UserBean register(String phone, String password) {
        BackendServer server = server();
        await(DataManager.getInstance().getCode(phone));
        PostRegisterBean bean = new PostRegisterBean();
        bean.setMobile(phone);
        bean.setCode(server.lastCode(phone));
        bean.setPassword(password);
        bean.setUsername("考生" + phone.substring(7));
        return await(DataManager.getInstance().register(bean));
    }

    /**
     * A registered, logged-in user saved the way the login screens save it ("user", "isFrist"),
     * then restored by App as at a new start.
     */
    public static UserBean signedIn(String phone) {
        register(phone, "secret1");
        return logIn(phone);
    }

    /** As {@link #signedIn}, for a phone registered before with password "secret1". */
    public static UserBean logIn(String phone) {
        UserBean user = await(DataManager.getInstance().pwd_login(new PostLoginBean(phone, "secret1")));
        App app = App.getInstance();
        SPUtils.saveString(app, "user", new Gson().toJson(user));
        SPUtils.saveInt(app, "isFrist", 1);
        app.onCreate();
        return App.getInstance().getUser_2();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> done) {
        long deadline = System.currentTimeMillis() + 20_000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting on the main looper");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /** Subscribes and returns the first value, or throws the error the chain ended with. */
    public static <T> T await(Observable<T> observable) {
        final AtomicReference<T> value = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        observable.subscribe(new Consumer<T>() {
            @Override
            public void accept(T t) {
                value.set(t);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
                error.set(t);
            }
        });
        idleUntil(() -> value.get() != null || error.get() != null);
        if (error.get() != null) {
            throw new AwaitError(error.get());
        }
        return value.get();
    }

    /** The error an awaited chain ended with. */
    public static class AwaitError extends RuntimeException {
        public AwaitError(Throwable cause) {
            super(cause);
        }
    }
}
