package app.transfer

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.camera.camera2.internal.compat.workaround.WaitForRepeatingRequestStart
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.video.internal.audio.AudioSource
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.FragmentKt
import androidx.fragment.app.FragmentResultListener
import app.transfer2.AnalyticsLogger
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.activity.phone.AuthorizeActivity
import com.dalnetro.chatsgo.activity.receive.ReceiveAuthorizeActivity
import java.util.concurrent.CountDownLatch

class CallbackAdapter(val kind: Int, val target: Any?) :
    BottomNavigationView.OnNavigationItemSelectedListener, ActivityResultCallback<ActivityResult>,
    CallbackToFutureAdapter.Resolver<Any?>,
    Interpolator, InputConnectionCompat.OnCommitContentListener,
    FragmentResultListener, SynchronizationGuard.CriticalSection<Any?>, AccessibilityViewCommand,
    Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?> {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_chat -> {
                val activity = target as MainActivity
                // The chat tab is fragments.first(), which is index 0. It must stay in step with
                // selectedTab = 0 below.
                val (first1, first2) = Pair(
                    activity.fragments.first(),
                    activity.fragments[activity.selectedTab]
                )
                activity.supportFragmentManager.beginTransaction().apply {
                    // When the chosen tab is already visible, the transaction is not committed.
                    // commitAllowingStateLoss lets the switch go through even after the state has
                    // been saved.
                    if (first1 !== first2) {
                        show(first1).hide(first2).commitAllowingStateLoss()
                    }
                    // selectedTab is updated whether or not a transaction was committed.
                    activity.selectedTab = 0
                }
            }

            R.id.action_mine -> {
                AnalyticsLogger.logEventWithDefaults("Click_Me", "Main", "Me")
                val activity = target as MainActivity
                // The Me tab is fragments[1]. It must match selectedTab = 1.
                val (first1, first2) = Pair(
                    activity.fragments[1],
                    activity.fragments[activity.selectedTab]
                )
                activity.supportFragmentManager.beginTransaction().apply {
                    if (first1 !== first2) {
                        show(first1).hide(first2).commitAllowingStateLoss()
                    }
                    activity.selectedTab = 1
                }
            }
        }
        // Returning true marks the item as selected for every item ID, including ones this method
        // does not handle.
        return true
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when (kind) {
            3 -> WaitForRepeatingRequestStart.b(target as WaitForRepeatingRequestStart, completer)
            4 -> CameraRepository.b(target as CameraRepository, completer)
            5 -> LiveDataObservable.a(target as LiveDataObservable<*>, completer)
            6 -> Futures.a(target as ListenableFuture<*>, completer)
            else -> AudioSource.a(target as AudioSource, completer)
        }
    }

    override fun execute(): Any? {
        return when (kind) {
            11 -> {
                (target as Uploader).i.k()
                null
            }

            12 -> (target as ClientHealthMetricsStore).b()
            13 -> (target as EventStore).c()
            else -> {
                val workInitializer = target as WorkInitializer
                val list = workInitializer.b.i() as List<TransportContext>
                // Each transport context from the list is passed on with the value 1. The method
                // returns null.
                for (transportContext in list) {
                    workInitializer.c.a(transportContext, 1)
                }
                null
            }
        }
    }

    override fun getInterpolation(input: Float): Float {
        return Transition.d(target as String, input)
    }

    override fun handle(event: Provider<Any?>) {
        CrashlyticsNativeComponentDeferredProxy.b(target as CrashlyticsNativeComponentDeferredProxy, event)
    }

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            1 -> {
                (target as AuthorizeActivity).refreshWifiStatus()
            }

            else -> {
                (target as ReceiveAuthorizeActivity).checkWifiState()
            }
        }
    }

    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        return InputConnectionCompat.a(target as View, inputContentInfo, flags, opts)
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        FragmentKt.a(target as Function2<String, Bundle, Unit>, requestKey, result)
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        val dragHandle = target as BottomSheetDragHandleView
        // When this flag is false the command reports itself as not handled, and the sheet state
        // stays the same.
        if (!dragHandle.l) {
            return false
        }
        val behavior = dragHandle.c
        val k = behavior.k
        val i = behavior.U
        // Pick the next sheet state from the current one
        var next = BottomSheetBehavior.STATE_HALF_EXPANDED

        // Collapsed goes to expanded and expanded goes to collapsed only when k is set. Otherwise
        // the sheet goes to half-expanded.
        if (i == BottomSheetBehavior.STATE_COLLAPSED) {
            if (k) {
                next = BottomSheetBehavior.STATE_EXPANDED
            }
        } else if (i == BottomSheetBehavior.STATE_EXPANDED) {
            if (k) {
                next = BottomSheetBehavior.STATE_COLLAPSED
            }
        } else {
            // From any other state, such as half-expanded, m decides whether the sheet expands or
            // collapses.
            next = if (dragHandle.m) {
                BottomSheetBehavior.STATE_EXPANDED
            } else {
                BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        behavior.b(next)
        return true
    }

    override fun then(task: Task<Any?>): Any? {
        return when (kind) {
            17 -> SessionReportingCoordinator.b(target as SessionReportingCoordinator, task)
            else -> Utils.b(target as CountDownLatch, task)
        }
    }
}
