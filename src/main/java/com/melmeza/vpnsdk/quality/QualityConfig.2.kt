/*
 * Reads values out of Gson trees while checking their JSON type. Each accessor returns null when a
 * member is absent or has a different JSON type, so callers can supply defaults with ?: instead of
 * catching cast exceptions. toStringMap applies the same string check to every member of an
 * object.
 */
package com.melmeza.vpnsdk.quality

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** @return the element as an [Long] when it's a JSON number, else null. */
fun JsonElement.asLongOrNull(): Long? =
    if (isJsonPrimitive && asJsonPrimitive.isNumber) asNumber?.toLong() else null

/** @return the element as an [JsonObject] when it's a JSON object, else null. */
fun JsonElement?.asObjOrNull(): JsonObject? = (this as? JsonObject)

/** @return the object's [name] as an [Boolean] when it's a JSON boolean, else null. */
fun JsonObject.bool(name: String): Boolean? {
    // An absent name gives null here. A JSON null is a JsonNull, which fails the primitive check
    // below.
    val el = get(name) ?: return null
    // The string "true" is a primitive but not a boolean, so it yields null.
    return if (el.isJsonPrimitive && el.asJsonPrimitive.isBoolean) el.asJsonPrimitive.asBoolean else null
}

/** @return the object's [name] as an [Int] when it's a JSON number, else null. */
fun JsonObject.int(name: String): Int? = long(name)?.toInt()

/** @return the object's [name] as an [Long] when it's a JSON number, else null. */
fun JsonObject.long(name: String): Long? = get(name)?.asLongOrNull()

/** @return the object's [name] as an [JsonObject] when it's a JSON object, else null. */
fun JsonObject.obj(name: String): JsonObject? = get(name).asObjOrNull()

/** @return the object's [name] as an [List] when it's a JSON array, else null. */
fun JsonObject.arr(name: String): List<JsonElement>? = (get(name) as? JsonArray)?.toList()

/** @return the object's [name] as an [String] when it's a JSON string, else null. */
fun JsonObject.str(name: String): String? {
    val el = get(name) ?: return null
    return if (el.isJsonPrimitive && el.asJsonPrimitive.isString) el.asJsonPrimitive.asString else null
}

/** Collect the string-valued entries of a JsonObject into Map<String, String>. Null obj → empty map. */
internal fun JsonObject?.toStringMap(): Map<String, String> {
    // A null receiver gives an empty map.
    if (this == null) return emptyMap()
    // Sized to size() because at most every entry is kept.
    val map = HashMap<String, String>(size())
    for ((k, v) in entrySet()) {
        // Non-string members are dropped. For example, a number 5 would otherwise become "5"
        // through asString.
        if (v.isJsonPrimitive && v.asJsonPrimitive.isString) {
            map[k] = v.asString
        }
    }
    return map
}
