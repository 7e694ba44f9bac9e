// Stand-in for the Flutter embedding's accessibility string attributes (o_2, its locale form m_2)
// and its render surface interface (v_2).
package io.flutter.view

import io.flutter.embedding.engine.renderer.FlutterRenderer

/** A string attribute of type c over a..b. */
open class o_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: Type) {
    enum class Type { SPELLOUT, LOCALE }
}

/** A locale attribute: d is the language tag. */
class m_2(a: Int, b: Int, @JvmField val d: String) : o_2(a, b, Type.LOCALE)

interface v_2 {
    fun attachRenderer()

    fun detachRenderer()

    fun setRenderTarget(renderer: FlutterRenderer?)
}
