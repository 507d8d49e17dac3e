/*
 * Lets the user pick a background image by camera, gallery or a favorites list, preview it, send
 * it to CropActivity and save it as a JPEG in the app's external "images" folder. The chosen name
 * is stored in the "mainPhotoForBackground" preference. Camera and gallery results arrive in
 * onActivityResult, which starts the crop. onResume calls showImage, which reads the saved name,
 * redraws the preview and fills currentBitmap, the bitmap that the save paths compress. State is
 * shared through the static instance, many AppConstants flags and a single dialog field that every
 * dialog reuses. An adaptive banner ad is also managed here, hidden while a daily no-ads window
 * from Preferences is open.
 */
package com.cybera.myname;

import common.AppConstants;
import common.ErrorLogger;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;


/**
 * The activity is its own click listener, so every button wired in onCreate goes through the one
 * onClick method, which branches on the view id.
 */
public class MenuTakeImagenForBackground extends Activity implements View.OnClickListener  {

    private static final String LOG_TAG = "MenuTakeImagen";

    /**
     * Assigned in onCreate and used as the context by the worker runnables, Glide calls and
     * dialogs. It keeps pointing at the most recently created activity until another onCreate
     * replaces it.
     */
    public static MenuTakeImagenForBackground instance = null;

    public LinearLayout bannerContainer;

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * camera, crop, gallery and favorites results apart.
     */
    private final int requestCamera = 10;
    private final int requestCrop = 20;
    private final int requestGallery = 30;
    private final int requestFavorites = 40;
    private final int requestExtra = 50;

    private final int  resultCodeNone = 0;

    private ImageButton takePhotoButton;
    private ImageButton galleryButton;
    private ImageButton confirmButton;
    private ImageButton saveButton;
    private TextView saveLabel;
    private ImageButton closeButton;
    private ImageButton helpButton;
    private ImageButton favoriteButton;
    private ImageButton preferencesButton;
    /**
     * The image behind the preview. setImageBitmap2 fills it by decoding cameraUri, and autoSave
     * and saveImage compress it to JPEG. While it is null, the crop and save buttons only show a
     * message.
     */
    Bitmap currentBitmap;

    /**
     * Holds either the provider Uri of the camera's temp.jpg or, once showImage finds the saved
     * file, that file's Uri; setImageBitmap2 decodes whichever it holds.
     */
    private Uri cameraUri;
    private Uri galleryUri;
    private ImageView previewImage;


    int adErrorCount = 0;

    EditText nameInput = null;

    String defaultName = "";

    String bannerFilter = "BANNER_FILTRO";

    /**
     * Suffix used by saveWithUniqueName. It is kept across calls, so each further collision in the
     * same activity continues from the last value instead of starting again at 2.
     */
    private Integer fileSuffixCounter = 1;
    /**
     * Starts at 2, so the first name autoSave tries is the base name followed by 2, for example
     * mainPhotoForBackground2.jpg.
     */
    private int fileCounter = 2;
    /**
     * Folder that the preview, autoSave and saveImage all read and write; onCreate sets it before
     * any of them can run.
     */
    private File photoDir;
    /**
     * Set by saveImage before its thread starts; the thread then reads it and may replace it with
     * a suffixed name.
     */
    private String currentFileName = "mainPhotoForBackground";
    private String currentImageName;

    /**
     * Becomes true once an image came from the camera, the gallery or favorites, or was written to
     * disk. While it is false, leaving by back or close calls autoSave once.
     */
    private boolean imageSaved = false;


    /**
     * Guards the layout listener in loadBannerAd so the ad request goes out on only one layout
     * pass per banner build.
     */
    private boolean bannerShown = false;

    AdView adView;

    /**
     * One dialog slot shared by the save dialog, the help dialog and showMessage. Each of them
     * dismisses whatever is showing before it opens, and onPause and onDestroy dismiss it too.
     */
    private AlertDialog dialog = null;
    private AlertDialog.Builder dialogBuilder = null;
    /**
     * Cached result of getExternalFilesDir; saveWithUniqueName and getOutputMediaFile fill it
     * lazily if onCreate left it null.
     */
    private File externalDir = null;


