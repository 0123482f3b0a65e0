package cn.evmevex.eyuancomm.comm.internal

/**
 * SDK与渠道的统一回调：code 0 为成功，-1 为失败，result 为结果或说明
 */
fun interface ICallback {
    fun onResult(code: Int, result: String)
}
