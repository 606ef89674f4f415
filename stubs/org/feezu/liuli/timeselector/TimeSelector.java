/*
 * Builds the dialog from platform DatePicker and TimePicker views created in code, and keeps every
 * time it holds inside start..end: an end earlier than the start is raised to the start, and both
 * the initial and the confirmed time are clamped to that range.
 */
package org.feezu.liuli.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the liuli TimeSelector library: a dialog with a date and a time picker limited to
 * start..end that hands the chosen time to its ResultHandler as "yyyy-MM-dd HH:mm" (mode 2 hides the time picker).
 */
public class TimeSelector {

    private static final int MODE_DATE_ONLY = 2;

    private final Context context;
    private final ResultHandler handler;
    private final Date startDate;
    private final Date endDate;
    private Date selectedDate;
    private final int mode;

    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate,
                        String selectedDate) {
        this(context, handler, startDate, endDate, selectedDate, 1);
    }

    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate,
                        String selectedDate, int mode) {
        this.context = context;
        this.handler = handler;
        this.startDate = parse(startDate);
        Date end = parse(endDate);
        this.endDate = end.before(this.startDate) ? this.startDate : end;
        this.selectedDate = clamp(parse(selectedDate));
        this.mode = mode;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Calendar selected = Calendar.getInstance();
        selected.setTime(selectedDate);

        final DatePicker datePicker = new DatePicker(context);
        datePicker.setMaxDate(endDate.getTime());
        datePicker.setMinDate(startDate.getTime());
        datePicker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
                selected.get(Calendar.DAY_OF_MONTH), null);

        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(Boolean.TRUE);
        timePicker.setCurrentHour(selected.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(selected.get(Calendar.MINUTE));
        if (mode == MODE_DATE_ONLY) {
            timePicker.setVisibility(View.GONE);
        }

        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                selectedDate = clamp(chosen.getTime());
                handler.handle(format().format(selectedDate));
                dialog.dismiss();
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(timePicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        dialog.setContentView(scrollView);
        dialog.show();
    }

    private Date clamp(Date date) {
        if (date.before(startDate)) {
            return startDate;
        }
        if (date.after(endDate)) {
            return endDate;
        }
        return date;
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    }

    private static Date parse(String text) {
        try {
            return new SimpleDateFormat("yyyy-M-d H:m", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad date: " + text, e);
        }
    }

    public interface ResultHandler {
        void handle(String time);
    }
}
