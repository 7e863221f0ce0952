/*
 * Drives the app's crash handling through two launches. An exception given to the default uncaught
 * handler is written to the BugReport file and is also passed on to the handler that App installs.
 * The next launch then offers the report in an ERROR dialog. The positive answer starts a mail
 * intent carrying the report and deletes the file, and the negative answer deletes it without
 * mail. Dialog lookups work only because App.launch and App.press idle the main looper first.
 */
package com.zalnelix.pdradar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void crashIsKeptHandedOnAndOfferedByMailOnTheNextStart() throws Exception {
        MainActivity crashed = App.launch(null);
        IllegalStateException crash = new IllegalStateException("broken on purpose");

        // The handler fetched here is the one in place after launch. App.handedOn then receiving
        // the same exception shows that this handler passed the exception on.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertTrue(App.read(crashed, "BugReport").startsWith("java.lang.IllegalStateException: broken on purpose"));
        assertTrue(App.handedOn.contains(crash));

        MainActivity next = App.launch(null);
        // errorDialog looks for the showing dialog titled ERROR, so other dialogs from either
        // launch do not get in the way.
        App.press(errorDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(next).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("1.9"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Ver:35\njava.lang.IllegalStateException: broken on purpose"));
        assertNull(App.read(next, "BugReport"));

        // A second crash writes the report again so the negative answer has a file to delete. The
        // file is checked through `next` because getFileStreamPath resolves to the same files
        // folder for every activity.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        App.launch(null);
        App.press(errorDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(App.read(next, "BugReport"));
    }

    /**
     * Scans every dialog shown so far, because the latest dialog need not be the ERROR one. It
     * fails with an AssertionError when none is showing.
     */
    private static AlertDialog errorDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && "ERROR".equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no ERROR dialog");
    }
}
