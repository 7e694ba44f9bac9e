package x

/** Options of a provider flow. */
class l_2
