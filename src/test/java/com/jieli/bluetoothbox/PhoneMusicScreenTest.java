/*
 * Runs MainActivity's phone music tab against a fake MediaStore audio table and Robolectric's
 * MediaPlayer shadow, checking playback, rescans, swipe deletes, media keys, the volume popup and
 * the details screen. setUp registers Songs under the media authority with three tracks, one of
 * them not music. It also binds NatureService to the binder that tests inspect and switches to the
 * tab. The assertions read the list rows, the shadow of the latest MediaPlayer and the binder's
 * playing flag. tick moves the clock one second, while tapRow and pressKey only drain messages
 * already due, so playback time does not advance.
 */
package com.jieli.bluetoothbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jieli.bluetoothbox.utils.MusicLoader;
import com.jieli.bluetoothbox.utils.NatureService;
import com.jieli.bluetoothbox.utils.SwipeListView;
import com.jieli.bluetoothcontrol.BluetoothControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhoneMusicScreenTest {
    /** MediaStore's audio table as the phone's provider would give it. */
    public static class Songs extends ContentProvider {
        /**
         * create(null) opens an in-memory database with no file behind it; the tests also reach it
         * directly to clear or add rows.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Only the columns the app reads are created, and title_key is filled with the title
            // itself.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title, artist, _data, duration, "
                    + "is_music, title_key)");
            return true;
        }

        /**
         * Adds a row that counts as music, with is_music set to 1.
         */
        void add(String artist, String title) {
            add(artist, title, 1);
        }

        /**
         * Every row gets the path /sdcard/<title>.mp3 and a duration of 60000 ms; assertPlaying
         * rebuilds that same path from the title.
         */
        void add(String artist, String title, int isMusic) {
            db.execSQL("INSERT INTO audio (title, artist, _data, duration, is_music, title_key) "
                    + "VALUES (?, ?, ?, 60000, ?, ?)", new Object[]{title, artist, "/sdcard/" + title + ".mp3", isMusic, title});
        }

        /**
         * Returns the titles in insertion order, read straight from the table, so rows the list
         * hides, such as a non-music one, still appear here.
         */
        List<String> titles() {
            List<String> titles = new ArrayList<>();
            try (Cursor cursor = db.rawQuery("SELECT title FROM audio ORDER BY _id", null)) {
                while (cursor.moveToNext()) {
                    titles.add(cursor.getString(0));
                }
            }
            return titles;
        }

        /**
         * The URI is ignored: every query runs on the audio table with the caller's projection,
         * selection and sort order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            return db.query("audio", projection, s, a, null, null, o);
        }

        /**
         * Deletes only the row whose _id ends the URI; the selection and its arguments are
         * ignored.
         */
        @Override
        public int delete(Uri uri, String s, String[] a) {
            return db.delete("audio", "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))});
        }

        /**
         * Type, insert and update do nothing here; tests add rows through add instead.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private MainActivity activity;
    private BluetoothControl control;
    private Songs songs;
    /**
     * The service's own binder, which is also handed to the activity when it binds, so the test
     * and the screen reach the same NatureService.
     */
    private NatureService.NatureBinder binder;
    /**
     * Shadow of the most recently created MediaPlayer, set by the create listener in setUp.
     */
    private ShadowMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        // Clears MusicLoader's static musicLoader field, so that no loader kept from an earlier
        // test's provider stays in place.
        Field loader = MusicLoader.class.getDeclaredField("musicLoader");
        loader.setAccessible(true);
        loader.set(null, null);
        // Registering under the authority "media" routes MediaStore content URIs to Songs.
        songs = Robolectric.buildContentProvider(Songs.class).create("media").get();
        songs.add("Alice", "Song A");
        songs.add("Bob Very Long Artist", "Song B");
        // is_music 0 keeps Ding in the table, but the list is expected to leave it out, which
        // gives two rows.
        songs.add("Nobody", "Ding", 0);
        // Every data source reports 60000 ms with no preparation delay, so prepare finishes at
        // once and the popup shows 01:00 as the length.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Keeps the shadow of each new MediaPlayer, so player follows the latest one the app
        // creates.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player = shadow);
        // setup carries the activity through create, start and resume, so the tab host exists
        // before the switch below.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        control = ((MyApplication) activity.getApplication()).getBluetoothControl();
        // Android's part of a bind: hand the service's own binder to whoever binds it.
        binder = (NatureService.NatureBinder) Robolectric.setupService(NatureService.class).onBind(null);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, NatureService.class), binder);
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("phone_music");
        tick();
    }

    /**
     * Moves the main looper clock one second, which runs everything due, including the advance of
     * the playback position.
     */
    private void tick() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        tick();
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.lvSongs);
    }

    /**
     * Idles without moving the clock, so a song that has just started is still at position 0.
     */
    private void tapRow(int position) {
        list().performItemClick(list().getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The data source check names the song by the path that Songs built for it.
     */
    private void assertPlaying(String title, boolean playing) {
        assertEquals(DataSource.toDataSource("/sdcard/" + title + ".mp3"), player.getDataSource());
        assertEquals(playing, binder.isPlaying());
    }

    /**
     * Drawables are compared by ConstantState because each getDrawable call returns a new object.
     */
    private void assertBackground(View view, int drawable) {
        assertEquals(activity.getDrawable(drawable).getConstantState(),
                view.getBackground().getConstantState());
    }

    /** Swipes the row open inside the list's width, then taps its delete part. */
    private void swipeRow(int position) {
        View row = list().getChildAt(position);
        // Half the row's height keeps every event inside this row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All four events share one time; x goes 300, 200, 100, 100, which is a 200-pixel move to
        // the left ending in an up.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            list().dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], step[1], y, 0));
        }
        // The row must be scrolled by the full right-view width, that is, opened all the way,
        // before its delete part is tapped.
        assertEquals(((SwipeListView) list()).getRightViewWidth(), row.getScrollX());
        row.findViewById(R.id.music_item_right).performClick();
    }

    /**
     * Confirms the delete dialog with its right button, then ticks so the list reloads.
     */
    private void deleteRow(int position) {
        swipeRow(position);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        tick();
    }

    @Test
    public void startAsksToReadSongsUntilGranted() {
        // The first start must ask for READ_MEDIA_AUDIO and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // After the grant, a second new MainActivity must request no permission.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getLastRequestedPermission());
    }

    @Test
    public void tappedSongPlaysAndThePlayButtonPausesAndResumes() {
        // Only two rows appear, because Ding is not music.
        assertEquals(2, list().getChildCount());
        tapRow(1);
        assertPlaying("Song B", true);
        // No clock time has passed since the tap.
        assertEquals(0, player.getCurrentPositionRaw());
        // The artist is cut to its first 10 characters, "Bob Very L", followed by "...", then "-"
        // and the title.
        assertEquals("Bob Very L...-Song B",
                ((TextView) activity.findViewById(R.id.current_music)).getText().toString());
        View button = activity.findViewById(R.id.btnStartStop);
        assertBackground(button, R.drawable.pause_drawable);
        // Two seconds of play pass before the pause.
        tick();
        tick();
        click(R.id.btnStartStop);
        assertPlaying("Song B", false);
        assertBackground(button, R.drawable.play_drawable);
        click(R.id.btnStartStop);
        assertPlaying("Song B", true);
        // Trace: 2 s played, then a pause with 1 s paused, then a resume with 1 s played by
        // click's tick, giving 3000 ms within 100; the paused second must not count.
        assertEquals(3000, player.getCurrentPositionRaw(), 100);
    }

    @Test
    public void searchIconRescansAndPreviousStepsFromThePlayingSong() {
        tapRow(1);
        // A song added after the first scan appears only once the search icon rescans.
        songs.add("Carol", "Song AB");
        click(R.id.topbar_right);
        assertEquals(3, list().getChildCount());
        assertEquals(activity.getString(R.string.scan_success), ShadowToast.getTextOfLatestToast());
        // The rescan puts Song AB between Song A and Song B, so previous from the still-playing
        // Song B must land on Song AB.
        pressKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS, "Song AB", true);
    }

    @Test
    public void swipedRowAsksBeforeDelete() {
        swipeRow(0);
        // The left answer cancels, so both rows remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
        tick();
        assertEquals(2, list().getChildCount());
        deleteRow(0);
        // The right answer closes the dialog and removes the row.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list().getChildCount());
        // The delete reaches the provider: Song A is gone from the table, while the unlisted Ding
        // stays.
        assertEquals(Arrays.asList("Song B", "Ding"), songs.titles());
    }

    @Test
    public void afterADeleteNextAndPreviousStepFromThePlayingSong() {
        int[] keys = {KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS};
        // Next pairs with Song D and previous with Song B.
        String[] played = {"Song D", "Song B"};
        for (int i = 0; i < keys.length; i++) {
            // Each pass empties the table and adds four songs, and the search icon then rescans so
            // the list matches.
            songs.db.delete("audio", null, null);
            for (String title : new String[]{"Song A", "Song B", "Song C", "Song D"}) {
                songs.add("Artist", title);
            }
            click(R.id.topbar_right);
            // Song C plays at row 2. Deleting row 0, Song A, leaves B, C, D, so next must give
            // Song D and previous must give Song B, the neighbours of Song C.
            tapRow(2);
            deleteRow(0);
            pressKey(keys[i], played[i], true);
        }
    }

    /**
     * Drains the messages already due without moving the clock, then checks the song and the
     * playing flag.
     */
    private void pressKey(int keyCode, String title, boolean playing) {
        activity.onKeyDown(keyCode, null);
        ShadowLooper.idleMainLooper();
        assertPlaying(title, playing);
    }

    @Test
    public void mediaKeysDriveThePlayer() {
        tapRow(1);
        // With two rows, next from the last row, Song B, wraps to Song A, and previous wraps back
        // to Song B.
        pressKey(KeyEvent.KEYCODE_MEDIA_NEXT, "Song A", true);
        pressKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS, "Song B", true);
        // Pause and play keep the same song and change only the playing flag.
        pressKey(KeyEvent.KEYCODE_MEDIA_PAUSE, "Song B", false);
        pressKey(KeyEvent.KEYCODE_MEDIA_PLAY, "Song B", true);
    }

    @Test
    public void mediaKeyBeforeTheServiceConnectsIsLeftAlone() {
        // Leaving for the blue tab and coming back makes the phone tab bind again.
        FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("blue");
        tick();
        // This time the bind is refused, so the screen gets no service connection.
        shadowOf(activity.getApplication()).declareComponentUnbindable(new ComponentName(activity, NatureService.class));
        tabs.setCurrentTabByTag("phone_music");
        tick();
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, null);
        ShadowLooper.idleMainLooper();
        // The key arriving without a connection must not start the shared binder playing.
        assertFalse(binder.isPlaying());
    }

    @Test
    public void morePopupSetsAndFollowsTheVolume() {
        tapRow(0);
        click(R.id.more_icon);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Shows position 0 of the 60000 ms length that the media info provider gives.
        assertEquals("00:00 / 01:00",
                ((TextView) popup.getContentView().findViewById(R.id.pop_music_time)).getText().toString());
        SeekBar volume = (SeekBar) popup.getContentView().findViewById(R.id.pop_volume_seekbar);
        volume.setProgress(20);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        // 14 is 20 in hex, the released level, sent as a single byte under command 131.
        assertTrue(control.sentCommands.contains("131:14"));
        control.devicePlayVolume = 7;
        // This handler message makes the open popup reread the control's volume, which is now 7.
        control.msgHandler.sendEmptyMessage(12312);
        ShadowLooper.idleMainLooper();
        assertEquals(7, volume.getProgress());
    }

    @Test
    public void bottomBarOpensDetailsThatDriveTheService() {
        tapRow(0);
        // Drops activities started earlier, so the next one read is the details screen opened from
        // bottom_state.
        shadowOf(activity).clearNextStartedActivities();
        click(R.id.bottom_state);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PhoneMusicDetailsActivity details =
                Robolectric.buildActivity(PhoneMusicDetailsActivity.class, intent).setup().get();
        // Lets the details screen run what it posted while starting.
        ShadowLooper.idleMainLooper();
        TextView title = (TextView) details.findViewById(R.id.music_details_music_name);
        TextView artist = (TextView) details.findViewById(R.id.music_details_musicer_name);
        assertEquals(Arrays.asList("Song A", "Alice"),
                Arrays.asList(title.getText().toString(), artist.getText().toString()));
        details.findViewById(R.id.music_details_play_stop).performClick();
        // The details play button pauses the song the service is already playing.
        assertPlaying("Song A", false);
        details.findViewById(R.id.music_details_next).performClick();
        ShadowLooper.idleMainLooper();
        // Next plays Song B through the service, and the shown title follows it.
        assertPlaying("Song B", true);
        assertEquals("Song B", title.getText().toString());
        details.findViewById(R.id.music_details_left_icon).performClick();
        // The top-left icon closes the details screen.
        assertTrue(details.isFinishing());
    }
}
