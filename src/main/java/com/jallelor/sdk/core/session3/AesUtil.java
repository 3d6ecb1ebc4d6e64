package com.jallelor.sdk.core.session3;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.jallelor.sdk.core.codec.DecoderState;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {
    private static int state;
    private static int nextState = 1;
    private static int decodeState;
    private static int decodeNextState = 1;
    private static long decodeKey = 344659678332128579L;

    AesUtil() {}

    // Decodes an obfuscated string into result[0]; the per-character steps are looked up reflectively.
    private static void decodeString(String encoded, int offset, Object[] result) {
        try {
            Integer advanceKey = 525615577;
            Integer charKey = 815681015;
            Object chars;
            if (encoded != null) {
                decodeNextState = (decodeState + 73) % 128;
                chars = encoded.toCharArray();
            } else {
                chars = encoded;
            }
            char[] input = (char[]) chars;
            DecoderState decoderState = new DecoderState();
            char[] buffer = DecoderState.prepare(AesUtil.decodeKey ^ 0x1d7c7a070e3ad80fL, input, offset);
            decoderState.index = 4;
            decodeState = (decodeNextState + 39) % 128;
            while (true) {
                int index = decoderState.index;
                if (index >= buffer.length) {
                    break;
                }
                int position = decoderState.position = index - 4;
                long value = buffer[index] ^ buffer[index % 4];
                long positionValue = position;
                long key = AesUtil.decodeKey;
                Throwable failure;
                failed: {
                    Map methodCache;
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = positionValue;
                        args[0] = value;
                        methodCache = ClassRegistry.methodCache;
                        Object method = methodCache.get(charKey);
                        if (method == null) {
                            Class cls = (Class) ClassRegistry.loadClass(TextUtils.lastIndexOf("", '0', 0) + 44,
                                    (char) (TextUtils.getOffsetAfter("", 0) + 51271), 2194 - KeyEvent.getDeadChar(0, 0));
                            Class[] parameterTypes = new Class[3];
                            Class<Long> longType = long.class;
                            parameterTypes[0] = longType;
                            parameterTypes[1] = longType;
                            parameterTypes[2] = longType;
                            method = cls.getMethod("", parameterTypes);
                            methodCache.put(charKey, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break failed;
                    }
                    buffer[index] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = decoderState;
                        args[0] = decoderState;
                        Object method = methodCache.get(advanceKey);
                        if (method == null) {
                            method = ((Class) ClassRegistry.loadClass(MotionEvent.axisFromString("") + 44,
                                    (char) (TextUtils.indexOf("", '0', 0, 0) + 1),
                                    ExpandableListView.getPackedPositionGroup(0L) + 644))
                                    .getMethod("", Object.class, Object.class);
                            methodCache.put(advanceKey, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break failed;
                    }
                    decodeNextState = (decodeState + 87) % 128;
                    continue;
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            result[0] = new String(buffer, 4, buffer.length - 4);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static byte[] encrypt(String payload, byte[] iv, byte[] secretKey) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int i = state + 81;
        nextState = i % 128;
        int i1 = i % 2;
        int keyLength = 32;
        if (i1 == 0 ? secretKey.length < 95 : secretKey.length < 32) {
            int length = secretKey.length;
            keyLength = 24;
            if (length < 24) {
                keyLength = 16;
            }
        }
        int keyOffset = ViewConfiguration.getScrollDefaultDelay() >> 16;
        Object[] keyAlgorithm = new Object[1];
        decodeString("", keyOffset, keyAlgorithm);
        String algorithm = ((String) keyAlgorithm[0]).intern();
        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, 0, keyLength, algorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        int transformationOffset = ViewConfiguration.getMaximumFlingVelocity() >> 16;
        Object[] transformation = new Object[1];
        decodeString("",
                transformationOffset, transformation);
        Cipher cipher = Cipher.getInstance(((String) transformation[0]).intern());
        cipher.init(1, secretKeySpec, ivParameterSpec);
        byte[] doFinal = cipher.doFinal(payload.getBytes(StandardCharsets.UTF_8));
        nextState = (state + 47) % 128;
        return doFinal;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
