/*
 * Helpers shared by the online config classes: JSON-to-map conversion, logging via ChannelLog,
 * encryption of stored values with the AES key and a user-token prefix, and reading, writing,
 * checking and deleting files in the app's private files directory.
 */
package app.onlineconfig;

import app.ads.core.AesCipher;
import app.ads.core.ChannelLog;
import app.ads.lifecycle.UserAppHelper;
import app.codec.XorDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class OnlineParamUtil {
    /**
     * This key is used by encryptValue, decryptValue and encryptWithIv.
     */
    private static final String cipherKey = XorDecoder.xorDecode(new byte[]{}, new byte[]{});

    /**
     * json转为map
     * @param json json
     * @return map
     */
    public static Map<String, Object> jsonToMap(String json) {
        // Never returns null: empty input, a JSON null literal and malformed JSON all give an
        // empty HashMap. Gson's default object mapping turns numbers into Double; for example,
        // {"a":1} gives a=1.0.
        Map<String, Object> result = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }

        try {
            Gson gson = new Gson();
            result = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (result == null) {
                result = new HashMap<>();
            }
        } catch (Exception e) {
            logMessage("JSON转ObjectMap失败: " + e.getMessage());
            result = new HashMap<>();
        }
        return result;
    }

    public static void logMessage(String message) {
        ChannelLog.log("COM-NewOnlineParams", message);
    }

    /**
     * 解密函数
     *
     * @param value 密文
     * @return 解密后的明文
     */
    public static String decryptValue(String value) {
        // Only values that start with the current user token are decrypted, after that prefix is
        // stripped. Anything else, such as text stored under a different token, is returned
        // unchanged, and null stays null.
        String prefixKey = UserAppHelper.getUserToken();
        if (!TextUtils.isEmpty(value) && value.startsWith(prefixKey)) {
            String encryptedPart = value.substring(prefixKey.length());
            return AesCipher.decrypt(
                encryptedPart,
                cipherKey,
                "0000000000000000");
        }
        return value;
    }

    /**
     * 加密函数
     * @param value 明文
     * @return 前缀加上密文
     */
    public static String encryptValue(String value) {
        // The result is the token followed by the ciphertext, which is the form decryptValue
        // expects. If the token changes, earlier values no longer match the prefix and are
        // returned undecrypted.
        String encryptedValue = AesCipher.encrypt(value, cipherKey);
        String prefixKey = UserAppHelper.getUserToken();
        return prefixKey + encryptedValue;
    }

    /**
     * 读文件
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 文件内容
     */
    public static String readFile(Context context, String fileName) {
        FileInputStream fin = null;
        StringBuilder content = new StringBuilder();
        try {
            // Lines are joined with no separator, so line breaks are lost. On an IOException, the
            // text read so far, possibly empty, is returned.
            fin = context.openFileInput(fileName);
            InputStreamReader isr = new InputStreamReader(fin);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();

    }

    public static boolean fileExists(Context context, String fileName) {
        // Checks the same directory that openFileInput and openFileOutput use.
        File file = new File(context.getFilesDir(), fileName);
        return file.exists();
    }

    /**
     * 写文件
     *
     * @param context  上下文
     * @param fileName 文件名
     * @param data     需要写入的内容
     */
    public static void writeFile(Context context, String fileName, String data) {
        FileOutputStream fout = null;
        try {
            // MODE_PRIVATE replaces any existing content. On any failure, including null data, the
            // file is deleted so no partial file is left behind. getBytes uses the platform
            // default charset, the same one readFile decodes with.
            fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            byte[] bytes = data.getBytes();
            fout.write(bytes);
        } catch (Exception e) {
            deleteFile(context, fileName);
            e.printStackTrace();
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String encryptWithIv(String value) {
        // Makes the same AesCipher.decrypt call as decryptValue, but on the whole value and
        // without the token prefix check.
        return AesCipher.decrypt(value, cipherKey, "0000000000000000");
    }

    public static void logGameCallback(String message) {
        ChannelLog.log("COM-NewOnlineParams_gameCallback", message);
    }

    /**
     * 删除应用私有目录下的文件
     *
     * @param context 上下文
     * @param file    文件名
     * @return 是否删除成功
     */
    public static boolean deleteFile(Context context, String file) {
        // Returns false when the file could not be removed, including when it did not exist.
        return context.deleteFile(file);
    }

}
