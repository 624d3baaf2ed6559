/*
 * Drives the account screens end to end through the AppTest helpers: each test logs in, opens My
 * Account from the drawer and waits for the profile, then works the profile editor, the password
 * change or the picture flow. Screens hand results back as in the app: the child's intent is
 * captured with started, the child is built from it, and its result is passed to the parent with
 * receiveResult. Several checks also call the shop server over HTTP, so a change is proven on the
 * server and not only on screen.
 */
package com.miletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.miletra.activity.ChangePasswordActivity;
import com.miletra.activity.EditProfileActivity;
import com.miletra.activity.MainActivity;
import com.miletra.activity.MyAccountActivity;
import com.miletra.crop.CropActivity;
import com.miletra.utils.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * My account: the profile, editing it, the password and the picture.
 */
public class AccountTest extends AppTest {

    /**
     * The name field is filled only once the profile request answers, so waiting for it non-empty
     * lets callers compare profile fields at once.
     */
    static MyAccountActivity myAccount() throws InterruptedException {
        MainActivity main = logIn();
        tapDrawer(main, "My Account");
        MyAccountActivity account = next(main, MyAccountActivity.class);
        idleUntil(() -> text(account, R.id.tvName).length() > 0);
        return account;
    }

    @Test
    public void myAccountShowsTheProfile() throws Exception {
        MyAccountActivity account = myAccount();
        assertEquals("Demo User", text(account, R.id.tvName));
        assertEquals("Berlin", text(account, R.id.tvCity));
        assertEquals("Germany", text(account, R.id.tvCountry));
        // Writes target/screens/account.png and prints the visible texts for a look by hand; it
        // asserts nothing.
        showScreen(account, "account");
    }

    @Test
    public void anEditedProfileShowsBackOnMyAccount() throws Exception {
        MyAccountActivity account = myAccount();
        account.findViewById(R.id.llEditProfile).performClick();
        // The editor is built from the intent My Account actually started, and the later
        // receiveResult call must get that same intent.
        Intent opened = started(account, EditProfileActivity.class);
        EditProfileActivity edit = start(EditProfileActivity.class, opened);
        EditText name = (EditText) edit.findViewById(R.id.etName);
        assertEquals("Demo User", name.getText().toString());
        // An empty name is refused on the spot, with the required-field error set on the name
        // field itself.
        name.setText("");
        edit.findViewById(R.id.btnSend).performClick();
        assertEquals(edit.getString(R.string.error_field_required), String.valueOf(name.getError()));

        name.setText("Demo Shopper");
        // Each filter must leave exactly one match in the picker, which choose asserts before
        // taking it.
        edit.findViewById(R.id.etCountry).performClick();
        AddressesTest.choose(edit, "united");
        edit.findViewById(R.id.etState).performClick();
        AddressesTest.choose(edit, "tex");
        edit.findViewById(R.id.btnSend).performClick();
        // Waiting for the editor to finish gives the save request time to complete before the
        // toast is read.
        idleUntil(edit::isFinishing);
        assertEquals("Your account details successfully updated", toast());
        // The editor's own result code is forwarded, and My Account is then expected to show the
        // new name, state and country.
        shadowOf(account).receiveResult(opened, shadowOf(edit).getResultCode(), null);
        idleUntil(() -> text(account, R.id.tvName).equals("Demo Shopper"));
        assertEquals("Texas", text(account, R.id.tvState));
        assertEquals("United States", text(account, R.id.tvCountry));
    }

    @Test
    public void editProfileOpensEmptyWhenTheProfileHasNotLoaded() throws Exception {
        // A blank intent carries no profile, yet the editor must still open, with an empty name.
        EditProfileActivity edit = start(EditProfileActivity.class, new Intent());
        assertEquals("", text(edit, R.id.etName));
    }

