package com.nortetec.base.uplog;

import android.util.Base64;

import com.baidu.armvm.log.SWLog;
import com.nortetec.base.util.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the connect request's parameters: AES-128-CBC with the MD5 of the server token as key,
 * a random IV in front of the cipher text, all in Base64.
 */
public class AesUtils {

    /** Returns "" when the key is empty or encryption fails. */
    public static String encodeParamInfo(String key, String json) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        try {
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            SWLog.ex("encodeParamInfo", e);
            return "";
        }
    }

    public static String getRandomPass(int length) {
        return CommonUtils.getRandomString(length);
    }
}
