package app.banner

import android.view.View

/** The inflated view of one banner page, with look-ups by id. */
class BannerViewHolder(val itemView: View) {

    /**
     * All three look-ups are the same; each returns null when the id is absent.
     */
    fun findViewById(id: Int): View? = itemView.findViewById(id)

    fun findView(id: Int): View? = itemView.findViewById(id)

    fun getView(id: Int): View? = itemView.findViewById(id)
}
