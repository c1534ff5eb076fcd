package unnamed;

import java.util.Set;

abstract class TypeSetProvider extends ClassSetBase {

    /**
     * Implementations return the classes this provider supports.
     */
    abstract Set<Class<?>> getSupportedClasses();

}
