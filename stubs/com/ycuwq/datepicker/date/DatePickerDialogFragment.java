/*
 * Stand-in for the ycuwq date picker's DatePickerDialogFragment (not served by the registry): an
 * android.app.DialogFragment showing Android's own date picker, opened on today, that reports the date chosen
 * with its OK button to the OnDateChooseListener as year, month (1 to 12) and day.
 */
package com.ycuwq.datepicker.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class DatePickerDialogFragment extends DialogFragment {

    public interface OnDateChooseListener {
        void onDateChoose(int year, int month, int day);
    }

    private OnDateChooseListener onDateChooseListener;

    public void setOnDateChooseListener(OnDateChooseListener listener) {
        onDateChooseListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), (picker, year, month, day) -> {
            if (onDateChooseListener != null) {
                onDateChooseListener.onDateChoose(year, month + 1, day);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }
}
