/*
 * Stand-in for androidx.databinding's ViewDataBinding (see DataBindingUtil): a binding holds the
 * root view of its layout.
 */
package androidx.databinding

import android.view.View

abstract class ViewDataBinding(val root: View)
