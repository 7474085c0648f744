/*
 * Robolectric tests that walk the app's screens with native graphics, so bitmaps hold real pixels
 * that can be compared. They cover the launcher, each chooser opening its editor with the tapped
 * frame, the frame strip toggle, saving on Done with its failure path, the preview and back.
 * Screens.editor(chooser, frame) is expected to give the photo editor for chooser 0 and the story
 * editor for chooser 1, with that frame tapped.
 */
package com.prinovik.weddinganniversaryphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppFlowTest {

    /**
     * Compares pixels rather than identity, since a fresh decode is never the same object. The
     * frame view must hold a BitmapDrawable or the casts throw.
     */
    private static boolean shows(Activity editor, int frameRes) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgupimg11)).getDrawable()).getBitmap();
        return shown.sameAs(BitmapFactory.decodeResource(editor.getResources(), frameRes));
    }

    @Test
    public void j1_startLeadsToBothChoosersAndSavedPictures() {
        // fromStart takes the button's index in the launcher menu: 0, 1 and 2 in the order the
        // buttons were added.
        assertTrue(Screens.fromStart(0) instanceof Select_Frame_Activity);
        assertTrue(Screens.fromStart(1) instanceof Select_Story_Activity);
        assertTrue(Screens.fromStart(2) instanceof My_Creation_Activity);
    }

    @Test
    public void j2_photoFrameTapOpensPhotoEditorWithThatFrame() {
        Activity editor = Screens.editor(0, 1);
        assertTrue(editor instanceof Edit_Photo_Activity);
        assertTrue(shows(editor, AppState.frameResIds[1]));
    }

    @Test
    public void j3_storyFrameTapOpensStoryEditorWithThatFrame() {
        Activity editor = Screens.editor(1, 2);
        assertTrue(editor instanceof Edit_Story_Activity);
        assertTrue(shows(editor, AppState.frameResources[2]));
    }

    @Test
    public void j4_frameStripShowsHidesAndChangesFrame() {
        // Indexed by chooser, so frames[chooser][2] is the frame each editor should show after its
        // third strip item is tapped.
        int[][] frames = {AppState.frameResIds, AppState.frameResources};
        for (int chooser = 0; chooser < 2; chooser++) {
            Activity editor = Screens.editor(chooser, 0);
            Gallery strip = editor.findViewById(R.id.framegallery);
            // The strip starts hidden and bRemove toggles it, so two clicks bring it back to GONE.
            assertEquals(View.GONE, strip.getVisibility());
            editor.findViewById(R.id.bRemove).performClick();
            assertEquals(View.VISIBLE, strip.getVisibility());
            Screens.tapItem(strip, 2);
            assertTrue(shows(editor, frames[chooser][2]));
            editor.findViewById(R.id.bRemove).performClick();
            assertEquals(View.GONE, strip.getVisibility());
        }
    }

    @Test
    public void j11_doneSavesPictureScansItAndPreviewShowsIt() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), AppState.folderName);
        // A plain file named blocked sits where the folder would go, so making a save folder under
        // that name fails.
        File blocked = new File(Environment.getExternalStorageDirectory(), "blocked");
        blocked.createNewFile();
        for (int chooser = 0; chooser < 2; chooser++) {
            Activity editor = Screens.editor(chooser, 0);
            // A folder that can't be made: the failure is told, and no scan or preview follows.
            List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            int sent = broadcasts.size();
            String folderName = AppState.folderName;
            AppState.folderName = blocked.getName();
            editor.findViewById(R.id.bDone).performClick();
            // Restored right after the click so the real save below uses the real folder.
            AppState.folderName = folderName;
            assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
            assertEquals(sent, broadcasts.size());
            assertNull(shadowOf(editor).getNextStartedActivity());
            assertFalse(editor.isFinishing());

            // Counted first because the folder may already hold files from the earlier chooser's
            // pass.
            int before = folder.exists() ? folder.list().length : 0;
            editor.findViewById(R.id.bDone).performClick();

            File saved = new File(AppState.savedFilePath);
            assertEquals(folder, saved.getParentFile());
            assertEquals(before + 1, folder.list().length);
            assertTrue(saved.length() > 0);
            // Decoding the written file must give the same pixels as the bitmap the editor kept.
            assertTrue(BitmapFactory.decodeFile(saved.getPath()).sameAs(AppState.savedBitmap));
            assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
            // The newest broadcast must be the media scan for exactly the saved file.
            Intent scan = broadcasts.get(broadcasts.size() - 1);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(Uri.fromFile(saved), scan.getData());

            Activity preview = Screens.next(editor);
            assertTrue(preview instanceof Save_PreViewActivity);
            ImageView shown = (ImageView) ((android.view.ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
            // Same object, not just the same pixels: the preview shows AppState.savedBitmap
            // itself.
            assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap() == AppState.savedBitmap);
            assertNull("the preview opens once", shadowOf(editor).getNextStartedActivity());
        }
    }

    @Test
    public void j12_backFromEachEditorOpensItsChooser() {
        Activity photo = Screens.editor(0, 0);
        // Back finishes each editor and starts its own chooser: photo leads to
        // Select_Frame_Activity, story to Select_Story_Activity.
        photo.onBackPressed();
        assertTrue(photo.isFinishing());
        assertEquals(Select_Frame_Activity.class.getName(),
                shadowOf(photo).getNextStartedActivity().getComponent().getClassName());

        Activity story = Screens.editor(1, 0);
        story.onBackPressed();
        assertTrue(story.isFinishing());
        assertEquals(Select_Story_Activity.class.getName(),
                shadowOf(story).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j15_doneReachesPreviewWithNoAdLoaded() {
        Activity editor = Screens.editor(1, 0);
        // Done with no ad set up must still open the preview and finish the editor.
        editor.findViewById(R.id.bDone).performClick();
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(Save_PreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
