/*
 * Asks for a search word: an edit field with an optional hint and description, and one button that
 * closes the dialog and passes the typed text on.
 */
package com.sylanix.apps.tamil.sidhdha.dialog

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.sylanix.apps.tamil.sidhdha.R

class SearchDialog(mContext: Activity) : AppDialog(mContext, R.layout.dialog_search) {

    /**
     * A null hint or description leaves that view as the layout defines it.
     */
    fun setDialog(hint: String?, desc: String?, action: (String) -> Unit) {
        val searchText = findViewById<EditText>(R.id.dialog_search_text)
        if (hint != null) searchText.hint = hint
        if (desc != null) findViewById<TextView>(R.id.descDialogTxt).text = desc
        // The text is read at tap time and passed on as typed, so it may be empty.
        findViewById<Button>(R.id.btn_dialog_ok).prepareButton("தேடு") { action(searchText.text.toString()) }
    }
}