    @Test
    public void thePasswordIsCheckedChangedAndTheUserLoggedOut() throws Exception {
        MyAccountActivity account = myAccount();
        account.findViewById(R.id.llChangePassword).performClick();
        ChangePasswordActivity change = next(account, ChangePasswordActivity.class);
        EditText current = (EditText) change.findViewById(R.id.etCurrentPassword);
        EditText fresh = (EditText) change.findViewById(R.id.etNewPassword);
        EditText confirm = (EditText) change.findViewById(R.id.etConfirmNewPassword);
        // The new and confirm fields differ here, so the local check fails on the confirm field
        // even though the current password is also wrong.
        current.setText("wrong");
        fresh.setText("newpass1");
        confirm.setText("newpass2");
        change.findViewById(R.id.btnSend).performClick();
        assertEquals("Confirm Password not matched", String.valueOf(confirm.getError()));

        // With the fields matching, only the server can tell that the current password is wrong,
        // so the test waits for the toast.
        confirm.setText("newpass1");
        change.findViewById(R.id.btnSend).performClick();
        idleUntil(() -> "Your current password is wrong".equals(toast()));
        assertEquals("Your current password is wrong", toast());

        // A successful change sends the user to the home screen logged out; logging in directly
        // over HTTP with the new password then proves the server took it.
        current.setText(PASSWORD);
        fresh.setText("newpass1");
        confirm.setText("newpass1");
        change.findViewById(R.id.btnSend).performClick();
        started(change, MainActivity.class);
        assertFalse(AppUtils.isLoggedIn(change));
        assertTrue(LoginTest.http("http://127.0.0.1:8765/api/login", "username=" + EMAIL + "&password=newpass1").contains("token"));
    }

    @Test
    public void aPictureIsChosenCroppedUploadedAndRemoved() throws Exception {
        MyAccountActivity account = myAccount();
        account.findViewById(R.id.llChangePicture).performClick();
        // Storage permission first; once granted, the picture choices open.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(account).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        account.onRequestPermissionsResult(105, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0, 0});
        ListView choices = ((AlertDialog) latestDialog()).getListView();
        choices.performItemClick(null, 1, 1); // Choose from Gallery
        Intent gallery = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        // A real 300 by 200 PNG is written to a temp file so that the crop screen gets an image it
        // can decode; its file URI is returned as the gallery's pick.
        File picked = File.createTempFile("picked", ".png");
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(account).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropIntent = started(account, CropActivity.class);
        // The crop screen must be given the picked file itself.
        assertEquals(picked.getPath(), cropIntent.getData().getPath());
        CropActivity crop = start(CropActivity.class, cropIntent);
        crop.findViewById(R.id.btnCrop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Once the crop result arrives the picture is uploaded; the saved image path moving under
        // /files/ marks the end, and the server's profile must then report user_image 1.
        shadowOf(account).receiveResult(cropIntent, Activity.RESULT_OK, null);
        idleUntil(() -> AppUtils.getImage(account).contains("/files/"));
        String profile = LoginTest.http("http://127.0.0.1:8765/api/profile-info", "_token=" + AppUtils.getToken(account));
        assertTrue(profile, profile.contains("\"user_image\":1"));

        // With a picture set, the choices gain a third row, Remove Image; removing resets the
        // saved path to one ending in purple.png and the server to user_image 0.
        account.findViewById(R.id.llChangePicture).performClick();
        choices = ((AlertDialog) latestDialog()).getListView();
        assertEquals("Remove Image", choices.getAdapter().getItem(2).toString());
        choices.performItemClick(null, 2, 2);
        idleUntil(() -> AppUtils.getImage(account).endsWith("purple.png"));
        profile = LoginTest.http("http://127.0.0.1:8765/api/profile-info", "_token=" + AppUtils.getToken(account));
        assertTrue(profile, profile.contains("\"user_image\":0"));
    }

    @Test
    public void aCameraPictureIsCroppedFromTheCameraFile() throws Exception {
        MyAccountActivity account = myAccount();
        // Permissions are granted before the tap, so the choices dialog opens at once with no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        account.findViewById(R.id.llChangePicture).performClick();
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0); // Take Image
        Intent camera = shadowOf(account).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told to write to EXTRA_OUTPUT; the crop must read that same file and write
        // its result to a file named temp2.jpg.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropIntent = started(account, CropActivity.class);
        assertEquals(output.getPath(), cropIntent.getData().getPath());
        Uri cropped = cropIntent.getParcelableExtra("output");
        assertTrue(cropped.getPath().endsWith("/temp2.jpg"));
    }
}
