/*
 * Lists the supported localization languages with their Locale and resolves a code from a string
 * or a Locale, falling back to EN when nothing matches.
 */
package com.calnevia.live.core.model

import android.annotation.SuppressLint

import androidx.annotation.Keep

import java.util.Locale

@Keep
enum class PureLiveLocalizationCode(val locale: Locale) {
    EN(Locale.ENGLISH),
    RU(Locale.forLanguageTag("ru")),
    KK(Locale.forLanguageTag("kk")),
    HY(Locale.forLanguageTag("hy")),
    KY(Locale.forLanguageTag("ky")),
    TR(Locale.forLanguageTag("tr")),
    ES(Locale.forLanguageTag("es")),
    /**
     * PT carries the Brazilian Portuguese locale, while the other constants set only a language.
     */
    PT(Locale("pt", "BR"));

    companion object {
        @SuppressLint("DefaultLocale")
        fun from(locale: String): PureLiveLocalizationCode = PureLiveLocalizationCode.values().find {
            it.name.equals(locale, true)
        } ?: EN

        /**
         * Only the language part is compared, so any Portuguese locale resolves to PT.
         */
        fun from(locale: Locale): PureLiveLocalizationCode = when (locale.language.lowercase(Locale.getDefault())) {
            EN.name.lowercase(Locale.getDefault()) -> EN
            RU.name.lowercase(Locale.getDefault()) -> RU
            KK.name.lowercase(Locale.getDefault()) -> KK
            HY.name.lowercase(Locale.getDefault()) -> HY
            KY.name.lowercase(Locale.getDefault()) -> KY
            TR.name.lowercase(Locale.getDefault()) -> TR
            ES.name.lowercase(Locale.getDefault()) -> ES
            PT.name.lowercase(Locale.getDefault()) -> PT
            else -> EN
        }
    }
}
