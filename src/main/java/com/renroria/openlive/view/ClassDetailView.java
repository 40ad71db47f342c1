/*
 * Course detail panel that inflates its own layout and fills six text fields from a CourseDetail
 * in initMsg. Missing strings become empty, and every value except the name is placed into a
 * format string resource.
 */
package com.renroria.openlive.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroria.openlive.R;
import com.renroria.openlive.bean.CourseDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a course's details in the live room until the class starts: name, number, subject,
 * start time (Unix seconds), length (minutes) and introduction.
 */
public class ClassDetailView extends LinearLayout {
    private TextView mName, mNumber, mSubject, mTime, mLength, mInfo;

    public ClassDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true adds the inflated children straight to this layout, so the ids below
        // are found on it.
        LayoutInflater.from(context).inflate(R.layout.ui_class_detail, this, true);
        mName = (TextView) findViewById(R.id.ui_class_name);
        mNumber = (TextView) findViewById(R.id.ui_class_number);
        mSubject = (TextView) findViewById(R.id.ui_class_subject);
        mTime = (TextView) findViewById(R.id.ui_class_time);
        mLength = (TextView) findViewById(R.id.ui_class_length);
        mInfo = (TextView) findViewById(R.id.ui_class_info);
    }

    public void initMsg(CourseDetail detail) {
        mName.setText(textOf(detail.getSc_name()));
        mNumber.setText(getContext().getString(R.string.ui_class_number, textOf(detail.getSc_course_number())));
        mSubject.setText(getContext().getString(R.string.ui_class_subject, textOf(detail.getSc_subject_name())));
        String time = "";
        // A start time of zero or less leaves the time blank instead of formatting the epoch.
        if (detail.getSc_start_time() > 0) {
            // Seconds times 1000 give the milliseconds Date expects, and the time is formatted in
            // the device's default time zone.
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(detail.getSc_start_time() * 1000));
        }
        mTime.setText(getContext().getString(R.string.ui_class_time, time));
        // The length goes into the format as is; only the string fields pass through textOf.
        mLength.setText(getContext().getString(R.string.ui_class_length, detail.getSc_time_length()));
        mInfo.setText(getContext().getString(R.string.ui_class_info, textOf(detail.getSc_info())));
    }

    private static String textOf(String value) {
        // Null as well as empty maps to "", so a missing field never prints "null" inside a
        // formatted string.
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
