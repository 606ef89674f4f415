/*
 * Draws a Sunday-first month grid of 42 cells, circles dates from three comma-separated date lists
 * or from taps, and reports picks through OnItemClickListener. onMeasure fixes the size, then
 * onLayout has Surface compute cell sizes and paints. Each onDraw refills the date array with
 * calculateDate, after which drawDownOrSelectedBg draws circles and records which cells get white
 * numbers. A touch down maps the point to a cell and downDate, and touch up applies the mode flags
 * to update the selection or the list. One Calendar is shared by the drawing, search and touch
 * code, so each sets its time before reading it.
 */
package com.garlaria.knowtheschool_p.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as its own touch listener in init, so taps arrive through onTouch.
 */
public class CalendarView extends View implements View.OnTouchListener {

    private static final String TAG = "anCalendar";

    /**
     * Parses a yyyy-MM-dd string into midnight of that day in the default time zone.
     * SimpleDateFormat is lenient by default, so an out-of-range day such as 30 in February rolls
     * into the next month instead of failing.
     */
    public static Date ConverToDate(String strDate) throws Exception {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.parse(strDate);
    }

    //当前日期
    private Date curDate;
    //当天
    private Date today;
    //显示第一天
    private Date showFirstDate;
    //显示最后一天
    private Date showLastDate;

    //选中的第一天
    private Date selectedStartDate;
    //选中的最后一天
    private Date selectedEndDate;

    //每个grid显示的数字数组
    private int[] date = new int[42];
    /**
     * Scratch Calendar shared by calculateDate, the index searches, onDraw, getYearAndmonth and
     * the touch code. Each of these leaves it on a different month or day, so callers set its time
     * before use.
     */
    private Calendar calendar;

    /**
     * In range mode (isSelectMore without isSelectAll), false means the next tap extends the
     * current range and true means it starts a new one.
     */
    private boolean completed = false;  //标识是否完成选择
    /**
     * When true, drawing circles the three lists for the shown month only, and taps on cells of
     * other months are ignored.
     */
    private boolean isCalendar = false;
    /**
     * Selects multi-date handling in onTouch: list toggling when isSelectAll is also on, otherwise
     * a start-to-end range.
     */
    private boolean isSelectMore = false;
    /**
     * Within multi-select, taps add or remove dates in downDate_list and drawing circles every
     * listed date.
     */
    private boolean isSelectAll = false;
    /**
     * Read only when isSelectAll is on. False limits taps on today or earlier to today before
     * 9:00, and true lifts that limit.
     */
    Boolean isSelectAllData = true;

    /**
     * When false, drawing outside calendar mode happens only while the last tapped date is not
     * later than curDate, and a single-mode tap on a later date is ignored.
     */
    Boolean isSelectToday = true;
    public void setSelectToday(boolean isSelectable){
        isSelectToday = isSelectable;
    }

    //日历配色样式
    private Surface surface;
    /**
     * Receives each accepted pick. onTouch calls it without a null check, so it must be set before
     * the user can tap.
     */
    private OnItemClickListener onItemClickListener;

    //点击的日期，记录当前点击点的日期
    private Date downDate;

    /**
     * Cell index of day 1 of the shown month, from 1 to 7. The cells before it hold the end of the
     * previous month.
     */
    private int curStartIndex;

    //最后一个grid的索引
    private int curEndIndex;

    //点击点所在的索引
    private int downIndex;
    /**
     * Cell indices circled in the last drawDownOrSelectedBg pass, whose numbers onDraw paints in
     * SelectedtextColor. It is rebuilt on every draw and stays null until the first draw.
     */
    private ArrayList<Integer> dateSelect;
    /**
     * Dates loaded by initDownDate, initDownDate2 and initDownDate3. Calendar mode circles each
     * list in its own style, and the first list also holds the dates toggled by taps in list mode.
     */
    private ArrayList<Date> downDate_list,downDate_list2,downDate_list3;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    /**
     * Used when the view is inflated from XML. The attributes go to View only, and none are read
     * here.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * The four date fields all start as the same moment, now, including its time of day. That time
     * of day later flows into tapped dates through calendar, which is why dates are compared with
     * isSameDate and not by milliseconds. Surface sizes stay zero until onMeasure and onLayout
     * run.
     */
    private void init() {
        //初始化相关数据
        downDate_list=new ArrayList<Date>();
        downDate_list2=new ArrayList<Date>();
        downDate_list3=new ArrayList<Date>();

        Date date = new Date();
        today = date;
        selectedEndDate = date;
        selectedStartDate = date;
        curDate = date;
        calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        surface = new Surface();
        // Density is stored here because Surface.init needs it to size the border.
        surface.density = this.getResources().getDisplayMetrics().density;
        setBackgroundColor(surface.bgColor);
        setOnTouchListener(this);

    }


