/*
 * Classifies request failures and reports connectivity. isNetworkError joins an IOException check
 * with an HTTP 500 check on NetWorkException, connectivity comes from NetWorkStatusUtils, and two
 * methods show fixed toasts. The last two read an HTTP exchange as text: one writes the request
 * body into an okio Buffer and decodes it, and the other reads the raw response body by
 * reflection.
 */
package com.melnerix.utils

import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.period.base.net.NetWorkException
import com.oblatia.sdk.common.http.mountain.Response
import com.oblatia.sdk.core.NetWorkStatusUtils
import okhttp3.ResponseBody
import okio.Buffer
import java.io.IOException
import java.nio.charset.Charset

object NetUtil {

    @JvmStatic
    fun isNetworkError(t: Throwable): Boolean {
        return isIoException(t) || isServerError(t)
    }

    @JvmStatic
    fun isServerError(t: Throwable): Boolean {
        val responseCode =
            (t as? NetWorkException)?.response?.code
        // Only code 500 counts; other 5xx codes, or a throwable that is not a NetWorkException,
        // give false.
        return responseCode == 500
    }

    @JvmStatic
    fun isIoException(t: Throwable): Boolean {
        return t is IOException
    }

    /**
     * 是否能上网
     */
    @JvmStatic
    fun isNetworkConnected(): Boolean {
        return NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())
    }

    /**
     * 显示网络缓慢
     */
    @JvmStatic
    fun showSlowNetworkToast() {

        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "\u7f51\u7edc\u7f13\u6162\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
    }

    /**
     * 显示无网络异常
     */
    @JvmStatic
    fun showNoNetworkToast() {
        ToastUtils.showToastDefault(
            QuavolixFramework.getContext(),
            "\u7f51\u7edc\u4e0d\u89c1\u4e86\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc"
        );
    }

    /**
     * 序列化 body
     */
    @JvmStatic
    @Throws(IOException::class)
    fun dumpRequestBody(response: Response<*>?): String {
        val buffer = Buffer()
        // A null response, request or body leaves the buffer empty, so an empty string is
        // returned; the bytes are decoded with the platform default charset.
        response?.request()?.body?.writeTo(buffer)
        return buffer.readString(Charset.defaultCharset())
    }

    @JvmStatic
    @Throws(IOException::class, IllegalAccessException::class, NoSuchFieldException::class)
    fun getResponseBodyString(response: Response<*>?): String {
        // the raw body is held in the private field "c" of Response
        val declaredField = Response::class.java.getDeclaredField("c")
        // The field is private, so access must be enabled before get; string() consumes the body,
        // so it can be read only once.
        declaredField.isAccessible = true
        val responseBody = declaredField.get(response)
        // Any other value in the field, null included, yields an empty string.
        return if (responseBody is ResponseBody) responseBody.string() else ""
    }

}
