/*
 * Edits and displays a layout plan on an Android view: rows of addressed cells, freehand strokes,
 * text labels, rectangles and line vectors, drawn over an optional background picture.
 * onTouchEvent hit-tests the objects under the finger and then, according to the mode chosen
 * through the set...Mode methods, tags, deletes, moves or creates objects. onDraw repaints
 * everything, multiplying stored coordinates by mScaleFactor and show_scale. A square grid built
 * by make_grid marks each cell's entrance and the occupied boxes, and addMove links two cells
 * either by a straight arrow or by an A* route over free boxes. The zoom factor, move lists and
 * offscreen canvas are static and shared by all instances, and onDraw uses the canvas that
 * make_grid creates, so init or make_grid has to run before the first draw.
 */
package ru.brinefen.simple_ui.paint;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.brinefen.simple_ui.MainActivity;
import ru.brinefen.simple_ui.ProcessActivity;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

/**
 * Keeps the plan in instance lists (rows with their cells, strokes, labels, rectangles, vectors
 * and grid boxes) together with a set of mutually exclusive mode flags. A caller switches modes
 * through the set...Mode methods and reads results back through the get_ accessors or the listener
 * callbacks.
 */
public class DrawView extends View {
    /**
     * Routes that addMove finds in grid mode, one list of grid boxes per route; being static, the
     * list is shared by every DrawView, and make_grid empties it.
     */
    public static ArrayList<ArrayList<GridBox>> moves = new ArrayList<ArrayList<GridBox>>();
    /**
     * Straight links that addMove adds in line mode, each a two-element list holding the source
     * and the target cell; onDraw draws them as arrows and make_grid clears them.
     */
    public static ArrayList<ArrayList<CellsBox>> linemoves = new ArrayList<ArrayList<CellsBox>>();
    /**
     * Default cell counts copied into each row created by a paint-mode tap. draw_raw uses
     * count_cells_in_row as the number of cells stacked along y and count_cells_in_column as the
     * number of such stacks along x.
     */
    public static int count_cells_in_row=5;
    public static int count_cells_in_column=2;


    /*поддержка событий масштабирования*/
    static float mScaleFactor = 1.f;
    /**
     * When true, make_grid fits the grid to the canvas and computes show_scale the same way it
     * does in show mode.
     */
    public boolean CVMode;
    /**
     * Clip rectangle of the offscreen canvas, refreshed at the start of each onDraw.
     */
    Rect clipBounds_canvas;
    public static int framePos = 0;
    /*****************************************************/


    OnDrawViewEventListener mListener;
    /* массив элементов */
    private ArrayList<GridBox> grid = new ArrayList<GridBox>();
    /**
     * Flat list of every cell of every row. fill_free_spaces reads this list rather than rows to
     * mark occupied grid boxes, so draw_raw and deletion keep it in step with the rows.
     */
    private ArrayList<CellsBox> cells = new ArrayList<CellsBox>();
    /**
     * Rows of cells; each row owns its cells and is the unit that is created, moved and deleted.
     * load_from_file and set_arrays replace the whole list.
     */
    private ArrayList<Row> rows = new ArrayList<Row>();
    /**
     * Side length of one grid box in unscaled pixels. make_grid or set_gridsize computes it and
     * the layout file stores it; its previous value is what show_scale is measured against.
     */
    public float gridsize;
    /**
     * Editing modes; each set...Mode method turns one on and the others off, and with all of them
     * false a touch only selects objects.
     */
    private Boolean address_mode = false, entrance_mode = false, delete_mode = false, paint_mode = false;
    /**
     * 0 adds cell rows, 3 draws freehand strokes, 4 places or moves text, 5 draws or moves
     * rectangles and 6 draws or moves vectors; any other value only selects.
     */
    private int paint_type = 0;
    /**
     * Set by set_no_pick and cleared by init; while set, touches in show mode do not reach the
     * listener.
     */
    private boolean no_pick_mode = false;
    /**
     * True makes addMove link cells with straight arrows; set_nav_mode clears it so addMove
     * searches grid routes instead, and init sets it back to true.
     */
    private boolean linemode = true;
    /**
     * Width used for new rows, strokes, labels, rectangles and vectors; setStrokeWidth stores the
     * caller's value plus 50, and make_grid resets it to 50.
     */
    private static int strokeWidth;
    private static int currentColor;
    /**
     * Offscreen bitmap that onDraw mirrors background and strokes onto; make_grid replaces it, and
     * being static it is shared among instances.
     */
    private static Bitmap mBitmap;
    private static Canvas mCanvas;
    private Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    /**
     * Grid size in boxes; make_grid may recompute both from the canvas, and load_from_file
     * restores the saved values.
     */
    int columncount = 50;
    int rowcount = 1;
    /**
     * Orientation stored on rows made with paint type 0, either 1 or 2 as passed to setPaintMode;
     * draw_raw does not read it.
     */
    private int row_orientation = 1;
    /**
     * Grid box under the finger in entrance mode; ACTION_MOVE moves an entrance only while both
     * this and current_cell are set, and ACTION_UP clears both.
     */
    GridBox current_gridbox = null;
    public static String fileNAME;
    float[] lastEvent = null;

    float gestureDelta = 0;
    float newRot = 0;
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private float scale = 0;
    private float newDist = 0;
    private String TAG = getClass().getSimpleName();
    private int mode = ZOOM;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    //позиция вью на экране
    private float mPosX;
    private float mPosY;
    private Paint mPaint;
    private static Bitmap mBeforeBitmap;//поддержка undo
    private float mLastTouchX;
    private float mLastTouchY;
    private float startmX;
    private float startmY;
    float oldDist = 1f;
    private boolean inScale = false;
    private boolean movebegin = false;
    private boolean movecomplete = false;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private boolean viewmode = false;
    private float deltaX;
    private float deltaY;
    private boolean showmode = false;
    /**
     * ID текущего указателя касания
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Код недействительного указателя
     */
    private static final int INVALID_POINTER_ID = -1;
    //
    private ArrayList<Stroke> paths = new ArrayList<Stroke>();
    /**
     * Minimum move, in unscaled pixels on either axis, before touchMove records another curve
     * segment.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private ArrayList<TextLabel> labels = new ArrayList<TextLabel>();
    private float mX, mY;
    private Path mPath;
    /**
     * Last object hit on ACTION_DOWN; in show mode its tag is what the listener receives on press
     * and on release.
     */
    private Object current_object = null;//текущее рисуемое
    private ArrayList<RectElement> rects = new ArrayList<RectElement>();
    private ArrayList<Vector> vectors = new ArrayList<Vector>();
    private Bitmap background_picture = null; //фоновая картинка
    /**
     * True while a rectangle just created on ACTION_DOWN is being stretched; false means a drag
     * moves an existing rectangle. vector_draw_mode plays the same role for vectors.
     */
    private boolean rect_draw_mode = false;
    private boolean vector_draw_mode = false;
    /**
     * Ratio of the fitted grid size to the saved one, set by make_grid in show or CV mode; every
     * stored coordinate is multiplied by it and by mScaleFactor when drawn or hit-tested.
     */
    float show_scale = 1;

    /*Ссылки на текущие объекты для работы с кистью*/
    CellsBox current_cell = null;
    Row current_row = null;
    TextLabel current_text_label = null;
    Stroke current_stroke = null;
    RectElement current_rect = null;
    Vector current_vector = null;

    /**
     * Set once init has registered the receiver, so onAttachedToWindow knows to register it again
     * after a detach.
     */
    private boolean invalidate_receiver_on = false;

    /**
     * Redraws the view whenever a local broadcast with the action InvalidateListener arrives, so
     * other components can trigger a repaint.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidate();
        }
    };

    /**
     * Delayed runnable used with paint type 4. A press on an existing label posts input_text and
     * ACTION_UP removes it, so the edit dialog opens only if the finger stays down for twice the
     * system long-press timeout.
     */
    final Handler handler_edit_text = new Handler();
    Runnable mLongPressed = new Runnable() {
        public void run() {
            input_text();
        }
    };