    /**
     * Sets the app-wide flags, stops the notification service where it runs, makes sure the images
     * folder exists and wires every button to onClick. It then optionally jumps straight into the
     * gallery or camera flow named by the launching intent, and finally starts the ads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConstants.imageMenuOpened = true;
        AppConstants.backgroundMenuStarted = true;

        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----onCreate");

        //Parar el servicio de notificaciones
        if (android.os.Build.VERSION.SDK_INT >= DesktopActivity.notificationServiceMinSdk) {
            // Stopping the service can fail without breaking the screen, so the error is only
            // logged.
            try {
                Intent intentReceiver = new Intent(this, NotificationService.class);
                stopService(intentReceiver);
            } catch (Exception ignored) {
                Log.e("stopService", "stopService", ignored);
            }
        }

        AppConstants.backgroundMenuActive = true;
        setContentView(R.layout.menu_take_image_activity);
        bannerContainer = findViewById(R.id.bannerContainer);
        bannerContainer.setBackgroundColor(Color.BLACK);
        instance = this;
        // getExternalFilesDir may throw, or return null so that getAbsolutePath throws; either
        // case lands in the catch, which falls back to a fixed absolute path.
        try {
            externalDir = getApplicationContext().getExternalFilesDir(null);
            photoDir = new File(externalDir.getAbsolutePath() + "/images");
        } catch (Exception e) {
            photoDir = new File("/storage/emulated/0/Android/data/com.example.photoapp/files" + "/images");
        }
        // A failed mkdirs is only logged. Later writes into this folder will then throw and be
        // handled by the catch of the method doing the write.
        if (!photoDir.exists()) {
            if (!photoDir.mkdirs()) {
                Log.d("guardarImagen", "+++++++++"
                        + "failed to create directory");
            }
        }
        takePhotoButton =  findViewById(R.id.takePhotoButton);
        galleryButton = findViewById(R.id.btnGallery);
        confirmButton =  findViewById(R.id.cropPhoto);
        saveButton =  findViewById(R.id.savePhoto);
        saveLabel =  findViewById(R.id.savePhotoText);
        helpButton =  findViewById(R.id.infoHelp2);
        favoriteButton =  findViewById(R.id.favoriteButton);
        closeButton =   findViewById(R.id.backToDesktopActivity);
        preferencesButton =  findViewById(R.id.preferences);
        previewImage = findViewById(R.id.previewImage);

        takePhotoButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        saveLabel.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        preferencesButton.setOnClickListener(this);

        // The extra is compared with localized menu strings; if it matches neither, or is absent,
        // the activity only shows the preview and waits for a button.
        String accion = getIntent().getStringExtra("SELECCION_IMAGEN_ESCOGIDA");

        if(getString(R.string.desktop_menu_gallery).equals(accion)) {
            // From API 33 the system photo picker needs no storage permission, so it opens at
            // once. Older versions first ask for READ_EXTERNAL_STORAGE with code 12, and a grant
            // in onRequestPermissionsResult then opens the gallery.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                intent.setType("image/*");
                startActivityForResult(intent, requestGallery);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
            }
        }else  if(getString(R.string.desktop_menu_take_photo).equals(accion)) {
            // Code 11 is answered in onRequestPermissionsResult, where a grant calls takePhoto and
            // a denial shows a message.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);
        }
        showAdsIfAllowed();
    }


    /**
     * Handles every returning request whatever its outcome. It first refreshes the preview and
     * sets the "changeBackground" preference to "1" before it looks at the code, so even a
     * cancelled pick marks the background as changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----onActivityResult");

        // With a null currentBitmap, setImageBitmap2 decodes cameraUri instead, which refills
        // currentBitmap.
        ImageView defaultImage = findViewById(R.id.previewImage);
        setImageBitmap2(defaultImage, currentBitmap);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("changeBackground", "1");
        editor.commit();

        switch (requestCode) {
            // A cancelled capture does nothing further. On success, imageFromCamera is set so the
            // later save deletes the temp.jpg copy.
            case requestCamera:
                //Resultado de la camara
                if (resultCode != RESULT_OK) {
                    break;
                }
                try {
                    AppConstants.imageFromCamera = true;
                    AppConstants.imageFromGallery = false;
                    imageSaved = true;

                    // The Uri is rebuilt from getOutputMediaFile. This is the same temp.jpg path
                    // the capture intent wrote to, so the crop reads the fresh shot. A null file
                    // from a failed mkdirs makes getUriForFile throw, and the error message is
                    // shown.
                    cameraUri = FileProvider.getUriForFile(getApplicationContext(), AppConstants.applicationId + ".provider", getOutputMediaFile());
                    startCrop("temp.jpg", AppConstants.originCamera, cameraUri);

                } catch (Exception e) {
                    showMessage(R.string.take_photo_action_error);
                    ErrorLogger.log(this.getClass().getName(), "Thread.currentThread", "", e);
                }
                break;

            // The crop is started with startActivity in startCrop, so nothing is done for this
            // code here.
            case requestCrop:
                break;

            case requestGallery:
                //Resultado de la galeria
                if (resultCode != RESULT_OK) {
                    break;
                }
                try {
                    // If the result carries no data intent, this call throws; the catch then shows
                    // the read error instead of starting a crop.
                    galleryUri = data.getData();
                    imageSaved = true;
                    AppConstants.imageFromCamera = false;
                    AppConstants.imageFromGallery = true;
                    Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----onActivityResult_perform_crop");

                    //Y la abrimos para que el usuario efectue un recorte
                    startCrop("temp.jpg", AppConstants.originGallery, galleryUri);
                } catch (Exception e) {
                    showMessage(R.string.photo_location_read_error);
                    ErrorLogger.log(this.getClass().getName(), "Thread.currentThread", "GALLERY_CAPTURE catch", e);
                }
                break;

            // Marked as saved whatever the result code, so leaving afterwards does not autosave
            // over an image chosen from the list.
            case requestFavorites:
                imageSaved = true;
                break;

            default:
                break;
        }
    }


    /**
     * Leaving by back either records an image chosen from the favorites list or, if nothing was
     * saved yet, autosaves the current bitmap. It then closes the activity. A failure is logged
     * and the activity still closes.
     */
    @Override
    public void onBackPressed() {



        try {
            Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----onBackPressed");
            // Only applies while the list flag is set and a name exists. The flag is cleared first
            // so a later visit does not reuse the choice.
            if (AppConstants.imageChosenFromList && !"".equals(AppConstants.chosenImageName)) {
                AppConstants.imageChosenFromList = false;
                // Drops the last four characters, the ".jpg" extension: "beach.jpg" becomes
                // "beach". Math.max keeps names shorter than four characters from giving a
                // negative index; they become "".
                String imageName = AppConstants.chosenImageName.substring(0, Math.max(0, AppConstants.chosenImageName.length() - 4));

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("mainPhotoForBackground", imageName);
                editor.commit();

            } else if (!imageSaved) {
                imageSaved = true;
                autoSave("mainPhotoForBackground");
            }
            AppConstants.imageMenuClosed = true;
            Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----backPressed-----this.finish");
            finish();
            instance.finish();

        } catch (Exception e) {
            ErrorLogger.log(this.getClass().getName(), "Thread.currentThread", "", e);
            Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----backPressed-----this.finish");
            instance.finish();
            finish();
        }
    }

    /**
     * Dispatches on the clicked view's id. The crop and save branches need currentBitmap and
     * otherwise explain why nothing happened. The close branch repeats the back-press logic.
     */
    @Override
    public void onClick(View view) {

        int message;

        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----onClick");
        if (view.getId() == R.id.takePhotoButton) {
            try {
                // The work runs on its own thread inside takePhoto; this catch only covers
                // starting it.
                takePhoto(view);
            } catch (Exception e) {
                showMessage(R.string.take_photo_action_error);
            }
        } else if (view.getId() == R.id.btnGallery) {
          this.takeImageFromGallery(view);
        } else if (view.getId() == R.id.cropPhoto) {
            // Re-crops the image already shown, by name, under the origin constant for the current
            // image. No Uri is passed, so CropActivity gets a null "Uri" extra.
            if (currentBitmap != null) {
                startCrop(Preferences.getMainPhotoName(instance) + ".jpg", AppConstants.originCurrentImage, null);
            } else {
                String fileName = Preferences.getMainPhotoName(instance);
                // These two names mean no user photo was ever stored, so the message says the
                // photo is empty. Any other name means a saved file was expected but could not be
                // loaded.
                if ("fondo_foto_por_defecto".equals(fileName) || "mainPhotoForBackground".equals(fileName)) {
                    message = R.string.photo_empty;
                } else {
                    message = R.string.file_not_exists;
                }
                showMessage(message);
            }
        } else if (view.getId() == R.id.savePhoto || view.getId() == R.id.savePhotoText) {
            if (currentBitmap != null) {
                AppConstants.imageMenuClosed = true;
                // Starts the save chain: find an unused name, ask the user for a name in a dialog,
                // then write the file in saveImage.
                saveWithUniqueName("mainPhotoForBackground");
            } else {
                String fileName = Preferences.getMainPhotoName(instance);
                if ("fondo_foto_por_defecto".equals(fileName) || "mainPhotoForBackground".equals(fileName)) {
                    message = R.string.photo_empty;
                } else {
                    message = R.string.file_not_exists;
                }
                showMessage(message);
            }
        } else if (view.getId() == R.id.infoHelp2) {
            showHelpDialog();
        } else if (view.getId() == R.id.favoriteButton) {
            openFavorites();
        } else if (view.getId() == R.id.backToDesktopActivity) {
            // Same as onBackPressed: keep the list choice, or autosave once, then close.
            if (AppConstants.imageChosenFromList && !"".equals(AppConstants.chosenImageName)) {
                AppConstants.imageChosenFromList = false;
                String imageName = AppConstants.chosenImageName.substring(0, Math.max(0, AppConstants.chosenImageName.length() - 4));

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("mainPhotoForBackground", imageName);
                editor.commit();

            } else if (!imageSaved) {
                imageSaved = true;
                autoSave("mainPhotoForBackground");
            }

            AppConstants.imageMenuClosed = true;
            Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----onClick-----this.finish");
            instance.finish();

        } else if (view.getId() == R.id.preferences) {
            // The flag is cleared before Preferences opens; when this activity resumes, onResume
            // redraws the preview from the stored name.
            AppConstants.preferencesFromDesktop = false;
            Intent intent = new Intent(MenuTakeImagenForBackground.this, Preferences.class);
            startActivity(intent);
        }
    }

