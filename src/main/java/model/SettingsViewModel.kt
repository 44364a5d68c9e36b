package model

import androidx.lifecycle.ViewModel

/** Created at start with the app-wide view models; it holds no state of its own. */
class SettingsViewModel : ViewModel()
