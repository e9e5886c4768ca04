package com.torritra.extensions

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.IOException

infix fun Disposable.addToComposite(composite: CompositeDisposable) {
    composite.add(this)
}

@JvmName("addDisposableToComposite")
fun addToComposite(disposable: Disposable, composite: CompositeDisposable) =
    disposable.addToComposite(composite)

/**
 * Emits [loading] first, then the answer mapped by [success], or the failure mapped by [failure].
 */
fun <T, R> Observable<T>.asResult(
    loading: R,
    success: (T) -> R,
    failure: (Throwable) -> R
): Observable<R> = map { success(it) }.onErrorReturn { failure(it) }.startWith(loading)

/**
 * Without a network the call fails as an unreachable host would, and nothing is sent.
 */
fun <T> Observable<T>.requireNetwork(hasNetwork: Boolean): Observable<T> =
    if (hasNetwork) this else Observable.error(IOException("No network connection"))
