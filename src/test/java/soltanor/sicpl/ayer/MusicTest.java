/*
 * Drives MainActivity end to end: a search for rain must list two songs, a tap on the first must
 * download it into the app's external music folder, and the pager's second page must then list
 * that one file. Each background step is awaited with waitFor, which advances the main looper
 * until its condition holds or 20 seconds pass.
 */
package soltanor.sicpl.ayer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

public class MusicTest extends StandInCase {

    /**
     * Throws if the row has no view with that id or the view is not a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsMatchesAndATapDownloadsIntoTheDownloadedTab() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        ViewPager pager = main.findViewById(R.id.viewpager);
        type(main, R.id.search_query, "rain");
        main.findViewById(R.id.search_button).performClick();
        final ListView songs = main.findViewById(R.id.song_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return songs.getAdapter().getCount() == 2;
            }
        });
        View first = songs.getAdapter().getView(0, null, songs);
        assertEquals("Morning Rain", text(first, R.id.title));
        // Play counts are expected grouped in threes and durations as mm:ss; the second row checks
        // that a seven-digit count gets two separators.
        assertEquals("1,234", text(first, R.id.playcount));
        assertEquals("02:05", text(first, R.id.Sduration));
        assertEquals("1,234,567", text(songs.getAdapter().getView(1, null, songs), R.id.playcount));

        songs.performItemClick(first, 0, 0);
        final File song = new File(main.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "Morning Rain.mp3");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Downloaded Morning Rain".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(2044, song.length());

        // The downloaded list is read without waiting, so it must already hold the file once the
        // download toast has shown.
        pager.setCurrentItem(1);
        ListView downloaded = main.findViewById(R.id.downloaded_list);
        assertEquals(1, downloaded.getAdapter().getCount());
        assertEquals("Morning Rain.mp3", downloaded.getAdapter().getItem(0));
    }
}
