package s7

object j_2 {
    @JvmStatic
    fun w(items: Iterable<*>): List<*> = items.toList()
}
