/*
 * Tests the home search bar against one video and two audio inputs. Each test opens home, taps the
 * search menu item and types into the ClearableTextView, then reads the item count of the first
 * tab's grid or the second tab's list. clear() taps the box's right edge and then runs
 * host.run(100) before the next assertion.
 */
package com.prirenex.convert.videotomp3.main;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.prirenex.convert.videotomp3.main.View.ClearableTextView;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Home's search bar filters the current tab by the words of the titles. */
public class SearchTest extends AppTestBase {
    @Override
    protected List<File> inputs() throws Exception {
        return Arrays.asList(media("clip.mp4"), media("song.mp3"), media("talk show.mp3"));
    }

    @Test
    public void typingFiltersTheCurrentTabAndTwoClearsCloseTheBar() {
        home();
        click(view(R.id.menu_search));
        View bar = view(R.id.frame_txt_search);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((ViewPager) view(R.id.pager)).setCurrentItem(1);
        ClearableTextView search = view(R.id.txt_search);
        ListView list = view(R.id.audio_fragment_listview);

        // Capitals still match, so case is ignored: "show" and "ta" occur in "talk show" but not
        // in "song", giving one row.
        search.setText("SHOW ta");
        assertEquals(1, list.getCount());
        assertEquals("talk show", ((com.prirenex.convert.videotomp3.main.Object.DataEmpty) list.getItemAtPosition(0)).titleFile);
        // One letter is too short to search: the whole list stays.
        search.setText("t");
        assertEquals(2, list.getCount());

        // "so" starts "song" and occurs nowhere in "talk show", so one row.
        search.setText("so");
        assertEquals(1, list.getCount());
        clear(search);
        assertEquals("", search.getText().toString());
        assertEquals(2, list.getCount());
        // The first clear empties the text and restores both rows; this second one, on empty text,
        // hides the bar.
        clear(search);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.name_file_convert).getVisibility());
        assertEquals(2, list.getCount());
    }

    @Test
    public void enterSearchesTheCurrentTab() {
        home();
        click(view(R.id.menu_search));
        ClearableTextView search = view(R.id.txt_search);
        search.setText("zz");
        // Typing filters the tab on show at once: the video grid's only item, clip, has no "zz",
        // so 0.
        assertEquals(0, ((GridView) view(R.id.grid_video_sdcard)).getCount());
        ((ViewPager) view(R.id.pager)).setCurrentItem(1);
        ListView list = view(R.id.audio_fragment_listview);
        // The new tab is not filtered by the text already typed; only Enter applies "zz" to it.
        assertEquals(2, list.getCount());
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(0, list.getCount());
    }

    private void clear(ClearableTextView search) {
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP 2 px inside the right edge and 5 px down is what these tests use as a tap
        // on the clear control.
        search.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, search.getWidth() - 2, 5, 0));
        host.run(100);
    }
}
