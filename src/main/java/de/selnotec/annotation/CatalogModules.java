/*
 * Container that holds repeated CatalogModule entries on one class, readable at runtime.
 */
package de.selnotec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface CatalogModules {
	CatalogModule[] value();
}
