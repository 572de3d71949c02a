/*
 * Starts each floating-button service under Robolectric, drives its button with synthetic touch
 * events and reads back where the window was put after each gesture. Both services must open the
 * user center in a new task on a tap. For MelridorFloatViewService the button follows the finger
 * centred and is snapped to the nearest screen edge on release; MelridorFloatAllViewService leaves
 * it where it is dropped. The tap check drains the started-activity queue, so a final empty read
 * shows that no drag counted as a click.
 */
package com.melridor.sdk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.melridor.sdk.ServerTestCase;
import com.melridor.sdk.ui.MelridorUserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The floating buttons, added to the window manager, tapped and dragged. */
public class FloatButtonsTest extends ServerTestCase {

    @Test
    public void floatViewOpensUserCenterAndSnapsToNearestEdgeOnRelease() {
        MelridorFloatViewService service = Robolectric.buildService(MelridorFloatViewService.class).create().get();
        View button = service.mFloatView;
        int w = button.getMeasuredWidth();
        int h = button.getMeasuredHeight();
        assertTrue(MelridorFloatViewService.mFloatLayout.isAttachedToWindow());
        assertTapOpensUserCenter(button);
        // Three quarters across and halfway down, so the right edge is the nearest one when the
        // finger lifts.
        int x = service.width * 3 / 4;
        int y = service.height / 2;
        touch(button, MotionEvent.ACTION_DOWN, x - 10, y - 10);
        touch(button, MotionEvent.ACTION_MOVE, x, y);
        // While dragging, the window's corner is the finger minus half the button: with a 100 px
        // button at x = 810 that is 760.
        assertPlaced(MelridorFloatViewService.mFloatLayout, x - w / 2, y - h / 2);
        // The button consumes the release, and the window then jumps to width - w with its y kept.
        assertTrue(touch(button, MotionEvent.ACTION_UP, x, y));
        assertPlaced(MelridorFloatViewService.mFloatLayout, service.width - w, y - h / 2);
        drag(button, service.width / 4, y);
        assertPlaced(MelridorFloatViewService.mFloatLayout, 0, y - h / 2);
        // Dropping at y = h/2 puts the window's top at 0, already touching the top edge, so that
        // edge wins and x stays where it was.
        drag(button, x, h / 2);
        assertPlaced(MelridorFloatViewService.mFloatLayout, x - w / 2, 0);
        drag(button, x, service.height - h / 2);
        assertPlaced(MelridorFloatViewService.mFloatLayout, x - w / 2, service.height - h);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void floatAllViewOpensUserCenterAndStaysWhereDropped() {
        MelridorFloatAllViewService service = Robolectric.buildService(MelridorFloatAllViewService.class).create().get();
        View button = service.mFloatView;
        assertTrue(service.mFloatLayout.isAttachedToWindow());
        assertTapOpensUserCenter(button);
        drag(button, 200, 300);
        // No snap here: for a 100 px square button the window stays at x = 200 - 50 = 150 and y =
        // 300 - 50 - 75 = 175, a fixed 75 px being taken off y.
        assertPlaced(service.mFloatLayout, 200 - button.getMeasuredWidth() / 2, 300 - button.getMeasuredHeight() / 2 - 75);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void assertTapOpensUserCenter(View button) {
        button.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MelridorUserCenterActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static boolean touch(View button, int action, int x, int y) {
        // Down time, event time and meta state are all 0; the result is whether the button's touch
        // handling consumed the event.
        return button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Presses 10 px up and left of the point, moves to it and lets go there. */
    private static void drag(View button, int x, int y) {
        touch(button, MotionEvent.ACTION_DOWN, x - 10, y - 10);
        touch(button, MotionEvent.ACTION_MOVE, x, y);
        touch(button, MotionEvent.ACTION_UP, x, y);
    }

    /** Checks where the window manager has put the button's window. */
    private static void assertPlaced(View layout, int x, int y) {
        // The view root keeps the window's layout parameters in a private field, so
        // ReflectionHelpers reads them out.
        WindowManager.LayoutParams params = ReflectionHelpers.getField(layout.getViewRootImpl(), "mWindowAttributes");
        assertEquals(x, params.x);
        assertEquals(y, params.y);
    }
}
