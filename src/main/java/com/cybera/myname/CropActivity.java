/*
 * Lets the user crop a picture to the screen's aspect ratio, save it as a JPEG in the app's images
 * folder, and see an adaptive banner ad meanwhile. onCreate reads the screen size, file name and
 * source Uri from the launching intent, sets up the crop view and calls establecerImagen.
 * establecerImagen loads the bitmap from that Uri or from a saved file, corrects its EXIF rotation
 * and caps its size. The crop, save, back and pause paths all lead to doCrop or guardarImagen,
 * which write the crop on a background thread, record the name in default SharedPreferences, set
 * AppConstants flags and finish the activity. Ad visibility is recomputed on every resume and
 * pause from a stored no-ads day and year.
 */
package com.cybera.myname;

import common.AppConstants;
import common.ErrorLogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;


/**
 * Acts as the click listener for all six buttons; the save and crop buttons both go through doCrop
 * and differ only in whether a name dialog is shown first.
 */
public class CropActivity extends Activity implements View.OnClickListener {

    /**
     * Set up in onCreate with the screen ratio and output size; its getCroppedBitmap result is
     * what every save path writes to disk.
     */
    public  CropImageView cropImageView;
    /**
     * Source Uri taken from the intent extra "Uri"; when it is null, establecerImagen reads the
     * previously saved file named by fileName instead.
     */
    private Uri         imageUri;
    /**
     * First holds the loaded, rotated and resized source image, then the crop result taken in
     * doCrop or onPause; the save thread compresses whatever this field holds when it runs.
     */
    private Bitmap      croppedBitmap;

    private ImageButton buttonRotateLeft;
    private ImageButton buttonRotateRight;
    private ImageButton buttonCrop;
    private ImageButton buttonHelp;
    private ImageButton buttonSaveCrop;

    private TextView    buttonSaveCrop2;

    /**
     * Name from the intent extra "nombreFichero"; several methods drop its last four characters to
     * get a base name, so "photo.jpg" becomes "photo".
     */
    private String      fileName;
    /**
     * The "images" subfolder of the app's external files directory, created in onCreate if
     * missing; every save, lookup and temp-file path is built from it.
     */
    private File        imageDir;
    /**
     * Last FileProvider Uri built, either for the saved file being loaded or for temp.jpg just
     * before it is deleted.
     */
    private Uri         fileUri;
    /**
     * Copied from the intent extra "vieneDe".
     */
    private String      origin;


    /**
     * Assigned in onCreate and used as the Context for Glide, the content resolver and
     * FileProvider; the save thread also finishes the activity through it.
     */
    public  static CropActivity    instance;

    /**
     * Pixel sizes from the intent extras; they set both the ratio of the crop frame and the
     * largest size of the cropped output.
     */
    private Integer     screenWidth, screenHeight;

    /**
     * Holds the AdView; its background is white while ads are off for today, black otherwise, and
     * dark grey once a banner starts loading.
     */
    public LinearLayout             bannerContainer;
    /* Para AdMob */
    AdView                         adView;
    private final int        MAX_RETRIES = 2;

    private        final F1.b_2 emptyListener = new F1.b_2() {
    };

    private final F1.a_2 emptyCallback = new F1.a_2() {
    };

    /**
     * Pixel limit per side applied by resizeBitmap.
     */
    private final Integer MAX_BITMAP_DIMENSION = 3000;

    int counter = 0;
    String bannerTag = "BANNER_FILTRO";

    /**
     * Stops the layout listener in bannerAdMob from requesting an ad more than once per AdView,
     * since layout passes repeat; reset to false whenever a new AdView is built.
     */
    private boolean bannerLoaded = false;

    /**
     * Picks the action by view id: the rotate buttons turn the crop view 90 degrees either way,
     * either save button opens the name dialog, crop saves right away under a generated name, and
     * help shows instructions. Any exception is logged instead of propagated.
     */
    @Override
    public void onClick(View v) {
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----onClick");
        try {
            if (v.getId() == R.id.buttonRotateLeft) {
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
            } else if (v.getId() == R.id.buttonRotateRight) {
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            } else if (v.getId() == R.id.buttonSaveCrop || v.getId() == R.id.buttonSaveCrop2) {
                doCrop(true);
                // Set after doCrop returns; doCrop catches its own errors, so this flag is set
                // even if the name dialog could not be shown.
                AppConstants.saveRequested = true;
            } else if (v.getId() == R.id.buttonHelp) {
                mostrarDialogoAyuda();
            } else if (v.getId() == R.id.buttonCrop) {
                doCrop(false);
            }
        }
        catch (Exception e) {
            ErrorLogger.log("cropactivity","Thread.currentThread","", e );
        }
    }

