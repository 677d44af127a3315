/*
 * Checks the buttons of AlertDiaGeneral in the BUY and REPEAT variants chosen by the FROM_ACTIVITY
 * extra, and PhotosUpload's picture picking. Two test providers answer content queries:
 * MediaStoreHost returns a file path built from the picked id, and DocumentsHost lists documents
 * with no path column. pick sends a small PNG back through the chooser result, waits for the
 * preview to change and returns the path saved in SharedPreferences. The last step follows the
 * next button into Cate to see that the saved path is loaded.
 */
package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** AlertDiaGeneral (BUY / REPEAT) and PhotosUpload. */
@RunWith(RobolectricTestRunner.class)
public class RolePlayDialogsTest {
    /** The device's media and downloads stores: answer the path of a picked image. */
    public static class MediaStoreHost extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            // Without a selection the id is the URI's last path segment; with one, it is every
            // digit left in the selection text, so a selection of _id=13 gives 13.
            String id = selection == null ? uri.getLastPathSegment() : selection.replaceAll("\\D", "");
            // Returns one row in a single _data column, which is the path the tests expect back.
            cursor.addRow(new Object[]{"/storage/emulated/0/Pictures/" + id + ".png"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; the remaining operations do nothing and
            // return null or 0.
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

    /** A system document provider: lists documents, with no file path among its columns. */
    public static class DocumentsHost extends MediaStoreHost {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty cursor with only a document-id column, so no path can be read from the
            // document providers themselves.
            return new MatrixCursor(new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID});
        }
    }

    @Before
    public void setUp() {
        TestSupport.host();
    }