    /**
     * Sets up the shared outline paint; onDraw later switches its colour to black and uses it for
     * cell borders.
     */
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //кисть для контуров ячеек
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.GREEN);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAlpha(255);
    }

    /**
     * Turns a label text into the value shown in show mode; onDraw calls it only for texts that
     * start with @ or &.
     */
    private String CalculateField(String s) {
        if (s == null) return "";
        // "@_x" and "&_x" drop their first character and are looked up in
        // MainActivity.GlobalhashMap under "_x". Otherwise a leading "@" or "&" is
        // stripped and the rest is looked up in ProcessActivity.hashMap, and a missing key gives
        // "". Strings of one character pass through unchanged.
        if (s.length() > 1) {
            if (s.substring(0, 2).equals("@_") || s.substring(0, 2).equals("&_")) {
                s = s.substring(1);
                s = MainActivity.GlobalhashMap.get(s);
            } else {
                if (s.substring(0, 1).equals("@") || s.substring(0, 1).equals("&")) {
                    s = s.substring(1);
                    if (ProcessActivity.hashMap.containsKey(s)) {
                        s = String.valueOf(ProcessActivity.hashMap.get(s));
                    } else s = "";
                }
            }
        }
        // A missing global key yields null, which becomes an empty string here, and the result
        // then goes through MainActivity.translate. Example: once input_text has stored 5 under
        // "qty", the text "&qty" becomes translate("5").
        return MainActivity.translate((String) ((s != null) ? s : ""));
    }

    /**
     * Sets the fill colour of cells whose address matches. onDraw parses the colour with
     * Color.parseColor and skips the fill if parsing fails.
     */
    public void highlight_cell(String address, String color) {
        for (Row r : rows) {
            for (CellsBox cb : r.cells) {
                if (cb.address != null && address != null) {
                    if (cb.address.equals(address)) {
                        cb.color = color;
                        // This break leaves only the inner loop, so the scan goes on through the
                        // remaining rows and a matching cell in each of them is coloured as well.
                        break;
                    }
                }
            }
        }
        invalidate();
    }

    public void setDrawViewListener(OnDrawViewEventListener callback) {
        mListener = callback;
    }

    //поиск клетки по координатам сетки
    public GridBox get_gridbox_XY(int x, int y) {
        // Linear scan for the grid box with these grid indices; returns null outside the grid.
        // AStarSearch, onDraw and entrance restoring all map indices back to the shared box
        // through here.
        GridBox res = null;
        for (GridBox gb : grid) {
            if (gb.x == x && gb.y == y) {
                res = gb;
                break;
            }
        }
        return res;
    }

    //найти клетку входа по адресу ячейки
    private GridBox find_entrance(String address) {
        // Returns the entrance grid box of the first cell with this address, or null when no cell
        // matches or the cell has no entrance; addMove uses the result as A* start and goal.
        for (Row r : rows) {
            for (CellsBox cb : r.cells) {
                if (cb.address != null && cb.address.equals(address)) {
                    return cb.entrance;
                }
            }
        }
        return null;
    }

    //поиск ячейки по адресу
    private CellsBox find_cell(String address) {
        // Returns the first cell with this address in row order, or null; a cell with a null
        // address never matches.
        for (Row r : rows) {
            for (CellsBox cb : r.cells) {
                if (cb.address != null && cb.address.equals(address)) {
                    return cb;
                }
            }
        }

        return null;
    }

    // Считаем расстояние между двумя точками
    private static double distance(int x1, int y1, int x2, int y2) {
        // Euclidean distance used as the A* heuristic; for (0,0) and (3,4) it gives 5. The squares
        // are computed in int arithmetic.
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    //размер ячейки сетки
    public float get_gridsize() {
        return gridsize;
    }

    //возврат количества колонок сетки
    public int get_columncount() {
        return columncount;
    }

    public int get_rowcount() {
        return rowcount;
    }


    //передать массивы клеток
    public void set_arrays(ArrayList<GridBox> a_grid, ArrayList<CellsBox> a_cells, ArrayList<Row> a_rows) {
        // Only the row list is taken and the grid and cell arguments are ignored; the view and the
        // caller then share the same list object.
        rows = a_rows;
    }

    public ArrayList<GridBox> get_grid() {
        return grid;
    }

    public ArrayList<CellsBox> get_cells() {
        return cells;
    }

    public ArrayList<Row> get_rows() {
        return rows;
    }

    public ArrayList<TextLabel> get_textlabels() {
        return labels;
    }

    public ArrayList<Stroke> get_paths() {
        return paths;
    }

    public ArrayList<RectElement> get_rects() {
        return rects;
    }

    public ArrayList<Vector> get_vectors() {
        return vectors;
    }

    /**
     * Encodes the background picture as PNG and then Base64, the form load_from_file decodes under
     * background_picture; returns an empty string when there is no picture.
     */
    public String get_background_bitmap() {
        String res = "";
        if (background_picture != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            background_picture.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            res = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        }
        return res;
    }

    /**
     * Reads all content behind a content URI and joins its lines with no separator;
     * try-with-resources closes both streams.
     */
    private String readTextFromUri(Uri uri) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream =
                     getContext().getContentResolver().openInputStream(uri);
             BufferedReader reader = new BufferedReader(
                     new InputStreamReader(Objects.requireNonNull(inputStream)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Loads a layout saved as JSON, first from the URI and, if that yields nothing, from the path
     * in NameFileVar. Strokes get their Path rebuilt from the stored actions, drawn objects are
     * made visible, and the flat cell list is rebuilt from the rows. paths, labels, rects, vectors
     * and background_picture are optional; rows, columncount, rowcount and gridsize are read
     * unconditionally, so a file lacking one of them ends in a caught JSONException, with the
     * fields read before it already replaced.
     */
    public void load_from_file(String NameFileVar, Uri uri) {
        String json = "";

        //из активити может приходить url  файла и тогда полученный аргумент расшифруем
        try {
            json = readTextFromUri(uri);
        } catch (IOException e) {
            e.printStackTrace();
        }


        //если не получилось, то пытаемся читать как обычно из файловой системы телефона
        if (json.length() == 0) {
            // Fallback read from the local file system; here each line keeps a trailing newline,
            // and the old background picture is dropped before reading.
            File GridFile = null;
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            GridFile = new File(NameFileVar);
            StringBuilder text = new StringBuilder();
            background_picture = null;

            try {
                BufferedReader br = new BufferedReader(new FileReader(GridFile));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
                json = text.toString();
            } catch (IOException e) {
                Log.v("error open", e.toString());
            }
        }
        Gson gson = new Gson();
        try {
            JSONObject jObject = new JSONObject(json);
            if (jObject.has("paths")) {
                String str = String.valueOf(jObject.get("paths"));
                paths = gson.fromJson(str, WrapperPaths.class).dataList;
                for (Stroke st : paths) {
                    Path p = new Path();
                    for (PathAction pa : st.actions) {
                        // Action 0 starts a subpath; action 1 is a quadratic segment with (x,y) as
                        // control point and (xm,ym) as end point, the same encoding touchMove
                        // records.
                        if (pa.actioon == 0) p.moveTo(pa.x, pa.y);
                        else if (pa.actioon == 1) p.quadTo(pa.x, pa.y, pa.xm, pa.ym);
                    }
                    st.path = p;

                    st.setVisible(1);
                }
            }
            if (jObject.has("labels")) {
                String str = String.valueOf(jObject.get("labels"));
                labels = gson.fromJson(str, WrapperTextLabels.class).dataList;
                for (TextLabel tl : labels) {
                    tl.setVisible(1);
                }
            }

            String str = String.valueOf(jObject.get("rows"));
            rows = gson.fromJson(str, WrapperRow.class).dataList;
            // cells is rebuilt from the loaded rows so that fill_free_spaces sees the same objects
            // the rows hold.
            cells = new ArrayList<CellsBox>();
            for (Row r : rows) {
                for (CellsBox cb : r.cells) {
                    cells.add(cb);
                }
            }


            rects = new ArrayList<RectElement>();
            if (jObject.has("rects")) {
                str = String.valueOf(jObject.get("rects"));
                rects = gson.fromJson(str, WrapperRectElements.class).dataList;
                for (RectElement re : rects) {
                    re.setVisible(1);
                }
            }

            vectors = new ArrayList<Vector>();
            if (jObject.has("vectors")) {
                str = String.valueOf(jObject.get("vectors"));
                vectors = gson.fromJson(str, WrapperVectorElements.class).dataList;
                for (Vector ve : vectors) {
                    ve.setVisible(1);
                }
            }

            // Grid dimensions and box size as saved; make_grid later uses this gridsize as the
            // reference for show_scale.
            columncount = (int) jObject.get("columncount");
            rowcount = (int) jObject.get("rowcount");
            str = String.valueOf(jObject.get("gridsize"));
            gridsize = Float.valueOf(str);

            if (jObject.has("background_picture")) {
                String s = jObject.getString("background_picture");
                if (s.length() > 0) {
                    byte[] c = Base64.decode(s, Base64.DEFAULT);
                    background_picture = BitmapFactory.decodeByteArray(c, 0, c.length);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Only the rows are passed on and the grid is not rebuilt here, so cell entrances are
        // bound to grid boxes on the next make_grid.
        set_arrays(grid, cells, rows);
    }

    /**
     * Decodes an image file in ARGB_8888 as the background; onDraw stretches it over the view.
     */
    public void setBackgroundPicture(String fileName) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        background_picture = BitmapFactory.decodeFile(fileName, options);
        invalidate();
    }

    //поиск пути между ячейками
    public boolean addMove(String from, String to) {
        // In line mode both cells are looked up by address and stored as a pair in linemoves; the
        // result is true whenever both cells exist.
        if (linemode) {
            CellsBox cb_from = null, cb_to = null;
            cb_from = find_cell(from);
            cb_to = find_cell(to);
            if (cb_from != null && cb_to != null) {
                ArrayList<CellsBox> line = new ArrayList<CellsBox>();
                line.add(cb_from);
                line.add(cb_to);
                linemoves.add(line);

                if (line.size() > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            // Grid mode: A* runs between the entrance boxes of the two cells.
            GridBox start = null, stop = null;
            start = find_entrance(from);
            stop = find_entrance(to);
            if (start != null && stop != null) {
                ArrayList<GridBox> done = AStarSearch(start, stop);
                ArrayList<GridBox> line = new ArrayList<GridBox>();
                //удалим пустые значения в полученном массиве
                for (GridBox gb : done) {
                    // AStarSearch ends its list with the start box's parent, which may be null, so
                    // nulls are filtered out here.
                    if (gb != null) line.add(gb);
                }
                // The route is stored even when empty; true is returned only if at least one box
                // was found.
                moves.add(line);
                if (line.size() > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }


    //*********************основные функции, вызываемые из кода******************************/
    //установить цвет для метки
    public void setColor(String address, String color) {
        // Recolours every stroke and label whose tag equals address; cells are not touched here. A
        // null colour leaves objects unchanged, and onDraw applies only strings of exactly seven
        // characters, such as a #RRGGBB value.
        for (Stroke st : paths) {
            if (st.getTag() != null)
                if (st.getTag().equals(address)) {
                    if (color != null) st.setColor(color);
                }
        }
        for (TextLabel lb : labels) {
            if (lb.getTag() != null)
                if (lb.getTag().equals(address)) {
                    if (color != null) lb.setColor(color);
                }
        }
        invalidate();
    }

    //установка видимости
    public void setVisible(String address, String vis) {
        // vis is parsed as an integer for each matching stroke and label; a non-numeric value is
        // logged and that object keeps its visibility.
        for (Stroke st : paths) {
            if (st.getTag() != null)
                if (st.getTag().equals(address)) {
                    try {
                        st.setVisible(Integer.valueOf(vis));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
        for (TextLabel lb : labels) {
            if (lb.getTag() != null)
                if (lb.getTag().equals(address)) {
                    if (lb.getTag() != null)
                        if (lb.getTag().equals(address)) {
                            try {
                                lb.setVisible(Integer.valueOf(vis));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                }
        }


        invalidate();
    }

    //*******************************************************************************************

    private void drawArrow(Paint mPaint, Canvas c, float x1, float y1, float x2, float y2) {
        // Draws an arrow head at (x2,y2): a triangle whose two sides are 35 px long and open 35
        // degrees around the reversed line direction. For a line pointing right (angle 0) the
        // other corners are about (x2-33.4, y2±10.5).
        float angle, anglerad;
        // Used both as the side length in pixels and as the opening angle in degrees.
        double arrowRadius = 35.0f;

        //значения: угол наклона линии
        angle = (float) Math.atan2((y2 - y1), (x2 - x1));
        //значения: угол раствора стрелки в радианах
        anglerad = (float) (Math.PI * arrowRadius / 180.0);

        //рисование наконечника стрелки
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(x2, y2);
        path.lineTo((float) (x2 - Math.cos(angle - (anglerad / 2.0)) * arrowRadius), (float) (y2 - Math.sin(angle - (anglerad / 2.0)) * arrowRadius));
        path.lineTo((float) (x2 - Math.cos(angle + (anglerad / 2.0)) * arrowRadius), (float) (y2 - arrowRadius * Math.sin(angle + (anglerad / 2.0))));
        path.close();
        c.drawPath(path, mPaint);
    }


    /**
     * A* search over grid indices with eight moves, each costing 1 including diagonals, and the
     * straight-line distance to the goal as heuristic. Only boxes with color 0 (free) or 3
     * (entrance) can be entered. Neighbours are new GridBox objects that carry indices and a
     * parent link, not the grid's own boxes. The goal test compares indices, so start and end need
     * not be the same objects as the grid's.
     */
    public ArrayList<GridBox> AStarSearch(GridBox start, GridBox end) {
        // Create temporary open and closed lists
        ArrayList<GridBox> open = new ArrayList<GridBox>();
        ArrayList<GridBox> closed = new ArrayList<GridBox>();

        // add start node to open list
        open.add(start);

        // while there are still opened nodes to search
        while (open.size() > 0) {
            // current node is first node in open list
            GridBox current = open.get(0);

            // loop through open list looking for node with lowest f
            for (GridBox item : open) {
                // Linear scan for the lowest f; on ties the earliest box in the open list is kept.
                if (item.f < current.f) {
                    current = item;
                }
            }

            // remove current node from open list
            open.remove(current);

            // add current node to closed list if not already present
            if (!list_contains_XY(closed, current.x, current.y)) {
                closed.add(current);
            }

            // are we at the end?
            if (current.x == end.x && current.y == end.y) {
                // Follows parent links back from the goal, so the list runs backwards: it starts
                // with the goal's parent, ends with the start box's parent, and leaves out the
                // goal itself. Example: start (0,0) and goal (2,0) give [(1,0), (0,0), start's
                // parent].
                ArrayList<GridBox> path = new ArrayList<GridBox>();
                while (current != null) {
                    path.add(current.parent);
                    current = current.parent;
                }

                return path;
            }

            // get neighbors that are empty
            ArrayList<GridBox> neighbors = new ArrayList<GridBox>();

            // Offsets for the four straight and four diagonal neighbours.
            ArrayList<GridBox> actions = new ArrayList<GridBox>();
            GridBox item = null;

            item = new GridBox();
            item.x = 0;
            item.y = -1;
            actions.add(item);

            item = new GridBox();
            item.x = 0;
            item.y = 1;
            actions.add(item);

            item = new GridBox();
            item.x = -1;
            item.y = 0;
            actions.add(item);

            item = new GridBox();
            item.x = 1;
            item.y = 0;
            actions.add(item);

            item = new GridBox();
            item.x = -1;
            item.y = -1;
            actions.add(item);

            item = new GridBox();
            item.x = -1;
            item.y = 1;
            actions.add(item);

            item = new GridBox();
            item.x = 1;
            item.y = -1;
            actions.add(item);

            item = new GridBox();
            item.x = 1;
            item.y = 1;
            actions.add(item);

            for (GridBox action : actions) {
                int newx = current.x + action.x;
                int newy = current.y + action.y;

                GridBox grid_current = get_gridbox_XY(newx, newy);

                // Boxes outside the grid (null) and boxes of any other colour, such as occupied 5,
                // are not entered.
                if (grid_current != null && (grid_current.color == 0 || grid_current.color == 3)) {
                    GridBox lnew = new GridBox();
                    lnew.x = newx;
                    lnew.y = newy;
                    lnew.h = 0;
                    lnew.f = 0;
                    lnew.g = 0;
                    lnew.parent = current;
                    neighbors.add(lnew);
                }
            }

            // loop through children
            for (GridBox child : neighbors) {
                // Child is on the closed list
                if (list_contains_XY(closed, child.x, child.y)) continue;

                // create the f, g, and h values
                child.g = current.g + 1;
                // Costs are set before the open-list check, but a box already in the open list is
                // skipped, so its earlier cost and parent stay.
                child.h = distance(child.x, child.y, end.x, end.y);
                child.f = child.g + child.h;

                // Child is already in the open list
                if (list_contains_XY(open, child.x, child.y)) continue;

                // Child is not in open list, add it
                open.add(child);
            }
        }

        // Return an empty list, meaning no path was found
        return new ArrayList<GridBox>();
    }

    //проверка наличия элемента в списке по координатам
    private static boolean list_contains_XY(ArrayList<GridBox> search_list, int x, int y) {
        // Membership is by grid indices rather than object identity, because A* creates new
        // objects for the same box.
        boolean res = false;
        for (GridBox item : search_list) {
            if (item.x == x && item.y == y) {
                res = true;
                break;
            }
        }

        return res;
    }


    /**
     * Code-only constructor; delegating to the two-argument one sets up the outline paint the same
     * way.
     */
    public DrawView(Context c) {
        this(c, null);
    }

    /**
     * Prepares the view: re-registers the redraw receiver (unregistering first so a repeated call
     * keeps one registration), switches to line mode with picking on, and builds the grid for
     * width w and height h.
     */
    public void init(int h, int w, boolean show_mode) {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("InvalidateListener"));
        invalidate_receiver_on = true;
        linemode = true;
        no_pick_mode = false;
        showmode = show_mode;
        make_grid(w, h, show_mode);
        invalidate();
    }

    /**
     * Registers again only after init has run; the preceding unregister keeps it to a single
     * registration.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (invalidate_receiver_on) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("InvalidateListener"));
        }
    }

    /**
     * Unregisters so the broadcast manager stops calling into a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        super.onDetachedFromWindow();
    }

    /**
     * The division is done in integers before conversion to float: w = 1080 with 50 columns gives
     * 21, not 21.6. The height argument is not used.
     */
    public void set_gridsize(int w, int height) {
        gridsize = w / columncount;
    }

    /**
     * Recreates the offscreen bitmap and canvas, resets zoom, show scale, stroke width and colour,
     * sizes the grid, rebuilds all grid boxes, re-marks occupied boxes, binds each cell's entrance
     * to the new grid and clears both move lists.
     */
    public void make_grid(int width, int height, boolean show_mode) {
        // The previous bitmap becomes the undo image that save returns; on the first call a blank
        // bitmap of the same size is used instead.
        if (mBitmap != null) {
            mBeforeBitmap = mBitmap;//создание буфера для undo
        } else {
            mBeforeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);


        mCanvas = new Canvas(mBitmap);
        strokeWidth = 50;
        currentColor = Color.GREEN;
        mScaleFactor = 1.f;
        show_scale = 1.f;

        // Show or CV mode keeps the saved rows and columns, shrinks the box to fit and records the
        // ratio in show_scale. Example: saved gridsize 21, 50 columns, 91 rows, canvas 800x600:
        // 800/50 = 16 and 600/91 = 6 in integer division, so gridsize becomes 6 and show_scale
        // 6/21 ≈ 0.29. With a saved gridsize of 0 the box size stays 0 and show_scale stays 1.
        if (show_mode || CVMode) {
            float currentColumnSize = mCanvas.getWidth() / columncount;
            float currentRowSize = mCanvas.getHeight() / rowcount;
            float old_gridsize = gridsize;
            //подгоняем сетку под размер холста и рассчитываем масштаб относительно прежней сетки
            if (old_gridsize == 0)
                show_scale = 1.f;
            else {
                gridsize = min(currentColumnSize, currentRowSize);//велечина сетки
                show_scale = gridsize / old_gridsize;
            }
        } else {
            //если мы рисуем новую схему
            if (mCanvas.getWidth() < mCanvas.getHeight()) {
                // Portrait: columncount is kept and rows fill the height. Example 1080x1920 with
                // 50 columns: gridsize 21, rowcount 1920/21 = 91.
                gridsize = mCanvas.getWidth() / columncount;
                rowcount = (int) (mCanvas.getHeight() / gridsize);
            } else {
                // Landscape: the old column count sets the box size from the height and becomes
                // the row count, and columns then fill the width. Example 1920x1080 with 50:
                // gridsize 21, rowcount 50, columncount 91.
                gridsize = mCanvas.getHeight() / columncount;
                rowcount = columncount;
                columncount = (int) (mCanvas.getWidth() / gridsize);
            }
        }

        //построение клеток сетки
        grid.clear();
        // Box (x,y) spans from (x-1)·gridsize to x·gridsize on each axis, times mScaleFactor (1 at
        // this point), so box 0 lies at negative coordinates; with gridsize 21, box x = 3 spans 42
        // to 63.
        for (int x = 0; x < columncount; x++) {
            for (int y = 0; y < rowcount; y++) {
                GridBox gridBox = new GridBox();
                gridBox.x = x;
                gridBox.y = y;
                gridBox.x1 = (int) ((x * gridsize - gridsize) * mScaleFactor);
                gridBox.x2 = (int) (x * gridsize * mScaleFactor);
                gridBox.y1 = (int) ((y * gridsize - gridsize) * mScaleFactor);
                gridBox.y2 = (int) (y * gridsize * mScaleFactor);
                grid.add(gridBox);
            }
        }
        // Occupancy is marked before entrances are bound, so the entrance boxes of the new grid
        // receive color 3 afterwards.
        fill_free_spaces();
        //привязываем входы ячеек к новой сетке
        for (Row r : rows) {
            for (CellsBox cb : r.cells) {
                if (cb.entrance == null) {
                    //если отсутствует старая координата для входа-выхода, то попробуем определить по стандартным координатам
                    if (cb.entrance != null) cb.entrance.color = 0;
                    // A cell with no entrance gets the box whose corner is nearest to the cell's
                    // top-left corner.
                    GridBox gb = findGridBox(cb.x1, cb.y1);
                    gb.color = 3;
                    cb.entrance = gb;
                } else {
                    //если был задан, то попробуем восстановить
                    cb.entrance.color = 0;//обнуляем старую клетку входа
                    // A saved entrance is replaced by the new grid's box with the same indices; if
                    // those indices fall outside the new grid, the cell is left without an
                    // entrance.
                    cb.entrance = get_gridbox_XY(cb.entrance.x, cb.entrance.y);
                    if (cb.entrance != null) cb.entrance.color = 3;
                }
            }
        }
        //обнуляем путь между предметами
        moves.clear();
        // Routes and links from before the rebuild are dropped along with the old grid.
        linemoves.clear();
    }

    // задание цвета рисования
    public void setColor(int newColor) {
        // Sets the colour for new strokes; make_grid resets it to green.
        currentColor = newColor;
    }

    //включение режима масштабирования и перемещения
    public void setZoomMode(Boolean mode_on) {
        // Zoom mode routes touches to MyScaleGestures for pan and pinch; its onTouch returns true,
        // so onTouchEvent is not reached while it is installed. Turning the mode off removes the
        // listener so onTouchEvent receives touches again.
        if (mode_on) {
            setOnTouchListener(new MyScaleGestures(getContext()));
            viewmode = true;
        } else {
            setOnTouchListener(null);
            viewmode = false;
        }
    }

    /**
     * Address mode shows tags while drawing and makes a tap open an address or tag dialog;
     * removing the touch listener lets taps reach onTouchEvent. The other set...Mode methods
     * follow the same pattern.
     */
    public void setAddressMode() {
        address_mode = true;
        entrance_mode = false;
        delete_mode = false;
        paint_mode = false;
        invalidate();
        setOnTouchListener(null);
    }

    //включение режима перемещения входа-выхода
    public void setEntranceMode() {
        address_mode = false;
        entrance_mode = true;
        delete_mode = false;
        paint_mode = false;
        setOnTouchListener(null);
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up on the next redraw.
     */
    public void setVectors(ArrayList<Vector> shared_vectors) {
        vectors = shared_vectors;
        invalidate();
    }

    /**
     * Switches addMove to grid routing and makes onDraw draw the grid routes in moves.
     */
    public void set_nav_mode() {
        linemode = false;
    }

    /**
     * Clears the mode flags and all object lists for a new layout; the grid, its box colours and
     * the move lists are left as they are.
     */
    public void newfile() {
        address_mode = false;
        entrance_mode = false;
        delete_mode = false;
        paint_mode = false;
        current_cell = null;
        current_row = null;
        cells.clear();
        rows.clear();
        paths.clear();
        labels.clear();
        rects.clear();
        vectors.clear();
        background_picture = null;
    }

    //включение режима удаления добавленных предметов
    public void setDeleteMode() {
        address_mode = false;
        entrance_mode = false;
        delete_mode = true;
        paint_mode = false;
        setOnTouchListener(null);
    }

    /**
     * Modes above 2 select an object type directly (3 stroke, 4 text, 5 rectangle, 6 vector).
     * Modes 1 and 2 select row drawing (type 0) with that orientation, while 0 or a negative value
     * selects row drawing with the orientation unchanged.
     */
    public void setPaintMode(int mode) {
        address_mode = false;
        entrance_mode = false;
        delete_mode = false;
        paint_mode = true;
        if (mode > 2) paint_type = mode;
        else {
            paint_type = 0;
            if (mode == 1) {
                row_orientation = 1;
            }
            if (mode == 2) {
                row_orientation = 2;
            }
        }
        setOnTouchListener(null);
    }

    /**
     * Stores the value plus 50 and applies it to whatever is selected. Example: 10 gives
     * strokeWidth 60; the selected row is redrawn with 60 px cells at its first cell's position,
     * and each cell stores size 10, which get_size turns back into 50.
     */
    public void setStrokeWidth(int newWidth) {
        newWidth = newWidth + 50;
        strokeWidth = newWidth;
        if (current_row != null) {
            current_row.size = newWidth;
            if (current_row.cells.size() > 0)
                draw_raw(current_row, current_row.cells.get(0).x1, current_row.cells.get(0).y1);

            for (CellsBox cb : current_row.cells) {
                cb.size = newWidth - 50;
            }
        }
        if (current_text_label != null) current_text_label.size = strokeWidth;
        if (current_stroke != null) {
            current_stroke.strokeWidth = strokeWidth;
        }
        if (current_rect != null) {
            current_rect.strock_size = newWidth;
        }
        if (current_vector != null) {
            current_vector.strock_size = newWidth;
        }
        invalidate();
    }

    //сохранение графики для undo
    public Bitmap save() {
        // Returns the bitmap that make_grid kept from before the last grid rebuild.
        return mBeforeBitmap;
    }

    /**
     * Paints in a fixed order: background, strokes, cell rows, rectangles, vectors, labels, line
     * links, grid routes and, outside show mode, the grid itself. Stored coordinates are
     * multiplied by mScaleFactor and show_scale on top of the canvas scale and translate, and
     * background and strokes are mirrored onto the offscreen canvas.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        clipBounds_canvas = mCanvas.getClipBounds();
        canvas.save();
        mCanvas.save();

        canvas.drawColor(Color.WHITE);
        mCanvas.drawColor(Color.WHITE);

        // *****************************перемещение и масштабирование канваса*****************************
        canvas.scale(mScaleFactor, mScaleFactor, 0, 0);
        // Both canvases get the same zoom and pan; the save and restore calls around them keep the
        // transform from carrying over into the next frame.
        canvas.translate(mPosX, mPosY);
        mCanvas.scale(mScaleFactor, mScaleFactor, 0, 0);
        mCanvas.translate(mPosX, mPosY);
        //*****************************************************************************


        if (background_picture != null) {
            // The picture is stretched to the view size times both scales rather than drawn at its
            // own pixel size.
            RectF destination = new RectF(0, 0, canvas.getWidth() * mScaleFactor * show_scale, canvas.getHeight() * mScaleFactor * show_scale);
            canvas.drawBitmap(background_picture, null, destination, null);
            mCanvas.drawBitmap(background_picture, null, destination, null);
        }

        //рисование линий
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(8.f / mScaleFactor);
        for (Stroke st : paths) {
            Paint pnt = new Paint();
            pnt.setColor(Color.BLACK);
            pnt.setStyle(Paint.Style.STROKE);
            // Stroke widths are stored large (50 plus the user value) and drawn at one eighth;
            // rectangles and vectors further down use one tenth.
            pnt.setStrokeWidth(st.strokeWidth / 8);
            if (st.getColor() != null && st.getColor().length() == 7) {
                pnt.setColor(Color.parseColor(st.getColor()));
            }
            // A null visibility counts as visible; only an explicit false hides the stroke.
            if (st.get_visible() != null) {
                if (!st.get_visible()) continue;
            }
            Path p = new Path();
            // The Path is rebuilt from the recorded actions each frame so that it follows the
            // current zoom and show scale.
            for (PathAction pa : st.actions) {
                if (pa.actioon == 0) p.moveTo(pa.x * mScaleFactor * show_scale, pa.y * mScaleFactor * show_scale);
                else if (pa.actioon == 1) p.quadTo(pa.x * mScaleFactor * show_scale, pa.y * mScaleFactor * show_scale, pa.xm * mScaleFactor * show_scale, pa.ym * mScaleFactor * show_scale);
            }
            canvas.drawPath(p, pnt);
            mCanvas.drawPath(p, pnt);

            // In address mode the tag is drawn in blue at the stroke's first point.
            if (address_mode) {
                if (st.getTag() != null) {
                    Paint paint1 = new TextPaint();
                    paint1.setStyle(Paint.Style.FILL);
                    paint1.setColor(Color.BLUE);
                    paint1.setTextSize(50.f * mScaleFactor * show_scale);
                    canvas.drawText(st.getTag(), st.actions.get(0).x * mScaleFactor * show_scale, st.actions.get(0).y * mScaleFactor * show_scale, paint1);
                }
            }
        }
        //*****************************************************************************************************************************


        //рисование ячеек
        for (Row r : rows) {
            for (CellsBox cb : r.cells) {
                // Rows flagged as deleted are skipped.
                if (r.deleted) continue;
                if (cb.color != null && cb.color.length() > 0) {
                    // An unparsable colour makes Color.parseColor throw, and the fill is then left
                    // out.
                    try {
                        Paint paint_shadow_rect = new Paint();
                        paint_shadow_rect.setColor(Color.parseColor(cb.color));
                        paint_shadow_rect.setStyle(Paint.Style.FILL);
                        canvas.drawRect(cb.x1 * mScaleFactor * show_scale, cb.y1 * mScaleFactor * show_scale, cb.x2 * mScaleFactor * show_scale, cb.y2 * mScaleFactor * show_scale, paint_shadow_rect);
                    } catch (Exception ex) {
                    }
                }

                mPaint.setColor(Color.BLACK);
                canvas.drawRect(cb.x1 * mScaleFactor * show_scale, cb.y1 * mScaleFactor * show_scale, cb.x2 * mScaleFactor * show_scale, cb.y2 * mScaleFactor * show_scale, mPaint);
                if (cb.address != null) {
                    Paint paint1 = new Paint();
                    paint1.setStyle(Paint.Style.FILL);
                    paint1.setColor(Color.BLACK);
                    // Address text is a third of the cell's drawn height and is centred using its
                    // measured bounds; a 50 px cell gives text of about 16.7 px.
                    paint1.setTextSize((cb.y2 * mScaleFactor * show_scale - cb.y1 * mScaleFactor * show_scale) / 3.f);

                    Rect textBounds = new Rect();
                    paint1.getTextBounds(cb.address, 0, cb.address.length(), textBounds);
                    int h = textBounds.height();
                    int w = textBounds.width();

                    canvas.drawText(cb.address, cb.x1 * mScaleFactor * show_scale + (cb.x2 * mScaleFactor * show_scale - cb.x1 * mScaleFactor * show_scale) / 2.f - w / 2, cb.y1 * mScaleFactor * show_scale + (cb.y2 * mScaleFactor * show_scale - cb.y1 * mScaleFactor * show_scale) / 2.f + h / 2, paint1);
                }
            }
        }

        //рисование прямоугольников
        for (RectElement re : rects) {
            Paint pnt = new Paint();
            pnt.setColor(Color.BLACK);
            pnt.setStyle(Paint.Style.STROKE);
            pnt.setStrokeWidth(re.strock_size / 10);
            canvas.drawRect(re.x1 * mScaleFactor * show_scale, re.y1 * mScaleFactor * show_scale, re.x2 * mScaleFactor * show_scale, re.y2 * mScaleFactor * show_scale, pnt);

        }

        //рисование векторов
        for (Vector v : vectors) {
            Paint pnt = new Paint();
            pnt.setColor(Color.BLACK);
            pnt.setStyle(Paint.Style.STROKE);
            pnt.setStrokeWidth(v.strock_size / 10);
            canvas.drawLine(v.x1 * mScaleFactor * show_scale, v.y1 * mScaleFactor * show_scale, v.x2 * mScaleFactor * show_scale, v.y2 * mScaleFactor * show_scale, pnt);


        }


        //*****************************рисование введеных пользователем надписей********************************
        for (TextLabel tl : labels) {
            String text = tl.text;

            //тут нарисуем поле для ввода
            if (text.length() > 0 && text.substring(0, 1).equals("&")) {
                // Input fields (texts starting with &) get a pale yellow box from 5 px left of x
                // to 5 px past x2, and from 5 px above the text top y2 to 10 px below the baseline
                // y.
                Paint paint_shadow_rect = new Paint();
                paint_shadow_rect.setColor(Color.argb(210, 248, 248, 201));
                paint_shadow_rect.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRect(
                        (tl.x - 5) * mScaleFactor * show_scale,//left
                        (tl.y2 - 5) * mScaleFactor * show_scale,//top
                        (tl.x2 + 5) * mScaleFactor * show_scale,//right
                        (tl.y + 10) * mScaleFactor * show_scale,//bottom
                        paint_shadow_rect);
            }
            //выводимый текст, в режиме показа поля подставляются значениями
            String shown_text = text;
            // Outside show mode field names are shown as typed; in show mode they are replaced by
            // their current values.
            if (shown_text == null) shown_text = "";
            if (shown_text.length() > 0) {
                if (shown_text.substring(0, 1).equals("@") || shown_text.substring(0, 1).equals("&")) {
                    if (showmode) shown_text = CalculateField(shown_text);
                }
            }


            TextPaint paint1 = new TextPaint();
            paint1.setStyle(Paint.Style.FILL);
            paint1.setColor(Color.BLACK);
            paint1.setTextSize(tl.size * mScaleFactor * show_scale);
            if (tl.getColor() != null && tl.getColor().length() == 7) {
                paint1.setColor(Color.parseColor(tl.getColor()));
            }
            // Hidden labels are skipped; a null visibility counts as visible.
            if (tl.get_visible() != null) {
                if (!tl.get_visible()) continue;
            }
            // A five-character text made of # and four hex digits is drawn as the single character
            // with that code, using the fasolid.ttf asset; for example "#0041" gives code 0x41.
            // Any other text, or hex that fails to parse, is drawn as plain text.
            if (text.length() == 5) {
                String scharacter = null;
                if (text.substring(0, 1).equals("#")) {
                    try {
                        int code = Integer.parseInt(text.substring(1), 16);
                        char cha = (char) code;
                        scharacter = String.valueOf(cha);
                    } catch (Exception ex) {
                        scharacter = null;
                    }
                }

                if (scharacter != null) {
                    Typeface fontawesomeFont = Typeface.createFromAsset(getContext().getAssets(), "fasolid.ttf");
                    paint1.setTypeface(fontawesomeFont);
                    canvas.drawText(scharacter, tl.x * mScaleFactor * show_scale, tl.y * mScaleFactor * show_scale, paint1);
                } else
                    canvas.drawText(shown_text, tl.x * mScaleFactor * show_scale, tl.y * mScaleFactor * show_scale, paint1);
            } else {
                canvas.drawText(shown_text, tl.x * mScaleFactor * show_scale, tl.y * mScaleFactor * show_scale, paint1);
            }

            if (address_mode) {
                if (tl.getTag() != null) {

                    Paint paint2 = new TextPaint();
                    paint2.setStyle(Paint.Style.FILL);
                    paint2.setColor(Color.BLUE);
                    paint2.setTextSize(50.f * mScaleFactor * show_scale);

                    Rect textBounds = new Rect();
                    paint2.getTextBounds(tl.getTag(), 0, tl.getTag().length(), textBounds);
                    int h = textBounds.height();
                    int w = textBounds.width();

                    // In address mode the tag is drawn in blue just below the baseline, offset by
                    // its own height plus 5 px.
                    canvas.drawText(tl.getTag(), tl.x * mScaleFactor * show_scale, (tl.y + h + 5) * mScaleFactor * show_scale, paint2);
                }
            }

        }
       //********************************************************************************************************************

        //нарисуем маршруты движения
        for (ArrayList<CellsBox> move : linemoves) {
            // In line mode every link is drawn; in nav mode only links of exactly two cells are.
            if (move.size() != 2) if (!linemode) continue;
            Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            linePaint.setColor(Color.BLUE);
            linePaint.setStrokeWidth(11.f * mScaleFactor);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setAlpha(130);

            // Line and arrow run between the centres of the two cells, so the arrow head sits on
            // the centre of the target cell.
            canvas.drawLine(((move.get(0).x2 + move.get(0).x1) / 2) * mScaleFactor * show_scale, ((move.get(0).y1 + move.get(0).y2) / 2) * mScaleFactor * show_scale, ((move.get(1).x1 + move.get(1).x2) / 2) * mScaleFactor * show_scale, ((move.get(1).y1 + move.get(1).y2) / 2) * mScaleFactor * show_scale, linePaint);
            drawArrow(linePaint, canvas, ((move.get(0).x2 + move.get(0).x1) / 2) * mScaleFactor * show_scale, ((move.get(0).y1 + move.get(0).y2) / 2) * mScaleFactor * show_scale, ((move.get(1).x1 + move.get(1).x2) / 2) * mScaleFactor * show_scale, ((move.get(1).y1 + move.get(1).y2) / 2) * mScaleFactor * show_scale);
        }

        //нарисуем маршруты движения
        for (ArrayList<GridBox> move : moves) {
            // Grid routes are drawn only in nav mode.
            if (linemode) continue;
            try {
                ArrayList<PointXY> lst2d = new ArrayList<PointXY>();
                //рисование ломаной линии
                PointXY japsosXY;
                Path newPath = new Path();
                Paint paintPice = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintPice.setColor(Color.BLACK);
                paintPice.setStrokeWidth(3.f * mScaleFactor);
                paintPice.setStrokeWidth(8.f / mScaleFactor);
                paintPice.setStyle(Paint.Style.STROKE);

                int i = 0;
                // Thins the route before smoothing: after three kept boxes one is skipped, but the
                // last two boxes are always kept. For seven boxes, entries 1 to 3 are kept, 4 is
                // skipped and 5 to 7 are kept.
                int short_index = 0;
                for (GridBox gb : move) {
                    i++;
                    if (short_index > 2 && i < move.size() - 1) {
                        short_index = 0;
                        continue;
                    }
                    short_index++;


                    // Route entries are A* copies, so the real grid box is fetched by its indices
                    // to get its current on-screen bounds, which already include mScaleFactor.
                    GridBox item = get_gridbox_XY(gb.x, gb.y);
                    japsosXY = new PointXY((item.x1 + item.x2) / 2, (item.y1 + item.y2) / 2);
                    lst2d.add(japsosXY);
                }
                viewmode = false;
                PointXY[] a = new PointXY[lst2d.size()];
                a = lst2d.toArray(a);

                PointXY[][] controlPoints;
                // Control points for a smooth cubic curve through the kept centres; segment k runs
                // from point k to point k+1, with firstControlPoints[k] and secondControlPoints[k]
                // as its handles.
                controlPoints = BezierSplineUtil.getCurveControlPoints(a);

                PointXY[] firstControlPoints = controlPoints[0];
                PointXY[] secondControlPoints = controlPoints[1];

                newPath.moveTo(a[0].x, a[0].y);
                int ii = 0;
                while (ii < firstControlPoints.length) {
                    newPath.cubicTo(firstControlPoints[ii].x, firstControlPoints[ii].y, secondControlPoints[ii].x, secondControlPoints[ii].y, a[ii + 1].x, a[ii + 1].y);
                    ii++;
                    viewmode = false;
                    canvas.drawPath(newPath, paintPice);
                }

                //рисование стрелки
                if (move.size() > 3) {
                    // The route is stored goal-first, so the arrow points from the second entry to
                    // the first, toward the box next to the goal; routes of three boxes or fewer
                    // get no arrow.
                    GridBox gridBox_start = get_gridbox_XY(move.get(1).x, move.get(1).y);
                    GridBox gridBox_end = get_gridbox_XY(move.get(0).x, move.get(0).y);
                    drawArrow(paint, canvas, (gridBox_start.x2 + gridBox_start.x1) / 2, (gridBox_start.y2 + gridBox_start.y1) / 2, (gridBox_end.x2 + gridBox_end.x1) / 2, (gridBox_end.y2 + gridBox_end.y1) / 2);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

        //теперь рисуем сетку
        if (!showmode) {
            for (GridBox gb : grid) {


                // Box bounds are recomputed from the current zoom every frame; the entrance-mode
                // hit test and findGridBox read these values.
                gb.x1 = (int) ((gb.x * gridsize - gridsize) * mScaleFactor);
                gb.x2 = (int) (gb.x * gridsize * mScaleFactor);
                gb.y1 = (int) ((gb.y * gridsize - gridsize) * mScaleFactor);
                gb.y2 = (int) (gb.y * gridsize * mScaleFactor);

                // Entrance boxes (3) are filled magenta with a black border, free boxes (0) get a
                // grey outline, and occupied boxes (5) are not drawn.
                if (gb.color == 3) {
                    paint = new Paint();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.MAGENTA);
                    canvas.drawRect(gb.x1, gb.y1, gb.x2, gb.y2, paint);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.BLACK);
                    canvas.drawRect(gb.x1, gb.y1, gb.x2, gb.y2, paint);
                }
                if (gb.color == 0) {
                    paint = new Paint();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.GRAY);
                    canvas.drawRect(gb.x1, gb.y1, gb.x2, gb.y2, paint);
                }

            }
        }


        canvas.restore();
        mCanvas.restore();
    }
    //***************************Реакция на начало нажатия на сенсорный экран*********************

    private void touchStart(float x, float y) {
        // Starts a freehand stroke at an unscaled point: creates a Stroke with the current colour
        // and width, records a move-to action, adds the stroke to paths and makes it current for
        // touchMove and setStrokeWidth.
        mPath = new Path();
        Stroke swp = new Stroke(currentColor, strokeWidth, mPath);
        swp.actions = new ArrayList<PathAction>();
        PathAction pa = new PathAction();
        pa.x = x;
        pa.y = y;
        pa.actioon = 0;
        swp.actions.add(pa);
        swp.setVisible(1);
        paths.add(swp);
        current_stroke = swp;
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
        startmX = x;
        startmY = y;
    }


    //процесс рисования
    private void touchMove(float x, float y) {
        if (mPath != null && current_stroke != null) {
            // Movements under TOUCH_TOLERANCE on both axes are dropped. Each accepted point adds a
            // quadratic segment with the previous point as control and the midpoint as end;
            // previous (100,100) and new (110,100) record quadTo(100,100,105,100).
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                PathAction pa = new PathAction();
                pa.x = mX;
                pa.y = mY;
                pa.xm = (x + mX) / 2;
                pa.ym = (y + mY) / 2;
                pa.actioon = 1;
                current_stroke.actions.add(pa);
                mX = x;
                mY = y;
            }
        }
    }

    //закончено рисование
    private void touchUp() {
        mPath.lineTo(mX * mScaleFactor, mY * mScaleFactor);
    }

    //*****************************************************************************************************

    float x1, y1, x2, y2;

    /**
     * Handles touches for all editing modes. ACTION_DOWN hit-tests every object type, notifies the
     * listener in show mode, then deletes, picks an entrance, asks for an address or tag, or
     * starts a new object depending on the mode. ACTION_MOVE stretches, drags or redraws the
     * selected object, and ACTION_UP cancels the pending label edit and reports the release. Every
     * event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        // Undoes the canvas scale and pan to get unzoomed view coordinates; stored object
        // coordinates are compared after being multiplied by zoom and show scale.
        x = x / mScaleFactor - mPosX;
        y = y / mScaleFactor - mPosY;
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {

            x1 = x;
            y1 = y;

            int tx = (int) x;
            int ty = (int) y;
            // The selection is worked out from scratch on every press.
            current_cell = null;
            current_text_label = null;
            current_stroke = null;
            current_rect = null;
            current_vector = null;
            current_object = null;
            boolean current_obj_changed = false;
            //пытаемся определить текущий выбранный объект по координатам касания
            //определим текущую клетку, на которой нажимают
            for (Row r : rows) {
                // The first cell that contains the point selects its row as well; later object
                // types can still take over current_object.
                for (CellsBox cb : r.cells) {
                    get_size(cb);
                    if (tx >= cb.x1 * mScaleFactor * show_scale && tx <= cb.x2 * mScaleFactor * show_scale) {
                        if (ty >= cb.y1 * mScaleFactor * show_scale && ty <= cb.y2 * mScaleFactor * show_scale) {
                            current_cell = cb;
                            current_object = cb;
                            current_row = r;
                            current_obj_changed = true;
                            break;
                        }
                    }
                }
                if (current_obj_changed) break;
            }

            for (TextLabel lb : labels) {
                if (tx >= lb.x * mScaleFactor * show_scale && tx <= lb.x2 * mScaleFactor * show_scale) {
                    // Label boxes run upward from the baseline y to y2 = y minus the text height,
                    // which is why the y test is reversed.
                    if (ty <= lb.y * mScaleFactor * show_scale && ty >= lb.y2 * mScaleFactor * show_scale) {
                        current_text_label = lb;
                        current_object = lb;
                        current_obj_changed = true;
                        break;
                    }
                }
                if (current_obj_changed) break;
            }

            //из вложенных прямоугольников выбираем наименьший
            int current_res_min = 900000000;
            // Among overlapping rectangles the one with the smallest area wins, so a rectangle
            // nested inside a larger one can still be picked.
            for (RectElement lb : rects) {
                if (tx >= min(lb.x1, lb.x2) * mScaleFactor * show_scale && tx <= max(lb.x2, lb.x1) * mScaleFactor * show_scale) {
                    if (ty >= min(lb.y1, lb.y2) * mScaleFactor * show_scale && ty <= max(lb.y2, lb.y1) * mScaleFactor * show_scale) {
                        int current_res = (max(lb.x2, lb.x1) - min(lb.x1, lb.x2)) * (max(lb.y2, lb.y1) - min(lb.y1, lb.y2));
                        if (current_res < current_res_min) {
                            current_rect = lb;
                            current_object = lb;
                            current_res_min = current_res;
                        }
                        current_obj_changed = true;
                    }
                }
            }


            for (Vector lb : vectors) {
                if (tx >= min(lb.x1, lb.x2) * mScaleFactor * show_scale && tx <= max(lb.x2, lb.x1) * mScaleFactor * show_scale) {
                    if (ty >= min(lb.y1, lb.y2) * mScaleFactor * show_scale && ty <= max(lb.y2, lb.y1) * mScaleFactor * show_scale) {
                        current_vector = lb;
                        current_object = lb;
                        current_obj_changed = true;
                        break;
                    }
                }
                if (current_obj_changed) break;
            }
            //проверка на попадание в линию

            for (Stroke lb : paths) {
                // A stroke is hit when the point lies within 10 px on both axes of a sample taken
                // at every unit of path length. Because this test runs last, a stroke hit takes
                // over current_object from any earlier hit.
                PathMeasure pathMeasure = new PathMeasure(lb.path, false);
                float[] cods = new float[]{0, 0};
                boolean stroke_hit = false;
                for (float i = 0; i < pathMeasure.getLength(); i++) {
                    pathMeasure.getPosTan(i, cods, null);
                    if (tx >= cods[0] * mScaleFactor * show_scale - 10 && tx <= cods[0] * mScaleFactor * show_scale + 10) {
                        if (ty >= cods[1] * mScaleFactor * show_scale - 10 && ty <= cods[1] * mScaleFactor * show_scale + 10) {
                            current_stroke = lb;
                            current_object = lb;
                            stroke_hit = true;
                            break;
                        }
                    }
                }
                if (stroke_hit) break;
            }

            //Вызов обработчика на касания
            if (current_object != null && showmode) {
                // In show mode the tag of the touched object goes to onActionDown; cells report
                // their address and vectors an empty tag. Touching an input-field label (text
                // starting with &) opens the value dialog instead of notifying the listener.
                if (!delete_mode && !no_pick_mode) {
                    String tag = "";
                    boolean skipVoice=false;
                    if (current_object instanceof TextLabel) {
                        tag = ((TextLabel) current_object).getTag();
                        if (((TextLabel) current_object).text.substring(0, 1).equals("&")) {
                            input_text();
                            skipVoice=true;
                        }
                    } else if (current_object instanceof Stroke)
                        tag = ((Stroke) current_object).getTag();
                    else if (current_object instanceof RectElement)
                        tag = ((RectElement) current_object).getTag();
                    else if (current_object instanceof CellsBox) {
                        tag = ((CellsBox) current_object).address;
                    }
                    if (mListener != null&&!skipVoice) {
                        mListener.onActionDown(tag);
                    }
                }
            }

            //удаление выбранного объекта
            if (delete_mode) {
                // Delete mode removes one object per tap, trying row, label, stroke, rectangle and
                // vector in that order. Hitting a cell removes its whole row, frees the row's
                // entrance boxes and re-marks occupancy.
                if (current_cell != null && current_row != null) {
                    current_row.deleted = true;
                    for (CellsBox cb : current_row.cells) {
                        if (cb.entrance != null) {
                            cb.entrance.color = 0;

                            GridBox gridD = get_gridbox_XY(cb.entrance.x, cb.entrance.y);
                            gridD.color = 0;
                            cb.entrance = null;
                            cells.remove(cb);
                        }
                    }
                    rows.remove(current_row);
                    fill_free_spaces();
                    invalidate();
                    return true;
                }
                if (current_text_label != null) {
                    labels.remove(current_text_label);
                    invalidate();
                    return true;
                }
                if (current_stroke != null) {
                    paths.remove(current_stroke);
                    invalidate();
                    return true;
                }
                if (current_rect != null) {
                    rects.remove(current_rect);
                    invalidate();
                    return true;
                }
                if (current_vector != null) {
                    vectors.remove(current_vector);
                    invalidate();
                    return true;
                }
            }

            //Ищем текущую клетку для перемещения входа-выхода
            if (entrance_mode) {
                // Picks the grid box under the finger and the cell whose entrance is that very
                // box, for ACTION_MOVE to relocate.
                for (GridBox cb : grid) {
                    // gb bounds already include mScaleFactor, as tx does after the canvas
                    // transform is undone, so they are compared directly.
                    if (tx >= cb.x1 && tx <= cb.x2) {
                        if (ty >= cb.y1 && ty <= cb.y2) {
                            //вход выход ячейки
                            current_gridbox = cb;
                            for (Row r : rows) {
                                for (CellsBox cb_s : r.cells) {
                                    if (cb_s.entrance == current_gridbox) {
                                        current_cell = cb_s;
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
            //режим ввода адреса
            if (address_mode) {
                // A tap on a cell asks for the cell's address; otherwise the first hit among
                // label, stroke, rectangle and vector gets a tag dialog.
                if (current_cell != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Введите адрес ячейки");

                    final EditText input = new EditText(getContext());
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    builder.setView(input);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String m_Text = input.getText().toString();
                            // current_cell is read when OK is pressed, so the address goes to
                            // whichever cell is current at that moment.
                            current_cell.address = m_Text;
                            invalidate();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.show();
                } else {
                    if (current_text_label != null) input_tag(current_text_label);
                    else {
                        if (current_stroke != null) input_tag(current_stroke);
                        else {
                            if (current_rect != null) input_tag(current_rect);
                            else {
                                if (current_vector != null) input_tag(current_vector);
                            }
                        }
                    }
                }
            }
            //Добавляем или перемещаем текст в режиме рисования
            if (paint_mode) {


                // Type 4: a press on empty space asks for text and creates a label there; a press
                // on an existing label starts the long-press timer, and dragging then moves the
                // label in ACTION_MOVE.
                if (paint_type == 4) {
                    if (current_text_label == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Введите текст");

                        final EditText input = new EditText(getContext());
                        input.setInputType(InputType.TYPE_CLASS_TEXT);
                        builder.setView(input);

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String m_Text = input.getText().toString();
                                if (current_text_label != null) {
                                    current_text_label.text = m_Text;
                                } else {
                                    TextLabel tl = new TextLabel();
                                    tl.text = m_Text;
                                    tl.size = strokeWidth;
                                    // Positions are stored unscaled, divided by zoom and show
                                    // scale, and calculate_rect sets the hit box from the text
                                    // size.
                                    tl.x = (int) ((tx) / (mScaleFactor * show_scale));
                                    tl.y = (int) ((ty) / (mScaleFactor * show_scale));
                                    tl.setVisible(1);
                                    calculate_rect(tl);
                                    labels.add(tl);
                                    current_text_label = tl;
                                }
                                invalidate();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();
                    } else {
                        handler_edit_text.postDelayed(mLongPressed, ViewConfiguration.getLongPressTimeout() * 2);
                    }
                }


                //Добавление или перемещение прямоугольника или вектора
                if (paint_type == 5) {
                    // Type 5: a press on empty space creates a 1×1 rectangle at the point, which
                    // ACTION_MOVE then stretches; a press on an existing rectangle switches to
                    // moving it. Type 6 does the same for vectors.
                    if (current_rect == null) {
                        RectElement re = new RectElement();
                        re.x1 = (int) (((int) x1) / (mScaleFactor * show_scale));
                        re.y1 = (int) (((int) y1) / (mScaleFactor * show_scale));
                        re.x2 = (int) ((x1) / (mScaleFactor * show_scale) + 1);
                        re.y2 = (int) (y1 / (mScaleFactor * show_scale) + 1);
                        re.strock_size = strokeWidth;
                        re.setVisible(1);
                        rect_draw_mode = true;
                        rects.add(re);
                        current_rect = re;
                    } else {
                        rect_draw_mode = false;
                    }
                }

                if (paint_type == 6) {
                    if (current_vector == null) {
                        Vector ve = new Vector();
                        ve.x1 = (int) (((int) x1) / (mScaleFactor * show_scale));
                        ve.y1 = (int) (((int) y1) / (mScaleFactor * show_scale));
                        ve.x2 = (int) ((x1) / (mScaleFactor * show_scale) + 1);
                        ve.y2 = (int) (y1 / (mScaleFactor * show_scale) + 1);
                        ve.strock_size = strokeWidth;
                        ve.setVisible(1);
                        vector_draw_mode = true;
                        vectors.add(ve);
                        current_vector = ve;
                    } else {
                        vector_draw_mode = false;
                    }
                }
            }

            //при попадании в существующий объект или вне режима рисования новый объект не создаётся
            if (current_obj_changed || !paint_mode) return true;
            // Only a paint-mode press that hit nothing gets here. Type 0 places a new row with its
            // first cell at the touch point and makes it current so that dragging moves it; type 3
            // begins a freehand stroke.
            if (paint_type == 0) {
                //добавление новой строки ячеек
                Row row = new Row();
                row.count_cells_in_row = count_cells_in_row;
                row.count_columns = count_cells_in_column;
                row.orientation = row_orientation;
                row.cells = new ArrayList<CellsBox>();
                row.size = strokeWidth;
                draw_raw(row, x1, y1);
                rows.add(row);
                current_row = rows.get(rows.size() - 1);

            } else {
                //рисование линии
                if (paint_type == 3) {
                    touchStart(x / (mScaleFactor * show_scale), y / (mScaleFactor * show_scale));
                }
            }
            invalidate();
            return true;
        }

        if (action == MotionEvent.ACTION_UP) {
            // Cancels the delayed label edit, so input_text opens only for a press held past the
            // timeout.
            handler_edit_text.removeCallbacks(mLongPressed);
            if (entrance_mode) {
                current_gridbox = null;
                current_cell = null;
            }
            if (current_object != null && showmode) {
                if (!delete_mode && !no_pick_mode) {
                    String tag = "";
                    boolean skipVoice=false;
                    if (current_object instanceof TextLabel){
                        tag = ((TextLabel) current_object).getTag();
                        // Field labels were handled by the dialog on press, so they send no
                        // release callback.
                        if (((TextLabel) current_object).text.substring(0, 1).equals("&")) skipVoice=true;
                    }
                    else if (current_object instanceof Stroke)
                        tag = ((Stroke) current_object).getTag();
                    else if (current_object instanceof RectElement)
                        tag = ((RectElement) current_object).getTag();
                    else if (current_object instanceof CellsBox) {
                        tag = ((CellsBox) current_object).address;
                    }

                    if (mListener != null&&!skipVoice) {
                        mListener.onActionUp(tag);
                    }
                }
            }

            x1 = 0;
            x2 = 0;
            // Stretching ends here; the next press on the same rectangle or vector moves it
            // instead.
            if (paint_mode) {

                rect_draw_mode = false;
                vector_draw_mode = false;
            }
            invalidate();
            return true;
        }

        //перемещение части макета
        if (action == MotionEvent.ACTION_MOVE) {
            // Drags are ignored in delete and address modes.
            if (!delete_mode && !address_mode) {
                //режим перемещения входо - выхода
                if (entrance_mode) {
                    // The entrance jumps to the grid box nearest the finger, the old box is freed
                    // and occupancy is re-marked; entrance_moved records that the entrance was
                    // placed by hand.
                    if (current_gridbox != null&&current_cell!=null) {
                        if (current_cell.entrance != null) {
                            current_cell.entrance.color = 0;
                        }

                        GridBox ngb = findGridBox((int) ((int) x / mScaleFactor), (int) ((int) y / mScaleFactor));

                        current_cell.entrance_moved = true;
                        ngb.color = 3;
                        current_cell.entrance = ngb;
                    }
                    fill_free_spaces();
                } else {
                    //рисование
                    if (paint_mode) {
                        if (paint_type == 0) {
                            // Row drawing rebuilds the whole current row at the finger, so
                            // dragging moves it.
                            if (current_row != null) draw_raw(current_row, x, y);
                        } else {
                            //рисуем линию от руки
                            if (paint_type == 3) touchMove(x / (mScaleFactor * show_scale), y / (mScaleFactor * show_scale));
                            else {
                                if (paint_type == 4) {
                                    if (current_text_label != null) {
                                        current_text_label.x = (int) (x / (mScaleFactor * show_scale));
                                        current_text_label.y = (int) (y / (mScaleFactor * show_scale));
                                        calculate_rect(current_text_label);
                                    }
                                } else {
                                    if (paint_type == 5) {
                                        if (current_rect != null) {

                                            if (rect_draw_mode) {
                                                current_rect.x2 = (int) (x / (mScaleFactor * show_scale));
                                                current_rect.y2 = (int) (y / (mScaleFactor * show_scale));
                                            } else {
                                                // Moving keeps the size: a rectangle from (10,10) to
                                                // (60,40) dragged to (100,100) becomes (100,100) to
                                                // (150,130). Vectors below are moved the same way.
                                                int sizex = current_rect.x2 - current_rect.x1;
                                                int sizey = current_rect.y2 - current_rect.y1;
                                                current_rect.x1 = (int) (x / (mScaleFactor * show_scale));
                                                current_rect.y1 = (int) (y / (mScaleFactor * show_scale));
                                                current_rect.x2 = (current_rect.x1 + sizex);
                                                current_rect.y2 = (current_rect.y1 + sizey);
                                            }
                                        }
                                    } else {
                                        if (paint_type == 6) {
                                            if (current_vector != null) {

                                                if (vector_draw_mode) {
                                                    current_vector.x2 = (int) (x / (mScaleFactor * show_scale));
                                                    current_vector.y2 = (int) (y / (mScaleFactor * show_scale));
                                                } else {
                                                    int sizex = current_vector.x2 - current_vector.x1;
                                                    int sizey = current_vector.y2 - current_vector.y1;

                                                    current_vector.x1 = (int) (x / (mScaleFactor * show_scale));
                                                    current_vector.y1 = (int) (y / (mScaleFactor * show_scale));
                                                    current_vector.x2 = (current_vector.x1 + sizex);
                                                    current_vector.y2 = (current_vector.y1 + sizey);

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                invalidate();
                return true;
            }
        }

        return true;
    }

    /**
     * Edits current_text_label in a dialog, so a label has to be current. In show mode the entry
     * becomes the label's input_text, the listener gets onTextInput with the tag, and the value is
     * stored in ProcessActivity.hashMap under the label text minus its first character; a label
     * "&qty" stores it under "qty", which CalculateField then displays. Outside show mode the
     * entry replaces the label text.
     */
    private void input_text() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Введите текст");

        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        if (showmode)
            input.setText(current_text_label.input_text);
        else
            input.setText(current_text_label.text);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String m_Text = input.getText().toString();
                //Пользователь указал что нужно ввести значение в поле
                if (showmode) {
                    current_text_label.input_text = m_Text;
                    mListener.onTextInput(current_text_label.getTag());
                    ProcessActivity.hashMap.put(current_text_label.text.substring(1),m_Text);
                } else {
                    current_text_label.text = m_Text;
                }
                invalidate();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Asks for a tag on a label, stroke, rectangle or vector, prefilled with the current tag. The
     * element is captured by the dialog, so OK applies to the object that was tapped even if the
     * selection changes in the meantime.
     */
    private void input_tag(Object element) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Введите метку");

        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        builder.setView(input);
        if (element instanceof TextLabel) input.setText(((TextLabel) element).getTag());
        if (element instanceof Stroke) input.setText(((Stroke) element).getTag());
        if (element instanceof RectElement) input.setText(((RectElement) element).getTag());
        if (element instanceof Vector) input.setText(((Vector) element).getTag());

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String m_Text = input.getText().toString();
                if (element instanceof TextLabel) ((TextLabel) element).setTag(m_Text);
                if (element instanceof Stroke) ((Stroke) element).setTag(m_Text);
                if (element instanceof RectElement) ((RectElement) element).setTag(m_Text);
                if (element instanceof Vector) ((Vector) element).setTag(m_Text);

                Toast.makeText(getContext(), "Метка установлена", Toast.LENGTH_SHORT).show();
                invalidate();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    //рассчёт прямоугольной области текста
    private void calculate_rect(TextLabel lb) {
        // Sets the label's hit box from its measured text: x2 = x + width and y2 = y - height, so
        // the box sits above the baseline. With bounds 120×40, a label at (200,300) gets x2 = 320
        // and y2 = 260. The size is unscaled, matching the stored coordinates.
        Paint paint1 = new Paint();
        paint1.setStyle(Paint.Style.FILL);
        paint1.setColor(Color.BLACK);
        paint1.setTextSize(lb.size);

        Rect textBounds = new Rect();
        paint1.getTextBounds(lb.text, 0, lb.text.length(), textBounds);
        int h = textBounds.height();
        int w = textBounds.width();
        lb.x2 = lb.x + w;
        lb.y2 = lb.y - h;
    }

    //поиск клетки по координатам касания
    private GridBox findGridBox(int x, int y) {
        // Returns the grid box whose top-left corner is closest to the point in Manhattan
        // distance. The point is scaled by mScaleFactor first, because box bounds include it, and
        // the int multiplication truncates. With gridsize 21 and zoom 1, the point (50,50) picks
        // box (3,3) with corner (42,42), at distance 16.
        GridBox finded_gb = null;
        int finded_result = 10000000;
        x *= mScaleFactor;
        y *= mScaleFactor;

        for (GridBox gb : grid) {
            int current_result = abs(x - gb.x1) + abs(y - gb.y1);
            if (current_result < finded_result) {
                finded_result = current_result;
                finded_gb = gb;
            }
        }
        return finded_gb;
    }


    //рисование строки ячеек
    private void draw_raw(Row row, float x1, float y1) {
        // Lays out a row's cells at a point: count_columns stacks along x, each holding
        // count_cells_in_row cells along y, every cell row.size square. Old cells are dropped from
        // cells and their entrances freed. The new cells get fresh entrances unless entrance mode
        // is on and are added to both lists. Example: 2×5 cells of 50 at (100,200) put cell i = 1,
        // j = 3 at (150,350) to (200,400).
        float x = x1 / mScaleFactor;
        float y = y1 / mScaleFactor;

        for (CellsBox cb_old : row.cells) {
            if (cb_old.entrance != null) {
                cb_old.entrance.color = 0;
            }
        }
        for (CellsBox cb_old : row.cells) {
            cells.remove(cb_old);
        }

        //копируем старые ячейки строки
        ArrayList<CellsBox> old_cb = new ArrayList<CellsBox>();
        old_cb.addAll(row.cells);
        //фиксируем какая обновлялась ссылка
        int current_cell_pos = -1;
        // The selected cell's position in the row is remembered so the selection can point at its
        // replacement afterwards.
        if (current_cell != null) current_cell_pos = row.cells.indexOf(current_cell);


        row.cells.clear();

        boolean set_current_cell = true;

        for (int i = 0; i < (row.count_columns); i++)
            for (int j = 0; j < (row.count_cells_in_row); j++) {

                CellsBox cb = new CellsBox();
                //если перерисовка то возьмем тот же адрес который был и цвет в старом
                if (old_cb.size() > 0) {
                    // On a redraw, the address and colour come from the old cell at the same list
                    // position. The old row must have at least as many cells as the new one.
                    cb.address = old_cb.get(i * row.count_cells_in_row + j).address;
                    cb.color = old_cb.get(i * row.count_cells_in_row + j).color;
                }

                cb.x1 = (int) x + i * row.size;
                cb.y1 = (int) y + j * row.size;
                cb.x2 = cb.x1 + row.size;
                cb.y2 = cb.y1 + row.size;

                if (!entrance_mode) {
                    if (cb.entrance != null) cb.entrance.color = 0;
                    GridBox gb = findGridBox(cb.x1, cb.y1);
                    gb.color = 3;
                    cb.entrance = gb;
                }
                row.cells.add(cb);
                cells.add(cb);

                // Outside address mode the first new cell becomes current, unless the remembered
                // position overrides it below.
                if (!address_mode) {

                    if (set_current_cell) {
                        set_current_cell = false;
                        current_cell = row.cells.get(row.cells.size() - 1);
                    }


                }
            }

        if (current_cell_pos > -1) current_cell = row.cells.get(current_cell_pos);
        fill_free_spaces();
    }

    //Заполняем сетку "занято"-"свободно"
    public void fill_free_spaces() {
        // Recomputes grid occupancy: every box other than an entrance is reset to free (0), then
        // every box overlapping a listed cell becomes occupied (5). Entrance boxes (3) are not
        // changed here, so A* can still enter them.
        for (GridBox g : grid) {
            //если ячейка старта или выхода, то пропускаем ее дальше
            if (g.color != 3) g.color = 0;
        }
        //бежим по списку ячеек
        for (CellsBox cb : cells) {
            //бежим по сетке и помечаем занятые клетки
            for (GridBox g : grid) {
                // A box counts as occupied when one of its x edges and one of its y edges fall
                // inside the cell span as drawn (zoom and show scale), so touching boxes are marked
                // too. Only cells still in the cells list are counted.
                if ((g.x1 >= cb.x1 * mScaleFactor * show_scale &&
                        g.x1 <= cb.x2 * mScaleFactor * show_scale ||
                        g.x2 >= cb.x1 * mScaleFactor * show_scale &&
                                g.x2 <= cb.x2 * mScaleFactor * show_scale) && (
                        g.y1 >= cb.y1 * mScaleFactor * show_scale &&
                                g.y1 <= cb.y2 * mScaleFactor * show_scale ||
                                g.y2 >= cb.y1 * mScaleFactor * show_scale &&
                                        g.y2 <= cb.y2 * mScaleFactor * show_scale)) {

                    if (g.color != 3) g.color = 5;
                }
            }
        }
    }

    //Контроль размера ячейки
    private int get_size(CellsBox cb) {
        // Cell size for hit testing: the cell's own size times 5 when set, otherwise the current
        // stroke width; size 10 gives 50.
        int res = strokeWidth;
        if (cb.size > 0) res = cb.size * 5;
        return res;
    }

    /**
     * Scale listener that clamps the zoom to 0.1 through 5 and shows its value in a toast; unlike
     * MyScaleGestures it takes only the factor of the latest step, not a running product.
     */
    public class ScaleGestureListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor = detector.getScaleFactor();
            // Ограничение минимального и максимального размера

            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));
            Toast.makeText(getContext(), String.valueOf(mScaleFactor), Toast.LENGTH_SHORT).show();

            DrawView.this.invalidate();

            return true;
        }
    }

    /**
     * Touch listener installed by setZoomMode: one finger pans by changing mPosX and mPosY, and
     * two fingers zoom through the scale detector. Panning is skipped while a scale gesture is
     * running.
     */
    public  class MyScaleGestures implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
        private View view;
        /**
         * Running product of pinch steps, copied into mScaleFactor after each step.
         */
        private float scaleFactor = 1;
        private boolean inScale = false;

        private ScaleGestureDetector gestureScale;


        public MyScaleGestures(Context context) {

            gestureScale = new ScaleGestureDetector(context, this);

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            this.view = v;
            // The detector sees each event first, so onScaleBegin can set inScale before the move
            // is handled.
            gestureScale.onTouchEvent(event);

            final int action = event.getAction();
            float x = event.getRawX();
            float y = event.getRawY();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    final float x_down1 = event.getX();
                    final float y_down1 = event.getY();

                    mLastTouchX = x_down1;
                    mLastTouchY = y_down1;
                    mActivePointerId = event.getPointerId(0);
                    break;


                case MotionEvent.ACTION_MOVE:
                    // Follows the pointer that started the drag by its id, so a second finger does
                    // not make the view jump.
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);
                    final float x_act = event.getX(pointerIndex);
                    final float y_act = event.getY(pointerIndex);

                    if (!inScale) {
                        float dx = x_act - mLastTouchX;
                        float dy = y_act - mLastTouchY;
                        DrawView.this.mPosX = DrawView.this.mPosX + dx;
                        DrawView.this.mPosY = DrawView.this.mPosY + dy;
                        invalidate();
                    }

                    mLastTouchX = x_act;
                    mLastTouchY = y_act;
                    movecomplete = true;
                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    mActivePointerId = INVALID_POINTER_ID;

                    break;

                case MotionEvent.ACTION_POINTER_UP: {
                    // When the tracked finger lifts, the other of the first two pointers takes
                    // over and its position becomes the new reference.
                    final int pointerIndex_ = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    final int pointerId = event.getPointerId(pointerIndex_);
                    if (pointerId == mActivePointerId) {
                        final int newPointerIndex = pointerIndex_ == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndex);
                        mLastTouchY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }

                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }
            }

            return true;
        }

        /**
         * Moves the view itself, holding it within half its scaled size each way; ps is a new
         * Point, so both its fields are 0. With width 1000 and scaleFactor 1.5, x is held within
         * ±750.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            float x = view.getX();
            float y = view.getY();

            if (!inScale) {
                x -= distanceX;
                y -= distanceY;
            }

            Point ps = new Point();
            if (x > (view.getWidth() * scaleFactor - ps.x) / 2) x = (view.getWidth() * scaleFactor - ps.x) / 2;
            else if (x < -((view.getWidth() * scaleFactor - ps.x) / 2))
                x = -((view.getWidth() * scaleFactor - ps.x) / 2);

            if (y > (view.getHeight() * scaleFactor - ps.y) / 2)
                y = (view.getHeight() * scaleFactor - ps.y) / 2;
            else if (y < -((view.getHeight() * scaleFactor - ps.y) / 2))
                y = -((view.getHeight() * scaleFactor - ps.y) / 2);

            view.setX(x);
            view.setY(y);

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The zoom never drops below 1 and is cut to two decimals: a product of 1.237 becomes
            // 1.23.
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = (scaleFactor < 1 ? 1 : scaleFactor);
            mScaleFactor = scaleFactor = ((int) (scaleFactor * 100)) / 100f;
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            inScale = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

            inScale = false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

    }

    private float rotation(MotionEvent event) {
        // Angle in degrees of the line from the second pointer to the first, from atan2, so
        // between -180 and 180; needs at least two pointers.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Pointers at (0,0) and (3,4) give 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        // Pointers at (0,0) and (4,6) give (2,3).
        point.set(x / 2, y / 2);
    }

    public void scroll(float ratio) {
        // Sets the zoom directly and ignores ratios of 1 or below.
        if (ratio > 1) {
            mScaleFactor = ratio;
            invalidate();
        }
    }

    public void moveX(float number) {
        // Sets the pan offset absolutely, in the units onDraw translates by after scaling; moveY
        // does the same for the vertical offset.
        mPosX = number;
        invalidate();
    }

    public void moveY(float number) {
        mPosY = number;
        invalidate();
    }

    /**
     * Callbacks to the host. In show mode, down and up carry the tag of the touched object (the
     * address for a cell), and onTextInput carries the tag of a field label once its value is
     * entered.
     */
    public interface OnDrawViewEventListener {
        void onActionUp(String tag);

        void onActionDown(String tag);

        void onEvent();

        void onTextInput(String tag);
    }

    /**
     * Builds a row at (x,y) with cells of the given size, hor_count cells per stack and vert_count
     * stacks, then assigns addresses from a nested JSON array in the same order draw_raw created
     * the cells. Example: hor 3, vert 2 and [["A1","A2","A3"],["B1","B2","B3"]] give cells 0 to 2
     * the A addresses and cells 3 to 5 the B ones.
     */
    public void add_new_row(int x, int y, int size, int hor_count, int vert_count, JSONArray jsonArray) {
        Row r = new Row();
        r.count_cells_in_row = hor_count;
        r.count_columns = vert_count;
        r.orientation = 1;
        r.cells = new ArrayList<CellsBox>();
        r.size = size;
        // draw_raw runs before the row joins rows, so the new cells are already in cells and
        // marked on the grid.
        draw_raw(r, x, y);

        int pos = 0;
        for (int i = 0; i < (r.count_columns); i++) {
            JSONArray jsonArray_2;
            try {
                jsonArray_2 = jsonArray.getJSONArray(i);
                for (int j = 0; j < (r.count_cells_in_row); j++) {
                    r.cells.get(pos).address = jsonArray_2.getString(j);
                    pos++;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        rows.add(r);
    }

    public void clear_rows() {
        // Empties rows only; cells and the grid occupancy are left as they are.
        rows.clear();
        invalidate();
    }

    public void set_no_pick() {
        // From now on taps in show mode no longer reach the listener; init turns picking back on.
        no_pick_mode = true;
    }
    public void refresh() {
        invalidate();
    }
}
