/*
 * Deals sixteen shuffled cards into a four-column grid and reacts to taps through GameCardAdapter.
 * faceUp holds the positions of unmatched cards turned up this turn; the handler turns a wrong
 * pair back, and deal or a destroyed view drops that pending call. moves and pairs drive the
 * status line.
 */
package com.albevex.shdm.game

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.albevex.shdm.R

/**
 * The memory card game: eight pairs face down. Two equal faces turned up stay up as matched; two
 * unequal ones turn back after a moment, and taps wait until they have.
 */
class GameFragment : Fragment(R.layout.fragment_game) {
    private val cards = mutableListOf<GameCard>()
    /**
     * At most two positions; while it holds two, taps are ignored.
     */
    private val faceUp = mutableListOf<Int>()
    private lateinit var cardAdapter: GameCardAdapter
    private lateinit var tvStatus: TextView
    private val handler = Handler(Looper.getMainLooper())
    private var moves = 0
    private var pairs = 0

    companion object {
        private val FACES = listOf(
            R.drawable.card_face_1, R.drawable.card_face_2, R.drawable.card_face_3, R.drawable.card_face_4,
            R.drawable.card_face_5, R.drawable.card_face_6, R.drawable.card_face_7, R.drawable.card_face_8
        )
        private const val FLIP_BACK_DELAY = 1000L
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvStatus = view.findViewById(R.id.tvGameStatus)
        cardAdapter = GameCardAdapter(cards) { card, position -> onCardClick(card, position) }
        view.findViewById<RecyclerView>(R.id.rvGameCards).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = cardAdapter
            // The change animation ends at alpha 1, which would undim a matched card.
            itemAnimator = null
        }
        view.findViewById<View>(R.id.btnRestart).setOnClickListener { deal() }
        deal()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A pending flip-back would otherwise run after the view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    private fun deal() {
        // Dropped here too, so a flip-back from the old deal can't turn cards of the new one.
        handler.removeCallbacksAndMessages(null)
        cards.clear()
        // Each of the eight faces appears twice, and each card is given its dealt index, 0 to 15.
        FACES.flatMap { listOf(it, it) }.shuffled().forEachIndexed { i, face -> cards.add(GameCard(i, face)) }
        faceUp.clear()
        moves = 0
        pairs = 0
        cardAdapter.updateCards()
        showStatus()
    }

    private fun onCardClick(card: GameCard, position: Int) {
        if (faceUp.size == 2 || position == RecyclerView.NO_POSITION) return
        card.isFlipped = true
        cardAdapter.updateCard(position)
        faceUp.add(position)
        if (faceUp.size < 2) return
        // A move counts each pair turned up, matched or not.
        moves++
        val (first, second) = faceUp.map { cards[it] }
        if (first.imageResId == second.imageResId) {
            first.isMatched = true
            second.isMatched = true
            pairs++
            faceUp.forEach { cardAdapter.updateCard(it) }
            faceUp.clear()
        } else {
            handler.postDelayed({
                first.isFlipped = false
                second.isFlipped = false
                faceUp.forEach { cardAdapter.updateCard(it) }
                // faceUp is cleared only here, keeping taps blocked for the second the wrong pair
                // stays up.
                faceUp.clear()
            }, FLIP_BACK_DELAY)
        }
        showStatus()
    }

    private fun showStatus() {
        // When all FACES.size pairs are matched, the win message with the move count replaces the
        // running counts.
        tvStatus.text = if (pairs == FACES.size) {
            "恭喜通关！共用 $moves 步"
        } else {
            "步数：$moves  已配对：$pairs/${FACES.size}"
        }
    }
}
