// Looks a word up in the backend's lexicon and shows its phonetic and meaning in a dialog.
package com.quanevan.tyty.inst.ui.memorizeWords.dialogs

import android.app.AlertDialog
import android.content.Context
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceHub
import com.quanevan.tyty.inst.R

/**
 * The lookup takes a list, so the single word is wrapped in one. The dialog is built only inside
 * the callback, and only when ResponseChecker.check accepts the response.
 */
object SearchWordsDialog {
    @JvmStatic
    fun showSearch(context: Context, word: String) {
        ServiceHub.wordService.getLexiconWordsDetails(listOf(word)) { response, e ->
            if (ResponseChecker.check(context, response, e, "")) {
                // Matches ignoring case, so looking up "Apple" finds an entry spelled "apple". A
                // null word list and no match both lead to the not-found message.
                val found = response.words?.firstOrNull { it.word.equals(word, true) }
                // A null phonetic or meaning becomes an empty line instead of the text "null".
                AlertDialog.Builder(context).setTitle(word)
                    .setMessage(if (found == null) context.getString(R.string.words_not_found) else "${found.phonetic ?: ""}\n${found.chinese ?: ""}")
                    .setPositiveButton(R.string.button_q_ding, null)
                    .show()
            }
        }
    }
}