    /**
     * Replaces downDate_list with the dates parsed from a comma-separated yyyy-MM-dd string, then
     * repaints. An empty string splits into one empty entry, so it throws ParseException. A bad
     * entry throws after the earlier entries were already added to the new list, and invalidate is
     * then skipped.
     */
    public void initDownDate(String data) throws ParseException {
        downDate_list=new ArrayList<Date>();
        ArrayList<Date> tempList=new ArrayList<Date>();
        List<String> list = Arrays.asList(data.split(","));
        if(list.size()>0){
            for(int i=0;i<list.size();i++){
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date tempdata = df.parse(list.get(i).toString());
                downDate_list.add(tempdata);
            }
        }
        invalidate();

    }
    /**
     * Uses the same parsing as initDownDate but fills downDate_list2, which calendar mode circles
     * in cellSelectedColor2.
     */
    public void initDownDate2(String data) throws ParseException {
        downDate_list2=new ArrayList<Date>();
        ArrayList<Date> tempList=new ArrayList<Date>();
        List<String> list = Arrays.asList(data.split(","));
        if(list.size()>0){
            for(int i=0;i<list.size();i++){
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date tempdata = df.parse(list.get(i).toString());
                downDate_list2.add(tempdata);
            }
        }
        invalidate();

    }
    /**
     * Uses the same parsing for downDate_list3, whose dates calendar mode circles in
     * cellSelectedColor with a small cellSelectedColor3 dot.
     */
    public void initDownDate3(String data) throws ParseException {
        downDate_list3=new ArrayList<Date>();
        ArrayList<Date> tempList=new ArrayList<Date>();
        List<String> list = Arrays.asList(data.split(","));
        if(list.size()>0){
            for(int i=0;i<list.size();i++){
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date tempdata = df.parse(list.get(i).toString());
                downDate_list3.add(tempdata);
            }
        }
        invalidate();

    }

