package com.prinovik.weddinganniversaryphotoframe;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.robolectric.Robolectric;

/** Walks the app from its own start screen, as a person taps through it. */
public final class Screens {

    public static Start_Activity start() {
        return Robolectric.buildActivity(Start_Activity.class).setup().get();
    }

    /** Opens the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the start screen's button at index and opens the screen it starts. */
    public static <T extends Activity> T fromStart(int button) {
        Start_Activity start = start();
        ViewGroup menu = (ViewGroup) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        menu.getChildAt(button).performClick();
        return next(start);
    }

    /** Start screen, a frame chooser (0 photo, 1 story), a tap on frame, the editor. */
    public static <T extends Activity> T editor(int chooser, int frame) {
        Activity select = fromStart(chooser);
        tapItem((AdapterView<?>) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0), frame);
        return next(select);
    }

    public static void tapItem(AdapterView<?> list, int position) {
        View item = list.getAdapter().getView(position, null, list);
        list.performItemClick(item, position, position);
    }
}
