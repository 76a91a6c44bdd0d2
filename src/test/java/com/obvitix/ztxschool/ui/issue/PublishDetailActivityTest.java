package com.obvitix.ztxschool.ui.issue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.issue.child.PublishChildActivity;
import com.obvitix.ztxschool.ui.issue.type.PublishTypeActivity;
import com.obvitix.ztxschool.ui.util.SPUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.obvitix.ztxschool.TestBackend.waitUntil;
import static com.obvitix.ztxschool.ui.issue.PublishForms.detail;
import static com.obvitix.ztxschool.ui.issue.PublishForms.next;
import static com.obvitix.ztxschool.ui.issue.PublishForms.pickPhoto;
import static com.obvitix.ztxschool.ui.issue.PublishForms.pickRegion;
import static com.obvitix.ztxschool.ui.issue.PublishForms.start;
import static com.obvitix.ztxschool.ui.issue.PublishForms.toast;
import static com.obvitix.ztxschool.ui.issue.PublishForms.type;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoderShadow.class)
public class PublishDetailActivityTest {

    @Test
    public void rentalItemIsPublishedFromTheTypeListWithCampusAndPhoto() throws Exception {
        TestBackend.start();
        PublishTypeActivity types = Robolectric.buildActivity(PublishTypeActivity.class).setup().get();
        final ListView list = (ListView) types.findViewById(R.id.listview_homeuse_lz_jjj);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
        View row = list.getAdapter().getView(1, null, list);
        final GridView names = (GridView) row.findViewById(R.id.er_fr3_tv_item1);
        waitUntil(() -> names.getAdapter() != null && names.getAdapter().getCount() == 3);
        assertEquals("相机", names.getAdapter().getItem(0));
        list.performItemClick(row, 1, 1);

        PublishChildActivity child = start(types, PublishChildActivity.class);
        final ListView subs = (ListView) child.findViewById(R.id.list_son_item);
        waitUntil(() -> subs.getAdapter().getCount() == 3);
        SPUtil.getInstance(child).setName("rentalItemUser");
        subs.performItemClick(subs.getAdapter().getView(1, null, subs), 1, 1);

        final PublishDetailActivity form = start(child, PublishDetailActivity.class);
        type(form, R.id.edt_basic_title, "rentalItem lens", R.id.edt_basic_phone, "13812345678",
                R.id.edt_basic_contact, "李明", R.id.edt_basic_describe, "85mm", R.id.edt_basic_rent, "30",
                R.id.edt_basic_cash, "500");
        String campus = pickRegion(form, R.id.layout_basic_addr, 5);
        String photo = pickPhoto(form, R.id.image_basic0, false);
        form.findViewById(R.id.btn_basic_publish).performClick();
        waitUntil(() -> PublishSuccessActivity.class.getName().equals(next(form)));
        assertEquals("亲，申请发布成功", toast());

        JSONObject mine = new JSONArray(TestBackend.get(
                "http://www.campus-market.example/app/ReleaseCenter?user_id=rentalItemUser")).getJSONObject(0);
        assertEquals("rentalItem lens", mine.getString("z_name"));
        assertEquals("镜头", mine.getString("splbmc"));
        assertEquals("002002", mine.getString("lb1"));
        JSONObject stored = detail("GoodServlet", mine.getString("id")).getJSONObject("details");
        assertEquals(campus, stored.getString("scor"));
        assertEquals(photo + "/", stored.getString("zplj"));
    }
}
