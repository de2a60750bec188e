package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the JSON key of a field or method; {@link #alternate()} lists further keys for the same
 * property.
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JsonField {

  /** The json key to associate with the field. */
  String value();

  /** Alternative json keys for the field. */
  String[] alternate() default {};
}
