package com.sylanix.apps.tamil.sidhdha

/**
 * Row kinds of the article lists; value is the adapter's view type. Type6, Type7, Type13 and
 * Type14 are categories, Type8 a search word, Type16 a video, Type15 a row that is never recycled,
 * Type1 an article and loading the paging placeholder.
 */
enum class ArticleType(val value: Int) {
    loading(0),
    Type1(1),
    Type6(6),
    Type7(7),
    Type8(8),
    Type13(13),
    Type14(14),
    Type15(15),
    Type16(16);

    companion object {
        /**
         * Unknown values are articles; the placeholder is never read from a response.
         */
        fun of(value: Int): ArticleType =
            values().firstOrNull { it.value == value && it != loading } ?: Type1
    }
}
