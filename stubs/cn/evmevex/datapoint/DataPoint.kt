// Replacement for the maker's data-point library (not served): a recorder in its plainest form. It keeps
// what it recorded in memory, readable through records, and tells each record to the install callback.
package cn.evmevex.datapoint

import android.app.Application
import android.content.Context

class EventData(val name: String, val value: String?)

class DataPoint private constructor() {
    companion object {
        private val instance = DataPoint()

        @JvmStatic
        fun getInstance() = instance
    }

    private var listener: ((Int, String) -> Unit)? = null

    var deviceId = ""
        private set

    val records = mutableListOf<EventData>()

    fun install(application: Application, listener: (Int, String) -> Unit) {
        this.listener = listener
        listener(0, "DataPoint installed for ${application.packageName}")
    }

    fun onDeviceIdRead(context: Context, idType: Int, deviceId: String) {
        this.deviceId = deviceId
        listener?.invoke(0, "DataPoint device id: type $idType, $deviceId")
    }

    fun record(context: Context, eventData: EventData) {
        records.add(eventData)
        listener?.invoke(0, "DataPoint record: ${eventData.name} = ${eventData.value}, device $deviceId")
    }
}
