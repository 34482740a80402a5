/*
 * Robolectric tests of the map element, which a process screen shows through a DrawView: what a
 * map file loads into, what it draws, the route nav mode builds, and what a tap passes to the
 * screen's handlers. start writes MAP to a temporary file, stores a one-screen configuration whose
 * map element points at that file with the given handlers, and builds ProcessActivity for it. Map
 * coordinates become screen pixels through at(), and pixels are read from a bitmap the view draws
 * into.
 */
package ru.brinefen.simple_ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import ru.brinefen.simple_ui.paint.CellsBox;
import ru.brinefen.simple_ui.paint.DrawView;
import ru.brinefen.simple_ui.paint.GridBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make Canvas drawing produce real pixels, which drawn and the pixel checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Map units on a grid of 20: cells A1 and A2 span x 100 to 160 and B1 and B2 span x 400 to
     * 460, each 60 high; "dock" covers 600..760 by 100..220; the blue "wall" path runs along y 300
     * from x 50 to 700 and is 60 wide; entrances are grid boxes, A1's at (4,7) and B2's at
     * (25,10).
     */
    static final String MAP = "{\"columncount\":50,\"rowcount\":30,\"gridsize\":20,\"rows\":{\"dataList\":["
            + "{\"size\":60,\"cells\":[{\"address\":\"A1\",\"color\":\"#C8E6C9\",\"x1\":100,\"y1\":100,\"x2\":160,\"y2\":160,\"entrance\":{\"x\":4,\"y\":7}},"
            + "{\"address\":\"A2\",\"color\":\"\",\"x1\":100,\"y1\":160,\"x2\":160,\"y2\":220,\"entrance\":{\"x\":4,\"y\":10}}]},"
            + "{\"size\":60,\"cells\":[{\"address\":\"B1\",\"color\":\"\",\"x1\":400,\"y1\":100,\"x2\":460,\"y2\":160,\"entrance\":{\"x\":25,\"y\":7}},"
            + "{\"address\":\"B2\",\"color\":\"\",\"x1\":400,\"y1\":160,\"x2\":460,\"y2\":220,\"entrance\":{\"x\":25,\"y\":10}}]}]},"
            + "\"rects\":{\"dataList\":[{\"x1\":600,\"y1\":100,\"x2\":760,\"y2\":220,\"strock_size\":60,\"tag\":\"dock\"}]},"
            + "\"paths\":{\"dataList\":[{\"actions\":[{\"x\":50,\"y\":300,\"actioon\":0},{\"x\":50,\"y\":300,\"xm\":700,\"ym\":300,\"actioon\":1}],\"strokeWidth\":60,\"color\":\"#0000FF\",\"tag\":\"wall\"}]},"
            + "\"labels\":{\"dataList\":[{\"text\":\"@picked\",\"x\":600,\"y\":380,\"x2\":800,\"y2\":340,\"size\":40,\"color\":\"#FF0000\",\"tag\":\"picked\"}]}}";

    // starts a process whose one screen shows the map file, with the screen's handlers; returns its map
    DrawView start(String handlers) throws Exception {
        File map = folder.newFile("plan.json");
        Files.write(map.toPath(), MAP.getBytes(StandardCharsets.UTF_8));
        // The map element's Value is the file's file: URI.
        MainActivityTest.start("{\"ClientConfiguration\":{\"ConfigurationName\":\"Склад\",\"Processes\":[{\"type\":\"Process\",\"ProcessName\":\"План\",\"hidden\":false,\"login_screen\":false,"
                + "\"Operations\":[{\"type\":\"Operation\",\"Name\":\"План\",\"noScroll\":true,\"Elements\":[{\"type\":\"LinearLayout\",\"width\":\"match_parent\",\"height\":\"match_parent\",\"Elements\":["
                + "{\"type\":\"map\",\"Value\":\"" + map.toURI() + "\",\"width\":\"match_parent\",\"height\":\"match_parent\"}]}],\"Handlers\":" + handlers + "}]}]}}");
        // hashMap is static and outlives each activity, so it is emptied before the process
        // starts.
        ProcessActivity.hashMap.clear();
        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, new Intent().putExtra("ProcessName", "План")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return find(process.getWindow().getDecorView());
    }

    static DrawView find(View view) {
        if (view instanceof DrawView) return (DrawView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DrawView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    // the map as drawn on the screen
    static Bitmap drawn(DrawView map) {
        // Uses the laid-out size, so the view must already have been measured; draw runs the
        // view's own drawing into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        return bitmap;
    }

    // where a coordinate of the map file shows: the file's grid of 20 is fitted to the screen
    static int at(DrawView map, float x) {
        // Example: if get_gridsize() is 40, map x 110 lands at 110 * 40 / 20 = 220 pixels, and the
        // cast truncates toward zero.
        return (int) (x * map.get_gridsize() / 20);
    }

    // the screen's handler of a tap on the map (MapAction, listener map_action_down), open for more of its method
    static final String TAP_HANDLER = "[{\"event\":\"onInput\",\"listener\":\"map_action_down\",\"action\":\"run\",\"type\":\"set\",\"method\":\"picked=@map_tag";

    // a finger on the map at the map's point (x, y)
    static void tap(DrawView map, float x, float y) {
        // Sends only a down event, with zero times and meta state, at the pixel that at() gives
        // for the map point.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at(map, x), at(map, y), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMapFileLoadsAndDrawsItsElements() throws Exception {
        DrawView map = start("[]");
        // The two entries in rows give two rows, and their four cells are also listed flat by
        // get_cells.
        assertEquals(2, map.get_rows().size());
        assertEquals(4, map.get_cells().size());
        assertEquals("dock", map.get_rects().get(0).getTag());
        assertEquals("wall", map.get_paths().get(0).getTag());
        Bitmap screen = drawn(map);
        // Map point (110,110) lies inside A1, so it has A1's fill; (300,300) lies on the wall
        // path.
        assertEquals(Color.parseColor("#C8E6C9"), screen.getPixel(at(map, 110), at(map, 110)));
        assertEquals(Color.BLUE, screen.getPixel(at(map, 300), at(map, 300)));
    }

    // in nav mode the route runs over the grid from A1's entrance to B2's, not through a cell as drawn
    @Test
    public void aRouteBetweenTwoCellsGoesAroundTheCells() throws Exception {
        // Two commands joined by ";": map_nav_mode, then map_add_move with one from/to pair. The
        // inner quotes are escaped once for Java and once for the JSON string.
        DrawView map = start("[{\"event\":\"onStart\",\"action\":\"run\",\"type\":\"set\",\"method\":\"map_nav_mode;map_add_move=[{\\\"from\\\":\\\"A1\\\",\\\"to\\\":\\\"B2\\\"}]\"}]");
        // DrawView.moves is static and holds one list of grid boxes per added move.
        assertEquals(1, DrawView.moves.size());
        ArrayList<GridBox> route = DrawView.moves.get(0);
        GridBox first = route.get(0), last = route.get(route.size() - 1);
        // The route as stored begins within one box of B2's entrance (25,10) and ends exactly on
        // A1's (4,7).
        assertTrue(Math.abs(first.x - 25) <= 1 && Math.abs(first.y - 10) <= 1);
        assertTrue(last.x == 4 && last.y == 7);
        for (GridBox step : route) {
            // Each step's grid box is taken in screen pixels, and its centre must lie inside no
            // cell's drawn rectangle.
            GridBox box = map.get_gridbox_XY(step.x, step.y);
            for (CellsBox cell : map.get_cells()) {
                assertFalse(step.x + "," + step.y + " is in " + cell.address, new Rect(at(map, cell.x1), at(map, cell.y1), at(map, cell.x2), at(map, cell.y2))
                        .contains((box.x1 + box.x2) / 2, (box.y1 + box.y2) / 2));
            }
        }
    }

    @Test
    public void aTapOnAnElementRaisesMapActionWithItsTag() throws Exception {
        // Map point (680,160) lies inside the dock rectangle, so @map_tag gives "dock" to picked.
        tap(start(TAP_HANDLER + "\"}]"), 680, 160);
        assertEquals("dock", ProcessActivity.hashMap.get("picked"));
    }

    @Test
    public void saveWritesThePictureOfTheMapThatLoadsBack() throws Exception {
        // map_save and mm_local are appended to the same method, so one tap both sets picked and
        // saves.
        DrawView map = start(TAP_HANDLER + ";map_save;mm_local\"}]");
        drawn(map);
        tap(map, 680, 160);
        // The path of the saved picture is left in the variable map_saved_file.
        Bitmap saved = BitmapFactory.decodeFile(ProcessActivity.hashMap.get("map_saved_file"));
        assertEquals(map.getWidth(), saved.getWidth());
        int wall = saved.getPixel(at(map, 300), at(map, 300));
        assertTrue(Color.blue(wall) > 200 && Color.red(wall) < 60);
    }
}
