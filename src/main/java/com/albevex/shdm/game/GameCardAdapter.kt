/*
 * Renders a memory-game card list as face-up or face-down views from each card's isFlipped and
 * isMatched flags. The adapter never changes those flags: clicks on hidden cards go to
 * onCardClick, the caller updates the GameCard, then calls updateCard or updateCards so bind reads
 * the new state.
 */
package com.albevex.shdm.game

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.albevex.shdm.R
import com.albevex.shdm.databinding.ItemGameCardBinding

/**
 * 游戏卡片适配器
 */
class GameCardAdapter(
    private val cards: List<GameCard>,
    private val onCardClick: (GameCard, Int) -> Unit
) : RecyclerView.Adapter<GameCardAdapter.CardViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val binding = DataBindingUtil.inflate<ItemGameCardBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_game_card,
            parent,
            false
        )
        return CardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(cards[position])
    }

    override fun getItemCount(): Int = cards.size

    inner class CardViewHolder(
        private val binding: ItemGameCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(card: GameCard) {
            binding.card = card
            
            // 更新卡片显示状态
            if (card.isFlipped || card.isMatched) {
                binding.ivCardFront.setImageResource(card.imageResId)
                binding.ivCardFront.visibility = android.view.View.VISIBLE
                binding.ivCardBack.visibility = android.view.View.GONE
            } else {
                binding.ivCardFront.visibility = android.view.View.GONE
                binding.ivCardBack.visibility = android.view.View.VISIBLE
            }

            // 设置配对卡片的透明度
            if (card.isMatched) {
                // Matched cards are dimmed to 0.6 and all others are reset to full opacity,
                // because a recycled holder would otherwise keep a previous card's dimming.
                binding.root.alpha = 0.6f
            } else {
                binding.root.alpha = 1.0f
            }

            // 设置点击事件
            binding.root.setOnClickListener {
                // The flags are read at click time from the captured card object, so a card
                // flipped or matched after binding ignores further taps even before it is rebound.
                if (!card.isFlipped && !card.isMatched) {
                    onCardClick(card, adapterPosition)
                }
            }
        }

        /**
         * 翻转卡片
         */
        fun flipCard(showFront: Boolean) {
            // Only swaps which image view is visible; the front shows whatever image bind last
            // set, and the card's flags stay unchanged.
            binding.ivCardBack.visibility = if (showFront) {
                binding.ivCardFront.visibility = android.view.View.VISIBLE
                android.view.View.GONE
            } else {
                binding.ivCardFront.visibility = android.view.View.GONE
                android.view.View.VISIBLE
            }
        }
    }

    /**
     * 更新卡片状态
     */
    fun updateCard(position: Int) {
        // Rebinding re-reads the card's flags, so change the GameCard before calling this.
        notifyItemChanged(position)
    }

    /**
     * 更新所有卡片
     */
    fun updateCards() {
        notifyDataSetChanged()
    }
}
