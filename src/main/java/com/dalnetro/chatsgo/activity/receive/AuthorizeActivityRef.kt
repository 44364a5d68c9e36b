package com.dalnetro.chatsgo.activity.receive

import android.app.Activity

/**
 * The `click` variable of the receive permission layout: the page whose rows the binding's click
 * listeners (ReceiveClickListener, ids 1-6) act on.
 */
class AuthorizeActivityRef(val activity: Activity)