    /**
     * Back does not just close the screen: it saves the current crop, and the save thread finishes
     * the activity after writing. The activity finishes here only if an exception escapes doCrop.
     */
    @Override
    public void onBackPressed() {
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----onClick");
        try {
            doCrop(false);
        } catch (Exception e) {
            ErrorLogger.log(getClass().getName(),"Thread.currentThread","", e );
            instance.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags in AppConstants are shared with other screens; cropped starts false so that
        // onPause autosaves the crop if the user leaves without pressing a button.
        AppConstants.activityRunning = true;
        Log.d("CropActivity","-----MenuTakeCropActivity-----CropActivity-----onCreate");
        AppConstants.cropActivityCreated = true;
        setContentView(R.layout.activity_crop);
        AppConstants.cropped = false;
        // Must be set before establecerImagen runs, because that method uses instance as its
        // Context.
        instance = this;

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras; getInt gives 0 for a missing key, and both values go
        // straight into the crop ratio and output size.
        screenWidth = extras.getInt("widthPixels");
        screenHeight = extras.getInt("heightPixels");

        cropImageView = findViewById(R.id.cropImageView);
        // The custom ratio applies in CUSTOM mode, which is the mode left after both setCropMode
        // calls; for example a 1080x1920 screen gives a 9:16 crop frame.
        cropImageView.setCustomRatio(screenWidth, screenHeight);
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        cropImageView.setCropMode(CropImageView.CropMode.CUSTOM);

        // Limits the cropped bitmap to the screen's pixel size, and keeps the frame from being
        // dragged smaller than 100 dp.
        cropImageView.setOutputMaxSize(screenWidth, screenHeight);
        cropImageView.setMinFrameSizeInDp(100);

        fileName = extras.getString("nombreFichero");

        Uri uri = extras.getParcelable("Uri");

        origin = extras.getString("vieneDe");

        bannerContainer   =  findViewById(R.id.bannerContainer);
        bannerContainer.setBackgroundColor(Color.BLACK);

        // getExternalFilesDir can return null, which makes getAbsolutePath throw; the catch then
        // uses a fixed external path.
        try {
            imageDir = new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/images");
        }
        catch (Exception e) {
            imageDir = new File("/storage/emulated/0/Android/data/com.example.photoapp/files/images");
        }
        // A failed mkdirs is only logged; later reads and writes in this folder then fail inside
        // their own try blocks.
        if (!imageDir.exists()) {
            if (!imageDir.mkdirs()) {
                Log.d("guardarImagen", "+++++++++failed to create directory");
            }
        }

        // Runs after imageDir and fileName are set, because the fallback branches build the saved
        // file's path from both.
        establecerImagen(uri);

        buttonRotateLeft = findViewById(R.id.buttonRotateLeft);
        buttonRotateRight = findViewById(R.id.buttonRotateRight);
        buttonSaveCrop = findViewById(R.id.buttonSaveCrop);
        buttonSaveCrop2 = findViewById(R.id.buttonSaveCrop2);
        // Both save buttons start hidden, yet they still get click listeners below.
        try {
            buttonSaveCrop.setVisibility(View.INVISIBLE);
            buttonSaveCrop2.setVisibility(View.INVISIBLE);
        }
        catch(Exception ignored){}
        buttonHelp = findViewById(R.id.buttonHelp);
        buttonCrop = findViewById(R.id.buttonCrop);

        buttonRotateLeft.setOnClickListener(this);
        buttonRotateRight.setOnClickListener(this);
        buttonSaveCrop.setOnClickListener(this);
        buttonSaveCrop2.setOnClickListener(this);
        buttonHelp.setOnClickListener(this);
        buttonCrop.setOnClickListener(this);

        // Ads are set up last, once bannerContainer has been found.
        mostrarAnuncios();
    }

    /**
     * Tries three sources in order: the given Uri, then the saved file imageDir/fileName(.jpg),
     * then a bundled placeholder drawable. The "changeBackground" preference records the outcome:
     * "1" when the Uri or saved file loaded on the first pass, "2" when the saved file loaded in
     * the catch block, "3" for the placeholder. Any exception in the first pass reruns the
     * saved-file lookup in the outer catch.
     */
    public void establecerImagen(Uri data) {
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----establecerImagen");
        imageUri = data;
        Log.d("CropActivity","-----MenuTakeCropActivity-----CropActivity-----establecerImagen_pre");
        try {
            if (imageUri != null) {
                Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----establecerImagen_1");
                try {
                    // Decodes the full image, applies its EXIF rotation, then caps it at
                    // MAX_BITMAP_DIMENSION per side, each step replacing croppedBitmap.
                    croppedBitmap = MediaStore.Images.Media.getBitmap(instance.getContentResolver(), imageUri);
                    croppedBitmap = rotateImageIfRequired(instance, croppedBitmap, imageUri);
                    croppedBitmap = resizeBitmap(croppedBitmap);
                }
                catch (OutOfMemoryError e) {
                    ErrorLogger.log(getClass().getName(), "Thread.currentThread()", "", null );
                    mensajeNotificacion(R.string.NoLoadImage);
                }

                // Glide is tried first; if it throws, the bitmap is set on the view directly.
                try {
                    Glide.with(instance)
                            .load(croppedBitmap)
                            .into(cropImageView);
                }
                catch (Exception e) {
                    ErrorLogger.log(getClass().getName(), "Thread.currentThread()", "", e );
                    cropImageView.setImageBitmap(croppedBitmap);
                }

                // commit writes synchronously, so the preference is stored before the method goes
                // on.
                SharedPreferences  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("changeBackground", "1");
                editor.commit();
            } else {
                Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----establecerImagen_2");
                File f;
                String path = imageDir.getAbsolutePath();
                // Adds ".jpg" only when the name has no "jpg" in it, so "cat" becomes "cat.jpg"
                // and "cat.jpg" stays as it is.
                if (fileName.indexOf("jpg") == -1) {
                    fileName += ".jpg";
                }
                f = new File(path
                        + File.separator + fileName);
                // No saved file means there is nothing to show, so the placeholder drawable is
                // loaded and changeBackground becomes "3".
                if (!f.exists()) {
                    Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----establecerImagen_3");

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("changeBackground", "3");
                    editor.commit();
                    try {
                        Glide.with(instance)
                                .load(getResources().getDrawable(R.mipmap.pantalla_inicial_2_trimed_2))
                                .into(cropImageView);
                    } catch (Exception e) {
                        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----establecerImagen_3_catch_pre");
                        ErrorLogger.log(getClass().getName(), "Thread.currentThread()", "", e );
                        cropImageView.setImageDrawable(getResources().getDrawable(R.mipmap.pantalla_inicial_2_trimed_2));
                        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----establecerImagen_3_catch_post");
                    }
                } else {
                    // The file is opened through the app's FileProvider authority (applicationId +
                    // ".provider"), so decoding and EXIF reading use the same content-resolver
                    // path as the Uri case.
                    fileUri = FileProvider.getUriForFile(instance, AppConstants.applicationId + ".provider", f);

                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(instance.getContentResolver(), fileUri);

                    bitmap = rotateImageIfRequired(instance, bitmap, fileUri);
                    bitmap = resizeBitmap(bitmap);

                    // Drops the last four characters, the ".jpg" suffix: "cat.jpg" gives "cat".
                    // Math.max keeps the index at 0 for names shorter than four characters, which
                    // gives an empty base name.
                    int finIndex = fileName.length() - 4;
                    finIndex = Math.max(0,finIndex);
                    String nombreFinal = fileName.substring(0, finIndex);
                    SharedPreferences  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mainPhotoForBackground",nombreFinal);
                    editor.commit();
                    try {
                        Glide.with(instance)
                                .load(bitmap)
                                .into(cropImageView);
                    }
                    catch (Exception e) {
                        ErrorLogger.log(getClass().getName(),"Thread.currentThread()","", e );
                        cropImageView.setImageBitmap(bitmap);
                    }

                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    editor = sharedPreferences.edit();
                    editor.putString("changeBackground", "1");
                    editor.commit();
                }
            }
            Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----establecerImagen_____runnable");
        } catch (Exception e) {
            Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----establecerImagen_segundo_catch");
            try {

                File f;
                String path = imageDir.getAbsolutePath();
                if (fileName.indexOf("jpg") == -1) {
                    fileName += ".jpg";
                }
                f = new File(path
                        + File.separator + fileName);
                if (f.exists()) {
                    Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----establecerImagen_segundo_catch_1");
                    fileUri = FileProvider.getUriForFile(instance, AppConstants.applicationId + ".provider", f);

                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(instance.getContentResolver(), fileUri);

                    bitmap = rotateImageIfRequired(instance, bitmap, fileUri);
                    bitmap = resizeBitmap(bitmap);

                    int finIndex = fileName.length() - 4;
                    finIndex = Math.max(0,finIndex);
                    String nombreFinal = fileName.substring(0, finIndex);
                    SharedPreferences  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mainPhotoForBackground", nombreFinal);
                    editor.commit();
                    try {
                        Glide.with(instance)
                                .load(bitmap)
                                .into(cropImageView);
                    }
                    catch (Exception ee) {
                        ErrorLogger.log(getClass().getName(),"Thread.currentThread()","", ee );
                        cropImageView.setImageBitmap(bitmap);
                    }

                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    editor = sharedPreferences.edit();
                    editor.putString("changeBackground","2");
                    editor.commit();
                }
                else {
                    Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----establecerImagen_segundo_catch_2");
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("changeBackground","3");
                    editor.commit();
                    try {
                        Glide.with(instance)
                                .load(getResources().getDrawable(R.mipmap.pantalla_inicial_2_trimed_2))
                                .into(cropImageView);
                    } catch (Exception ee) {
                        ErrorLogger.log(getClass().getName(),"Thread.currentThread()","", ee );
                        cropImageView.setImageDrawable(getResources().getDrawable(R.mipmap.pantalla_inicial_2_trimed_2));
                    }
                }


            }
            catch (Exception exceptionEnFinal) {
                Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----establecerImagen_OTRO_catch");
                ErrorLogger.log(getClass().getName(),"Thread.currentThread()","", exceptionEnFinal );
                Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----establecerImagen_____runnable_catch_catch");

            }
            Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----establecerImagen_____runnable_catch");
        }
    }

    // Scales the bitmap down only when both sides exceed the maximum dimension
    public Bitmap resizeBitmap(Bitmap originalBitmap) {
        // An image of 3000 pixels or less on either side keeps its size; createScaledBitmap is
        // still called, with the original dimensions.
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----resizeBitMap");
        try {
            Integer targetHeight;
            Integer targetWidth;
            Bitmap resizedBitmap;

            // Defaults to the original size, so only the branch below changes the target
            // dimensions.
            targetWidth = originalBitmap.getWidth();
            targetHeight = originalBitmap.getHeight();

            // The longer side is scaled to exactly MAX_BITMAP_DIMENSION, and the other side keeps
            // the aspect ratio.
            if (originalBitmap.getWidth() > MAX_BITMAP_DIMENSION && originalBitmap.getHeight() > MAX_BITMAP_DIMENSION) {
                Integer width = originalBitmap.getWidth();
                Integer height = originalBitmap.getHeight();

                // Example: 4000x3500 has width >= height, so width becomes 3000 and height
                // 3500*3000/4000 = 2625, with integer division dropping any fraction. A 4000x2000
                // image is not resized, because its height is not above the limit.
                if (width >= height) {
                    width = MAX_BITMAP_DIMENSION;
                    height = (height * MAX_BITMAP_DIMENSION) / originalBitmap.getWidth();
                } else {
                    height = MAX_BITMAP_DIMENSION;
                    width = (width * MAX_BITMAP_DIMENSION) / originalBitmap.getHeight();
                }


                targetWidth = width;
                targetHeight = height;
            }

            // filter=false picks nearest-neighbour sampling. On any exception, such as a null
            // input, the input is returned as it is.
            resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, targetWidth, targetHeight, false);

            return (resizedBitmap);

        } catch (Exception e) {
            ErrorLogger.log(getClass().getName(),"Thread.currentThread","", e );
            return (originalBitmap);
        }
    }

