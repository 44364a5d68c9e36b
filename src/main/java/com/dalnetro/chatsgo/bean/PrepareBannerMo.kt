package com.dalnetro.chatsgo.bean

import app.banner.BannerItem

/** One page of an image-only guide banner: the picture's resource id. */
data class PrepareBannerMo(val srcId: Int) : BannerItem
