package app.banner

/** Fills one inflated banner page from its item. */
interface BannerBinder {
    /**
     * Runs for every page the pager creates, so a wrapped item is bound again each time.
     */
    fun bind(holder: BannerViewHolder, item: BannerItem)
}
