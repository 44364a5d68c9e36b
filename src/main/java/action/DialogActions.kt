package action

import app.transfer2.AnalyticsLogger

/**
 * Button actions of the home-tab dialogs; kind picks the event. 5 and 6 close the Phone-to-Phone
 * direction and data choosers; 7, 8 and 9 are the buy, register and close buttons of the unlock
 * dialog (the dialog itself opens the page or dismisses).
 */
class DialogActions(val kind: Int) : () -> Unit {
    /**
     * Kinds other than 5 to 8, including 9, log the unlock dialog's close event.
     */
    override fun invoke() {
        when (kind) {
            5 -> AnalyticsLogger.logEventWithDefaults("Click_Close", "PhoneToPhone", "PhoneToPhone")
            // Same event as kind 5, plus one more value that marks the data chooser.
            6 -> AnalyticsLogger.logEventWithDefaults(
                "Click_Close",
                "PhoneToPhone",
                "PhoneToPhone",
                "AndroidToiPhone"
            )
            // Buy logs two events: where the purchase began, then the button click.
            7 -> {
                AnalyticsLogger.logActionEvent("BuyFrom", "BuyFromMain")
                AnalyticsLogger.logEventWithDefaults("Click_Buy", "Sub", "MineUnlock")
            }
            8 -> AnalyticsLogger.logEventWithDefaults("Click_Reg", "Sub", "MineUnlock")
            else -> AnalyticsLogger.logEventWithDefaults("Click_Close", "Sub", "MineUnlock")
        }
    }
}
