/*
 * Initializes Firebase at startup, reports whether the device has a Wi-Fi or cellular connection,
 * and keeps reader state in one SharedPreferences file: rate-prompt bookkeeping tied to the
 * installed version code, the FCM token, a favorites string, liked and disliked article ID sets,
 * and a font size. canRatingNowShown is the only place that decides the rating prompt; it uses the
 * private helpers and the public rated or denied flags. Rate-prompt writes use apply, which is
 * asynchronous, while token, article and font writes use commit, which is synchronous.
 */
package com.sylanix.apps.tamil.sidhdha

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import com.google.firebase.FirebaseApp

class SidhdhaApplication : SidhdhaMedicineApplication() {
    override fun onCreate() {
        super.onCreate()

        FirebaseApp.initializeApp(this)
    }

    val isDeviceOnline: Boolean
        get() {
            val connManager = applicationContext.getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager
            return if (connManager != null) {
                // Below API 23 the older NetworkInfo path is used; only a connected Wi-Fi or
                // mobile network counts, so Ethernet or VPN types give false.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    connManager.activeNetworkInfo?.run {
                        isConnected && (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE)
                    } ?: false
                } else {
                    connManager.activeNetwork?.let { network ->
                        val networkCapabilities =
                            connManager.getNetworkCapabilities(network)
                        // Checks only the transport type, not whether the network has validated
                        // internet access; a null capabilities object falls through to false.
                        networkCapabilities?.run {
                            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || hasTransport(
                                NetworkCapabilities.TRANSPORT_WIFI
                            )
                        }
                    } ?: false
                }
            } else false
        }

    // On a new app version the rating counters are reset; otherwise the prompt is due
    // once the app has been opened more than once without the user rating or denying.
    fun canRatingNowShown(): Boolean {
        // Every preference in this class lives in the single file "sylanix.reader.pref".
        val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
        // A fresh install has no stored version, so the default 0 is lower than any positive
        // version code and the reset branch runs.
        val appVersion = sharedPref.getInt("PrefAppCurrentVersionNo", 0)
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        // On API 28+ longVersionCode is narrowed with toInt, which keeps only its low 32 bits.
        val versionCode =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode.toInt() else pInfo.versionCode

        if (versionCode > appVersion) {
            // Stores the current version code and clears both flags and the counter; the count is
            // then set to 1 so this launch is counted.
            resetRateusParams()
            setTotalTimesPlayed(1)
            resetNotificationPreferences()
        } else {
            val hasUserRated = sharedPref.getBoolean("PrefRateUsHasUserRated", false)
            val hasUserDenied = sharedPref.getBoolean("PrefRateUsHasUserDenied", false)
            val totalTimes = sharedPref.getInt("PrefRateUsTotalTimesOpened", 0)

            // Trace after an upgrade: count 1 gives not due and becomes 2; count 2 gives true and
            // resets to 0; then 0 becomes 1, 1 becomes 2, and the next call is due again, so the
            // prompt recurs every third call.
            if (!hasUserRated && !hasUserDenied && totalTimes > 1) {
                resetTotalTimesPlayed()
                return true
            } else {
                // Re-reads the same key, so the stored value becomes totalTimes plus one.
                setTotalTimesPlayed(sharedPref.getInt("PrefRateUsTotalTimesOpened", 0) + 1)
            }
        }
        return false
    }

    /**
     * Runs only on a version change, so the promo flag is cleared once per upgrade.
     */
    private fun resetNotificationPreferences() {
        val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putBoolean("IS_NOTIf_PROMO_SHOWN", false)
        editor.apply()
    }

    private fun setTotalTimesPlayed(nTotalTimesPlayed: Int) {
        val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putInt("PrefRateUsTotalTimesOpened", nTotalTimesPlayed)
        editor.apply()
    }

    fun resetTotalTimesPlayed() {
        setTotalTimesPlayed(0)
    }

    /**
     * Once this or setUserDenied is set, canRatingNowShown returns false until a higher version
     * code clears both flags.
     */
    fun setUserRated() {
        val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putBoolean("PrefRateUsHasUserRated", true)
        editor.apply()
    }

    fun setUserDenied() {
        val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putBoolean("PrefRateUsHasUserDenied", true)
        editor.apply()
    }

    private fun resetRateusParams() {
        val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
        val editor = sharedPref.edit()
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        val versionCode =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode.toInt() else pInfo.versionCode
        editor.putInt(
            "PrefAppCurrentVersionNo",
            versionCode
        )
        editor.putBoolean("PrefRateUsHasUserRated", false)
        editor.putBoolean("PrefRateUsHasUserDenied", false)
        editor.putInt("PrefRateUsTotalTimesOpened", 0)
        editor.apply()
    }

    var fCMDeviceToken: String
        get() {
            val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
            // getString with a non-null default returns an empty string when no token was saved.
            return sharedPref.getString("PrefFCMDeviceTokenV3", "").toString()
        }
        set(deviceToken) {
            val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putString("PrefFCMDeviceTokenV3", deviceToken)
            editor.commit()
        }

    fun saveFavoriteArticles(articles: String) {
        val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString("PrefFavoriteArticleIDs", articles)
        editor.commit()
    }

    fun loadFavouriteArticles(): String? {
        val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
        // Returns null when nothing has been saved; the string is stored as given.
        return sharedPref.getString("PrefFavoriteArticleIDs", null)
    }

    val likedArticles: Array<Int>
        get() {
            val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
            val likedArticles = sharedPref.getStringSet("PrefLikedArticleIDs", null)
            // Each stored entry is parsed with toInt, so a non-numeric entry throws
            // NumberFormatException; a set keeps no order.
            return likedArticles?.map{ it.toInt()}?.toTypedArray() ?: emptyArray()
        }

    fun saveLikedArticle(id: Int) {
        val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putStringSet(
            "PrefLikedArticleIDs",
            (arrayOf(id) + likedArticles).map { it.toString() }.toSet()
        )
        editor.commit()
    }

    val dislikedArticles: Array<Int>
        get() {
            val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
            val dislikedArticles = sharedPref.getStringSet("PrefDislikedArticleIDs", null)
            return dislikedArticles?.map{ it.toInt()}?.toTypedArray() ?: emptyArray()
        }

    fun saveDislikedArticle(id: Int) {
        val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
        val editor = sharedPref.edit()
        // Nothing removes the id from the liked set, so an article can appear in both sets.
        editor.putStringSet(
            "PrefDislikedArticleIDs",
            (arrayOf(id) + dislikedArticles).map { it.toString() }.toSet()
        )
        editor.commit()
    }

    fun saveArticleViewFontSize(previousSizeAdd: Float) {
        val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putFloat(
            "PrefArticleLastSetFontSize",
            previousSizeAdd
        )
        editor.commit()
    }

    fun getArticleViewFontSize(): Float {
        val sharedPref = getSharedPreferences("sylanix.reader.pref", MODE_PRIVATE)
        // Returns 0.0f when no size has been saved.
        return sharedPref.getFloat(
            "PrefArticleLastSetFontSize",
            0.0f
        )
    }
}
