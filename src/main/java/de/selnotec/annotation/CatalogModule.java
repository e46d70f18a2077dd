/*
 * Runtime-visible class annotation that names a catalog module by id, description, client
 * configuration properties string and int supplier code.
 */
package de.selnotec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Repeatable(CatalogModules.class)
public @interface CatalogModule {
	public String moduleId();
	public String description();
	public String clientconfigurationProperties();
	public int 	  supplier();
}
