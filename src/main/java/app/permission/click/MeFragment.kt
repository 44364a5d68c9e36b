/*
 * A "Me" screen fragment that switches between an account layout and a guest layout and routes
 * taps on its menu views to numbered click handlers. In onCreate it fetches two InfoViewModel
 * instances and observes registerInfo on each with a ViewStateUpdater tagged 0 or 1. In
 * onCreateView it inflates the layout, looks up every child view, builds the binding and attaches
 * a MeMenuClickListener to each clickable view. The binding exists only after onCreateView, so
 * showEmail must not run before it.
 */
package app.permission.click

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.binding.MeBinding
import app.connect.AnalyticsClickAction
import app.connect.FunctionObserver
import app.coroutines.AppUtils
import app.transfer.MultiListener
import app.transfer2.AnalyticsLogger
import app.transfer2.AppConfig
import com.dalnetro.chatsgo.ChatsGoApp
import com.dalnetro.chatsgo.bean.RegisterInfo
import dialog.MultiModeDialog
import model.InfoViewModel

class MeFragment : Fragment() {

    lateinit var binding: MeBinding

    lateinit var infoViewModel: InfoViewModel
    private val sharedViewModel: InfoViewModel by lazy {
        // Evaluated on first access, which is the observe call in onCreate; the cast throws
        // ClassCastException if invoke() returns anything other than an InfoViewModel.
        AnalyticsClickAction(11).invoke() as InfoViewModel
    }
    var emailVisible= false;

    var dataHelper: MultiModeDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("param1")
            it.getString("param2")
        }
        ChatsGoApp.chatViewModel
        // The lateinit field must be set here, before the observe call below, or reading it throws
        // UninitializedPropertyAccessException.
        infoViewModel = AppUtils.getInfoViewModel(
        )
        // With the fragment as lifecycle owner, LiveData delivers values only once the fragment is
        // at least STARTED, which comes after onCreateView has assigned binding.
        infoViewModel.registerInfo.observe(this,
            FunctionObserver(6,
                ViewStateUpdater(
                    this,
                    0
                )
            )
        )
        // Also observed with the fragment as owner, so it ends with this fragment.
        sharedViewModel.registerInfo.observe(
            this,
            FunctionObserver(6,
                ViewStateUpdater(
                    this,
                    1
                )
            )
        )
    }

    /**
     * The branch is chosen from AppConfig's stored email, not from the parameter. If the stored
     * email is "example", the guest layout shows and emailText is left as it was. Otherwise the
     * account layout shows and emailText gets register.email, or "" when that is null. Reads
     * binding, so it is valid only after onCreateView.
     */
    fun showEmail(register: RegisterInfo) {
        if( AppConfig.getRegisterInfo().email=="example"){
            binding.accountLayout.visibility= View.GONE
            binding.guestLayout.visibility= View.VISIBLE
        }else{
            binding.accountLayout.visibility= View.VISIBLE
            binding.guestLayout.visibility= View.GONE
            binding.emailText.text=
                if(register.email!=null)register.email else ""
        }


    }


    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // These events are logged on every onCreateView, including when the view is rebuilt after
        // returning from the back stack.
        AnalyticsLogger.logActionEvent("Me", "EnterMePage")
        AnalyticsLogger.logEventWithDefaults("Page_Me", "Me", "Me")
        // attachToRoot is false, so container only supplies layout params and the fragment
        // attaches the returned view itself.
        val view = layoutInflater.inflate(2131427405, container, false)
        // Every view of the layout is required; the first missing one fails with its resource name.
        fun <T : View> findRequiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val headerIcon: ImageView = findRequiredView(2131231250)
        findRequiredView<ImageView>(2131231251)
        findRequiredView<ImageView>(2131231252)
        val actionIcon: ImageView = findRequiredView(2131231253)
        val emailText: TextView = findRequiredView(2131231254)
        val guestLayout: ConstraintLayout = findRequiredView(2131231255)
        val accountLayout: ConstraintLayout = findRequiredView(2131231256)
        val entryText: TextView = findRequiredView(2131231257)
        val optionText: TextView = findRequiredView(2131231258)
        findRequiredView<TextView>(2131231259)
        val actionText: TextView = findRequiredView(2131231260)
        val linkText: TextView = findRequiredView(2131231261)
        val menuText: TextView = findRequiredView(2131231262)
        val extraText: TextView = findRequiredView(2131231263)
                // The cast fails with ClassCastException if the layout's root is not a
                // LinearLayout.
                binding = MeBinding(
                    view as LinearLayout, headerIcon, actionIcon, emailText, guestLayout, accountLayout,
                    entryText, optionText, actionText, linkText, menuText, extraText
                )
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, MultiListener(17))
        // Each listener receives the same fragment, so the number passed is the only thing that
        // distinguishes the actions, 0 through 7.
        with(binding) {
            linkText.setOnClickListener(MeMenuClickListener(this@MeFragment, 1))
            headerIcon.setOnClickListener(MeMenuClickListener(this@MeFragment, 2))
            menuText.setOnClickListener(MeMenuClickListener(this@MeFragment, 3))
            actionIcon.setOnClickListener(MeMenuClickListener(this@MeFragment, 4))
            actionText.setOnClickListener(MeMenuClickListener(this@MeFragment, 5))
            // Hidden on Google builds. The listener below is still attached, but a GONE view
            // receives no touches, so action 6 is unreachable there.
            extraText.visibility =
                if (AppConfig.isGoogleBuild()) View.GONE else View.VISIBLE
            extraText.setOnClickListener(MeMenuClickListener(this@MeFragment, 6))
            optionText.setOnClickListener(
                MeMenuClickListener(
                    this@MeFragment,
                    7
                )
            )
            entryText.setOnClickListener(MeMenuClickListener(this@MeFragment, 0))
        }
        // Returns the same root the binding wraps, so binding.root and the fragment's view are one
        // object.
        return binding.root
    }

}