    /**
     * Opens the camera on a worker thread. If the camera permission is missing it asks for it
     * instead; code 11 comes back to onRequestPermissionsResult, which calls this method again
     * after a grant.
     */
    public void takePhoto(View view) {
        try {
            Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----takePhoto");
            Runnable takeFoto = new Runnable() {
                @Override
                public void run() {
                    try {
                        // instance is used as the context because this runs inside the runnable.
                        if (ContextCompat.checkSelfPermission(instance, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MenuTakeImagenForBackground.instance, new String[]{Manifest.permission.CAMERA}, 11);
                        } else {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The capture app writes into temp.jpg through EXTRA_OUTPUT, so it
                            // needs permission on the provider Uri; onActivityResult later
                            // rebuilds the same Uri to read the shot.
                            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            cameraUri = FileProvider.getUriForFile(getApplicationContext(), AppConstants.applicationId + ".provider", getOutputMediaFile());
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            startActivityForResult(cameraIntent, requestCamera);
                        }
                    } catch (Exception e) {
                        // Failures inside the thread, such as a null output file, are only logged;
                        // the user sees no message for them.
                        ErrorLogger.log(this.getClass().getName(), "Thread.currentThread()", "", e);
                    }
                    Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----takePhoto_____thread");
                }
            };

            // The outer catch only sees errors from creating or starting the thread.
            Thread thread = new Thread(takeFoto);
            thread.start();

        } catch (Exception e) {
            showMessage(R.string.take_photo_action_error);
        }
    }

   /**
    * Opens an image picker on a worker thread. API 33+ uses the system photo picker directly.
    * Older versions need READ_EXTERNAL_STORAGE and request it with code 12 if it is missing.
    */
   public void takeImageFromGallery(View view){
       Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----takeImageFromGallery");
       try {
           //Utilizamos un thread para coger la imagen de la galeria
           Runnable takeGallery = new Runnable() {
               @Override
               public void run() {
                   try {
                       if (android.os.Build.VERSION.SDK_INT >= 33) {
                           Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                           intent.setType("image/*");
                           startActivityForResult(intent, requestGallery);
                       } else if (android.os.Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(MenuTakeImagenForBackground.instance, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                           ActivityCompat.requestPermissions(MenuTakeImagenForBackground.instance, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
                       } else {
                           Intent intent;
                           if (android.os.Build.VERSION.SDK_INT >= 33) {
                               intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                               intent.setType("image/*");
                           } else {
                               // Before API 33 the pick is made from the MediaStore images
                               // collection, limited to image MIME types; the chosen Uri comes
                               // back as the data of the requestGallery result.
                               intent = new Intent(
                                       Intent.ACTION_PICK,
                                       MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                               intent.setType("image/*");
                           }
                           startActivityForResult(intent, requestGallery);
                       }
                       Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----takeImageFromGallery_____thread");
                   } catch (Exception e) {
                       ErrorLogger.log(this.getClass().getName(), "Thread.currentThread", "", e);
                   }
               }
           };
           Thread thread = new Thread(takeGallery);
           thread.start();

       } catch (Exception e) {
           showMessage(R.string.photo_location_read_error);
           ErrorLogger.log(this.getClass().getName(), "Thread.currentThread", "", e);
       }
   }

    /**
     * Hands the image to CropActivity through extras: file name, origin, the source Uri (may be
     * null) and the screen size in pixels read from the default display. The crop is started
     * without a result code. A failure is logged and shown as a crop error.
     */
    private void startCrop(String inputFileName, String requestedFrom, Uri uri) {
        try {
            Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----performCrop");
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int widthMetrics = metrics.widthPixels;
            int heightMetrics = metrics.heightPixels;
            Intent intentPerformCrop = new Intent();
            intentPerformCrop.putExtra("nombreFichero", inputFileName);
            intentPerformCrop.putExtra("vieneDe", requestedFrom);
            intentPerformCrop.putExtra("Uri", uri);
            intentPerformCrop.putExtra("widthPixels", widthMetrics);
            intentPerformCrop.putExtra("heightPixels", heightMetrics);
            intentPerformCrop.setClass(MenuTakeImagenForBackground.instance, CropActivity.class);
            startActivity(intentPerformCrop);
        } catch (Exception e) {
            ErrorLogger.log(this.getClass().getName(), "Thread.currentThread", "", e);
            showMessage(R.string.perform_crop_action_error);
        }
    }

    /**
     * Looks for a file name in the images folder that is not taken yet and then opens the naming
     * dialog with it. On a collision the shared suffix counter grows by one and is appended to the
     * name that was just tried. Example: if mainPhotoForBackground.jpg exists and the counter was
     * 1, the next try is mainPhotoForBackground2.
     */
    private void saveWithUniqueName(String mainPhotoForBackground) {

        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----saveButtonCheckIfExist");
        if (externalDir == null) {
            externalDir = getApplicationContext().getExternalFilesDir(null);
        }
        // Fixed fallback used only when no external files directory is available.
        String imageRoute = "/storage/emulated/0/Android/data/com.example.photoapp/files/";
        if (externalDir != null) {
            imageRoute = externalDir.getAbsolutePath();
        }
        File currentPhotoDir = new File(imageRoute + "/images");
        if (!currentPhotoDir.exists()) {
            if (!currentPhotoDir.mkdirs()) {
                Log.d("saveButtonCheckIfExist", "+++++++++"
                        + "failed to create directory");
            }
        }

        String newImageName = mainPhotoForBackground;
        //Comprobamos si ya existe una imagen con ese nombre
        String photoName = currentPhotoDir.getPath() + "/" + newImageName + ".jpg";
        File f = new File(photoName);
        //Si existe el fichero
        if (f.exists()) {
            fileSuffixCounter = fileSuffixCounter + 1;
            saveWithUniqueName(newImageName + fileSuffixCounter);
        } else {
            //Si no existe el fichero vamos a pedir un nombre al usuario
            showSaveDialog(newImageName);
        }
    }

    /**
     * Shows a dialog that lets the user edit the proposed name. Confirming with OK, Enter or Done
     * stores the name in the preferences, starts saveImage and closes the activity. Cancelling
     * only cleans up the dialog and the keyboard.
     */
    private void showSaveDialog(String newImageName){
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----saveButton");
        //Le solicitamos un nombre para la imagen del cuadrado
        try {
            // Dialogs share one field, so any dialog still showing is dismissed first; otherwise
            // it would be left open and lose its reference.
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                    dialogBuilder = null;
                    dialog = null;
                } catch (Exception e) {
                    ErrorLogger.log("exceptionDialogGlobal", "exceptionDialogGlobal", "", e);
                }
            }

            dialogBuilder = new AlertDialog.Builder(this);

            dialogBuilder.setTitle(R.string.put_a_name);
            nameInput = new EditText(this);
            nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
            // The name is prefilled with the cursor at its end, and input is cut to
            // AppConstants.maxFileNameLength characters.
            nameInput.setText(newImageName);
            nameInput.setSelection(newImageName.length());
            nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppConstants.maxFileNameLength)});

            nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts the hardware Enter key or the keyboard's Done action; any other
                    // editor action falls through without saving.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                            || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = preferences.edit();
                        // The typed name is stored before saving. saveImage stores it again and
                        // replaces it with a suffixed name if the file already exists.
                        editor.putString("mainPhotoForBackground", nameInput.getText().toString());
                        editor.commit();
                        MenuTakeImagenForBackground.this.saveImage(nameInput.getText().toString());
                        AppConstants.backgroundChanged = true;
                        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----saveButton-----this.finish");
                        // The activity is finished right away, while saveImage is still writing on
                        // its worker thread.
                        instance.finish();
                    }
                    // Returning false leaves the event unconsumed, so the default handling for the
                    // action still runs.
                    return false;
                }
            });


            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the soft keyboard open so the user can type the name at once.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            dialogBuilder.setView(nameInput);
            // OK saves under the typed name. An empty field is not rejected here, so it would save
            // as ".jpg".
            dialogBuilder.setPositiveButton(R.string.message_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("mainPhotoForBackground", nameInput.getText().toString());
                    editor.commit();
                    MenuTakeImagenForBackground.this.saveImage(nameInput.getText().toString());
                    // Clears focus, drops the dialog references and hides the keyboard. Each block
                    // has its own catch so a failure in one step does not stop the others.
                    try {
                        nameInput.getParent().clearChildFocus(nameInput);
                        nameInput.clearFocus();
                        if (MenuTakeImagenForBackground.this.dialog != null) {
                            MenuTakeImagenForBackground.this.dialog.dismiss();
                            MenuTakeImagenForBackground.this.dialog = null;
                        }
                        MenuTakeImagenForBackground.this.dialogBuilder = null;
                        InputMethodManager imm2 = (InputMethodManager) nameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                    } catch (Exception e) {
                        Log.e("DesktopActivity","ViewParent",e);
                    }
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.e("DesktopActivity", "Dismiss", e);
                    }
                    try {
                        nameInput.getParent().clearChildFocus(nameInput);
                        nameInput.clearFocus();
                        if (MenuTakeImagenForBackground.this.dialog != null) {
                            MenuTakeImagenForBackground.this.dialog.dismiss();
                            MenuTakeImagenForBackground.this.dialog = null;
                        }
                        MenuTakeImagenForBackground.this.dialogBuilder = null;
                        InputMethodManager imm2 = (InputMethodManager) nameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                    } catch (Exception e) {
                        Log.e("DesktopActivity","ViewParent",e);
                    }
                }
            });

            // Cancelling saves nothing; it only runs the same focus, dialog and keyboard cleanup
            // as OK.
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        nameInput.getParent().clearChildFocus(nameInput);
                        nameInput.clearFocus();
                        if (MenuTakeImagenForBackground.this.dialog != null) {
                            MenuTakeImagenForBackground.this.dialog.dismiss();
                            MenuTakeImagenForBackground.this.dialog = null;
                        }
                        MenuTakeImagenForBackground.this.dialogBuilder = null;
                        InputMethodManager imm2 = (InputMethodManager) nameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                    } catch (Exception e) {
                        Log.e("DesktopActivity","ViewParent",e);
                    }
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.e("DesktopActivity", "Dismiss", e);
                    }
                    try {
                        nameInput.getParent().clearChildFocus(nameInput);
                        nameInput.clearFocus();
                        if (MenuTakeImagenForBackground.this.dialog != null) {
                            MenuTakeImagenForBackground.this.dialog.dismiss();
                            MenuTakeImagenForBackground.this.dialog = null;
                        }
                        MenuTakeImagenForBackground.this.dialogBuilder = null;
                        InputMethodManager imm2 = (InputMethodManager) nameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                    } catch (Exception e) {
                        Log.e("DesktopActivity","ViewParent",e);
                    }
                }
            });

            // Stored in the shared field so a later dialog, onPause or onDestroy can dismiss it.
            dialog = dialogBuilder.create();
            dialog.show();

            try {
                // Focus is cleared after show so the text field does not keep it once the dialog
                // is on screen.
                nameInput.getParent().clearChildFocus(nameInput);
                nameInput.clearFocus();
            } catch (Exception e) {
                Log.e("DesktopActivity","ViewParent",e);
            }

        } catch (Exception e) {
            // Any failure while building the dialog is reported as a save error.
            showMessage(R.string.photo_save_error);
            ErrorLogger.log(this.getClass().getName(), "Thread.currentThread", "", e);
        }

    }

    /**
     * Saves currentBitmap without asking for a name, under the base name plus fileCounter, and
     * then closes the activity. The counter starts at 2 and moves up past existing files: if
     * mainPhotoForBackground2.jpg exists, mainPhotoForBackground3.jpg is tried next.
     */
    private void autoSave(String mainPhotoForBackground) {
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----autoSave");
        try {
            String newImageName = mainPhotoForBackground;
            //Comprobamos si ya existe una imagen con ese nombre
            String photoName = photoDir.getPath() + "/" + newImageName + fileCounter + ".jpg";
            File f = new File(photoName);
            //Si existe el fichero le cambiamos el nombre
            if (f.exists()) {
                // fileCounter is a field, so a later autosave in the same activity starts from the
                // last number used.
                fileCounter++;
                autoSave(newImageName);
            } else {
                FileOutputStream out = new FileOutputStream(photoDir + "/" + newImageName + fileCounter + ".jpg");
                try {
                    // A null currentBitmap makes compress throw. The finally block still closes
                    // the stream, and the catch shows the save error.
                    currentBitmap.compress(Bitmap.CompressFormat.JPEG, AppConstants.jpegQuality, out);
                } finally {
                    out.close();
                }
                imageSaved = true;
                // A camera shot was first written to the shared temp.jpg through the provider Uri.
                // Once the bitmap is saved under its own name, that temp copy is removed; cameraUri
                // may point at the shown photo by now.
                if (AppConstants.imageFromCamera) {
                    getContentResolver().delete(FileProvider.getUriForFile(getApplicationContext(), AppConstants.applicationId + ".provider", getOutputMediaFile()), null, null);
                }
                AppConstants.backgroundChanged = true;
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                // Stores the name with its number but without ".jpg"; showImage adds the extension
                // when it loads.
                editor.putString("mainPhotoForBackground", newImageName + fileCounter);
                editor.commit();
                Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----autosave-----this.finish");
                instance.finish();
            }

        } catch (Exception e) {
            ErrorLogger.log(this.getClass().getName(), "Thread.currentThread", "", e);
            showMessage(R.string.photo_save_error);
        }
    }

    /**
     * Opens the favorites list for a result; onActivityResult then marks the image as saved for
     * requestFavorites.
     */
    private void openFavorites(){
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----favoriteButton");
        Intent intentListaImagenes = new Intent();
        intentListaImagenes.setClass(MenuTakeImagenForBackground.instance, ListaImagenesActivityForBackground.class);
        startActivityForResult(intentListaImagenes, requestFavorites);
    }

    /**
     * Sizes the banner from the container width, for API 30+ where getCurrentWindowMetrics exists;
     * loadAd only calls it on those versions.
     */
    private AdSize getAdSize()
    {
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----getAdSizeNewVersions");
        try {

            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            // The container reports 0 before its first layout, so the window bounds are used
            // instead.
            float widthPixels = bannerContainer.getWidth();


            if (widthPixels == 0) {
                widthPixels = bounds.width();
            }

            // Converts pixels to dp for the banner size. For example, 1080 px at density 2.75
            // gives an adWidth of 392.
            float density = getResources().getDisplayMetrics().density;
            int adWidth = (int) (widthPixels / density);
            // Asks for an anchored adaptive banner at the computed width in dp, for the current
            // orientation.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        } catch (Exception e){
            ErrorLogger.log(getClass().getName(), "Thread.currentThread()", "", e);
            // On any error the display-metrics version is tried instead.
            return getAdSizeLegacy();
        }
    }

    /**
     * Sizes the banner from the default display's full width, for versions without WindowMetrics.
     * It returns null on failure and sets bannerLoadFailed, which makes onResume build the banner
     * again.
     */
    private AdSize getAdSizeLegacy()
    {
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----getAdSizeOldVersions");
        AdSize adSize;
        try {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(instance, adWidth);
        } catch (Exception e) {
            ErrorLogger.log(this.getClass().getName(), "Thread.currentThread()", "", e);
            adSize = null;
            AppConstants.bannerLoadFailed = true;
        }
        return adSize;
    }

    /**
     * Returns the fixed temp.jpg inside the images folder. The camera writes there and the save
     * paths delete it afterwards. The result is null only when the folder is missing and cannot be
     * created, so callers passing it to getUriForFile then end up in their catch blocks.
     */
    private File getOutputMediaFile() {
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----getOutputMediaFile");
        if (externalDir == null) {
            externalDir = getApplicationContext().getExternalFilesDir(null);
        }
        String imageRoute = "/storage/emulated/0/Android/data/com.example.photoapp/files/";
        if (externalDir != null) {
            imageRoute = externalDir.getAbsolutePath();
        }
        File mediaStorageDir = new File(imageRoute + "/images");

        //Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("getOutputMediaFile", "+++++++++"
                        + "failed to create directory");
                return null;
            }
        }


        return new File(mediaStorageDir.getPath() + File.separator + "temp.jpg");
    }

    /**
     * Writes currentBitmap as a JPEG under the chosen name on a worker thread. If the name is
     * taken, a numbered variant is used. It then records the final name, deletes the camera temp
     * file if the image came from the camera, and closes the activity.
     */
    private void saveImage(String imageName) {
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----guardarImagen");
        final String MAIN_PHOTO = "mainPhotoForBackground";
        try {

            // Set on the calling thread before the runnable starts, so the worker sees the chosen
            // name.
            currentFileName = imageName;

            Runnable guardado = new Runnable() {
                @Override
                public void run() {
                    //Guardamos el nombre del fichero en las preferencias de la aplicacion
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    // The unsuffixed name is committed first; the collision branch overwrites it
                    // with the suffixed one.
                    editor.putString(MAIN_PHOTO, currentFileName);
                    editor.commit();
                    //Confirmamos si ya existe un fichero con ese nombre
                    String path = photoDir.getPath() + "/" + currentFileName + ".jpg";
                    File file = new File(path);
                    boolean exists = file.exists();
                    int contador = 1;

                    //Si existe el fichero le cambiamos el nombre
                    if (exists) {
                        try {
                            //Mientras exista el fichero le modificamos el nombre y comprobamos otra vez
                            while (file.exists() && contador < 20) {
                                String nombreConNumero = photoDir.getPath() + "/" + currentFileName + "-" + contador + ".jpg";
                                file = new File(nombreConNumero);
                                contador++;
                            }
                            // El ultimo nombre comprobado es el del contador anterior
                            currentFileName = currentFileName + "-" + (contador - 1);

                            //Create file output stream to save file
                            FileOutputStream out = new FileOutputStream(photoDir + "/" + currentFileName + ".jpg");

                            //Compress and save the image
                            currentBitmap.compress(Bitmap.CompressFormat.JPEG, AppConstants.jpegQuality, out);
                            out.close();
                            imageSaved = true;
                            // Only camera images leave a temp.jpg behind; it is removed through
                            // the provider once the named copy exists.
                            if (AppConstants.imageFromCamera) {
                                instance.getContentResolver().delete(FileProvider.getUriForFile(getApplicationContext(), AppConstants.applicationId + ".provider", getOutputMediaFile()),
                                        null
                                        , null);
                            }
                            AppConstants.backgroundChanged = true;
                            // Records the suffixed name so the preview and other screens load the
                            // file that was actually written.
                            editor.putString(MAIN_PHOTO, currentFileName);
                            // The same editor is reused, so this commit also carries the
                            // "imagenSeleccionada" flag.
                            editor.putBoolean("imagenSeleccionada", true);
                            editor.commit();
                            AppConstants.backgroundChanged = true;
                            Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----guardarImagen 1-----this.finish");
                            instance.finish();

                        } catch (Exception e) {
                            ErrorLogger.log(this.getClass().getName(), "Thread.currentThread", "", e);
                        }
                    } else {
                        // No collision: the file is written under the chosen name, which was
                        // already committed above.
                        try {
                            FileOutputStream out = new FileOutputStream(photoDir + "/" + currentFileName + ".jpg");
                            //Compress and save the image
                            currentBitmap.compress(Bitmap.CompressFormat.JPEG, AppConstants.jpegQuality, out);
                            out.close();
                            imageSaved = true;
                            if (AppConstants.imageFromCamera) {
                                instance.getContentResolver().delete(FileProvider.getUriForFile(getApplicationContext(), AppConstants.applicationId + ".provider", getOutputMediaFile()),
                                        null
                                        , null);
                            }
                            editor.putBoolean("imagenSeleccionada", true);
                            editor.commit();
                            AppConstants.backgroundChanged = true;
                            Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----guardarImagen 2-----this.finish");
                            instance.finish();

                        } catch (Exception e) {
                            ErrorLogger.log(this.getClass().getName(), "Thread.currentThread()", "", e);
                        }

                    }


                }
            };

            // Errors inside the thread are only logged; the user gets the save message only if
            // starting the thread fails.
            Thread fileSave = new Thread(guardado);
            fileSave.start();

        } catch (Exception e) {
            ErrorLogger.log(this.getClass().getName(), "Thread.currentThread", "", e);
            showMessage(R.string.photo_save_error);
        }

    }
    /**
     * Shows the help text, three string resources joined, in the shared dialog slot after
     * dismissing any dialog still open.
     */
    private void showHelpDialog(){
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----helpButton");
        try {

            String info = getString(R.string.info_line_1) + getString(R.string.info_line_2);
            String allInfo = info +getString(R.string.info_line_3);

            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                    dialogBuilder = null;
                    dialog = null;
                } catch (Exception e) {
                    ErrorLogger.log("exceptionDialogGlobal", "exceptionDialogGlobal", "", e);
                }
            }

            // The OK button only dismisses the dialog; errors while dismissing are ignored.
            dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(getString(R.string.title_info));
            dialog.setMessage(allInfo);
            dialog.setButton(
                    DialogInterface.BUTTON_POSITIVE, getString(R.string.message_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ignored) {

                            }
                        }
                    });
            dialog.show();

        } catch (Exception e) {
            Log.e(LOG_TAG, "AlertDialog", e);
        }
    }

    /**
     * Fills in the banner's unit and size, then requests an ad, with collapsible extras when
     * asked. A null size means no request is made. Any failure sets bannerLoadFailed so onResume
     * tries again.
     */
    private void loadAd(String appId, boolean collapsibleBanner) {
        AdSize adSize;
        try {
            // getAdSize relies on WindowMetrics from API 30, so older devices take the legacy
            // path.
            if (Build.VERSION.SDK_INT >= 30) {
                adSize = this.getAdSize();
            } else {
                adSize = this.getAdSizeLegacy();
            }
            if (adSize != null) {
                try {
                    // Unit and size are set only while still unset, so an AdView that already has
                    // them keeps its first values.
                    if (adView.getAdUnitId() == null)
                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    if (adView.getAdSize() == null)
                    adView.setAdSize(adSize);
                } catch (Exception e) {
                    ErrorLogger.log(this.getClass().getName(), "Error anuncios", "", e);
                }

                AdRequest bannerAdRequest =  new AdRequest.Builder().build();

                if(collapsibleBanner){
                    // The collapsible banner is requested through AdMob network extras: it is
                    // anchored at the bottom, with a new random request id for each load.
                    Bundle extras = new Bundle();
                    extras.putString("collapsible", "bottom");
                    extras.putString("collapsible_request_id",UUID.randomUUID().toString());
                    bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                }

                adView.loadAd(bannerAdRequest);
            }

        } catch (Exception e) {
            ErrorLogger.log(this.getClass().getName(), "Thread.currentThread()", "", e);
            AppConstants.bannerLoadFailed = true;
        }
    }

    /**
     * Tells whether the no-ads window stored in Preferences is still open. A future year, or the
     * same year with a stored day on or after today, returns true. A past day in this year returns
     * false and stores yesterday's day of year under "dayOfYearNoAds". Errors return false, so ads
     * show.
     */
    public boolean isAdsDisabledByVideo() {
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----publicidadDesactivadaPorVideo");
        try {

            //Dia y año actual
            Calendar calendar = new GregorianCalendar();
            int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
            int currentYear = calendar.get(Calendar.YEAR);
            //Dia y año de la ultima vez que se vio el video
            int noAdsYear = Preferences.getNoAdsYear(this.getApplicationContext());
            int noAdsDay = Preferences.getNoAdsDayOfYear(this.getApplicationContext());

            if (noAdsYear > currentYear) {
                return true;
            }
            //Ya se ha visto el video hoy
            if (noAdsYear == currentYear && noAdsDay >= currentDay) {
                return true;
            }

            //Pasar al dia anterior
            if (noAdsYear == currentYear && noAdsDay < currentDay) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                int mostrarAnunciosEn = currentDay - 1;
                editor.putInt("dayOfYearNoAds", mostrarAnunciosEn);
                editor.commit();
                return false;
            }
            // A stored year before this one falls through to here without writing anything.
            return false;
        } catch (Exception e) {
            ErrorLogger.log("", "publicidadDesactivadaPorVideo", "", e);
            return false;
        }
    }

    /**
     * Nothing happens unless the background type preference is "1".
     */
    public void setImageBitmap2(ImageView imageView, Bitmap bitmap) {
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----setImageBitmap");
        try {
            // Other background types skip the decode, so currentBitmap and the view are left as
            // they were.
            if ("1".equals(Preferences.getBackgroundType(instance))) {
                RequestBuilder<Drawable> builder;
                if (bitmap == null) {
                    // With no bitmap given, the preview is loaded from cameraUri. The same Uri is
                    // decoded into currentBitmap so the save paths have something to compress.
                    currentBitmap = MediaStore.Images.Media.getBitmap(instance.getContentResolver(), cameraUri);
                    builder = Glide.with(instance).load(cameraUri);
                } else {
                    builder =  Glide.with(instance).load(bitmap);
                }
                builder.into(imageView);
            }

        } catch (Exception e) {
            // If Glide or the decode fails, the Uri is decoded again and set directly on the view;
            // a second failure is only logged.
            try {
                ErrorLogger.log(LOG_TAG, "setImageBitmap()", "", e);
                currentBitmap = MediaStore.Images.Media.getBitmap(instance.getContentResolver(), cameraUri);
                imageView.setImageBitmap(currentBitmap);
            } catch (Exception e1) {
                ErrorLogger.log(LOG_TAG, "setImageBitmap()", "", e1);
            }

        }

    }

    /**
     * Loads a drawable resource through Glide. If Glide throws, the resource is set directly on
     * the view.
     */
    public void setImageDrawable(ImageView imageView, int drawable) {
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----setImageDrawable");
        try {
            Glide.with(instance).load(drawable).into(imageView);
        } catch (Exception e) {
            imageView.setImageDrawable(getResources().getDrawable(drawable));
        }
    }

    /**
     * Decides whether ads may show. In the one hard-coded year, days below 1 + changeDayValue are
     * ad-free; with the value 1 that is only day 1. When expirationDate is true, an open no-ads
     * window from isAdsDisabledByVideo also turns ads off.
     */
    public boolean shouldShowAds(int changeDayValue, boolean expirationDate){
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----showAds");
        Calendar calendar = new GregorianCalendar();
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);
        boolean show = true;
        if( year == 2020 && dayOfYear < 1 + changeDayValue) {
            show = false;
        }
        if( expirationDate && isAdsDisabledByVideo()) {
            show = false;
        }
        return show;
    }

    /**
     * Builds a fresh AdView in the container when ads are allowed. The ad is not requested here:
     * the layout listener requests it once the container has been measured. Any error sets both
     * banner failure flags so onResume retries.
     */
    public void loadBannerAd() {
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----bannerAdMob");
        try {
            // Cleared before the check so a banner that is not built because ads are off does not
            // trigger rebuild attempts in onResume.
            AppConstants.bannerLoadFailed = false;
            if (this.shouldShowAds(1, true)) {
                AppConstants.bannerLoadFailed = false;
                // A banner built again after a failed load replaces the earlier one.
                if (adView != null) {
                    bannerContainer.removeView(adView);
                    adView.destroy();
                }
                bannerShown = false;
                adView = new AdView(MenuTakeImagenForBackground.instance);
                bannerContainer.addView(adView);
                // The listener waits for a layout pass so bannerContainer has a real width when
                // getAdSize reads it. The listener is never removed, so bannerShown makes sure the
                // ad loads only on the first pass after each build.
                bannerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!bannerShown) {
                            bannerContainer.setBackgroundColor(-14671840);
                            bannerShown = true;
                            loadAd("ca-app-pub-0000000000000000/0000000000", false);
                        }
                    }
                });
            }
        } catch (Exception e) {
            AppConstants.bannerError = true;
            AppConstants.bannerLoadFailed = true;
            ErrorLogger.log(this.getClass().getName(), "Thread.currentThread()", "", e);
        }
    }
    /**
     * Decides what the preview shows. With background type "1" and an existing file, it loads that
     * file and records its name without the extension. With type "2", or type "1" whose file is
     * missing, it shows one of the built-in backgrounds. Other types show the default drawable.
     * Errors show the read-error message.
     */
    public void showImage(String fileName) {
        // Fondo por defecto
        int currentDrawable = R.drawable.fondo_foto_por_defecto;
        try {
                currentImageName = fileName;
                Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----establecerImagen");
                //Conseguir la cadena con el nombre de la imagen seleccionada en las preferencias o en el menu
                AppConstants.reloadImage = false;
                // An empty name, or a pending choice from the favorites list, switches to the
                // list's name and clears the list flag.
                if (("".equals(currentImageName) || (AppConstants.imageChosenFromList && !"".equals(AppConstants.chosenImageName)))) {
                    AppConstants.imageChosenFromList = false;
                    currentImageName = AppConstants.chosenImageName;
                }
                //Si el nombre no tiene la extension la agregamos
                if (currentImageName.indexOf("jpg") == -1) {
                    currentImageName += ".jpg";
                }

                String rutaImagen = photoDir.getAbsolutePath();
                ImageView imagenCharactersFont = findViewById(R.id.previewImage);

                //Trabajar con el directorio de la imagen
                File imgFile = new File(rutaImagen + File.separator + currentImageName);
                String guardarImagen = Preferences.getBackgroundType(instance);
                if ("1".equals(guardarImagen) && imgFile.exists()) {
                    Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----establecerImagen_1");
                    // cameraUri is pointed at the saved file so setImageBitmap2 decodes it into
                    // currentBitmap.
                    cameraUri = FileProvider.getUriForFile(instance, AppConstants.applicationId + ".provider", imgFile);
                    int strLen = currentImageName.length();
                    // Cuts the four-character ".jpg" off again before storing the name, so the
                    // preference keeps the bare name that the save paths store.
                    String imageName = currentImageName.substring(0, Math.max(0, strLen - 4));
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("mainPhotoForBackground", imageName);
                    editor.commit();
                    setImageBitmap2(imagenCharactersFont, null);
                    // Sets the freshly decoded bitmap directly as well, after the Glide load has
                    // been queued.
                    imagenCharactersFont.setImageBitmap(currentBitmap);
                } else {
                    if ("3".equals(guardarImagen)) {
                        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----establecerImagen_3");
                    } else if (!"2".equals(guardarImagen) && !"1".equals(guardarImagen)) {
                        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----establecerImagen_else");
                    } else {
                        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----establecerImagen_2");
                        String foto = Preferences.getDefaultBackground(instance);
                        // Maps default background values "1" to "7" to built-in drawables; any
                        // other value keeps the default image set at the top of the method.
                        switch (foto) {
                            case ("1"):
                                currentDrawable =  R.drawable.aqua_background;
                                break;
                            case ("2"):
                                currentDrawable =  R.drawable.background_blank;
                                break;
                            case ("3"):
                                currentDrawable =  R.drawable.background_blue;
                                break;
                            case ("4"):
                                currentDrawable =  R.drawable.background_dark;
                                break;
                            case ("5"):
                                currentDrawable =  R.drawable.background_orange;
                                break;
                            case ("6"):
                                currentDrawable =  R.drawable.background_purple;
                                break;
                            case ("7"):
                                currentDrawable =  R.drawable.background_red;
                                break;
                            default:
                                break;
                        }
                    }
                    setImageDrawable(imagenCharactersFont, currentDrawable);
                }
        } catch (Exception e) {
            showMessage(R.string.photo_location_read_error);
            ErrorLogger.log(this.getClass().getName(), "Thread.currentThread", "", e);
        }
    }

    /**
     * Shows a one-button message for a string resource in the shared dialog slot, dismissing any
     * dialog that is still open first. Errors are only logged, so a failed message never
     * interrupts the caller.
     */
    public void showMessage(Integer resource) {
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----mensajeNotificacion");
        try {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                    dialogBuilder = null;
                    dialog = null;
                } catch (Exception e) {
                    ErrorLogger.log("exceptionDialogGlobal", "exceptionDialogGlobal", "", e);
                }
            }
            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage(getString(resource));
            // OK and cancel both just dismiss; the field is not cleared here, and the next dialog
            // replaces it.
            dialogBuilder.setPositiveButton(getString(R.string.message_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ignored) {

                    }
                }
            });
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ignored) {

                    }
                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        } catch (Exception e) {
            ErrorLogger.log("mensajeNotificacion", "mensajeNotificacion", "", e);
        }
    }

    /**
     * onCreate's entry point for ads. loadBannerAd repeats the same check itself, so a direct call
     * from onResume follows the same rule.
     */
    public void showAdsIfAllowed(){
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----mostrarAnuncios");
        if (shouldShowAds(1,true)) {
            this.loadBannerAd();
        }
    }

    /**
     * Releases the banner and dismisses any open dialog before the activity's window goes away,
     * and marks the image menu as closed for other screens.
     */
    @Override
    protected void onDestroy() {
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----onDestroy");
        AppConstants.imageMenuClosed = true;
        System.gc();
        if (adView != null) {
            adView.destroy();
        }
        // Dismissing here keeps the shared dialog from outliving the activity that owns its
        // window.
        if (dialog != null) {
            try {
                dialog.dismiss();
                this.dialog = null;
                this.dialogBuilder = null;
            } catch (Exception e) {
                ErrorLogger.log("MenuTakeImagenForBackground", "dialogGlobal.dismiss()", "", e);
            }
        }
        super.onDestroy();
    }

    /**
     * Hides and pauses the banner, colors the container by the no-ads state, and removes any open
     * dialog and the keyboard so nothing is left attached to the paused window. Each group has its
     * own catch so one failure does not skip the rest.
     */
    @Override
    protected void onPause() {
        try {
            Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----onPause");
            hideBanner();
            // While the no-ads window is open the container is white; otherwise it is black,
            // matching onResume.
            if (isAdsDisabledByVideo()) {
                hideBanner();
                bannerContainer.setBackgroundColor(Color.WHITE);
            } else {
                bannerContainer.setBackgroundColor(Color.BLACK);
            }
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception e)
        {
            ErrorLogger.log("MenuTakeImagenForBackground", "On Pause", "", e);
        }
        // Dismissing here means a half-typed name in the save dialog is dropped when the activity
        // pauses.
        if (dialog != null) {
            try {
                dialog.dismiss();
                this.dialog = null;
                this.dialogBuilder = null;
            } catch (Exception e) {
                ErrorLogger.log("MenuTakeImagenForBackground", "dialogGlobal.dismiss()", "", e);
            }
        }
        //Cuadro nombre imagen
        try {
            if (nameInput != null && this.dialog != null) {
                nameInput.getParent().clearChildFocus(nameInput);
                nameInput.clearFocus();
                this.dialog.dismiss();
                this.dialogBuilder = null;
                this.dialog = null;
            }
        } catch (Exception e) {
            Log.e("Preferences","ViewParent",e);
        }


        try {
            // The keyboard is hidden even after the dialog is gone, using the text field's window
            // token.
            if (nameInput != null) {
                nameInput.clearFocus();
                InputMethodManager imm = (InputMethodManager) nameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("Preferences","ViewParent",e);
        }
        super.onPause();
    }
    /**
     * Answers the permission requests made with codes 11 (camera) and 12 (storage). A grant
     * resumes the action that asked for it; a denial or an empty result shows an explanation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----onRequestPermissionsResult");

        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhotoButton.setEnabled(true);
                }
                break;
            }
            case 11: // If request is cancelled, the result arrays are empty.
                // An empty grant array means the request was cancelled, and it is treated like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto(previewImage);
                } else {
                    showMessage(R.string.take_photo_message);
                }
                break;
            case 12: // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After the grant, the gallery flow runs its permission check again, finds the
                    // permission and opens the picker.
                    takeImageFromGallery(previewImage);
                } else {
                    showMessage(R.string.take_photo_gallery_message);

                }
                break;
            default:
                break;
        }
    }
    /**
     * Runs each time the screen comes back: applies the keep-screen-on preference, honours a
     * pending finish request, redraws the preview from the stored name and brings the banner back
     * in line with the no-ads state.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //Mantener la pantalla encendida si esta activado en las preferencias
        if(Preferences.isKeepScreenOn(MenuTakeImagenForBackground.instance)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----onResume");
        // Another screen can ask this menu to close by setting the flag; it is reset so it only
        // closes one visit.
        if (AppConstants.finishImageMenu) {
            AppConstants.finishImageMenu = false;
            Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----onResume-----this.finish");
            finish();
        }

        //Establecer la imagen del cuadrado
        // Redraws the preview from the saved main photo name every time the activity comes back.
        String nombreFichero = Preferences.getMainPhotoName(instance);
        this.showImage(nombreFichero);

        // A banner whose earlier load failed is rebuilt here, then shown, unless the no-ads window
        // is open.
        if (isAdsDisabledByVideo()) {
            hideBanner();
            bannerContainer.setBackgroundColor(Color.WHITE);
        } else {
            bannerContainer.setBackgroundColor(Color.BLACK);
            if (AppConstants.bannerLoadFailed) {
                this.loadBannerAd();
            }
            this.showBanner();
        }

        // The same rebuild and show steps are checked once more, independently of the branch
        // above.
        if (AppConstants.bannerLoadFailed) {
            this.loadBannerAd();
        }
        if (!isAdsDisabledByVideo()) {
            this.showBanner();
        }

        // The AdView is resumed only when one exists and ads are allowed under both checks.
        if (adView != null && !isAdsDisabledByVideo() && this.shouldShowAds(0,true)) {
            adView.resume();
        }
        // A pending reload redraws the preview with an empty name, so showImage takes the name
        // chosen from the favorites list.
        if (AppConstants.reloadImage) {
            this.showImage("");
        }
    }

    /**
     * GONE removes the banner from the layout, not just its drawing; the container and its
     * background color stay.
     */
    private void hideBanner() {
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----ocultarBanner");
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    private void showBanner() {
        Log.d(LOG_TAG, "-----MenuTakeCropActivity-----MenuTakeImagenForBackground-----verBanner");
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }
}
