/*
 * Adds nothing to DataBindingActivity; subclasses only fix the binding type T.
 */
package com.dalnetro.architecture.ui.page

import androidx.databinding.ViewDataBinding

abstract class BaseActivity<T : ViewDataBinding> : DataBindingActivity<T>()
