package com.obvitix.ztxschool.ui.issue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.util.SPUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the publish and edit forms: photo picks, the region picker, typing, server look-ups. */
public final class PublishForms {

    private PublishForms() {
    }

    /** The device's media scanner, to which the platform hands the camera's file:// output: it keeps the uri. */
    private static final ContentProvider MEDIA_SCANNER = new ContentProvider() {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    };

    /** Starts the backend and logs this user in. */
    public static void login(String user) {
        TestBackend.start();
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).setName(user);
    }

    /** Taps row i of a list or grid. */
    public static void tapRow(AbsListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The text a TextView (or EditText) of the screen shows. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text a TextView of a list row (or any view) shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The started activity's class name, or null. */
    public static String next(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    public static <T extends Activity> T start(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The intent the screen started for a result (taken off both of Robolectric's queues). */
    public static Intent forResult(Activity from) {
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    public static void type(Activity form, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) form.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** A small JPEG. */
    public static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Selects the spinner's entry with this text. */
    public static void choose(Activity form, int spinner, String item) {
        Spinner view = (Spinner) form.findViewById(spinner);
        for (int i = 0; i < view.getCount(); i++) {
            if (item.equals(view.getItemAtPosition(i).toString())) {
                view.setSelection(i);
                return;
            }
        }
        throw new AssertionError(item);
    }

    /** The user's rental listings (ReleaseCenter) or second-hand ones (MyMarketServlet), newest last. */
    public static JSONArray mine(String user, boolean ershou) throws Exception {
        return new JSONArray(TestBackend.get("http://www.campus-market.example/app/"
                + (ershou ? "MyMarketServlet" : "ReleaseCenter") + "?user_id=" + user));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a photo from the gallery or the camera (and crop), a small JPEG; waits for its upload; its name. */
    public static String pickPhoto(Activity form, int photoView, boolean camera) throws Exception {
        ShadowToast.reset();
        mediaScanner(form);
        form.findViewById(photoView).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(camera ? R.id.txt_camera : R.id.txt_photo).performClick();
        ShadowActivity shadow = shadowOf(form);
        Intent pick = forResult(form);
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
            shadow.receiveResult(pick, Activity.RESULT_OK, null);
            pick = forResult(form);
            assertEquals("com.android.camera.action.CROP", pick.getAction());
        } else {
            assertEquals(Intent.ACTION_PICK, pick.getAction());
        }
        Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            file.write(jpeg());
        }
        shadow.receiveResult(pick, Activity.RESULT_OK, null);
        TestBackend.waitUntil(() -> "上传成功".equals(toast()));
        return out.getLastPathSegment();
    }

    /** Names a gallery photo, then runs the form's upload while the server is out of reach; waits for the reply's toast. */
    public static void uploadUnreachable(Activity form, int photoView, Runnable upload) throws Exception {
        ShadowToast.reset();
        form.findViewById(photoView).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txt_photo).performClick();
        offline(upload);
    }

    /** Runs an upload while the server is out of reach; waits for a toast shown after the run, the reply's. */
    public static void offline(Runnable upload) throws Exception {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing listens there
        try {
            upload.run();
            final int shown = ShadowToast.shownToastCount();
            TestBackend.waitUntil(() -> ShadowToast.shownToastCount() > shown);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Lets the device's media scanner take the screen's camera and gallery file:// outputs. */
    public static void mediaScanner(Activity screen) {
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        MEDIA_SCANNER.attachInfo(screen, media);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, MEDIA_SCANNER);
    }

    /** Runs the main looper one task at a time until the condition holds, so replies are handled one by one. */
    public static void oneTaskAtATimeUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call()
                && System.currentTimeMillis() < end; Thread.sleep(5)) {
            if (!shadowOf(getMainLooper()).isIdle()) {
                shadowOf(getMainLooper()).runOneTask();
            }
        }
    }

    /** Taps the region row, confirms the picker's text, and hands its result back to the form. */
    public static String pickRegion(Activity form, int regionView, int flag) {
        form.findViewById(regionView).performClick();
        Intent picker = forResult(form);
        assertEquals(ProviceActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(flag, picker.getIntExtra("flag", 0));
        ProviceActivity provice = Robolectric.buildActivity(ProviceActivity.class, picker).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        provice.findViewById(R.id.btn_display).performClick();
        assertEquals(flag, shadowOf(provice).getResultCode());
        shadowOf(form).receiveResult(picker, flag, shadowOf(provice).getResultIntent());
        return shadowOf(provice).getResultIntent().getStringExtra("address");
    }

    /**
     * Per step (view id, toast, fix): presses publish, expects the toast, then types the fix, or picks a "photo", or
     * the region (fix: the picker's flag), or calls a Callable fix.
     */
    public static void checksInOrder(Activity form, int publish, Object... steps) throws Exception {
        for (int i = 0; i < steps.length; i += 3) {
            ShadowToast.reset();
            form.findViewById(publish).performClick();
            assertTrue((String) steps[i + 1], ShadowToast.showedToast((String) steps[i + 1]));
            View view = form.findViewById((Integer) steps[i]);
            if (steps[i + 2] instanceof Callable) {
                ((Callable<?>) steps[i + 2]).call();
            } else if (view instanceof EditText) {
                ((EditText) view).setText((String) steps[i + 2]);
            } else if ("photo".equals(steps[i + 2])) {
                pickPhoto(form, view.getId(), false);
            } else {
                pickRegion(form, view.getId(), Integer.parseInt((String) steps[i + 2]));
            }
        }
    }

    /** Sends a form's JSON {@code list} for the user to a publish servlet, as the app does. */
    public static void send(String servlet, JSONObject list, String user) throws Exception {
        TestBackend.get("http://www.campus-app.example/app/" + servlet + "?list="
                + URLEncoder.encode(list.toString(), "utf-8") + "&userid=" + user);
    }

    public static JSONObject detail(String servlet, String spid) throws Exception {
        return new JSONObject(TestBackend.get("http://www.campus-app.example/app/" + servlet + "?spid=" + spid));
    }
}
