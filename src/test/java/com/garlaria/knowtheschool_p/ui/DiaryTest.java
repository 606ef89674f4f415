/*
 * Robolectric tests cover the diary against a fresh SchoolServer: opening it from the square's
 * tile, writing an entry with text, colour, font size, weather, background, label and picture, and
 * reading entries back. The tests check what the screens show and what the server's diaries list
 * stores. Shared helpers chain together: openDiary opens the list, write opens the editor once its
 * choices have loaded, and pickWeather, openLabels and pickLabel fill in the entry. The chosen
 * pictures live in static Bimp fields, so setUp empties them before every test.
 */
package com.garlaria.knowtheschool_p.ui;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garlaria.knowtheschool_p.AppDriver;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.untils.picture.Bimp;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = SchoolServer.start();
        AppDriver.grantPermissions();
        Bimp.drr.clear();   // the chosen pictures are static: a new process starts with none
        Bimp.bmp.clear();
        Bimp.max = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in and taps the square's 日记 tile. */
    private NoteActivity openDiary(String account) {
        MainActivity main = AppDriver.signIn(account, "123456");
        AppDriver.tap(main.findViewById(R.id.tab_square));
        AppDriver.waitForText(main, "日记");
        // The tile's text sits inside a grid cell, so the code climbs parents until it reaches the
        // view whose parent is the GridView. That cell's position is what clickRow needs.
        View tile = find(main.getWindow().getDecorView(), "日记");
        while (!(tile.getParent() instanceof GridView)) {
            tile = (View) tile.getParent();
        }
        GridView tiles = (GridView) tile.getParent();
        AppDriver.clickRow(tiles, tiles.getPositionForView(tile));
        return AppDriver.next();
    }

    /**
     * Returns the first TextView, searched depth-first, whose whole text equals the given text, or
     * null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens 写日记 and waits for its weather and background choices. */
    private NoteAddActivity write(NoteActivity note) {
        AppDriver.tap(note.findViewById(R.id.img_add));
        NoteAddActivity add = AppDriver.next();
        // Both adapters are set only after loading; without this wait, pickWeather and the
        // background tap would find no children.
        AppDriver.waitUntil(() -> ((GridView) add.findViewById(R.id.gv_weather)).getAdapter() != null
                && ((ViewPager) add.findViewById(R.id.view_page_back)).getAdapter() != null);
        return add;
    }

    private LableActivity openLabels(NoteAddActivity add) {
        AppDriver.tap(add.findViewById(R.id.font_lin_04));
        return AppDriver.next();
    }

    /** Ticks the label in LableActivity, taps 完成 and hands its result back to NoteAddActivity. */
    private void pickLabel(NoteAddActivity add, LableActivity labels, String label) {
        AppDriver.waitForText(labels, label);
        ListView list = (ListView) labels.findViewById(R.id.lv_lables);
        // The label's row is found by its text, so the test does not depend on the order of the
        // labels.
        View row = find(list, label);
        AppDriver.clickRow(list, list.getPositionForView(row));
        AppDriver.tap(labels.findViewById(R.id.tv_add));
        // The label screen's result is delivered to the editor by hand.
        shadowOf(add).receiveResult(labels.getIntent(), shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        // The confirmation names the label, and it must be dismissed before the next step.
        AppDriver.waitForText(add, "日记标签设置为(" + label + ")成功");
        AppDriver.confirm();
    }

    private void pickWeather(NoteAddActivity add, int position) {
        // font_lin_05 opens the weather panel; position is an index into its grid.
        AppDriver.tap(add.findViewById(R.id.font_lin_05));
        AppDriver.clickRow((GridView) add.findViewById(R.id.gv_weather), position);
    }

    @Test
    public void writeAnEntryAndSeeItListed() {
        // Adds one photo for pickPhotos to choose later in the test.
        AppDriver.addPhotos(1);
        NoteActivity note = openDiary("parent1");
        int before = server.diaries().size();
        NoteAddActivity add = write(note);
        AppDriver.type(add.findViewById(R.id.tv_edit_content), "今天和妈妈去公园");
        AppDriver.tap(add.findViewById(R.id.font_lin_01));
        GridView swatches = (GridView) add.findViewById(R.id.gv_font_color);
        AppDriver.clickRow(swatches, 18);
        // The colour is read from swatch 18's own background, so the check at 440 does not
        // hard-code a value.
        int picked = ((ColorDrawable) swatches.getChildAt(18).findViewById(R.id.img_font_color).getBackground()).getColor();
        ((SeekBar) add.findViewById(R.id.seekBar)).setProgress(4);
        pickWeather(add, 1);
        AppDriver.tap(add.findViewById(R.id.font_lin_03));
        ViewGroup pages = (ViewGroup) add.findViewById(R.id.view_page_back);
        AppDriver.waitUntil(() -> pages.getChildCount() > 1);
        // Page 1 of the background pager is the background whose address is checked at 443.
        AppDriver.tap(pages.getChildAt(1));
        pickLabel(add, openLabels(add), "开心");
        AppDriver.tap(add.findViewById(R.id.font_lin_02));
        AppDriver.tap(add.findViewById(R.id.tv_local_pic));
        AppDriver.pickPhotos(add, 1);
        AppDriver.waitUntil(() -> ((GridView) add.findViewById(R.id.my_grid)).getChildCount() == 1);
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.waitForText(add, "添加成功");
        AppDriver.confirm();
        assertTrue(add.isFinishing());
        assertTrue(Bimp.drr.isEmpty());   // the next entry starts with no pictures

        assertEquals(before + 1, server.diaries().size());
        JSONObject entry = server.diaries().getJSONObject(before);
        assertEquals("1002", entry.getString("UserId"));
        assertEquals("今天和妈妈去公园", entry.getString("Infos"));
        // The colour keeps only its RGB bits and is printed as six lowercase hex digits; for
        // example, 0xFFFF0000 becomes "#ff0000".
        assertEquals(String.format("#%06x", picked & 0xffffff), entry.getString("Color"));
        assertEquals(20f, entry.getFloatValue("FontSize"), 0f);
        // Weather position 1 is stored as WeatherId 2.
        assertEquals(2, entry.getIntValue("WeatherId"));
        assertEquals("http://img.school.example/diary/background/sky.png", entry.getString("BackGroundImage"));
        assertEquals("开心", entry.getJSONArray("LabelList").getJSONObject(0).getString("LabelInfos"));
        assertEquals(1, entry.getJSONArray("ImageList").size());
        // The stored picture name must resolve to a file that was uploaded to the server.
        assertNotNull(server.file(entry.getJSONArray("ImageList").getString(0)));

        ((LRecyclerView) note.findViewById(R.id.recyle_view)).setRefreshing(true);
        AppDriver.waitForText(note, "今天和妈妈去公园");
    }

    @Test
    public void readAnEntry() {
        NoteActivity note = openDiary("teacher1");
        AppDriver.waitForText(note, "今天带一年级(1)班参观了植物园");
        AppDriver.clickRow((RecyclerView) note.findViewById(R.id.recyle_view), 0);
        NoteDetailActivity detail = AppDriver.next();
        AppDriver.waitForText(detail, "今天带一年级(1)班参观了植物园");
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.tv_year, R.id.tv_month, R.id.tv_day, R.id.tv_week, R.id.tv_time, R.id.tv_lab}) {
            shown.add(((TextView) detail.findViewById(id)).getText().toString());
        }
        // The six date, time and label fields are compared as one joined string.
        assertEquals("[2024., 03., 01, 周五, 19:30:00, 学习]", shown.toString());
        ImageView weather = (ImageView) detail.findViewById(R.id.img_weather);
        GridView pictures = (GridView) detail.findViewById(R.id.gv_item);
        // The weather icon and the single picture load later, so the test waits for their
        // drawables.
        AppDriver.waitUntil(() -> weather.getDrawable() != null && pictures.getChildCount() == 1
                && ((ImageView) pictures.getChildAt(0).findViewById(R.id.item_grida_image)).getDrawable() != null);
    }

    @Test
    public void addALabelAndUseItInTheNextEntry() {
        NoteAddActivity add = write(openDiary("parent1"));
        LableActivity labels = openLabels(add);
        AppDriver.waitForText(labels, "学习");
        AppDriver.tap(labels.findViewById(R.id.img_add));
        CreateLableActivity create = AppDriver.next();
        AppDriver.type(create.findViewById(R.id.cet_text), "运动");
        AppDriver.tap(create.findViewById(R.id.tv_add));
        // The label screen shows the new label only after the create screen saves and finishes.
        AppDriver.waitUntil(create::isFinishing);
        pickLabel(add, labels, "运动");
        AppDriver.type(add.findViewById(R.id.tv_edit_content), "跑了三圈");
        pickWeather(add, 0);
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.waitForText(add, "添加成功");
        // The newest entry is the last one in the list.
        JSONObject entry = server.diaries().getJSONObject(server.diaries().size() - 1);
        assertEquals("运动", entry.getJSONArray("LabelList").getJSONObject(0).getString("LabelInfos"));
    }

    @Test
    public void aRetryAfterTheRefusalSaves() {
        AppDriver.addPhotos(1);
        NoteAddActivity add = write(openDiary("parent1"));
        int before = server.diaries().size();
        pickWeather(add, 0);
        AppDriver.tap(add.findViewById(R.id.font_lin_02));
        AppDriver.tap(add.findViewById(R.id.tv_local_pic));
        AppDriver.pickPhotos(add, 1);
        AppDriver.tap(add.findViewById(R.id.tv_add));
        // The save without text is refused; the retry must still send the one picture chosen
        // before it.
        AppDriver.waitForText(add, "请输入内容");
        AppDriver.confirm();
        AppDriver.type(add.findViewById(R.id.tv_edit_content), "补上内容");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.waitForText(add, "添加成功");
        assertEquals(1, server.diaries().getJSONObject(before).getJSONArray("ImageList").size());
    }

    @Test
    public void anEntryWithoutALabelOpens() {
        NoteActivity note = openDiary("parent1");
        NoteAddActivity add = write(note);
        AppDriver.type(add.findViewById(R.id.tv_edit_content), "没有标签");
        pickWeather(add, 0);
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.waitForText(add, "添加成功");
        ((LRecyclerView) note.findViewById(R.id.recyle_view)).setRefreshing(true);
        AppDriver.waitForText(note, "没有标签");
        // Row 0 is opened as the entry just saved, the one whose text was awaited above.
        AppDriver.clickRow((RecyclerView) note.findViewById(R.id.recyle_view), 0);
        NoteDetailActivity detail = AppDriver.next();
        AppDriver.waitForText(detail, "没有标签");
        // An entry with no label shows an empty label field.
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_lab)).getText().toString());
    }

    @Test
    public void savingWithoutWeatherOrTextAndAnEmptyLabelAreRefused() {
        NoteAddActivity add = write(openDiary("parent1"));
        int before = server.diaries().size();
        AppDriver.type(add.findViewById(R.id.tv_edit_content), "没有天气");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        // Weather is checked before text; the text is then cleared to reach the second refusal.
        AppDriver.waitForText(add, "未选择天气");
        AppDriver.confirm();
        pickWeather(add, 0);
        AppDriver.type(add.findViewById(R.id.tv_edit_content), "");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.waitForText(add, "请输入内容");
        AppDriver.confirm();
        // Neither refused save reached the server.
        assertEquals(before, server.diaries().size());

        LableActivity labels = openLabels(add);
        AppDriver.tap(labels.findViewById(R.id.img_add));
        CreateLableActivity create = AppDriver.next();
        // Saving a label with no text is refused.
        AppDriver.tap(create.findViewById(R.id.tv_add));
        AppDriver.waitForText(create, "请输入标签");
    }
}
