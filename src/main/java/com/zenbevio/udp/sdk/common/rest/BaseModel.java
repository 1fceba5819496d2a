/*
 * Reflection-based JSON and form serialization: toJsonObject and toFormString walk the fields
 * list, toJsonValue turns nested models, collections and arrays into JSON, and fromJsonObject
 * builds an instance and converts each present key back through fromJsonValue, recursing into
 * nested models and element types.
 */
package com.zenbevio.udp.sdk.common.rest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the request and response models. Every declared instance field, private ones included,
 * is written and read under its own name; null fields are left out.
 */
public abstract class BaseModel {

    /**
     * Throws IllegalStateException rather than a checked exception; a model holding a List of two
     * models gives {"list":[{...},{...}]}.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                if (value != null) {
                    json.put(field.getName(), toJsonValue(value));
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * The fields as an application/x-www-form-urlencoded body, for example "a=1&b=x+y".
     */
    public String toFormString() {
        StringBuilder form = new StringBuilder();
        try {
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                if (value != null) {
                    if (form.length() > 0) {
                        form.append("&");
                    }
                    // Values go through String.valueOf, so a nested model is sent as its JSON text
                    // and a list as its toString; a space in a value becomes "+".
                    form.append(URLEncoder.encode(field.getName(), "UTF-8")).append("=")
                            .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                }
            }
        } catch (IllegalAccessException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }

    /**
     * Builds clazz through its no-arg constructor and fills the fields found in json. A null class
     * or a null object gives null. A String field whose value is an object or array gets its JSON
     * text.
     */
    public static <T extends BaseModel> T fromJsonObject(Class<T> clazz, JSONObject json) {
        if (clazz == null || json == null) {
            return null;
        }
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            // setAccessible lets a private no-arg constructor be used; a class without one fails
            // with NoSuchMethodException, which is rethrown below as IllegalArgumentException.
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : fields(clazz)) {
                // Absent keys and JSON null keep the field's default, so a missing int stays 0 and
                // a missing String stays null; keys with no matching field are ignored.
                if (json.has(field.getName()) && !json.isNull(field.getName())) {
                    field.set(model, fromJsonValue(field.getType(), field.getGenericType(), json.get(field.getName())));
                }
            }
            return model;
        } catch (ReflectiveOperationException | JSONException e) {
            // Reflection and JSON failures surface as IllegalArgumentException naming the class,
            // for example "Cannot read Item: ...".
            throw new IllegalArgumentException("Cannot read " + clazz.getSimpleName() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Only fields declared on the given class itself are used, not those inherited from a
     * superclass; getDeclaredFields gives no fixed order, so JSON key order and form pair order
     * can differ between runtimes.
     */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            // Static constants and synthetic fields, such as an inner class's reference to its
            // outer instance, are skipped, so they never appear in JSON or forms.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Converts recursively: a model becomes its JSONObject, a Collection is first turned into an
     * array, and any array, primitive arrays included through java.lang.reflect.Array, becomes a
     * JSONArray; other values go in unchanged.
     */
    private static Object toJsonValue(Object value) throws JSONException {
        if (value instanceof BaseModel) {
            return ((BaseModel) value).toJsonObject();
        }
        if (value instanceof Collection) {
            value = ((Collection<?>) value).toArray();
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(toJsonValue(Array.get(value, i)));
            }
            return array;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Object fromJsonValue(Class<?> type, Type genericType, Object value) throws JSONException {
        // Any JSON value converts to its text, so 5 becomes "5" and a nested object becomes its
        // JSON.
        if (type == String.class) {
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are narrowed with intValue, so 2.7 becomes 2; text is parsed, so "42"
            // becomes 42.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        }
        if (type == boolean.class || type == Boolean.class) {
            // Text other than "true" in any case reads as false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        }
        if (BaseModel.class.isAssignableFrom(type)) {
            return fromJsonObject((Class<BaseModel>) type, (JSONObject) value);
        }
        if (type.isArray() || List.class.isAssignableFrom(type)) {
            // An array field takes its element class from the component type and a List field from
            // its single type argument, so a List field needs one, as in List<Item>.
            Class<?> elementType = type.isArray() ? type.getComponentType()
                    : (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) value;
            List<Object> elements = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                elements.add(fromJsonValue(elementType, elementType, array.get(i)));
            }
            // A List field receives the ArrayList itself; an array field gets a typed array filled
            // element by element, because Array.set unboxes into primitive arrays such as int[].
            if (!type.isArray()) {
                return elements;
            }
            Object result = Array.newInstance(elementType, elements.size());
            for (int i = 0; i < elements.size(); i++) {
                Array.set(result, i, elements.get(i));
            }
            return result;
        }
        // Any other type receives the value org.json parsed, unchanged.
        return value;
    }
}
