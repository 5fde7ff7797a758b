/*
 * Converts lists of DataEntity to and from JSON with Gson. Each thread gets its own Gson, built
 * lazily, with serializers for Integer, Long, Boolean and String that write zero, false and empty
 * values as JSON null. Both conversions catch every exception, print the stack trace and fall back
 * to an empty result. parseList gives a new empty list and toJsonString gives an empty string. The
 * two are consistent on empty data, because an empty string parses back to an empty list.
 */
package com.prisario.richeditorlibrary.editor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 笔记原始数据序列化工具类，用于将笔记实体列表转换为 JSON 字符串，或将 JSON 字符串解析为笔记实体列表。
 */
public class NoteRawJsonUtil {

    /**
     * 用于缓存当前线程的 Gson 实例，避免重复创建。
     */
    private static final ThreadLocal<Gson> gsonHolder = new ThreadLocal<>();

    /**
     * 静态内部类，用于处理 Integer 类型的序列化逻辑。
     * 当值为 null 或 0 时，序列化为 JsonNull，否则序列化为对应的 JsonPrimitive。
     */

    private static class IntAdapter implements JsonSerializer<Integer> {

        @Override
        public JsonElement serialize(Integer src, Type type, JsonSerializationContext context) {
            // Zero is treated like null, so a stored 0 and a missing value serialize the same way.
            if (src == null || src == 0) {
                return JsonNull.INSTANCE;
            }
            return new JsonPrimitive(src);
        }
    }

    /**
     * 静态内部类，用于处理 Long 类型的序列化逻辑。
     * 当值为 null 或 0 时，序列化为 JsonNull，否则序列化为对应的 JsonPrimitive。
     */

    private static class LongAdapter implements JsonSerializer<Long> {

        @Override
        public JsonElement serialize(Long src, Type type, JsonSerializationContext context) {
            if (src == null || src == 0L) {
                return JsonNull.INSTANCE;
            }
            return new JsonPrimitive(src);
        }

    }

    /**
     * 静态内部类，用于处理 Boolean 类型的序列化逻辑。
     * 当值为 true 时，序列化为 JsonPrimitive，否则序列化为 JsonNull。
     */

    private static class BooleanAdapter implements JsonSerializer<Boolean> {

        @Override
        public JsonElement serialize(Boolean src, Type type, JsonSerializationContext context) {
            // Only true is written; false and null both become JSON null.
            if (src == null || !src) {
                return JsonNull.INSTANCE;
            }
            return new JsonPrimitive(true);
        }

    }

    /**
     * 静态内部类，用于处理 String 类型的序列化逻辑。
     * 当值为空字符串时，序列化为 JsonNull，否则序列化为对应的 JsonPrimitive。
     */

    private static class StringAdapter implements JsonSerializer<String> {

        @Override
        public JsonElement serialize(String src, Type type, JsonSerializationContext context) {
            // TextUtils.isEmpty covers both null and the zero-length string.
            if (TextUtils.isEmpty(src)) {
                return JsonNull.INSTANCE;
            }
            return new JsonPrimitive(src);
        }

    }

    /**
     * 辅助方法，将 JSON 字符串解析为笔记实体列表。
     *
     * @param json 原始 JSON 字符串
     * @return 解析后的笔记实体列表
     */
    public static List<DataEntity> parseList(String json) {
        try {
            // Null or empty input returns an empty list without calling Gson.
            if (TextUtils.isEmpty(json)) {
                return new ArrayList<>();
            }
            // The anonymous TypeToken subclass captures the generic type List<DataEntity>, which a
            // plain class literal would lose to erasure.
            Type type = new TypeToken<List<DataEntity>>() {
            }.getType();
            Gson gson = getGson();
            List<DataEntity> list = gson.fromJson(json, type);
            // Gson can return null, for example for the JSON literal null, so that case falls
            // through to the empty list below.
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * 获取当前线程的 Gson 实例，如果不存在则创建一个。
     * <p>
     * 创建 Gson 实例时，注册了针对不同类型的序列化适配器。
     *
     * @return Gson 实例
     */
    public static Gson getGson() {
        Gson gson = gsonHolder.get();
        if (gson == null) {
            gson = new GsonBuilder().disableHtmlEscaping()
                    .registerTypeAdapter(Integer.class, new IntAdapter())
                    .registerTypeAdapter(Long.class, new LongAdapter())
                    .registerTypeAdapter(Boolean.class, new BooleanAdapter())
                    .registerTypeAdapter(String.class, new StringAdapter())
                    .create();
            gsonHolder.set(gson);
        }
        return gson;
    }

    /**
     * 将笔记实体列表转换为 JSON 字符串。
     *
     * @param list 待转换的笔记实体列表
     * @return 转换后的 JSON 字符串
     */
    public static String toJsonString(List<DataEntity> list) {
        try {
            // A null or empty list gives an empty string rather than "[]".
            if (list != null && list.size() > 0) {
                Gson gson = getGson();
                return gson.toJson(list);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
