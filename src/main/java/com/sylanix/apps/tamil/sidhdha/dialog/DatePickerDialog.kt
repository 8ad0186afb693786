/*
 * Lets the user pick a date and, optionally, an hour with an AM/PM choice. On OK it builds a Date
 * and a 0–23 style hour value, hands both to the caller's handler and dismisses. Cancel only
 * dismisses. The constructor flags choose whether the time row is shown and how far back dates may
 * go.
 */
package com.sylanix.apps.tamil.sidhdha.dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.sylanix.apps.tamil.sidhdha.R
import com.sylanix.apps.tamil.sidhdha.calendar
import java.util.Calendar
import java.util.Date

class DatePickerDialog(val mContext: Activity, private val isDateWithTime: Boolean = true,
    private val isCurrentYear: Boolean = true) : AppDialog(mContext, R.layout.dialog_date_picker) {
    fun setDialog(okBtnHandler: (date: Date, time: Int) -> Unit) {
        val cal = Calendar.getInstance()
        // Calendar months are 0-based, so month 1 is February: the earliest date is 1 February
        // 2020 or 1950, at the current time of day.
        cal.set(if (isCurrentYear) 2020 else 1950, 1, 1)
        findViewById<DatePicker>(R.id.date_picker).minDate = cal.timeInMillis
        // This only hides the time views; OK still reads both spinners and passes their hour.
        if(!isDateWithTime) {
            findViewById<LinearLayout>(R.id.date_picker_time_select_layout).visibility = View.GONE
            findViewById<TextView>(R.id.date_picker_reminder_text).visibility = View.GONE
        }

        findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener {
            val selSpinner = findViewById<Spinner>(R.id.date_picker_select_time).selectedItemPosition
            val selAmPm = findViewById<Spinner>(R.id.date_picker_select_meridian).selectedItemPosition
            val selTime = mContext.resources.getStringArray(R.array.select_time)[selSpinner]
            // A "5:00" entry becomes 5. With the meridian spinner at position 1, 12 is added,
            // giving 17.
            val hour = selTime.replace(":00", "").toInt()
            val timeVal = hour + (if (selAmPm == 1) 12 else 0)
            // DatePicker months are 0-based, hence the +1 before calling calendar.
            okBtnHandler(calendar(findViewById<DatePicker>(R.id.date_picker).year,
                findViewById<DatePicker>(R.id.date_picker).month+1,
                    findViewById<DatePicker>(R.id.date_picker).dayOfMonth).time, timeVal)
            dismiss()
        }

        findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener {
            dismiss()
        }
    }
}
