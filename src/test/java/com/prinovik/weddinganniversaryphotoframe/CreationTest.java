/*
 * Robolectric tests for the saved pictures list and for the options menu of the two screens
 * reached from the story editor. The list test fills the save folder with two padded PNG files. It
 * then checks the size texts, opening a picture, and deleting with its confirm dialog. A media
 * provider registered by the test records which paths the delete asks for. The menu test walks
 * share, more apps, rate with and without a market app, and home.
 */
package com.prinovik.weddinganniversaryphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationTest {

    /** A picture file padded to the given size. */
    private static void savePicture(File file, int color, int size) throws Exception {
        // An 8 by 8 PNG is far smaller than any target size, so the zero padding decides the file
        // length.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
            // Zero bytes after the PNG make the file exactly size bytes long. The size must be at
            // least the PNG's length, or the array size is negative and this throws.
            out.write(new byte[size - png.size()]);
        }
    }

    private static RecyclerView list(Activity screen) {
        // Runs pending main-thread work so the RecyclerView has laid out its rows before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static AlertDialog askDelete(RecyclerView list) {
        // Always asks about the first row on screen.
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sure to Delete ?", shadowOf(ask).getTitle().toString());
        return ask;
    }

    /** The device's media store, which Robolectric lacks: it notes the paths it is asked to delete. */
    private static final List<String> mediaDeleted = new ArrayList<>();

    private static void registerMediaStore() {
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

            public int delete(Uri uri, String selection, String[] args) {
                // Records the first selection argument, which the list test expects to be the
                // deleted file's canonical path.
                mediaDeleted.add(args[0]);
                return 1;
            }
        });
    }

    @Test
    public void j14_savedPicturesAreListedOpenedAndDeletedOnYes() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), AppState.folderName);
        folder.mkdirs();
        // Emptied first so the list holds exactly the two files written here, whatever earlier
        // tests saved.
        for (File old : folder.listFiles()) old.delete();
        savePicture(new File(folder, "a.jpg"), Color.RED, 2048);
        // 3172 bytes, a little over 3 KB, is still expected to read as 3 KB.
        savePicture(new File(folder, "b.jpg"), Color.BLUE, 3 * 1024 + 100);

        registerMediaStore();
        My_Creation_Activity screen = Screens.fromStart(2);
        RecyclerView list = list(screen);
        assertEquals(2, list.getChildCount());
        // Compared as a set because listFiles gives no fixed order, so which row shows which file
        // isn't known.
        Set<String> sizes = new HashSet<>();
        for (int i = 0; i < 2; i++)
            sizes.add(((TextView) list.getChildAt(i).findViewById(R.id.img_size)).getText().toString());
        assertEquals(Set.of("2 KB", "3 KB"), sizes);

        list.getChildAt(1).findViewById(R.id.iv_creationimage).performClick();
        assertTrue(Screens.next(screen) instanceof Save_PreViewActivity);
        // Row 1's picture is checked against whatever path sits at index 1, so the check doesn't
        // depend on file order.
        assertTrue(AppState.savedBitmap.sameAs(BitmapFactory.decodeFile(screen.creationPaths.get(1))));

        // No keeps both rows. Yes on the first row removes it from the list, from the paths and
        // from the media store.
        askDelete(list).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, list(screen).getChildCount());
        // Read before deleting, since the path leaves creationPaths once Yes is pressed.
        String first = new File(screen.creationPaths.get(0)).getCanonicalPath();
        askDelete(list).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, list(screen).getChildCount());
        assertEquals("Image deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, screen.creationPaths.size());
        assertEquals(List.of(first), mediaDeleted);
    }

    @Test
    public void j13_menusShareShowMoreAppsRateAndGoBack() {
        // The sticker and text buttons each start one screen, and next returns them in turn.
        Activity editor = Screens.editor(1, 0);
        editor.findViewById(R.id.bsticker).performClick();
        editor.findViewById(R.id.ivtext).performClick();
        for (Activity screen : new Activity[] {Screens.next(editor), Screens.next(editor)}) {
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.share_app));
            Intent share = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/plain", share.getType());
            // The shared text is the app's share line with the store link appended directly.
            assertEquals(AppState.appShareText + AppState.appStoreUrl, share.getStringExtra(Intent.EXTRA_TEXT));

            screen.onOptionsItemSelected(new RoboMenuItem(R.id.moreapp));
            assertEquals(Uri.parse(AppState.moreAppsUrl), shadowOf(screen).getNextStartedActivity().getData());

            screen.onOptionsItemSelected(new RoboMenuItem(R.id.rate_us));
            Intent rate = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals(Uri.parse(AppState.appStoreUrl), rate.getData());
            // Rating also stores pref_app_rate as true in app_prefs.
            assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    .getBoolean("pref_app_rate", false));

            // With activity checks on, no app resolves the market link, so rating must show the
            // toast instead.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.rate_us));
            assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

            // Home returns true and finishes the screen.
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            assertTrue(screen.isFinishing());
        }
    }
}
