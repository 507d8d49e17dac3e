/*
 * Lists the image files in the app's external "images" folder and lets the user act on one through
 * a chain of dialogs: use it as the background, store it as the main photo, rename it, save a copy
 * under a new name, or delete it. A tap fills shared fields (selected name, source path, base
 * name, extension, folder), and the later dialog callbacks read those fields instead of taking
 * arguments, so onListItemClick must run before any file operation. Renaming and copying go
 * through showRenameDialog, then renameFile or copyPhoto. A name collision offers either
 * replacement or findUniqueName, which reopens the name dialog with a counter-suffixed name. Only
 * one dialog is tracked in the dialog field, and each method that opens a new one first dismisses
 * that field's dialog if it is showing; after a file change refreshList reloads the adapter, and
 * choices reach other screens through AppConstants flags and default shared preferences before the
 * activity finishes.
 */
package com.cybera.myname;

import common.AppConstants;
import common.ErrorLogger;
import util.ImageListAdapter;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A ListActivity whose rows are the file names that refreshList hands to ImageListAdapter; all
 * dialogs and file operations run on the UI thread from click and cancel callbacks.
 */
public class ListaImagenesActivityForBackground extends ListActivity {

    /**
     * Set in onCreate and used by callbacks to build dialogs and to finish the activity, so it
     * must be assigned before refreshList runs.
     */
    private static ListaImagenesActivityForBackground instance;
    /**
     * The text field of the most recent name dialog; onPause and the dialog cleanup blocks use it
     * to clear focus and hide the keyboard.
     */
    EditText nameEditText;
    /**
     * The name without extension last passed to copyPhoto or renameFile; the collision dialog's
     * callbacks run later and read it from here.
     */
    String currentName;
    String backgroundLabel;
    String setMainPhotoLabel;
    String replaceLabel;
    String saveCopyLabel;
    String deleteLabel;
    String extraOptionLabel;
    /**
     * Set on each tap; sourcePath, extension, baseName and imagesDirPath are derived from it there
     * and read by the later dialog callbacks.
     */
    String selectedName;
    /**
     * Full path of the tapped file; both copy branches and both rename branches use it as the
     * source.
     */
    String sourcePath;
    /**
     * Target path built from the typed name plus the tapped file's extension; the Replace
     * callbacks read it after the collision dialog is answered.
     */
    String destinationPath;
    /**
     * Always the last four characters of the tapped name, ".jpg" for "beach.jpg"; every new name
     * gets this same ending appended.
     */
    String extension;
    /**
     * The shown name minus its last four characters; showRenameDialog resets it from its own
     * argument, and the name dialogs compare the typed text against it.
     */
    String baseName;
    String imagesDirPath;
    /**
     * The main photo's key, which a rename of that photo updates. The option handler writes the
     * same key as a literal string.
     */
    private final String prefKey = "mainPhotoForBackground";
    /**
     * True sends a confirmed name to renameFile, false to copyPhoto; showRenameDialog overwrites
     * it from its second argument.
     */
    Boolean renameMode = true;
    /**
     * True only after option 2; while it is true, confirming the unchanged base name just reloads
     * the list and touches no file. findUniqueName clears it so a suggested name is always acted
     * on.
     */
    Boolean editingOriginal = false;
    /**
     * Suffix counter for findUniqueName; it starts at 1, is raised before each use so the first
     * suffix is 2, and keeps its value across calls for the life of the activity.
     */
    private Integer copyCounter = 1;
    /**
     * Builder of the tracked dialog; set to null together with dialog wherever that dialog is
     * dismissed.
     */
    private AlertDialog.Builder dialogBuilder = null;
    /**
     * The one dialog the activity tracks; each method that opens a dialog stores it here after
     * first dismissing the previous one if it is showing.
     */
    private AlertDialog dialog = null;
    File imagesDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Global flags are set before the list loads; option 0 later reads chosenImageName back
        // out of AppConstants.
        AppConstants.mainActivityActive = true;
        // The notification service is stopped only on SDK levels at or above
        // DesktopActivity.notificationServiceMinSdk. A failure to stop it is logged and does not block the
        // screen.
        if(Build.VERSION.SDK_INT >= DesktopActivity.notificationServiceMinSdk) {
            try {
                Intent serviceIntent = new Intent(this, NotificationService.class);
                stopService(serviceIntent);
            } catch (Exception e) {
                Log.e("stopService", "stopService", e);
            }
        }
        AppConstants.backgroundEnabled = true;
        // Assigned before refreshList, whose empty-folder dialog is built with instance and
        // finishes it.
        instance = this;
        // No image is chosen on entry; only option 0 fills this value.
        AppConstants.chosenImageName = "";
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a request to the VM to collect garbage; nothing here depends on it having run.
        System.gc();
        // A dialog still attached to this window when the activity is destroyed is dismissed so
        // the window is not left with an open dialog; failures are only logged.
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
                dialogBuilder = null;
            } catch (Exception e) {
                ErrorLogger.log("ListaImagenesActivityForBackground", "dialogGlobal.dismiss()", "", e);
            }
        }
    }

    // When list item clicked
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter items are the plain file names that refreshList collected, so this is the
        // file name inside the images folder.
        selectedName = (String) getListAdapter().getItem(position);
        backgroundLabel = getString(R.string.textViewUse);
        setMainPhotoLabel = getString(R.string.textViewMain);
        replaceLabel = getString(R.string.ReplaceWith);
        saveCopyLabel = getString(R.string.SaveACopy);
        deleteLabel = getString(R.string.DeletePhoto);
        extraOptionLabel = getString(R.string.ChangePhotoName);
        // The folder is located again and created if absent on each tap, so imagesDir is valid for
        // deleteFile, copyPhoto and renameFile.
        File externalDir = getApplicationContext().getExternalFilesDir(null);
        imagesDir = new File(externalDir.getAbsolutePath() + "/images");
        if (!imagesDir.exists()) {
            if (!imagesDir.mkdirs()) {
                Log.d("onListItemClick", "+++++++++failed to create directory");
            }
        }
        imagesDirPath = imagesDir.getAbsolutePath();
        // All later file operations on the tapped photo read this path rather than recomputing it.
        sourcePath = imagesDirPath + "/" + selectedName;

        // For "beach.jpg", length 9 gives endIndex 5, so baseName is "beach" and extension is
        // ".jpg"; Math.max keeps endIndex from going negative for the baseName cut.
        int endIndex = Math.max(0, selectedName.length() - 4);
        baseName = selectedName.substring(0, endIndex);
        extension = selectedName.substring(selectedName.length() - 4);

        if (!imagesDir.exists()){
            if (!imagesDir.mkdirs()){
                Log.d("MyName", "onListItemClick");
            }
        }
        // Index order here is the item index the click listener switches on.
        final CharSequence[] options = {backgroundLabel, setMainPhotoLabel, replaceLabel , saveCopyLabel, deleteLabel, extraOptionLabel};
        try {

            // A showing tracked dialog is dismissed before the field is replaced, so only one
            // tracked dialog is on screen.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                        dialogBuilder = null;
                        dialog = null;
                    } catch (Exception e) {
                        ErrorLogger.log("exceptionDialogGlobal", "exceptionDialogGlobal", "", e);
                    }
                }
            }
            dialogBuilder = new AlertDialog.Builder(this);

            dialogBuilder.setTitle(getString(R.string.options) + ": " + selectedName);

            dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    switch (item){
                        // Uses the photo directly: the chosen name goes into AppConstants and
                        // "changeBackground" is set to "1"; commit writes synchronously, so the
                        // preference is stored before finish runs.
                        case 0:
                            AppConstants.imageChosenFromList = true;
                            AppConstants.chosenImageName = selectedName;
                            AppConstants.reloadImage = true;
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("changeBackground", "1");
                            editor.commit();
                            instance.finish();
                            break;
                        // Stores the name without its last four characters under the same key as
                        // prefKey, which renameFile later compares against to keep the main photo
                        // in step with a rename.
                        case 1:
                            String nameWithoutExtension = selectedName.substring(0, Math.max(0, selectedName.length() - 4));
                            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            editor = prefs.edit();
                            editor.putString("mainPhotoForBackground", nameWithoutExtension);
                            editor.putBoolean("imagenSeleccionada", true);
                            editor.putString("changeBackground", "1");
                            editor.commit();
                            AppConstants.changeBackgroundFlag = true;
                            instance.finish();
                            break;
                        // Opens the name dialog on the current name in rename mode; with
                        // editingOriginal set, confirming the unchanged name does nothing but
                        // reload the list.
                        case 2:
                            editingOriginal = true;
                            renameMode = true;
                            showRenameDialog(selectedName, renameMode);
                            break;
                        // Copy mode with a suggested name: "beach.jpg" is passed as "beach_2.jpg",
                        // and showRenameDialog strips the last four characters, so the field shows
                        // "beach_2".
                        case 3:
                            editingOriginal = false;
                            renameMode = false;
                            showRenameDialog(baseName + "_2" + extension, renameMode);
                            break;
                        case 4:
                            showDeleteDialog();
                            break;
                    }
                    // Here dialog is the callback parameter, the options list itself; cases 2 to 4
                    // have already put a new dialog in the field, and that new one is not the one
                    // dismissed.
                    try{
                        dialog.dismiss();
                    }catch (Exception e){
                    }
                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        } catch (Exception e) {
            Log.e("ListaImagenesActivity", "AlertDialog", e);
        }
        try {
            // When a list row is recycled while it has focus, the focus is cleared and, for an
            // EditText row, the keyboard is hidden; the listener is set again on every tap.
            l.setRecyclerListener(new AbsListView.RecyclerListener() {

                @Override
                public void onMovedToScrapHeap(View view) {
                    if (view.hasFocus()) {
                        view.clearFocus();
                        if (view instanceof EditText) {
                            InputMethodManager imm = (InputMethodManager) view
                                .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
           Log.e("ListaImagenesActivity", "AlertDialog", e);
        }
    }

    /**
     * Confirmation before deletion; only the positive button calls deleteFile, and the negative
     * button just closes the dialog.
     */
    private void showDeleteDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                        dialogBuilder = null;
                        dialog = null;
                    } catch (Exception e) {
                        ErrorLogger.log("exceptionDialogGlobal", "exceptionDialogGlobal", "", e);
                    }
                }
            }
            dialogBuilder = new AlertDialog.Builder(instance);
            dialogBuilder.setTitle(getString(R.string.Delete) + ": " + selectedName);
            dialogBuilder.setMessage(getString(R.string.DeletePhotoQuestion));
            dialogBuilder.setPositiveButton(getString(R.string.delete_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    deleteFile();
                    try{
                        dialog.dismiss();
                    }catch (Exception e){}
                }
            }).setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try{
                        dialog.dismiss();
                    }catch (Exception e){}
                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        } catch (Exception e) {
            Log.e("ListaImagenesActivity", "AlertDialog", e);
        }
    }

    /**
     * Deletes the tapped file through the content resolver using a FileProvider URI; the authority
     * string must match a provider declared for the app, or getUriForFile throws and the error
     * message is shown.
     */
    private void deleteFile(){
        try {
            final Uri uri = FileProvider.getUriForFile(instance, "com.cybera.myname.provider", new File(imagesDir.getPath() + "/" + selectedName));
            // Read permission on the URI is granted to AppConstants.targetPackage before the
            // delete.
            instance.grantUriPermission(AppConstants.targetPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            instance.getContentResolver().delete(uri, null, null);
            // Reloading after the delete drops the row, and shows the empty-folder dialog if
            // nothing is left.
            refreshList();
        } catch (Exception e) {
            ErrorLogger.log(getClass().getName(), "Thread.currentThread", "", e);
            showMessage(R.string.whooops);
        }
    }

    /**
     * newString is a name without extension; the tapped photo's extension is appended, so
     * "beach_2" becomes "beach_2.jpg" in the same folder.
     */
    private void copyPhoto(String newString){
        try {
            OutputStream out;
            // Saved in a field because the collision dialog's Incremented and cancel callbacks run
            // after this method returns.
            currentName = newString;
            destinationPath = imagesDir.getPath() + "/" + newString + extension;
            // An existing target opens a choice: Replace overwrites it with the tapped photo's
            // bytes, Create Incremented or cancelling looks for a free numbered name.
            if (new File(destinationPath).exists()){
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                            dialogBuilder = null;
                            dialog = null;
                        } catch (Exception e) {
                            ErrorLogger.log("exceptionDialogGlobal", "exceptionDialogGlobal", "", e);
                        }
                    }
                }
                dialogBuilder = new AlertDialog.Builder(instance);
                dialogBuilder.setTitle(instance.getString(R.string.ReplaceFileIfExist));
                dialogBuilder.setMessage(instance.getString(R.string.TheFilenameAlreadyExist));
                dialogBuilder.setPositiveButton(instance.getString(R.string.Replace), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            File sourceFile = new File(sourcePath);
                            File targetFile = new File(destinationPath);
                            // The photo's own name: opening it for writing would empty it first,
                            // so it is left as it is.
                            if (targetFile.equals(sourceFile)) {
                                return;
                            }
                            InputStream in = new FileInputStream(sourceFile);
                            try {
                                // Opening the existing target for writing truncates it, then the
                                // photo's bytes are copied in 1 KB chunks.
                                OutputStream out = new FileOutputStream(targetFile);
                                try {
                                    // Transfer bytes from in to out
                                    byte[] buf = new byte[1024];
                                    int len;
                                    // read returns -1 at end of stream, so the loop stops there;
                                    // the streams are closed in finally blocks, output before
                                    // input.
                                    while ((len = in.read(buf)) > 0) {
                                        out.write(buf, 0, len);
                                    }
                                } finally {
                                    out.close();
                                }
                            } finally {
                                in.close();
                            }
                            refreshList();
                        } catch (Exception e) {
                            ErrorLogger.log(getClass().getName(), "Thread.currentThread", "", e);
                            showMessage(R.string.whooops);
                        }
                    }
                });
                // Both this button and cancelling pass the typed name to findUniqueName, which
                // reopens the name dialog with a free name in the current mode.
                dialogBuilder.setNegativeButton(instance.getString(R.string.CreateIncremented), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        findUniqueName(currentName);
                        try{
                            dialog.dismiss();
                        }catch (Exception e){
                        }
                    }
                });
                dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        findUniqueName(currentName);
                        try{
                            dialog.dismiss();
                        }catch (Exception e){}
                    }
                });
                dialog = dialogBuilder.create();
                dialog.show();
            } else {
                // No collision: the copy is written straight away and the list reloaded.
                File sourceFile = new File(sourcePath);
                File targetFile = new File(destinationPath);
                InputStream in = new FileInputStream(sourceFile);
                try {
                    out = new FileOutputStream(targetFile);
                    try {
                        // Transfer bytes from in to out
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                refreshList();
            }
        } catch (Exception e) {
            ErrorLogger.log(getClass().getName(), "Thread.currentThread", "", e);
            showMessage(R.string.whooops);
        }
    }

    /**
     * actualName is expected to carry a four-character extension, which is cut off for the field.
     * The Enter key or Done action and the OK button each apply the same decision to the typed
     * text: empty shows invalid_name; unchanged with editingOriginal only reloads; otherwise
     * renameFile or copyPhoto runs according to renameMode.
     */
    private void showRenameDialog(String actualName, Boolean actionType){
        try {
            renameMode = actionType;
            int endIndex = Math.max(0, actualName.length() - 4);
            baseName = actualName.substring(0, endIndex);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                        dialogBuilder = null;
                        dialog = null;
                    } catch (Exception e) {
                        ErrorLogger.log("exceptionDialogGlobal", "exceptionDialogGlobal", "", e);
                    }
                }
            }
            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(R.string.title_filename);
            nameEditText = new EditText(this);
            nameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            nameEditText.setText(baseName);
            nameEditText.setSelection(baseName.length());
            // Caps the typed name at AppConstants.maxFileNameLength characters; the extension is
            // added after this limit.
            nameEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(AppConstants.maxFileNameLength)
            });
            nameEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // && binds tighter than ||, so the check is (Enter key event) or (Done
                    // action); a Done action with a null event still counts.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            || actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                        if (nameEditText != null && nameEditText.getText().toString().length() > 0) {
                            if (nameEditText.getText().toString().equals(baseName) && editingOriginal) {
                                editingOriginal = false;
                                refreshList();
                            } else {
                                if (renameMode) {
                                    renameFile(nameEditText.getText().toString());
                                } else {
                                    copyPhoto(nameEditText.getText().toString());
                                }
                            }
                        } else {
                            showMessage(R.string.invalid_name);
                        }
                    }
                    // Returning false leaves the editor's own handling of the action in place.
                    return false;
                }
            });
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Asks the input method to show the keyboard so typing can start as soon as the dialog
            // opens.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            dialogBuilder.setView(nameEditText);

            dialogBuilder
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int id) {
                            InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            in.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                            if (nameEditText != null && nameEditText.getText().toString().length() > 0) {
                                if (nameEditText.getText().toString().equals(baseName) && editingOriginal) {
                                    editingOriginal = false;
                                    refreshList();
                                } else {
                                    if (renameMode) {
                                        renameFile(nameEditText.getText().toString());
                                    } else {
                                        copyPhoto(nameEditText.getText().toString());
                                    }
                                }
                                // renameFile or copyPhoto may already have put a collision or
                                // message dialog in the field, so the field is cleared only while
                                // it still points at this name dialog.
                                try {
                                    nameEditText.getParent().clearChildFocus(nameEditText);
                                    nameEditText.clearFocus();
                                    if(dialog == dialogInterface){
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    dialogBuilder = null;
                                    InputMethodManager imm = (InputMethodManager)nameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                                } catch (Exception e) {
                                    Log.e("DesktopActivity","ViewParent",e);
                                }
                                try{
                                    // The name dialog given to this callback is dismissed in any
                                    // case, whatever the field holds now.
                                    dialogInterface.dismiss();
                                }catch (Exception e){
                                    Log.e("DesktopActivity","Dismiss",e);
                                }
                                try {
                                    nameEditText.getParent().clearChildFocus(nameEditText);
                                    nameEditText.clearFocus();
                                    if(dialog == dialogInterface){
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    dialogBuilder = null;
                                    InputMethodManager imm = (InputMethodManager)nameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                                } catch (Exception e) {
                                    Log.e("DesktopActivity","ViewParent",e);
                                }
                            } else {
                                showMessage(R.string.invalid_name);
                            }
                        }
                    });
            // Back or an outside tap runs the same focus, field and keyboard cleanup as OK but
            // changes no file.
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    try {
                        nameEditText.getParent().clearChildFocus(nameEditText);
                        nameEditText.clearFocus();
                        if(dialog == dialogInterface){
                            dialog.dismiss();
                            dialog = null;
                        }
                        dialogBuilder = null;
                        InputMethodManager imm = (InputMethodManager)nameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                    } catch (Exception e) {
                        Log.e("DesktopActivity","ViewParent",e);
                    }
                    try{
                        dialogInterface.dismiss();
                    }catch (Exception e){
                        Log.e("DesktopActivity","Dismiss",e);
                    }
                    try {
                        nameEditText.getParent().clearChildFocus(nameEditText);
                        nameEditText.clearFocus();
                        if(dialog == dialogInterface){
                            dialog.dismiss();
                            dialog = null;
                        }
                        dialogBuilder = null;
                        InputMethodManager imm = (InputMethodManager)nameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                    } catch (Exception e) {
                        Log.e("DesktopActivity","ViewParent",e);
                    }
                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
            // Focus is taken off the field once the dialog is shown.
            try {
                nameEditText.getParent().clearChildFocus(nameEditText);
                nameEditText.clearFocus();
            } catch (Exception e) {
                Log.e("DesktopActivity","ViewParent",e);
            }

        } catch (Exception e) {
            showMessage(R.string.whooops);
            ErrorLogger.log(getClass().getName(), "Thread.currentThread", "", e);
        }
    }

    /**
     * Rebuilds the list from the folder on disk each time, so every file change is seen without
     * tracking names in memory.
     */
    private void refreshList() {
        try {
            List<String> imageNames = new ArrayList<String>();
            File externalDir = getApplicationContext().getExternalFilesDir(null);
            File imagesDir = new File(externalDir.getAbsolutePath() + "/images");
            if(!imagesDir.exists()){
                if (!imagesDir.mkdirs()){
                    Log.d("recargar", "+++++++++failed to create directory");
                }
            }
            File[] imageFiles = imagesDir.listFiles();
            // Entries are in File order, which compares the path names as strings, so rows appear
            // in name order.
            Arrays.sort(imageFiles);
            if(imageFiles != null){
                for (int a =0; a < imageFiles.length;a++){
                    // "currentPhoto.jpg" is never shown as a row.
                    if (!"currentPhoto.jpg".equals(imageFiles[a].getName())){
                        try{
                            // Empty files are removed instead of listed
                            if(imageFiles[a].length() <1){
                                try{
                                    imageFiles[a].delete();
                                }catch (Exception exc){}
                            }else{
                                imageNames.add(imageFiles[a].getName());
                            }
                        }catch(Exception e){
                            imageNames.add(imageFiles[a].getName());
                        }
                    }
                }
            }
            // && binds tighter than ||, so the dialog shows for a null listing, an empty folder,
            // or a folder whose only file is "currentPhoto.jpg". The test counts files on disk,
            // not the names collected above.
            if(imageFiles == null || imageFiles.length == 1 && "currentPhoto.jpg".equals(imageFiles[0].getName()) || imageFiles.length <= 0) {
                try {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                                dialogBuilder = null;
                                dialog = null;
                            } catch (Exception e) {
                                ErrorLogger.log("exceptionDialogGlobal", "exceptionDialogGlobal", "", e);
                            }
                        }
                    }
                    dialogBuilder = new AlertDialog.Builder(instance);
                    dialogBuilder.setTitle(instance.getString(R.string.keyNotFound));
                    dialogBuilder.setMessage(instance.getString(R.string.goPhotoAndPurchase));
                    // Both OK and cancelling finish the activity, since there is nothing to choose
                    // from.
                    dialogBuilder.setPositiveButton(instance.getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            instance.finish();
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });
                    dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            instance.finish();
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });
                    dialog = dialogBuilder.create();
                    dialog.show();
                } catch (Exception e) {
                    Log.e("ListaImagenesActivity", "AlertDialog", e);
                }
            }
            // The adapter is set even when the empty-folder dialog is shown, so the list then has
            // no rows behind it.
            setListAdapter(new ImageListAdapter(this, imageNames));
        } catch (Exception e) {
            // Any other failure while reading the folder shows the same dialog and leaves the
            // adapter unchanged.
            Log.e("ListaImagenesActivity", "ARRAY", e);
            try {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                            dialogBuilder = null;
                            dialog = null;
                        } catch (Exception i) {
                            ErrorLogger.log("exceptionDialogGlobal", "exceptionDialogGlobal", "", i);
                        }
                    }
                }
                dialogBuilder = new AlertDialog.Builder(instance);
                dialogBuilder.setTitle(instance.getString(R.string.keyNotFound));
                dialogBuilder.setMessage(instance.getString(R.string.goPhotoAndPurchase));
                dialogBuilder.setPositiveButton(instance.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        instance.finish();
                        try {
                            dialog.dismiss();
                        } catch (Exception i) {
                        }
                    }
                });
                dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        instance.finish();
                        try {
                            dialog.dismiss();
                        } catch (Exception i) {
                        }
                    }
                });
                dialog = dialogBuilder.create();
                dialog.show();
            } catch (Exception i) {
                Log.e("ListaImagenesActivity", "AlertDialog", i);
            }
        }
    }

    /**
     * The same collision flow as copyPhoto, but the file is moved with File.renameTo. The list is
     * reloaded after the move, and a moved main photo keeps its place in the preferences.
     */
    private void renameFile(String newName){
        try {
            // Stored for the collision callbacks, which pass it to findUniqueName or write it to
            // the preferences.
            currentName = newName;
            destinationPath = imagesDir.getPath() + "/" + newName + extension;
            if (new File(destinationPath).exists()){
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                            dialogBuilder = null;
                            dialog = null;
                        } catch (Exception e) {
                            ErrorLogger.log("exceptionDialogGlobal", "exceptionDialogGlobal", "", e);
                        }
                    }
                }
                dialogBuilder = new AlertDialog.Builder(instance);
                dialogBuilder.setTitle(instance.getString(R.string.ReplaceFileIfExist));
                dialogBuilder.setMessage(instance.getString(R.string.TheFilenameAlreadyExist));
                dialogBuilder.setPositiveButton(instance.getString(R.string.Replace), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            File file = new File(sourcePath);
                            File destinationFile = new File(destinationPath);
                            // Renaming onto an existing name replaces that file's entry with the
                            // selected one. The main photo stays the main photo under its new name.
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            // With the key holding "beach", extension ".jpg" and "beach.jpg"
                            // tapped, a successful move to "sea" stores "sea"; if renameTo returns
                            // false the preference is untouched but the list is still reloaded.
                            if (file.renameTo(destinationFile) && selectedName.equals(prefs.getString(prefKey, "") + extension)) {
                                prefs.edit().putString(prefKey, currentName).commit();
                            }
                            refreshList();
                        } catch (Exception e) {
                            ErrorLogger.log(getClass().getName(), "Thread.currentThread", "", e);
                            showMessage(R.string.whooops);
                        }
                    }
                });
                // Both this button and cancelling hand the typed name to findUniqueName; the file
                // is not moved until a free name is confirmed in the reopened dialog.
                dialogBuilder.setNegativeButton(instance.getString(R.string.CreateIncremented), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        findUniqueName(currentName);
                        try{
                            dialog.dismiss();
                        }catch (Exception e){}
                    }
                });
                dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        findUniqueName(currentName);
                        try{
                            dialog.dismiss();
                        }catch (Exception e){}
                    }
                });
                dialog = dialogBuilder.create();
                dialog.show();
            }else{
                // No collision: the move happens straight away, with the same main-photo update as
                // the Replace branch.
                File file = new File(sourcePath);
                File destinationFile = new File(destinationPath);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                if (file.renameTo(destinationFile) && selectedName.equals(prefs.getString(prefKey, "") + extension)) {
                    prefs.edit().putString(prefKey, currentName).commit();
                }
                refreshList();
            }
        } catch (Exception e) {
            ErrorLogger.log(getClass().getName(), "Thread.currentThread", "", e);
            showMessage(R.string.whooops);
        }
    }

    // Appends an increasing counter to the name until no file with that name exists
    private void findUniqueName(String newName){
        try {
            File externalDir = getApplicationContext().getExternalFilesDir(null);
            File imagesDir = new File(externalDir.getAbsolutePath() + "/images");
            if(!imagesDir.exists()){
                if (!imagesDir.mkdirs()){
                    Log.d("saveButtonCheckIfExist", "+++++++++failed to create directory");
                }
            }
            // The folder is located again, and the tapped photo's extension is appended.
            String destinationPath = imagesDir.getPath() + "/" + newName + extension;
            // Each collision raises the counter and recurses on the longer name: with "beach.jpg"
            // taken, the counter goes 1→2 and "beach2" is tried; if that is taken too, the counter
            // goes to 3 and "beach23" is tried, since the suffix is appended to the
            // already-suffixed name.
            if (new File(destinationPath).exists()){
                copyCounter = copyCounter + 1;
                findUniqueName(newName + copyCounter);
            }else{
                // The extension is appended only so showRenameDialog can strip the last four
                // characters again. "beach2" + ".jpg" shows as "beach2" in the field. The dialog
                // reopens in the mode of the collision, renaming or copying.
                editingOriginal = false;
                showRenameDialog(newName + extension,renameMode);
            }
        } catch (Exception e) {
            ErrorLogger.log(getClass().getName(), "Thread.currentThread", "", e);
            showMessage(R.string.whooops);
        }
    }

    /**
     * Shows a one-button message in place of the tracked dialog; file errors and empty names
     * report through here.
     */
    public void showMessage(Integer stringId){
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                        dialogBuilder = null;
                        dialog = null;
                    } catch (Exception e) {
                        ErrorLogger.log("exceptionDialogGlobal", "exceptionDialogGlobal", "", e);
                    }
                }
            }
            dialogBuilder = new AlertDialog.Builder(this);

            // set dialog message
            dialogBuilder.setMessage(getString(stringId));
            // OK and cancel both only close the message; no state changes.
            dialogBuilder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try{
                        dialog.dismiss();
                    }catch (Exception e){}
                }
            });
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try{
                        dialog.dismiss();
                    }catch (Exception e){}
                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        } catch (Exception e) {
            ErrorLogger.log("mensajeNotificacion", "mensajeNotificacion", "", e);
        }
    }

    @Override
    protected void onPause(){
        // The tracked dialog is dismissed when the activity leaves the foreground, so no dialog
        // stays attached to a window that may be stopped.
        if(dialog != null){
            try {
                dialog.dismiss();
                dialog = null;
                dialogBuilder = null;
            }catch(Exception e){
                ErrorLogger.log("ListaVideosActivity", "dialogGlobal.dismiss()", "", e);
            }
        }
        // Runs only if the dialog field is still set, which after the block above happens only if
        // that dismissal threw.
        try {
            if (nameEditText != null) {
                if (dialog != null) {
                    nameEditText.getParent().clearChildFocus(nameEditText);
                    nameEditText.clearFocus();
                    dialog.dismiss();
                    dialogBuilder = null;
                    dialog = null;
                }
            }
        } catch(Exception e){
            Log.e("Preferences","ViewParent",e);
        }
        // The name field, if one was ever created, loses focus and the keyboard is hidden, so the
        // keyboard does not stay up after the activity leaves the foreground.
        try {
            if (nameEditText != null) {
                nameEditText.clearFocus();
                InputMethodManager in = (InputMethodManager) nameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
            }
        } catch(Exception e){
            Log.e("Preferences","ViewParent",e);
        }
        // The superclass call comes last, after the dialog and keyboard have been dealt with.
        super.onPause();
    }
}
