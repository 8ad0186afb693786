/*
 * Describes a tip menu: its titles, whether it lists parts, the matching tip indices, an image
 * asset folder and a "more" label. The companion builds the two fixed menus from AppConstants.
 */
package com.sylanix.apps.tamil.sidhdha.data

import com.sylanix.apps.tamil.sidhdha.AppConstants
import java.io.Serializable

/**
 * Because the fields are arrays, the generated equals and hashCode compare them by reference, not
 * by contents.
 */
data class TipMenu(
    val titles: Array<String>, val isPart: Boolean, val tipIndices: Array<Int>,
    val imgPath: String, val moreText: String
) : Serializable {
    companion object {
        fun getPartsMenu() = TipMenu(AppConstants.partMenus, true,
            AppConstants.partIndices, "parts_images/", "மேலும் \n60+")

        fun getProblemsMenu() = TipMenu(AppConstants.problemMenus, false,
            AppConstants.problemIndices, "problems_images/", "மேலும் \n400+")
    }
}
