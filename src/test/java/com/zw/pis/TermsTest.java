/*
 * Robolectric tests of the terms dialog and the storage permission flow on the home screen. The
 * static StoragePermissionHelper.isFirst decides whether starting MainActivity first shows the
 * ClausesDialog or asks for storage at once. Agreeing in the dialog leads to the permission
 * request, and a denial is fed back through onRequestPermissionsResult. What the tests check after
 * a denial depends on whether the package manager reports that a rationale should be shown.
 */
package com.zw.pis;

import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.startServer;
import static com.zw.pis.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zw.pis.Activitys.ClausesActivity;
import com.zw.pis.Activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import app.media.StoragePermissionHelper;
import app.widget.ClausesDialog;

/** The terms that come before the first storage request, and what a refusal brings (on the home screen). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TermsTest {

    /**
     * The single permission the home screen requests, compared with each recorded request's array.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        startServer();
        // A new process: the storage permission not granted, the terms not yet shown.
        StoragePermissionHelper.isFirst = true;
    }

    @Test
    public void theTermsComeFirstAndAgreeingAsksForStorage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The terms dialog is shown while the activity starts up, so it is the latest dialog once
        // setup() returns.
        ClausesDialog terms = (ClausesDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertNull("nothing is asked before the terms", shadowOf(main).getLastRequestedPermission());
        assertFalse("confirm waits for the agree box", terms.confirmView.isEnabled());

        // The link opens the clauses screen while the dialog stays open.
        terms.clausesLink.performClick();
        ClausesActivity clauses = follow(main, ClausesActivity.class);
        assertEquals(main.getString(R.string.clauses_title), clauses.<TextView>findViewById(R.id.tv_title_bar).getText().toString());

        // Ticking the agree box is what enables the confirm view.
        terms.agreeCheck.performClick();
        assertTrue(terms.confirmView.isEnabled());
        terms.confirmView.performClick();
        assertFalse(terms.isShowing());
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Request code 100 is the code the other tests pass back to onRequestPermissionsResult.
        assertEquals(100, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
    }

    @Test
    public void aRefusalShowsTheRationaleWhichAsksAgain() {
        // Skips the terms, so starting the activity requests storage at once.
        StoragePermissionHelper.isFirst = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals("the terms were shown before in this process: asked directly", STORAGE, first.requestedPermissions);

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        // Robolectric never answers a permission request, so the denial is delivered by calling
        // the callback directly.
        main.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertEquals(main.getString(R.string.permission_storage_desc),
                rationale.<TextView>findViewById(android.R.id.message).getText().toString());

        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until a new request object is recorded; an identity check is used because the new
        // request carries the same code and array as the first.
        waitFor("the request again", () -> shadowOf(main).getLastRequestedPermission() != first);
        PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, again.requestCode);
        assertArrayEquals(STORAGE, again.requestedPermissions);
    }

    @Test
    public void noRationaleWhenTheUserSaidNeverAskAgain() {
        StoragePermissionHelper.isFirst = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the dialogs recorded so far, so a null below means the denial showed no dialog.
        ShadowDialog.reset();
        // False models a user who chose never to be asked again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        main.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowDialog.getLatestDialog());
    }
}
