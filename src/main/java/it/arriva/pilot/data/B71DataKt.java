/*
 * Reads optional typed values out of parsed JSON without throwing when the shape is wrong. Each
 * getter looks up a key, accepts only a JsonPrimitive, and returns null, or false for bool, when
 * the key is missing, the value is not a primitive, or it cannot be converted. obj and arr narrow
 * an element to an object or an array. parse turns a string into an element using the Json
 * instance from ClockKt.getAppJson() and returns null on any failure.
 */
package it.arriva.pilot.data;

import kotlin.jvm.functions.Function0;
import kotlin.Result;

import kotlinx.serialization.descriptors.SerialDescriptor;


import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import kotlinx.serialization.json.JsonElementKt;

import kotlin.text.StringsKt;

import app.widget2.WidgetSupport;

public final class B71DataKt {
    /**
     * Accepts a JSON boolean first, then an integer where any nonzero value is true: 1 and -3 give
     * true, while 0, a missing key or a non-primitive give false.
     */
    static final boolean bool(JsonObject obj, String key) {
        Boolean boolExact;
        JsonElement element = obj.get(key);
        Boolean bool = null;
        JsonPrimitive primitive = element instanceof JsonPrimitive ? (JsonPrimitive) element : null;
        if (primitive != null && (boolExact = JsonElementKt.getBooleanOrNull(primitive)) != null) {
            bool = boolExact;
        } else if (primitive != null) {
            Integer intExact = JsonElementKt.getIntOrNull(primitive);
            bool = intExact != null ? intExact.intValue() != 0 : null;
        }
        return bool == null ? false : bool.booleanValue();
    }

    /**
     * Returns the JSON boolean if there is one; otherwise, including for a non-boolean primitive
     * such as 1, it returns the fallback's value, which must be a non-null Boolean.
     */
    private static final boolean flagOr(JsonObject obj, String key, Function0 fallback) {
        JsonElement element = obj.get(key);
        JsonPrimitive primitive = element instanceof JsonPrimitive ? (JsonPrimitive) element : null;
        if (primitive != null) {
            Boolean flag = JsonElementKt.getBooleanOrNull(primitive);
            if (flag != null) {
                return flag;
            }
        }
        return (Boolean) fallback.invoke();
    }

    /**
     * Returns null for JsonNull, a missing key or a non-primitive; otherwise it returns the
     * primitive's raw content, so a number 42 comes back as "42".
     */
    static final String str(JsonObject obj, String str) {
        JsonElement element = obj.get(str);
        JsonPrimitive primitive = element instanceof JsonPrimitive ? (JsonPrimitive) element : null;
        if (primitive != null) {
            // Reading this field makes sure Primitives is initialized.
            SerialDescriptor literalDescriptor = JsonElementKt.getJsonUnquotedLiteralDescriptor();
            if (primitive instanceof JsonNull) {
                return null;
            }
            return primitive.getContent();
        }
        return null;
    }

    /**
     * Null when the key is missing, the value is not a primitive, or getIntOrNull cannot read the
     * content as an Int.
     */
    static final Integer int_(JsonObject obj, String key) {
        JsonPrimitive primitive;
        JsonElement element = obj.get(key);
        if (element instanceof JsonPrimitive) {
            primitive = (JsonPrimitive) element;
        } else {
            primitive = null;
        }
        if (primitive != null) {
            return JsonElementKt.getIntOrNull(primitive);
        }
        return null;
    }

    /**
     * Uses the throwing getLong and turns only NumberFormatException into null; any other
     * exception propagates.
     */
    static final Long long_(JsonObject obj, String key) {
        JsonElement element = obj.get(key);
        JsonPrimitive primitive = element instanceof JsonPrimitive ? (JsonPrimitive) element : null;
        if (primitive != null) {
            try {
                // A conversion failure surfaces as NumberFormatException and becomes null.
                return JsonElementKt.getLong(primitive);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Parses the primitive's content as a double, so both a bare 2.5 and a quoted "2.5" give 2.5,
     * while "abc" or JsonNull give null.
     */
    static final Double num(JsonObject obj, String key) {
        JsonPrimitive primitive;
        JsonElement element = obj.get(key);
        if (element instanceof JsonPrimitive) {
            primitive = (JsonPrimitive) element;
        } else {
            primitive = null;
        }
        if (primitive != null) {
            // Reading this field makes sure Primitives is initialized.
            SerialDescriptor literalDescriptor = JsonElementKt.getJsonUnquotedLiteralDescriptor();
            return StringsKt.toDoubleOrNull(primitive.getContent());
        }
        return null;
    }

    static final JsonObject obj(JsonElement root) {
        if (root instanceof JsonObject) {
            return (JsonObject) root;
        }
        return null;
    }

    static final JsonArray arr(JsonElement root) {
        if (root instanceof JsonArray) {
            return (JsonArray) root;
        }
        return null;
    }

    static final JsonElement parse(String json) {
        Object result;
        // Catches every Throwable raised during parsing, not only syntax errors, and converts it
        // with WidgetSupport.toFailure.
        try {
            result = ClockKt.getAppJson().parseToJsonElement(json);
        } catch (Throwable e) {
            result = WidgetSupport.toFailure(e);
        }
        // A Result.Failure becomes null; any other result is cast to JsonElement and returned.
        return (JsonElement) (result instanceof Result.Failure ? null : result);
    }
}
