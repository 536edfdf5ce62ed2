/*
 * Spaces the cells of a GridLayoutManager grid through item offsets; the named subclasses fix the
 * spacing at 8dp or take it as given.
 */
package com.albevex.shdm.homepage

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.albevex.shdm.comic.utils.DisplayUtils

/**
 * Even spacing between the cells of a grid: every column ends up the same width, and each row
 * after the first is spacing pixels below the one before.
 */
open class GridSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // Any other layout manager is treated as a single column.
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        outRect.left = column * spacing / spanCount
        // Left and right add up to spacing·(spanCount−1)/spanCount for every cell: with spacing 30
        // and 3 columns, column 0 gets 0 and 20, column 1 gets 10 and 10, column 2 gets 20 and 0.
        outRect.right = spacing - (column + 1) * spacing / spanCount
        outRect.top = if (position >= spanCount) spacing else 0
    }
}

class BookGridDecoration(rv: RecyclerView) : GridSpacingDecoration(DisplayUtils.dp2px(rv.context, 8f).toInt())

class UpdateGridDecoration(rv: RecyclerView) : GridSpacingDecoration(DisplayUtils.dp2px(rv.context, 8f).toInt())

class FinishGridDecoration(rv: RecyclerView, sideOffset: Int) : GridSpacingDecoration(sideOffset)

class LikeGridDecoration(rv: RecyclerView, sideOffset: Int) : GridSpacingDecoration(sideOffset)
