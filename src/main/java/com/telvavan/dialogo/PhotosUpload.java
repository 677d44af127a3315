/*
 * Lets the user pick two images through a content chooser and shows each one in its own preview.
 * Results with request code 100 go to the male preview and the preference "imagePreference2", and
 * code 101 goes to the female preview and "imagePreference". On a worker thread, each result's URI
 * is resolved to a file path by resolveImagePath, which dispatches through resolveDocumentPath on
 * the URI authority and reads the MediaStore DATA column through queryImagePath. Storage read
 * permission is requested at creation, and a permanent denial opens a dialog that leads to the
 * app's settings page. The skip button always moves on to Cate.
 */
package com.telvavan.dialogo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PhotosUpload extends AppCompatActivity{
    /**
     * Boxed flag, set to false in onCreate before any read and to true by the posted preview
     * runnables.
     */
    Boolean hasSelectedImage;
    Button uploadMaleButton;
    Button uploadFemaleButton;
    Button skipNextButton;
    ImageView maleImageView;
    ImageView femaleImageView;
    /**
     * Written by the worker thread in onActivityResult and read by the runnable it posts; each new
     * result overwrites it.
     */
    Uri selectedImageUri;
    Context appContext;
    SharedPreferences preferences;

    /**
     * Reads the DATA column of the first matching row only. The result is "" when the cursor is
     * null, has no rows or lacks that column. The selection string is passed to the query as
     * given, without arguments.
     */
    private String queryImagePath(ContentResolver contentResolver, Uri uri, String selection) {
        String imagePath = "";
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = contentResolver.query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 for a missing column, so the check prevents getString
                // from being called with an invalid index.
                if (cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                    imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            }
            cursor.close();
        }
        return imagePath;
    }

    /**
     * Returns the constant true, so resolveImagePath always resolves through resolveDocumentPath.
     */
    private boolean shouldUseDocumentPath() {
        return true;
    }

    private String resolveImagePath(Context context, Uri uri) {
        String imagePath = "";

        if (shouldUseDocumentPath()) {
            imagePath = resolveDocumentPath(context, uri);
        } else {
            // Currently unreachable.
            imagePath = queryImagePath(this.getContentResolver(), uri, null);
        }
        return imagePath;
    }

    /**
     * First computes a fallback path: the last path segment for the photos-provider authority,
     * otherwise a direct DATA query on the URI. Non-document URIs return this fallback. Document
     * URIs keep it when their authority matches no branch below or their id does not have the
     * expected form.
     */
    private String resolveDocumentPath(Context context, Uri uri) {
        String imagePath = "";
        if (context == null || uri == null) {
            return imagePath;
        }

        if (isGooglePhotosProvider(uri.getAuthority())) {
            imagePath = uri.getLastPathSegment();
        } else {
            imagePath = queryImagePath(this.getContentResolver(), uri, null);
        }
        // A plain media or photos app URI is no document and has no document id.
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return imagePath;
        }

        // The document id has a provider-specific form, which each branch below splits or inspects
        // before building its query.
        String documentId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if (isMediaDocumentProvider(authority)) {
            // Resolve documents from the media provider using the document ID segment.
            String[] idParts = documentId.split(":");
            if (idParts.length == 2) {
                String type = idParts[0];
                String mediaId = idParts[1];
                // The images content URI is used for every type, since the "image" check assigns
                // the same value again.
                Uri mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if ("image".equals(type)) {
                    mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }

                String selection = "_id = " + mediaId;
                imagePath = queryImagePath(this.getContentResolver(), mediaContentUri, selection);
            }
        } else if (isDownloadsProvider(authority)) {
            // Query the downloads provider using the publicly exposed downloads content URI; newer
            // versions name the file itself ("raw:/storage/...") or give an id that is no number.
            if (documentId.startsWith("raw:")) {
                // Example: "raw:/storage/emulated/0/Download/a.jpg" yields
                // "/storage/emulated/0/Download/a.jpg" with no query.
                imagePath = documentId.substring("raw:".length());
            } else if (TextUtils.isDigitsOnly(documentId)) {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                imagePath = queryImagePath(this.getContentResolver(), contentUri, null);
            }
        } else if (isExternalStorageProvider(authority)) {
            // Translate primary external storage documents into absolute paths.
            String[] idParts = documentId.split(":");
            if (idParts.length == 2) {
                String type = idParts[0];
                String relativePath = idParts[1];
                if ("primary".equalsIgnoreCase(type)) {
                    // Example: "primary:DCIM/a.jpg" becomes the external storage directory plus
                    // "/DCIM/a.jpg". Ids for volumes other than primary keep the fallback path.
                    imagePath = Environment.getExternalStorageDirectory() + "/" + relativePath;
                }
            }
        }
        return imagePath;
    }

    /**
     * This and the three matchers below compare the authority exactly; a null authority yields
     * false.
     */
    private boolean isGooglePhotosProvider(String uriAuthority) {
        return "com.google.android.apps.photos.content".equals(uriAuthority);
    }

    private boolean isMediaDocumentProvider(String uriAuthority) {
        return "com.android.providers.media.documents".equals(uriAuthority);
    }

    private boolean isDownloadsProvider(String uriAuthority) {
        return "com.android.providers.downloads.documents".equals(uriAuthority);
    }

    private boolean isExternalStorageProvider(String uriAuthority) {
        return "com.android.externalstorage.documents".equals(uriAuthority);
    }



    /**
     * Request storage permission
     */
    private void requestStoragePermission() {
        // Below API level M, permissions are granted at install time, so there is nothing to
        // request at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        String imagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;

        // Requests the permission only when it is missing, using request code 0, which
        // onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(this, imagePermission) != PackageManager.PERMISSION_GRANTED) {
            String[] permArray = new String[1];
            permArray[0] = imagePermission;

            // Launch the permission dialog in the current Activity to request access.
            ActivityCompat.requestPermissions(this, permArray, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Walks the paired permission and result arrays. Only one permission is requested here, so
        // at most one dialog appears per result.
        if (requestCode == 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // User rejected the permission.
                    String s = permissions[i];
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, s)) {
                        // User selected "Don't ask again."
                        showPermissionDeniedDialog();
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The negative button only dismisses the dialog. The positive button dismisses it and then
     * opens this app's settings page.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("App needs to access the Camera.");
        // "Don't allow" button
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "DONT ALLOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Close dialog
                dialog.dismiss();
            }
        });
        // "Settings" button
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openAppSettings(PhotosUpload.this);
            }
        });
        alertDialog.show();
    }

    /**
     * Does nothing for a null activity. The "package:" URI targets this app's own details page,
     * and the flags start it in a new task that stays out of history and recents.
     */
    public static void openAppSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        // Open application settings
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_upload);

        hasSelectedImage=false;

        // The same private preferences file receives both resolved image paths in
        // onActivityResult.
        preferences = this.getSharedPreferences("com.telvavan.dialogo", Context.MODE_PRIVATE);

        uploadMaleButton = this.findViewById(R.id.uploadMale);
        uploadFemaleButton=this.findViewById(R.id.uploadFemale);
        skipNextButton=this.findViewById(R.id.skipNext);
        maleImageView=this.findViewById(R.id.maleSpace);
        femaleImageView=this.findViewById(R.id.femaleSpace);

        // The request runs without waiting for an answer, so the pick buttons can be used before
        // the user responds to the dialog.
        requestStoragePermission();

        appContext= getApplicationContext();



        uploadMaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickMalePhoto();
            }
        });

        uploadFemaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFemalePhoto();
            }
        });

        skipNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves on whether or not an image was chosen; only the button label changes after
                // a selection.
                Intent startMainPlay = new Intent(PhotosUpload.this, Cate.class);
                startActivity(startMainPlay);

            }
        });

    }

    /**
     * Request code 100 routes the result to the male preview and the "imagePreference2" key.
     */
    void pickMalePhoto(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 100);
        // startActivityForResult will trigger onActivityResult and return the image
    }

    /**
     * Request code 101 routes the result to the female preview and the "imagePreference" key.
     */
    void pickFemalePhoto(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 101);
        // startActivityForResult will trigger onActivityResult and return the image
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Resolve and store the chosen image path before updating the view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cancelled or failed picks change nothing; data is read only after RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == 100) {
                        selectedImageUri = data.getData();
                        if (null != selectedImageUri) {
                            String imagePath = resolveImagePath(appContext, selectedImageUri);
                            // Persist the path so the runtime can retrieve it later.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("imagePreference2", imagePath);
                            editor.commit();
                            // Update the preview on the UI thread.
                            findViewById(R.id.maleSpace).post(new Runnable() {
                                @Override
                                public void run() {
                                    ImageView pictureFrame = findViewById(R.id.maleSpace);
                                    // The preview loads from the URI rather than the resolved
                                    // path, so it appears even when resolution returned "".
                                    pictureFrame.setImageURI(selectedImageUri);
                                    hasSelectedImage=true;
                                    skipNextButton.setText(R.string.next);
                                }
                            });
                        }
                    }
                    if (requestCode == 101) {
                        selectedImageUri = data.getData();
                        if (null != selectedImageUri) {
                            String imagePath = resolveImagePath(appContext, selectedImageUri);
                            // Persist the female image path separately from the male photo.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("imagePreference", imagePath);
                            editor.commit();
                            // Update the preview on the UI thread.
                            findViewById(R.id.femaleSpace).post(new Runnable() {
                                @Override
                                public void run() {
                                    ImageView pictureFrame = findViewById(R.id.femaleSpace);
                                    pictureFrame.setImageURI(selectedImageUri);
                                    hasSelectedImage=true;
                                    skipNextButton.setText(R.string.next);
                                }
                            });
                        }
                    }
                }
            }
        }).start();

        // This runs on the UI thread right after the worker starts, so it usually reflects an
        // earlier selection; the posted runnable updates the label for the current one.
        if (hasSelectedImage){
            skipNextButton.setText(R.string.next);
        }
    }
}
