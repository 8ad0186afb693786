/*
 * Maps each menu section to an integer code, a JSON data file name and an image folder prefix, and
 * turns a stored integer back into a section.
 */
package com.sylanix.apps.tamil.sidhdha

enum class Menu(val value: Int) {
    Parts(0),
    Problems(1),
    Things(2),
    Articles(3);

    val fileName: String
        get() {
            return when (this) {
                Parts -> "parts.json"
                Problems -> "problems.json"
                Things -> "things.json"
                Articles -> "articles.json"
            }
        }

    val imagePath: String
        get() {
            return when (this) {
                Parts -> "parts_images/"
                Problems -> "problems_images/"
                Things -> "/"
                Articles -> "/"
            }
        }

    companion object {
        /**
         * Any code that matches no entry, such as 7 or -1, falls back to Parts instead of failing.
         */
        fun of(value: Int): Menu =
            values().firstOrNull { it.value == value } ?: Parts
    }
}
