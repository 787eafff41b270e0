package com.beltemex;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zalmevik.edu.hiclass.Harness;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltemex.activity.ChangePwdActivity;
import com.beltemex.activity.ClassDetailsActivity;
import com.beltemex.activity.ClassListActivity;
import com.daldatia.ui.OneToManyActivity;
import com.ju.lib.datacommunication.network.http.HttpConfig;
import com.resources.utils.SPUtils;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubs.server.RoomStandIn;

/** The class calendar, a day's lessons, entering the classroom, replays, change password. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest {
    static RoomStandIn server;
    static String previous;

    @BeforeClass
    public static void up() throws Exception {
        server = new RoomStandIn().start(0);
        previous = Harness.point(Harness.setting("school-standin", "host.school.service.example=" + server.baseUrl()
                + "\nhost.api.classroom.example=" + server.baseUrl() + "\n"));
    }

    @AfterClass
    public static void down() {
        server.stop();
        Harness.restore(previous);
    }

    @Test
    public void calendarLessonsClassroomReplayAndPassword() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        RoomStandIn.SchoolUser teacher = server.addSchoolUser(3, 2, "王老师", "t-pass");
        RoomStandIn.SchoolUser student = server.addSchoolUser(7, 1, "小明", "s-pass");
        server.addRoom("9001", "数学课", 3).started = true;
        Map<String, Object> lesson = server.addLesson(today, "09:00", "10:00", "数学", "第一课时", teacher, "9001", student);
        ((List<Object>) lesson.get("video")).add(Map.of("playpath", "http://127.0.0.1/v1.mp4",
                "https_playpath", "https://127.0.0.1/v1.mp4", "duration", "1时5分30秒", "part", "1", "size", 52428800));
        // Set before the host activity is built: the speaker check is marked done and camera and
        // microphone are granted, ahead of the click that opens the classroom.
        SPUtils.put(RuntimeEnvironment.getApplication(), "PermissionCheck", "isSpeakerChecked", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        Intent signedIn = new Intent(RuntimeEnvironment.getApplication(), SchoolExample.class).putExtra("host", "school.service.example")
                .putExtra("uid", student.uid).putExtra("usertype", 1).putExtra("organid", student.organid)
                .putExtra("username", student.username).putExtra("token", student.token).putExtra("key", student.key);
        SchoolExample host = Robolectric.buildActivity(SchoolExample.class, signedIn).setup().get();
        // The calendar cell's text starts with the day number without a leading zero and a line
        // break: for day 05, substring(8) gives 05, parseInt gives 5, and the prefix is 5 followed
        // by a newline.
        String day = Integer.parseInt(today.substring(8)) + "\n";
        TextView cell = waitFor(() -> find(host.getWindow().getDecorView(), day));
        show("calendar", host);
        cell.performClick();

        // started drains the recorded activity starts up to the first ClassListActivity; that
        // intent, carrying the chosen day, is reused below for the empty day.
        Intent dayIntent = started(ClassListActivity.class);
        ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class, dayIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Both checks are needed: the count shows the reply arrived, and the holder shows the row
        // has been laid out so its views can be clicked.
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        show("lessons of the day", list);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.class_item_enter).performClick();
        started(OneToManyActivity.class);

        row.performClick();
        ClassDetailsActivity details = Robolectric.buildActivity(ClassDetailsActivity.class, started(ClassDetailsActivity.class)).setup().get();
        waitFor(() -> find(details.getWindow().getDecorView(), "第一课时_1") != null); // the replay row (the header shows the period from the start)
        show("replays", details);
        // A copy of the day's intent with data set to a day long past, for which no lesson was
        // added.
        ClassListActivity empty = Robolectric.buildActivity(ClassListActivity.class, new Intent(dayIntent).putExtra("data", "2000-01-01")).setup().get();
        TextView none = empty.findViewById(R.id.class_list_tv_placeholder);
        // isShown yields a Boolean, and waitFor keeps idling while it is false.
        waitFor(none::isShown);
        show("a day with no lessons", empty);
        assertEquals("当天暂无课程", none.getText().toString());

        host.findViewById(R.id.ys_person_change_pwd).performClick();
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, started(ChangePwdActivity.class)).setup().get();
        ((EditText) change.findViewById(R.id.ed_person_newpwd)).setText("newPass1");
        ((EditText) change.findViewById(R.id.ed_person_newpwd2)).setText("newPass1");
        change.findViewById(R.id.bt_person_submit).performClick();
        waitFor(ShadowDialog::getLatestDialog);
        show("password changed", change);
        assertEquals("newPass1", student.password);
    }

    /** The first visible TextView whose text starts with prefix. */
    static TextView find(View v, String prefix) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix) && v.isShown()) {
            return (TextView) v;
        }
        // Depth-first in child order, so the first match in layout order wins; the result is null
        // if nothing in the tree matches.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), prefix);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
