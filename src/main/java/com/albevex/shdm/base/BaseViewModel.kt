package com.albevex.shdm.base

import androidx.lifecycle.ViewModel

/** The type of the bindings' m variable. */
open class BaseViewModel : ViewModel()