    /**
     * Reads the EXIF orientation tag through the Uri's input stream and returns a copy rotated by
     * 90, 180 or 270 degrees. A missing tag defaults to ORIENTATION_NORMAL, which like every other
     * value returns the input. Errors opening or parsing also return the input unrotated.
     */
    private Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) {
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----rotateImageIfRequired");
        try {
            ExifInterface ei;
            int orientation;

            InputStream is = context.getContentResolver().openInputStream(selectedImage);

            // Above API 23 the EXIF reader is given the stream; older releases are given the Uri's
            // path component as a file name.
            if (Build.VERSION.SDK_INT > 23) {
                ei = new ExifInterface(is);
            }
            else {
                ei = new ExifInterface(selectedImage.getPath());
            }
            is.close();

            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Bitmap rotatedBitmap;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedBitmap = rotateImage(img, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedBitmap = rotateImage(img, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedBitmap = rotateImage(img, 270);
                    break;
                default:
                    rotatedBitmap = img;
            }
            return rotatedBitmap;

        } catch (Exception e) {
            ErrorLogger.log(getClass().getName(),"Thread.currentThread","", e );
            return (img);
        }
    }


    /**
     * Builds a rotated copy with bilinear filtering and then recycles the source, so callers must
     * use only the returned bitmap. If createBitmap throws, the source is returned without being
     * recycled.
     */
    private Bitmap rotateImage(Bitmap source, int angle) {
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----rotateImage");
        try {
            Matrix matrix;
            Bitmap bitmap;

            matrix = new Matrix();
            matrix.postRotate(angle);
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                    matrix, true);
            source.recycle();
            return bitmap;

        } catch (Exception e) {
            ErrorLogger.log(getClass().getName(),"Thread.currentThread","", e );
            return (source);
        }
    }

    //return true si hay vídeo activo y debe desactivar la publicidad, returna falso si no hay vídeo o no debe desactivar la publi
    public boolean publicidadDesactivadaPorVideo() {
        // True while ads are switched off for today by a stored year and day of year; any
        // exception counts as not switched off.
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----publicidadDesactivadaPorVideo");

        int dayOfYearActual, dayOfYearVariable, anioActual, anioVariable;

        try {
            Calendar calendar = new GregorianCalendar();

            dayOfYearActual = calendar.get(Calendar.DAY_OF_YEAR);

            anioActual = calendar.get(Calendar.YEAR);

            // Preferences supplies the last year and day of year on which ads stay off; ads remain
            // off through the whole of that day.
            anioVariable = Preferences.getNoAdsYear(getApplicationContext());
            dayOfYearVariable = Preferences.getNoAdsDayOfYear(getApplicationContext());

            // A stored year later than the current one keeps ads off for the rest of this year.
            if (anioVariable > anioActual) {
                return (true);
            } else if (anioVariable == anioActual) {
                // Example in the same year: stored day 100 and today day 100 returns true. On
                // today day 101 it returns false and writes 100, today minus one, under
                // "dayOfYearNoAds".
                if (dayOfYearVariable >= dayOfYearActual) {
                    return (true);
                } else if (dayOfYearVariable < dayOfYearActual) {
                    SharedPreferences  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("dayOfYearNoAds", dayOfYearActual - 1);
                    editor.commit();
                    return (false);
                }
            }
            // A stored year earlier than the current one means the no-ads period is over.
            return (false);
        } catch (Exception e) {
            ErrorLogger.log("","publicidadDesactivadaPorVideo","", e );
            return (false);
        }
    }

    public boolean showAds(int diaEnero, boolean comprobarVideo2020) {
        // With comprobarVideo2020 true, ads are refused while publicidadDesactivadaPorVideo is
        // true. In year 2020 ads start from day diaEnero+1, so diaEnero 1 shows them from day 2
        // on. In any other year they always show.
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----showAds");

        int     dayOfYear;
        int     year;
        Calendar calendar;

        calendar = new GregorianCalendar();

        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        year = calendar.get(Calendar.YEAR);

        if (comprobarVideo2020) {
            if (publicidadDesactivadaPorVideo()) {
                return (false);
            }
        }

        if (year == 2020) {
            if (dayOfYear >= (diaEnero+1)) {
                return (true);
            } else {
                return (false);
            }
        } else {
            return (true);
        }
    }

    public void mostrarAnuncios() {
        // Builds the banner only when showAds(1, true) allows it; bannerAdMob repeats the same
        // check because onResume also calls it directly.
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----mostrarAnuncios");
        if (showAds(1, true)) {
            bannerAdMob();
        }
    }


    public void bannerAdMob() {
        // Replaces any earlier AdView with a new one and puts off the ad request until
        // bannerContainer's next layout pass. adsFailed is cleared here and set again by any
        // failure here or in loadAd, which makes onResume call this method again.
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----bannerAdMob");
        try {
            AppConstants.adsFailed = false;
            if (showAds(1, true)) {
                AppConstants.adsFailed = false;
                // A banner built again after a failed load replaces the earlier one.
                if (adView != null) {
                    bannerContainer.removeView(adView);
                    adView.destroy();
                }
                bannerLoaded = false;
                adView = new AdView(instance);
                bannerContainer.addView(adView);
                // The ad size depends on the container width, so the ad is loaded once the layout is done
                bannerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!bannerLoaded) {
                            // The listener is never removed, so bannerLoaded is the only thing
                            // that stops later layout passes from sending more requests.
                            bannerContainer.setBackgroundColor(0xFF202020);
                            bannerLoaded = true;
                            // showNoPadsButtons is false, so the plain request without collapsible
                            // extras is sent.
                            loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",false);
                        }
                    }
                });
            }
        }
        catch (Exception e) {
            AppConstants.bannerFailed = true;
            AppConstants.adsFailed = true;
            ErrorLogger.log(getClass().getName(),"Thread.currentThread()","", e );
        }
    }

    private AdSize getAdSizeNewVersions() {
        // Uses the container's measured width in pixels, or the whole window width while the
        // container is still 0 wide, and turns it into dp for the adaptive banner. Example: 1080
        // px at density 2.75 gives 392 dp once the fraction is dropped. On error it falls back to
        // the display-metrics version.
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----getAdSizeNewVersions");
        try {
            Rect bounds;
            WindowMetrics windowMetrics;
            float containerWidth;
            int outWidth;

            // getCurrentWindowMetrics only exists from API 30, which is why loadAd calls this
            // method only on those releases.
            windowMetrics = getWindowManager().getCurrentWindowMetrics();
            bounds = windowMetrics.getBounds();
            containerWidth = bannerContainer.getWidth();
            if (containerWidth == 0) {
                outWidth = bounds.width();
            } else {
                outWidth = (int)containerWidth;
            }
            float density = getResources().getDisplayMetrics().density;
            int adWidth = (int) (outWidth / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
        catch (Exception e) {
            ErrorLogger.log(getClass().getName(), "Thread.currentThread()", "", e );
            return (getAdSizeOldVersions());
        }
    }

    private AdSize getAdSizeOldVersions() {
        // Takes the default display's full pixel width divided by density, for example 1080 px at
        // density 3.0 gives 360 dp. On error it returns null and sets adsFailed, and loadAd then
        // sends no request.
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----getAdSizeOldVersions");
        try {
            Display display;
            DisplayMetrics outMetrics;
            float widthPixels;
            int widthCompat;

            display = getWindowManager().getDefaultDisplay();
            outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            widthPixels = outMetrics.widthPixels;
            widthCompat = (int) (widthPixels / outMetrics.density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(instance, widthCompat);
        }
        catch (Exception e) {
            ErrorLogger.log(getClass().getName(),"Thread.currentThread()","", e );
            AppConstants.adsFailed= true;
            return (null);
        }
    }

    private void loadAd(final String advanceBannerAddId, boolean showNoPadsButtons)
    {
        // Chooses the sizing method by API level, sets the unit id and size only while they are
        // unset so that a reused AdView keeps its first values, and builds the request. Any
        // failure sets adsFailed so that onResume retries bannerAdMob.
        AdSize adSize;

        try {
            if (Build.VERSION.SDK_INT >= 30) {
                adSize = getAdSizeNewVersions();
            }
            else {
                adSize = getAdSizeOldVersions();
            }

            // A null size sends no request at all, and the AdView stays empty.
            if (adSize != null) {
                try {
                    if (adView.getAdUnitId() == null) {
                        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    }
                    if (adView.getAdSize() == null)
                    {
                        adView.setAdSize(adSize);
                    }
                }
                catch (Exception e) {
                    ErrorLogger.log(getClass().getName(), "Error anuncios", "", e);
                }
                AdRequest request = new AdRequest.Builder()
                        .build();

                // When asked, the request carries network extras that ask for a collapsible banner
                // anchored at the bottom, with a new random request id each time.
                if (showNoPadsButtons) {
                    Bundle extras = new Bundle();
                    extras.putString("collapsible", "bottom");
                    extras.putString("collapsible_request_id", UUID.randomUUID()
                            .toString());


                    request = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();


                }

                adView.loadAd(request);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(getClass().getName(),"Thread.currentThread()","", e );
            AppConstants.adsFailed= true;
        }
    }

    @Override
    protected void onPause() {
        // If the user leaves without using a button (cropped still false), the current crop is
        // saved under a generated name and the save thread finishes the activity. Then the banner
        // is hidden and paused, and any open dialog and the soft keyboard are closed.
        super.onPause();

        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----onClick");

        try {
            // doCrop sets cropped to true, so a pause that follows an explicit crop or save does
            // not write the image a second time.
            if (!AppConstants.cropped) {
                int finIndex = fileName.length() - 4;
                finIndex = Math.max(0,finIndex);
                String nombreFinal = fileName.substring(0, finIndex);

                croppedBitmap = cropImageView.getCroppedBitmap();
                guardarImagen(nombreFinal, false);

                SharedPreferences  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("mainPhotoForBackground",nombreFinal);
                editor.commit();
            }
        } catch (Exception e) {
            ErrorLogger.log("CropActivity", "On Pause", "", e );
        }

        try {
            // The banner is hidden on every pause; only the container colour depends on whether
            // ads are off for today.
            ocultarBanner();
            if (publicidadDesactivadaPorVideo()) {
                ocultarBanner();
                bannerContainer.setBackgroundColor(Color.WHITE);
            }
            else {
                bannerContainer.setBackgroundColor(Color.BLACK);
            }
            if (adView != null) {
                // Paired with adView.resume in onResume.
                adView.pause();
            }
        } catch (Exception e) {
            ErrorLogger.log("CropActivity", "On Pause", "", e );
        }

        // Dismisses the tracked dialog and clears both dialog fields together.
        if (dialogGlobal != null)
        {
            try {
                dialogGlobal.dismiss();
                dialogGlobal = null;
                dialogBuilderGlobal = null;
            }
            catch (Exception e) {
                ErrorLogger.log("CropActivity","dialogGlobal.dismiss()", "", e );
            }
        }
        try {
            if (nombreEditText != null && dialogGlobal != null) {
                nombreEditText.getParent().clearChildFocus(nombreEditText);
                nombreEditText.clearFocus();
                dialogGlobal.dismiss();
                dialogBuilderGlobal = null;
                dialogGlobal = null;
            }
        }
        catch (Exception e) {
            Log.e("DesktopActivity", "ViewParent", e);
        }

        try {
            // Hides the keyboard tied to the name field even after its dialog is gone, using the
            // field's window token.
            if (nombreEditText != null) {
                nombreEditText.clearFocus();
                View mView = nombreEditText;
                InputMethodManager imm = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("DesktopActivity", "ViewParent", e);
        }
    }

    private void ocultarBanner() {
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----ocultarBanner");

        if (adView != null) {
            adView.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onDestroy() {
        // Destroys the AdView and dismisses any tracked dialog; System.gc only asks for a
        // collection and gives no guarantee one runs.
        super.onDestroy();

        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----onDestroy");

        System.gc();

        if(adView != null)
        {
            adView.destroy();
        }
        if (dialogGlobal != null)
        {
            try {
                dialogGlobal.dismiss();
                dialogGlobal = null;
                dialogBuilderGlobal = null;
            }
            catch (Exception e) {
                ErrorLogger.log("CropActivity","dialogGlobal.dismiss()","", e );
            }
        }

    }

    @Override
    protected void onResume() {
        // Applies the keep-screen-on preference, then sets up the banner: while ads are off for
        // today it is hidden and the container turns white. Otherwise a failed earlier setup is
        // retried through bannerAdMob and the banner is made visible. The AdView is resumed last.
        super.onResume();

        if (Preferences.isKeepScreenOn(instance))
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----onResume");

        if (publicidadDesactivadaPorVideo()) {


            ocultarBanner();

            bannerContainer.setBackgroundColor(Color.WHITE);
        }
        else {
            bannerContainer.setBackgroundColor(Color.BLACK);
            // adsFailed is set by bannerAdMob, getAdSizeOldVersions or loadAd when they fail.
            if (AppConstants.adsFailed) {
                bannerAdMob();
            }
            verBanner();
        }
        // Needs an existing AdView, ads not off for today and showAds(0, true); in year 2020
        // diaEnero 0 lets ads show from day 1.
        if (adView != null && !publicidadDesactivadaPorVideo() && showAds(0, true)) {
            verBanner();
        }
        if (adView != null) {
            adView.resume();
        }
    }

    private void verBanner() {
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----verBanner");

        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }
    // DEFINE VARIABLES
    private AlertDialog dialogGlobal = null;
    /**
     * Builder of the dialog held in dialogGlobal; dialogGlobal tracks the one dialog shown at a
     * time, and every dismissal path clears both fields together.
     */
    private AlertDialog.Builder dialogBuilderGlobal=null;
    /**
     * Name field of the save dialog; it stays set after the dialog closes, so onPause can clear
     * its focus and hide its keyboard.
     */
    EditText nombreEditText = null;

    public void mensajeNotificacion(Integer nombreImagen)
    {
        // Shows the string resource given by its id with an OK button, replacing any dialog now
        // showing; OK and cancel both just dismiss it.
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----mensajeNotificacion");
        try {
            AlertDialog dialog;
            AlertDialog.Builder dialogBuilder;
            if (dialogGlobal != null && dialogGlobal.isShowing())
            {
                try {
                    dialogGlobal.dismiss();
                    dialogGlobal = null;
                    dialogBuilderGlobal = null;
                }
                catch (Exception e) {
                    ErrorLogger.log("exceptionDialogGlobal","exceptionDialogGlobal","", e );
                }
            }
            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilderGlobal = dialogBuilder;
            dialogBuilder.setMessage(getString(nombreImagen));

            dialogBuilder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    try {
                        dialog.dismiss();
                    }
                    catch (Exception e) {
                    }
                }
            });
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    try {
                        dialog.dismiss();
                    }
                    catch (Exception e) {
                    }
                }
            });
            dialog = dialogBuilder.create();
            dialogGlobal = dialog;
            dialog.show();
        }
        catch (Exception e) {
            ErrorLogger.log("mensajeNotificacion","mensajeNotificacion","", e );
        }
    }

    private String devolverNombre(String nombre)
    {
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----devolverNombre");
        // Finds a free name in imageDir using contadorFichero: at 1 it checks "name.jpg", above 1
        // "name2.jpg", "name3.jpg" and so on. When the file exists the counter goes up and the
        // method calls itself. The counter is a field, so the outer call returns with the final
        // free number. Example: name.jpg and name2.jpg exist, so the result is "name3". The
        // counter is not reset between calls.
        try {
            File f;

            if (contadorFichero > 1) {
                f = new File(imageDir.getPath() + "/" + nombre + String.valueOf(contadorFichero) + ".jpg");
            } else {
                f = new File(imageDir.getPath() + "/" + nombre + ".jpg");
            }

            if (f.exists()) {
                contadorFichero++;
                devolverNombre(nombre);
                return (nombre + contadorFichero);
            } else {
                if (contadorFichero > 1) {
                    return (nombre + contadorFichero);
                } else {
                    return (nombre);
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.log(getClass().getName(),"Thread.currentThread","", e );
            // On error the current counter is appended and then incremented, so the next lookup
            // starts one higher.
            return (nombre + (contadorFichero++));
        }
    }

    /**
     * 1 means no suffix; the value carries over from one devolverNombre call to the next.
     */
    private   Integer           contadorFichero = 1;

    private void guardarImagen(final String fileName,  final boolean comprobarExistente)
    {
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----guardarImagen");
        // Stores the name and mode in fields and writes the JPEG on a new thread, so this method
        // returns before the file exists. With comprobarExistente false the name is replaced by a
        // free "mainPhotoForBackground" variant from devolverNombre. With true the given name is
        // kept, with "-n" added if it is taken. A successful write sets imageSaved, savedImageName
        // and mainNeedsRefresh, removes temp.jpg and finishes the activity.
        try {

            // The runnable reads renameIfFileExists and nombreImagen when it runs, not the
            // parameters, so these fields decide what is written.
            renameIfFileExists = comprobarExistente;
            this.nombreImagen = fileName;

            Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----guardarImagen_____Pre_runnable");
            final Runnable runnable = new Runnable() {

                @Override
                public void run() {

                    if (!renameIfFileExists) {
                        // With renaming off, the name passed in is ignored and a counter-based
                        // name is used instead.
                        nombreImagen = devolverNombre("mainPhotoForBackground");
                    }

                    SharedPreferences  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mainPhotoForBackground",nombreImagen);
                    editor.commit();

                    String path = imageDir.getPath() + "/" + nombreImagen + ".jpg";
                    tempFilePath = imageDir.getPath() + "/temp.jpg";

                    File f = new File(path);

                    if (f.exists()&& renameIfFileExists) {
                        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----guardarImagen_____thread_1");
                        try {

                            int contador = 1;
                            // Tries name-1 up to name-19. Example: name.jpg and name-1.jpg exist,
                            // so the loop checks name-1 (taken, contador 2), then name-2 (free,
                            // contador 3), and the image is saved as name-2.
                            while (f.exists() && contador < 20) {
                                path = imageDir.getPath() + "/" + nombreImagen + "-" + contador + ".jpg";
                                f = new File(path);
                                contador++;
                            }

                            nombreImagen = nombreImagen + "-" + (contador - 1);

                            FileOutputStream out = new FileOutputStream(imageDir + "/" + nombreImagen + ".jpg");

                            try {
                                // Quality comes from AppConstants.jpegQuality; the finally closes
                                // the stream even if compress throws.
                                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, AppConstants.jpegQuality, out);
                            } finally {
                                out.close();
                            }

                            AppConstants.imageSaved = true;
                            AppConstants.savedImageName = nombreImagen;

                            // temp.jpg in imageDir is deleted through the content resolver using a
                            // FileProvider Uri, only when it exists.
                            File     fDel = new File(tempFilePath);
                            if (fDel.exists()) {
                                fileUri = FileProvider.getUriForFile(instance, AppConstants.applicationId + ".provider", fDel);
                                instance.getContentResolver().delete(fileUri, null, null);
                            }


                            AppConstants.mainNeedsRefresh = true;
                            // The final suffixed name replaces the one written at the start of the
                            // run.
                            editor.putString("mainPhotoForBackground", nombreImagen);
                            editor.putBoolean("imagenSeleccionada", true);
                            editor.commit();

                            // finish is called from the worker thread through the static instance,
                            // after the file and preferences are written.
                            instance.finish();
                        } catch (Exception e) {
                            ErrorLogger.log(getClass().getName(),"Thread.currentThread","", e );
                            Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----guardarImagen_____thread_1_catch_1");
                        }
                    } else {
                        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----guardarImagen_____thread_2");
                        try {
                            // Writes straight to the chosen name, replacing any existing file of
                            // that name.
                            FileOutputStream out = new FileOutputStream(imageDir + "/" + nombreImagen + ".jpg");
                            try {
                                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, AppConstants.jpegQuality, out);
                            } finally {
                                out.close();
                            }

                            AppConstants.imageSaved = true;
                            AppConstants.savedImageName = nombreImagen;

                            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            editor = sharedPreferences.edit();
                            editor.putBoolean("imagenSeleccionada", true);
                            editor.commit();

                            File     fDel = new File(tempFilePath);
                            if (fDel.exists()) {
                                fileUri = FileProvider.getUriForFile(instance, AppConstants.applicationId + ".provider", fDel);
                                instance.getContentResolver().delete(fileUri, null, null);
                            }

                            AppConstants.mainNeedsRefresh = true;

                            instance.finish();
                        } catch (Exception e) {
                            ErrorLogger.log(getClass().getName(),"Thread.currentThread()","", e );
                            Log.d("CropActivity","-----MenuTakeCropActivity-----CropActivity-----guardarImagen_____thread_2_catch");
                        }
                    }

                    Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----guardarImagen_____thread");
                }
            };

            // Runs on a plain background thread; only errors in creating or starting the thread
            // reach the catch below, while failures inside the runnable are logged there.
            new Thread(runnable).start();

            Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----guardarImagen_____Post");
        }
        catch (Exception e) {
            ErrorLogger.log(getClass().getName(), "Thread.currentThread","", e );
            mensajeNotificacion(R.string.Unexpected);
        }
    }

    /**
     * Picks the branch in guardarImagen's runnable: true keeps the given name and adds a "-n"
     * suffix if it is taken, false takes the name from devolverNombre.
     */
    private boolean renameIfFileExists = false;
    /**
     * Name, without ".jpg", that the runnable writes and stores in preferences.
     */
    private String nombreImagen = "mainPhotoForBackground";
    /**
     * Path of temp.jpg in imageDir, set by each save run before the file is deleted.
     */
    String tempFilePath = "";

    private void doCrop(boolean guardar) {
        // Marks the crop as done so onPause will not autosave again, stores the base name as
        // mainPhotoForBackground and takes the crop result. With guardar true the name dialog
        // decides the final name. Otherwise the crop is saved at once under a devolverNombre name.
        // Errors show a could-not-load notice.
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----doCrop");
        try {
            AppConstants.cropped = true;
            int finIndex = fileName.length() - 4;
            finIndex = Math.max(0,finIndex);
            String nombreFinal = fileName.substring(0, finIndex);

            SharedPreferences  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("mainPhotoForBackground",nombreFinal);
            editor.commit();

            croppedBitmap = cropImageView.getCroppedBitmap();

            if (guardar) {
                // The base name, such as "cat" for "cat.jpg", becomes the dialog's starting text.
                mostrarDialogoNombre(nombreFinal);
            } else {
                guardarImagen(nombreFinal, false);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(getClass().getName(),"Thread.currentThread","", e );
            mensajeNotificacion(R.string.NoLoadImage);
        }
    }

    private void mostrarDialogoNombre(String textoInicial) {
        // Shows a text field filled with the base name, with the cursor at the end and length
        // capped, and forces the soft keyboard open. Enter or Done on the keyboard, or the OK
        // button, stores the typed text as mainPhotoForBackground and saves with a "-n" suffix if
        // the name is taken. Cancel only clears focus, hides the keyboard and closes the dialog.
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----saveButton");
        try {
            AlertDialog dialog;
            AlertDialog.Builder dialogBuilder;
            if (dialogGlobal != null && dialogGlobal.isShowing())
            {
                try {
                    dialogGlobal.dismiss();
                    dialogGlobal = null;
                    dialogBuilderGlobal = null;
                }
                catch (Exception e) {
                    ErrorLogger.log("exceptionDialogGlobal","exceptionDialogGlobal","", e );
                }
            }
            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilderGlobal = dialogBuilder;
            // Set up the input
            dialogBuilder.setTitle(R.string.TypeName);
            nombreEditText = new EditText(this);


            nombreEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            nombreEditText.setText(textoInicial);

            nombreEditText.setSelection(textoInicial.length());

            // Input is capped at AppConstants.maxFileNameLength characters.
            nombreEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppConstants.maxFileNameLength)});
            nombreEditText.setOnEditorActionListener(
                    new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {


                            // keyEvent is null for editor actions such as Done, so it is checked
                            // before its key code is read; returning false lets the field's
                            // default handling go on.
                            if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                            {

                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(nombreEditText.getWindowToken(), 0);
                                SharedPreferences  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("mainPhotoForBackground",nombreEditText.getText().toString());
                                editor.commit();
                                guardarImagen(nombreEditText.getText().toString(), true);

                                AppConstants.mainNeedsRefresh = true;
                            }
                            return false;
                        }
                    }
            );
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard before the dialog appears; the OK, cancel and
            // keyboard-action paths each hide it again.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            dialogBuilder.setView(nombreEditText);
            // Set up the buttons
            dialogBuilder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nombreEditText.getWindowToken(), 0);
                    SharedPreferences  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mainPhotoForBackground",nombreEditText.getText().toString());
                    editor.commit();
                    // The typed text is used as it is, with no trimming; guardarImagen adds ".jpg"
                    // and, if the name is taken, a "-n" suffix.
                    guardarImagen(nombreEditText.getText().toString(), true);

                    // Focus clearing, keyboard hiding and dismissal are wrapped in their own try
                    // blocks so that one failure does not skip the rest.
                    try {
                        nombreEditText.getParent().clearChildFocus(nombreEditText);
                        nombreEditText.clearFocus();
                        if (dialogGlobal != null) {
                            dialogGlobal.dismiss();
                            dialogGlobal = null;
                        }
                        dialogBuilderGlobal = null;
                        imm = (InputMethodManager) nombreEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(nombreEditText.getWindowToken(), 0);
                    } catch (Exception e) {
                        Log.e("DesktopActivity", "ViewParent", e);
                    }

                    try {
                        dialog.dismiss();
                    }
                    catch (Exception e) {
                        Log.e("DesktopActivity", "Dismiss", e);
                    }

                    try {
                        nombreEditText.getParent().clearChildFocus(nombreEditText);
                        nombreEditText.clearFocus();
                        if (dialogGlobal != null) {
                            dialogGlobal.dismiss();
                            dialogGlobal = null;
                        }
                        dialogBuilderGlobal = null;
                        imm = (InputMethodManager) nombreEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(nombreEditText.getWindowToken(), 0);
                    } catch (Exception e) {
                        Log.e("DesktopActivity", "ViewParent", e);
                    }

                }
            });
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    try {
                        // Cancel saves nothing; it only closes the dialog, clears the tracked
                        // fields and hides the keyboard.
                        nombreEditText.getParent().clearChildFocus(nombreEditText);
                        nombreEditText.clearFocus();
                        if (dialogGlobal != null) {
                            dialogGlobal.dismiss();
                            dialogGlobal = null;
                        }
                        dialogBuilderGlobal = null;
                        InputMethodManager imm = (InputMethodManager) nombreEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(nombreEditText.getWindowToken(), 0);
                    } catch (Exception e) {
                        Log.e("DesktopActivity", "ViewParent", e);
                    }

                    try {
                        dialog.dismiss();
                    }
                    catch (Exception e) {
                        Log.e("DesktopActivity", "Dismiss", e);
                    }

                    try {
                        nombreEditText.getParent().clearChildFocus(nombreEditText);
                        nombreEditText.clearFocus();
                        if (dialogGlobal != null) {
                            dialogGlobal.dismiss();
                            dialogGlobal = null;
                        }
                        dialogBuilderGlobal = null;
                        InputMethodManager imm = (InputMethodManager) nombreEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(nombreEditText.getWindowToken(), 0);
                    } catch (Exception e) {
                        Log.e("DesktopActivity", "ViewParent", e);
                    }

                }

            });
            dialog = dialogBuilder.create();
            dialogGlobal = dialog;
            dialog.show();
            // Clears focus from the field once the dialog is shown.
            try {
                nombreEditText.getParent().clearChildFocus(nombreEditText);
                nombreEditText.clearFocus();
            }
            catch (Exception e) {
                Log.e("DesktopActivity", "ViewParent", e);
            }
        } catch (Exception e) {
            // Any failure while building the dialog shows the generic unexpected-error notice.
            mensajeNotificacion(R.string.Unexpected);
            ErrorLogger.log(getClass().getName(), "Thread.currentThread","", e );
        }
    }

    private void mostrarDialogoAyuda() {
        // Joins the three help strings into one message and shows it with an OK button, replacing
        // any dialog now showing.
        Log.d("CropActivity", "-----MenuTakeCropActivity-----CropActivity-----helpButton");
        try {
            String title = getString(R.string.HelpCrop0) + getString(R.string.HelpCrop1) + getString(R.string.HelpCrop2);

            AlertDialog dialog;
            if (dialogGlobal != null && dialogGlobal.isShowing())
            {
                try {
                    dialogGlobal.dismiss();
                    dialogGlobal = null;
                    dialogBuilderGlobal = null;
                }
                catch (Exception e) {
                    ErrorLogger.log("exceptionDialogGlobal","exceptionDialogGlobal","", e );
                }
            }
            dialog = new AlertDialog.Builder(this).create();
            dialogGlobal = dialog;
            dialog.setTitle(getString(R.string.Help));


            dialog.setMessage(title);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        dialog.dismiss();
                    }
                    catch (Exception e) {
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            Log.e("CropActivity", "helpButton", e);
        }
    }
}
