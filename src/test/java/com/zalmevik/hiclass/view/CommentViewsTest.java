package com.zalmevik.hiclass.view;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.CourseDetailsActivity;
import com.zalmevik.hiclass.activity.Courses;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Comments on a course (post with stars, list, reply, like, delete one's own). */
@RunWith(RobolectricTestRunner.class)
public class CommentViewsTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    private static String toastAfter(View v) throws InterruptedException {
        // Clearing earlier toasts first means the toast returned can only have been raised after
        // this click.
        ShadowToast.reset();
        v.performClick();
        return waitFor(ShadowToast::getTextOfLatestToast);
    }

    /** The comments panel opened from the bottom bar, once its first row shows the comment text (not the placeholder row). */
    private static View firstRow(CourseDetailsActivity detail, String text) throws InterruptedException {
        // Clicking the bottom bar entry opens the comments panel; its list is then searched at
        // position 0.
        detail.findViewById(R.id.rl_comments).performClick();
        return rowWith(detail.findViewById(R.id.cv_comments).findViewById(R.id.rv_comment), 0, text);
    }

    /** The row at position once it shows this comment or reply text (an empty list's placeholder row and a replies list's parent row come first). */
    private static View rowWith(RecyclerView rows, int position, String text) throws InterruptedException {
        // The lambda yields null until the row matches, so waitFor keeps retrying until the list
        // has loaded and bound the expected text.
        return waitFor(() -> {
            // Scrolling first makes the adapter bind a view holder for that position; without it
            // findViewHolderForAdapterPosition returns null for rows not laid out.
            rows.scrollToPosition(position);
            RecyclerView.ViewHolder h = rows.findViewHolderForAdapterPosition(position);
            ExpandableTextView shown = h == null ? null : h.itemView.findViewById(R.id.expand_text_view);
            // The comment text is read from the first child of the ExpandableTextView; a row with
            // other text, or without that view, counts as not there yet.
            return shown != null && text.equals(((TextView) shown.getChildAt(0)).getText().toString()) ? h.itemView : null;
        });
    }

    private static CourseDetailsActivity course() throws Exception {
        CourseDetailsActivity detail = Courses.openCourse();
        // An empty title means the course details have not loaded; the tests only act once it is
        // filled.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title)).getText().length() > 0);
        return detail;
    }

    private static String post(CourseDetailsActivity detail, int star, String text) throws InterruptedException {
        detail.findViewById(R.id.ll_comment).performClick();
        View form = detail.findViewById(R.id.cpv_content);
        // The star is chosen by passing the view id of the star to click, such as R.id.iv_star_4.
        form.findViewById(star).performClick();
        ((EditText) form.findViewById(R.id.et_comment_content)).setText(text);
        // Returns the toast raised by the post button, which callers compare with post_success.
        return toastAfter(form.findViewById(R.id.tv_post));
    }

    @Test
    public void postListReplyLikeAndDelete() throws Exception {
        Courses.login("comment");
        Courses.seed();
        CourseDetailsActivity detail = course();
        // Posts a four-star comment and expects the success toast before looking for it in the
        // list.
        assertEquals(detail.getString(R.string.post_success), post(detail, R.id.iv_star_4, "讲得很清楚"));
        View row = firstRow(detail, "讲得很清楚");
        show("comments", detail);

        // The like is made on the row found above; the count is checked later, after the panel is
        // reopened.
        assertEquals(detail.getString(R.string.like_success), toastAfter(row.findViewById(R.id.iv_like)));
        row.findViewById(R.id.iv_reply).performClick();
        View reply = detail.findViewById(R.id.crv_reply);
        ((EditText) reply.findViewById(R.id.et_comment_content)).setText("谢谢");
        // The reply form is a separate view (crv_reply) from the comment form used by post.
        assertEquals(detail.getString(R.string.post_success), toastAfter(reply.findViewById(R.id.tv_post)));
        // Position 1, because the replies list shows the parent comment at position 0.
        rowWith(detail.findViewById(R.id.crv_replies).findViewById(R.id.rv_comment), 1, "谢谢");
        show("replies", detail);

        View mine = firstRow(detail, "讲得很清楚");
        // Reopening the panel rebinds the row, so the like count of "1" comes from fresh data
        // rather than the row clicked earlier.
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_like)).getText().toString());
        mine.findViewById(R.id.iv_delete).performClick();
        RecyclerView rows = detail.findViewById(R.id.cv_comments).findViewById(R.id.rv_comment);
        // After delete, the row at position 0 has no delete button, which per the rowWith comment
        // is the empty list's placeholder row.
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete) == null);
    }

    @Test
    public void failedLikeInRepliesSaysItFailed() throws Exception {
        Courses.login("likefail");
        Courses.seed();
        CourseDetailsActivity detail = course();
        post(detail, R.id.iv_star_3, "稍后删除");
        firstRow(detail, "稍后删除").findViewById(R.id.iv_reply).performClick();
        View reply = detail.findViewById(R.id.crv_reply);
        ((EditText) reply.findViewById(R.id.et_comment_content)).setText("收到");
        toastAfter(reply.findViewById(R.id.tv_post));
        // Here position 0 is the parent comment row at the top of the replies list.
        View parent = rowWith(detail.findViewById(R.id.crv_replies).findViewById(R.id.rv_comment), 0, "稍后删除");
        Courses.C.comments.removeIf(c -> "稍后删除".equals(c.get("comment"))); // deleted elsewhere meanwhile
        // The failed like must surface as the like_fail toast rather than pass silently.
        assertEquals(detail.getString(R.string.like_fail), toastAfter(parent.findViewById(R.id.iv_like)));
    }

    @Test
    public void readerShowsCommentsAndRepliesInItsFullscreenViews() throws Exception {
        Courses.login("fullscreen");
        Courses.seed();
        // Opens the first image knowledge item of the seeded course; the reader activity is then
        // taken from Courses.open.
        com.zalmevik.hiclass.util.KnowledgeUtil.jumpToTypeKnowledge(Courses.main, Courses.image, 0);
        android.app.Activity reader = Courses.open(com.zalmevik.hiclass.activity.CourseImageDetailActivity.class);
        // A seek bar maximum of 2 is taken as the sign that the reader has loaded its pages.
        waitFor(() -> ((android.widget.SeekBar) reader.findViewById(R.id.sb_progress)).getMax() == 2);
        reader.findViewById(R.id.ll_comment).performClick();
        View form = reader.findViewById(R.id.cpv_content);
        form.findViewById(R.id.iv_star_5).performClick();
        ((EditText) form.findViewById(R.id.et_comment_content)).setText("图片清晰");
        assertEquals(reader.getString(R.string.post_success), toastAfter(form.findViewById(R.id.tv_post)));

        reader.findViewById(R.id.rl_comments).performClick();
        // In the reader, the comments open in the fullscreen view cfv_comments rather than the
        // course page's cv_comments.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.cfv_comments).getVisibility());
        RecyclerView rows = reader.findViewById(R.id.cfv_comments).findViewById(R.id.rv_comment);
        rowWith(rows, 0, "图片清晰").findViewById(R.id.iv_reply).performClick();
        // Pressing reply must leave the comments list as it was, still holding only the one
        // comment.
        assertEquals(1, rows.getAdapter().getItemCount());
        View reply = reader.findViewById(R.id.crv_reply);
        ((EditText) reply.findViewById(R.id.et_comment_content)).setText("同意");
        assertEquals(reader.getString(R.string.post_success), toastAfter(reply.findViewById(R.id.tv_post)));
        // After a reply is posted in the reader, the fullscreen replies view crfv_replies is
        // expected to be visible.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.crfv_replies).getVisibility());
        rowWith(reader.findViewById(R.id.crfv_replies).findViewById(R.id.rv_comment), 1, "同意");
        show("fullscreen replies", reader);
    }

    @Test
    public void theFormOpensAgainAtTheFiveStarsItWillSend() throws Exception {
        Courses.login("again");
        Courses.seed();
        CourseDetailsActivity detail = course();
        // Posts with two stars so the next opening can show that the form does not keep that
        // rating.
        post(detail, R.id.iv_star_2, "一般");
        detail.findViewById(R.id.ll_comment).performClick();
        // Reopened, the form shows the rate_5_star label, the rating it would send by default.
        assertEquals(detail.getString(R.string.rate_5_star), ((TextView) detail.findViewById(R.id.cpv_content).findViewById(R.id.tv_star_info)).getText().toString());
    }

    @Test
    public void othersCommentHasNoDeleteAndStarsAreKept() throws Exception {
        Courses.login("author");
        Courses.seed();
        post(course(), R.id.iv_star_2, "还需改进");
        assertEquals(2, Courses.C.comments.stream().filter(c -> "还需改进".equals(c.get("comment"))).findFirst().get().get("userscore"));
        // Logs in as another user and reads the same seeded course to see someone else's comment.
        Courses.login("reader");
        View row = firstRow(course(), "还需改进");
        // The delete button is GONE on a comment by someone else, while the author's name still
        // leads the user line.
        assertEquals(View.GONE, row.findViewById(R.id.iv_delete).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.tv_user)).getText().toString().startsWith("author"));
    }
}
