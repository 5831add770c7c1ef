// Stand-in for the maker's future: the JDK's.
package com.macrofocus.common.command

typealias Future<V> = java.util.concurrent.Future<V>
