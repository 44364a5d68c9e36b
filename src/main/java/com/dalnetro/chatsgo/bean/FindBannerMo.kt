package com.dalnetro.chatsgo.bean

import app.banner.BannerItem

/** One page of the "turn off Find My" guide: a picture and its text, whose label ends at a colon. */
data class FindBannerMo(val srcId: Int, val intro: String) : BannerItem
