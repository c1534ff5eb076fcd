package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures T of an anonymous subclass, as in new TypeHolder&lt;ArrayList&lt;VideoItem&gt;&gt;() {}.type.
 */
public class TypeHolder<T> {
    public final Type type;

    protected TypeHolder() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
