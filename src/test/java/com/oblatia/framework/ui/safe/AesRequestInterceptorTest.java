/*
 * Checks the AES request interceptor against a fake server placed after it in an OkHttp chain. The
 * host is listed in the door switch and an RSA public key is stored. The request body is then
 * gzipped and AES-encrypted, with the AES key sent RSA-encrypted in a header, and the encrypted
 * reply is decoded back to plain JSON. The fake server undoes each step with the private key, so
 * the test proves the full round trip for one POST.
 */
package com.oblatia.framework.ui.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.util.Base64;

import com.oblatia.app.common.door.DoorPref;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtilEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Robolectric supplies Android's Base64 and preference storage inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AesRequestInterceptorTest {

    @Test
    public void encryptsTheBodyForAnAesHostAndDecodesTheReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit RSA key with PKCS#1 padding can wrap at most 128 - 11 = 117 bytes, which is
        // enough for the AES key sent in the header.
        generator.initialize(1024);
        final KeyPair pair = generator.generateKeyPair();
        // the door switch with its host list, and the server's public key as requestRsaKey stores it
        DoorPref.saveString("enable_aes_host", "{\"status\":true,\"data\":{\"list\":[\"api.test\"]}}", app);
        SharedPreferencesUtilEx prefs = new SharedPreferencesUtilEx(app, "rsa_pub_file");
        // The public key is stored as its X.509-encoded bytes in Base64 without line breaks, with
        // version 3 saved beside it.
        prefs.putString("rsa_key", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        prefs.putInt("rsa_v", 3);
        prefs.close();
        // init runs after both preferences are written, so the controller can see the host list
        // and the key when it sets up.
        AesNetABController.getInstance().init();

        // Filled by the fake server: the version header, the body as sent, and the body after
        // decryption and gunzip.
        final String[] seen = new String[3];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AesRequestInterceptor())
                .addInterceptor(chain -> {
                    // the server: reads the key sent with the request, decodes the body, answers encrypted
                    Request request = chain.request();
                    try {
                        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
                        // The header carries the AES key RSA-encrypted and Base64-encoded;
                        // decrypting it with the private key gives the key as UTF-8 text.
                        String aesKey = new String(rsa.doFinal(Base64.decode(request.header("my-enc-key"), Base64.DEFAULT)), "UTF-8");
                        okio.Buffer body = new okio.Buffer();
                        request.body().writeTo(body);
                        seen[0] = request.header("my-enc-ver");
                        // snapshot reads the buffer without consuming it, so readByteArray below
                        // still gets every byte.
                        seen[1] = body.snapshot().utf8();
                        seen[2] = GzipUtils.gzipDecompressToString(AesManager.getInstance().decrypt(aesKey, body.readByteArray()), "UTF-8");
                        String reply = new String(AesManager.getInstance().encrypt(aesKey, "{\"code\":0}".getBytes("UTF-8")), "UTF-8");
                        // The reply carries version 3, like the request, together with the
                        // AES-encrypted body, so the interceptor can decode it.
                        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                                .header("my-enc-ver", "3")
                                .body(ResponseBody.create(reply, MediaType.get("application/json"))).build();
                    } catch (Exception e) {
                        // An interceptor may only throw the checked IOException, so other failures
                        // are wrapped and the call fails instead of returning.
                        throw new java.io.IOException(e);
                    }
                })
                .build();

        Response response = client.newCall(new Request.Builder().url("http://api.test/v2/list")
                .post(RequestBody.create("{\"page\":1}", MediaType.get("application/json"))).build()).execute();

        assertEquals("3", seen[0]);
        // The body on the wire differs from the plain JSON, while after decryption it matches
        // exactly.
        assertNotEquals("{\"page\":1}", seen[1]);
        assertEquals("{\"page\":1}", seen[2]);
        assertEquals("{\"code\":0}", response.body().string());
    }
}
