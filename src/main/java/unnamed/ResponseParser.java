package unnamed;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

import ringtones.freeringtones.smsringtones.model.ResultModel;

/**
 * Parses API replies with Gson; fields marked {@link JsonField} are read under that key.
 */
public class ResponseParser {

    public static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            JsonField jsonField = field.getAnnotation(JsonField.class);
            return jsonField != null ? jsonField.value() : field.getName();
        }
    }).create();

    /**
     * A null body gives null.
     */
    public static <T> ResultModel<T> parse(String body, Type type) {
        return GSON.fromJson(body, type);
    }
}
