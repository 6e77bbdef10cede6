package com.alrara.sksportal.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

/**
 * Ciphers for the private files of CommonUtil. The key and IV are made once per install and kept
 * in the shared preference "PrefAESKey", so a file written before a restart still reads back.
 */
public class AES {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_SIZE = 32;
    private static final int IV_SIZE = 16;

    /**
     * Returns null only if the platform lacks AES/CBC, which every Android release provides.
     */
    public static Cipher getEncryptCipher() {
        return getCipher(Cipher.ENCRYPT_MODE);
    }

    public static Cipher getDecryptCipher() {
        return getCipher(Cipher.DECRYPT_MODE);
    }

    private static Cipher getCipher(int mode) {
        byte[] secret = getSecret();
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(secret, 0, KEY_SIZE), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(secret, KEY_SIZE, KEY_SIZE + IV_SIZE)));
            return cipher;
        } catch (GeneralSecurityException e) {
            Timber.e("Error: AES cipher = %s", e.toString());
        }
        return null;
    }

    /**
     * Both modes must see the same bytes, so the first caller creates them under the class lock.
     */
    private static synchronized byte[] getSecret() {
        String stored = SharedPrefUtil.getSharedPref("PrefAESKey", null);
        if (!TextUtils.isEmpty(stored)) {
            return Base64.decode(stored, Base64.NO_WRAP);
        }

        byte[] secret = new byte[KEY_SIZE + IV_SIZE];
        new SecureRandom().nextBytes(secret);
        SharedPrefUtil.putSharedPref("PrefAESKey", Base64.encodeToString(secret, Base64.NO_WRAP));
        return secret;
    }
}