    /**
     * The parent's specs are ignored. The width is the screen width minus 30 px and the height is
     * two fifths of the screen height, both EXACTLY, so a 1080×1920 screen gives 1050×768.
     * surface.width and height must be set here before onLayout calls Surface.init.
     */
    @Override
    /**
     * 测量view的大小
     * MeasureSpec.EXACTLY基本对应于LayoutParams的match_parent 和 具体的值时的模式
     * MeasureSpec.AT_MOST基本对应于LayoutParams的wrap_content的模式
     * MeasureSpec.UNSPECIFIED在某些情况下，系统会根据需求对view进行测量，此时会采用UNSPECIFIED的模式
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        surface.width = this.getResources().getDisplayMetrics().widthPixels-30;
        surface.height = this.getResources().getDisplayMetrics().heightPixels*2/5;
        int makeMeasureSpec_width = MeasureSpec
                .makeMeasureSpec(surface.width, MeasureSpec.EXACTLY);
        int makeMeasureSpec_height = MeasureSpec
                .makeMeasureSpec(surface.height, MeasureSpec.EXACTLY);
        setMeasuredDimension(makeMeasureSpec_width, makeMeasureSpec_height);
        // View.onMeasure takes the size straight from an EXACTLY spec, so the final measured size
        // is the one computed above.
        super.onMeasure(makeMeasureSpec_width, makeMeasureSpec_height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //changed 是否是新尺寸
        Log.d(TAG, "[onLayout] changed:" + (changed ? "new size" : "not change") + " left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom);
        // Surface.init runs only when the bounds change, which the first layout does, so paints
        // and cell sizes exist before the first onDraw.
        if (changed) {
            surface.init();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Order matters here. calculateDate must run before drawDownOrSelectedBg, which needs date,
     * curStartIndex and curEndIndex. That call must in turn run before the number loop, which
     * reads the dateSelect list it rebuilds. Circles are drawn before numbers so the numbers sit
     * on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Log.e(TAG, "onDraw");
        //绘制边框等基本数据
        canvas.drawPath(surface.boxPath, surface.borderPaint);
        //绘制星期头
        float baseLine;
        float textWidth;
        float textStartX;
        // Week labels sit on a baseline three quarters of the way down the header row. With
        // monthHeight 0 and weekHeight about 99.8, the baseline is about 74.9.
        baseLine = surface.monthHeight + surface.weekHeight * 3 / 4;
        //画星期文本信息，上方的灰色
        for (int i = 0; i < surface.weekText.length; i++) {
            textWidth = surface.weekPaint.measureText(surface.weekText[i]);//文字宽度
            // Each label is centred in its column and then shifted 15 px left, the same shift used
            // for the date numbers and circles, so all three stay aligned.
            textStartX = i * surface.cellWidth + (surface.cellWidth - textWidth) / 2;//文字中心开始坐标
            canvas.drawText(surface.weekText[i], textStartX-15, baseLine, surface.weekPaint);
        }
        //计算日期
        calculateDate();
        //绘制下载和选择的日期背景
        drawDownOrSelectedBg(canvas);
        surface.cellBgPaint.setColor(surface.weekbgColor);
        // 矩形
        canvas.drawRect(surface.weekHeight-15, surface.width, surface.weekHeight-15, surface.width, surface.cellBgPaint);

        //寻找当前月份中的当天，然后标识出来
        //计算出所有的条目
        int todayIndex = -1;
        // Today is marked only when the shown month is today's month. Its cell is curStartIndex
        // plus the day minus one, so day 10 with curStartIndex 3 gives cell 12.
        calendar.setTime(curDate);
        String curYearAndMonth = calendar.get(Calendar.YEAR) + "" + calendar.get(Calendar.MONTH);
        calendar.setTime(today);
        String todayYearAndMonth = calendar.get(Calendar.YEAR) + "" + calendar.get(Calendar.MONTH);
        if (curYearAndMonth.equals(todayYearAndMonth)) {
            int todayNumber = calendar.get(Calendar.DAY_OF_MONTH);
            todayIndex = curStartIndex + todayNumber - 1;
        }
        // Later checks override earlier ones: borderColor for other months, then todayNumberColor,
        // then SelectedtextColor for circled cells. A circled today therefore shows the selected
        // text colour.
        for (int i = 0; i < 42; i++) {
            int color = surface.textColor;
            if (isLastMonth(i)) {
                color = surface.borderColor;
            } else if (isNextMonth(i)) {
                color = surface.borderColor;
            }
            if (todayIndex != -1 && i == todayIndex) {
                color = surface.todayNumberColor;
            }
            if (dateSelect.size() > 0) {
                for (int j = 0; j < dateSelect.size(); j++) {
                    if (dateSelect.get(j)== i) {
                        color = surface.SelectedtextColor;
                    }
                }
            }

            drawCellText(canvas, i, date[i] + "", color);
        }
        super.onDraw(canvas);
    }

    /**
     * Fills date with the day numbers of 42 cells and sets curStartIndex, curEndIndex,
     * showFirstDate and showLastDate. It relies on the lenient Calendar treating day 0 as the last
     * day of the previous month. For example, a 31-day month whose day 1 is a Wednesday gives
     * curStartIndex 3, with cells 0–2 holding the previous month's last three days, cells 3–33
     * holding 1–31, curEndIndex 34, and cells 34–41 holding 1–8.
     */
    private void calculateDate() {
        calendar.setTime(curDate);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        Log.d(TAG, "day in week:" + day);
        // Calendar numbers Sunday as 1, matching the Sunday-first header. A month starting on
        // Sunday is moved to index 7, so its whole first row shows the previous month.
        if (day == 1) {//周日
            day = 8;
        }
        curStartIndex = day - 1;
        date[curStartIndex] = 1;
        // 填充当前月之前的数据
        if (curStartIndex > 0) {
            // Day 0 rolls back to the last day of the previous month, and the loop counts down
            // from that day toward cell 0.
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            int dayInmonth = calendar.get(Calendar.DAY_OF_MONTH);
            for (int i = curStartIndex - 1; i >= 0; i--) {
                date[i] = dayInmonth;
                dayInmonth--;
            }
            // Leaves calendar on the date in cell 0, which is recorded as showFirstDate.
            calendar.set(Calendar.DAY_OF_MONTH, date[0]);
        }
        showFirstDate = calendar.getTime();
        // 填充当前月
        calendar.setTime(curDate);
        // Adding a month and then setting day 0 lands on the last day of the shown month, which
        // gives its length. This holds even from the 31st, because the add first clamps to the
        // next month's last day.
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Day 1 was placed above, so this loop fills days 2 to monthDay.
        for (int i = 1; i < monthDay; i++) {
            date[curStartIndex + i] = i + 1;
        }
        // curEndIndex is the first cell after the month, not its last cell, as the >= test in
        // isNextMonth expects.
        curEndIndex = curStartIndex + monthDay;
        // 填充当前月之后的数据
        for (int i = curStartIndex + monthDay; i < 42; i++) {
            date[i] = i - (curStartIndex + monthDay) + 1;
        }
        // Steps from the month's last day to day 1 of the next month, then to the day in cell 41,
        // to get showLastDate.
        if (curEndIndex < 42) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.DAY_OF_MONTH, date[41]);
        showLastDate = calendar.getTime();
    }

    /**
     * 画文字
     *
     * @param point
     */
    private void drawCellText(Canvas canvas, int point, String text, int color) {
        // Columns and rows are 1-based, from getXByIndex and getYByIndex, so cell 9 is column 3,
        // row 2. The text is centred in the cell on a baseline three quarters of the way down it.
        int xPoint = getXByIndex(point);
        int yPoint = getYByIndex(point);

        surface.datePaint.setColor(color);
        float baseLine = surface.monthHeight + surface.weekHeight + (yPoint - 1) * surface.cellHeight + surface.cellHeight * 3 / 4;
        float textWidth = surface.datePaint.measureText(text);
        float textStartX = (xPoint - 1) * surface.cellWidth + (surface.cellWidth - textWidth) / 2;
        canvas.drawText(text, textStartX-15, baseLine, surface.datePaint);
    }

    /**
     * 在第几个格子里绘制背景颜色
     *
     * @param canvas
     * @param point
     * @param cellColor
     */
    private void drawCellBg(Canvas canvas, int point, int cellColor) {
        // Fills a circle centred in the cell, moved 15 px left like the text and 5 px down. Its
        // radius is 0.45 of the cell height less the border, so with cellHeight 111.36 and border
        // 1.5 the radius is about 49.4.
        int xPoint = getXByIndex(point);
        int yPoint = getYByIndex(point);
        surface.cellBgPaint.setColor(cellColor);
        float left = (xPoint - 1) * surface.cellWidth + surface.borderWidth;
        float top = surface.monthHeight + surface.weekHeight + (yPoint - 1) * surface.cellHeight + surface.borderWidth;
        float mleft = (float) (left + 0.5 * (surface.cellWidth - surface.borderWidth)-15);
        float mtop = (float) (top + 0.5 * (surface.cellHeight - surface.borderWidth)+5);
        float mr = (float) (0.45 * (surface.cellHeight - surface.borderWidth));
        float smallCircleX = (float) (mleft + 0.9 * mr);
        float smallRadius = (float) (mr * 0.2);
        float smallCircleInset = (float) (smallRadius * 0.45);
        canvas.drawCircle(mleft, mtop, mr, surface.cellBgPaint);
    }

    /**
     * Draws the same circle as the other overload. With isDot true it adds a dot in
     * cellSelectedColor3 whose radius is a fifth of the big radius. The dot's centre is about 0.7
     * big radii right of the big centre and one dot radius below the cell top; with a big radius
     * of 49.4 that is about 35 px right.
     */
    private void drawCellBg(Canvas canvas, int point, int cellColor,Boolean isDot) {
        int xPoint = getXByIndex(point);
        int yPoint = getYByIndex(point);
        surface.cellBgPaint.setColor(cellColor);
        float left = (xPoint - 1) * surface.cellWidth + surface.borderWidth;
        float top = surface.monthHeight + surface.weekHeight + (yPoint - 1) * surface.cellHeight + surface.borderWidth;
        float mleft = (float) (left + 0.5 * (surface.cellWidth - surface.borderWidth)-15);
        float mtop = (float) (top + 0.5 * (surface.cellHeight - surface.borderWidth)+5);
        float mr = (float) (0.45 * (surface.cellHeight - surface.borderWidth));
        float smallCircleX = (float) (mleft + 0.9 * mr);
        float smallRadius = (float) (mr * 0.2);
        if(isDot){
            canvas.drawCircle(mleft, mtop, mr, surface.cellBgPaint);
            surface.cellBgPaint.setColor(surface.cellSelectedColor3);
            canvas.drawCircle((float) (smallCircleX + 0.05 * smallRadius)-smallRadius, top+smallRadius, smallRadius, surface.cellBgPaint);
        }else{
            canvas.drawCircle(mleft, mtop, mr, surface.cellBgPaint);
        }
    }

    /**
     * 绘制下载和选择的日期背景
     *
     * @param canvas
     */
    private void drawDownOrSelectedBg(Canvas canvas) {
        // Picks which cells to circle from the mode flags and records them in dateSelect.
        // findSelectedIndex2 needs calendar set to the month that the searched cells belong to. So
        // each search first resets calendar to curDate, shifting it a month back for the leading
        // cells or a month forward for the trailing ones.
        if (downDate != null) {
        }

        //将已选日期格子索引记录起来
        dateSelect = new ArrayList<Integer>();

        //传上来的数据进来标红请假的时间，
        if(isCalendar){
            //组合放假
            if(downDate_list.size()>0){
                // Calendar mode searches only the shown month's cells, so a list date that appears
                // in a leading or trailing cell is not matched.
                for(int i=0;i<downDate_list.size();i++){
                    Log.e("", "downDate_list.get(i)  ="+downDate_list.get(i).toString());
                    int selectedIndex2 = -1;
                    calendar.setTime(curDate);
                    selectedIndex2 = findSelectedIndex2(curStartIndex, curEndIndex, calendar, selectedIndex2,downDate_list.get(i));
                    drawCellBg(canvas, selectedIndex2, surface.cellSelectedColor);
                    // Only indices above 0 are recorded, so a -1 from a failed search never
                    // reaches the colour loop in onDraw.
                    if(selectedIndex2>0){
                        dateSelect.add(selectedIndex2);
                    }
                }
            }
            if(downDate_list2.size()>0){
                for(int i=0;i<downDate_list2.size();i++){
                    Log.e("", "downDate_list2.get(i)  ="+downDate_list2.get(i).toString());
                    int selectedIndex2 = -1;
                    calendar.setTime(curDate);
                    selectedIndex2 = findSelectedIndex2(curStartIndex, curEndIndex, calendar, selectedIndex2,downDate_list2.get(i));
                    drawCellBg(canvas, selectedIndex2, surface.cellSelectedColor2);
                    if(selectedIndex2>0){
                        dateSelect.add(selectedIndex2);
                    }
                }
            }
            if(downDate_list3.size()>0){
                for(int i=0;i<downDate_list3.size();i++){
                    Log.e("", "downDate_list3.get(i)  ="+downDate_list3.get(i).toString());
                    int selectedIndex2 = -1;
                    calendar.setTime(curDate);
                    selectedIndex2 = findSelectedIndex2(curStartIndex, curEndIndex, calendar, selectedIndex2,downDate_list3.get(i));
                    drawCellBg(canvas, selectedIndex2, surface.cellSelectedColor,true);
                    if(selectedIndex2>0){
                        dateSelect.add(selectedIndex2);
                    }
                }
            }
        }else{
            // downDate is built from curDate's time of day when tapped, so this millisecond
            // comparison works out to a comparison of days.
            if(!isSelectToday){
                if(downDate!=null&&downDate.getTime()<=curDate.getTime()){
                    if(isSelectAll){
                        if(downDate_list.size()>0){
                            // Each listed date is tried first in the leading cells with the
                            // previous month, then in the shown month, then in the trailing cells
                            // with the next month, stopping at the first match.
                            for(int i=0;i<downDate_list.size();i++){
                                int selectedIndex2 = -1;
                                calendar.setTime(curDate);
                                calendar.add(Calendar.MONTH, -1);
                                selectedIndex2 = findSelectedIndex2(0, curStartIndex, calendar, selectedIndex2,downDate_list.get(i));
                                if (selectedIndex2 == -1) {
                                    calendar.setTime(curDate);
                                    selectedIndex2 = findSelectedIndex2(curStartIndex, curEndIndex, calendar, selectedIndex2,downDate_list.get(i));
                                }
                                if (selectedIndex2 == -1) {
                                    calendar.setTime(curDate);
                                    calendar.add(Calendar.MONTH, 1);
                                    selectedIndex2 = findSelectedIndex2(curEndIndex, 42, calendar, selectedIndex2,downDate_list.get(i));
                                }
                                drawCellBg(canvas, selectedIndex2, surface.cellSelectedColor);
                                if(selectedIndex2>0){
                                    dateSelect.add(selectedIndex2);
                                }
                            }
                        }else{
                            // With the list empty, selectedStartDate is highlighted instead. Only
                            // curDate's own days are searched, as a leading cell's number would
                            // also match a day of this month.
                            int selectedIndex2 =  0;
                            calendar.setTime(curDate);
                            selectedIndex2 = findSelectedIndex2(curStartIndex, curEndIndex, calendar, selectedIndex2,selectedStartDate);
                            drawCellBg(canvas, selectedIndex2, surface.cellSelectedColor);
                            if(selectedIndex2>0){
                                dateSelect.add(selectedIndex2);
                            }
                        }
                    }else{
                        // In single mode the tapped date is circled only while the shown month is
                        // the month it was tapped in.
                        if(downDate != null &&  curDate.getMonth() == downDate.getMonth()
                                && curDate.getYear() == downDate.getYear()){
                            int selectedIndex2 = -1;
                            calendar.setTime(curDate);
                            calendar.add(Calendar.MONTH, -1);
                            selectedIndex2 = findSelectedIndex2(0, curStartIndex, calendar, selectedIndex2,downDate);
                            if (selectedIndex2 == -1) {
                                calendar.setTime(curDate);
                                selectedIndex2 = findSelectedIndex2(curStartIndex, curEndIndex, calendar, selectedIndex2,downDate);
                            }
                            if (selectedIndex2 == -1) {
                                calendar.setTime(curDate);
                                calendar.add(Calendar.MONTH, 1);
                                selectedIndex2 = findSelectedIndex2(curEndIndex, 42, calendar, selectedIndex2,downDate);
                            }
                            drawCellBg(canvas, selectedIndex2, surface.cellSelectedColor);
                            dateSelect.add(selectedIndex2);
                        }
                    }
                }
            }else{
                // Uses the same list and single-date handling as above, but without the check
                // against curDate.
                if(isSelectAll){
                    if(downDate_list.size()>0){
                        for(int i=0;i<downDate_list.size();i++){
                            int selectedIndex2 = -1;
                            calendar.setTime(curDate);
                            calendar.add(Calendar.MONTH, -1);
                            selectedIndex2 = findSelectedIndex2(0, curStartIndex, calendar, selectedIndex2,downDate_list.get(i));
                            if (selectedIndex2 == -1) {
                                calendar.setTime(curDate);
                                selectedIndex2 = findSelectedIndex2(curStartIndex, curEndIndex, calendar, selectedIndex2,downDate_list.get(i));
                            }
                            if (selectedIndex2 == -1) {
                                calendar.setTime(curDate);
                                calendar.add(Calendar.MONTH, 1);
                                selectedIndex2 = findSelectedIndex2(curEndIndex, 42, calendar, selectedIndex2,downDate_list.get(i));
                            }
                            drawCellBg(canvas, selectedIndex2, surface.cellSelectedColor);
                            if(selectedIndex2>0){
                                dateSelect.add(selectedIndex2);
                            }
                        }
                    }else{
                        int selectedIndex2 =  0;
                        calendar.setTime(curDate);
                        selectedIndex2 = findSelectedIndex2(curStartIndex, curEndIndex, calendar, selectedIndex2,selectedStartDate);
                        drawCellBg(canvas, selectedIndex2, surface.cellSelectedColor);
                        if(selectedIndex2>0){
                            dateSelect.add(selectedIndex2);
                        }
                    }
                }else{
                    if(downDate != null &&  curDate.getMonth() == downDate.getMonth()
                            && curDate.getYear() == downDate.getYear()){
                        int selectedIndex2 = -1;
                        calendar.setTime(curDate);
                        calendar.add(Calendar.MONTH, -1);
                        selectedIndex2 = findSelectedIndex2(0, curStartIndex, calendar, selectedIndex2,downDate);
                        if (selectedIndex2 == -1) {
                            calendar.setTime(curDate);
                            selectedIndex2 = findSelectedIndex2(curStartIndex, curEndIndex, calendar, selectedIndex2,downDate);
                        }
                        if (selectedIndex2 == -1) {
                            calendar.setTime(curDate);
                            calendar.add(Calendar.MONTH, 1);
                            selectedIndex2 = findSelectedIndex2(curEndIndex, 42, calendar, selectedIndex2,downDate);
                        }
                        drawCellBg(canvas, selectedIndex2, surface.cellSelectedColor);
                        dateSelect.add(selectedIndex2);
                    }
                }
            }
        }
    }

    /**
     * 获得已选择日期开始到结束格子数组的索引，存放到 int[2]中
     *
     * @param startIndex
     * @param endIndex
     * @param calendar
     */
    private void findSelectedIndex(int startIndex, int endIndex,
                                   Calendar calendar, int[] selectedIndex) {
        // Stores the cell equal to selectedStartDate in selectedIndex[0] and the cell equal to
        // selectedEndDate in selectedIndex[1], stopping at the end match. compareTo needs equal
        // milliseconds, so a match also requires calendar's time of day to equal theirs.
        for (int i = startIndex; i < endIndex; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, date[i]);
            Date temp = calendar.getTime();
            if (temp.compareTo(selectedStartDate) == 0) {
                selectedIndex[0] = i;
            }
            if (temp.compareTo(selectedEndDate) == 0) {
                selectedIndex[1] = i;
                break;
            }
        }
    }

    /**
     * Returns the first cell in [startIndex, endIndex) whose day number, set into calendar's
     * current month, falls on the same calendar day as myDate, or -1 if none does. For example,
     * with calendar on the shown month, curStartIndex 3 and myDate on its 5th, the result is cell
     * 7. calendar is left on the last day tried.
     */
    private int findSelectedIndex2(int startIndex, int endIndex,
                                   Calendar calendar, int selectedIndex, Date myDate) {
        int temp_selectedIndex = -1;
        for (int i = startIndex; i < endIndex; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, date[i]);
            Date temp = calendar.getTime();
            if (isSameDate(temp, myDate)) {
                temp_selectedIndex = i;
                break;
            }
        }
        return temp_selectedIndex;
    }

    /**
     * Compares two instants by their yyyy-MM-dd text in the default time zone, so different times
     * on the same day match. This lets tapped dates, which carry curDate's time of day, match list
     * dates that were parsed at midnight.
     */
    public static boolean isSameDate(Date date1, Date date2){
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd");
        String days1=dd.format(date1);
        String days2=dd.format(date2);
        return days1.equals(days2);
    }
    /**
     * Returns the start and end of the selection. In single and list modes both are the last
     * accepted tap.
     */
    public Date getSelectedStartDate() {
        return selectedStartDate;
    }

    public Date getSelectedEndDate() {
        return selectedEndDate;
    }

    /**
     * 当前格子是否是过去的月份
     *
     * @param point
     * @return
     */
    private boolean isLastMonth(int point) {
        // Cells before curStartIndex belong to the previous month. The index comes from the last
        // calculateDate, so it reflects curDate as of the last draw.
        return point < curStartIndex;
    }

    /**
     * 当前格子是否未来的月份
     *
     * @param point
     * @return
     */
    private boolean isNextMonth(int point) {
        // curEndIndex lies just past the month, hence the >= test.
        return point >= curEndIndex;
    }

    /**
     * Column from 1 to 7; index 9 gives 3.
     */
    private int getXByIndex(int index) {
        return (index % 7) + 1;
    }

    /**
     * Row from 1 to 6; index 9 gives 2.
     */
    private int getYByIndex(int index) {
        return (index / 7) + 1;
    }


    /**
     * Builds the year and the 1-based month with no zero padding, so the fifth month comes out as
     * year-5.
     */
    public String getYearAndmonth() {
        calendar.setTime(curDate);
        int yearData = calendar.get(Calendar.YEAR);
        // 月份从0开始
        int monthData = calendar.get(Calendar.MONTH) + 1;
        String selectData = yearData + "-" + monthData;
        return selectData;
    }


    /**
     * 给左边按钮用的 返回当前页面的年份和月份
     */
    public String clickLeftMonth() {
        // Moves the shown month back by one. Calendar clamps the day, so from the 31st it lands on
        // the previous month's last day if that month is shorter. The grid is rebuilt on the next
        // onDraw.
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, -1);
        curDate = calendar.getTime();
        invalidate();
        return getYearAndmonth();
    }

    /**
     * 给右边按钮用的 返回当前页面的年份和月份
     */
    public String clickRightMonth() {
        // Moves forward instead, with the same clamping and repaint.
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, 1);
        curDate = calendar.getTime();
        invalidate();
        return getYearAndmonth();
    }

    /**
     * Shows the month of the given date. Its time of day becomes curDate's and so flows into later
     * tapped dates.
     */
    public void setCalendarData(Date date){
        calendar.setTime(date);
        curDate = calendar.getTime();
        invalidate();
    }

    /**
     * Only repaints, for use after lists or flags were changed from outside.
     */
    public void setNewData(){
        invalidate();
    }
    /**
     * 返回当前页面的calendar
     */
    public void getCalendatData() {
        calendar.getTime();
    }
    //返回所有下载的日期
    public ArrayList<Date> getMyData() {
        // Returns downDate_list itself, so it reflects later taps, and changes made by the caller
        // show up in the next draw.
        return downDate_list;
    }

    public boolean isSelectMore() {
        return isSelectMore;
    }

    public void setSelectMore(boolean isSelectMore) {
        this.isSelectMore = isSelectMore;
    }
    /**
     * Takes effect on the next draw and tap; no repaint is triggered here.
     */
    public void setisCalendar(boolean isCalendar) {
        this.isCalendar = isCalendar;
    }
    /**
     * Turning isSelectAll on also turns isSelectMore on, because onTouch reads isSelectAll only
     * inside the isSelectMore branch. Turning it off leaves isSelectMore as it was.
     */
    public void setSelectAll(boolean isSelectAll ,boolean isSelectAllData) {
        this.isSelectAll = isSelectAll;
        this.isSelectAllData=isSelectAllData;
        if(isSelectAll){
            isSelectMore = true;
        }
    }

    /**
     * 私有的类
     *
     * @title Surface
     * @description 画布，包括边框，文字等矩形
     */
    private class Surface {
        /**
         * textColor is used for the shown month's numbers, borderColor for other months' numbers,
         * and cellSelectedColor, cellSelectedColor2 and cellSelectedColor3 for the circles and the
         * dot. SelectedtextColor is used for numbers drawn on circles, and bgColor for both the
         * view background and the grid lines.
         */
        public int bgColor = Color.parseColor("#00FFFFFF");//背景色
        private int textColor = Color.parseColor("#808080");
        private int btnColor = Color.parseColor("#666666");
        private int borderColor = Color.parseColor("#FFFFFF");
        public int todayNumberColor = Color.parseColor("#38adff");
        public int cellDownColor = Color.parseColor("#CCFFFF");
        public int cellSelectedColor = Color.parseColor("#38adff");//出去的颜色
        public int cellSelectedColor2 = Color.parseColor("#f84927");//补班的颜色
        public int cellSelectedColor3 = Color.parseColor("#38c51d");//换班颜色
        public int SelectedtextColor = Color.parseColor("#ffffff");
        private int weekPaintColor = Color.parseColor("#262626");
        private int weekbgColor = Color.parseColor("#e4e4e4");

        /**
         * These sizes are set in init from width and height. monthHeight is 0, so the week header
         * starts at the top of the view.
         */
        public float monthHeight;
        public float weekHeight;
        public float cellHeight;

        public int width;
        public int height;
        public float cellWidth;

        public Paint borderPaint;
        public Paint monthPaint;
        public Paint weekPaint;
        public Paint datePaint;
        public Paint monthChangeBtnPaint;
        public Paint cellBgPaint;

        public Path boxPath;

        public float borderWidth;

        /**
         * Set by CalendarView.init before Surface.init uses it.
         */
        public float density;

        /**
         * Sunday-first labels, which match the Calendar.DAY_OF_WEEK minus one used in
         * calculateDate.
         */
        public String[] weekText = new String[]{"日", "一", "二", "三", "四", "五", "六"};

        /**
         * Derives the layout from the width and height set in onMeasure. The header takes 0.91 of
         * a seventh of the height, and the six rows share the rest. With 1050×768 this gives
         * gridHeight 109.7, weekHeight 99.8, cellHeight 111.4 and cellWidth 150.
         */
        public void init() {
            float gridHeight = height / 7f;
            float fontHeght = gridHeight;
            monthHeight = 0;
            weekHeight = (float) ((fontHeght + 0.3f * fontHeght) * 0.7);
            cellHeight = (height - monthHeight - weekHeight) / 6f;
            cellWidth = width / 7f;
            borderPaint = new Paint();
            borderPaint.setColor(bgColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            // Half a density-independent pixel, at least 1 px: density 3 gives 1.5 and density 1
            // gives 1.
            borderWidth = (float) (0.5 * density);
            borderWidth = borderWidth < 1 ? 1 : borderWidth;
            borderPaint.setStrokeWidth(borderWidth);
            //设置顶部月份字体
            monthPaint = new Paint();
            monthPaint.setColor(textColor);
            monthPaint.setAntiAlias(true);
            float monthTextSize = cellHeight * 0.4f;
            Log.d(TAG, "text size:" + monthTextSize);
            monthPaint.setTextSize(monthTextSize);
            monthPaint.setTypeface(Typeface.SERIF);
            //设置星期字体
            weekPaint = new Paint();
            weekPaint.setColor(weekPaintColor);
            weekPaint.setAntiAlias(true);
            float weekTextSize = weekHeight * 0.6f;
            weekPaint.setTextSize(weekTextSize);
            weekPaint.setTypeface(Typeface.SERIF);
            //设置每天的字体
            datePaint = new Paint();
            datePaint.setColor(textColor);
            datePaint.setAntiAlias(true);
            float dateTextSize = cellHeight * 0.5f;
            datePaint.setTextSize(dateTextSize);
            Typeface fontDate = Typeface.create(Typeface.SANS_SERIF,
                    Typeface.NORMAL);
            datePaint.setTypeface(fontDate);
            //画网格路径
            boxPath = new Path();
            boxPath.rLineTo(width, 0);// 右上边框
            boxPath.moveTo(0, monthHeight + weekHeight);// 左下
            boxPath.rLineTo(width, 0);// 画出第一行的上边框
            for (int i = 1; i < 6; i++) {
                boxPath.moveTo(0, monthHeight + weekHeight + i * cellHeight);
                boxPath.rLineTo(width, 0);// 画出一行的上边框
                boxPath.moveTo(i * cellWidth, monthHeight);
                boxPath.rLineTo(0, height - monthHeight);// 画出竖线
            }
            boxPath.moveTo(6 * cellWidth, monthHeight);//画出最后一列的左边框
            boxPath.rLineTo(0, height - monthHeight);
            // 画月份切换按钮的背景
            monthChangeBtnPaint = new Paint();
            monthChangeBtnPaint.setAntiAlias(true);
            monthChangeBtnPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            monthChangeBtnPaint.setColor(btnColor);
            // Its colour is changed before every fill by drawCellBg and onDraw.
            cellBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cellBgPaint.setAntiAlias(true);
            cellBgPaint.setStyle(Paint.Style.FILL);
            cellBgPaint.setColor(cellSelectedColor);
        }

    }

    /**
     * Selection takes two steps: ACTION_DOWN maps the point to downIndex and downDate, and
     * ACTION_UP decides from the mode flags whether to accept it. Returning true for every event
     * keeps the following MOVE and UP events coming to this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 取得点击画面的横坐标与纵坐标,并且重绘
                setSelectedDateByCoor(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                // downDate stays null until a touch lands below the header, and it keeps its last
                // value after that. An UP after a touch on the header therefore reuses the
                // previously tapped date.
                if (downDate != null) {
                    if(isCalendar){
                        // In calendar mode, taps on cells from other months are dropped.
                        if(curDate.getMonth() != downDate.getMonth()
                                || curDate.getYear() != downDate.getYear()){
                            break;
                        }
                        selectedStartDate = selectedEndDate = downDate;
                        onItemClickListener.OnItemClick(selectedStartDate,
                                selectedEndDate, downDate);
                    }else{
                        if(isSelectMore){
                            if(isSelectAll){
                                if(!isSelectAllData){
                                    // This local curDate shadows the field, so the checks below
                                    // compare with the present moment and not with the shown
                                    // month.
                                    Date curDate = new Date(System.currentTimeMillis());
                                    // 过去和当天的日期只允许在当天9点前选当天
                                    if(downDate.getTime()<=curDate.getTime()){
                                        // Tapping today at 8:59 passes, while at 9:00 it shows the
                                        // second toast. Any earlier day shows the first toast, and
                                        // a future day skips both checks.
                                        if (curDate.getDate() != downDate.getDate() || curDate.getMonth() != downDate.getMonth() || curDate.getYear() != downDate.getYear()) {
                                            Toast.makeText(getContext(),"请选择正确的日期",Toast.LENGTH_SHORT).show();
                                            break;
                                        }
                                        if(curDate.getHours()>=9){
                                            Toast.makeText(getContext(),"9点后不能请当天假",Toast.LENGTH_SHORT).show();
                                            break;
                                        }
                                    }
                                }
                                // Toggles the date: one already in the list is removed without
                                // notifying the listener; otherwise it is added, becomes the
                                // selection and is reported.
                                if(downDate_list.size()>0){
                                    boolean temp =false;
                                    for(int i =0 ; i < downDate_list.size();i++){
                                        if(isSameDate(downDate_list.get(i),downDate)){
                                            downDate_list.remove(i);
                                            Log.e("", "remove  "+i );
                                            temp = true;
                                        }
                                    }
                                    if(!temp){
                                        downDate_list.add(downDate);
                                        selectedStartDate = selectedEndDate = downDate;
                                        onItemClickListener.OnItemClick(selectedStartDate,
                                                selectedEndDate, downDate);
                                    }
                                }else{
                                    downDate_list.add(downDate);
                                    selectedStartDate = selectedEndDate = downDate;
                                    onItemClickListener.OnItemClick(selectedStartDate,
                                            selectedEndDate, downDate);
                                }
                            }else{
                                if (!completed) {//如果是第一次点击设置开始结束都是这个地方
                                    // With a start on the 10th, a tap on the 4th gives the range
                                    // 4th to 10th, and a tap on the 15th instead gives 10th to
                                    // 15th.
                                    if (downDate.before(selectedStartDate)) {
                                        selectedEndDate = selectedStartDate;
                                        selectedStartDate = downDate;
                                    } else {
                                        selectedEndDate = downDate;
                                    }
                                    completed = true;
                                    onItemClickListener.OnItemClick(selectedStartDate,
                                            selectedEndDate, downDate);
                                } else {
                                    // The second tap restarts with a one-day range and does not
                                    // notify the listener.
                                    selectedStartDate = selectedEndDate = downDate;
                                    completed = false;
                                }
                            }
                        }else{
                            // Single mode drops later dates when isSelectToday is false, and
                            // always drops cells from other months.
                            if (!isSelectToday && downDate.getTime()>curDate.getTime()){
                                break;
                            }
                            if(curDate.getMonth() != downDate.getMonth()
                                    || curDate.getYear() != downDate.getYear()){
                                break;
                            }
                            selectedStartDate = selectedEndDate = downDate;
                            onItemClickListener.OnItemClick(selectedStartDate,
                                    selectedEndDate, downDate);

                        }
                    }
                    // Repaints only on accepted paths. Each break above skips this, leaving only
                    // the repaint from ACTION_DOWN.
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:

                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 刷新”背景”
     *
     * @description
     */
    private void setSelectedDateByCoor(float x, float y) {
        // Touches in the header leave downDate unchanged. Column m and row n are 1-based: x at 2.5
        // cell widths and y 1.2 rows below the header give m 3, n 2 and downIndex 9. The month
        // offset uses curStartIndex and curEndIndex from the last calculateDate.
        if (y > surface.monthHeight + surface.weekHeight) {
            int m = (int) (Math.floor(x / surface.cellWidth) + 1);
            int n = (int) (Math.floor((y - (surface.monthHeight + surface.weekHeight))
                    / Float.valueOf(surface.cellHeight)) + 1);
            downIndex = (n - 1) * 7 + m - 1;
            Log.d(TAG, "downIndex:" + downIndex);
            calendar.setTime(curDate);
            if (isLastMonth(downIndex)) {
                calendar.add(Calendar.MONTH, -1);
            } else if (isNextMonth(downIndex)) {
                calendar.add(Calendar.MONTH, 1);
            }
            // calendar still holds curDate's time of day, and downDate inherits it.
            calendar.set(Calendar.DAY_OF_MONTH, date[downIndex]);
            downDate = calendar.getTime();
        }
        invalidate();
    }

    /**
     * Receives the selection bounds and the tapped date. In calendar, single and list modes all
     * three are the same date.
     */
    public interface OnItemClickListener {
        void OnItemClick(Date selectedStartDate, Date selectedEndDate,
                         Date downDate);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
