/*
 * Encrypts outgoing OkHttp requests and decrypts their responses when AesNetABController allows
 * it. intercept checks a whitelist and the controller's state, then creates a random 16-length AES
 * key for each request to a listed host. encryptRequest encrypts that key with the stored RSA
 * public key and puts it in headers, and encryptBody gzips and then AES-encrypts the body.
 * decryptResponse reverses the process using the same per-request key. Every failure calls
 * disableAes and falls back to plain traffic instead of failing the call.
 */
package com.oblatia.framework.ui.safe;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.interceptor.InterceptorWhiteListManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;

/**
 * AES加密请求拦截器
 *
 */
@Deprecated
public class AesRequestInterceptor implements Interceptor {

    /**
     * The request carries the RSA key version, the RSA-encrypted AES key and a gzip flag; on the
     * response, my-enc-ver and my-enc-gzip say whether the body is encrypted and gzipped.
     */
    private static final String headerEncVer = "my-enc-ver";
    private static final String headerEncKey = "my-enc-key";
    private static final String headerEncGzip = "my-enc-gzip";

    /**
     * Holds the same text as headerEncVer and is used only to label diagnostic messages.
     */
    private static final String headerEncVerAlias = "my-enc-ver";

    private static final String logTag = "AesRequestInterceptor aes";

    public AesRequestInterceptor() {
    }

