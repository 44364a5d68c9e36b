package com.dalnetro.chatsgo.bean

import app.banner.BannerItem

/** One page of the connect guide: a picture and the text under it. */
data class LinkBannerMo(val srcId: Int, val intro: String) : BannerItem