    private static AlertDiaGeneral alert(String from) {
        // FROM_ACTIVITY selects the alert's variant, and setup runs the activity through to
        // resumed.
        return Robolectric.buildActivity(AlertDiaGeneral.class,
                new Intent().putExtra("FROM_ACTIVITY", from)).setup().get();
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buyAlertOpensSubscriptionsOrCloses() {
        AlertDiaGeneral buy = alert("BUY");
        // BUY sets the message to explain83; Yes opens subscriptions and closes the alert.
        assertEquals(buy.getString(R.string.explain83), ((TextView) buy.findViewById(R.id.alarmContent)).getText().toString());
        buy.findViewById(R.id.alarmYes).performClick();
        assertEquals(SubscriptionOptions.class.getName(), started(buy));
        assertTrue(buy.isFinishing());

        buy = alert("BUY");
        // No only closes the alert.
        buy.findViewById(R.id.alarmNo).performClick();
        assertTrue(buy.isFinishing());
    }

    @Test
    public void repeatAlertOpensListenRepeatOrCate() {
        AlertDiaGeneral repeat = alert("REPEAT");
        assertEquals(repeat.getString(R.string.warningAlertTitle), ((TextView) repeat.findViewById(R.id.alarmTitle)).getText().toString());
        // In REPEAT, Yes opens ListenRepeat and No opens Cate marked SPEAKITDIALOGS, both tapped
        // on the same alert.
        repeat.findViewById(R.id.alarmYes).performClick();
        assertEquals(ListenRepeat.class.getName(), started(repeat));
        repeat.findViewById(R.id.alarmNo).performClick();
        Intent cate = shadowOf(repeat).getNextStartedActivity();
        assertEquals(Cate.class.getName(), cate.getComponent().getClassName());
        assertEquals("SPEAKITDIALOGS", cate.getStringExtra("FROM_ACTIVITY"));
    }

    /** The device's media and downloads document providers, as the system lists them. */
    private static void documentProviders() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers the media and downloads document authorities with the documents-provider
        // intent filter, so the platform's document-URI checks recognise them; DocumentsHost is
        // the class behind both.
        for (String name : new String[]{"media", "downloads"}) {
            ComponentName provider = new ComponentName("com.android.providers." + name, DocumentsHost.class.getName());
            packages.addProviderIfNotPresent(provider).authority = "com.android.providers." + name + ".documents";
            packages.addIntentFilterForProvider(provider, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
    }

    /**
     * Prefix of a media document URI; the number appended after the encoded colon, such as 11, is
     * the picked image.
     */
    private static final String MEDIA_DOCUMENT = "content://com.android.providers.media.documents/document/image%3A";

    /** Picks an image through the button's chooser; returns the path stored under key once the preview changed. */
    private static String pick(PhotosUpload upload, int button, ImageView preview, String uri, String key) throws Exception {
        Uri picked = Uri.parse(uri);
        // A 4x4 PNG is registered as the URI's content, so the activity decodes a real image when
        // it opens the stream.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(upload.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        upload.findViewById(button).performClick();
        // The button starts a chooser for a result that wraps GET_CONTENT, and the result is fed
        // back with the picked URI as its data.
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        SharedPreferences prefs = upload.getSharedPreferences("com.telvavan.dialogo", 0);
        Drawable before = preview.getDrawable();
        // Polls up to 200 times at 10 ms each, about 2 s, idling the main looper each time so the
        // posted preview update can run; a new drawable instance ends the wait.
        for (int i = 0; i < 200 && preview.getDrawable() == before; i++) { // stored off the main thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(before, preview.getDrawable());
        // Null when nothing was stored under the key.
        return prefs.getString(key, null);
    }

    @Test
    public void photosUploadStoresAndPreviewsBothPartnersThenOpensCate() throws Exception {
        documentProviders();
        // MediaStoreHost serves the media authority, so media ids resolve to a path through it.
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        PhotosUpload upload = Robolectric.buildActivity(PhotosUpload.class).setup().get();

        // Cate and Harry show imagePreference2 where the default guy is drawn, imagePreference for the girl
        assertEquals("/storage/emulated/0/Pictures/11.png",
                pick(upload, R.id.uploadMale, upload.findViewById(R.id.maleSpace), MEDIA_DOCUMENT + "11", "imagePreference2"));
        assertEquals("/storage/emulated/0/Pictures/12.png",
                pick(upload, R.id.uploadFemale, upload.findViewById(R.id.femaleSpace), MEDIA_DOCUMENT + "12", "imagePreference"));
        // After both picks, the skip button reads next.
        assertEquals(upload.getString(R.string.next), ((TextView) upload.findViewById(R.id.skipNext)).getText().toString());

        upload.findViewById(R.id.skipNext).performClick();
        Intent next = shadowOf(upload).getNextStartedActivity();
        assertEquals(Cate.class.getName(), next.getComponent().getClassName());
        SpeakitDialogs.selectedDialogId = 0; // dialogue 0's partner in Cate is the guy
        Cate cate = Robolectric.buildActivity(Cate.class, next).setup().get();
        ImageView partner = cate.findViewById(R.id.startImage);
        // Glide tags the view with its request, and that text must name the male picture's path.
        assertTrue(String.valueOf(partner.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))
                .contains("model=/storage/emulated/0/Pictures/11.png"));
    }

    @Test
    public void photosUploadResolvesGalleryAndDownloadsPicks() throws Exception {
        documentProviders();
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        // Downloads ids are resolved through a query on the downloads authority as well.
        Robolectric.setupContentProvider(MediaStoreHost.class, "downloads");
        PhotosUpload upload = Robolectric.buildActivity(PhotosUpload.class).setup().get();
        ImageView preview = upload.findViewById(R.id.maleSpace);

        // a gallery app hands back a plain media item, not a document
        assertEquals("/storage/emulated/0/Pictures/13.png",
                pick(upload, R.id.uploadMale, preview, "content://media/external/images/media/13", "imagePreference2"));
        // Downloads: a numbered download, and on newer devices an id that names the file itself
        String downloads = "content://com.android.providers.downloads.documents/document/";
        assertEquals("/storage/emulated/0/Pictures/14.png",
                pick(upload, R.id.uploadMale, preview, downloads + "14", "imagePreference2"));
        // A raw id already holds the file path once decoded, so the result is that path rather
        // than one built by MediaStoreHost.
        assertEquals("/storage/emulated/0/Download/cat.png",
                pick(upload, R.id.uploadMale, preview, downloads + "raw%3A%2Fstorage%2Femulated%2F0%2FDownload%2Fcat.png", "imagePreference2"));
    }
}
