/*
 * Tests the app's home-screen widgets through Robolectric's AppWidgetManager shadow, with the test
 * playing the launcher. Widgets are created or bound on the shadow and their views clicked. The
 * activities they start are built from the recorded intents, and list rows are read through the
 * factory the list service returns. setUp clears the DBManager and AppBus static instances,
 * registers the bus again, and re-registers every widget provider. Helpers insert notes and
 * folders straight into the database, each body being one rich-text row stored as JSON.
 */
package net.calrorex.notes.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.calrorex.notes.ScreenTestSupport.idle;
import static net.calrorex.notes.ScreenTestSupport.rowWithText;
import static net.calrorex.notes.ScreenTestSupport.setStatic;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;


import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.util.RichUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.xmlpull.v1.XmlPullParser;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import net.calrorex.notes.activity.WidgetActivity;
import net.calrorex.notes.activity.WidgetSelectActivity;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.service.NoteRemoteViewService;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.CoverUtlis;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.NoteEditActivity;

import tool.notepad.notes.notebooks.R;

/**
 * Home-screen widgets, added and updated as a launcher does it: a 2x note widget bound
 * through its select screen, a list widget configured for a notebook, and both refreshed when a
 * note changes.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Application context shared by every helper for views, resources and database calls.
     */
    private Context context;
    /**
     * Shadow of the app's AppWidgetManager, used to create, bind and read widgets as a launcher
     * would.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Both static instances are nulled before the bus is registered on the application
        // context, so objects from an earlier test are not reused.
        setStatic(DBManager.class, "instance", null);
        setStatic(AppBus.class, "sInstance", null);
        AppBus.get().register(context);
        CoverUtlis.get().initCoverDatas();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Robolectric also hands an explicit broadcast to every receiver whose filter matches its
        // action, where Android delivers it only to the named component. Each widget provider is
        // registered again with a filter no implicit intent of this app matches, so it gets only
        // the broadcasts addressed to it.
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof AppWidgetProvider) {
                // The copy keeps the provider's actions. A filter that lists a data scheme only
                // matches intents carrying a URI with that scheme, and no intent the app sends has
                // one.
                IntentFilter own = new IntentFilter(registered.intentFilter);
                own.addDataScheme("explicit-only");
                // Unregistering first keeps the provider from being registered under both the old
                // and the new filter.
                context.unregisterReceiver(registered.broadcastReceiver);
                context.registerReceiver(registered.broadcastReceiver, own, Context.RECEIVER_NOT_EXPORTED);
            }
        }
    }

    @Test
    public void widgetScreenPinsTheChosenWidgetAndOpensItsSetup() throws Exception {
        // The launcher knows each provider from the manifest and its res/xml info.
        AppWidgetProviderInfo listInfo = new AppWidgetProviderInfo();
        // The launcher's record of ListWidget is built by hand: its component here, and its
        // configure activity read from widget_list_info.
        listInfo.provider = new ComponentName(context, ListWidget.class);
        XmlResourceParser xml = context.getResources().getXml(R.xml.widget_list_info);
        // Skips the prolog events up to the first start tag, the root element whose configure
        // attribute names the setup activity.
        while (xml.getEventType() != XmlPullParser.START_TAG) {
            xml.next();
        }
        // Joined as "package/class" for unflattenFromString. A value starting with a dot is
        // expanded against the package.
        listInfo.configure = ComponentName.unflattenFromString(context.getPackageName() + "/"
                + xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));
        widgets.addInstalledProvider(listInfo);
        // Reports pin requests as supported, since the tap on the widget screen is expected to end
        // in a pinned widget.
        widgets.setRequestPinAppWidgetSupported(true);

        WidgetActivity screen = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        // Tapping the row titled R.string.widget4_2 must pin exactly one ListWidget and start
        // WidgetSelectActivity carrying that widget's id.
        rowWithText(screen.findViewById(R.id.recycler_view), context.getString(R.string.widget4_2)).performClick();
        idle();

        int[] pinned = AppWidgetManager.getInstance(context).getAppWidgetIds(listInfo.provider);
        assertEquals(1, pinned.length);
        Intent setup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetSelectActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals(pinned[0], setup.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void noteWidgetBoundThroughItsSelectScreenShowsTheNoteAndOpensIt() {
        Note note = newNote(defaultFolder(), "Shopping", "Milk and bread");
        // createWidget allocates the id and inflates widget_2x through the provider, so its view
        // can be clicked at once.
        int id = widgets.createWidget(NoteWidgetProvider_2x.class, R.layout.widget_2x);

        // The unbound widget's select button starts the 2x chooser. The chooser is built from that
        // same intent so it receives the widget id.
        widgets.getViewFor(id).findViewById(R.id.select_btn).performClick();
        Intent select = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetNoteSelectActivity2X.class.getName(), select.getComponent().getClassName());
        WidgetNoteSelectActivity chooser = Robolectric.buildActivity(WidgetNoteSelectActivity2X.class, select).setup().get();
        // Picking "Shopping" must bind the note and finish the chooser. The widget's view then
        // shows the note's title and body.
        rowWithText(chooser.findViewById(R.id.recyclerView), "Shopping").performClick();
        idle();
        assertTrue(chooser.isFinishing());

        View widget = widgets.getViewFor(id);
        assertEquals("Shopping", text(widget, R.id.noteTitle));
        assertEquals("Milk and bread", text(widget, R.id.widget_text).trim());
        // A tap on the bound widget opens the editor with the note id under KEY_NOTE_WIDGHT.
        widget.findViewById(R.id.widget_x_layout).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("net.calrorex.notes.ui.NoteEditActivity", open.getComponent().getClassName());
        assertEquals(note.getId(), open.getLongExtra("KEY_NOTE_WIDGHT", 0));

        // Removing the widget removes its binding.
        new NoteWidgetProvider_2x().onDeleted(context, new int[]{id});
        // onDeleted is called directly, as on removal by the launcher. Afterwards no note is bound
        // for that id with type 0, the type the 2x binding uses in
        // editingANoteRefreshesTheNoteAndListWidgets.
        assertEquals(null, DBManager.getInstance().queryNoteByWidgetIdAndType(id, 0));
    }

    @Test
    public void listWidgetConfiguredForANotebookListsItsNotes() throws Exception {
        // Two notes go in Trips and one in the default folder, so the configured list should hold
        // only the two Trips titles.
        NoteFolder trips = newFolder("Trips");
        newNote(trips.getId(), "Tickets", "Row 12");
        newNote(trips.getId(), "Hotel", "Two nights");
        newNote(defaultFolder(), "Groceries", "Eggs");
        int id = widgets.createWidget(ListWidget.class, R.layout.widget_list);

        // A launcher starts the configure activity with ACTION_APPWIDGET_CONFIGURE and the widget
        // id. Choosing the notebook option and then "Trips" must end with RESULT_OK.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetSelectActivity select = Robolectric.buildActivity(WidgetSelectActivity.class, configure).setup().get();
        select.findViewById(R.id.widget_select_note_book).performClick();
        rowWithText(select.findViewById(R.id.widget_select_recycler_view), "Trips").performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // The header shows the folder title, and the factory, bound with the same widget id,
        // yields exactly the Trips notes. The titles are compared as a set because row order is
        // not checked.
        assertEquals("Trips", text(widgets.getViewFor(id), R.id.list_widget_title_text));
        RemoteViewsService.RemoteViewsFactory rows = rowsOf(id);
        assertEquals(new HashSet<>(Arrays.asList("Tickets", "Hotel")), rowTitles(rows));

        // A row opens its note in the editor: the launcher fills the list's template with the row's intent.
        List<?> actions = ReflectionHelpers.getField(rows.getViewAt(0), "mActions");
        // The list view's tag is cast to the PendingIntent template, and sending it with the
        // fill-in merges the row's extras into it, as the launcher does.
        Intent fillIn = ReflectionHelpers.getField(ReflectionHelpers.getField(actions.get(actions.size() - 1), "mResponse"), "mFillIntent");
        ((PendingIntent) widgets.getViewFor(id).findViewById(R.id.list_widget_list_view).getTag()).send(context, 0, fillIn);
        idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent must carry the edit action and a Note whose title equals row 0's
        // text. That proves the fill-in leads to that row's note.
        assertEquals("NOTE_BOOK_WIDGET_ACTION_EDIT_NOTE", open.getAction());
        assertEquals(text(rows.getViewAt(0).apply(context, new FrameLayout(context)), R.id.item_widget_note_content),
                ((Note) open.getParcelableExtra("NOTE")).getTitle());
    }

    @Test
    public void editingANoteRefreshesTheNoteAndListWidgets() {
        // The 2x widget is bound by inserting a type-0 binding and refreshing it with
        // updateEntityWidget. The list widget is added through appendAllNoteWidgetID, and its rows
        // must already include "Plan".
        Note note = newNote(defaultFolder(), "Plan", "Monday");
        int noteWidget = widgets.createWidget(NoteWidgetProvider_2x.class, R.layout.widget_2x);
        DBManager.getInstance().insertWidget(note.getId(), noteWidget, 0);
        NoteUtils.updateEntityWidget(context, note);
        idle();
        int listWidget = widgets.createWidget(ListWidget.class, R.layout.widget_list);
        NoteUtils.appendAllNoteWidgetID(context, listWidget);
        RemoteViewsService.RemoteViewsFactory rows = rowsOf(listWidget);
        assertTrue(rowTitles(rows).contains("Plan"));

        // The user opens the note from the 2x widget, renames it and leaves the editor.
        retitleFromWidget(widgets.getViewFor(noteWidget), "Week plan");

        assertEquals("Week plan", text(widgets.getViewFor(noteWidget), R.id.noteTitle));
        // The list is not checked in place. Every broadcast the app sent is scanned for an
        // APPWIDGET_UPDATE addressed explicitly to ListWidget.
        boolean listRefreshed = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            listRefreshed |= AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())
                    && sent.getComponent() != null && ListWidget.class.getName().equals(sent.getComponent().getClassName());
        }
        assertTrue(listRefreshed);
        // The factory built earlier still holds the old rows, so onDataSetChanged is called by
        // hand, as the host would after the update, before the new title is looked for.
        rows.onDataSetChanged();
        assertTrue(rowTitles(rows).contains("Week plan"));
    }

    /**
     * Sets up the list service and asks it for a factory for widgetId. onCreate is called, as a
     * host does, before the first getCount or getViewAt.
     */
    private RemoteViewsService.RemoteViewsFactory rowsOf(int widgetId) {
        Intent bind = new Intent(context, NoteRemoteViewService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(NoteRemoteViewService.class).onGetViewFactory(bind);
        rows.onCreate();
        return rows;
    }

    /**
     * Applies each row's RemoteViews to a throwaway FrameLayout and reads its note text view.
     * Duplicate titles collapse into one entry.
     */
    private Set<String> rowTitles(RemoteViewsService.RemoteViewsFactory rows) {
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < rows.getCount(); i++) {
            titles.add(text(rows.getViewAt(i).apply(context, new FrameLayout(context)), R.id.item_widget_note_content));
        }
        return titles;
    }

    /**
     * Reads the default folder id from PreferenceUtil, used for notes not put in a named folder.
     */
    private long defaultFolder() {
        return PreferenceUtil.getDefaultFolderId(context);
    }

    /**
     * Wraps text in a single BaseEntity row and serialises that one-element list with RichUtils,
     * the content form notes are stored in.
     */
    private static String json(String text) {
        BaseEntity row = new BaseEntity();
        row.setContent(text);
        return RichUtils.transformToJson(Collections.singletonList(row));
    }

    /**
     * Inserts the note directly through DBManager and returns the same object, whose getId() the
     * tests read after the insert.
     */
    private static Note newNote(long folderId, String title, String text) {
        Note note = Note.createEmptyNote(folderId);
        note.setTitle(title);
        note.setContent(json(text));
        note.setCreatedDate(System.nanoTime());
        note.setModifiedDate(note.getCreatedDate());
        DBManager.getInstance().insertNote(note);
        return note;
    }

    /**
     * The test fails at once if DBManager reports the folder insert as unsuccessful. Cover data is
     * then loaded again, as it was in setUp.
     */
    private static NoteFolder newFolder(String title) {
        NoteFolder folder = new NoteFolder();
        folder.setTitle(title);
        assertTrue(DBManager.getInstance().insertNoteFolder(folder));
        CoverUtlis.get().initCoverDatas();
        return folder;
    }

    /** Taps the widget, types the title into the editor that it opens, and leaves the editor. */
    private static void retitleFromWidget(View widget, String title) {
        // The editor is fully set up, then back is pressed and the lifecycle run through destroy.
        // Whatever the editor does on leaving, saving the title included, therefore runs before
        // the caller checks the widget.
        widget.findViewById(R.id.widget_x_layout).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<NoteEditActivity> editor = Robolectric.buildActivity(NoteEditActivity.class, edit).setup();
        idle();
        ((EditText) editor.get().findViewById(R.id.edit_note_title)).setText(title);
        editor.get().onBackPressed();
        editor.pause().stop().destroy();
        idle();
    }

    /**
     * Returns the text of the TextView with that id under root. A missing view or a view of
     * another type throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void newOneByOneWidgetBindsTheNoteWrittenFromIt() {
        // The launcher binds a new 1x widget and sends the provider its update broadcast.
        int id = 7;
        // Id 7 is bound directly, and the update broadcast names the 1x provider as its component,
        // so it is addressed to that provider alone.
        ComponentName provider = new ComponentName(context, NoteWidgetProvider_1x.class);
        widgets.bindAppWidgetId(id, provider);
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        idle();

        // The new 1x widget has no note yet. Writing a title from it must bind a note, and the
        // final check compares the opened id with the first note of the default folder.
        retitleFromWidget(widgets.getViewFor(id), "Call mum");

        assertEquals("Call mum", text(widgets.getViewFor(id), R.id.widget_text));
        widgets.getViewFor(id).findViewById(R.id.widget_x_layout).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DBManager.getInstance().queryFolderNotes(defaultFolder()).get(0).getId(), open.getLongExtra("KEY_NOTE_WIDGHT", 0));
    }

}
