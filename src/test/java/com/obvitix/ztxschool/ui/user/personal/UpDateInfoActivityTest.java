/*
 * Tests the profile editor against the test backend. Each test registers a user and seeds profile
 * fields through the update servlet, then builds UpDateInfoActivity and waits for those fields to
 * load. The first test opens the screen from the main screen's avatar and unlocks editing. It then
 * sets a birthday, a campus and an uploaded photo, saves, and reads the stored record back. The
 * second test shows the order in which the save checks run. The third test covers a cancelled
 * camera, an upload that cannot reach the server, and a gallery that returns its own image.
 */
package com.obvitix.ztxschool.ui.user.personal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.issue.FileImageDecoderShadow;
import com.obvitix.ztxschool.ui.issue.ProviceActivity;
import com.obvitix.ztxschool.ui.issue.PublishForms;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;
import com.obvitix.ztxschool.ui.util.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import static com.obvitix.ztxschool.ui.mainfragment.UserFragmentTest.meTab;
import static com.obvitix.ztxschool.TestBackend.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpDateInfoActivityTest {

    /**
     * Base URL for the profile, lookup and update servlets used below.
     */
    private static final String APP = "http://www.campus-shop.example/schoolapp/";

    /**
     * Creates the account through the registration endpoint with a fixed password, so that the
     * later servlet calls have a user to act on.
     */
    private static void register(String user) throws Exception {
        TestBackend.get("http://www.school-app.example/ztxxyapp/UserRegistration?username=" + user + "&pwd=abc123&zt=1");
    }

    /**
     * The profile JSON is URL-encoded into the list parameter. Only the keys given are meant to be
     * written, which lets later calls add single photo names.
     */
    private static void saveProfile(String user, String json) throws Exception {
        TestBackend.get(APP + "UpdateImproveDataServlet?userid=" + user + "&list=" + URLEncoder.encode(json, "UTF-8"));
    }

    /**
     * Sets the field's text directly, without key events, so any input filters on the field are
     * not exercised.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void profileLoadsEditsUploadsPhotoAndSaves() throws Exception {
        String user = "13900000024";
        register(user);
        upload("upd_card.jpg");
        // Seeding both card and student photo names with the uploaded file gives the screen an
        // image to download into the identity-card slot.
        saveProfile(user, "{\"imgCard\":\"upd_card.jpg\",\"imgStu\":\"upd_card.jpg\"}");
        MainBottomActivity main = meTab(user);
        main.findViewById(R.id.img_user).performClick();
        final UpDateInfoActivity screen = Robolectric.buildActivity(UpDateInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ImageView card = (ImageView) screen.findViewById(R.id.img_identify_pic);
        // The wait ends only once the name shows the user id and the identity-card slot holds a
        // BitmapDrawable 40 pixels wide, which means the server image was decoded.
        TestBackend.waitUntil(() -> user.equals(text(screen, R.id.edt_name))
                && card.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) card.getDrawable()).getBitmap().getWidth() == 40);
        // The screen opens read-only, with the save button hidden and the name field disabled,
        // until the resume label is tapped.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_insure).getVisibility());
        assertFalse(screen.findViewById(R.id.edt_name).isEnabled());
        screen.findViewById(R.id.tv_person_resume).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_insure).getVisibility());
        assertTrue(screen.findViewById(R.id.edt_name).isEnabled());

        screen.findViewById(R.id.txt_date_select).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so updateDate(1998, 2, 5) must show as "1998-3-5".
        // This checks that the screen adds 1 to the month.
        date.updateDate(1998, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the main looper runs the date-set callback that the button click queued.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1998-3-5", text(screen, R.id.txt_date_select));

        screen.findViewById(R.id.rlt_choose_address).performClick();
        ShadowActivity.IntentForResult campus = shadowOf(screen).getNextStartedActivityForResult();
        // The campus picker is started for a result with flag 4.
        assertEquals(4, campus.intent.getIntExtra("flag", 0));
        ProviceActivity picker = Robolectric.buildActivity(ProviceActivity.class, campus.intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        picker.findViewById(R.id.btn_display).performClick();
        // The picker's result code and intent are handed back by hand, because each activity here
        // is built separately and nothing routes results between them.
        shadowOf(screen).receiveResult(campus.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String school = text(screen, R.id.txt_person_address);
        assertTrue(school, school.startsWith("陕西西安"));

        screen.findViewById(R.id.img_icon).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.txt_popup_select_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The screen names its own output file in EXTRA_OUTPUT. The test writes a 50 by 60 JPEG
        // there, as a camera or gallery would.
        Uri photo = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(50, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // A null data intent makes the screen read the file at the output path, and the upload
        // finishes asynchronously, so the test waits for the success toast.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, null);
        TestBackend.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        type(screen, R.id.edt_name, "张三");
        ((Spinner) screen.findViewById(R.id.sp_sex)).setSelection(1);
        type(screen, R.id.et_schoolid, "2015024");
        type(screen, R.id.et_person_phone, "13900000024");
        type(screen, R.id.et_identify, "61010219980305002X");
        // The main screen's avatar drawable is captured before saving, so the final wait can show
        // that the main screen reloads the new photo after the save.
        final ImageView avatar = (ImageView) main.findViewById(R.id.img_user);
        final Drawable before = avatar.getDrawable();
        screen.findViewById(R.id.btn_insure).performClick();
        TestBackend.waitUntil(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The stored avatar name must equal the output file's name, which ties the saved profile
        // to the upload above.
        JSONObject saved = new JSONObject(TestBackend.get(APP + "SelectUserServlet?userid=" + user)).getJSONObject("personal");
        assertEquals("张三", saved.getString("loginName"));
        assertEquals("1", saved.getString("sex"));
        assertEquals("1998-3-5", saved.getString("birthday"));
        assertEquals(school, saved.getString("scor"));
        assertEquals("61010219980305002X", saved.getString("idcord"));
        assertEquals(photo.getLastPathSegment(), saved.getString("img"));
        TestBackend.waitUntil(() -> avatar.getDrawable() != before);
    }

    @Test
    public void saveChecksRunInTheirOrder() throws Exception {
        String user = "13900000124";
        register(user);
        // Storing the user name lets the screen, built without an intent, load this user's
        // profile.
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).setName(user);
        saveProfile(user, "{\"name\":\"李四\",\"sex\":0,\"schoolId\":\"2015124\",\"phone\":\"13900000124\","
                + "\"identify\":\"610102199001011234\",\"date\":\"1999-1-1\",\"school\":\"陕西西安某校\"}");
        String[] photos = {"icon", "imgCard", "imgStu"};
        String[] missing = {"请上传图片", "请上传身份证照片", "请上传学生证照片"};
        UpDateInfoActivity screen = null;
        // Each pass builds a fresh screen so that it reloads the profile. The first three passes
        // save, expect the toast for the first missing photo, then seed that photo. The last pass,
        // i equal to 3, only opens the screen, which now has all three photos.
        for (int i = 0; i <= photos.length; i++) {
            final UpDateInfoActivity open = Robolectric.buildActivity(UpDateInfoActivity.class).setup().get();
            TestBackend.waitUntil(() -> "李四".equals(text(open, R.id.edt_name)));
            screen = open;
            if (i < photos.length) {
                screen.findViewById(R.id.btn_insure).performClick();
                assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
                saveProfile(user, "{\"" + photos[i] + "\":\"rules.jpg\"}");
            }
        }
        // Broken values pile up, because earlier fields are never repaired. Since each step's
        // toast names the newest broken field, the checks run from the date back to the identity
        // number. Both the prompt text and an empty string count as no region chosen.
        int[] fields = {R.id.et_identify, R.id.et_person_phone, R.id.et_schoolid, R.id.edt_name,
                R.id.txt_person_address, R.id.txt_person_address, R.id.txt_date_select};
        String[] values = {"61010219900101123", "15400000124", "20151", "Li Si", "请选择所在校区", "", ""};
        String[] toasts = {"身份证号输入有误", "电话号码输入有误", "学号输入有误", "姓名输入有误", "请选择地区", "请选择地区",
                "请选择出生日期"};
        for (int i = 0; i < fields.length; i++) {
            type(screen, fields[i], values[i]);
            screen.findViewById(R.id.btn_insure).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    /** Taps the slot and the popup's entry; the camera or gallery intent the screen started. */
    private static Intent openPicker(Activity screen, int slot, int entry) {
        // Tapping the slot shows a popup, and the chosen entry starts a picker for a result. Its
        // intent is returned so the test can read EXTRA_OUTPUT or deliver a result.
        screen.findViewById(slot).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    @Test
    @Config(shadows = FileImageDecoderShadow.class)
    public void cancelledCameraAndFailedUploadLeaveTheAvatarSlotEmptyAndAGalleryImageIsUploaded() throws Exception {
        String user = "13900000224";
        register(user);
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).setName(user);
        saveProfile(user, "{\"name\":\"王五\",\"sex\":0,\"schoolId\":\"2015224\",\"phone\":\"13900000224\","
                + "\"identify\":\"610102199001011234\",\"date\":\"1999-1-1\",\"school\":\"陕西西安某校\","
                + "\"imgCard\":\"card224.jpg\",\"imgStu\":\"stu224.jpg\"}");
        // Card and student photos are seeded but the avatar is not, so the save check reports the
        // missing avatar until an upload succeeds.
        final UpDateInfoActivity screen = Robolectric.buildActivity(UpDateInfoActivity.class).setup().get();
        TestBackend.waitUntil(() -> "王五".equals(text(screen, R.id.edt_name)));
        // Editing is unlocked first so that the photo slots respond to taps.
        screen.findViewById(R.id.tv_person_resume).performClick();
        PublishForms.mediaScanner(screen);

        // The camera cancelled: no crop starts and the avatar slot stays empty.
        shadowOf(screen).receiveResult(openPicker(screen, R.id.img_icon, R.id.txt_popup_take_photo), Activity.RESULT_CANCELED, null);
        // A null here means the cancelled result started no crop or any other activity.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        screen.findViewById(R.id.btn_insure).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        // The upload cannot reach the server: it is reported as failed and the slot stays empty.
        Intent pick = openPicker(screen, R.id.img_icon, R.id.txt_popup_select_photo);
        try (FileOutputStream out = new FileOutputStream(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(PublishForms.jpeg());
        }
        // The result is delivered inside offline, so the upload cannot reach the backend and the
        // screen reports failure.
        PublishForms.offline(() -> shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null));
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_insure).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        // A gallery that ignores the output extra writes no file and hands back its own image,
        // which is read and uploaded.
        File own = File.createTempFile("gallery", ".jpg");
        try (FileOutputStream out = new FileOutputStream(own)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // This time the identity-card slot is used, so success is judged by that slot's image and
        // not by the avatar.
        Intent gallery = openPicker(screen, R.id.img_identify_pic, R.id.txt_popup_select_photo);
        // Deleting the output file forces the screen to fall back to the data URI in the result
        // intent.
        new File(((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(own)));
        TestBackend.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Width 30 matches the bitmap written into the gallery's own file, which shows that file
        // is the one the slot displays.
        assertEquals(30, ((ImageView) screen.findViewById(R.id.img_identify_pic)).getDrawable().getIntrinsicWidth());
    }
}
