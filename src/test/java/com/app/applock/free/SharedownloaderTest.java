/*
 * Shares text into the Sharedownloader activity under Robolectric and checks its buttons, preview,
 * toasts, dialogs and saved files. share() starts the local post site once, builds the activity
 * from an ACTION_SEND intent and pumps the main looper through waitUntil until the wait dialog and
 * any Glide preview load are done. press() then clicks a button, waits out the progress dialog and
 * reads the saved file back. start() prints the screen instead of asserting, and is steered by
 * system properties.
 */
package com.app.applock.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import postsite.PostSite;

@RunWith(RobolectricTestRunner.class)
public class SharedownloaderTest {
    /**
     * Set by the first share() and reused by every later test in the JVM, since a second server
     * could not bind port 443 again.
     */
    static HttpsServer site;

    /** The start (not in the plain test run): shares -Dshare, presses -Dpress if given, prints the screen. */
    @Test
    public void start() throws Exception {
        // Without -Dshare the text is null, which the app answers with the invalid-address toast,
        // as the last test checks.
        Sharedownloader activity = share(System.getProperty("share"));
        String press = System.getProperty("press", "");
        if (!press.isEmpty()) {
            (press.equals("video") ? activity.video : activity.poster).performClick();
            waitUntil(() -> !activity.progressDialog.isShowing());
        }
        String screen = "toast: " + ShadowToast.getTextOfLatestToast();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            screen += dialog.isShowing() ? "\ndialog" + texts(dialog.getWindow().getDecorView()) : "";
        }
        Drawable preview = activity.imgs.getDrawable();
        File saved = new File(activity.getExternalFilesDir("/Videos/"), activity.file_name);
        System.out.println(screen + "\nposter visible: " + activity.poster.isShown() + ", video visible: "
                + activity.video.isShown() + "\npreview: "
                + (preview == null ? "none" : preview.getIntrinsicWidth() + "x" + preview.getIntrinsicHeight())
                + "\nsaved: " + (saved.isFile() ? saved + " (" + saved.length() + " bytes)" : "nothing"));
    }

    static String texts(View view) {
        // Collects the text of every shown TextView, buttons included, depth first, each behind "
        // | ", so two shown labels read " | first | second" in child order.
        String texts = view instanceof TextView && view.isShown() ? " | " + ((TextView) view).getText() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    /** Shares the text into the app, with the post site stand-in serving -Dposts or stubs/posts. */
    static Sharedownloader share(String text) throws Exception {
        if (site == null) {
            site = PostSite.start(new File(System.getProperty("posts", "stubs/posts")));
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        Sharedownloader activity = Robolectric.buildActivity(Sharedownloader.class, share).setup().get();
        // The wait dialog stays null when the app rejects the text outright, so this wait ends at
        // once.
        waitUntil(() -> activity.dialog == null || !activity.dialog.isShowing());
        // Glide keeps its current Request as this view tag; it is null when no preview load was
        // started.
        Object preview = activity.imgs.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        waitUntil(() -> preview == null || !((Request) preview).isRunning());
        return activity;
    }

    /** Runs the main looper, which Volley, Glide and the downloader post to. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 200 rounds, about ten seconds of sleeping, leaving the caller's
        // asserts to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Idling runs the callbacks already posted; the sleep gives the network and download
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void sharedLinkLoadsPreviewAndShowsButtons() throws Exception {
        // The shortcode img is followed by a query string here; its post has one picture, so only
        // the poster button should show.
        Sharedownloader activity = share("https://www.instagram.com/p/img/?utm_source=x");
        assertTrue(activity.poster.isShown() && !activity.video.isShown());
        assertEquals(320, activity.imgs.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void posterSavesThePicture() throws Exception {
        assertArrayEquals(Files.readAllBytes(new File("stubs/posts/vid/a.png").toPath()), press(true));
    }

    @Test
    public void videoSavesTheVideo() throws Exception {
        assertArrayEquals(Files.readAllBytes(new File("stubs/posts/vid/b.mp4").toPath()), press(false));
    }

    /** Checks the success dialog and gives the saved bytes. */
    static byte[] press(boolean poster) throws Exception {
        Sharedownloader activity = share("https://www.instagram.com/p/vid/");
        (poster ? activity.poster : activity.video).performClick();
        waitUntil(() -> !activity.progressDialog.isShowing());
        String name = activity.file_name;
        // A name is the shortcode, 13 digits and the extension, such as vid followed by 13 digits
        // and .mp4 for the video.
        assertTrue(name, name.matches("vid\\d{13}" + (poster ? ".png" : ".mp4")));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Downloaded file path is " + name, message.getText().toString());
        return Files.readAllBytes(new File(activity.getExternalFilesDir("/Videos/"), name).toPath());
    }

    @Test
    public void sharesThatLoadNothingCloseTheWaitDialogAndKeepButtonsHidden() throws Exception {
        for (String text : new String[] {null, "hello"}) {
            assertNull(share(text).dialog);
            assertEquals("Not a valid instagram address", ShadowToast.getTextOfLatestToast());
        }
        // No folder named nothing exists, so the site answers 404 and the app shows its server
        // toast.
        assertFalse(share("https://www.instagram.com/p/nothing/").dialog.isShowing());
        assertEquals("Server not responding . Please try again", ShadowToast.getTextOfLatestToast());
        Sharedownloader activity = share("https://www.instagram.com/p/none/");
        assertFalse(activity.dialog.isShowing() || activity.poster.isShown() || activity.video.isShown());
    }

    @Test
    public void failedDownloadClosesProgressDialog() throws Exception {
        Sharedownloader activity = share("https://www.instagram.com/p/img/");
        // The suffix points the source at a media path the site has no file for, so it answers 404
        // and the download fails.
        activity.file_src += ".gone";
        activity.poster.performClick();
        waitUntil(() -> !activity.progressDialog.isShowing());
        // No success dialog follows the failure, because the progress dialog is still the latest
        // one.
        assertEquals(activity.progressDialog, ShadowDialog.getLatestDialog());
        assertFalse(activity.progressDialog.isShowing());
    }
}
