// Drawables for empty-list placeholders, by placeholder code.
package empty

import com.quanevan.tyty.inst.R

object EmptyIcons {
    /** 101: no data yet. */
    @JvmStatic
    fun get(code: Int): Int = if (code == 101) R.drawable.ls_word_default_teaching_material_icon else 0
}
