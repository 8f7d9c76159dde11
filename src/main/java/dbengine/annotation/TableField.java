package dbengine.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注解用于字段名定义
 * */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TableField{

     /**
      * 字段长度
      */
     long fieldSize() default 0L;
     /**
      * 是否主键
      */
     boolean isPKey() default false;
     /**
      * 是否非空
      */
     boolean isNotNull() default false;
     /**
      * 是否自增长
      */
     boolean isAutoIncrement() default false;
    /**
     * 是否唯一键
     */
    boolean isUKey() default  false;
    /**
     * 非表字段
     */
    boolean isNotField() default false;

    /**
     * 字段注释
     */
    String comment() default "";
}
