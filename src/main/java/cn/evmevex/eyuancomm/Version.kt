package cn.evmevex.eyuancomm

/**
 * VERSION_CODE tracks VERSION_NAME by its digits: "1.0.7" gives 107.
 */
object Version {
    /**
     * @describe 通用SDK版本号字符串
     */
    const val VERSION_NAME = "1.0.7"

    /**
     * @describe 通用SDK版本号code
     */
    const val VERSION_CODE = 107

    /**
     * @describe 服务端需要的对应适配的通用SDK版本号
     */
    const val SERVER_VERSION = "1.0.0"
}
