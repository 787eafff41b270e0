package com.zalmevik.hiclass.live;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Backend.type;

import android.app.Activity;

import com.ju.lib.datacommunication.network.http.HttpConfig;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.LoginActivity;
import com.zalmevik.hiclass.activity.MainViewPagerActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import stubs.server.RoomStandIn;

/**
 * The room web server's stand-in (with the school API), started once per test JVM, added to the
 * back end's settings file as host.api.classroom.example and host.school.service.example; and the
 * way in: a logged-in main screen.
 */
final class Classroom {
    static final RoomStandIn ROOM;
    private static int users;

    static {
        try {
            ROOM = new RoomStandIn().start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Backend.use() plus the room server's keys in a copy of its settings file. */
    static void use() throws Exception {
        Backend.use();
        File f = File.createTempFile("classroom-standin", ".properties");
        Files.write(f.toPath(), (new String(Files.readAllBytes(new File(System.getProperty(HttpConfig.STANDIN_PROPERTY)).toPath()))
                + "host.api.classroom.example=" + ROOM.baseUrl() + "\nhost.school.service.example=" + ROOM.baseUrl()
                + "\nhost.functions.classroom.example=" + ROOM.baseUrl() + "\n").getBytes());
        System.setProperty(HttpConfig.STANDIN_PROPERTY, f.getPath());
        STAND_IN.navList.removeIf(m -> "LX".equals(m.get("navCode"))); // the live jobs need no job map tab
    }

    /** Logs a new account in through LoginActivity; returns the main screen. */
    static MainViewPagerActivity main(String name) throws Exception {
        String account = name + (++users);
        STAND_IN.addAccount(account, "Right123", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_oa_account, account);
        type(login, R.id.et_oa_password, "Right123");
        login.findViewById(R.id.tv_oa_login).performClick();
        return Robolectric.buildActivity(MainViewPagerActivity.class, started(MainViewPagerActivity.class)).setup().get();
    }
}
