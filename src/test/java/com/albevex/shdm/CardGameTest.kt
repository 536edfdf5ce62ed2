/*
 * Plays the game tab's memory grid of 16 cards (8 pairs) through Robolectric. Cards are identified
 * by the drawable resource their front shows. Mismatched cards flip back after a delay, which
 * waitTurnBack covers by idling the main looper for 1.1 s. Tests read the tvGameStatus text for
 * move and pair counts.
 */
package com.albevex.shdm

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardGameTest {
    private lateinit var grid: RecyclerView
    private lateinit var status: TextView

    @Before
    fun openGameTab() {
        val main = launchMain()
        main.findViewById<View>(R.id.tabGame).performClick()
        grid = main.findViewById(R.id.rvGameCards)
        status = main.findViewById(R.id.tvGameStatus)
    }

    /**
     * layoutAll lays out every position, so a holder exists even for cards off screen; without it
     * the lookup could return null.
     */
    private fun card(position: Int): View = grid.layoutAll().findViewHolderForAdapterPosition(position)!!.itemView

    private fun faceUp(position: Int) = card(position).findViewById<View>(R.id.ivCardFront).visibility == View.VISIBLE

    /** Taps a card and returns the face it shows, or null when it stays down. */
    private fun tap(position: Int): Int? {
        card(position).performClick()
        val front = card(position).findViewById<ImageView>(R.id.ivCardFront)
        // createdFromResId names the face drawable, so two taps returning equal ids are a pair.
        return if (front.visibility == View.VISIBLE) shadowOf(front.drawable).createdFromResId else null
    }

    private fun waitTurnBack() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

    /** Turns up pairs (0, 1), (2, 3), … until two unequal faces are up; returns the first of them. */
    private fun turnAMismatch(): Int {
        var a = 0
        // tap(a) runs before tap(a + 1). A matching pair stays up, so the loop moves on to the
        // next two cards; it stops at the first unequal pair, leaving both face up.
        while (tap(a) == tap(a + 1)) a += 2
        return a
    }

    @Test
    fun aGamePlayedThroughIsWonAndRestartDealsAgain() {
        assertEquals(16, grid.adapter!!.itemCount)
        assertTrue((0 until 16).none { faceUp(it) })
        val seen = mutableMapOf<Int, Int>()
        val matched = mutableSetOf<Int>()
        // Plays without guessing twice. Any two remembered positions sharing a face are tapped
        // together; otherwise it turns an unseen card and pairs it with a known partner or the
        // next unseen card.
        while (matched.size < 16) {
            // Grouping remembered positions by face finds a face seen at two positions that are
            // not yet matched.
            val pair = seen.entries.groupBy { it.value }.values.firstOrNull { it.size == 2 && it[0].key !in matched }
            if (pair != null) {
                pair.forEach { tap(it.key) }
                matched += pair.map { it.key }
                continue
            }
            val a = (0 until 16).first { it !in seen }
            val faceA = tap(a)!!
            seen[a] = faceA
            val known = seen.entries.firstOrNull { it.key != a && it.value == faceA }
            val b = known?.key ?: (0 until 16).first { it !in seen }
            seen[b] = tap(b)!!
            // Only a mismatch needs the wait, because both cards must be face down again before
            // the next tap counts.
            if (seen[b] == faceA) matched += listOf(a, b) else waitTurnBack()
        }
        assertTrue(status.text.toString(), status.text.startsWith("恭喜通关"))
        // Matched cards stay face up and are dimmed to alpha 0.6.
        assertTrue((0 until 16).all { faceUp(it) && card(it).alpha == 0.6f })
        assertEquals(8, seen.values.toSet().size)

        grid.rootView.findViewById<View>(R.id.btnRestart).performClick()
        assertTrue((0 until 16).none { faceUp(it) || card(it).alpha != 1f })
        // The restart must reset moves and pairs to zero. The status text has two spaces between
        // its parts.
        assertEquals("步数：0  已配对：0/8", status.text.toString())
    }

    @Test
    fun aMismatchTurnsBackAfterAMomentAndTapsWaitMeanwhile() {
        val a = turnAMismatch()
        val third = (0 until 16).first { !faceUp(it) }
        // While two mismatched cards are up, further taps are ignored, so the third card stays
        // down.
        assertEquals(null, tap(third))
        assertTrue(faceUp(a) && faceUp(a + 1))
        waitTurnBack()
        assertTrue(!faceUp(a) && !faceUp(a + 1))
        // Each pair of taps is one move. For a = 4, two matches and the mismatch give "步数：3
        // 已配对：2/8".
        assertEquals("步数：${a / 2 + 1}  已配对：${a / 2}/8", status.text.toString())
        assertNotEquals(null, tap(third))
    }

    @Test
    fun aMatchedCardStaysUpDimmedAndIgnoresTaps() {
        var partner = 1
        // Tries each later card against card 0, waiting after every miss so both flip back before
        // the next try.
        while (tap(0) != tap(partner)) {
            waitTurnBack()
            partner++
        }
        val moves = status.text.toString()
        assertTrue(moves.endsWith("已配对：1/8"))
        card(0).performClick()
        card(partner).performClick()
        waitTurnBack()
        // Taps on matched cards must not count as moves, so the status is unchanged even after the
        // flip-back delay.
        assertEquals(moves, status.text.toString())
        assertTrue(faceUp(0) && faceUp(partner) && card(0).alpha == 0.6f)
    }
}
