/*
 * Turns strings or bytes into DES ciphertext rendered as hex, and separately computes a hex digest
 * of a file's contents. An instance derives one 8-byte key and builds its Cipher objects in the
 * constructor. encrypt(String) chains getBytes, Cipher.doFinal and byteArr2HexStr. The static
 * byteArr2HexStr and getMd5 use no instance state.
 */
package com.nortetec.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class EncryDES {

       /**
        * Used by the no-argument constructor; as with any key string, only the first 8 bytes of
        * its getBytes() encoding reach the key.
        */
       private static String strDefaultKey = "DES_KEY_PLACEHOLDER";

       /**
        * Each Cipher is initialised once and reused, and Cipher objects are not thread-safe, so
        * concurrent use of one instance needs external locking.
        */
       private Cipher encryptCipher = null;

       private Cipher decryptCipher = null;

       /**
        * 将byte数组转换为表示16进制值的字符串， 如：byte[]{8,18}转换为：0812
        * 
        * @param arrB
        *            需要转换的byte数组
        * @return 转换后的字符串
        */
       public static String byteArr2HexStr(byte[] arrB) {
              // Output is lowercase, two characters per byte; byte -1 becomes 255 and then "ff".
              int iLen = arrB.length;
              // 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
              StringBuffer sb = new StringBuffer(iLen * 2);
              for (int i = 0; i < iLen; i++) {
                     int intTmp = arrB[i];
                     // 把负数转换为正数
                     while (intTmp < 0) {
                            intTmp = intTmp + 256;
                     }
                     // 小于0F的数需要在前面补0
                     if (intTmp < 16) {
                            sb.append("0");
                     }
                     sb.append(Integer.toString(intTmp, 16));
              }
              return sb.toString();
       }

       /**
        * 默认构造方法，使用默认密钥
        */
       public EncryDES() throws InvalidKeyException, NoSuchAlgorithmException,
                     NoSuchPaddingException {
              this(strDefaultKey);
       }

       /**
        * 指定密钥构造方法
        * 
        * @param strKey
        *            指定的密钥
        */
       public EncryDES(String strKey) throws InvalidKeyException,
                     NoSuchAlgorithmException, NoSuchPaddingException {
              // Security.addProvider returns -1 and changes nothing when the provider is already
              // installed, so repeated construction does not add it twice.
              Security.addProvider(MessageDigest.getInstance("MD5").getProvider());
              Key key = getKey(strKey.getBytes());
              // "DES" with no mode or padding takes the provider's defaults for both.
              encryptCipher = Cipher.getInstance("DES");
              encryptCipher.init(Cipher.ENCRYPT_MODE, key);
              decryptCipher = Cipher.getInstance("DES");
              decryptCipher.init(Cipher.DECRYPT_MODE, key);

       }

       /**
        * Copies at most 8 bytes: "abc" gives a, b, c then five zero bytes, while a 12-byte key
        * keeps only its first 8.
        */
       private Key getKey(byte[] arrBTmp) {
              // 创建一个空的8位字节数组（默认值为0）
              byte[] arrB = new byte[8];
              // 将原始字节数组转换为8位
              for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
                     arrB[i] = arrBTmp[i];
              }
              // 生成密钥
              Key key = new javax.crypto.spec.SecretKeySpec(arrB, "DES");
              return key;
       }

       /**
        * 加密byte[]型数据
        * 
        * @param arrB
        *            需加密的内容
        * @return 返回加密后的内容字节数组
        */
       public byte[] encrypt(byte[] arrB) throws BadPaddingException,
                     IllegalBlockSizeException {
              return encryptCipher.doFinal(arrB);
       }

       /**
        * 加密字符串数据
        * 
        * @param strIn
        *            需加密的字符串
        * @return 加密后的内容字符串
        */
       public String encrypt(String strIn) throws BadPaddingException,
                     IllegalBlockSizeException {
              // getBytes uses the platform default charset. The hex result is twice the ciphertext
              // length, so 8 ciphertext bytes give 16 characters.
              return byteArr2HexStr(encrypt(strIn.getBytes()));
       }

    /**
     * Any MessageDigest algorithm name works, so "SHA-256" gives 64 hex characters. Returns ""
     * when the file cannot be opened or read, the algorithm is unknown, or memory runs out, with
     * errors only logged.
     */
    public static String getMd5(File file, String messageDigestAlgorithm) {
        String fileMd5 = "";
        int bufferSize = 1024;
        FileInputStream fileInputStreamm = null;
        DigestInputStream digestInputStream = null;
        try {
            //按指定算法获取摘要器
            MessageDigest messageDigest = MessageDigest.getInstance(messageDigestAlgorithm);
            //使用DigestInputStream
            fileInputStreamm = new FileInputStream(file);
            digestInputStream = new DigestInputStream(fileInputStreamm,messageDigest);
            //read的过程中进行摘要计算，直到读完文件
            byte[] buffer = new byte[bufferSize];
            while (digestInputStream.read(buffer) > 0);
            //获取最终的MessageDigest
            messageDigest= digestInputStream.getMessageDigest();
            //拿到结果字节数组
            byte[] resultByteArray = messageDigest.digest();
            //把字节数组转换成字符串
            StringBuilder stringBuilder = new StringBuilder(resultByteArray.length*2);
            for (byte b : resultByteArray) {
                int resultInt = b & 0xFF;
                // Values below 0x10 are padded, so 0x0a becomes "0a" and every byte takes two
                // characters.
                if (resultInt < 0x10){
                    stringBuilder.append("0");
                }
                stringBuilder.append(Integer.toHexString(resultInt));
            }
            fileMd5 = stringBuilder.toString();
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            noSuchAlgorithmException.printStackTrace();
        } catch (IOException ioException){
            ioException.printStackTrace();
        } catch(OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } finally {
            // Both streams are closed whether hashing succeeded or not; close errors are logged
            // and ignored.
            if (digestInputStream != null){
                try {
                    digestInputStream.close();
                } catch (IOException ioException){
                    ioException.printStackTrace();
                }
            }
            if (fileInputStreamm != null){
                try {
                    fileInputStreamm.close();
                } catch (IOException ioException){
                    ioException.printStackTrace();
                }
            }
        }
        return fileMd5;
    }
}
