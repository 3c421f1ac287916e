/*
 * Checks the shared, static ErrorDialog state that decides which screen owns the open error
 * dialog, and how a retried sign-in request ends when its answer carries no result code. Because
 * the flags are static, they outlive a test, so the After method puts them back to their defaults.
 */
package com.renvilia.reader.myspace;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.login.Authenticator;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The error dialog state is shared: the screen that opened it is told that it shows, while any
 * other screen closes it and may open its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {

    @After
    public void reset() {
        // Without this reset, a test that sets alertDialogShowing or clears dialogAllowed would
        // change how the next test's dialogs behave.
        ErrorDialog.alertDialogShowing = false;
        ErrorDialog.progressDialogShowing = false;
        ErrorDialog.dialogAllowed = true;
    }

    @Test
    public void onlyTheOwningScreenSeesTheDialogShowing() {
        Application app = RuntimeEnvironment.getApplication();
        Context other = new ContextWrapper(app);
        // The test expects app, the context given to this DownloadRequest, to be treated as the
        // dialog's owner in the checks below.
        new DownloadRequest(app);
        // Nothing shows yet, so even the owning context gets false.
        assertFalse(ErrorDialog.dismissDialogs(app));
        ErrorDialog.alertDialogShowing = true;
        assertTrue(ErrorDialog.dismissDialogs(app));
        // The same showing dialog reports false to any other context.
        assertFalse(ErrorDialog.dismissDialogs(other));
    }

    @Test
    public void aSignInAnswerWithoutACodeEndsTheRetry() {
        Application app = RuntimeEnvironment.getApplication();
        new Authenticator(app, null);
        new ErrorDialog(app);
        // the retry's sign-in (request 90) was sent and its answer brought no result code
        ErrorDialog.dialogAllowed = false;
        // Removes any saved answer for request 90 left by an earlier run, so handleResult finds
        // none; delete's result is ignored, so an absent file is fine.
        new File(CM_Utility.getCachePath() + CM_Utility.getRequestName(90) + "_rr").delete();
        assertTrue(ErrorDialog.handleResult(90));
    }
}
