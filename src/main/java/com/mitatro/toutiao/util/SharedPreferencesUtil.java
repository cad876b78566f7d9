/*
 * Reads and writes values in one private preference file named "saveInfo". It covers booleans,
 * strings, a counter stored as text, a timestamp and the login credentials. Most methods first
 * turn the given context into the application context through getContext. When that gives null,
 * the NullPointerException that follows is caught, so saves quietly do nothing and reads return
 * their default. The password is never written as plain text: cipherPassword encrypts it with an
 * AES-GCM key kept in the Android Keystore, and getPassword decrypts it again for automatic login.
 */
package com.mitatro.toutiao.util;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.mitatro.toutiao.base.BaseApplication;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

/**
 * SharedPreferences通用操作工具类
 */
public class SharedPreferencesUtil {

    /*
     *文件名称
     */
    private static final String PREFERENCE_NAME = "saveInfo";

    /**
     * 获取全局上下文 防止内存泄露
     *
     * @param context
     * @return
     */
    private static Context getContext(Context context) {
        try {
            // The application context is used in place of the caller's, so no Activity is held.
            // With a null argument the global application context from BaseApplication is tried
            // instead.
            if (context != null) {
                return context.getApplicationContext();
            } else {
                context = BaseApplication.getGlobalApplicationContext();
                if (context != null) {
                    return context;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 保存boolean类型
     *
     * @param context
     * @param key     标识的key
     * @param value   保存的值
     */
    public static void saveSharePerence(Context context, String key, boolean value) {
        try {
            // commit writes to disk synchronously on the calling thread; its boolean result is
            // ignored.
            getContext(context).getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(key, value)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存String类型
     *
     * @param context
     * @param key     标识的key
     * @param value   保存的值
     */
    public static void saveSharePerence(Context context, String key, String value) {
        try {
            getContext(context).getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putString(key, value)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取boolean
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return 获取到的value
     */
    public static boolean getSharePerence(Context context, String key, boolean defaultValue) {
        try {
            // defaultValue comes back both when the key is absent and when the read throws.
            return getContext(context).getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 获取String
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return 获取到的value
     */
    public static String getSharePerence(Context context, String key, String defaultValue) {
        try {
            return getContext(context).getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 自增长型的int
     *
     * @param key 标识的key
     */
    public static void setAutoIncreaseSharePerence(Context context, String key) {
        try {
            // The count is kept as a string. A missing key reads as "-1", so the first call stores
            // "0", the second "1", the third "2".
            int count = CommonUtil.getNum(getSharePerence(context, key, "-1"), -1);
            if (count < 0) {
                saveSharePerence(context, key, "0");
            } else {
                count++;
                saveSharePerence(context, key, count + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空缓存
     * 退出登陆
     *
     * @param context
     */
    public static void logOutSharePerence(Context context) {
        try {
            context = getContext(context);
            // Only the login keys are removed; "isThird" and every other key remain.
            getContext(context).getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .remove("thirdType")
                    .remove("thirdUid")
                    .remove("eamil")
                    .remove("password")
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取上次保存的时间轴
     *
     * @param context
     * @return
     */
    public static Long getRequestBeforeTimemill(Context context) {
        try {
            context = getContext(context);
            // Gives 0 when the time was never stored.
            return getContext(context).getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getLong("ipweb_time", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0l;
    }

    /**
     * 设置时间轴为当前系统时间
     *
     * @param context
     * @return
     */
    public static void setRequestBeforeTimemill(Context context) {
        try {
            context = getContext(context);
            // Stores wall-clock milliseconds, which getRequestBeforeTimemill later reads back.
            getContext(context).getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putLong("ipweb_time", System.currentTimeMillis()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功后把 用户名 密码 保存（密码用 Android Keystore 中的密钥加密后保存）
     *
     * @param context
     * @param email
     * @param pass
     * @param isThird
     */
    public static void saveUserInfoLogind(Context context, String email, String pass, boolean isThird) {
        try {
            if (isThird) {
                // This method uses the given context directly, without getContext. In the
                // third-party branch, email carries the type and pass carries the uid, and the
                // email/password keys are cleared so only one kind of login stays stored.
                context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .edit()
                        .remove("eamil")
                        .remove("password")
                        .putString("thirdType", email)
                        .putString("thirdUid", pass)
                        .putBoolean("isThird", isThird)
                        .commit();
            } else {
                context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .edit()
                        .putString("eamil", email)
                        .putString("password", cipherPassword(context, pass, Cipher.ENCRYPT_MODE))
                        .remove("thirdType")
                        .remove("thirdUid")
                        .putBoolean("isThird", isThird)
                        .commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动登录用的密码：解密保存的密码，无法解密时为空
     */
    public static String getPassword(Context context) {
        String saved = getSharePerence(context, "password", "");
        // With nothing stored, saved is "" and cipherPassword returns "" at once, so the removal
        // below is skipped.
        String password = cipherPassword(context, saved, Cipher.DECRYPT_MODE);
        // 旧版本明文保存的密码无法解密，直接删除
        if (password.isEmpty() && !saved.isEmpty()) {
            // Deleting the value means later calls find "" and do not try to decrypt it again.
            context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().remove("password").commit();
        }
        return password;
    }

    /**
     * Encrypts (ENCRYPT_MODE) or decrypts (DECRYPT_MODE) the password with an AES key kept in the
     * Android Keystore, so the preference file holds only the IV and the ciphertext, in Base64.
     * Gives "" when that cannot be done (below Android 6, or a value saved in another form).
     */
    private static String cipherPassword(Context context, String value, int mode) {
        try {
            // An empty value returns "" before the keystore is touched.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || CommonUtil.isEmpty(value)) {
                return "";
            }
            // There is one key alias per package name. The key is created on first use and then
            // persists in the keystore across runs.
            String alias = context.getPackageName() + ".password";
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded, here with null, before it can be
            // queried.
            keyStore.load(null);
            Key key = keyStore.getKey(alias, null);
            if (key == null) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                // The block mode and padding set here must match the "AES/GCM/NoPadding"
                // transformation below, or cipher.init fails.
                generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build());
                key = generator.generateKey();
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (mode == Cipher.ENCRYPT_MODE) {
                // No IV is passed, so the keystore generates a random one; getIV reads it back so
                // it can be stored with the data.
                cipher.init(Cipher.ENCRYPT_MODE, key);
                byte[] data = cipher.doFinal(value.getBytes("UTF-8"));
                // The stored form is "<iv>:<ciphertext>". A 12-byte IV becomes 16 Base64
                // characters, and an 8-byte password plus the 16-byte tag becomes 24 bytes, or 32
                // characters.
                return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(data, Base64.NO_WRAP);
            }
            // The Base64 alphabet has no ':'. A value without one makes parts[1] throw, which is
            // caught, and "" is returned.
            String[] parts = value.split(":");
            // The 128-bit tag length matches what encryption produced; a changed value or a
            // different key fails the tag check and ends in "".
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取是否为第三方登录
     *
     * @param context
     */
    public static boolean getSharePerenceIsThird(Context context) {
        try {
            // Uses the given context directly; any failure reads as false.
            return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean("isThird", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
