package com.solnevo.main.personal

import com.github.promeg.pinyinhelper.PinyinMapDict

// Forces the reading of the polyphonic character used for sorting
class NationPinyinMap : PinyinMapDict() {
    override fun mapping(): MutableMap<String, Array<String>> {
        val ret = mutableMapOf<String,Array<String>>()
        // Gives "藏" the reading ZANG so it sorts and indexes under Z.
        ret["藏"] = arrayOf("ZANG")
        return ret
    }
}
