/*
 * Glide app module base whose subclasses supply their set of supported classes.
 */
package unnamed;

import com.bumptech.glide.module.AppGlideModule;

import java.util.Set;

abstract class TypeSetProvider extends AppGlideModule {

    abstract Set<Class<?>> getSupportedClasses();

}
