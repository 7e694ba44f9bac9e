package f3

/** A factory value that providers give. */
class f
