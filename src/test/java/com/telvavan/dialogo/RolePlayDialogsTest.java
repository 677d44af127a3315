package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** AlertDiaGeneral (BUY / REPEAT) and PhotosUpload. */
@RunWith(RobolectricTestRunner.class)
public class RolePlayDialogsTest {
    /** The device's media store: answers the path of a picked image. */
    public static class MediaStoreHost extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{"/storage/emulated/0/Pictures/" + selection.replaceAll("\\D", "") + ".png"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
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
    }

    @Before
    public void setUp() {
        TestSupport.host();
    }

    private static AlertDiaGeneral alert(String from) {
        return Robolectric.buildActivity(AlertDiaGeneral.class,
                new Intent().putExtra("FROM_ACTIVITY", from)).setup().get();
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buyAlertOpensSubscriptionsOrCloses() {
        AlertDiaGeneral buy = alert("BUY");
        assertEquals(buy.getString(R.string.explain83), ((TextView) buy.findViewById(R.id.alarmContent)).getText().toString());
        buy.findViewById(R.id.alarmYes).performClick();
        assertEquals(SubscriptionOptions.class.getName(), started(buy));
        assertTrue(buy.isFinishing());

        buy = alert("BUY");
        buy.findViewById(R.id.alarmNo).performClick();
        assertTrue(buy.isFinishing());
    }

    @Test
    public void repeatAlertOpensListenRepeatOrCate() {
        AlertDiaGeneral repeat = alert("REPEAT");
        assertEquals(repeat.getString(R.string.warningAlertTitle), ((TextView) repeat.findViewById(R.id.alarmTitle)).getText().toString());
        repeat.findViewById(R.id.alarmYes).performClick();
        assertEquals(ListenRepeat.class.getName(), started(repeat));
        repeat.findViewById(R.id.alarmNo).performClick();
        Intent cate = shadowOf(repeat).getNextStartedActivity();
        assertEquals(Cate.class.getName(), cate.getComponent().getClassName());
        assertEquals("SPEAKITDIALOGS", cate.getStringExtra("FROM_ACTIVITY"));
    }

    /** Picks an image through the button's chooser; returns the path stored under key once the preview changed. */
    private static String pick(PhotosUpload upload, int button, ImageView preview, String id, String key) throws Exception {
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + id);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(upload.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        upload.findViewById(button).performClick();
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        SharedPreferences prefs = upload.getSharedPreferences("com.telvavan.dialogo", 0);
        Drawable before = preview.getDrawable();
        for (int i = 0; i < 200 && preview.getDrawable() == before; i++) { // stored off the main thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(before, preview.getDrawable());
        return prefs.getString(key, null);
    }

    @Test
    public void photosUploadStoresAndPreviewsBothPartnersThenOpensCate() throws Exception {
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        PhotosUpload upload = Robolectric.buildActivity(PhotosUpload.class).setup().get();

        // Cate and Harry show imagePreference2 where the default guy is drawn, imagePreference for the girl
        assertEquals("/storage/emulated/0/Pictures/11.png",
                pick(upload, R.id.uploadMale, upload.findViewById(R.id.maleSpace), "11", "imagePreference2"));
        assertEquals("/storage/emulated/0/Pictures/12.png",
                pick(upload, R.id.uploadFemale, upload.findViewById(R.id.femaleSpace), "12", "imagePreference"));
        assertEquals(upload.getString(R.string.next), ((TextView) upload.findViewById(R.id.skipNext)).getText().toString());

        upload.findViewById(R.id.skipNext).performClick();
        Intent next = shadowOf(upload).getNextStartedActivity();
        assertEquals(Cate.class.getName(), next.getComponent().getClassName());
        SpeakitDialogs.selectedDialogId = 0; // dialogue 0's partner in Cate is the guy
        Cate cate = Robolectric.buildActivity(Cate.class, next).setup().get();
        ImageView partner = cate.findViewById(R.id.startImage);
        assertTrue(String.valueOf(partner.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))
                .contains("model=/storage/emulated/0/Pictures/11.png"));
    }
}