    private Response decryptResponse(Response response, String aeskey, String enc_ver, String enc_key) {
        if (response == null) {
            return response;
        }
        try {
            // Status 525 with a key set means the server could not decrypt this request;
            // encryption is turned off for later requests, but this response is still processed
            // below.
            if (response.code() == 525 && !StringUtils.isEmpty(aeskey)) {
                LogUtils.error(logTag, "====服务端解密aes失败，返回525");
                AesNetABController.getInstance().disableAes("server parse aes encrypt fail return 525" + headerEncVerAlias + ":" + enc_ver + "-->" + headerEncKey + ":" + enc_key);
            }

            String use_enc_ver = response.header(headerEncVer);
            String use_enc_gzip = response.header(headerEncGzip);

            // Responses without a positive version header, or without a body, are passed through
            // untouched.
            if (StringUtils.isEmpty(use_enc_ver) || StringUtils.toInt(use_enc_ver) <= 0 || response.body() == null) {
                return response;
            }
            MediaType mediaType = null;
            // string() consumes the body, so every path after this point rebuilds the response
            // with a fresh ResponseBody made from content.
            String content = response.body().string();

            //返回空字符串。则直接继承原始response
            if (StringUtils.isEmpty(content)) {
                return response.newBuilder().body(ResponseBody.create(response.body().contentType(), content)).build();
            }


            String resDataStr = null;
            try {
                // aes 加密并且 有gzip
                if (!StringUtils.isEmpty(use_enc_gzip) && StringUtils.toInt(use_enc_ver) == 1) {
                    byte[] gzipBytes = AesManager.getInstance().decryptToBytes(aeskey, content);
                    resDataStr = GzipUtils.gzipDecompressToString(gzipBytes, "UTF-8");
                } else {
                    resDataStr = AesManager.getInstance().decryptToString(aeskey, content);
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error(logTag, "====aes 解密服务端返回body失败,内容:" + content +
                        "\n aeskey：" + aeskey);

                // After a decryption failure, encryption is disabled and resDataStr stays null, so
                // the caller gets the undecoded content.
                AesNetABController.getInstance().disableAes("aes decode return content fail:" + e.getMessage() + "->content:" + content + "->aeskey:" + aeskey + headerEncVerAlias + ":" + enc_ver + "-->" + headerEncKey + ":" + enc_key);
            }

            if (resDataStr == null) {
                return response.newBuilder().body(ResponseBody.create(response.body().contentType(), content)).build();
            }
            mediaType = response.body().contentType();
            // Only the body is replaced; the content type and all headers, including the enc
            // headers, are kept.
            Response newResponse = response.newBuilder().body(ResponseBody.create(mediaType, resDataStr)).build();
            return newResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 加密body 消息内容
     */
    private RequestBody encryptBody(RequestBody body, String aesKey) throws Exception {
        // An okio Buffer serves as the sink, so the body's bytes can be captured in memory and
        // read back.
        BufferedSink buf = new Buffer();
        try {
            body.writeTo(buf);
        } catch (IOException e) {
            e.printStackTrace();
            // A null return tells encryptRequest to send the original request.
            AesNetABController.getInstance().disableAes("encrypt body fail :" + e.getMessage());
            LogUtils.error(logTag, "====加密失败；body 写入异常" + e.getMessage());
            return null;
        }
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
            LogUtils.info(logTag, "加密aeskey为：" + aesKey);
        }
        // 原始body 内容
        byte[] bs = buf.buffer().readByteArray();
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
            LogUtils.info(logTag, "加密前内容：" + new String(bs, "utf-8"));
        }


        byte[] aesBytes;
        try {
            // 先进行gzip 压缩，再进行aes 加密
            bs = GzipUtils.gzipCompress(bs);
            aesBytes = AesManager.getInstance().encrypt(aesKey, bs);
            if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
                LogUtils.info(logTag, "加密后aes内容：" + new String(aesBytes, "utf-8"));
            }
            // In debug builds, the ciphertext is decrypted and gunzipped again so the round trip
            // can be checked in the log.
            if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
                LogUtils.info(logTag, "加密内容：" + new String(aesBytes, "utf-8"));
                LogUtils.info(logTag, "内部解密：" + GzipUtils.gzipDecompressToString(AesManager.getInstance().decrypt(aesKey, aesBytes), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AesNetABController.getInstance().disableAes("encrypt body fail :" + e.getMessage() + "->aesKey:" + aesKey + "->content:" + bs);
            LogUtils.error(logTag, "====加密失败；2加密body异常" + e.getMessage());
            return null;
        }
        // The original content type is kept; only the bytes are replaced by the ciphertext.
        body = RequestBody.create(body.contentType(), aesBytes);
        return body;
    }

    /**
     * 加密请求内容，加密失败则返回原request 进行请求
     */
    private Request encryptRequest(Request originRequest, String aesKey) throws Exception {

        String rsaPubKey = AesNetABController.getInstance().getRsaKey();
        int enc_ver = AesNetABController.getInstance().getRsaVersion();

        // Until a key has been fetched or loaded, the RSA key is empty and the request is sent
        // unencrypted.
        if (StringUtils.isEmpty(rsaPubKey) || StringUtils.isEmpty(aesKey)) {
            return originRequest;
        }
        // The AES key travels only as this RSA-encrypted header value; a null result disables
        // encryption and falls back to the plain request.
        String enc_key = RSACrypt.encryptWithPublicKey(aesKey, rsaPubKey);
        if (enc_key == null) {
            LogUtils.error(logTag, "====加密失败；返回原有的request,并关闭整个加密流程" + "RSACrypt.encrypt fail aesKey:" + aesKey + " rsaPubKey:" + rsaPubKey);
            AesNetABController.getInstance().disableAes("RSACrypt.encrypt fail aesKey:" + aesKey + " rsaPubKey:" + rsaPubKey);
            return originRequest;
        }

        RequestBody body = null;
        // Requests without a body, such as GETs, still get the headers, and the method is rebuilt
        // with a null body.
        if (originRequest.body() != null) {
            body = encryptBody(originRequest.body(), aesKey);
            if (body == null) {
                return originRequest;
            }
        }

        Headers.Builder headerBuilder = originRequest.headers().newBuilder();
        headerBuilder.set(headerEncVer, enc_ver + "");
        headerBuilder.set(headerEncKey, enc_key);
        // Always "1", because encryptBody always compresses.
        headerBuilder.set(headerEncGzip, "1");

        Headers headers = headerBuilder.build();
        originRequest = originRequest.newBuilder().method(originRequest.method(), body).headers(headers).build();
        return originRequest;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        try {
            String url = originRequest.url().toString();
            // 在白名单中的url，不做加密处理
            if (InterceptorWhiteListManager.getInstance().isInWhiteList(url)) {
                return chain.proceed(originRequest);
            }

            boolean isAES = false;
            String aesKey = null;
            // 加密条件：初始化完毕、开关开启 并且是限定的host
            if (AesNetABController.getInstance().isInitFinished() && AesNetABController.getInstance().shouldEncrypt()) {
                String host = originRequest.url().host();
                if (AesNetABController.getInstance().isAesHost(host)) {
                    isAES = true;
                }
                Request aesRequest = originRequest;
                if (isAES) {
                    // Each request gets a fresh key, and decryptResponse uses that same key for
                    // this request's response.
                    aesKey = AesManager.getInstance().randomKey(16);
                    aesRequest = encryptRequest(originRequest, aesKey);
                }
                String enc_ver = "";
                String enc_key = "";
                // 从header 中获取加密的版本与密钥
                if (AesNetABController.getInstance().isInitFinished() && aesRequest.headers() != null) {
                    enc_ver = aesRequest.header(headerEncVer);
                    enc_key = aesRequest.header(headerEncKey);
                }

                Response rawResponse = chain.proceed(aesRequest);
                rawResponse = decryptResponse(rawResponse, aesKey, enc_ver, enc_key);
                return rawResponse;
            }
        } catch (IOException e) {
            // IOExceptions from the network are rethrown to the caller; any other exception falls
            // through to sending the original request.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chain.proceed(originRequest);
    }

}
