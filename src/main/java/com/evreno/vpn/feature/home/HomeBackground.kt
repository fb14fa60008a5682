package com.evreno.vpn.feature.home

import androidx.compose.ui.graphics.Color

/** 首页背景：两种颜色 [c0]、[c1] 与纵向参数 [ry]、[cy]。 */
internal data class HomeBackground(
    val c0: Color,
    val c1: Color,
    val ry: Float,
    val cy: Float,
)
