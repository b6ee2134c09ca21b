package cn.melvirio.aframework.utils;

/**
 * AES 加密的密钥设置（在 Application 中初始化）
 */
public class AESUtils {

    private static String key;

    /**
     * 设置 AES 密钥
     */
    public static void init(String aesKey) {
        key = aesKey;
    }
}
