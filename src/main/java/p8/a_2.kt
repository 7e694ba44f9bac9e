package p8

typealias a_2 = kotlinx.coroutines.channels.BufferOverflow
