/*
 * Gives the SDK the base context during attach, then runs its application set-up in onCreate, so
 * both happen in this order before any Activity starts.
 */
package cn.evmevex.example

import android.app.Application
import android.content.Context
import cn.evmevex.eyuancomm.comm.EYuanCommSdk

/**
 * The example game's Application: the SDK's set-up goes here.
 */
class ExampleApp : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        EYuanCommSdk.getInstance().attachBaseContext(this, base)
    }

    override fun onCreate() {
        super.onCreate()
        EYuanCommSdk.getInstance().initApplication(this)
    }
}
