/*
 * A shared no-argument callback whose invocation does nothing at all.
 */
package com.example.fitnessappfinal

internal object BoosterShopEmptyAction : Function0<Unit> {
    override fun invoke() = Unit
}
