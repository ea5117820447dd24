/*
 * Adapts an item-based span function to the index-based form a lazy grid calls, indexing into
 * items.
 */
package com.solnora.ralmera.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ProjectsItemSpan(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // Passes the scope through unchanged.
        return span(scope, items[index])
    }
}
