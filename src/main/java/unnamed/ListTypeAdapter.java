package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonToken;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * This lets a List field accept either a single JSON object or an array of them.
 */
public class ListTypeAdapter<T> extends agj{

    private Class<T> elementType;

    public ListTypeAdapter(Class<T> elementType) {
        this.elementType = elementType;
    }

    /**
     * Writing produces no output, so lists handled by this adapter are not serialized.
     */
    public void writeList(ahp out, List<T> cargo) {

    }

    // Reads a single object or an array as a list; a string value is consumed and yields an empty list
    public List<T> readList(aho in) {
        List<T> list = new ArrayList<T>();

        Gson gson = new GsonBuilder().a(
                new ListTypeAdapterFactory()
        )
        .a(
                Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC
        )
        .b();


        if (in.f() == JsonToken.BEGIN_OBJECT) {
            list.add((T)gson.a(in, elementType));
        } else if (in.f() == JsonToken.BEGIN_ARRAY) {
            in.a();

            while (in.e()) {
                list.add((T)gson.a(in, elementType));
            }

            in.b();
        } else if (in.f() == JsonToken.STRING) {
            in.h();
        }

        return list;
    }

    @Override
    public void a(ahp out, Object cargo) {
        writeList(out,(List<T>)cargo);
    }

    @Override
    public Object b(aho in) {
        return readList(in);
    }

}
