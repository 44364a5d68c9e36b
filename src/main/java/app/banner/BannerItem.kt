package app.banner

/** One page's data in a GoBanner; the page's binder knows the concrete type. */
interface BannerItem
