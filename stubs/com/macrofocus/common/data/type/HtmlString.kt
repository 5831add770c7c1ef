// Stand-in for the maker's HTML text value.
package com.macrofocus.common.data.type

data class HtmlString(val html: String)
