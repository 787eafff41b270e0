package com.zalmevik.hiclass.view;

import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.CourseDetailsActivity;
import com.zalmevik.hiclass.activity.Courses;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Notes on a course, added and read from the bottom bar's "more" dialog. */
@RunWith(RobolectricTestRunner.class)
public class NotesDialogsTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    private static Dialog more(CourseDetailsActivity detail, int action) {
        // The "more" button opens a menu dialog; clicking an action in it then opens a second
        // dialog.
        detail.findViewById(R.id.ll_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        // Takes the latest dialog again after the click, so the one returned is the dialog the
        // action opened, not the menu.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void addImportantNoteThenReadIt() throws Exception {
        Courses.login("notes");
        Courses.seed();
        CourseDetailsActivity detail = Courses.openCourse();
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title)).getText().length() > 0);

        Dialog add = more(detail, R.id.iv_add_notes);
        // Saving with no text must be refused with the note_empty toast, leaving the dialog open
        // for the next attempt.
        add.findViewById(R.id.tv_note_save).performClick();
        assertEquals(detail.getString(R.string.note_empty), waitFor(ShadowToast::getTextOfLatestToast));
        ((EditText) add.findViewById(R.id.et_note_content)).setText("第一章重点：先断电再检修");
        ((CheckBox) add.findViewById(R.id.cb_note_important)).setChecked(true);
        add.findViewById(R.id.tv_note_save).performClick();
        // The dialog closing is what signals the save has finished.
        waitFor(() -> !add.isShowing());
        assertEquals(1, Courses.account.notes.get(0).get("majorFlag"));

        Dialog read = more(detail, R.id.iv_read_notes);
        ListView notes = read.findViewById(R.id.lv_my_notes);
        // The list adapter appears only once the notes have loaded, so the count of 1 is polled
        // for.
        waitFor(() -> notes.getAdapter() != null && notes.getAdapter().getCount() == 1);
        // The header uses the notes_number format filled with the count, 1 here.
        assertEquals(detail.getString(R.string.notes_number, 1), ((TextView) read.findViewById(R.id.tv_download_status)).getText().toString());
        // Robolectric does not lay out list rows on its own; populateItems creates them so
        // getChildAt(0) exists.
        shadowOf(notes).populateItems();
        assertEquals("第一章重点：先断电再检修", ((TextView) notes.getChildAt(0).findViewById(R.id.tv_note_content)).getText().toString());
        assertEquals(detail.getString(R.string.important), ((TextView) notes.getChildAt(0).findViewById(R.id.tv_important_tag)).getText().toString());
    }
}
