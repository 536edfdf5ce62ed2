package com.albevex.shdm.game

/**
 * 游戏卡片数据类
 */
data class GameCard(
    val id: Int,
    val imageResId: Int,
    var isFlipped: Boolean = false,
    var isMatched: Boolean = false
)
