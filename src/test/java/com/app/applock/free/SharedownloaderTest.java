package com.app.applock.free;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharedownloaderTest {
    @Test
    public void plainWordsAreNoPostLink() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
        Robolectric.buildActivity(Sharedownloader.class, share).setup();
        assertEquals("Not a valid instagram address", ShadowToast.getTextOfLatestToast());
    }
}
