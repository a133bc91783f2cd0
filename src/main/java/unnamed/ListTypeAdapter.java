/*
 * Gson adapter that reads a JSON value into a List of one element class, accepting a payload that
 * sends a single object instead of an array. ListTypeAdapterFactory creates it for List-typed
 * values, and read delegates to readList.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ListTypeAdapter<T> extends TypeAdapter{

    private Class<T> elementType;

    public ListTypeAdapter(Class<T> elementType) {
        this.elementType = elementType;
    }

    public void writeList(JsonWriter out, List<T> cargo) {

    }

    // Reads a single object or an array as a list; any other value is consumed and yields an empty list
    public List<T> readList(JsonReader in) throws IOException {
        List<T> list = new ArrayList<T>();

        // A new Gson is built on each read with the same factory registered, so List fields inside
        // each element are read the same lenient way; final, transient and static fields are left
        // out.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(
                new ListTypeAdapterFactory()
        )
        .excludeFieldsWithModifiers(
                Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC
        )
        .create();


        // peek does not consume anything, so each branch must consume exactly one value, leaving
        // the reader at the next field for the caller.
        if (in.peek() == JsonToken.BEGIN_OBJECT) {
            list.add((T)gson.fromJson(in, elementType));
        } else if (in.peek() == JsonToken.BEGIN_ARRAY) {
            in.beginArray();

            while (in.hasNext()) {
                list.add((T)gson.fromJson(in, elementType));
            }

            in.endArray();
        } else if (in.peek() == JsonToken.STRING) {
            in.nextString();
        } else {
            in.skipValue();
        }

        return list;
    }

    @Override
    public void write(JsonWriter out, Object cargo) {
        writeList(out,(List<T>)cargo);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readList(in);
    }

}
