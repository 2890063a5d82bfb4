/*
 * Robolectric tests for MoveAppActivity. Each test starts from AppManagerActivity with the sample
 * apps installed. The tests cover the screen title and the checked rows for each kind of move, the
 * one-time note dialog, select all and unselect all with their effect on the move button, and
 * keeping ticks when rows are bound again. They also cover the overlay-permission dialog, and the
 * move itself, which opens every app's details screen and starts the StickyNoteView service until
 * its close button is pressed.
 */
package com.galtemex.pengelolaberkasfile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtemex.pengelolaberkasfile.dialog.StickyNoteView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The move screen, its move button and the sticky note. */
@RunWith(RobolectricTestRunner.class)
public class MoveAppTest {
    private AppManagerActivity manager;

    @Before
    public void setUp() throws Exception {
        // selectedpostions is static, so a selection left over from another test would change
        // which apps reach the move screen.
        AppManagerActivity.selectedpostions.clear();
        TestApps.installSample();
        manager = TestApps.openAppManager();
    }

    /**
     * Builds the MoveAppActivity that the manager's last click started.
     */
    private MoveAppActivity openMoveScreen() {
        return TestApps.startedScreen(manager, MoveAppActivity.class);
    }

    /** The names in the move grid, each with "+" when its box is checked. */
    private static List<String> shown(MoveAppActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Every row has to be laid out for findViewByPosition to return it, which holds for
            // the two or fewer apps used here.
            CheckBox check = grid.getLayoutManager().findViewByPosition(i).findViewById(R.id.appCheck);
            shown.add(TestApps.nameAt(grid, i) + (check.isChecked() ? "+" : ""));
        }
        return shown;
    }

    private static void chooseMoveApp(AppManagerActivity manager, int tab) {
        TestApps.touch(TestApps.grid(manager, tab), 0, false);
        TestApps.latestDialog().getListView().performItemClick(null, 0, 0);
        TestApps.idle();
    }

    private static int background(MoveAppActivity activity) {
        // btnMoveApp is a static field, so it always refers to the button of the move screen
        // created most recently; the value read is the drawable's resource id.
        return shadowOf(MoveAppActivity.btnMoveApp.getBackground()).getCreatedFromResId();
    }

    @Test
    public void eachMoveOpensTheMoveScreenWithItsAppsAllChecked() {
        // A single move from tab 0 is titled "Pindah KartuSD" and one from tab 1 "Move Internal".
        // Move all lists both apps checked with the button active. After a long press on row 1,
        // move selected lists only Beta.
        chooseMoveApp(manager, 0);
        MoveAppActivity single = openMoveScreen();
        assertEquals("Pindah KartuSD", single.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Alpha Notes+"), shown(single));

        chooseMoveApp(manager, 1);
        MoveAppActivity fromSdCard = openMoveScreen();
        assertEquals("Move Internal", fromSdCard.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Card Game+"), shown(fromSdCard));

        TestApps.clickMenu(manager, R.id.action_move_all);
        MoveAppActivity all = openMoveScreen();
        assertEquals(Arrays.asList("Alpha Notes+", "Beta Maps+"), shown(all));
        assertTrue(MoveAppActivity.btnMoveApp.isEnabled());
        assertEquals(R.drawable.ic_app_move_active, background(all));

        TestApps.touch(TestApps.grid(manager, 0), 1, true);
        TestApps.clickMenu(manager, R.id.action_move_selected);
        assertEquals(Arrays.asList("Beta Maps+"), shown(openMoveScreen()));
    }

    @Test
    public void theNoteShowsUntilOkIsPressed() {
        TestApps.clickMenu(manager, R.id.action_move_all);
        openMoveScreen();
        AlertDialog note = TestApps.latestDialog();
        // The first move screen shows the subject text as a note; after OK is pressed, the next
        // move screen opens no new dialog, so the latest dialog is still the same object.
        assertEquals(manager.getString(R.string.subject), ((TextView) note.findViewById(android.R.id.message)).getText().toString());
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.idle();

        TestApps.clickMenu(manager, R.id.action_move_all);
        openMoveScreen();
        assertEquals(note, TestApps.latestDialog());
    }

    @Test
    public void selectAllAndUnselectAllSwitchEveryBoxAndTheMoveButton() {
        TestApps.clickMenu(manager, R.id.action_move_all);
        MoveAppActivity activity = openMoveScreen();

        // Unselect all clears every box, disables the button and switches it to the default
        // drawable; select all below undoes all three.
        TestApps.clickMenu(activity, R.id.action_unselect_all);
        TestApps.idle();
        assertEquals(Arrays.asList("Alpha Notes", "Beta Maps"), shown(activity));
        assertFalse(MoveAppActivity.btnMoveApp.isEnabled());
        assertEquals(R.drawable.ic_app_move_default, background(activity));

        TestApps.clickMenu(activity, R.id.action_select_all);
        TestApps.idle();
        assertEquals(Arrays.asList("Alpha Notes+", "Beta Maps+"), shown(activity));
        assertTrue(MoveAppActivity.btnMoveApp.isEnabled());
        assertEquals(R.drawable.ic_app_move_active, background(activity));
    }

    @Test
    public void aTickOrUntickSurvivesItsRowBeingBoundAgain() {
        TestApps.clickMenu(manager, R.id.action_move_all);
        MoveAppActivity activity = openMoveScreen();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);

        TestApps.clickMenu(activity, R.id.action_unselect_all);
        TestApps.idle();
        // A single tap is followed by rebinding every row, so the tick shown after the rebind has
        // to come from the row's data rather than from the reused view.
        grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.appCheck).performClick();
        grid.getAdapter().notifyDataSetChanged();
        TestApps.idle();
        assertEquals(Arrays.asList("Alpha Notes+", "Beta Maps"), shown(activity));

        TestApps.clickMenu(activity, R.id.action_select_all);
        TestApps.idle();
        grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.appCheck).performClick();
        grid.getAdapter().notifyDataSetChanged();
        TestApps.idle();
        assertEquals(Arrays.asList("Alpha Notes+", "Beta Maps"), shown(activity));
        // One box still checked is enough to keep the move button enabled.
        assertTrue(MoveAppActivity.btnMoveApp.isEnabled());
    }

    @Test
    public void withoutDrawOverAppsTheDialogOpensThePermissionScreen() {
        // Without the draw-over-apps permission, the move button shows a dialog. Its OK button
        // opens ACTION_MANAGE_OVERLAY_PERMISSION for this package, and the move screen stays open.
        ShadowSettings.setCanDrawOverlays(false);
        TestApps.clickMenu(manager, R.id.action_move_all);
        MoveAppActivity activity = openMoveScreen();

        MoveAppActivity.btnMoveApp.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOk).performClick();

        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
        assertEquals("package:" + TestApps.APP, permission.getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moveOpensEachAppsDetailsAndTheStickyNoteUntilItIsClosed() {
        // With the permission, moving starts one details screen per selected app. They are sorted
        // because their order is not checked. The screen then finishes and starts StickyNoteView.
        ShadowSettings.setCanDrawOverlays(true);
        TestApps.clickMenu(manager, R.id.action_move_all);
        MoveAppActivity activity = openMoveScreen();

        MoveAppActivity.btnMoveApp.performClick();

        List<String> details = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
            details.add(next.getDataString());
        }
        Collections.sort(details);
        assertEquals(Arrays.asList("package:com.test.alpha", "package:com.test.beta"), details);
        assertTrue(activity.isFinishing());

        Intent note = shadowOf(activity).getNextStartedService();
        ServiceController<StickyNoteView> service = Robolectric.buildService(StickyNoteView.class, note).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // The note is taken to be the window added last, and the first child of its root holds the
        // note string.
        View shown = windows.getViews().get(windows.getViews().size() - 1);
        assertEquals(activity.getString(R.string.note), ((TextView) ((android.view.ViewGroup) shown).getChildAt(0)).getText().toString());

        // Close makes the service stop itself, and destroying the service removes the window.
        shown.findViewById(R.id.btnClose).performClick();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(windows.getViews().contains(shown));
    }
}
