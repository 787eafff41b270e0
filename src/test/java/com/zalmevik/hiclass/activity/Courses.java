package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Backend.type;

import android.app.Activity;
import android.content.Intent;

import com.zalmevik.hiclass.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.server.BackendStandIn;
import stubs.server.CourseRoutes;

/**
 * The way into the course screens: a logged-in main screen, a course seeded on the stand-in with
 * media files on its media host (PNG pages, PCM WAV audio/video), opened by the deep link.
 */
public final class Courses {
    public static final CourseRoutes C = STAND_IN.courses;
    private static int users;
    private static long ids = 1000;

    public static BackendStandIn.Account account;
    /** The screen the deep link is followed from (the login screen that led to the main screen). */
    public static Activity main;
    /** The ids of the last seeded course and its items: image, video, audio, SCORM, H5. */
    public static long course, image, video, audio, scorm, h5;

    /** Logs a new account in through LoginActivity (which then starts the main screen). */
    public static void login(String name) throws Exception {
        String login = name + (++users);
        account = STAND_IN.addAccount(login, "Right123", null);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_oa_account, login);
        type(a, R.id.et_oa_password, "Right123");
        a.findViewById(R.id.tv_oa_login).performClick();
        started(MainViewPagerActivity.class);
        main = a;
    }

    /** Seeds a course: 第一章 [image pages, video], 第二章 [audio, SCORM, H5]. */
    public static void seed() throws Exception {
        course = ++ids;
        image = ++ids;
        C.addKnowledge(image, "安全手册", 0, C.putFile("/m/" + image + "/1.png", png(0xff3366cc)),
                C.putFile("/m/" + image + "/2.png", png(0xff33cc66)));
        video = ++ids;
        C.addKnowledge(video, "操作视频", 1, C.putFile("/m/" + video + "/sd.wav", wav(3)),
                C.putFile("/m/" + video + "/hd.wav", wav(3)));
        audio = ++ids;
        C.addKnowledge(audio, "讲解音频", 2, C.putFile("/m/" + audio + "/a.wav", wav(2)));
        scorm = ++ids;
        C.addKnowledge(scorm, "SCORM课件", 5, C.putFile("/m/" + scorm + "/imsmanifest.xml",
                ("<manifest><resources><resource identifier=\"r1\" href=\"index.html\"/></resources></manifest>").getBytes()));
        C.putFile("/m/" + scorm + "/index.html", "<html><body>SCORM</body></html>".getBytes());
        h5 = ++ids;
        C.addKnowledge(h5, "网页课件", 6, C.putFile("/m/" + h5 + "/page.html", "<html><body>H5</body></html>".getBytes()));
        C.addCourse(course, "新员工入职课程", 9001, new Object[]{"第一章", image, video},
                new Object[]{"第二章", audio, scorm, h5});
    }

    /** Opens the seeded course the way a deep link does; returns its detail screen once loaded. */
    public static CourseDetailsActivity openCourse() throws Exception {
        com.zalmevik.hiclass.util.KnowledgeUtil.jumpToTypeCourse(main, course);
        return open(CourseDetailsActivity.class);
    }

    /** Starts the screen the app asked for; the stand-in answers only once it is laid out, as a device's network would. */
    public static <T extends Activity> T open(Class<T> c) throws Exception {
        return build(c).get();
    }

    /** As open, keeping the screen's controller (to pause, destroy or hand it a new intent). */
    public static <T extends Activity> ActivityController<T> build(Class<T> c) throws Exception {
        Intent intent = started(c);
        synchronized (STAND_IN) {
            return Robolectric.buildActivity(c, intent).setup();
        }
    }

    public static Map<String, Object> detail(long type, long id) {
        return C.details.get(type + ":" + id);
    }

    public static byte[] png(int argb) throws Exception {
        BufferedImage img = new BufferedImage(40, 60, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 40; x++) {
                img.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A mono 8 kHz 16-bit PCM WAV of the given seconds of a 440 Hz tone. */
    public static byte[] wav(int seconds) {
        int n = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * n);
        for (int i = 0; i < n; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        return Arrays.copyOf(b.array(), b.capacity());
    }
}
