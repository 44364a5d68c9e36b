package model

import androidx.lifecycle.ViewModel

/**
 * View model of the permission screen.
 */
class AuthViewModel : ViewModel()
