package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.view.DecryptView
import com.dalnetro.chatsgo.view.StepView
import com.dalnetro.chatsgo.view.TitleView
import com.dalnetro.chatsgo.view.banner.GoBanner

/**
 * View binding of layout/activity_wa_transfer.xml, written out by hand the way the build would generate it.
 * The WhatsApp-to-iPhone screen (WaTransferActivity).
 */
class MainScreenBinding private constructor(
    @JvmField val rootLayout: LinearLayout,
    @JvmField val titleBar: TitleView,
    @JvmField val titleOne: TextView,
    @JvmField val stepView: StepView,
    @JvmField val appTransferLayoutStart: ConstraintLayout,
    @JvmField val appTransferBannerPrepare: GoBanner,
    @JvmField val button5: Button,
    @JvmField val sectionFour: ConstraintLayout,
    @JvmField val sectionFive: ConstraintLayout,
    @JvmField val button3: Button,
    @JvmField val appTransferLayoutStep2: ConstraintLayout,
    @JvmField val appTransferLayoutStep2Verify: ConstraintLayout,
    @JvmField val decryptView: DecryptView,
    @JvmField val sectionNine: ConstraintLayout,
    @JvmField val textTwo: TextView,
    @JvmField val textOne: TextView,
    @JvmField val button6: Button,
    @JvmField val sectionSeven: ConstraintLayout,
    @JvmField val sectionEight: ConstraintLayout,
    @JvmField val titleTwo: TextView,
    @JvmField val button4: Button,
    @JvmField val appTransferLayoutStep3: ConstraintLayout,
    @JvmField val appTransferLayoutStep3Select: ConstraintLayout,
    @JvmField val bottomLayout: LinearLayout,
    @JvmField val footerLayout: LinearLayout,
    @JvmField val sectionEleven: ConstraintLayout,
    @JvmField val textThree: TextView,
    @JvmField val sectionTwo: ConstraintLayout,
    @JvmField val banner2: GoBanner,
    @JvmField val sectionSixteen: ConstraintLayout,
    @JvmField val sectionOne: ConstraintLayout,
    @JvmField val appTransferLayoutTrust: ConstraintLayout,
    @JvmField val appTransferLayoutFind: ConstraintLayout,
    @JvmField val bannerFind: GoBanner,
    @JvmField val sectionThirteen: ConstraintLayout,
    @JvmField val sectionFifteen: ConstraintLayout,
    @JvmField val imageView: ImageView,
    @JvmField val titleFive: TextView,
    @JvmField val button1: Button,
    @JvmField val sectionFourteen: ConstraintLayout,
    @JvmField val titleThree: TextView,
    @JvmField val titleFour: TextView,
    @JvmField val button2: Button
) : ViewBinding {

    // The LinearLayout passed first to the constructor is the layout root. There is no separate
    // root field, so rootLayout and getRoot() are the same view.
    override fun getRoot(): LinearLayout = rootLayout

    /** The find-device section: its banner is filled once, while the section is not yet shown. */
    val findLayout: ConstraintLayout get() = appTransferLayoutFind

    // The constructor is private, so these factories are the only way to get an instance. Every
    // field has passed its lookup in bind.
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MainScreenBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MainScreenBinding {
            // Inflating unattached keeps the returned view as the layout root. With true,
            // LayoutInflater would return the parent, and bind would cast the wrong view. The view
            // is added to the parent by hand only afterwards.
            val root = inflater.inflate(R.layout.activity_wa_transfer, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * Lookups run in field order and stop at the first missing id, so the exception names only
         * that one even when several are gone. findChildViewById searches beneath rootView, not
         * rootView itself.
         */
        @JvmStatic
        fun bind(rootView: View): MainScreenBinding {
            // A layout that drops or renames any of these ids fails here at bind time, not later
            // when the field is first used.
            val titleBar = ViewBindings.findChildViewById<TitleView>(rootView, R.id.title_bar)
                ?: throw missing(rootView, R.id.title_bar)
            val titleOne = ViewBindings.findChildViewById<TextView>(rootView, R.id.title_one)
                ?: throw missing(rootView, R.id.title_one)
            val stepView = ViewBindings.findChildViewById<StepView>(rootView, R.id.step_view)
                ?: throw missing(rootView, R.id.step_view)
            val appTransferLayoutStart = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.app_transfer_layout_start)
                ?: throw missing(rootView, R.id.app_transfer_layout_start)
            // Three fields share the GoBanner type (this one, banner2 and bannerFind), so each id
            // must stay paired with its own field.
            val appTransferBannerPrepare = ViewBindings.findChildViewById<GoBanner>(rootView, R.id.app_transfer_banner_prepare)
                ?: throw missing(rootView, R.id.app_transfer_banner_prepare)
            val button5 = ViewBindings.findChildViewById<Button>(rootView, R.id.button5)
                ?: throw missing(rootView, R.id.button5)
            val sectionFour = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.section_four)
                ?: throw missing(rootView, R.id.section_four)
            val sectionFive = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.section_five)
                ?: throw missing(rootView, R.id.section_five)
            val button3 = ViewBindings.findChildViewById<Button>(rootView, R.id.button3)
                ?: throw missing(rootView, R.id.button3)
            val appTransferLayoutStep2 = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.app_transfer_layout_step2)
                ?: throw missing(rootView, R.id.app_transfer_layout_step2)
            val appTransferLayoutStep2Verify = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.app_transfer_layout_step2_verify)
                ?: throw missing(rootView, R.id.app_transfer_layout_step2_verify)
            val decryptView = ViewBindings.findChildViewById<DecryptView>(rootView, R.id.decrypt_view)
                ?: throw missing(rootView, R.id.decrypt_view)
            val sectionNine = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.section_nine)
                ?: throw missing(rootView, R.id.section_nine)
            val textTwo = ViewBindings.findChildViewById<TextView>(rootView, R.id.text_two)
                ?: throw missing(rootView, R.id.text_two)
            val textOne = ViewBindings.findChildViewById<TextView>(rootView, R.id.text_one)
                ?: throw missing(rootView, R.id.text_one)
            val button6 = ViewBindings.findChildViewById<Button>(rootView, R.id.button6)
                ?: throw missing(rootView, R.id.button6)
            val sectionSeven = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.section_seven)
                ?: throw missing(rootView, R.id.section_seven)
            val sectionEight = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.section_eight)
                ?: throw missing(rootView, R.id.section_eight)
            val titleTwo = ViewBindings.findChildViewById<TextView>(rootView, R.id.title_two)
                ?: throw missing(rootView, R.id.title_two)
            val button4 = ViewBindings.findChildViewById<Button>(rootView, R.id.button4)
                ?: throw missing(rootView, R.id.button4)
            val appTransferLayoutStep3 = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.app_transfer_layout_step3)
                ?: throw missing(rootView, R.id.app_transfer_layout_step3)
            val appTransferLayoutStep3Select = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.app_transfer_layout_step3_select)
                ?: throw missing(rootView, R.id.app_transfer_layout_step3_select)
            val bottomLayout = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.bottom_layout)
                ?: throw missing(rootView, R.id.bottom_layout)
            val footerLayout = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.footer_layout)
                ?: throw missing(rootView, R.id.footer_layout)
            val sectionEleven = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.section_eleven)
                ?: throw missing(rootView, R.id.section_eleven)
            val textThree = ViewBindings.findChildViewById<TextView>(rootView, R.id.text_three)
                ?: throw missing(rootView, R.id.text_three)
            val sectionTwo = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.section_two)
                ?: throw missing(rootView, R.id.section_two)
            val banner2 = ViewBindings.findChildViewById<GoBanner>(rootView, R.id.banner2)
                ?: throw missing(rootView, R.id.banner2)
            val sectionSixteen = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.section_sixteen)
                ?: throw missing(rootView, R.id.section_sixteen)
            val sectionOne = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.section_one)
                ?: throw missing(rootView, R.id.section_one)
            val appTransferLayoutTrust = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.app_transfer_layout_trust)
                ?: throw missing(rootView, R.id.app_transfer_layout_trust)
            // This view is also reachable as findLayout; both names refer to the same section.
            val appTransferLayoutFind = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.app_transfer_layout_find)
                ?: throw missing(rootView, R.id.app_transfer_layout_find)
            val bannerFind = ViewBindings.findChildViewById<GoBanner>(rootView, R.id.banner_find)
                ?: throw missing(rootView, R.id.banner_find)
            val sectionThirteen = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.section_thirteen)
                ?: throw missing(rootView, R.id.section_thirteen)
            val sectionFifteen = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.section_fifteen)
                ?: throw missing(rootView, R.id.section_fifteen)
            val imageView = ViewBindings.findChildViewById<ImageView>(rootView, R.id.image_view)
                ?: throw missing(rootView, R.id.image_view)
            val titleFive = ViewBindings.findChildViewById<TextView>(rootView, R.id.title_five)
                ?: throw missing(rootView, R.id.title_five)
            val button1 = ViewBindings.findChildViewById<Button>(rootView, R.id.button1)
                ?: throw missing(rootView, R.id.button1)
            val sectionFourteen = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.section_fourteen)
                ?: throw missing(rootView, R.id.section_fourteen)
            val titleThree = ViewBindings.findChildViewById<TextView>(rootView, R.id.title_three)
                ?: throw missing(rootView, R.id.title_three)
            val titleFour = ViewBindings.findChildViewById<TextView>(rootView, R.id.title_four)
                ?: throw missing(rootView, R.id.title_four)
            val button2 = ViewBindings.findChildViewById<Button>(rootView, R.id.button2)
                ?: throw missing(rootView, R.id.button2)
            // The arguments must follow the constructor's parameter order exactly. Many share a
            // type (ConstraintLayout, Button, TextView, GoBanner), so a swapped pair still
            // compiles and wires a field to another view. A root that is not a LinearLayout throws
            // ClassCastException here, after every lookup has succeeded.
            return MainScreenBinding(rootView as LinearLayout, titleBar, titleOne, stepView, appTransferLayoutStart, appTransferBannerPrepare, button5, sectionFour, sectionFive, button3, appTransferLayoutStep2, appTransferLayoutStep2Verify, decryptView, sectionNine, textTwo, textOne, button6, sectionSeven, sectionEight, titleTwo, button4, appTransferLayoutStep3, appTransferLayoutStep3Select, bottomLayout, footerLayout, sectionEleven, textThree, sectionTwo, banner2, sectionSixteen, sectionOne, appTransferLayoutTrust, appTransferLayoutFind, bannerFind, sectionThirteen, sectionFifteen, imageView, titleFive, button1, sectionFourteen, titleThree, titleFour, button2)
        }

        /**
         * This builds the exception but does not throw it. Each call site writes throw
         * missing(...), so the elvis branch has type Nothing. getResourceName throws
         * Resources.NotFoundException for an id the resources do not know.
         */
        private fun missing(rootView: View, id: Int) =
            NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
