/*
 * Gson factory that supplies a ListTypeAdapter for List types, taking the first type argument as
 * the element class.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public class ListTypeAdapterFactory  implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        try {
            final Class<T> rawType = (Class<T>) type.getRawType();
            if(rawType == List.class) {
                return
                        new ListTypeAdapter(
                                (Class<T>)((ParameterizedType)type.getType()).getActualTypeArguments()[0]
                        );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning null tells Gson to look for another adapter; this also happens for a raw List
        // or a nested generic argument, whose cast fails inside the try.
        return null;
    }
}
