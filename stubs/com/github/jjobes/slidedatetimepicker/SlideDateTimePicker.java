// Stand-in for SlideDateTimePicker's SlideDateTimePicker: a small working replacement, written from the
// app's calls. show() opens a dialog with a date picker and a time picker starting at the initial date;
// OK hands the chosen moment to onDateTimeSet, cancel (button or back) calls onDateTimeCancel.
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {

    private final FragmentManager fragmentManager;
    private final SlideDateTimeListener listener;
    private final Date initialDate;
    private final boolean is24HourTime;

    private SlideDateTimePicker(Builder b) {
        fragmentManager = b.fragmentManager;
        listener = b.listener;
        initialDate = b.initialDate != null ? b.initialDate : new Date();
        is24HourTime = b.is24HourTime;
    }

    /**
     * The library's show() throws at once when no listener was set. This one doesn't check, so a
     * null listener fails only in the OK, cancel or back handler.
     */
    public void show() {
        PickerDialog dialog = new PickerDialog();
        dialog.listener = listener;
        dialog.initialDate = initialDate;
        dialog.is24HourTime = is24HourTime;
        dialog.show(fragmentManager, "SlideDateTimePicker");
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private boolean is24HourTime;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    public static class PickerDialog extends DialogFragment {
        SlideDateTimeListener listener;
        Date initialDate;
        boolean is24HourTime;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            c.setTime(initialDate);
            final DatePicker datePicker = new DatePicker(getActivity());
            datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            final TimePicker timePicker = new TimePicker(getActivity());
            timePicker.setIs24HourView(is24HourTime);
            timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
            LinearLayout pickers = new LinearLayout(getActivity());
            pickers.setOrientation(LinearLayout.VERTICAL);
            pickers.addView(datePicker);
            pickers.addView(timePicker);
            ScrollView scroll = new ScrollView(getActivity());
            scroll.addView(pickers);
            // Both pickers sit in one plain AlertDialog, where the library shows a dialog with
            // sliding date and time tabs.
            return new AlertDialog.Builder(getActivity())
                    .setView(scroll)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Calendar chosen = Calendar.getInstance();
                            chosen.clear();
                            chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                            listener.onDateTimeSet(chosen.getTime());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onDateTimeCancel();
                        }
                    })
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            listener.onDateTimeCancel();
        }
    }
}
