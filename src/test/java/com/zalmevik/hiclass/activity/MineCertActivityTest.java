/*
 * Covers MineCertActivity's paged certificate list and CertDetailActivity, including an id that
 * matches nothing. Twelve certificates are seeded on a Mine account: the list shows ten,
 * onLoadMoreCallBack brings the other two, and a tap on the first opens its detail, where a tap on
 * the icon shows the picture dialog. Two private text overloads read a TextView's string, one from
 * a view and one from an activity's decor view.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.fragment.Mine.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.fragment.Mine;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStandIn;

/** The certificates, ten a page, and one's detail with its picture. */
@RunWith(RobolectricTestRunner.class)
public class MineCertActivityTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void pagedCertificatesAndOneDetailWithItsPicture() throws Exception {
        BackendStandIn.Account a = Mine.account();
        // A few bytes are enough, as the test only checks that the picture dialog opens and holds
        // iv_cert.
        String pic = STAND_IN.courses.putFile("/certs/welder.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        long now = STAND_IN.now();
        for (int i = 1; i <= 12; i++) {
            // createdTime and effectiveDate go back 86400 s per index, so 证书1 is the newest and is
            // expected first; it alone has status 4.
            a.certificates.add(json("employeeCertId", 500L + i, "name", "证书" + i, "picUrl", pic, "createdTime", now - i * 86400,
                    "authority", "安监局", "status", i == 1 ? 4 : 1, "certNo", "NO-" + i, "effectiveDate", now - i * 86400,
                    "expireDate", 0, "certSource", "培训", "description", "持证上岗", "reason", "考试合格"));
        }
        MineCertActivity m = Mine.open(Mine.tab(a), R.id.rl_my_certification, MineCertActivity.class);
        RecyclerView rv = m.findViewById(R.id.rv_cert_list);
        // Ten a page: 10 of the 12 first, then 12 once more are loaded.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        m.onLoadMoreCallBack();
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        show("certificates", m);
        // Scrolling to 0 makes sure position 0 has a bound view holder for the wait below.
        rv.scrollToPosition(0);
        View first = waitFor(() -> rv.findViewHolderForAdapterPosition(0)).itemView;
        assertEquals("证书1", text(first, R.id.tv_title));
        first.findViewById(R.id.rl_cert).performClick();

        CertDetailActivity d = Robolectric.buildActivity(CertDetailActivity.class, started(CertDetailActivity.class)).setup().get();
        waitFor(() -> "证书1".equals(text(d, R.id.tv_cert_title)));
        show("certificate detail", d);
        assertEquals(d.getString(R.string.cert_num, "NO-1"), text(d, R.id.tv_cert_num));
        // Certificate 1's status 4 is the case that puts cert_expire_date in tv_cert_tag.
        assertEquals(d.getString(R.string.cert_expire_date), text(d, R.id.tv_cert_tag));
        d.findViewById(R.id.iv_cert_icon).performClick();
        // getLatestDialog returns the dialog shown most recently, here the one the icon tap
        // opened.
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture.isShowing());
        assertTrue(picture.findViewById(R.id.iv_cert) != null);
    }

    @Test
    public void unknownCertificateShowsNoData() throws Exception {
        Mine.tab(Mine.account());
        // The new account has no certificates, so id 999 finds none: tv_nodata should show and
        // sv_detail be GONE.
        CertDetailActivity d = Robolectric.buildActivity(CertDetailActivity.class,
                new android.content.Intent().putExtra(CertDetailActivity.EMPLOYEE_CERTID, "999")).setup().get();
        waitFor(() -> d.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.sv_detail).getVisibility());
    }

    /**
     * Reads through the decor view so the same lookup serves an activity.
     */
    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }
}
