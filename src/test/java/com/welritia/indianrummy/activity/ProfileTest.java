/*
 * Exercises the profile screen against the driver's server: the user's own account and rename,
 * free and bought avatars, photo upload from the camera and the gallery, and another player's add,
 * block and report actions. setUp launches the app and waits for the lobby, and every test starts
 * from that lobby. Assertions cover both the views and the stored user record read through
 * program.server.user, and runUntil waits for asynchronous replies before those checks. The photo
 * test hands fake results back through Robolectric's ShadowActivity, then runs the crop screen
 * inside the driver.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.PreferenceManager;

import eu.janmuller.android.simplecropimage.CropImage;

import gameserver.OtherPlayer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private ProgramDriver program;
    /**
     * The lobby reached in setUp; both profile openers start from it.
     */
    private Dashboard_new lobby;
    /**
     * The saved user id, used to look up this account on the server and to build the expected
     * upload path.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
        program.launch();
        lobby = program.runUntilScreen(Dashboard_new.class, 20000);
        program.runFor(1500);
        me = PreferenceManager.getUserId();
    }

    @After
    public void tearDown() {
        program.stop();
    }

    @Test
    public void ownProfileShowsTheAccountAndRenames() throws Exception {
        Profile profile = openOwnProfile();
        JSONObject user = program.server.user(me);
        assertEquals(user.getString("un"), text(profile, R.id.username_tv));
        assertEquals(user.getString("unique_id"), text(profile, R.id.user_uid));
        // A fresh account shows 10,000 chips, the base against which the avatar purchase is later
        // checked.
        assertEquals("10,000", text(profile, R.id.user_chips));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.buy_chip).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.add_buddy).getVisibility());

        // Clicks come in pairs around each text entry: a name of only spaces is refused with a
        // toast, and the second pair must change both the label and the server record.
        CheckBox rename = profile.findViewById(R.id.change_name_button);
        rename.performClick();
        ((EditText) profile.findViewById(R.id.user_name_et)).setText("  ");
        rename.performClick();
        assertEquals("Please enter your name.", ShadowToast.getTextOfLatestToast());
        rename.performClick();
        ((EditText) profile.findViewById(R.id.user_name_et)).setText("Meera");
        rename.performClick();
        // The new label appears asynchronously, so it is awaited for up to 5,000 ms.
        program.runUntil("the new name", 5000, () -> "Meera".equals(text(profile, R.id.username_tv)));
        assertEquals("Meera", program.server.user(me).getString("un"));
    }

    @Test
    public void chooseAFreeAvatarThenBuyOne() throws Exception {
        Profile profile = openOwnProfile();
        profile.findViewById(R.id.change_image).performClick();
        // button1 of the picture dialog leads to the avatar gallery, which lists 5 avatars.
        ShownDialogs.click(R.id.button1);
        Activity_AvatarSelection avatars = program.runUntilScreen(Activity_AvatarSelection.class, 5000);
        GridView grid = avatars.findViewById(R.id.activity_avatar_gridview);
        assertEquals(5, grid.getAdapter().getCount());

        // Taking item 0, a free avatar, adds it to myAvatars, after which the grid shows only the
        // 1 owned avatar.
        grid.performItemClick(null, 0, 0);
        program.runUntil("the free avatar owned", 5000, () -> avatars.myAvatars.size() == 1 && grid.getAdapter().getCount() == 1);
        // The store check box switches the grid to the 4 avatars not yet owned; item 1 is then
        // bought once the dialog is confirmed.
        avatars.findViewById(R.id.activity_avatar_storechk).performClick();
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        ShownDialogs.click(R.id.button1);
        program.runUntil("the bought avatar", 5000, () -> avatars.myAvatars.size() == 2);
        // The purchase costs 500 of the 10,000 start, leaving 9,500 on the server.
        assertEquals(10000 - 500, program.server.user(me).getLong("Chips"));
        assertEquals(9500, AppUtils.getInstance().hitTime);

        // Choosing item 1 again and confirming makes it the picture and returns to the lobby,
        // whose user_image is tagged with the stored pp path.
        grid.performItemClick(null, 1, 1);
        ShownDialogs.click(R.id.button1);
        Dashboard_new again = program.runUntilScreen(Dashboard_new.class, 5000);
        String picture = program.server.user(me).getString("pp");
        assertEquals("uploads/avatars/a3.png", picture);
        assertEquals(picture, again.findViewById(R.id.user_image).getTag());
    }

    @Test
    public void uploadAPhotoFromTheCameraAndFromTheGallery() throws Exception {
        // The storage permission and a mounted external storage state are faked before the profile
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Profile profile = openOwnProfile();
        profile.findViewById(R.id.change_image).performClick();
        ShownDialogs.click(R.id.button2);
        // button2 starts a camera capture for result; its output Uri must come from the provider
        // with the given authority.
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        Uri target = camera.intent.getParcelableExtra("output");
        assertEquals("com.example.indianrummy.provider", target.getAuthority());
        writePhoto(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg"));
        // RESULT_OK comes with an empty Intent, so no image travels in the result itself; the
        // photo was written to temp_photo.jpg beforehand.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        cropAndUpload(profile, 1);

        profile.findViewById(R.id.change_image).performClick();
        // button3 starts a gallery pick; the picked file's Uri comes back as the result data and
        // becomes upload number 2.
        ShownDialogs.click(R.id.button3);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        writePhoto(picked);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropAndUpload(profile, 2);
    }

    @Test
    public void anotherPlayerIsAddedBlockedAndReported() throws Exception {
        // A second player on the same server, closed in finally even when an assertion fails.
        OtherPlayer ravi = new OtherPlayer(program.server, "device-ravi", null, null);
        try {
            Profile profile = openProfileOf(ravi.uid);
            assertEquals(ravi.name, text(profile, R.id.username_tv));
            TextView add = profile.findViewById(R.id.add_buddy);
            assertEquals(profile.getString(R.string.AddBuddy), add.getText().toString());
            add.performClick();
            // Adding shows a confirmation and leaves buddyReq as the type of the first request in
            // the other player's NRD reply.
            assertEquals("Friend request sent successfully !", ShownDialogs.message());
            assertEquals("buddyReq", ravi.request("NRD", new JSONObject()).getJSONObject("data").getJSONArray("requests").getJSONObject(0).getString("t"));

            TextView block = profile.findViewById(R.id.block_user);
            assertEquals(profile.getString(R.string.BlockUser), block.getText().toString());
            block.performClick();
            // The block label turns to unblock once the reply arrives; the other player's AB
            // request then reports flag false.
            program.runUntil("the unblock label", 5000, () -> profile.getString(R.string.unblock_user).equals(block.getText().toString()));
            assertEquals(false, ravi.request("AB", OtherPlayer.obj("BuId", me)).getBoolean("flag"));

            profile.findViewById(R.id.report).performClick();
            Activity_ReportUser report = program.runUntilScreen(Activity_ReportUser.class, 5000);
            // A reason with a blank message is refused in a dialog; once text is entered the
            // report is recorded, the screen finishes when the notice is dismissed, and the
            // server's first feedback entry holds the cheating reason string.
            report.findViewById(R.id.radio1).performClick();
            report.findViewById(R.id.btnSubmit).performClick();
            assertEquals("Message should not be blank !", ShownDialogs.message());
            ShownDialogs.click(R.id.button1);
            ((EditText) report.findViewById(R.id.etReportMessage)).setText("Rude in chat");
            report.findViewById(R.id.btnSubmit).performClick();
            program.runUntil("the recorded notice", 5000,
                    () -> "We have recorded your Report and will take necessary actions !".equals(ShownDialogs.message()));
            ShownDialogs.click(R.id.button1);
            assertTrue(report.isFinishing());
            assertEquals(report.getString(R.string.report_reason_cheating),
                    program.server.feedback().getJSONObject(0).getJSONObject("reportTo").getString("reason"));
        } finally {
            ravi.close();
        }
    }

    /**
     * Writes a small but valid 40 x 30 JPEG at quality 90; try-with-resources closes the stream.
     */
    private static void writePhoto(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Runs the crop screen the profile started, hands its result back and waits for the n-th upload to become the picture. */
    private void cropAndUpload(Profile profile, int n) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // The same start is also taken off the plain started-activity queue.
        shadowOf(profile).getNextStartedActivity();
        // The cropper runs inside the driver and must finish on its own, leaving a result code and
        // intent to forward.
        Activity cropper = program.open(crop.intent);
        assertTrue(cropper.isFinishing());
        // The driver's current screen is set back to the profile before the crop result is
        // delivered to it.
        program.current = profile;
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Uploads are named from the user id and the count n within the test, so the camera photo
        // is upload 1 and the gallery photo upload 2.
        String picture = "uploads/" + me + "-" + n + ".jpg";
        program.runUntil("the uploaded picture", 10000, () -> picture.equals(program.server.user(me).optString("pp")));
        // Both the server's pp and the app's profileImagePath must reach the new path.
        program.runUntil("the picture taken up", 5000, () -> AppUtils.getInstance().profileImagePath.equals(picture));
    }

    private Profile openOwnProfile() throws Exception {
        lobby.findViewById(R.id.profile_back).performClick();
        return program.runUntilScreen(Profile.class, 5000);
    }

    /** Asks the lobby for another player's profile, as it asks for the user's own. */
    private Profile openProfileOf(String uid) throws Exception {
        // The lobby is made current so it handles the reply to the emitted MP; before is captured
        // so the wait ends only when a new Profile screen replaces it.
        program.current = lobby;
        EmitManager.emit(OtherPlayer.obj("uid", uid), "MP");
        Activity before = program.current;
        program.runUntil("the profile", 5000, () -> program.current != before && program.current instanceof Profile);
        return (Profile) program.current;
    }

    /**
     * Same lookup as the other text helpers, but on a whole screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
