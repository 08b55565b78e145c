// Stand-in for SlideDateTimePicker's SlideDateTimeListener: a small working replacement, written from the app's calls.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
